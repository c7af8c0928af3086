/*
 * Local-database access for purchase detail records, scoped by owner. The lookups by purchase
 * record and by terminal id skip status -1 rows. A record's lines come newest purchase date first,
 * with ties broken by terminal creation date. Writes return the DAO's boolean result, and deletion
 * is physical.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.List;

public class PurchaseDetailRecordManager extends BaseComponent {

	private Context context = ShellSDK.getInstance().getCurrentContext();
	private IBaseDao<PurchaseDetailRecord> purchaseDetailRecordDao = null;
	public PurchaseDetailRecordManager() {
		purchaseDetailRecordDao = DaoFactory.createGenericDao(context, PurchaseDetailRecord.class);
	}
	


	public List<PurchaseDetailRecord> findByPurchaseRecord(PurchaseRecord purchaseRecord) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		String where = "purchaseRecordTerminalId = ? and ownerAda = ? and status <> -1";
		String orderBy ="purchaseDate desc,terminalCreateDate desc";
		
		// The cast picks among the queryByCondition overloads when null is passed. The two bind
		// values fill the ? marks in order: the record's terminal id, then the owner.
		List<PurchaseDetailRecord> list = purchaseDetailRecordDao.queryByCondition((String[]) null, where, null,null,orderBy,purchaseRecord.getTerminalId(),ownerAda);
		
		return list;
	}
	
	public List<PurchaseDetailRecord> findAll() {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String where = "ownerAda = ? ";
		// Also returns rows marked status -1.
		List<PurchaseDetailRecord> list = purchaseDetailRecordDao.queryByCondition(where, ownerAda);
		return list;
	}
	
	/***
	 * 创建消费明细
	 * @param record
	 * @return
	 */
	public boolean addPurchaseDetail(PurchaseDetailRecord record){
		return purchaseDetailRecordDao.insert(record);
	}
	
	/***
	 * 编辑消费明细
	 * @param record
	 * @return
	 */
	public boolean updatePurchaseDetail(PurchaseDetailRecord record){
		// The owner comes from the record itself, not from ShellSDK, so ownerAda must be set on
		// the record before the call.
		return purchaseDetailRecordDao.update(record,"terminalId = ? and ownerAda = ?",record.getTerminalId(),record.getOwnerAda());
	}
	
	
	/***
	 * 查看消费明细
	 * @param terminalId
	 * @return
	 */
	public PurchaseDetailRecord queryDetail(String terminalId){
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		String where = "terminalId = ? and ownerAda = ? and status <> -1";
		return purchaseDetailRecordDao.queryByUniqueProperty(where, terminalId,ownerAda);
	}
	
	/***
	 * 删除明细
	 * @param terminalId
	 * @return
	 */
	public boolean delPurchaseDetail(String terminalId){
		// Matches on terminal id alone, without the owner filter.
		return purchaseDetailRecordDao.delete("terminalId = ?",terminalId);
	}
}

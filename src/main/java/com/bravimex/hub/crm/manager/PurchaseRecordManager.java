/*
 * Reads and writes purchase records and their detail rows for the signed-in owner, scoping every
 * query by the ada that ShellSDK reports at call time and, except in findAll, skipping rows whose
 * status is -1. createPurchaseRecord finds or inserts the record for a customer and product, then
 * createByRecordId marks that record's existing details with employStatus '4' and inserts a fresh
 * detail with '2'. savePurchaseRecord writes a record back and applies each detail's status to its
 * stored row.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.Date;
import java.util.List;

public class PurchaseRecordManager extends BaseComponent {

	/**
	 * Read once when the manager is built, and both DAOs below are created from it, so ShellSDK
	 * must already have a current context at construction.
	 */
	private Context context = ShellSDK.getInstance().getCurrentContext();

	private IBaseDao<PurchaseRecord> purchaseRecordDao = DaoFactory
			.createGenericDao(context, PurchaseRecord.class);

	private IBaseDao<PurchaseDetailRecord> purchaseDetailRecordDao = DaoFactory
			.createGenericDao(context, PurchaseDetailRecord.class);

	/**
	 * Orders newest first by terminalCreateDate; customer must be non-null, since its terminalId
	 * is read straight away.
	 */
	public List<PurchaseRecord> findByCunstomer(Customer customer) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String[] args = { customer.getTerminalId(), ownerAda };
		return purchaseRecordDao
				.queryByCondition(
						null,
						"customerTerminalId = ? and ownerAda = ? and status <> -1",
						null, null, "terminalCreateDate desc", args);
	}

	public List<PurchaseRecord> findAll() {
		String[] args = { ShellSDK.getInstance().getCurrentAda() };
		// Filters only on ownerAda, so rows with status -1 are returned too.
		return purchaseRecordDao.queryByCondition("ownerAda = ? ", args);
	}

	public PurchaseRecord findByTerminalId(String terminalId) {
		String[] args = { terminalId, ShellSDK.getInstance().getCurrentAda() };
		return purchaseRecordDao.queryByUniqueProperty(
				"terminalId = ? and ownerAda = ? and status <> -1", args);
	}

	/**
	 * Writes the record first, then walks the details: status -1 with isUpdate 0 deletes the row
	 * outright, status -1 with any other isUpdate keeps the row but writes status -1 and isUpdate
	 * 0, and status 2 writes it with isUpdate 0. Details with any other status, such as 1, are not
	 * written here.
	 */
	public void savePurchaseRecord(PurchaseRecord record,
			List<PurchaseDetailRecord> details) {
		String ada = ShellSDK.getInstance().getCurrentAda();
		purchaseRecordDao.update(record,
				"terminalId = ? and ownerAda = ? and status <> -1 ",
				record.getTerminalId(), ada);
		for (PurchaseDetailRecord d : details) {
			String terminalId = d.getTerminalId();
			int isUpdate = d.getIsUpdate();
			int status = d.getStatus();
			if (status == -1) {
				if (isUpdate == 0) {
					purchaseDetailRecordDao
							.delete("terminalId = ? and ownerAda = ? and status <> -1",
									terminalId, ada);
				} else {
					d.setStatus(-1);
					d.setIsUpdate(0);
					// The where clause still matches, because the stored row keeps its old status
					// until this update writes -1; for example a detail with status -1 and
					// isUpdate 1 ends up stored as status -1, isUpdate 0.
					updateWithPurchaseDetailRecord(d);
				}
			} else if (status == 2) {
				d.setIsUpdate(0);
				updateWithPurchaseDetailRecord(d);
			}
		}
	}

	private void updateWithPurchaseDetailRecord(PurchaseDetailRecord d) {
		String ada = ShellSDK.getInstance().getCurrentAda();
		String[] areas = { d.getTerminalId(), ada };
		purchaseDetailRecordDao.update(d,
				"terminalId = ? and ownerAda = ? and status <> -1", areas);
	}

	/**
	 * Example: the first call for customer C and product 5 inserts record R and detail D1; a
	 * second call finds R, sets D1's employStatus to '4' and inserts D2 with '2'.
	 */
	public void createPurchaseRecord(PurchaseProduct product, Customer customer) {
		String ada = ShellSDK.getInstance().getCurrentAda();
		String userId = customer.getTerminalId();
		int no = product.getProductNo();
		String[] ids = { userId, String.valueOf(no), ada };
		PurchaseRecord record = purchaseRecordDao.queryByUniqueProperty(
				"customerTerminalId = ? and productNo = ? and ownerAda = ? and status <> -1",
				ids);
		if (record == null) {
			record = new PurchaseRecord();
			// Generated up front so the same id becomes both the record's terminalId and the new
			// detail's purchaseRecordTerminalId.
			String recordId = Utils.getUUID();

			record.setCustomerTerminalId(userId);
			// 是否需要更新
			record.setIsUpdate(0);
			// 登陆者的ada
			record.setOwnerAda(ada);
			record.setProductName(product.getProductName());
			record.setProductNo(no);
			record.setPurchaseDate(new Date());
			record.setRemark("");
			record.setStatus(1);
			record.setTerminalCreateDate(new Date());
			record.setTerminalId(recordId);
			purchaseRecordDao.insert(record);
			createByRecordId(recordId);
		} else {
			createByRecordId(record.getTerminalId());
		}
	}

	/**
	 * Public, so it can be called with any id; it does not check that a purchase record with that
	 * id exists.
	 */
	public void createByRecordId(String recordId) {
		String ada = ShellSDK.getInstance().getCurrentAda();
		// 将该采购记录下已有明细的 employStatus 置为 '4'
		purchaseDetailRecordDao
				.execUpdateSQL("update CRM_PurchaseDetailRecord set employStatus = '4' where purchaseRecordTerminalId = '"
						+ escapeSql(recordId)
						+ "' and ownerAda = '"
						+ escapeSql(ada)
						+ "' and status <> -1");
		// Built only after the bulk update above, so the new detail keeps employStatus '2' instead
		// of being swept to '4'.
		PurchaseDetailRecord detail = new PurchaseDetailRecord();
		detail.setEmployStatus("2");
		detail.setIsUpdate(0);
		detail.setOwnerAda(ada);
		detail.setPurchaseCount(1);
		detail.setPurchaseDate(new Date());
		detail.setPurchaseRecordTerminalId(recordId);
		detail.setStatus(1);
		detail.setTerminalCreateDate(new Date());
		detail.setTerminalId(Utils.getUUID());
		purchaseDetailRecordDao.insert(detail);
	}

	// 转义单引号，用于拼接 SQL 字符串字面量
	private static String escapeSql(String value) {
		// Example: a'b becomes a''b, which SQL reads back inside the quoted literal as the
		// original a'b.
		return value == null ? null : value.replace("'", "''");
	}

}

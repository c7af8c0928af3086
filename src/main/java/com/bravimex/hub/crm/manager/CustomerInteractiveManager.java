/*
 * Stores and queries customer interaction records (CustomerInteractive) in the local database,
 * scoped to the current user's ADA from ShellSDK. Deletion follows the sync rule: rows with no
 * serverId are removed, and synced rows are soft-deleted with status -1. Every database query
 * skips status -1 rows. The date queries compare the day part of careDate with a bound from
 * TimeHelper.getDifferentDay and sort by careDate. deleteWithCustomer reuses findByCustomer and
 * deletes each record in turn.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerInteractive;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerInteractiveManager extends BaseComponent {
	private Context context = ShellSDK.getInstance().getCurrentContext();
	private IBaseDao<CustomerInteractive> interactiveDao = DaoFactory.createGenericDao(context, CustomerInteractive.class);
	
	public CustomerInteractive create(CustomerInteractive customerInteractive) {
		// Inserts the record as given. The caller must set terminalId and ownerAda, or the scoped
		// lookups here will not find the row.
		interactiveDao.insert(customerInteractive);
		return customerInteractive;
	}
	
	public boolean deleteWithCustomerInteractive(CustomerInteractive customerInteractive) {
		// Scoped by ownerAda. A row never synced has no serverId and is deleted. A synced one is
		// marked -1 with isUpdate reset to 0 instead.
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String terminalId = customerInteractive.getTerminalId();
		if (StringHelper.isEmpty(customerInteractive.getServerId()))
		{
			//从未同步过服务器,直接删除
			return interactiveDao.delete("terminalId = ? and ownerAda = ?", terminalId, ownerAda);
		}
		//已同步过服务器,标记为删除状态
		customerInteractive.setStatus(-1);
		customerInteractive.setIsUpdate(0);
		// Unlike updateWithCustomerInteractive, this update has no status filter, so it matches
		// even a row that is already -1.
		return interactiveDao.update(customerInteractive, "terminalId = ? and ownerAda = ?", terminalId, ownerAda);
	}
	
	/**
     * 更新对象
     * 
     * @param customerInteractive 数据对象
     * @return 是否更新成功
     */
    public boolean updateWithCustomerInteractive(CustomerInteractive customerInteractive) {
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	String terminalId = customerInteractive.getTerminalId();
    	// A row that is already soft-deleted does not match, so it stays unchanged.
    	return interactiveDao.update(customerInteractive, "terminalId = ? and ownerAda = ? and status <> -1", terminalId, ownerAda);
    }
    
    /**
     * 获取当前用户下未删除且关怀日期不晚于TimeHelper.getDifferentDay(-7)的CustomerInteractive,按careDate排序
     */
    public List<CustomerInteractive> findAll() {
    	// strftime turns careDate into year-month-day text and <= compares it as a string, so the
    	// bound from getDifferentDay must use that same format to order correctly.
    	String[] args = new String[] { ShellSDK.getInstance().getCurrentAda(),TimeHelper.getDifferentDay(-7)};
    	return interactiveDao.queryByCondition(null, "ownerAda = ? and status <> -1 and strftime('%Y-%m-%d',careDate) <= ?", null, null, "careDate", args);
    }
    
    /**
     * 获取待跟进顾客
     * 
     * @param timeType 天数
     */
    public List<CustomerInteractive> findCareCustomer(int timeType){
    	// timeType is negated, so 3 gives the bound getDifferentDay(-3). Apart from that the query
    	// is the same as findAll, which fixes the offset at 7.
    	String[] args = new String[] { ShellSDK.getInstance().getCurrentAda(),TimeHelper.getDifferentDay(-timeType)};
    	return interactiveDao.queryByCondition(null, "ownerAda = ? and status <> -1 and strftime('%Y-%m-%d',careDate) <= ?", null, null, "careDate", args);
    }
    
    public List<CustomerInteractive> findByDate(Date date) {
    	List<CustomerInteractive> ci = new ArrayList<CustomerInteractive>();
    	return ci;
    }
    
    /**
     * 获取单个CustomerInteractive
     * 
     * @param terminaId
     */
    public CustomerInteractive findByTerminalID(String terminaId) {
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	return interactiveDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", terminaId, ownerAda);
    }
    
    /**
     * 根据CustomerInteractive类型获取CustomerInteractive
     * 
     * @param type
     */
    public List<CustomerInteractive> findByType(String type) {
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	return interactiveDao.queryByCondition("type = ? and ownerAda = ? and status <> -1", type, ownerAda);
    }
    
    /**
     * 根据顾客terminalId获取CustomerInteractive
     * 
     * @param customer 顾客
     */
    public List<CustomerInteractive> findByCustomer(Customer customer) {
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	String[] args = new String[] { customer.getTerminalId(), ownerAda };
    	// customer must be non-null; its terminalId is matched against customerTerminalId.
    	return interactiveDao.queryByCondition("customerTerminalId = ? and ownerAda = ? and status <> -1", args);
    }
    
    /**
     * Each record goes through deleteWithCustomerInteractive on its own, so synced and unsynced
     * records are handled differently, and no transaction wraps the loop.
     */
    public void deleteWithCustomer(Customer customer) {
		List<CustomerInteractive> informations = findByCustomer(customer);
		for (CustomerInteractive information : informations)
		{
			deleteWithCustomerInteractive(information);
		}
    }
}

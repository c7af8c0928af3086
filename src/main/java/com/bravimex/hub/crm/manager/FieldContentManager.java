/*
 * Reads and writes per-customer field records in the local database, scoped to the owner that
 * ShellSDK reports as current. Most reads skip rows with status -1, the marker that
 * deleteWithCustomer writes for a logical delete. deleteWithCustomer removes rows with no serverId
 * outright, and marks rows that have one with status -1 and isUpdate 0, so those rows stay in the
 * table. deleteAllFieldContentByCustomer, updateWithFieldContent and deleteWithFieldContent match
 * on a terminal id alone, without the owner filter.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.List;

/**
 * 客户字段信息管理类
 *
 */
public class FieldContentManager extends BaseComponent{

	/**
	 * Captured as a field initializer, so it is already set when the constructor creates the DAO.
	 */
	private Context context = ShellSDK.getInstance().getCurrentContext();
	private IBaseDao<FieldContent> fieldContentDao = null;
	
	 public FieldContentManager() {
		fieldContentDao = DaoFactory.createGenericDao(context, FieldContent.class);
	}
	 
	public List<FieldContent> searchFieldsByCustomerId(String customerTerminalId) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		String where = "customerTerminalId = ? and ownerAda = ? and status <> -1";
		List<FieldContent> contactList = fieldContentDao.queryByCondition(where, customerTerminalId, ownerAda);
		
		return contactList;
	}
	
	/**
	 * 查询对应客户id的信息字段
	 * 
	 * @param customerTerminalId
	 * @return List<FieldContent>
	 */
	public List<FieldContent> searchFieldsByCustomerId2(String customerTerminalId) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		String where = "customerTerminalId = ? and ownerAda = ? and status <> -1";
		// Uses the same filter as searchFieldsByCustomerId, but calls the overload that also
		// receives the column name indexs and takes the bind values as an array.
		List<FieldContent> contactList = fieldContentDao.queryByCondition(null, where, "indexs",
				new String[]{customerTerminalId, ownerAda});
		
		return contactList;
	}

	/**
	 * 根据ownerAda查询所有字段信息
	 * 
	 * @return List <FieldContent>
	 */
	public List<FieldContent> findAll() {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String where = "ownerAda = ? ";
		// Unlike the customer lookups, this also returns rows marked status -1.
		List<FieldContent> list = fieldContentDao.queryByCondition(where, ownerAda);
		return list;
	}

	public List<FieldContent> findContactByCustomerId(String customerId){
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// Keeps only the five listed indexs values; they are compared as quoted text.
		String where = "customerTerminalId = ? and ownerAda = ? and status <> -1 and indexs in('100','201','401','402','403')";
		List<FieldContent> contactList = fieldContentDao.queryByCondition(null, where, "indexs",
				new String[] { customerId, ownerAda });
		return contactList;
	}
	
	/**
	 * 根据客户对象删除对应的字段，联系人信息
	 * 
	 * @param customer
	 * @return boolean
	 */
	public boolean deleteAllFieldContentByCustomer(Customer customer) {
		// Physically removes every row of the customer, whatever its owner or status. The customer
		// must not be null.
		return fieldContentDao.delete("customerTerminalId = ?", customer.getTerminalId());
	}
	
	/**
	 * 更新对应一条信息字段记录
	 * 
	 * @param fieldContent
	 * @return boolean 
	 */
	public boolean updateWithFieldContent(FieldContent fieldContent) {
		// Matches on the record's own terminalId only, so that id must be set.
		return fieldContentDao.update(fieldContent, "terminalId = ?", fieldContent.getTerminalId());
	}

	/**
	 * 根据对应字段对象 删除字段记录
	 * 
	 * @param fieldContent
	 * @return boolean
	 */
	public boolean deleteWithFieldContent(FieldContent fieldContent) {
		return fieldContentDao.delete("terminalId = ?", fieldContent.getTerminalId());
	}

	/**
	 * 插入一条字段数据信息
	 * 
	 * @param fieldContent
	 * @return FieldContent
	 */
	public FieldContent create(FieldContent fieldContent) {
		// The DAO's insert result is not checked; the same object passed in is returned.
		fieldContentDao.insert(fieldContent);
		return fieldContent;
	}

	/**
	 * 根据客户对象对联系人及信息字段记录进行逻辑或物理删除
	 * 
	 * @param customer
	 */
	public void deleteWithCustomer(Customer customer) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		List<FieldContent> fieldContents = findByCustomer(customer);
		for (FieldContent fieldContent : fieldContents) {
			String serverId = fieldContent.getServerId();
			String terminalId = fieldContent.getTerminalId();
			
			// A row with no serverId is deleted physically; any other row is kept and marked as
			// deleted.
			if (StringHelper.isEmpty(serverId)) {
				//使用物理删除
				fieldContentDao.delete("terminalId = ? and ownerAda = ?", terminalId, ownerAda);
			} else {
				//使用逻辑删除
				fieldContent.setStatus(-1);
				fieldContent.setIsUpdate(0);
				// findByCustomer already skips status -1 rows, so rows deleted earlier are not
				// visited again.
				fieldContentDao.update(fieldContent, "terminalId = ? and ownerAda = ?", terminalId, ownerAda);
			}
		}
	}

	/**
	 * 根据customer对象查询对应的 信息字段集合
	 *  
	 * @param customer 
	 * @return List<FieldContent>
	 */
	private List<FieldContent> findByCustomer(Customer customer) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		String where = "customerTerminalId = ? and ownerAda = ? and status <> -1";
		List<FieldContent> list = fieldContentDao.queryByCondition(where, customer.getTerminalId(),ownerAda);
		return list;	
	}
	
	/**
	 * 根据customer查询对应fieldName的  filedContent，同时过滤掉已被逻辑删除的项
	 * 
	 * @param fieldName
	 * @return String
	 */
	public String findFieldContentByCustomer(String customerId, String fieldName) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();

		String where = "customerTerminalId = ? and ownerAda = ? and status <> -1";
		// Linear scan in query order. The first row whose fieldName matches wins, and "" is
		// returned when none does. Every row needs a non-null fieldName for the equals call.
		List<FieldContent> list = fieldContentDao.queryByCondition(where, customerId,ownerAda);
		for (FieldContent fieldContent : list) {
			if (fieldContent.getFieldName().equals(fieldName)) {
				return fieldContent.getFieldContent();
			}
		}
		return "";
	}
		 	
	/**
	 * 根据terminalId查询FieldContent
	 * 
	 * <pre>
	 * 同时过滤掉已逻辑删除的对象
	 * </pre>
	 * 
	 * @param terminalId
	 * @return FieldContent
	 */
	public FieldContent findByTerminalId(String terminalId) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();

		String where = "terminalId = ? and ownerAda = ? and status <> -1";
		
		// Returns the single non-deleted row for this terminal id and the current owner.
		return fieldContentDao.queryByUniqueProperty(where, terminalId, ownerAda);
	}

}

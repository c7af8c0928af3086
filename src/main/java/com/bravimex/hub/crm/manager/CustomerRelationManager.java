/*
 * Reads and updates CustomerRelation rows, each linking a customer (objTerminalId) to a related
 * object (relateObjTerminalId) under a relationType, always for the current user's ADA from
 * ShellSDK. Lookups by customer take a list of customer ids, run one query per id and append the
 * results in input order. Removal deletes rows with no serverId and marks synced rows -1 with
 * isUpdate 0. The event methods read relationType 2 rows, load each customer through
 * CustomerManager and return Customer objects whose status marks a removal (-1) or an addition
 * (0).
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.List;

public class CustomerRelationManager extends BaseComponent
{
	private Context context = ShellSDK.getInstance().getCurrentContext();
	private IBaseDao<CustomerRelation> customerRelationDao = DaoFactory.createGenericDao(context, CustomerRelation.class);
	
	/**
	 * 根据客户id找到关联对象id
	 * @param id 客户id
	 * @param type 关系类型
	 * @return 关联对象id
	 */
	public List<String> findRelateByObj(List<String> id,String type)
	{
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String[] args;
		List<String> ids = new ArrayList<String>();
		// One query per id. A customer linked to several objects adds several ids, and duplicates
		// across customers are kept.
		for (String temp:id)
		{
			args = new String[] { temp, type,ownerAda};
			List<CustomerRelation> list = customerRelationDao.queryByCondition("objTerminalId = ? and relationType = ? and ownerAda = ? and status <> -1", args);
			for (CustomerRelation relation : list)
			{
				ids.add(relation.getRelateObjTerminalId());
			}
		}
		
		return ids;
	}
	
	/**
	 * 找到这所有的关系
	 * @return 所有关系
	 */
	public List<CustomerRelation> findAll()
	{
		String[] args;
		args = new String[] { ShellSDK.getInstance().getCurrentAda() };
		// There is no status filter here, so soft-deleted relations are included.
		return customerRelationDao.queryByCondition("ownerAda = ? ", args);
	}
	
	/**
	 * 根据客户id找到他们的关系
	 * @param id 客户id
	 * @param type 关系类型
	 * @return 关系列表
	 */
	public List<CustomerRelation> findByObj(List<String> id,String type)
	{
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String[] args;
		List<CustomerRelation> ids = new ArrayList<CustomerRelation>();
		for (String temp:id)
		{
			args = new String[] { temp, type,ownerAda};
			List<CustomerRelation> list = customerRelationDao.queryByCondition("objTerminalId = ? and relationType = ? and ownerAda = ? and status <> -1", args);
			ids.addAll(list);
		}
		
		return ids;
	}
	
	/**
	 * 将关系和顾客分类解除
	 * @param id
	 */
	public void deleteByObjTerminalIds(List<String> id,String type)
	{
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// Only live relations of the given type are touched, and no transaction wraps the loop.
		List<CustomerRelation> relations = findByObj(id, type);
		for (CustomerRelation relation : relations)
		{
			String serverId = relation.getServerId();
			String terminalId = relation.getTerminalId();
			if (StringHelper.isEmpty(serverId))
			{
				//从未同步过服务器,直接删除
				customerRelationDao.delete("terminalId = ? and ownerAda = ?", terminalId, ownerAda);
			}
			else
			{
				//已同步过服务器,标记为删除状态
				relation.setStatus(-1);
				relation.setIsUpdate(0);
				customerRelationDao.update(relation, "terminalId = ? and ownerAda = ?", terminalId, ownerAda);
			}
		}
	}
	
	/**
	 * 根据活动id找到被邀请的顾客
	 * @param terminalId
	 */
	public List<Customer> findCustomerByEventId(String terminalId)
	{
		CustomerManager customerManager = new CustomerManager();
		List<Customer> customers = new ArrayList<Customer>();
		
		String[] args;
		args = new String[] { terminalId, ShellSDK.getInstance().getCurrentAda() };
		List<CustomerRelation> list = customerRelationDao.queryByCondition("relateObjTerminalId = ? and relationType = 2 and ownerAda = ? and status <> -1", args);
		for (CustomerRelation relation : list)
		{
			String tempId = relation.getObjTerminalId();
			Customer customer = customerManager.findByTerminalId(tempId);
			// Every invited customer comes back with status -1, the same marker the two-argument
			// overload uses for removals.
			customer.setStatus(-1);
			customers.add(customer);
		}
		
		return customers;
	}
	
	/**
	 * 根据活动id找到被邀请的顾客,并增加和删除
	 * @param terminalId 
	 * @param customerTerminalIds 顾客的列表
	 * @return 检索出来的删除列表
	 */
	public List<Customer> findCustomerByEventId(String terminalId,List<String> customerTerminalIds)
	{
		CustomerManager customerManager = new CustomerManager();
		List<Customer> customers = new ArrayList<Customer>();
		
		String[] args;
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		args = new String[] { terminalId, ownerAda };
		
		// 找到需要删除的列表
		List<CustomerRelation> list = customerRelationDao.queryByCondition("relateObjTerminalId = ? and relationType = 2 and ownerAda = ? and status <> -1", args);
		for (CustomerRelation relation : list)
		{
			String tempId = relation.getObjTerminalId();
			
			Customer customer = customerManager.findByTerminalId(tempId);
			
			// Example: with existing invitees A and B and customerTerminalIds [B, C], A is
			// returned with status -1, B is dropped from the list as unchanged, and the later loop
			// adds C with status 0.
			if (!customerTerminalIds.contains(customer.getTerminalId()))
			{
				customer.setStatus(-1);
				customers.add(customer);
			}
			else
			{
				// This changes the caller's list; after the loop it holds only ids that still need
				// adding.
				customerTerminalIds.remove(customer.getTerminalId());
			}
		}
		
		// customerTerminalIds中已经不包含已有的内容，所以进行新增的工作
		for(String id:customerTerminalIds)
		{
			// New entries carry only terminalId and status 0; every other field keeps Customer's
			// defaults.
			Customer customer = new Customer();
			customer.setTerminalId(id);
			customer.setStatus(0);
			customers.add(customer);
		}
		
		return customers;
	}
}

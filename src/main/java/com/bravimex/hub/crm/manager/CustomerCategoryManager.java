/*
 * Manages customer categories in the local database, each scoped to the current user's ADA from
 * ShellSDK, along with their membership rows in CustomerRelation, where relationType 1 ties a
 * customer (objTerminalId) to a category (relateObjTerminalId). Rows that have a serverId are
 * soft-deleted with status -1 and isUpdate 0, while rows with no serverId are deleted outright.
 * Deleting a category runs as one transaction that moves its customers into the system "其他"
 * category, creating that category if it is absent. findAll and findCategories build ordered lists
 * and fill any missing system category with an unsaved placeholder.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerCategoryManager extends BaseComponent
{
	/**
	 * System categories are matched by these exact strings in the name column, so changing a
	 * string stops existing rows from matching.
	 */
	private static final String ALL_CUSTOMER = "全部顾客";
	private static final String FOLLOW_UP_CUSTOMER = "待跟进顾客";
	private static final String PRIVILEGED_CUSTOMER = "优惠顾客";
	private static final String OTHER_CUSTOMER = "其他";
	
	/**
	 * The context and both DAOs are set up once, when the manager is constructed, from whatever
	 * context ShellSDK holds at that moment.
	 */
	private Context context = ShellSDK.getInstance().getCurrentContext();
	private IBaseDao<CustomerCategory> customerCategoryDao = DaoFactory.createGenericDao(context, CustomerCategory.class);
	private IBaseDao<CustomerRelation> customerRelationDao = DaoFactory.createGenericDao(context, CustomerRelation.class);
	
	/**
	 * 创建顾客分类
	 * @param name 分类名
	 * @return 数据库中创建好的分类
	 */
	public CustomerCategory create(String name)
	{
		// The new category is user-made (isSystem 0), active (status 1) and unsynced (isUpdate 0,
		// no serverId), with a fresh UUID as its terminalId. The inserted instance itself is
		// returned.
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		CustomerCategory category = new CustomerCategory();
		
		category.setIsSystem(0);
		category.setIsUpdate(0);
		category.setName(name);
		category.setOwnerAda(ownerAda);
		category.setStatus(1);
		category.setTerminalCreateDate(new Date());
		category.setTerminalId(Utils.getUUID());
		
		customerCategoryDao.insert(category);
		
		return category;
	}
	
	/**
	 * 创建顾客分类
	 */
	public CustomerCategory create(CustomerCategory category)
	{
		// Inserts the category exactly as given; no owner, id or status defaults are filled in.
		customerCategoryDao.insert(category);
		return category;
	}
	
	/**
	 * 删除一个顾客分类,事务操作,将该分类下的顾客放到其他下面
	 */
	public void deleteWithCustomerCategory(final CustomerCategory category)
	{
		final String ownerAda = ShellSDK.getInstance().getCurrentAda();
		new GenericDao.DBTransction(new GenericDao.DBTransctionInterface()
		{
			@Override
			public void onTransction()
			{
				String terminalId = category.getTerminalId();
				String serverId = category.getServerId();
				if(StringHelper.isEmpty(serverId))
				{
					//从未同步过服务器,直接删除
					customerCategoryDao.delete("terminalId = ? and ownerAda = ? and status <> -1", terminalId, ownerAda);
				}
				else
				{
					//已同步过服务器,标记为删除状态
					category.setStatus(-1);
					// updateWithCustomerCategory matches only a stored row whose status is not -1,
					// so the still-active row is the one that becomes -1 here.
					category.setIsUpdate(0);
					updateWithCustomerCategory(category);
				}
				
				// The move target is the existing system "其他" category. If there is none, one is
				// inserted here, and newServerId stays empty because that category has never been
				// synced.
				CustomerCategory otherCategory = getSystemCategory(OTHER_CUSTOMER);
				String newTerminalId;
				String newServerId;
				if(otherCategory != null)
				{
					newTerminalId = otherCategory.getTerminalId();
					newServerId = otherCategory.getServerId();
				}
				else
				{
					//创建一个其他系统分类
					otherCategory = new CustomerCategory();
					otherCategory.setIsSystem(1);
					otherCategory.setIsUpdate(0);
					otherCategory.setName(OTHER_CUSTOMER);
					otherCategory.setOwnerAda(ownerAda);
					otherCategory.setStatus(1);
					otherCategory.setTerminalCreateDate(new Date());
					newTerminalId = Utils.getUUID();
					otherCategory.setTerminalId(newTerminalId);
					
					customerCategoryDao.insert(otherCategory);
					newServerId = "";
				}
				
				String[] args = new String[] { terminalId, ownerAda };
				// Only live membership rows (relationType 1) of the deleted category are collected
				// for moving.
				List<CustomerRelation> relations = customerRelationDao.queryByCondition("relateObjTerminalId = ? and ownerAda = ? and status <> -1 and relationType = 1 ", args);
				List<CustomerRelation> updateRelations = new ArrayList<CustomerRelation>();
				for(CustomerRelation relation : relations)
				{
					//顾客id
					String objTerminalId = relation.getObjTerminalId();
					CustomerRelation objRelation = customerRelationDao.queryByUniqueProperty(
							"relateObjTerminalId = ? and ownerAda = ? and status <> -1 and relationType = 1 " + 
							" and objTerminalId = ?",
							newTerminalId, ownerAda, objTerminalId);
					// Example: a customer in both A and 其他 already has a 其他 row, so when A is
					// deleted the A row is dropped rather than duplicated. A customer only in A
					// gets its row repointed to 其他 with status 2.
					if(objRelation == null)
					{
						// 该顾客不在其他分类中，移动到其他分类
						relation.setStatus(2);
						relation.setIsUpdate(0);
						relation.setRelateObjServerId(newServerId);
						relation.setRelateObjTerminalId(newTerminalId);
						updateRelations.add(relation);
					}
					else
					{
						if (StringHelper.isEmpty(relation.getServerId()))
						{
							//顾客已在其他分类中，且关系从未同步过服务器，直接删除
							customerRelationDao.delete("terminalId = ? and ownerAda = ? and status <> -1",
												relation.getTerminalId(), ownerAda);
						}
						else
						{
							//顾客已在其他分类中，且关系已经同步过服务器，标注为删除状态
							relation.setStatus(-1);
							relation.setIsUpdate(0);
							customerRelationDao.update(relation, "terminalId = ? and ownerAda = ? and status <> -1",
									relation.getTerminalId(), ownerAda);
						}
					}
				}
				// Moved relations are written in one batch keyed on terminalId after the loop,
				// still inside the transaction.
				customerRelationDao.batchInsertOrUpdate(updateRelations, "terminalId");
			}
		}).process();
	}
	
	/**
	 * 获取该用户的所有的顾客分类
	 * @return 所有的顾客分类
	 */
	public List<CustomerCategory> getAllCategory()
	{
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// There is no status filter here, so soft-deleted (-1) categories are returned too.
		return customerCategoryDao.queryByCondition("ownerAda = ?", ownerAda);
	}
	
	/**
	 * 更新顾客分类
	 */
	public boolean updateWithCustomerCategory(CustomerCategory category)
	{
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		return customerCategoryDao.update(category, "terminalId = ? and ownerAda = ? and status <> -1",
				category.getTerminalId(), ownerAda);
	}
	
	/**
	 * 找到所有的顾客分类,顺序为,全部顾客,待跟进顾客,优惠顾客,各个自建的分类,其他
	 */
	public List<CustomerCategory> findAll()
	{
		// The order is fixed: 全部顾客 (always a placeholder, never read from the database), 待跟进顾客,
		// 优惠顾客, the user-made categories, and 其他 last. Any system row that is missing is replaced
		// by a placeholder.
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String[] args;
		List<CustomerCategory> categories = new ArrayList<CustomerCategory>();
		
		//获取第一个系统自带的全部顾客分类
		categories.add(getDefaultCategory(ALL_CUSTOMER));
		
		//获取第二个系统自带的待跟进顾客分类，没有的话使用默认分类
		CustomerCategory category = getSystemCategory(FOLLOW_UP_CUSTOMER);
		if(category != null)
		{
			categories.add(category);
		}
		else
		{
			categories.add(getDefaultCategory(FOLLOW_UP_CUSTOMER));
		}
		category = getSystemCategory(PRIVILEGED_CUSTOMER);
		if(category != null)
		{
			categories.add(category);
		}
		else
		{
			categories.add(getDefaultCategory(PRIVILEGED_CUSTOMER));
		}
		
		//获取其他个性化顾客分类
		args = new String[] { ownerAda };
		categories.addAll(customerCategoryDao.queryByCondition("ownerAda = ? and status <> -1 and isSystem = 0", args));
		
		category = getSystemCategory(OTHER_CUSTOMER);
		if(category != null)
		{
			categories.add(category);
		}
		else
		{
			categories.add(getDefaultCategory(OTHER_CUSTOMER));
		}
		return categories;
	}

	/**
	 * A placeholder carries only isSystem 1 and a name and is never inserted, so its terminalId
	 * and other fields keep CustomerCategory's defaults.
	 */
	private CustomerCategory getDefaultCategory(String name)
	{
		CustomerCategory category = new CustomerCategory();
		category.setIsSystem(1);
		category.setName(name);
		return category;
	}
	
	/**
	 * 根据分类名称找到该分类对象
	 * @param name
	 * @return 该分类的全部信息
	 */
	public CustomerCategory findByName(String name)
	{
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// Matches any live category with this name, system or user-made. getSystemCategory also
		// requires isSystem 1.
		return customerCategoryDao.queryByUniqueProperty("name = ? and ownerAda = ? and status <> -1", name, ownerAda);
	}
	
	/**
	 * 找到对应id的类型对象
	 * @param terminalId
	 * @return 该分类的全部信息
	 */
	public CustomerCategory findByTerminalID(String terminalId)
	{
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		return customerCategoryDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", terminalId, ownerAda);
	}
	
	/**
	 * 找到系统分类
	 * @param ifSystem
	 */
	public List<CustomerCategory> findByIsSystem(boolean ifSystem)
	{
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String temp;
		// The flag is bound as the text "1" or "0" against the isSystem column.
		if (ifSystem)
		{
			temp = "1";
		}
		else
		{
			temp = "0";
		}
		return customerCategoryDao.queryByCondition("isSystem = ? and ownerAda = ? and status <> -1", temp, ownerAda);
	}
	
	/**
	 * 根据客户id寻找所属分类
	 * @param customerTerminalId 顾客id
	 */
	public List<CustomerCategory> findByCustomerTerminalID(String customerTerminalId)
	{
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// 首先寻找所有顾客与列表的关系
		List<CustomerRelation> relations = customerRelationDao.queryByCondition("objTerminalId = ? and ownerAda = ? and status <> -1", customerTerminalId, ownerAda);
		List<CustomerCategory> categories = new ArrayList<CustomerCategory>();
		for (CustomerRelation relation : relations)
		{
			String categoryId = relation.getRelateObjTerminalId();
			CustomerCategory category = customerCategoryDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", categoryId, ownerAda);
			if (category != null)
			{
				categories.add(category);
			}
		}
		return categories;
	}
	
	/**
	 * Returns null when the user has no live system category with this name. Callers then fall
	 * back to a placeholder or, when deleting, create the category.
	 */
	public CustomerCategory getSystemCategory(String name)
	{
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String[] args = new String[] { name, ownerAda };
		return customerCategoryDao.queryByUniqueProperty("name = ? and ownerAda = ? and status <> -1 and isSystem = 1", args);
	}
	
	/**
	 * Draws on the same sources as findAll, but leaves out 全部顾客 and puts user-made categories
	 * between 待跟进顾客 and 优惠顾客, with 其他 still last.
	 */
	public List<CustomerCategory> findCategories()
	{
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String[] args;
		List<CustomerCategory> categories = new ArrayList<CustomerCategory>();
		
		//获取系统自带的待跟进顾客分类，没有的话使用默认分类
		CustomerCategory category = getSystemCategory(FOLLOW_UP_CUSTOMER);
		if(category != null)
		{
			categories.add(category);
		}
		else
		{
			categories.add(getDefaultCategory(FOLLOW_UP_CUSTOMER));
		}
		
		//获取其他个性化顾客分类
		args = new String[] { ownerAda };
		categories.addAll(customerCategoryDao.queryByCondition("ownerAda = ? and status <> -1 and isSystem = 0", args));
		
		category = getSystemCategory(PRIVILEGED_CUSTOMER);
		if(category != null)
		{
			categories.add(category);
		}
		else
		{
			categories.add(getDefaultCategory(PRIVILEGED_CUSTOMER));
		}
		
		category = getSystemCategory(OTHER_CUSTOMER);
		if(category != null)
		{
			categories.add(category);
		}
		else
		{
			categories.add(getDefaultCategory(OTHER_CUSTOMER));
		}
		
		return categories;
	}
}

/*
 * Manages customer records for the current owner, read from ShellSDK's getCurrentAda on each call,
 * along with the records linked to them: categories, tags, custom field contents, timelines,
 * follow-up interactions and pictures. Links are rows in one CustomerRelation table. relationType
 * 1 ties a customer to a category, 2 a customer to an event, and 3 a timeline entry to a picture.
 * createCustomer, createCustomers, updateCustomer and setCustomersCategory run their writes in a
 * GenericDao.DBTransction, and the rows they build carry status 1 and isUpdate 0. The finder
 * queries skip rows with status -1, and the map-returning finders group customers by indexs and
 * order the groups through mapSortByKey.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.R;
import com.bravimex.hub.crm.common.FileHelper;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerInteractive;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CustomerManager extends BaseComponent {
    
    /**
     * Taken once, when this manager is built, from ShellSDK's current context. Every DAO below is
     * created from it, and it also resolves the timeline text in the create paths.
     */
    private Context context = ShellSDK.getInstance().getCurrentContext();
    private IBaseDao<Customer> customerDao = DaoFactory.createGenericDao(context, Customer.class);
    private IBaseDao<CustomerCategory> categoryDao = DaoFactory.createGenericDao(context, CustomerCategory.class);
    private IBaseDao<CustomerRelation> relationDao = DaoFactory.createGenericDao(context, CustomerRelation.class);
    private IBaseDao<CustomerTag> tagDao = DaoFactory.createGenericDao(context, CustomerTag.class);
    private IBaseDao<FieldContent> fieldContentDao = DaoFactory.createGenericDao(context, FieldContent.class);
    private IBaseDao<CustomerTimeLine> timeLineDao = DaoFactory.createGenericDao(context, CustomerTimeLine.class);
    private IBaseDao<CustomerInteractive> interactiveDao = DaoFactory.createGenericDao(context, CustomerInteractive.class);
    private IBaseDao<PictureInfo> pictureInfoDao = DaoFactory.createGenericDao(context, PictureInfo.class);

    /**
     * Category names compared against stored names. OTHER_CUSTOMER names the fallback category
     * given to a customer left with no live category link, and PRIVILEGED_CUSTOMER is the name
     * isPrivilegedCustomer matches.
     */
    private static final String ALL_CUSTOMER="全部顾客";
    private static final String PRIVILEGED_CUSTOMER="优惠顾客";
    private static final String FOLLOW_UP_CUSTOMER="待跟进顾客";
    private static final String OTHER_CUSTOMER="其他";
    
    /**
     * Inserts the customer exactly as given and returns the same object. Unlike createCustomer, it
     * sets no status or isUpdate and writes no relation, interaction or timeline rows.
     */
    public Customer create(Customer customer) {
        this.customerDao.insert(customer);
        return customer;
    }
    
    /**
     * 创建顾客，及关联信息（顾客分类、标签等）
     * @param customer 顾客对象
     */
    public void createCustomer(final Customer customer, final List<FieldContent> fieldContentList, final List<CustomerCategory> categoryList, final List<CustomerTag> tagList, final String picContent){
        // Read once before the transaction, so every row written in the callback carries the same
        // owner.
        final String ownerAda = ShellSDK.getInstance().getCurrentAda();
        // The callback holds every write, and process() on its closing line runs it, so the
        // customer row and its linked rows go through one transaction.
        new GenericDao.DBTransction(new GenericDao.DBTransctionInterface(){
            @Override
            public void onTransction() {
            	// A non-empty Base64 picture is written to a file under the owner and the
            	// "customer" folder first. The returned uri replaces pic before the row is
            	// inserted. With an empty picContent, pic stays as the caller set it.
            	if(!StringHelper.isEmpty(picContent)){
            		String uri = FileHelper.saveBase64File(picContent, ownerAda, "customer");
            		customer.setPic(uri);
            	}
            	// The caller must have set terminalId already. Nothing here generates it, and
            	// every relation, interaction and timeline row below points at it.
            	String customerId = customer.getTerminalId();
                // Status 1 marks a live row, as every query here excludes -1. isUpdate 0 is set on
                // each row this method writes.
                customer.setStatus(1);
                customer.setIsUpdate(0);
                customerDao.insert(customer);
                
                fieldContentDao.batchInsert(fieldContentList);
                
                // Categories are upserted keyed on terminalId, so an existing category is updated
                // rather than duplicated. Field contents and tags are plain inserts.
                categoryDao.batchInsertOrUpdate(categoryList, "terminalId");

                tagDao.batchInsert(tagList);
                
                // Writes one relationType 1 link per category. categoryList is iterated directly,
                // so it must not be null. An empty list is allowed and leads to the fallback
                // below.
                for(CustomerCategory category:categoryList){
                    String terminalId = category.getTerminalId();
                    CustomerRelation customerRelation = new CustomerRelation();
                    customerRelation.setIsUpdate(0);
                    customerRelation.setObjTerminalId(customerId);
                    customerRelation.setOwnerAda(ownerAda);
                    customerRelation.setRelateObjTerminalId(terminalId);
                    customerRelation.setRelationType(1);//顾客-分类
                    customerRelation.setStatus(1);
                    customerRelation.setTerminalCreateDate(new Date());
                    customerRelation.setTerminalId(Utils.getUUID());
                    relationDao.insert(customerRelation);
                }
                //如果没有分类，默认设置“其他”
                List<CustomerRelation> crs = relationDao.queryByCondition("objTerminalId = ? and relationType = 1 and ownerAda = ? and status <> -1", customerId,ownerAda);
                // Re-reads the customer's live category links instead of checking categoryList.
                // With an empty categoryList no link was written, this query finds nothing, and
                // the customer is filed under OTHER_CUSTOMER.
                if(crs==null||crs.isEmpty()) {
                	
                	// Only a live category with isSystem 1 is reused. When none exists, the else
                	// branch creates one with a fresh UUID, so later customers find it here.
                	CustomerCategory otherCC = getSystemCategory(OTHER_CUSTOMER);
                	String terminalId = "";
                	// serverId stays empty for a category created just below, since that row has
                	// never been synced. An existing category passes its server id on to the
                	// relation.
                	String serverId = "";
                	if(null != otherCC) {
                		terminalId = otherCC.getTerminalId();
                		serverId = otherCC.getServerId();
                	} else {
                		//创建“其他”分类
                		CustomerCategory ccTemp = new CustomerCategory();
            			ccTemp.setIsSystem(1);
            			ccTemp.setIsUpdate(0);
            			ccTemp.setName(OTHER_CUSTOMER);
            			ccTemp.setOwnerAda(ownerAda);
            			ccTemp.setStatus(1);
            			ccTemp.setTerminalCreateDate(new Date());
            			terminalId = Utils.getUUID();
            			ccTemp.setTerminalId(terminalId);
            			categoryDao.insert(ccTemp);
                	}
                	
                	
                	// Links the customer to the fallback category and carries both the terminal id
                	// and the server id of that category.
                	CustomerRelation ccTemp = new CustomerRelation();
            		ccTemp.setIsUpdate(0);
                    ccTemp.setObjTerminalId(customerId);
                    ccTemp.setOwnerAda(ownerAda);
            		ccTemp.setRelateObjTerminalId(terminalId);
            		ccTemp.setRelateObjServerId(serverId);
                    ccTemp.setRelationType(1);
                    ccTemp.setStatus(1);
                    ccTemp.setTerminalCreateDate(new Date());
                    ccTemp.setTerminalId(Utils.getUUID());
                    relationDao.insert(ccTemp);
                }
                //创建并追加跟进提醒信息，类型为99
                CustomerInteractive customerInteractive = new CustomerInteractive();
                // careDate and terminalCreateDate both take the current time. The row is tied to
                // the customer only through customerTerminalId.
                customerInteractive.setCareDate(new Date());
                customerInteractive.setCustomerTerminalId(customerId);
                customerInteractive.setIsUpdate(0);
                customerInteractive.setOwnerAda(ownerAda);
                customerInteractive.setStatus(1);
                customerInteractive.setTerminalCreateDate(new Date());
                customerInteractive.setTerminalId(Utils.getUUID());
                customerInteractive.setType(99);
                interactiveDao.insert(customerInteractive);
                
                //生成一条新建顾客的时间轴
                String terminalId = Utils.getUUID();
                // The timeline's UUID is held in terminalId because the picture relation below
                // uses it as its object id.
                CustomerTimeLine timeLine = new CustomerTimeLine();
                // Content is resolved through the context's resources, so the localized
                // addNewCustomer text is stored.
                timeLine.setContent(context.getString(R.string.addNewCustomer));
                timeLine.setCustomerTerminalId(customerId);
                timeLine.setIsUpdate(0);
                timeLine.setLineDate(new Date());
                timeLine.setOwnerAda(ownerAda);
                timeLine.setStatus(1);
                timeLine.setTerminalCreateDate(new Date());
                timeLine.setTerminalId(terminalId);
                timeLineDao.insert(timeLine);
                
                String picTerminalId = Utils.getUUID();
                // A PictureInfo with no picPath is inserted for the new timeline entry. Its UUID
                // is needed by the relation that follows.
                PictureInfo info = new PictureInfo();
                info.setIsUpdate(0);
                info.setOwnerAda(ownerAda);
                info.setStatus(1);
                info.setTerminalCreateDate(new Date());
                info.setTerminalId(picTerminalId);
                pictureInfoDao.insert(info);
                
                // relationType 3, with the timeline id as object and the picture id as related
                // object. updateCustomer looks up this same shape when a timeline entry is
                // deleted.
                CustomerRelation relation = new CustomerRelation();
                relation.setIsUpdate(0);
                relation.setObjTerminalId(terminalId);
                relation.setOwnerAda(ownerAda);
                relation.setRelateObjTerminalId(picTerminalId);
                relation.setRelationType(3);
                relation.setStatus(1);
                relation.setTerminalId(Utils.getUUID());
                relation.setTerminalCreateDate(new Date());
                relationDao.insert(relation);
            }
        }).process();
    }
    
    /**
     * 创建顾客
     * @param customer 顾客对象
     * @param categoryName 分类名称
     */

    public void createCustomers(final Customer customer, final String categoryName) {
    	// The category is found by exact name among all of the owner's live categories, system or
    	// not. The lookup and dealData's writes share this transaction.
    	new GenericDao.DBTransction(new GenericDao.DBTransctionInterface(){
    		@Override
    		public void onTransction() {
    			CustomerCategory  category = categoryDao.queryByUniqueProperty("name = ? and ownerAda = ? and status <> -1", categoryName,ShellSDK.getInstance().getCurrentAda());
    			// dealData reads category.getTerminalId() right after inserting the customer. If
    			// categoryName matches no live category, the call fails with a
    			// NullPointerException at that point.
    			dealData(customer,category);
    		}
    	}).process();
	}
    
    /**
     * 处理创建顾客
     * @param customer
     * @param category
     */
    private void dealData(Customer customer,CustomerCategory category){
    	// Repeats createCustomer's callback for a single category, with no picture file, field
    	// contents or tags. It relies on the caller's transaction, as createCustomers provides.
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	String customerId = customer.getTerminalId();
    	customer.setStatus(1);
        customer.setIsUpdate(0);
        // As in createCustomer, the caller must have set the customer's terminalId. Every row
        // below points at it.
        customerDao.insert(customer);
        
        String terminalId = category.getTerminalId();
        CustomerRelation customerRelation = new CustomerRelation();
        customerRelation.setIsUpdate(0);
        customerRelation.setObjTerminalId(customerId);
        customerRelation.setOwnerAda(ownerAda);
        customerRelation.setRelateObjTerminalId(terminalId);
        customerRelation.setRelationType(1);//顾客-分类
        customerRelation.setStatus(1);
        customerRelation.setTerminalCreateDate(new Date());
        customerRelation.setTerminalId(Utils.getUUID());
        relationDao.insert(customerRelation);
        
        //如果没有分类，默认设置“其他”
        List<CustomerRelation> crs = relationDao.queryByCondition("objTerminalId = ? and relationType = 1 and ownerAda = ? and status <> -1", customerId,ownerAda);
        // A live relationType 1 link to the given category was inserted just above. This query
        // therefore normally finds it, and the OTHER_CUSTOMER branch does not run.
        if(crs==null||crs.isEmpty()) {
        	
        	CustomerCategory otherCC = getSystemCategory(OTHER_CUSTOMER);
        	String terminalIds = "";
        	String serverIds = "";
        	if(null != otherCC) {
        		terminalIds = otherCC.getTerminalId();
        		serverIds = otherCC.getServerId();
        	} else {
        		//创建“其他”分类
        		CustomerCategory ccTemp = new CustomerCategory();
    			ccTemp.setIsSystem(1);
    			ccTemp.setIsUpdate(0);
    			ccTemp.setName(OTHER_CUSTOMER);
    			ccTemp.setOwnerAda(ownerAda);
    			ccTemp.setStatus(1);
    			ccTemp.setTerminalCreateDate(new Date());
    			terminalIds = Utils.getUUID();
    			ccTemp.setTerminalId(terminalIds);
    			categoryDao.insert(ccTemp);
        	}
        	
        	
        	CustomerRelation ccTemp = new CustomerRelation();
    		ccTemp.setIsUpdate(0);
            ccTemp.setObjTerminalId(customerId);
            ccTemp.setOwnerAda(ownerAda);
    		ccTemp.setRelateObjTerminalId(terminalIds);
    		ccTemp.setRelateObjServerId(serverIds);
    		
            ccTemp.setRelationType(1);
            ccTemp.setStatus(1);
            ccTemp.setTerminalCreateDate(new Date());
            ccTemp.setTerminalId(Utils.getUUID());
            relationDao.insert(ccTemp);
        }
        
        //创建并追加跟进提醒信息，类型为99
        CustomerInteractive customerInteractive = new CustomerInteractive();
        customerInteractive.setCareDate(new Date());
        customerInteractive.setCustomerTerminalId(customerId);
        customerInteractive.setIsUpdate(0);
        customerInteractive.setOwnerAda(ownerAda);
        customerInteractive.setStatus(1);
        customerInteractive.setTerminalCreateDate(new Date());
        customerInteractive.setTerminalId(Utils.getUUID());
        customerInteractive.setType(99);
        interactiveDao.insert(customerInteractive);
        
        //生成一条新建顾客的时间轴
        String terminalId1 = Utils.getUUID();
        // terminalId1 keeps the timeline id separate from the category terminalId above. It
        // becomes the object id of the picture relation below.
        CustomerTimeLine timeLine = new CustomerTimeLine();
        timeLine.setContent(context.getString(R.string.addNewCustomer));
        timeLine.setCustomerTerminalId(customerId);
        timeLine.setIsUpdate(0);
        timeLine.setLineDate(new Date());
        timeLine.setOwnerAda(ownerAda);
        timeLine.setStatus(1);
        timeLine.setTerminalCreateDate(new Date());
        timeLine.setTerminalId(terminalId1);
        timeLineDao.insert(timeLine);
        
        // As in createCustomer, a PictureInfo without a path is created and tied to the new
        // timeline entry by a relationType 3 row.
        String picTerminalId = Utils.getUUID();
        PictureInfo info = new PictureInfo();
        info.setIsUpdate(0);
        info.setOwnerAda(ownerAda);
        info.setStatus(1);
        info.setTerminalCreateDate(new Date());
        info.setTerminalId(picTerminalId);
        pictureInfoDao.insert(info);
        
        CustomerRelation relation = new CustomerRelation();
        relation.setIsUpdate(0);
        relation.setObjTerminalId(terminalId1);
        relation.setOwnerAda(ownerAda);
        relation.setRelateObjTerminalId(picTerminalId);
        relation.setRelationType(3);
        relation.setStatus(1);
        relation.setTerminalId(Utils.getUUID());
        relation.setTerminalCreateDate(new Date());
        relationDao.insert(relation);
    }
    
    /**
     * 更新顾客，及关联信息（顾客分类、标签等）
     * @param customer 顾客对象
     */
    public void updateCustomer(final Customer customer, final List<FieldContent> fieldContentList,final List<CustomerCategory> categoryList,
    		final List<CustomerTimeLine> timeLineList, final List<CustomerTag> tagList, final String picContent,
    		final Map<String, String> timeLinePictureMap){
        // Every list argument and the map may be null or empty, and then their section is skipped.
        // Only ownerAda is read outside the transaction.
        final String ownerAda = ShellSDK.getInstance().getCurrentAda();
        
        new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
			@Override
			public void onTransction() {
				//更新顾客照片
            	if(!StringHelper.isEmpty(picContent)){
            		// If a picture is already on record, its file is overwritten in place and the
            		// stored pic path stays the same. Otherwise a new file is saved, and its uri
            		// is set before the customer is written.
            		String oldPicPath = customer.getPic();
            		if(StringHelper.isEmpty(oldPicPath)){
            			String picPath = FileHelper.saveBase64File(picContent, ownerAda, "customer");
                		customer.setPic(picPath);
            		}else{
                		FileHelper.saveBase64File(picContent, oldPicPath);
            		}
            	}
            	// The customer is upserted by terminalId, so a customer that was never inserted is
            	// stored too.
            	customer.setIsUpdate(0);
                String customerId = customer.getTerminalId();
				customerDao.insertOrUpdate(customer, "terminalId");
				
				//更新 FieldContent
                if(fieldContentList!=null&&!fieldContentList.isEmpty()){
                    for(FieldContent fieldContent:fieldContentList){
                    	String serverId = fieldContent.getServerId();
                    	int status = fieldContent.getStatus();
                        //如果当前是已删除状态，并且未同步，则直接删除
                        if(status==-1&&StringHelper.isEmpty(serverId)){
                        	// A field content marked -1 with no serverId never reached the server,
                        	// so its local row is removed outright instead of being kept as a -1
                        	// marker. The delete matches only a stored row that is not already -1.
                        	fieldContentDao.delete("terminalId = ? and ownerAda = ? and status <> -1", fieldContent.getTerminalId(), ownerAda);
                            continue;
                        }
                        // Every other entry is upserted with isUpdate 0. That includes a -1 entry
                        // that has a serverId, so its deleted state is stored.
                        fieldContent.setIsUpdate(0);
                        fieldContentDao.insertOrUpdate(fieldContent, "terminalId");
                    }
                }

				//更新分类
				if(categoryList!=null&&!categoryList.isEmpty()){
                    // Category rows are not written here. Each entry only drives the relationType
                    // 1 link between this customer and that category's terminalId.
                    for(CustomerCategory category:categoryList){
                    	String serverId = category.getServerId();
                    	int status = category.getStatus();
                    	String terminalId = category.getTerminalId();
                    	// There are four cases. A link exists and the entry is -1: the link is
                    	// dropped or marked. A link exists and the entry is live: nothing changes.
                    	// No link and the entry is live: a link is added. No link and the entry is
                    	// -1: nothing happens.
                    	CustomerRelation cr = relationDao.queryByUniqueProperty("objTerminalId = ? and relateObjTerminalId = ? and relationType = 1 and ownerAda = ? and status <> -1", customerId,terminalId,ownerAda);
                    	if(null != cr) {
                    		String crServerId = cr.getServerId();
                    		if(status ==-1) {
                    			// An unsynced link is deleted outright. A synced one is kept with
                    			// status -1 and isUpdate 0, so the removal itself is stored.
                    			if(StringHelper.isEmpty(crServerId)){
                    				relationDao.delete("terminalId = ? and ownerAda = ? and status <> -1", cr.getTerminalId(), ownerAda);
                    				continue;
                    			}else{
                    				cr.setStatus(-1);
                    				cr.setIsUpdate(0);
                    				relationDao.insertOrUpdate(cr, "terminalId");
                    			}
                    		}
                    		
                    	} else if(status != -1) {
                    		// A live category with no link gets a new relationType 1 row from this
                    		// customer to it.
                    		CustomerRelation relation = new CustomerRelation();
                            relation.setIsUpdate(0);
                            relation.setObjTerminalId(customerId);
                            relation.setOwnerAda(ownerAda);
                            relation.setRelateObjTerminalId(terminalId);
                            relation.setRelationType(1);
                            relation.setStatus(1);
                            relation.setTerminalCreateDate(new Date());
                            relation.setTerminalId(Utils.getUUID());
                            relationDao.insert(relation);
                    	}
                    }
                    
                    //如果没有分类，默认设置“其他”
                    List<CustomerRelation> crs = relationDao.queryByCondition("objTerminalId = ? and relationType = 1 and ownerAda = ? and status <> -1", customerId,ownerAda);
                    // Runs only when categoryList was non-empty, because it sits inside that
                    // block. For example, removing the customer's only category leaves zero live
                    // links, since a synced link now has status -1, so the customer is moved to
                    // OTHER_CUSTOMER.
                    if(crs==null||crs.isEmpty()) {
                    	
                    	CustomerCategory otherCC = getSystemCategory(OTHER_CUSTOMER);
                    	String terminalId = "";
                    	String serverId = "";
                    	if(null != otherCC) {
                    		terminalId = otherCC.getTerminalId();
                    		serverId = otherCC.getServerId();
                    	} else {
                    		//创建“其他”分类
                    		CustomerCategory ccTemp = new CustomerCategory();
                			ccTemp.setIsSystem(1);
                			ccTemp.setIsUpdate(0);
                			ccTemp.setName(OTHER_CUSTOMER);
                			ccTemp.setOwnerAda(ownerAda);
                			ccTemp.setStatus(1);
                			ccTemp.setTerminalCreateDate(new Date());
                			terminalId = Utils.getUUID();
                			ccTemp.setTerminalId(terminalId);
                			categoryDao.insert(ccTemp);
                    	}
                    	
                    	
                    	CustomerRelation ccTemp = new CustomerRelation();
                		ccTemp.setIsUpdate(0);
                        ccTemp.setObjTerminalId(customerId);
                        ccTemp.setOwnerAda(ownerAda);
                		ccTemp.setRelateObjTerminalId(terminalId);
                		ccTemp.setRelateObjServerId(serverId);
                		
                        ccTemp.setRelationType(1);
                        ccTemp.setStatus(1);
                        ccTemp.setTerminalCreateDate(new Date());
                        ccTemp.setTerminalId(Utils.getUUID());
                        relationDao.insert(ccTemp);
                    }
                    
                }
                
                
				
				
                //更新时间轴
				if(timeLineList!=null&&!timeLineList.isEmpty()){
                    // Timeline entries follow the same rule as field contents. Each entry then has
                    // its relationType 3 picture link checked.
                    for(CustomerTimeLine timeLine:timeLineList){
                    	String serverId = timeLine.getServerId();
                    	int status = timeLine.getStatus();
                    	String terminalId = timeLine.getTerminalId();
                        //如果当前是已删除状态，并且未同步，则直接删除
                        if(status==-1&&StringHelper.isEmpty(serverId)){
                        	// After the local delete, processing still goes on to the entry's
                        	// picture relation, which is looked up by the same terminalId.
                        	timeLineDao.delete("terminalId = ? and ownerAda = ? and status <> -1", terminalId, ownerAda);
                        }else {
                        	timeLine.setIsUpdate(0);
                            timeLineDao.insertOrUpdate(timeLine, "terminalId");
                        }
                        
                        //处理时间轴图片关联
                        CustomerRelation picInfo = relationDao.queryByUniqueProperty("objTerminalId = ? and relationType = 3 and ownerAda = ? and status <> -1", terminalId, ownerAda);
                        //如果时间轴已删除，则删除对应的图片资源及图片关联
                        if(status==-1&&null != picInfo) {
                        	// For a deleted entry that has a picture link, the picture is found
                        	// through the link's relateObjServerId. Its file and row are removed
                        	// only when that PictureInfo has a serverId.
                        	String picRsServerId = picInfo.getRelateObjServerId();
                        	PictureInfo pInfo = pictureInfoDao.queryByUniqueProperty("serverId = ? and ownerAda = ?", picRsServerId, ownerAda);
                        	if(pInfo!=null&&!StringHelper.isEmpty(pInfo.getServerId())){
                        		//删除文件资源
                        		FileHelper.deleteFileByPath(pInfo.getPicPath());
                        		//删除图片数据
                        		pictureInfoDao.delete("serverId = ? and ownerAda = ?", picRsServerId, ownerAda);
                        	}
                        }
                        
                        
                        if(null != picInfo) {
                        	String crServerId = picInfo.getServerId();
                    		// The link follows the category rule. Without a serverId it is deleted
                    		// and the loop moves on. Otherwise it is kept with status -1 and
                    		// isUpdate 0. A live entry leaves its link untouched.
                    		if(status==-1) {
                    			if(StringHelper.isEmpty(crServerId)){
                    				relationDao.delete("terminalId = ? and ownerAda = ? and status <> -1", picInfo.getTerminalId(), ownerAda);
                    				continue;
                    			}else{
                    				picInfo.setStatus(-1);
                    				picInfo.setIsUpdate(0);
                    				relationDao.insertOrUpdate(picInfo, "terminalId");
                    			}
                    		}
                    		
                    	}
						
                    }
                }
                
                //更新 Tag
				if(tagList!=null&&!tagList.isEmpty())
                    for(CustomerTag tag:tagList){
						// Prints each tag's name and status to standard output before the tag is
						// stored.
						System.out.println("CustomerManager->updateCustomer->tag.getName()="+tag.getName()+",tag.getStatus()="+tag.getStatus());
                    	String serverId = tag.getServerId();
                    	int status = tag.getStatus();
                    	String terminalId = tag.getTerminalId();
                    	 //如果当前是已删除状态，并且未同步，则直接删除本地记录
                        if(status==-1&&StringHelper.isEmpty(serverId)){
                        	// A -1 tag without a serverId is deleted locally, and every other tag
                        	// is upserted by terminalId. Tags point at their customer through
                        	// their own customerTerminalId, so no CustomerRelation row is touched.
                        	tagDao.delete("terminalId = ? and ownerAda = ? and status <> -1", terminalId, ownerAda);
                        }else {
                        	tag.setIsUpdate(0);
    	                    tagDao.insertOrUpdate(tag, "terminalId");
                        }
                    }
                
                //新增图片
                if(timeLinePictureMap!=null){
                	// Each key is a timeline entry's terminalId and each value is a local picture
                	// path. Every entry adds a new picture row and a relationType 3 link, without
                	// looking for a link the entry already has.
                	for (Map.Entry<String, String> entry : timeLinePictureMap.entrySet()) {
                		String timeLineTerminalId = entry.getKey();
                		String picPath = entry.getValue();
                		//插入PictureInfo
                		String picTerminalId = Utils.getUUID();
                		
                		// The file at picPath is read into Base64 and written again under the
                		// owner's "timeLine" folder. The PictureInfo therefore stores the uri of
                		// the copy, not picPath.
                		String picStr = FileHelper.getBase64StringByUri(picPath);//本地资源路径转Base64编码
                		String uri = FileHelper.saveBase64File(picStr, ownerAda, "timeLine");
                		
                		PictureInfo info = new PictureInfo();
                        info.setIsUpdate(0);
                        info.setOwnerAda(ownerAda);
                        info.setPicPath(uri);
                        info.setStatus(1);
                        info.setTerminalCreateDate(new Date());
                        info.setTerminalId(picTerminalId);
                        pictureInfoDao.insert(info);
                        
                        // Uses the same link shape as the create paths, so the timeline deletion
                        // branch above can find this picture later.
                        CustomerRelation relation = new CustomerRelation();
                        relation.setIsUpdate(0);
                        relation.setObjTerminalId(timeLineTerminalId);
                        relation.setOwnerAda(ownerAda);
                        relation.setRelateObjTerminalId(picTerminalId);
                        relation.setRelationType(3);
                        relation.setStatus(1);
                        relation.setTerminalCreateDate(new Date());
                        relation.setTerminalId(Utils.getUUID());
                        relationDao.insert(relation);
                	}
                }
                
			}
		}).process();
    }

    /**
     * 删除顾客
     * @param customer
     * @return
     */
    private boolean delete(Customer customer) {
        // Only softDeleteWithCustomer calls this, and it ignores the boolean, which comes straight
        // from the DAO.
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String serverId = customer.getServerId();//若不为空，则顾客属于云端数据
        String terminalId = customer.getTerminalId();
        // An empty serverId means the customer was never synced, so its row is deleted. Otherwise
        // the passed object is written back as it stands, so the status and fields the caller set
        // on it are what gets stored. The row is matched by terminalId and owner only.
        if(StringHelper.isEmpty(serverId)){
            return customerDao.delete("terminalId = ? and ownerAda = ?", terminalId, ownerAda);   //如果不存在服务端ID，则表示为本地数据，可直接删除本地
        }else{
            return customerDao.update(customer, "terminalId = ? and ownerAda = ?", terminalId, ownerAda);   //为云端数据，则更新
        }
    }
    
    /**
     * 获取所有顾客
     * @return
     */
    public List<Customer> findAll() {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        // Like the other finders, customers with status -1 (deleted) are left out.
        return customerDao.queryByCondition("ownerAda = ? and status <> -1", ownerAda);
    }
    /**
     * 根据Ada获得顾客
     * @param ada
     * @return
     */
    public Customer findByAda(String ada) {
        // ada here is the customer's own ada column, while ownerAda limits the search to the
        // current owner.
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        return customerDao.queryByUniqueProperty("ada = ? and ownerAda = ? and status <> -1", ada, ownerAda);
    }
    /**
     * 根据姓名获得顾客
     * @param name
     * @return
     */
    public Customer findByName(String name) {
        // The name must match exactly, unlike the contains search in
        // findByCustomerTagOrCustomerName.
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        return customerDao.queryByUniqueProperty("name = ? and ownerAda = ? and status <> -1", name, ownerAda);
    }
    /**
     * 根据电话号码获得顾客
     * @param phoneNum
     * @return
     */
    public List<Customer> findByPhoneNum(String phoneNum) {
    	 // Several customers may share a phone number, so every live match is returned as a list.
    	 String ownerAda = ShellSDK.getInstance().getCurrentAda();
        return customerDao.queryByCondition("phoneNum = ? and ownerAda = ? and status <> -1", phoneNum, ownerAda);
    }

    /**
     * 根据顾客terminalID查找顾客信息
     * @param terminalId
     * @return
     */
    public Customer findByTerminalId(String terminalId) {
    	// findByCategoryName also calls this for each linked customer. A customer whose status is
    	// -1 gives null.
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
        return customerDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", terminalId, ownerAda);
    }
    /**
     * 根据分类获得顾客
     * @param category
     * @return
     */

    public List<Customer> findByCategory(CustomerCategory category) {
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	// Walks relationType 1 links from the category side. The category is the related object,
    	// and each link's objTerminalId names a customer.
    	List<CustomerRelation> relations = relationDao.queryByCondition("relationType = 1 and relateObjTerminalId = ? and ownerAda = ? and status <> -1", category.getTerminalId(),ownerAda);
        List<Customer> customers = new ArrayList<Customer>() ;
        for(CustomerRelation relation :relations){
            String objTerminalId = relation.getObjTerminalId();
            // A link to a deleted or missing customer gives null and is dropped, so the result can
            // be shorter than the link list.
            Customer customer = customerDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", objTerminalId, ownerAda);
            if(customer!=null){
                customers.add(customer);
            }
        }
        return customers;
    }
    /**
     * 根据自定义属性名属性值获得顾客
     * @param fieldContent
     * @return
     */

    public List<Customer> findByFieldContent(FieldContent fieldContent) {
        return new ArrayList<Customer>();
    }
    /**
     * 根据terminalID数组 获得顾客
     * @param terminalIds
     * @return
     */
    public List<Customer> findByTerminalIdArr(String[] terminalIds) {
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
        List<Customer> customers = new ArrayList<Customer>();
        // The result has one entry per id, in array order, holding whatever the query returns. The
        // Customer built on the next line is replaced at once by that result.
        for(String terminalId:terminalIds){
        	Customer customer = new Customer();
            customer = customerDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", terminalId,ownerAda);
            customers.add(customer);
        }

        return customers;
    }
    /**
     * 判断顾客是否为优惠顾客
     * @param objTerminalId
     * @return 是优惠用户返回true
     */
    public boolean isPrivilegedCustomer(String objTerminalId){
        // Checks every category the customer is linked to by relationType 1 and returns true if
        // any is named PRIVILEGED_CUSTOMER. It does not stop at the first match, and a customer
        // with no links gets false.
        boolean result = false;
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        List<CustomerRelation> relations = relationDao.queryByCondition("relationType = 1 and objTerminalId = ? and ownerAda = ? and status <> -1", objTerminalId,ownerAda);
        if(relations!=null&&relations.size()>0){
            for(CustomerRelation relation : relations){
                String relateObjTerminalId = relation.getRelateObjTerminalId();
                List<CustomerCategory> categorys = categoryDao.queryByCondition("terminalId = ? and ownerAda = ? and status <> -1", relateObjTerminalId,ownerAda);
                for(CustomerCategory category : categorys){
                    if(PRIVILEGED_CUSTOMER.equals(category.getName())){
                    	result = true;
                    }
                }
            }
        }
        return result;
    }

    public List<Customer> findByEvent(Event event){
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
        // relationType 2 links run from customer to event. The event is matched on
        // relateObjTerminalId, and customers are read from objTerminalId. Deleted or missing
        // customers are skipped.
        List<CustomerRelation> relations = relationDao.queryByCondition("relationType = 2 and relateObjTerminalId = ? and ownerAda = ? and status <> -1", event.getTerminalId(),ownerAda);
        List<Customer> customers = new ArrayList<Customer>() ;
        for(CustomerRelation relation :relations){
            String objTerminalId = relation.getObjTerminalId();
            Customer customer = customerDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", objTerminalId,ownerAda);
            if(customer!=null){
                customers.add(customer);
            }
        }
        return customers;
    }
    
    /**
     * 获得所有顾客  并以字母进行分类
     * @return
     */
	public Map<String, List<Customer>> findSoretdAllCustomers() {
		// Loads every live customer, groups them by indexs, and returns the groups in mapSortByKey
		// order.
		List<Customer> customerList = findAll();
		Map<String, List<Customer>> map = getCustomerIndexMap(customerList);
		return mapSortByKey(map);
	}
	
	private Map<String, List<Customer>> getCustomerIndexMap(List<Customer> customerList) {
		// Groups are keyed by each customer's indexs. Null customers and customers with a null
		// indexs go into no group, which lets callers pass lists that hold nulls.
		Map<String, List<Customer>> result = new HashMap<String, List<Customer>>();
		for (Customer customer : customerList) {
			List<Customer> list = null;
			if(customer != null && customer.getIndexs() != null){
				if(result.get(customer.getIndexs())!=null){
					list = result.get(customer.getIndexs());
				}else{
					list = new ArrayList<Customer>();
				}
				list.add(customer);
				// The group is re-sorted after every add, comparing only the code of each name's
				// first character. For "Ann" and "Bob", 'A' minus 'B' is -1, so Ann comes first.
				// The sort is stable, so names with the same first letter keep their insertion
				// order. Every grouped name must be non-empty because charAt(0) is read.
				Collections.sort(list, new Comparator<Customer>(){
					@Override
					public int compare(Customer lhs, Customer rhs) {
						return lhs.getName().charAt(0) - rhs.getName().charAt(0);
					}});
				result.put(customer.getIndexs(), list);
			}
		}
		return result;
		
	}
	/**
	 * 根据标签名查找顾客
	 * 返回 按照字母排序的对象
	 * @param tagName
	 * @return
	 */
	public Map<String, List<Customer>> findByTagName(String tagName) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		TreeMap<String, List<Customer>> map = new TreeMap<String, List<Customer>>();
		// Tags are matched by exact name. Each tag row carries its customer's customerTerminalId,
		// so one id is taken per tag.
		List<CustomerTag> ct = tagDao.queryByCondition("name = ? and ownerAda = ? and status <> -1", tagName,ownerAda);
		if(ct!= null && !ct.isEmpty()){
			// A customer with two live tags of this name contributes its id twice and then appears
			// twice in its group.
			String[] terminalIds = new String[ct.size()];
			for (int i = 0; i < ct.size(); i++) {
				terminalIds[i] = ct.get(i).getCustomerTerminalId();
			}
			// An id whose customer is deleted or missing comes back as null from
			// findByTerminalIdArr, and getCustomerIndexMap drops it.
			return mapSortByKey(getCustomerIndexMap(findByTerminalIdArr(terminalIds)));
		}
		// When no tag matches, an empty map is returned rather than null.
		return map;
	}
	
	/**
	 * 根据分类查找顾客
	 * @param categoryName
	 * @return
	 */
	public Map<String, List<Customer>> findByCategoryName(String categoryName) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		TreeMap<String, List<Customer>> map = new TreeMap<String, List<Customer>>();
		// Matches any live category with this name, system or not. A missing category gives an
		// empty map.
		CustomerCategory ccTemp = categoryDao.queryByUniqueProperty("name = ? and ownerAda = ? and status <> -1", categoryName,ownerAda);
		if(null == ccTemp) {
			return map;
		}
		List<CustomerRelation> listR = relationDao.queryByCondition("relateObjTerminalId = ? and ownerAda = ? and status <> -1 and relationType = 1", ccTemp.getTerminalId(),ownerAda);
		List<Customer> listReturn = new ArrayList<Customer>();
		for(CustomerRelation relation :listR){
			Customer customer = findByTerminalId(relation.getObjTerminalId());
			if(customer!=null){
				listReturn.add(customer);
			}
		}
		return mapSortByKey(getCustomerIndexMap(listReturn));
	}
	
	/**
	 * 根据搜索词查找顾客
	 * @param text
	 * @return
	 */
	public Map<String, List<Customer>> findByCustomerTagOrCustomerName(String text) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		TreeMap<String, List<Customer>> map = new TreeMap<String, List<Customer>>();
		// Name matches and tag matches meet in a set. A customer found both ways is kept once, as
		// far as Customer's equals and hashCode treat the two objects as equal.
		Set<Customer> returnSet = new HashSet<Customer>();
		// The text is wrapped in % for a contains match. Any % or _ inside the text also acts as a
		// LIKE wildcard.
		List<Customer> listC = customerDao.queryByCondition("name like ? and ownerAda = ? and status <> -1", "%"+text+"%", ownerAda);
		List<CustomerTag> listT = tagDao.queryByCondition("name like ? and ownerAda = ? and status <> -1", "%"+text+"%", ownerAda);
		returnSet.addAll(listC);
		for(CustomerTag customerTag:listT) {
			String customerId = customerTag.getCustomerTerminalId();
			// A tag whose customer is deleted or missing adds null to the set, and
			// getCustomerIndexMap later skips it.
			returnSet.add(customerDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", customerId,ownerAda));
		}
		return mapSortByKey(getCustomerIndexMap(new ArrayList<Customer>(returnSet)));
	}
	
	
	
	
	private static Map<String, List<Customer>> mapSortByKey(Map<String,List<Customer>> map) {    
		// Keys are compared in natural order, except when exactly one of the two is "#". Then the
		// result is -1, which puts the first argument before the second.
		TreeMap<String, List<Customer>> sortMap = new TreeMap<String, List<Customer>>(new Comparator<String>() {    
            @Override
            public int compare(String key1, String key2) {
            	boolean key1NotPlus = !("#".equals(key1));
            	boolean key2NotPlus = !("#".equals(key2));
            	boolean key1Plus = ("#".equals(key1));
            	boolean key2Plus = ("#".equals(key2));
            	if (key1NotPlus && key2NotPlus) {
            		return key1.compareTo(key2);
            	} else if (key1Plus && key2Plus){
            		return key1.compareTo(key2);
            	} else {
            		// Trace for keys B, #, A. Arrays.sort gives #, A, B, so # goes in first.
            		// compare(A, #) returns -1, so A goes before #. B also goes before # and after
            		// A. The final order is A, B, #.
            		return -1;
            	}
            }
        });    
        // Keys are inserted in Arrays.sort order, which puts "#" ahead of letters and digits by
        // character code. So "#" is inserted first, and every later key lands before it.
        Object[] keys = map.keySet().toArray();
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
        	sortMap.put(keys[i].toString(), map.get(keys[i]));
		}    
        if(sortMap.size() > 0) {
        	// A tailMap from the first key spans every entry, so the whole map is returned as a
        	// view. An empty map is returned as it is, because firstKey throws on an empty
        	// TreeMap.
        	return  sortMap.tailMap(sortMap.firstKey());
        } else {
        	return sortMap;
        }
    } 
	
	
	/************************************************************************/
//	--------------Manager中其他方法--------------
	/************************************************************************/
	
	public void setCustomersCategory(final String customerTerminalId,  final String relationTerminalId,  final CustomerCategory category){
		// In one transaction, inserts a relationType 1 link from the customer to
		// relationTerminalId and then inserts the category as a new row. The link uses
		// relationTerminalId as given, not the category's own terminalId.
		final String ownerAda = ShellSDK.getInstance().getCurrentAda();
		new GenericDao.DBTransction(new GenericDao.DBTransctionInterface(){

			@Override
			public void onTransction() {
				CustomerRelation relation = new CustomerRelation();
			    relation.setTerminalId(Utils.getUUID());
			    relation.setObjTerminalId(customerTerminalId);
			    relation.setRelateObjTerminalId(relationTerminalId);
			    relation.setRelationType(1);
			    relation.setIsUpdate(0);
			    relation.setOwnerAda(ownerAda);
			    relation.setStatus(1);
			    relationDao.insert(relation);
				categoryDao.insert(category);
				
			}
			
		}).process();
	}
	
	/**
	 * 删除顾客与分类的关联关系
	 * @param customer
	 */
	public void deleteCustomersCategory(Customer customer) {
		// Matches on the customer's terminalId and relation type only, so it removes every
		// category link of that customer at once, for any owner and whether synced or not. It runs
		// outside a transaction.
		relationDao.delete("objTerminalId = ? and relationType = ?", customer.getTerminalId(),"1");
	}
	
	/**
	 * Each call to softDeleteWithCustomer looks these up again from ComponentEngine before use.
	 * They stay null until the first call.
	 */
	private CustomerInteractiveManager interactiveManager ;
	private CustomerTagManager tagManager;
	private CustomerTimeLineManager timeLineManager;
	private CustomerRelationManager relationManger;
	private PictureInfoManager pictureInfoManager;
	private FieldContentManager fieldContentManager;
	
	/*******
	 * 软删除顾客相关数据
	 * @param customer
	 */
	public void softDeleteWithCustomer(Customer customer) {
		// The managers are fetched before any delete, so all six are in place before the ordered
		// steps below run.
		interactiveManager = ComponentEngine.getInstance().getComponent(CustomerInteractiveManager.class);
		tagManager = ComponentEngine.getInstance().getComponent(CustomerTagManager.class);
		timeLineManager = ComponentEngine.getInstance().getComponent(CustomerTimeLineManager.class);
		relationManger = ComponentEngine.getInstance().getComponent(CustomerRelationManager.class);
		pictureInfoManager = ComponentEngine.getInstance().getComponent(PictureInfoManager.class);
		fieldContentManager = ComponentEngine.getInstance().getComponent(FieldContentManager.class);
		
		//顾客自身
		this.delete(customer);
		// CustomerInteractive
		interactiveManager.deleteWithCustomer(customer);
		// CustomerTag
		tagManager.deleteWithCustomer(customer);
		// TimeLine
		List<CustomerTimeLine> timeLineList = timeLineManager.deleteWithCustomer(customer);
		// deleteWithCustomer returns the timelines it handled. Their ids drive both the picture
		// lookup and the final relationType 3 delete.
		List<String> timeTerminalIdList = new ArrayList<String>();
		for(CustomerTimeLine timeLine:timeLineList) {
			timeTerminalIdList.add(timeLine.getTerminalId());
		}
		//TimeLine对应的照片资源
		List<String> timePicTerminalIds = relationManger.findRelateByObj(timeTerminalIdList, "3");
		// The picture ids are found through the relationType 3 links, so this lookup must run
		// before those links are removed on the last line.
		pictureInfoManager.deleteByTerminalIds(timePicTerminalIds);
		
		//自定义属性值
		fieldContentManager.deleteWithCustomer(customer);
		
		// The customer's own id is wrapped in a list so that the same deleteByObjTerminalIds call
		// can clear its type 1 category links and type 2 event links.
		List<String> terminalIdList = new ArrayList<String>();
		terminalIdList.add(customer.getTerminalId());

		//顾客和分类的对象关系
		relationManger.deleteByObjTerminalIds(terminalIdList, "1");
		//顾客和事件的关系
		relationManger.deleteByObjTerminalIds(terminalIdList, "2");
		//时间轴和图片的关系
		relationManger.deleteByObjTerminalIds(timeTerminalIdList, "3");
		
	}
	
	
	/**
	 * 获得系统默认的顾客分类
	 * @param categoryName 分类名称
	 * @return
	 */
	
	private CustomerCategory getSystemCategory(String categoryName) {
    	// Filters on isSystem = 1, so only a category flagged as system is returned, never a user
    	// category that shares the name.
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	return categoryDao.queryByUniqueProperty("name = ? and ownerAda = ? and status <> -1 and isSystem = 1", categoryName,ownerAda);
    }
	
	public Customer isExistCustomerPhone(Customer customer) {
		// A customer with a null or empty phone number never counts as a duplicate, so null is
		// returned without a query.
		if(null==customer.getPhoneNum()||"".equals(customer.getPhoneNum())) {
			return null;
		}
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	// The customer's own terminalId is excluded, so saving an existing customer does not match
    	// itself. A non-null result is another live customer of this owner with the same phoneNum.
    	return customerDao.queryByUniqueProperty("phoneNum = ? and ownerAda = ? and status <> -1 and terminalId != ?", customer.getPhoneNum(),ownerAda,customer.getTerminalId());
    }
}

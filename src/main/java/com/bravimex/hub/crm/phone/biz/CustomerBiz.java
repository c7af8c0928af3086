/*
 * Serves customer records to callers as JSON strings: listing by category, searching by name or
 * tag, loading one customer's full detail, deleting, saving, and batch importing. Each public
 * method parses a JSON parameter with Gson, queries or updates through the customer, category,
 * field-content and tag managers, and serialises a response entity whose status is "Y"/"N" (the
 * detail call uses "1"/"0") and whose errorCode is "100" on success or "400" on error. Saving
 * first turns every request entry into a model object, using the status code: 1 means new, 2 means
 * edited, -1 means removed, and 0 means unchanged. For an existing customer it then keeps only
 * fields whose content or status actually changed before handing everything to the manager. Phone
 * uniqueness is checked before anything is written to the customer record.
 */
package com.bravimex.hub.crm.phone.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.crm.common.Constants;
import com.bravimex.hub.crm.common.FileHelper;
import com.bravimex.hub.crm.common.HzPyUtil;
import com.bravimex.hub.crm.common.Trans2PinYin;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.manager.CustomerCategoryManager;
import com.bravimex.hub.crm.manager.CustomerManager;
import com.bravimex.hub.crm.manager.CustomerRelationManager;
import com.bravimex.hub.crm.manager.CustomerTagManager;
import com.bravimex.hub.crm.manager.FieldContentManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.entity.request.CustomerRequestEntity;
import com.bravimex.hub.crm.phone.entity.request.CustomerTagEntity;
import com.bravimex.hub.crm.phone.entity.request.Customers;
import com.bravimex.hub.crm.phone.entity.request.InsertCategoryEntity;
import com.bravimex.hub.crm.phone.entity.request.People;
import com.bravimex.hub.crm.phone.entity.response.BacthAddResonseEntity;
import com.bravimex.hub.crm.phone.entity.response.CategoryListCustomerResponseEntity;
import com.bravimex.hub.crm.phone.entity.response.CustomerBasicInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerBySearchKeyResponseEntity;
import com.bravimex.hub.crm.phone.entity.response.CustomerCategoryInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerContactInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerDetailResponseEntity;
import com.bravimex.hub.crm.phone.entity.response.CustomerDisLikeTagInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerFamilyInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerFieldContentEntity;
import com.bravimex.hub.crm.phone.entity.response.CustomerInterestInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerLikesTagInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerRemarkInfo;
import com.bravimex.hub.crm.phone.entity.response.ResponseBaseEntity;
import com.bravimex.hub.crm.phone.entity.response.ResponseListBaseEntity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class CustomerBiz {

    /**
     * One Gson instance, shared by every method here, both parses requests and serialises
     * responses.
     */
    private Gson gson = new Gson();
    private CustomerManager cm = new CustomerManager();
    private CustomerCategoryManager categoryManager = new CustomerCategoryManager();
    private FieldContentManager fcm = new FieldContentManager();
    private CustomerTagManager ctm = new CustomerTagManager();

    /**
     * Captured once, when the object is built; it is only used to look up the localized
     * duplicate-phone message in updateCustomerInfo.
     */
    private Context context = ShellSDK.getInstance().getCurrentContext();

    /**
     * Builds the contact list for one category, or for every customer when categoryId is "all".
     * Each entry carries a one-character index letter, or "#".
     */
    public String getCustomerListByCategoryIdResponse(String param) {
        // This parse sits outside the try, so a malformed param or a missing categoryId throws out
        // of the method instead of becoming a 400 response.
        String category = new JsonParser().parse(param).getAsJsonObject().get("categoryId").getAsString();
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();

        List<CategoryListCustomerResponseEntity> categoryListCustomerResponseEntityList = new ArrayList<>();
        List<Customer> customers;
        try {
            // The literal "all" is the only value that skips category filtering; any other string
            // is treated as a category terminal id.
            if ("all".equals(category)) {
                customers = cm.findAll();
            } else {
                CustomerCategory categoryFilter = new CustomerCategory();
                categoryFilter.setTerminalId(category);
                customers = cm.findByCategory(categoryFilter);
            }
            // Only the "all" listing looks up the preferred flag for each customer; category
            // listings leave isPreferred unset.
            boolean isAllPreferred = "all".equals(category);
            for (Customer customer : customers) {
                if (customer != null) {
                    CategoryListCustomerResponseEntity categoryListCustomerResponseEntity = new CategoryListCustomerResponseEntity();
                    categoryListCustomerResponseEntity.setCustomerId(customer.getTerminalId());
                    categoryListCustomerResponseEntity.setName(customer.getName());
                    // Only the first character of the transliterated name is kept. An empty
                    // transliteration makes substring throw, and the catch turns that into a 400
                    // response.
                    String pinyin = Trans2PinYin.trans2PinYin(customer.getName());
                    if (pinyin != null) {
                        pinyin = pinyin.substring(0, 1);
                    }
                    // A first letter that Constants.ZM does not contain is grouped under "#", so
                    // both pinYin and firstLetter become "#".
                    if (Constants.ZM.contains(pinyin)) {
                        categoryListCustomerResponseEntity.setPinYin(pinyin);
                        categoryListCustomerResponseEntity.setFirstLetter(pinyin);
                    } else {
                        categoryListCustomerResponseEntity.setPinYin("#");
                        categoryListCustomerResponseEntity.setFirstLetter("#");
                    }
                    if (isAllPreferred) {
                        //查询是不是常用的客户
                        categoryListCustomerResponseEntity.setIsPreferred(cm.isPrivilegedCustomer(customer.getTerminalId()));
                    }
                    categoryListCustomerResponseEntityList.add(categoryListCustomerResponseEntity);
                }
            }
            responseBaseEntity.setStatus("Y");
            responseBaseEntity.setMsg("");
            responseBaseEntity.setErrorCode("100");
            responseBaseEntity.setData(categoryListCustomerResponseEntityList);
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setErrorCode("400");
            responseBaseEntity.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            String response = gson.toJson(responseBaseEntity);
            Log.d("Response", "Response Result: " + response);
            return response;
        }
    }

    /**
     * Searches customers by name or tag text. For each hit it reports whether the match came from
     * the name ("姓名") or from tags ("标签"), together with the matching tag names.
     */
    public String getCustomerListBySearchKeyResponse(String param) {

        ResponseListBaseEntity responseListBaseEntity = new ResponseListBaseEntity<>();

        try {
            JsonObject jsonObject = new JsonParser().parse(param).getAsJsonObject();
            String searchKey = jsonObject.get("searchKey").getAsString();
            // The manager groups results by a string key; that key is copied to firstLetter of
            // every customer under it.
            Map<String, List<Customer>> findResult = cm.findByCustomerTagOrCustomerName(searchKey);
            List<CustomerBySearchKeyResponseEntity> customerBySearchKeyResponseEntityList = new ArrayList<>();
            for (Map.Entry<String, List<Customer>> entry : findResult.entrySet()) {
                String key = entry.getKey();
                List<Customer> customers = entry.getValue();
                for (Customer customer : customers) {
                    CustomerBySearchKeyResponseEntity customerBySearchKeyResponseEntity = new CustomerBySearchKeyResponseEntity();
                    customerBySearchKeyResponseEntity.customerId = customer.getTerminalId();
                    customerBySearchKeyResponseEntity.firstLetter = key;
                    customerBySearchKeyResponseEntity.name = customer.getName();
                    // Unlike the category listing, pinYin here is the full HzPyUtil
                    // transliteration, not a single letter.
                    customerBySearchKeyResponseEntity.pinYin = HzPyUtil.toPinYin(customer.getName());

                    List<CustomerTag> tagList = ctm.findByCustomer(customer);
                    List<String> tagStringList = new ArrayList<>();
                    // Name and tag matching both use String.contains, so it is case-sensitive
                    // substring matching. Every tag is still added to customerTags, whether or not
                    // it matched.
                    boolean containsName = customer.getName().contains(searchKey);
                    List<String> filterList = new ArrayList<>();
                    for (CustomerTag customerTag : tagList) {
                         if (customerTag.getName().contains(searchKey)) {
                             filterList.add(customerTag.getName());
                         }
                        tagStringList.add(customerTag.getName());
                    }
                    customerBySearchKeyResponseEntity.customerTags = tagStringList;

                    // A name match wins over tag matches. Example: searchKey "VIP" and name "VIP
                    // Lee" give from "姓名" with an empty filter array. Name "Lee" with tags ["VIP
                    // gold", "new"] gives from "标签" with ["VIP gold"].
                    if (containsName) {
                        customerBySearchKeyResponseEntity.from = "姓名";
                        String[] customerFilterTags = {};
                        customerBySearchKeyResponseEntity.customerFilterTags = customerFilterTags;
                    } else {
                        customerBySearchKeyResponseEntity.from = "标签";
                        String[] customerFilterTags = new String[filterList.size()];
                        int index = 0;
                        for (String item: filterList) {
                            customerFilterTags[index] = item;
                            index ++;
                        }
                        customerBySearchKeyResponseEntity.customerFilterTags = customerFilterTags;
                    }
                    customerBySearchKeyResponseEntityList.add(customerBySearchKeyResponseEntity);
                }
            }
            // Unlike the other list endpoints, this catch does not print the stack trace; only the
            // message reaches the response.
            responseListBaseEntity.setStatus("Y");
            responseListBaseEntity.setData(customerBySearchKeyResponseEntityList);
            responseListBaseEntity.setErrorCode("100");
            responseListBaseEntity.setMsg("");
        } catch (Exception e) {
            responseListBaseEntity.setStatus("N");
            responseListBaseEntity.setErrorCode("400");
            responseListBaseEntity.setMsg(e.getMessage());
        } finally {
            String response = gson.toJson(responseListBaseEntity);
            Log.d("Response", "Response Result: " + response);
            return response;
        }
    }

    /**
     * Assembles one customer's detail: linked categories, core properties, the preferred flag,
     * dynamic fields split by type, and tags.
     */
    public String getCustomerDetailByIdResponse(String param) {
        // As in the category listing, the id is parsed outside the try, so bad input throws
        // instead of producing a "0"/"400" response.
        String customerId = new JsonParser().parse(param).getAsJsonObject().get("customerId").getAsString();
        ResponseBaseEntity entity = new ResponseBaseEntity();

        CustomerDetailResponseEntity detailEntity = new CustomerDetailResponseEntity();

        List<CustomerFamilyInfo> mFamilyInfoList = new ArrayList<>();
        List<CustomerContactInfo> mContactInfoList = new ArrayList<>();
        List<CustomerLikesTagInfo> mLikesTagList = new ArrayList<>();
        List<CustomerBasicInfo> mBasicInfoList = new ArrayList<>();
        List<CustomerDisLikeTagInfo> mDislikeTagList = new ArrayList<>();
        List<CustomerInterestInfo> mInterestInfoList = new ArrayList<>();
        List<CustomerCategoryInfo> mCustomerCategoryInfo = new ArrayList<>();

        try {

            List<String> customers = new ArrayList<String>();
            customers.add(customerId);
            CustomerRelationManager crm = new CustomerRelationManager();
            // Each relation returned here points to a category by terminal id. That category is
            // loaded and shown as a read-only style entry with fixed index 1, type 256 and key
            // "关联顾客".
            List<CustomerRelation> customerRelations = crm.findByObj(customers, "1");
            CustomerCategory customerCategory = null;
            for (CustomerRelation customerRelation : customerRelations) {
                CustomerCategoryInfo customerCategoryInfo = new CustomerCategoryInfo();
                // A relation whose category cannot be found makes the getters below fail, and the
                // whole request falls into the catch.
                customerCategory = categoryManager.findByTerminalID(customerRelation.getRelateObjTerminalId());
                customerCategoryInfo.formId = customerCategory.getTerminalId();
                customerCategoryInfo.formIndex = 1;
                customerCategoryInfo.formType = 256;
                customerCategoryInfo.formValue = customerCategory.getName();
                customerCategoryInfo.formIsSystem = customerCategory.getIsSystem();
                customerCategoryInfo.formKey = "关联顾客";
                customerCategoryInfo.formStatus = customerCategory.getStatus();
                mCustomerCategoryInfo.add(customerCategoryInfo);
            }
            // An unknown customerId makes the following getters throw, which produces status "0"
            // with errorCode "400".
            Customer customer = cm.findByTerminalId(customerId);
            detailEntity.setName(customer.getName());
            detailEntity.setAda(customer.getAda());

            // The preferred flag is sent as an int here (1 or 0), while the category listing
            // passes the manager's result through unchanged.
            detailEntity.setIsPreferred(cm.isPrivilegedCustomer(customerId) ? 1 : 0);

            detailEntity.setAvatarPath(customer.getPic());
            detailEntity.setPhoneNum(customer.getPhoneNum());
            List<FieldContent> fieldContentList = fcm.searchFieldsByCustomerId(customerId);
            for (FieldContent fieldContent : fieldContentList) {
                int fieldType = fieldContent.getFieldType();
                // Field types 4, 8, 16 and 32 each go to their own list, and type 64 is the
                // remark. Type 2 is split by index: 11 goes to likes and 12 to dislikes, and any
                // other index is dropped. Unknown types are ignored.
                switch (fieldType) {
                    case 2:
                        if (fieldContent.getIndexs() == 11) { // 喜欢的
                            CustomerLikesTagInfo mLikesTagInfo = new CustomerLikesTagInfo();
                            setCustomerDynamicInfo(fieldContent, mLikesTagInfo);
                            mLikesTagList.add(mLikesTagInfo);
                        } else if (fieldContent.getIndexs() == 12) {//不喜欢的
                            CustomerDisLikeTagInfo mDisLikeTagInfo = new CustomerDisLikeTagInfo();
                            setCustomerDynamicInfo(fieldContent, mDisLikeTagInfo);
                            mDislikeTagList.add(mDisLikeTagInfo);
                        }
                        break;

                    case 4:
                        CustomerContactInfo mContactInfo = new CustomerContactInfo();
                        setCustomerDynamicInfo(fieldContent, mContactInfo);
                        mContactInfoList.add(mContactInfo);
                        break;

                    case 8:
                        CustomerBasicInfo mBasicInfo = new CustomerBasicInfo();
                        setCustomerDynamicInfo(fieldContent, mBasicInfo);
                        mBasicInfoList.add(mBasicInfo);
                        break;

                    case 16:
                        CustomerFamilyInfo mFamilyInfo = new CustomerFamilyInfo();
                        setCustomerDynamicInfo(fieldContent, mFamilyInfo);
                        mFamilyInfoList.add(mFamilyInfo);
                        break;

                    case 32:
                        CustomerInterestInfo mInterestInfo = new CustomerInterestInfo();
                        setCustomerDynamicInfo(fieldContent, mInterestInfo);
                        mInterestInfoList.add(mInterestInfo);
                        break;

                    // Only one remark is kept, so when several type-64 fields exist the last one
                    // iterated replaces the others.
                    case 64:
                        CustomerRemarkInfo remarkInfo = new CustomerRemarkInfo();
                        setCustomerDynamicInfo(fieldContent, remarkInfo);
                        detailEntity.setRemark(remarkInfo);
                        break;
                    default:
                        break;
                }
            }
            detailEntity.setBasicInfoList(mBasicInfoList);
            detailEntity.setContactInfoList(mContactInfoList);
            detailEntity.setDislikeTagList(mDislikeTagList);
            detailEntity.setFamilyInfoList(mFamilyInfoList);
            detailEntity.setInterestInfoList(mInterestInfoList);
            detailEntity.setLikesTagList(mLikesTagList);
            detailEntity.setCustomerCategoryInfo(mCustomerCategoryInfo);
            // Tags are mapped to entities carrying name, status and id, so the client can send
            // them back with edited status codes through updateCustomerInfo.
            List<CustomerTag> customerTagList = ctm.findByCustomer(customer);
            List<CustomerTagEntity> tagEntityList = new ArrayList<>();
            if (customerTagList != null && customerTagList.size() > 0) {
                for (CustomerTag customerTag : customerTagList) {
                    CustomerTagEntity customerTagEntity = new CustomerTagEntity();
                    customerTagEntity.formValue = customerTag.getName();
                    customerTagEntity.formStatus = customerTag.getStatus();
                    customerTagEntity.formId = customerTag.getTerminalId();
                    tagEntityList.add(customerTagEntity);
                }
            }
            detailEntity.setTagList(tagEntityList);
            entity.setData(detailEntity);
            // This endpoint reports success as "1" and failure as "0", not "Y"/"N".
            entity.setStatus("1");
            entity.setMsg("");
            entity.setErrorCode("100");
        } catch (Exception e) {
            entity.setStatus("0");
            entity.setErrorCode("400");
            entity.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            String response = gson.toJson(entity);
            Log.d("Response", "Response Result: " + response);
            return response;
        }

    }


    /**
     * Copies a stored field into the form shape: fieldName goes to formKey, fieldContent to
     * formValue, fieldType to formType and indexs to formIndex. updateFieldContent reads those
     * same form properties back.
     */
    private void setCustomerDynamicInfo(FieldContent from, CustomerFieldContentEntity to) {
        to.setFormId(from.getTerminalId());
        to.setFormIndex(from.getIndexs());
        to.setFormIsSystem(from.getIsSystem());
        to.setFormKey(from.getFieldName());
        to.setFormValue(from.getFieldContent());
        to.setFormStatus(from.getStatus());
        to.setFormType(from.getFieldType());
    }

    /**
     * Soft-deletes a customer by setting status -1 with isUpdate 0. Preferred customers are
     * reported as deleted ("Y") but left untouched.
     */
    public String deleteCustomer(String str) {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        try {
            String customerId = new JsonParser().parse(str).getAsJsonObject().get("customerId").getAsString();
            // This early return also yields "Y", so the caller cannot tell a skipped preferred
            // customer from a deleted one.
            boolean isPrivilegedCustomer = cm.isPrivilegedCustomer(customerId);
            if (isPrivilegedCustomer) {
                responseBaseEntity.setStatus("Y");
                return gson.toJson(responseBaseEntity);
            }
            Customer customer = cm.findByTerminalId(customerId);
            // isUpdate 0 together with status -1 is the same pair that removed fields, tags and
            // categories receive elsewhere in this class.
            customer.setIsUpdate(0);
            customer.setStatus(-1);
            cm.softDeleteWithCustomer(customer);
            responseBaseEntity.setStatus("Y");
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
        }
        return gson.toJson(responseBaseEntity);

    }


    /**
     * Creates a customer when customerId is empty, or else updates the existing one, along with
     * its tags, categories and dynamic fields. avatarPath and every request list must be non-null,
     * because they are dereferenced without checks and there is no try here.
     */
    public String updateCustomerInfo(String param) {
        // trim() removes surrounding whitespace before Gson parses; a null param throws
        // immediately.
        CustomerRequestEntity customerRequestEntity = gson.fromJson(param.trim(), CustomerRequestEntity.class);
        String customerId = customerRequestEntity.customerId;
        String terminalUUID = Utils.getUUID();
        boolean isNew;
        Customer customer;
        // The freshly generated UUID is only used when no id was supplied. In that case customerId
        // is reassigned to it, so the tags and fields built below link to the new customer.
        if (!TextUtils.isEmpty(customerId)) {
            customer = cm.findByTerminalId(customerId);
            isNew = false;
            String name = customerRequestEntity.name;
            // Name, ada and phone are updated only when a non-empty name is sent. Sending an empty
            // name leaves all three unchanged, and the status is still set to 2 (edited).
            if (!TextUtils.isEmpty(name)) {
                customer.setName(name);
                customer.setIndexs(HzPyUtil.toPinYin(name));
                customer.setAda(customerRequestEntity.ada);
                customer.setPhoneNum(customerRequestEntity.phoneNum);
            }
            customer.setStatus(2);
        } else {
            customerId = terminalUUID;
            customer = new Customer();
            String name = customerRequestEntity.name;
            customer.setName(name);
            customer.setAda(customerRequestEntity.ada);
            customer.setTerminalId(terminalUUID);
            customer.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
            customer.setTerminalCreateDate(new Date());
            customer.setPic(customerRequestEntity.avatarPath);
            customer.setPhoneNum(customerRequestEntity.phoneNum);

            // The whole transliteration is tested against Constants.ZM here, not just its first
            // character; when it is not contained, the index falls back to "#".
            String pinyin = HzPyUtil.toPinYin(name);
            if (Constants.ZM.contains(pinyin)) {
                customer.setIndexs(pinyin);
            } else {
                customer.setIndexs("#");
            }

            customer.setStatus(1);
            isNew = true;
        }

        final String picContent = FileHelper.getBase64StringByUri(customerRequestEntity.avatarPath.replaceAll("file:///", "/"));
        // The customer stores the original URI string, while the Base64 content read above travels
        // separately to the manager.
        customer.setPic(customerRequestEntity.avatarPath);

        //1. 客户标签 insert or delete
        List<CustomerTagEntity> tagList = customerRequestEntity.tagList;
        List<CustomerTag> tagResultList = new ArrayList<>();
        // updateTag returns null for status 0 and for codes other than 1, 2 and -1, so unchanged
        // tags never reach the save.
        for (CustomerTagEntity customerTagEntity : tagList) {
            CustomerTag customerTag = updateTag(customerId, customerTagEntity);
            if (customerTag != null) {
                tagResultList.add(customerTag);
            }
        }

        //2. 客户分类
        List<FieldContent> fieldContentResultList = new ArrayList<>();

        //2.1 客户分类-备注
        FieldContent mRemarkFieldContent = updateFieldContent(customerId, customerRequestEntity.remark);
        // A remark with status 1 and empty text yields null and is skipped, so blank remarks are
        // not stored.
        if (mRemarkFieldContent != null) {
            fieldContentResultList.add(mRemarkFieldContent);
        }

        //2.2 客户分组 新增或移除
        List<InsertCategoryEntity> updateCategorys = customerRequestEntity.customerCategory;
        List<CustomerCategory> addList = new ArrayList<>();
        List<CustomerCategory> categoryList = new ArrayList<CustomerCategory>();
        // Each category is resolved or created first. A status-1 category named here that does not
        // exist yet is persisted at this point, before the phone check below.
        for (InsertCategoryEntity ec : updateCategorys) {
            CustomerCategory categorys = updateCategory(ec);
            categoryList.add(categorys);
        }
        // Replaces the requested list with only the relation changes relative to what is already
        // linked, as worked out in updateRelations.
        categoryList = updateRelations(customer.getTerminalId(), categoryList);

        //2.3 根据提交参数列表添加联系方式
        List<CustomerContactInfo> customerContactInfos = customerRequestEntity.contactInfoList;
        // Contact, basic, family, like, dislike and interest entries all go through
        // updateFieldContent, and null results (unchanged entries or empty new values) are
        // dropped.
        for (CustomerContactInfo customerContactInfo : customerContactInfos) {
            FieldContent fieldContent = updateFieldContent(customerId, customerContactInfo);
            if (fieldContent != null) {
                fieldContentResultList.add(fieldContent);
            }
        }

        //2.4 添加基本信息
        List<CustomerBasicInfo> customerBasicInfos = customerRequestEntity.basicInfoList;
        for (CustomerBasicInfo customerBasicInfo : customerBasicInfos) {
            FieldContent fieldContent = updateFieldContent(customerId, customerBasicInfo);
            if (fieldContent != null) {
                fieldContentResultList.add(fieldContent);
            }
        }

        //2.5 添加家庭信息
        List<CustomerFamilyInfo> customerFamilyInfos = customerRequestEntity.familyInfoList;
        for (CustomerFamilyInfo customerFamilyInfo : customerFamilyInfos) {
            FieldContent fieldContent = updateFieldContent(customerId, customerFamilyInfo);
            if (fieldContent != null) {
                fieldContentResultList.add(fieldContent);
            }
        }

        //2.6 添加喜欢
        List<CustomerLikesTagInfo> customerLikesTagInfos = customerRequestEntity.likesTagList;
        for (CustomerLikesTagInfo customerLikesTagInfo : customerLikesTagInfos) {
            FieldContent fieldContent = updateFieldContent(customerId, customerLikesTagInfo);
            if (fieldContent != null) {
                fieldContentResultList.add(fieldContent);
            }
        }

        //2.7 不喜欢
        List<CustomerDisLikeTagInfo> customerDisLikeTagInfos = customerRequestEntity.dislikeTagList;
        for (CustomerDisLikeTagInfo customerDisLikeTagInfo : customerDisLikeTagInfos) {
            FieldContent fieldContent = updateFieldContent(customerId, customerDisLikeTagInfo);
            if (fieldContent != null) {
                fieldContentResultList.add(fieldContent);
            }
        }

        //2.8 兴趣
        List<CustomerInterestInfo> customerInterestInfos = customerRequestEntity.interestInfoList;
        for (CustomerInterestInfo customerInterestInfo : customerInterestInfos) {
            FieldContent fieldContent = updateFieldContent(customerId, customerInterestInfo);
            if (fieldContent != null) {
                fieldContentResultList.add(fieldContent);
            }
        }

        //finalField
        List<FieldContent> finalFieldList = new ArrayList<>();
        List<CustomerTag> finalTagList = new ArrayList<>();

        // Only existing customers are diffed against stored data; a new customer is saved with
        // every collected field and tag.
        if (!isNew) {
            //所有field
            Map<String, FieldContent> oldFieldMap = new HashMap<>();
            // Stored fields are indexed by terminal id, so an edited entry (which keeps its id)
            // can be compared with its stored version.
            List<FieldContent> oldFieldList = fcm.searchFieldsByCustomerId(customerId);
            if (oldFieldList != null && oldFieldList.size() > 0) {
                for (FieldContent old : oldFieldList) {
                    if (old != null) {
                        oldFieldMap.put(old.getTerminalId(), old);
                    }
                }
            }

            for (FieldContent item : fieldContentResultList) {
                if (item != null) {
                    String newContent = item.getFieldContent();
                    int newStatus = item.getStatus();
                    // A null new content counts as "", so a stored "" and a null edit compare as
                    // equal and the entry is skipped.
                    if (newContent == null) {
                        newContent = "";
                    }

                    FieldContent old = oldFieldMap.get(item.getTerminalId());
                    boolean oldcontent = old != null;
                    if (oldcontent) {
                        // A stored field is resent only if its content changed or it is being
                        // removed. Example: stored "123" with edit "123" status 2 is dropped,
                        // while "456" or status -1 is kept.
                        if ((!newContent.equals(old.getFieldContent())) || newStatus == -1) {
                            finalFieldList.add(item);
                        }
                    } else {
                        // A field with no stored match (new UUID from status 1) is kept unless it
                        // is marked -1.
                        if (item.getStatus() != -1) {
                            finalFieldList.add(item);
                        }
                    }
                }
            }

            //所有标签
            Map<String, CustomerTag> oldTagMap = new HashMap<>();
            // Stored tags are collected by terminal id, but only the customer-id comparison below
            // decides which tags are sent.
            List<CustomerTag> oldTagList = ctm.findByCustomer(customer);
            if (oldTagList != null && oldTagList.size() > 0) {
                for (CustomerTag old : oldTagList) {
                    if (old != null) {
                        oldTagMap.put(old.getTerminalId(), old);
                    }
                }
            }

            for (CustomerTag item : tagResultList) {
                if (item != null) {
                    if (item.getIsVisible() == 1) {
                        CustomerTag customerTag = oldTagMap.get(item.getTerminalId());
                    }
                    // Only tags that point to this customer's terminal id go to the update; tags
                    // linked to another customer are left out.
                    if (item.getCustomerTerminalId().equals(customer.getTerminalId())) {
                        finalTagList.add(item);
                    }
                }
            }

            // When an avatar file was read, the customer is flagged isUpdate 0 and status 2 so the
            // picture change is saved.
            if (!TextUtils.isEmpty(picContent)) {
                customer.setIsUpdate(0);
                customer.setStatus(2);
            }
        }

        String result;
        ResponseBaseEntity resultBaseEntity = new ResponseBaseEntity();
        // A phone clash with another customer rejects the whole save with status "N". errorCode
        // stays "100", and the message comes from the crm_phone_error_msg resource.
        if (cm.isExistCustomerPhone(customer) != null) {
            resultBaseEntity.setStatus("N");
            resultBaseEntity.setErrorCode("100");
            resultBaseEntity.setMsg(context.getResources().getString(R.string.crm_phone_error_msg));
            result = gson.toJson(resultBaseEntity);
        } else {
            // New customers receive every collected field and tag. Existing ones receive only the
            // diffed lists, with null for the two extra update parameters.
            if (isNew) {
                cm.createCustomer(customer, fieldContentResultList, categoryList, tagResultList, picContent);
            } else {
                cm.updateCustomer(customer, finalFieldList, categoryList, null, finalTagList, picContent, null);
            }
            resultBaseEntity.setStatus("Y");
            result = gson.toJson(resultBaseEntity);
        }
        // Logging only: each saved part is serialised with JsonMapper, and a serialisation failure
        // is logged without changing the result.
        JsonMapper mapper = new JsonMapper();
        try {
            Log.d("updateCustomer----mCustomer-", mapper.writeValueAsString(customer));
            Log.d("updateCustomer----fieldContentResultList-", mapper.writeValueAsString(finalFieldList));
            Log.d("updateCustomer----categoryList-", mapper.writeValueAsString(categoryList));
            Log.d("updateCustomer----tagResultList-", mapper.writeValueAsString(finalTagList));
            Log.d("updateCustomer----picContent-", mapper.writeValueAsString(picContent));
        } catch (JsonProcessingException e) {
            Log.e("JsonProcessingException---", e.getMessage());
        }
        return result;
    }


    /**
     * Resolves a requested category. Status 1 means find by name or create it, marked checked. Any
     * other status loads the category by id and applies the new name and status, with checked set
     * to 0 only for -1.
     */
    private CustomerCategory updateCategory(CustomerFieldContentEntity item) {
        CustomerCategory insertItem;
        // Callers pass InsertCategoryEntity, whose form properties (status, value, id) are read
        // through this parameter type.
        if (item.formStatus == 1) {
            String categoryName = item.formValue;
            insertItem = getInsertedCategory(categoryName);
        } else {
            // An id that does not resolve makes setName throw; updateCustomerInfo has no catch, so
            // the exception reaches its caller.
            String categoryId = item.formId;
            insertItem = categoryManager.findByTerminalID(categoryId);
            insertItem.setName(item.formValue);
            insertItem.setStatus(item.formStatus);
            insertItem.setIsChecked(item.formStatus == -1 ? 0 : 1);
            insertItem.setIsUpdate(0);
        }
        return insertItem;
    }

    /**
     * Works out which category links to add or remove for one customer by comparing names against
     * the categories already linked. The result keeps first-seen order.
     */
    private List<CustomerCategory> updateRelations(String customerId, List<CustomerCategory> relations) {
        List<CustomerCategory> customerCategories = categoryManager.findByCustomerTerminalID(customerId);

        LinkedHashSet<CustomerCategory> resultList = new LinkedHashSet<>();

        // The four cases: linked and checked is left out (no change); linked and unchecked becomes
        // status -1 with isUpdate 0; unlinked and checked is added; unlinked and unchecked is left
        // out. Example: linked {A, B}, request A checked, B unchecked, C checked gives [B(-1), C].
        for (CustomerCategory item : relations) {
            boolean isFind = false;
            for (CustomerCategory database : customerCategories) {
                if (item.getName().equals(database.getName())) {
                    isFind = true;
                    break;
                }
            }

            // Matching is by name, so a renamed category counts as unlinked.
            if (isFind) {
                if (item.getIsChecked() == 1) {
                } else {
                    item.setStatus(-1);
                    item.setIsUpdate(0);
                    resultList.add(item);
                }
            } else {
                if (item.getIsChecked() == 1) {
                    // A category with this name is created and persisted when none exists. The
                    // request item itself, not the looked-up one, is what goes into the result.
                    CustomerCategory mCategoryItem = categoryManager.findByName(item.getName());
                    if (mCategoryItem == null) {
                        mCategoryItem = new CustomerCategory();
                        mCategoryItem.setIsSystem(1);
                        mCategoryItem.setIsUpdate(0);
                        mCategoryItem.setName(item.getName());
                        mCategoryItem.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
                        mCategoryItem.setStatus(1);
                        mCategoryItem.setTerminalId(Utils.getUUID());
                        mCategoryItem.setTerminalCreateDate(new Date());
                        categoryManager.create(mCategoryItem);
                    }
                    mCategoryItem.setIsUpdate(0);
                    mCategoryItem.setStatus(1);
                    resultList.add(item);
                }
            }
        }

        // Arrays.asList wraps the array in a fixed-size list, so callers can set its elements but
        // cannot add or remove any.
        return Arrays.asList(resultList.toArray(new CustomerCategory[0]));
    }


    /**
     * Turns one form entry into a FieldContent to save. Status 1 builds a new record, which is
     * null if the value is empty. Any other non-zero status with an id reloads the stored record
     * and overwrites content, type, index and status. Status 0, or a missing id, returns null.
     */
    private FieldContent updateFieldContent(String executeCustomerID, CustomerFieldContentEntity item) {
        if (item != null) {
            if (item.formStatus == 1) {
                FieldContent mFieldContent = null;
                // Remarks (type 64) are stored with an empty field name, whatever formKey was
                // sent.
                if (item.formType == 64) {
                    mFieldContent = operateFieldContent(executeCustomerID, "", item.formValue, 64);
                } else {
                    mFieldContent = operateFieldContent(executeCustomerID, item.formKey, item.formValue, item.formType);
                }
                if (mFieldContent != null) {
                    // The request's formIndex overrides the index that addFieldContent derived
                    // from Constants.FieldType.
                    mFieldContent.setIndexs(item.formIndex);
                    mFieldContent.setIsUpdate(0);
                    mFieldContent.setStatus(1);
                }
                return mFieldContent;
            } else {
                FieldContent mFieldContent = null;
                // The stored record must exist; a formId that fcm cannot resolve makes the setters
                // throw.
                if (item.formStatus != 0 && !TextUtils.isEmpty(item.formId)) {
                    mFieldContent = fcm.findByTerminalId(item.formId);
                    mFieldContent.setIsUpdate(0);
                    mFieldContent.setStatus(item.formStatus);
                    mFieldContent.setFieldContent(item.formValue);
                    mFieldContent.setFieldType(item.formType);
                    mFieldContent.setIndexs(item.formIndex);
                    return mFieldContent;
                }
            }
        }
        return null;
    }

    /**
     * Turns one tag form entry into a CustomerTag. Status 1 creates a new tag named by formValue.
     * Status 2 or -1 renames the stored tag and sets its status. Anything else returns null.
     */
    private CustomerTag updateTag(String executeCustomerID, CustomerFieldContentEntity item) {
        // formValue is the tag text, despite the variable name; operateTag gives the tag a fresh
        // UUID as its id.
        if (item.formStatus == 1) {
            String newTagId = item.formValue;
            CustomerTag customerTag = operateTag(newTagId, executeCustomerID);
            customerTag.setStatus(item.formStatus);
            return customerTag;
        } else if (item.formStatus != 0 && (item.formStatus == 2 || item.formStatus == -1)) {
            String tagId = item.formId;
            CustomerTag customerTag = ctm.findByTerminalID(tagId);
            if (customerTag != null) {
                customerTag.setIsUpdate(0);
                customerTag.setName(item.formValue);
                customerTag.setStatus(item.formStatus);
                // Edited or removed tags are marked invisible, while new tags from operateTag
                // start visible (1).
                customerTag.setIsVisible(0);
            }
            return customerTag;
        }

        return null;
    }

    /**
     * Builds a new tag with status 1 for each visible input tag, using its name; tags with
     * isVisible other than 1 are skipped.
     */
    private List<CustomerTag> addTag(String executeCustomerID, List<CustomerTag> tagNameList) {
        List<CustomerTag> tagResultList = new ArrayList<>();
        for (CustomerTag item : tagNameList) {
            if (item.getIsVisible() == 1) {
                CustomerTag customerTag = operateTag(item.getName(), executeCustomerID);
                customerTag.setStatus(1);
                tagResultList.add(customerTag);
            }
        }
        return tagResultList;
    }

    /**
     * Builds a new visible tag for a customer with a fresh UUID, owner, origin 1, isUpdate 0 and
     * the current time. Nothing is persisted here.
     */
    private CustomerTag operateTag(String tagName, String customerID) {
        CustomerTag customerTag = new CustomerTag();
        customerTag.setTerminalId(Utils.getUUID());
        customerTag.setName(tagName);
        customerTag.setIsVisible(1);
        customerTag.setCustomerTerminalId(customerID);
        customerTag.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
        customerTag.setOrigin(1);
        customerTag.setIsUpdate(0);
        customerTag.setTerminalCreateDate(new Date());
        return customerTag;

    }

    /**
     * Null or empty content yields null, so callers never create empty field records.
     */
    private FieldContent operateFieldContent(String executeCustomerID, String name, String content, int fieldType) {
        FieldContent mFieldContent;
        Utils.syso("content4:" + content);
        if (content != null && !content.isEmpty()) {
            mFieldContent = operateFieldContentDef(executeCustomerID, name, content, fieldType);
        } else {
            mFieldContent = null;
        }
        return mFieldContent;
    }

    /**
     * Completes a new field record with owner and customer link. The index lookup is applied only
     * when it returns a positive number.
     */
    private FieldContent operateFieldContentDef(String executeCustomerID, String name, String content, int fieldType) {
        FieldContent fieldContent;
        Utils.syso("content5:" + content);
        fieldContent = addFieldContent(name, content, fieldType);
        fieldContent.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
        int indexs = Constants.FieldType.getIndexsByType(fieldType, false, name);
        if (indexs > 0) {
            fieldContent.setIndexs(indexs);
        }
        fieldContent.setCustomerTerminalId(executeCustomerID);
        return fieldContent;
    }

    /**
     * Creates an unsaved field record with a fresh UUID and the current time; its index comes from
     * Constants.FieldType for the given type and name.
     */
    private FieldContent addFieldContent(String name, String content, int fieldType) {
        FieldContent fieldContent = new FieldContent();
        fieldContent.setTerminalId(Utils.getUUID());
        fieldContent.setFieldName(name);
        fieldContent.setFieldContent(content);
        fieldContent.setFieldType(fieldType);
        fieldContent.setTerminalCreateDate(new Date());
        fieldContent.setIndexs(Constants.FieldType.getIndexsByType(fieldType, false, name));
        return fieldContent;
    }

    /**
     * Returns the category with this exact name, creating and persisting it first if absent.
     * Either way it comes back with status 1 and checked 1.
     */
    private CustomerCategory getInsertedCategory(String categoryName) {
        CustomerCategory mInsertedCategory = categoryManager.findByName(categoryName);
        if (mInsertedCategory == null) {
            mInsertedCategory = new CustomerCategory();
            mInsertedCategory.setIsSystem(1);
            mInsertedCategory.setIsUpdate(0);
            mInsertedCategory.setName(categoryName);
            mInsertedCategory.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
            mInsertedCategory.setStatus(1);
            mInsertedCategory.setTerminalId(Utils.getUUID());
            mInsertedCategory.setTerminalCreateDate(new Date());
            mInsertedCategory.setIsChecked(1);
            categoryManager.create(mInsertedCategory);
        } else {
            mInsertedCategory.setStatus(1);
            mInsertedCategory.setIsChecked(1);
        }
        return mInsertedCategory;
    }

    /**
     * Imports a list of name/phone pairs into one shared category. A person whose phone already
     * exists is counted as failed, and the rest are created one by one.
     */
    public String batchAddingCustomers(String param) {
        BacthAddResonseEntity bacthAddResonseEntity = new BacthAddResonseEntity();

        int succeedCounts = 0;
        int failCounts = 0;
        int totalCounts = 0;

        try {
            Customers addingCustomers = gson.fromJson(param, Customers.class);
            List<People> addingDatas = addingCustomers.data;
            // totalCounts is set before the loop so the catch can count the people it never
            // reached as failed.
            totalCounts = addingDatas.size();
            for (People people : addingDatas) {
                Customer mCustomer = new Customer();
                mCustomer.setName(people.name);
                mCustomer.setPhoneNum(people.phone);
                mCustomer.setTerminalId(Utils.getUUID());
                mCustomer.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
                mCustomer.setTerminalCreateDate(new Date());
                // As in updateCustomerInfo, the whole transliteration is tested against
                // Constants.ZM, falling back to "#".
                final String pinyin = HzPyUtil.toPinYin(people.name);
                if (Constants.ZM.contains(pinyin)) {
                    mCustomer.setIndexs(pinyin);
                } else {
                    mCustomer.setIndexs("#");
                }

                // Each check runs against stored data, so two entries with the same phone in one
                // batch are both created unless createCustomers stores the first before the second
                // is checked.
                Customer isExistCustomer = cm.isExistCustomerPhone(mCustomer);
                if (isExistCustomer == null) {
                    // Every imported customer goes to the single category given by the request's
                    // category.
                    cm.createCustomers(mCustomer, addingCustomers.category);
                    succeedCounts++;
                } else {
                    failCounts++;
                }
            }

            bacthAddResonseEntity.setStatus("Y");
            bacthAddResonseEntity.failCounts = failCounts;
            bacthAddResonseEntity.succeedCounts = succeedCounts;
            return gson.toJson(bacthAddResonseEntity);
        } catch (Exception e) {
            e.printStackTrace();
            bacthAddResonseEntity.setStatus("N");
            // Any exception reports the customers already created earlier in the loop as
            // succeeded and every other person as failed. For example, 10 people with 3 phone
            // clashes report 7 succeeded and 3 failed. An exception after 4 creations reports 4
            // succeeded and 6 failed.
            bacthAddResonseEntity.failCounts = totalCounts - succeedCounts;
            bacthAddResonseEntity.succeedCounts = succeedCounts;
            return gson.toJson(bacthAddResonseEntity);
        }
    }
}

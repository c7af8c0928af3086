/*
 * Full customer profile sent back to the client: category list, avatar, name, phone, ada,
 * preferred flag, remark, and one list per profile section, where each list item is a subtype of
 * the shared form-entry shape. It matches CustomerRequestEntity field for field except customerId.
 * Here the fields are private behind getters and setters, and categories use CustomerCategoryInfo
 * instead of InsertCategoryEntity.
 */
package com.bravimex.hub.crm.phone.entity.response;

import com.bravimex.hub.crm.phone.entity.request.CustomerTagEntity;

import java.util.List;

public class CustomerDetailResponseEntity {
    private List<CustomerCategoryInfo> customerCategory; //客户分类。非必要字段
    private String avatarPath; //头像
    private String name;
    private String phoneNum;
    private String ada;
    /**
     * An int here, while CustomerEntity keeps isPreferred as a boolean; when copying between them,
     * 1 maps to true and 0 to false.
     */
    private int isPreferred;//是否优先（推荐）客户。非必要字段。默认为0，为 1的时候是优先客户
    /**
     * The remark is a single entry, not a list like the other profile sections.
     */
    private CustomerRemarkInfo remark;//备注：文字域。非必要字段
    private List<CustomerFamilyInfo> familyInfoList;//家庭信息列表；可选字段
    private List<CustomerContactInfo> contactInfoList;//联系方式列表；可选字段
    private List<CustomerLikesTagInfo> likesTagList;//喜好列表；可选字段
    private List<CustomerBasicInfo> basicInfoList;//基本信息列表；可选字段
    private List<CustomerDisLikeTagInfo> dislikeTagList;//不喜欢列表；可选字段
    private List<CustomerInterestInfo> interestInfoList;//兴趣列表；可选字段
    /**
     * tagList reuses the request-side CustomerTagEntity type, so this response class imports from
     * the request package.
     */
    private List<CustomerTagEntity> tagList;//系统标签列表


    /**
     * The category accessors are named CustomerCategoryInfo rather than after the field
     * customerCategory; they store and return the list reference as given.
     */
    public void setCustomerCategoryInfo(List<CustomerCategoryInfo> customerCategory) {
        this.customerCategory = customerCategory;
    }

    public List<CustomerCategoryInfo> getCustomerCategoryInfo() {
        return customerCategory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public int getIsPreferred() {
        return isPreferred;
    }

    public void setIsPreferred(int isPreferred) {
        this.isPreferred = isPreferred;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public CustomerRemarkInfo getRemark() {
        return remark;
    }

    public void setRemark(CustomerRemarkInfo remark) {
        this.remark = remark;
    }

    /**
     * Each list getter returns the stored reference, so a caller that edits the returned list
     * changes this object's contents.
     */
    public List<CustomerFamilyInfo> getFamilyInfoList() {
        return familyInfoList;
    }

    public void setFamilyInfoList(List<CustomerFamilyInfo> familyInfoList) {
        this.familyInfoList = familyInfoList;
    }

    public List<CustomerContactInfo> getContactInfoList() {
        return contactInfoList;
    }

    public void setContactInfoList(List<CustomerContactInfo> contactInfoList) {
        this.contactInfoList = contactInfoList;
    }

    public List<CustomerLikesTagInfo> getLikesTagList() {
        return likesTagList;
    }

    public void setLikesTagList(List<CustomerLikesTagInfo> likesTagList) {
        this.likesTagList = likesTagList;
    }

    public List<CustomerBasicInfo> getBasicInfoList() {
        return basicInfoList;
    }

    public void setBasicInfoList(List<CustomerBasicInfo> basicInfoList) {
        this.basicInfoList = basicInfoList;
    }

    public List<CustomerDisLikeTagInfo> getDislikeTagList() {
        return dislikeTagList;
    }

    public void setDislikeTagList(List<CustomerDisLikeTagInfo> dislikeTagList) {
        this.dislikeTagList = dislikeTagList;
    }

    public List<CustomerInterestInfo> getInterestInfoList() {
        return interestInfoList;
    }

    public void setInterestInfoList(List<CustomerInterestInfo> interestInfoList) {
        this.interestInfoList = interestInfoList;
    }

    public List<CustomerTagEntity> getTagList() {
        return tagList;
    }

    public void setTagList(List<CustomerTagEntity> tagList) {
        this.tagList = tagList;
    }
}

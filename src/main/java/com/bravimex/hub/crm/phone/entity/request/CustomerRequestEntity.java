/*
 * Request body for creating or editing a customer: a name, optional phone and ada, and optional
 * lists of form-style entries for each section of the profile. All fields are public with no
 * accessors or checks, so a required field such as name is enforced only by whoever reads this
 * object. Lists that are not sent stay null rather than empty.
 */
package com.bravimex.hub.crm.phone.entity.request;

import com.bravimex.hub.crm.phone.entity.response.CustomerBasicInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerContactInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerDisLikeTagInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerFamilyInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerInterestInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerLikesTagInfo;
import com.bravimex.hub.crm.phone.entity.response.CustomerRemarkInfo;

import java.util.List;

public class CustomerRequestEntity {
    public String name; //客户名称 (必须）
    public String phoneNum; //手机号：非必须
    public String ada; //经销商号。非必要参数
    /**
     * Each category uses the shared form-entry shape, so it carries id, key, value, type, order,
     * status and system flag.
     */
    public List<InsertCategoryEntity> customerCategory; //客户分类。非必要字段

    public String avatarPath; //客户头像：图片资源.
    public int isPreferred;//是否优先（推荐）客户。非必要字段。默认为0，为 1的时候是优先客户
    public CustomerRemarkInfo remark;//备注：文字域。非必要字段
    public List<CustomerFamilyInfo> familyInfoList;//家庭信息列表；可选字段
    public List<CustomerContactInfo> contactInfoList;//联系方式列表；可选字段
    public List<CustomerLikesTagInfo> likesTagList;//喜好列表；可选字段
    public List<CustomerBasicInfo> basicInfoList;//基本信息列表；可选字段
    public List<CustomerDisLikeTagInfo> dislikeTagList;//不喜欢列表；可选字段
    public List<CustomerInterestInfo> interestInfoList;//兴趣列表；可选字段
    /**
     * Tags use the same form-entry shape as the other lists.
     */
    public List<CustomerTagEntity> tagList;//系统标签列表
    public String customerId; //客户ID

}

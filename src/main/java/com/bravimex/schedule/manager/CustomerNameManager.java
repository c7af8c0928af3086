/*
 * Wraps customer lookups from MstbCrmCustomerInfoBusiness for the schedule module.
 * findAllCustomerNames reads the current ada's customers and maps each one to a ContactEntity that
 * carries only the name, ada and businessId. getCustomerBusinessIdByAda resolves a businessId from
 * an ada, and isCustomerExist checks a businessId within the current ada. Lookups take the context
 * and ada from ShellSDK, except where the caller supplies them.
 */
package com.bravimex.schedule.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.schedule.entity.ContactEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取客户列表名字 管理类
 */
public class CustomerNameManager extends BaseComponent {

    /**
     * This field is replaced on each findAllCustomerNames call, and that same list is what the
     * call returns.
     */
    private List<ContactEntity> contactEntities;

    /**
     * 查询所有的客户姓名列表
     */
    public List<ContactEntity> findAllCustomerNames(Context context) {
        // A new list on every call keeps results from earlier calls from piling up. When there are
        // no rows, the method returns an empty list rather than null.
        contactEntities = new ArrayList<>();
        List<MstbCrmCustomerInfoDto> mstbCrmCustomerInfoList = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(
                context, ShellSDK.getInstance().getCurrentAda(), null);
        if (null != mstbCrmCustomerInfoList && mstbCrmCustomerInfoList.size() > 0) {
            for (int i = 0; i < mstbCrmCustomerInfoList.size(); i++) {
                MstbCrmCustomerInfoDto customerInfo = mstbCrmCustomerInfoList.get(i);
                // Null entries in the source list are skipped, so the result can be shorter than
                // the query result.
                if (customerInfo != null) {
                    ContactEntity contactEntity = new ContactEntity();
                    contactEntity.setName(customerInfo.getName());
                    contactEntity.setAda(customerInfo.getAda());
                    contactEntity.setBusinessId(customerInfo.getBusinessId());
                    contactEntities.add(contactEntity);
                }
            }
        }
        return contactEntities;
    }

    /**
     * 查询客户businessId
     */
    public String getCustomerBusinessIdByAda(String ada) {
        // This uses the SDK's current context, not a context from the caller.
        Context context = ShellSDK.getInstance().getCurrentContext();
        List<MstbCrmCustomerInfo> customers = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoByAda(context, ada);
        if (customers != null && customers.size() > 0) {
            // When several customers share the ada, only the first one's businessId is returned.
            return customers.get(0).getBusinessId();
        }
        // An empty string, not null, signals that no customer was found.
        return "";
    }

    /**
     * 校验被关联客户是否存在
     */
    public static boolean isCustomerExist(String customerId) {
        // A null or empty id returns false without querying.
        if (TextUtils.isEmpty(customerId)) {
            return false;
        }

        ShellSDK shellSDK = ShellSDK.getInstance();
        // The lookup is limited to the current ada, so a businessId that belongs to another ada
        // counts as not existing.
        MstbCrmCustomerInfo customerInfo = MstbCrmCustomerInfoBusiness.getByBusinessId(shellSDK.getCurrentContext(),
                shellSDK.getCurrentAda(), customerId);
        if (customerInfo != null) {
            return true;
        }

        return false;
    }
}

package com.bravimex.hub.crm.iteration.business;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.entity.DynamicFieldChild;
import com.bravimex.hub.crm.iteration.entity.DynamicFieldConfig;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.http.response.InitConfigResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The "other info" fields the saved init config offers, as empty field rows.
 */
public class InitConfigBusiness {

    public static List<MstbCrmCustomerField> getAllOfMstbCrmCustomerField(Context context) {
        List<MstbCrmCustomerField> list = new ArrayList<>();
        String responseStr = SharePrefHelper.getConfigInfo(context);
        if (TextUtils.isEmpty(responseStr)) {
            return list;
        }
        InitConfigResponse response = (InitConfigResponse) NYGsonParser.json2Object(responseStr, new TypeToken<InitConfigResponse>() {
        }.getType());
        if (response == null || response.customerField == null) {
            return list;
        }
        int index = 0;
        for (DynamicFieldConfig config : response.customerField) {
            if (config.group == null) {
                continue;
            }
            for (DynamicFieldChild child : config.group) {
                MstbCrmCustomerField field = new MstbCrmCustomerField();
                field.fieldId = child.fieldId;
                field.fieldName = child.name;
                field.fieldContent = "";
                field.type = child.type;
                field.fieldIndex = index++;
                list.add(field);
            }
        }
        return list;
    }
}

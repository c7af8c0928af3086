package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPc;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The preferential customers kept on this device for the current owner.
 */
public class MstbCrmPcBusiness {

    /** How many of them the owner has not looked at yet. */
    @SuppressWarnings("unchecked")
    public static int getByIsRead(Context context) {
        Map<String, Object> values = new HashMap<>();
        values.put("ownerada", ShellSDK.getInstance().getCurrentAda());
        values.put("isRead", 0);
        return new CrmDao<MstbCrmPc>(context, MstbCrmPc.class).queryForFieldValues(values).size();
    }

    @SuppressWarnings("unchecked")
    public static List<MstbCrmPc> queryForAll(Context context) {
        return new CrmDao<MstbCrmPc>(context, MstbCrmPc.class).queryForEqBy("ownerada", ShellSDK.getInstance().getCurrentAda());
    }
}

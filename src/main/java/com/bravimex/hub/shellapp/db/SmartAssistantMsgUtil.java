package com.bravimex.hub.shellapp.db;

import com.activeandroid.query.Select;
import com.bravimex.hub.shellapp.model.SmartAssistantMsg;
import com.bravimex.hub.shellsdk.ShellSDK;

/**
 * Smart-assistant messages the user closed (table smart_delete_msg): they are not shown again.
 */
public class SmartAssistantMsgUtil {

    public static boolean isExist(long msgId) {
        return !new Select().from(SmartAssistantMsg.class).where("msgId=?", msgId).execute().isEmpty();
    }

    public static void cancel(long msgId) {
        if (isExist(msgId)) {
            return;
        }
        SmartAssistantMsg msg = new SmartAssistantMsg();
        msg.userId = ShellSDK.getInstance().getCurrentAda();
        msg.msgId = msgId;
        msg.save();
    }
}

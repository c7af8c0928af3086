/*
 * Holds a one-off data fix for customer records that runs against the upgrading SQLiteDatabase. It
 * loads every customer through MstbCrmCustomerInfoDao, replaces null extension fields with
 * defaults and saves each row, inside a transaction opened on the db passed in.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;

import java.util.List;

public class DbUpdateHelper {
    /**
     * Gives null extension fields a default on every customer record whose status is not 3: 0 for
     * numbers, an empty string for text, and writes the record back.
     */
    public static void updateOfVersionBelowSix(Context ctx, SQLiteDatabase db){
        //小于6版本需要更新客户本地数据
        MstbCrmCustomerInfoDao dao = new MstbCrmCustomerInfoDao(ctx);
        // Loads every row for all accounts, before the transaction starts.
        List<MstbCrmCustomerInfo> list = dao.queryForAll();
        try {
            // If any step below throws, the catch prints it and endTransaction in finally runs
            // without setTransactionSuccessful, so the transaction on db is rolled back.
            db.beginTransaction();
            //为空的扩展字段设置默认值
            if(list != null && list.size() > 0) {
                for (MstbCrmCustomerInfo crm : list) {
                    //status 3的删除数据不更新
                    if (crm.status != 3) {
                        if (crm.channel == null) {
                            crm.channel = 0;
                        }
                        if (crm.authExpireDate == null) {
                            crm.authExpireDate = "";
                        }
                        if (crm.authExpireDate == null) {
                            crm.authExpireDate = "";
                        }
                        if (crm.amplusPoint == null) {
                            crm.amplusPoint = 0;
                        }
                        if (crm.amplusPointExpireDate == null) {
                            crm.amplusPointExpireDate = "";
                        }
                        if (crm.amplusPointType == null) {
                            crm.amplusPointType = 0;
                        }
                        if (crm.ecardSyncTime == null) {
                            crm.ecardSyncTime = "";
                        }
                        if (crm.isAuthAmplus == null) {
                            crm.isAuthAmplus = 0;
                        }
                        if (crm.syncFromEcard == null) {
                            crm.syncFromEcard = 0;
                        }
                        // Saved through the ORMLite Dao rather than through the db handle
                        // directly.
                        dao.updateT(crm);
                    }
                }
                // Reached only when the list was non-empty and no update threw; an empty table
                // ends the transaction with nothing marked successful.
                db.setTransactionSuccessful();
            }
        } catch (Exception e){
          e.printStackTrace();
        }finally {
            db.endTransaction();
        }
    }
}

/*
 * Base data-access class whose constructor opens the shared ORM helper and its writable
 * SQLiteDatabase, so subclasses issue raw inserts, updates and deletes on db. Its one operation
 * marks a CRM customer, found by ownerada and businessId, as status 2 and stores the change.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.OrmDatabaseHelper;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;

public class Dao {
	public OrmDatabaseHelper helper;
	public SQLiteDatabase db;
	public Context context;

	public Dao(Context context) {
		helper = OrmDatabaseHelper.getHelper(context);
		db = helper.getWritableDatabase();
        this.context = context;
	}
	
    /**
     * 更新CRM顾客的状态
     * 1.把CRM顾客的状态设置为status:2；
     * 2.更新md5；
     * 3.更新updatetime的值；
     * @param ownerada
     * @param businessId
     */
    public boolean updateMstbCrmCustomerInfoOfStatus2(String ownerada,String businessId) {
    	boolean bSuccess = false;
        //[2]初始化数据库操作
        MstbCrmCustomerInfoDao mMstbCrmCustomerInfoDao = new MstbCrmCustomerInfoDao(context);
        //[3]更新CRM顾客的状态
        MstbCrmCustomerInfo suc = mMstbCrmCustomerInfoDao.getByBusinessId(ownerada,businessId);
        if(suc != null) {
            suc.status = 2;
            suc.updateTime = DateUtil.formatCurrentDate();
            suc.md5 = suc.createMd5();
            // Returns true only when the customer was found and the update touched at least one
            // row; a missing customer writes nothing and returns false. The md5 is recomputed
            // after status and updateTime are set, so it covers the new values.
            int rt = db.update("MSTB_CRM_CUSTOMER_INFO",suc.getContentValues(true),"ownerada = ? and businessId = ?", new String[]{ownerada,suc.businessId});
            if(rt > 0) {
                bSuccess = true;
            }
        }
        return bSuccess;
    }
}

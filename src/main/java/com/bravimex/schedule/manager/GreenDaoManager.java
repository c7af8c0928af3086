package com.bravimex.schedule.manager;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.dao.DaoMaster;
import com.bravimex.schedule.dao.DaoSession;

/**
 * Holds the one greenDAO session of the schedule database. It is opened on first use with the
 * shell's current context; managers on pool threads and receivers share it.
 */
public class GreenDaoManager {

    private static final String DB_NAME = "schedule.db";
    private static GreenDaoManager instance;
    private DaoSession mDaoSession;

    private GreenDaoManager() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                ShellSDK.getInstance().getCurrentContext().getApplicationContext(), DB_NAME, null);
        mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized GreenDaoManager getInstance() {
        if (instance == null) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }
}

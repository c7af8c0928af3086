package com.bravimex.schedule.dao;

import android.database.sqlite.SQLiteDatabase;

import com.bravimex.schedule.entity.FinishedScheduleEntity;
import com.bravimex.schedule.entity.LocalEntity;
import com.bravimex.schedule.entity.Md5Entity;
import com.bravimex.schedule.entity.ScheduleEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig scheduleDaoConfig;
    private final DaoConfig finishedScheduleDaoConfig;
    private final DaoConfig mD5DaoConfig;
    private final DaoConfig localDaoConfig;

    private final ScheduleDao scheduleDao;
    private final FinishedScheduleDao finishedScheduleDao;
    private final MD5Dao mD5Dao;
    private final LocalDao localDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        scheduleDaoConfig = daoConfigMap.get(ScheduleDao.class).clone();
        scheduleDaoConfig.initIdentityScope(type);

        finishedScheduleDaoConfig = daoConfigMap.get(FinishedScheduleDao.class).clone();
        finishedScheduleDaoConfig.initIdentityScope(type);

        mD5DaoConfig = daoConfigMap.get(MD5Dao.class).clone();
        mD5DaoConfig.initIdentityScope(type);

        localDaoConfig = daoConfigMap.get(LocalDao.class).clone();
        localDaoConfig.initIdentityScope(type);

        scheduleDao = new ScheduleDao(scheduleDaoConfig, this);
        finishedScheduleDao = new FinishedScheduleDao(finishedScheduleDaoConfig, this);
        mD5Dao = new MD5Dao(mD5DaoConfig, this);
        localDao = new LocalDao(localDaoConfig, this);

        registerDao(ScheduleEntity.class, scheduleDao);
        registerDao(FinishedScheduleEntity.class, finishedScheduleDao);
        registerDao(Md5Entity.class, mD5Dao);
        registerDao(LocalEntity.class, localDao);
    }
    
    public void clear() {
        scheduleDaoConfig.getIdentityScope().clear();
        finishedScheduleDaoConfig.getIdentityScope().clear();
        mD5DaoConfig.getIdentityScope().clear();
        localDaoConfig.getIdentityScope().clear();
    }

    public ScheduleDao getScheduleDao() {
        return scheduleDao;
    }

    public FinishedScheduleDao getFinishedScheduleDao() {
        return finishedScheduleDao;
    }

    public MD5Dao getMD5Dao() {
        return mD5Dao;
    }

    public LocalDao getLocalDao() {
        return localDao;
    }

}

/*
 * Stores and reads finished-schedule records through DAOs from the shared GreenDaoManager session.
 * insert and update write the record, then find the matching schedule by the part of the
 * businessId after its first underscore. If the schedule has no remind time, they fill one in from
 * ShowViewTextUtil, then pass the schedule to NotificationEventManager. Each query method clears
 * the session after reading. copySchedule builds a finished record from a schedule, field by
 * field.
 */
package com.bravimex.schedule.manager;

import com.bravimex.schedule.dao.DaoSession;
import com.bravimex.schedule.dao.FinishedScheduleDao;
import com.bravimex.schedule.dao.MD5Dao;
import com.bravimex.schedule.entity.FinishedScheduleEntity;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.message.NotificationEventManager;
import com.bravimex.schedule.utils.ShowViewTextUtil;

import java.util.List;

/**
 * 完成日程表操作类
 */
public class FinishedScheduleManager {
    /**
     * 定义数据库操作的实体对象
     */
    private FinishedScheduleDao finishedScheduleDao;
    /**
     * Every instance takes the session from the GreenDaoManager singleton, and the MD5 DAO and the
     * finished-schedule DAO both come from it.
     */
    private DaoSession daoSession;
    private MD5Dao md5Dao;
    public FinishedScheduleManager() {
        daoSession = GreenDaoManager.getInstance().getSession();
        finishedScheduleDao = daoSession.getFinishedScheduleDao();
        md5Dao = daoSession.getMD5Dao();
    }

    /**
     * @param finishedScheduleEntity 完成日程的对象
     *                               日程完成时添加数据
     */
    public void insert(FinishedScheduleEntity finishedScheduleEntity) {
        // The push flag is set to "Y" before create, so the stored row carries it.
        finishedScheduleEntity.setIsNeedPush("Y");
        finishedScheduleDao.create(finishedScheduleEntity);
        ScheduleManager manager = new ScheduleManager();
        String businessId = finishedScheduleEntity.getBusinessId();
        // Everything up to and including the first underscore is dropped, so "X_abc" looks up
        // "abc". Without an underscore, indexOf gives -1, the substring starts at 0, and the whole
        // id is used. A null businessId throws here.
        ScheduleEntity entity = manager.findScheduleByBusinessId(businessId.substring(businessId.indexOf("_") + 1));
        if (entity != null) {
            // The remind time is derived from the schedule and set on the in-memory entity only.
            // No save follows in this method.
            if (entity.getRemindTime() == null) {
                entity.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(entity));
            }
            // A notification is sent only when a matching schedule exists.
            NotificationEventManager.getInstance().notifyEvent(entity);
        }
    }

    /**
     * @param businessId 日程表实体Id
     *                   刪除日程同时，数据库中的完成日程表也跟着删除数据
     */
    public boolean delete(String businessId) {
        // The MD5 record for the id is removed before the finished rows. The method returns true
        // whatever the DAO calls do, unless one of them throws.
        md5Dao.deleteMd5ByBusinessId(businessId);
        finishedScheduleDao.deleteFinishScheduler(businessId);
        return true;
    }

    /**
     * @param finishedScheduleEntity 完成日程的实体对象
     * @return 更新操作成功标识
     */
    public boolean update(FinishedScheduleEntity finishedScheduleEntity) {
        // The row is written and the schedule is resolved using the same underscore rule as
        // insert. The remind time is then filled and a notification sent, as in insert.
        ScheduleEntity scheduleEntity = updateFinishScheduleData(finishedScheduleEntity);
        if (scheduleEntity != null) {
            if (scheduleEntity.getRemindTime() == null) {
                scheduleEntity.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(scheduleEntity));
            }
            NotificationEventManager.getInstance().notifyEvent(scheduleEntity);
        }
        // This returns true even when no matching schedule was found.
        return true;
    }

    /**
     * @param finishedScheduleEntity 完成日程实体对象
     *                               更新完成日程表
     */
    private ScheduleEntity updateFinishScheduleData(FinishedScheduleEntity finishedScheduleEntity) {
        finishedScheduleDao.updateFinishedScheduleEntity(finishedScheduleEntity);
        ScheduleManager manager = new ScheduleManager();
        String businessId = finishedScheduleEntity.getBusinessId();
        // The result is null when no schedule matches the stripped id.
        return manager.findScheduleByBusinessId(businessId.substring(businessId.indexOf("_") + 1));
    }

    public List<FinishedScheduleEntity> findAll() {
        List<FinishedScheduleEntity> result = finishedScheduleDao.findAll();
        // Clearing the session drops its cached entities, so later reads load from the database
        // instead of returning cached objects.
        daoSession.clear();
        return result;
    }

    public List<FinishedScheduleEntity> findUnSyncFinishScheduleList() {
        List<FinishedScheduleEntity> result = finishedScheduleDao.findUnSyncFinishScheduleList();
        daoSession.clear();
        return result;
    }

    public List<FinishedScheduleEntity> findSchedulesByBusinessId(String businessId) {
        List<FinishedScheduleEntity> result = finishedScheduleDao.findSchedulesByBusinessId(businessId);
        daoSession.clear();
        return result;
    }

    public FinishedScheduleEntity findFinishSCByBusinessId(String businessId) {
        FinishedScheduleEntity result = finishedScheduleDao.findFinishSCByBusinessId(businessId);
        daoSession.clear();
        return result;
    }

    public FinishedScheduleEntity findFinishSCByPushId(int pushId) {
        FinishedScheduleEntity result = finishedScheduleDao.findFinishSCByPushId(pushId);
        daoSession.clear();
        return result;
    }

    /**
     * @param scheduleEntity 被复制的日程对象
     * @return 完成日程类
     */

    public FinishedScheduleEntity copySchedule(ScheduleEntity scheduleEntity) {
        // Each listed field is copied from the schedule. The same references are passed through
        // the getters and setters shown.
        FinishedScheduleEntity finishedScheduleEntity = new FinishedScheduleEntity();
        finishedScheduleEntity.setBusinessId(scheduleEntity.getBusinessId());
        finishedScheduleEntity.setAda(scheduleEntity.getAda());
        finishedScheduleEntity.setaHead(scheduleEntity.getaHead());
        finishedScheduleEntity.setCreateTime(scheduleEntity.getCreateTime());
        finishedScheduleEntity.setCustomers(scheduleEntity.getCustomers());
        finishedScheduleEntity.setEndRepeatTime(scheduleEntity.getEndRepeatTime());
        finishedScheduleEntity.setEndTime(scheduleEntity.getEndTime());
        finishedScheduleEntity.setStartTime(scheduleEntity.getStartTime());
        finishedScheduleEntity.setUpdateTime(scheduleEntity.getUpdateTime());
        finishedScheduleEntity.setIsRelevanceAda(scheduleEntity.getIsRelevanceAda());
        finishedScheduleEntity.setMemo(scheduleEntity.getMemo());
        finishedScheduleEntity.setRepeat(scheduleEntity.getRepeat());
        finishedScheduleEntity.setTitle(scheduleEntity.getTitle());
        finishedScheduleEntity.setRemindTime(scheduleEntity.getRemindTime());
        finishedScheduleEntity.setOpType(scheduleEntity.getOpType());
        finishedScheduleEntity.setScheduleType(scheduleEntity.getScheduleType());
        finishedScheduleEntity.setMd5(scheduleEntity.getMd5());
        finishedScheduleEntity.setIsFinish(scheduleEntity.getIsFinish());
        // If reading the push id throws, the copy gets a null push id instead of failing.
        try {
            finishedScheduleEntity.setPushId(scheduleEntity.getPushId());
        } catch (Exception e) {
            finishedScheduleEntity.setPushId(null);
        }
        return finishedScheduleEntity;
    }

    public boolean updateOptype(FinishedScheduleEntity finishedScheduleEntity) {
        // The DAO's result is returned unchanged.
        return finishedScheduleDao.updateOptype(finishedScheduleEntity);
    }
}

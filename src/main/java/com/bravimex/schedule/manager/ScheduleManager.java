/*
 * Local store and lifecycle for schedules, wrapping the greenDAO ScheduleDao. Create and update
 * paths mark the row for pushing (isNeedPush Y) and register a notification through
 * NotificationEventManager, filling an empty remindTime from the lead-time code first. Deletion is
 * soft: the row is marked D, its md5 is recomputed from toScheduleJson and saved to the md5 table,
 * its local cache is dropped and its notification cancelled. Each find method here clears the DAO
 * session after its query, so returned entities are detached and the next read comes from the
 * database.
 */
package com.bravimex.schedule.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.schedule.dao.DaoSession;
import com.bravimex.schedule.dao.ScheduleDao;
import com.bravimex.schedule.entity.FinishedScheduleEntity;
import com.bravimex.schedule.entity.Md5Entity;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.message.NotificationEventManager;
import com.bravimex.schedule.utils.DateUtils;
import com.bravimex.schedule.utils.MD5Utils;
import com.bravimex.schedule.utils.ShowViewTextUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ScheduleManager extends BaseComponent{

    private static final String TAG = ScheduleManager.class.getSimpleName();

    private Context mContext;
    private DaoSession daoSession;
    private ScheduleDao scheduleDao;
    private MD5Manager md5Manager;

    /**
     * The context, DAO session and md5 manager are taken once at construction, so GreenDaoManager
     * must already hold a session when a ScheduleManager is created.
     */
    public ScheduleManager() {
        this.mContext = ShellSDK.getInstance().getCurrentContext();
        this.daoSession = GreenDaoManager.getInstance().getSession();
        this.scheduleDao = daoSession.getScheduleDao();
        this.md5Manager = new MD5Manager();
    }

    /**
     * Saves a new schedule as pending push, then reads it back by business id so the notification
     * is registered on the stored row. The result is true whenever no exception is thrown.
     */
    public boolean create(ScheduleEntity scheduleEntity) {
        scheduleEntity.setIsNeedPush("Y");
        scheduleDao.insert(scheduleEntity);

        ScheduleEntity scheduleEntity1 = findScheduleByBusinessId(scheduleEntity.getBusinessId());
        if(scheduleEntity1.getRemindTime() == null){
            scheduleEntity1.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(scheduleEntity1));
        }
        NotificationEventManager.getInstance().notifyEvent(scheduleEntity1);

        return true;
    }

    public void batchInsertOrUpdate(List<ScheduleEntity> scheduleEntities) {
        scheduleDao.batchInsertOrUpdate(scheduleEntities);
    }

    public void delete(ScheduleEntity scheduleEntity) {
        String businessId = scheduleEntity.getBusinessId();
        // A business id starting with F marks a finished copy whose original id follows the first
        // underscore; for example, F_1001 refers to 1001. Both the finished record and the
        // original schedule are removed, while other ids go straight to deleteSchedule. An empty
        // business id throws at charAt.
        boolean isFinished = TextUtils.equals("F", String.valueOf(businessId.charAt(0)));
        //已完成的日程
        if(isFinished){
            String oldBusinessId = businessId.substring(businessId.indexOf("_") + 1);
            new FinishedScheduleManager().delete(businessId);
            ScheduleEntity schedule = findScheduleByBusinessId(oldBusinessId);
            deleteSchedule(schedule);
        }else {
            deleteSchedule(scheduleEntity);
        }

    }

    /**
     * step 1: 标记为删除状态，不删除
     * step 2: 更新原来的md5逻辑
     * step 3: 删除本地封存的缓存
     * step 4: 取消相应的闹钟通知
     */
    private void deleteSchedule(ScheduleEntity scheduleEntity) {
        MD5Manager md5Manager = new MD5Manager();
        LocalManager localManager = new LocalManager();

        String businessId = scheduleEntity.getBusinessId();
        scheduleEntity.setOpType("D");
        scheduleEntity.setUpdateTime(new Date());
        // md5 is cleared before hashing because toScheduleJson includes it when present, so the
        // new hash covers the row without its old digest.
        scheduleEntity.setMd5(null);
        scheduleEntity.setIsNeedPush(null);


        // Without an existing md5 record, a new one is seeded from the schedule's type, ada and
        // business id; either way its opTime takes the fresh update time.
        Md5Entity md5Entity = md5Manager.findMd5(businessId);
        if (md5Entity == null) {
            md5Entity = new Md5Entity();
            md5Entity.setBusinessType(scheduleEntity.getScheduleType());
            md5Entity.setAda(scheduleEntity.getAda());
            md5Entity.setBusinessId(scheduleEntity.getBusinessId());
        }
        md5Entity.setOpTime(scheduleEntity.getUpdateTime());

        // If building the JSON or hashing fails, the stack trace is printed and both entities keep
        // a null md5, but the saves below still run.
        try {
            String json = toScheduleJson(scheduleEntity);
            String md5 = MD5Utils.generateMD5(json);

            md5Entity.setMd5(md5);
            scheduleEntity.setMd5(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // updateScheduleData sets isNeedPush back to Y before saving, so the soft-deleted row is
        // picked up for push. The notification is cancelled only after the row, the md5 record and
        // the cache are handled.
        updateScheduleData(scheduleEntity);
        md5Manager.update(md5Entity);
        localManager.deleteCacheByBusinessId(businessId);

        NotificationEventManager.getInstance().cancelEventNotification(scheduleEntity);
    }

    /**
     * Removes the row outright, unlike delete, and cancels its notification whatever the DAO
     * reports; that DAO result is what gets returned.
     */
    public boolean deleteScheduleByBusinessId(ScheduleEntity scheduleEntity) {
        boolean status = scheduleDao.deleteScheduleByBusinessId(scheduleEntity.getBusinessId());
        NotificationEventManager.getInstance().cancelEventNotification(scheduleEntity);
        return status;
    }

    public boolean updateScheduleOpType(ScheduleEntity scheduleEntity) {
        boolean flag = scheduleDao.updateScheduleOpType(scheduleEntity);
        Log.d(TAG, "updateScheduleOpType: "+scheduleEntity);
        return flag;
    }

    /**
     * Looks the schedule up by primary key and registers its notification again with the given
     * time; a null time is replaced by the lead-time value. The time goes only to the notification
     * and is not saved by this method. An unknown id registers nothing, and true is returned
     * whenever nothing throws.
     */
    public boolean updateRemindTime(Date remindTime, int id) {
        ScheduleEntity scheduleEntity = scheduleDao.findScheduleById(id);
        if (scheduleEntity != null) {
            scheduleEntity.setRemindTime(remindTime);
        }

        Log.d(TAG, "updateRemindTime remindTime 重新注册提醒： "+scheduleEntity);
        if (scheduleEntity != null) {
            if(scheduleEntity.getRemindTime() == null){
                scheduleEntity.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(scheduleEntity));
            }
            NotificationEventManager.getInstance().notifyEvent(scheduleEntity);
        }
        return true;
    }


    /**
     * The md5 record is saved alongside the schedule. The earlier notification is cancelled before
     * the new one is registered, so the alarm for this schedule is set afresh.
     */
    public boolean update(ScheduleEntity scheduleEntity, Md5Entity md5Entity) {
        scheduleEntity.setIsNeedPush("Y");
        scheduleDao.update(scheduleEntity);
        md5Manager.update(md5Entity);

        if(scheduleEntity.getRemindTime() == null){
            scheduleEntity.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(scheduleEntity));
        }

        NotificationEventManager notificationEventManager = NotificationEventManager.getInstance();
        notificationEventManager.cancelEventNotification(scheduleEntity);
        notificationEventManager.notifyEvent(scheduleEntity);

        return true;
    }

    /**
     * Same reminder handling as the two-argument form, but it saves through updateScheduleData and
     * leaves the md5 table untouched.
     */
    public boolean update(ScheduleEntity scheduleEntity) {
        updateScheduleData(scheduleEntity);
        if(scheduleEntity.getRemindTime() == null){
            scheduleEntity.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(scheduleEntity));
        }

        NotificationEventManager.getInstance().cancelEventNotification(scheduleEntity);
        NotificationEventManager.getInstance().notifyEvent(scheduleEntity);
        return true;
    }

    /**
     * Every write through here marks the row as needing a push.
     */
    public void updateScheduleData(ScheduleEntity scheduleEntity) {
        scheduleEntity.setIsNeedPush("Y");
        scheduleDao.updateEntity(scheduleEntity);
    }

    /**
     * Clearing the session after the query detaches the results from greenDAO's identity scope, so
     * later queries build fresh objects instead of returning cached ones.
     */
    public List<ScheduleEntity> findAll() {
        List<ScheduleEntity> scheduleEntities = scheduleDao.findAll();
        daoSession.clear();
        return scheduleEntities;
    }

    public List<ScheduleEntity> findNeedPushList() {
        List<ScheduleEntity> needPushList = scheduleDao.findNeedPushList();
        daoSession.clear();
        return needPushList;
    }

    public List<ScheduleEntity> findNeedNoticeList() {
        List<ScheduleEntity> needNoticeList = scheduleDao.findNeedNoticeList();
        daoSession.clear();
        return needNoticeList;
    }

    /**
     * Returns null when no row matches, and isExist relies on that.
     */
    public ScheduleEntity findScheduleByBusinessId(String businessId) {
        ScheduleEntity scheduleEntity = scheduleDao.findScheduleByBusinessId(businessId);
        daoSession.clear();
        return scheduleEntity;
    }

    public boolean isExist(String businessId) {
        ScheduleEntity scheduleEntity = findScheduleByBusinessId(businessId);
        return scheduleEntity != null;
    }

    /**
     * Accepts a comma-separated id list; for example, a,b queries both ids in one DAO call.
     */
    public List<ScheduleEntity> findSchedulesByBusinessId(String businessId) {
        String[] businessIds = businessId.split(",");
        List<ScheduleEntity> scheduleEntities = scheduleDao.findSchedulesByBusinessId(businessIds);
        daoSession.clear();
        return scheduleEntities;
    }

    public List<ScheduleEntity> findUnSyncScheduleList() {
        List<ScheduleEntity> needPushList = scheduleDao.findUnSyncScheduleList();
        daoSession.clear();
        return needPushList;
    }

    /**
     * 特定推送的日记
     */
    public ScheduleEntity findSysSchedulerByPushId(int pushId) {
        // The second argument selects the kind of push: S here, P in
        // findPersonSysSchedulerByPushId.
        ScheduleEntity scheduleEntity = scheduleDao.findSysSchedulerByPushId(pushId, "S");
        daoSession.clear();
        return scheduleEntity;
    }

    /**
     * 个人接受的推送日历
     */
    public ScheduleEntity findPersonSysSchedulerByPushId(int pushId) {
        ScheduleEntity scheduleEntity = scheduleDao.findSysSchedulerByPushId(pushId, "P");
        daoSession.clear();
        return scheduleEntity;
    }

    /**
     * Builds a new ScheduleEntity from a finished one, field by field. The primary key and
     * isNeedPush are not copied, so the result is not bound to an existing row. Any exception
     * while reading pushId leaves it null.
     */
    public ScheduleEntity copyFinishedSchedule(FinishedScheduleEntity finishedScheduleEntity){
        ScheduleEntity scheduleEntity = new ScheduleEntity();
        scheduleEntity.setBusinessId(finishedScheduleEntity.getBusinessId());
        scheduleEntity.setAda(finishedScheduleEntity.getAda());
        scheduleEntity.setaHead(finishedScheduleEntity.getaHead());
        scheduleEntity.setCreateTime(finishedScheduleEntity.getCreateTime());
        scheduleEntity.setCustomers(finishedScheduleEntity.getCustomers());
        scheduleEntity.setEndRepeatTime(finishedScheduleEntity.getEndRepeatTime());
        scheduleEntity.setEndTime(finishedScheduleEntity.getEndTime());
        scheduleEntity.setStartTime(finishedScheduleEntity.getStartTime());
        scheduleEntity.setUpdateTime(finishedScheduleEntity.getUpdateTime());
        scheduleEntity.setIsRelevanceAda(finishedScheduleEntity.getIsRelevanceAda());
        scheduleEntity.setMemo(finishedScheduleEntity.getMemo());
        scheduleEntity.setRepeat(finishedScheduleEntity.getRepeat());
        scheduleEntity.setTitle(finishedScheduleEntity.getTitle());
        scheduleEntity.setRemindTime(finishedScheduleEntity.getRemindTime());
        scheduleEntity.setIsFinish(finishedScheduleEntity.getIsFinish());
        scheduleEntity.setOpType(finishedScheduleEntity.getOpType());
        scheduleEntity.setMd5(finishedScheduleEntity.getMd5());
        scheduleEntity.setScheduleType(finishedScheduleEntity.getScheduleType());

        try {
            scheduleEntity.setPushId(finishedScheduleEntity.getPushId());
        }catch (Exception e){
            scheduleEntity.setPushId(null);
        }
        return scheduleEntity;
    }

    /**
     * java对象转日历Json
     *
     * @param scheduleEntity 日历对象
     * @return 日历的Json
     * @throws JSONException Json异常
     */
    public String toScheduleJson(ScheduleEntity scheduleEntity) throws JSONException{

        // Builds the JSON by hand in a fixed key order, inserting values as they are. The md5
        // computed from it depends on this exact text, so changing keys, order or date format
        // changes every hash. Optional fields are left out when null or empty, and pushId is also
        // left out when 0.
        StringBuilder sb = new StringBuilder();
        sb.append("{\"businessId\":\"" + scheduleEntity.getBusinessId() + "\",");
        if (scheduleEntity.getMd5() != null && !"".equals(scheduleEntity.getMd5())) {
            sb.append("\"md5\":\"" + scheduleEntity.getMd5() + "\",");
        }
        if (scheduleEntity.getRemindTime() != null) {
            sb.append("\"remindTime\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getRemindTime()) + "\",");
        }
        if (scheduleEntity.getEndRepeatTime() != null) {
            sb.append("\"endRepeatTime\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getEndRepeatTime()) + "\",");
        }
        if (scheduleEntity.getCustomers() != null && !"".equals(scheduleEntity.getCustomers())) {
            sb.append("\"customers\":\"" + scheduleEntity.getCustomers() + "\",");
        }
        if (scheduleEntity.getMemo() != null && !"".equals(scheduleEntity.getMemo())) {
            sb.append("\"memo\":\"" + scheduleEntity.getMemo() + "\",");
        }
        if (scheduleEntity.getPushId() != null && scheduleEntity.getPushId() != 0) {
            sb.append("\"pushId\":"+scheduleEntity.getPushId() + ",");
        }
        if (scheduleEntity.getCreateTime() != null) {
            sb.append("\"creatTime\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getCreateTime()) + "\",");
        }
        if (scheduleEntity.getUpdateTime() != null) {
            sb.append("\"updateTime\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getUpdateTime()) + "\",");
        }
        // The fields from here on are always written, and a null title, ahead, repeat or other
        // string value appears as the text null.
        sb.append("\"title\":\"" + scheduleEntity.getTitle() + "\",");
        sb.append("\"startTime\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getStartTime()) + "\",");
        sb.append("\"endTime\":\"" + DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", scheduleEntity.getEndTime()) + "\",");
        sb.append("\"ahead\":\"" + scheduleEntity.getaHead() + "\",");
        sb.append("\"repeat\":\"" + scheduleEntity.getRepeat() + "\",");
        sb.append("\"scheduleType\":\"" + scheduleEntity.getScheduleType() + "\",");
        sb.append("\"isRelevanceAda\":\"" + scheduleEntity.getIsRelevanceAda() + "\",");
        sb.append("\"opType\":\"" + scheduleEntity.getOpType() + "\",");
        sb.append("\"isFinish\":\"" + scheduleEntity.getIsFinish() + "\",");
        sb.append("\"ada\":\"" + scheduleEntity.getAda() + "\"}");

        Log.d(TAG, "toScheduleJson json: "+sb.toString());
        return sb.toString();
    }
}

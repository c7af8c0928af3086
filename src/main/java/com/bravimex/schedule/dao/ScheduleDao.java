package com.bravimex.schedule.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.entity.ScheduleEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;

/** 
 * DAO for table "MSTB_SYNC_SCHEDULE".
 * Every helper query below is limited to rows of the current ADA.
*/
public class ScheduleDao extends AbstractDao<ScheduleEntity, Long> {

    private static final String TAG = "ScheduleDao";
    public static final String TABLENAME = "MSTB_SYNC_SCHEDULE";

    /**
     * Properties of entity ScheduleEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PushId = new Property(1, Integer.class, "pushId", false, "PUSH_ID");
        public final static Property BusinessId = new Property(2, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property Ada = new Property(3, String.class, "ada", false, "ADA");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property StartTime = new Property(5, Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, Date.class, "endTime", false, "END_TIME");
        public final static Property RemindTime = new Property(7, Date.class, "remindTime", false, "REMIND_TIME");
        public final static Property AHead = new Property(8, String.class, "aHead", false, "AHEAD");
        public final static Property Repeat = new Property(9, String.class, "repeat", false, "REPEAT");
        public final static Property EndRepeatTime = new Property(10, Date.class, "endRepeatTime", false, "END_REPEAT_TIME");
        public final static Property Customers = new Property(11, String.class, "customers", false, "CUSTOMERS");
        public final static Property Memo = new Property(12, String.class, "memo", false, "MEMO");
        public final static Property Md5 = new Property(13, String.class, "md5", false, "MD5");
        public final static Property ScheduleType = new Property(14, String.class, "scheduleType", false, "SCHEDULE_TYPE");
        public final static Property Color = new Property(15, String.class, "color", false, "COLOR");
        public final static Property CreateTime = new Property(16, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(17, Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property OpType = new Property(18, String.class, "opType", false, "OP_TYPE");
        public final static Property IsFinish = new Property(19, String.class, "isFinish", false, "IS_FINISH");
        public final static Property IsNeedPush = new Property(20, String.class, "isNeedPush", false, "IS_NEED_PUSH");
        public final static Property IsRelevanceAda = new Property(21, String.class, "isRelevanceAda", false, "IS_RELEVANCE_ADA");
    }


    public ScheduleDao(DaoConfig config) {
        super(config);
    }
    
    public ScheduleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MSTB_SYNC_SCHEDULE' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'PUSH_ID' INTEGER," + // 1: pushId
                "'BUSINESS_ID' TEXT NOT NULL," + // 2: businessId
                "'ADA' TEXT NOT NULL," + // 3: ada
                "'TITLE' TEXT," + // 4: title
                "'START_TIME' INTEGER," + // 5: startTime
                "'END_TIME' INTEGER," + // 6: endTime
                "'REMIND_TIME' INTEGER," + // 7: remindTime
                "'AHEAD' TEXT," + // 8: aHead
                "'REPEAT' TEXT," + // 9: repeat
                "'END_REPEAT_TIME' INTEGER," + // 10: endRepeatTime
                "'CUSTOMERS' TEXT," + // 11: customers
                "'MEMO' TEXT," + // 12: memo
                "'MD5' TEXT," + // 13: md5
                "'SCHEDULE_TYPE' TEXT," + // 14: scheduleType
                "'COLOR' TEXT," + // 15: color
                "'CREATE_TIME' INTEGER," + // 16: createTime
                "'UPDATE_TIME' INTEGER," + // 17: updateTime
                "'OP_TYPE' TEXT," + // 18: opType
                "'IS_FINISH' TEXT," + // 19: isFinish
                "'IS_NEED_PUSH' TEXT," + // 20: isNeedPush
                "'IS_RELEVANCE_ADA' TEXT);"); // 21: isRelevanceAda
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MSTB_SYNC_SCHEDULE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ScheduleEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer pushId = entity.getPushId();
        if (pushId != null) {
            stmt.bindLong(2, pushId);
        }

        String businessId = entity.getBusinessId();
        stmt.bindString(3, businessId);

        String ada = entity.getAda();
        stmt.bindString(4, ada);

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(6, startTime.getTime());
        }

        Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(7, endTime.getTime());
        }

        Date remindTime = entity.getRemindTime();
        if (remindTime != null) {
            stmt.bindLong(8, remindTime.getTime());
        }

        String aHead = entity.getaHead();
        if (aHead != null) {
            stmt.bindString(9, aHead);
        }

        String repeat = entity.getRepeat();
        if (repeat != null) {
            stmt.bindString(10, repeat);
        }

        Date endRepeatTime = entity.getEndRepeatTime();
        if (endRepeatTime != null) {
            stmt.bindLong(11, endRepeatTime.getTime());
        }

        String customers = entity.getCustomers();
        if (customers != null) {
            stmt.bindString(12, customers);
        }

        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(13, memo);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(14, md5);
        }

        String scheduleType = entity.getScheduleType();
        if (scheduleType != null) {
            stmt.bindString(15, scheduleType);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(16, color);
        }

        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(17, createTime.getTime());
        }

        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(18, updateTime.getTime());
        }

        String opType = entity.getOpType();
        if (opType != null) {
            stmt.bindString(19, opType);
        }

        String isFinish = entity.getIsFinish();
        if (isFinish != null) {
            stmt.bindString(20, isFinish);
        }

        String isNeedPush = entity.getIsNeedPush();
        if (isNeedPush != null) {
            stmt.bindString(21, isNeedPush);
        }

        String isRelevanceAda = entity.getIsRelevanceAda();
        if (isRelevanceAda != null) {
            stmt.bindString(22, isRelevanceAda);
        }

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScheduleEntity readEntity(Cursor cursor, int offset) {
        ScheduleEntity entity = new ScheduleEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScheduleEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPushId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setBusinessId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAda(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartTime(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setRemindTime(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setaHead(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRepeat(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEndRepeatTime(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setCustomers(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMemo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMd5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setScheduleType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setColor(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreateTime(cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)));
        entity.setUpdateTime(cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)));
        entity.setOpType(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsFinish(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIsNeedPush(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIsRelevanceAda(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ScheduleEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ScheduleEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    public void batchInsertOrUpdate(final List<ScheduleEntity> list){

        if (list != null && !list.isEmpty()){

            getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++){
                        insertOrReplace(list.get(i));
                    }
                }
            });
        }
    }

    public boolean deleteScheduleByBusinessId(String businessId){

        String sql = "DELETE FROM MSTB_SYNC_SCHEDULE WHERE ADA = ? AND BUSINESS_ID = ?";

        db.execSQL(sql, new Object[]{ShellSDK.getInstance().getCurrentAda(), businessId});

        return true;
    }

    public boolean updateScheduleOpType(ScheduleEntity entity){

        String sql = "UPDATE MSTB_SYNC_SCHEDULE SET OP_TYPE = ? WHERE ADA = ? AND BUSINESS_ID = ?";

        db.execSQL(sql, new Object[]{entity.getOpType(), ShellSDK.getInstance().getCurrentAda(), entity.getBusinessId()});

        return true;
    }

    public ScheduleEntity findScheduleById(int id){

        return queryBuilder().where(
                Properties.Ada.eq(ShellSDK.getInstance().getCurrentAda()),
                Properties.Id.eq(id)).build().unique();
    }

    public void updateEntity(ScheduleEntity entity){

        // The row is found by current ADA and business id, and the caller's id is replaced so
        // update() writes to that stored row.
        ScheduleEntity scheduleEntity = findScheduleByBusinessId(entity.getBusinessId());
        if (scheduleEntity == null) {
            return;
        }

        entity.setId(scheduleEntity.getId());

        update(entity);
    }

    public List<ScheduleEntity> findAll(){

        return queryBuilder().where(Properties.Ada.eq(ShellSDK.getInstance().getCurrentAda())).build().list();
    }

    public List<ScheduleEntity> findNeedPushList(){

        return queryBuilder().where(
                Properties.Ada.eq(ShellSDK.getInstance().getCurrentAda()),
                Properties.IsNeedPush.eq("Y"),
                Properties.OpType.notEq("D")).build().list();
    }

    public List<ScheduleEntity> findNeedNoticeList(){

        return queryBuilder().where(
                Properties.Ada.eq(ShellSDK.getInstance().getCurrentAda()),
                Properties.OpType.notEq("D"),
                Properties.RemindTime.isNotNull()).build().list();
    }

    // Rows marked "D" are found too: the sync reads them before the final delete.
    public ScheduleEntity findScheduleByBusinessId(String businessId){

        List<ScheduleEntity> list = queryBuilder().where(
                Properties.Ada.eq(ShellSDK.getInstance().getCurrentAda()),
                Properties.BusinessId.eq(businessId)).limit(1).build().list();

        return list.isEmpty() ? null : list.get(0);
    }

    public List<ScheduleEntity> findSchedulesByBusinessId(String[] businessIds){

        return queryBuilder().where(
                Properties.Ada.eq(ShellSDK.getInstance().getCurrentAda()),
                Properties.BusinessId.in((Object[]) businessIds)).build().list();
    }

    public List<ScheduleEntity> findUnSyncScheduleList(){

        return queryBuilder().where(
                Properties.Ada.eq(ShellSDK.getInstance().getCurrentAda()),
                Properties.OpType.notEq("W")).build().list();
    }

    public ScheduleEntity findSysSchedulerByPushId(int pushId, String scheduleType){

        List<ScheduleEntity> list = queryBuilder().where(
                Properties.Ada.eq(ShellSDK.getInstance().getCurrentAda()),
                Properties.PushId.eq(pushId),
                Properties.ScheduleType.eq(scheduleType)).limit(1).build().list();

        return list.isEmpty() ? null : list.get(0);
    }
}

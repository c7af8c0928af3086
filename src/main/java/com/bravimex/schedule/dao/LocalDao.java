/*
 * Maps LocalEntity rows of table MSTB_SYNC_Local through greenDAO. bindValues writes the four
 * columns by position and readEntity reads them back, with DATE kept as epoch milliseconds. Every
 * custom query and SQL statement here except create, batchInsertOrUpdate and queryByCondition
 * filters by the ADA that ShellSDK reports at call time. SCHEDULE_ID holds a comma-separated list
 * of ids. Removing one id leaves a double comma that replaceTwoCommasToOne collapses, and rows
 * left empty are for deleteOneCommaOrNull to delete.
 */
package com.bravimex.schedule.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.entity.LocalEntity;
import com.bravimex.schedule.utils.DateUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;

/** 
 * DAO for table "MSTB_SYNC_Local".
*/
public class LocalDao extends AbstractDao<LocalEntity, Long> {

    private static final String TAG = "LocalDao";
    public static final String TABLENAME = "MSTB_SYNC_Local";

    /**
     * Properties of entity LocalEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the column positions that readEntity adds to its cursor offset and
         * bindValues uses plus one; the last argument is the column name QueryBuilder conditions
         * use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ada = new Property(1, String.class, "ada", false, "ADA");
        public final static Property Date = new Property(2, Date.class, "date", false, "DATE");
        public final static Property Schedule_id = new Property(3, String.class, "schedule_id", false, "SCHEDULE_ID");
    }


    public LocalDao(DaoConfig config) {
        super(config);
    }
    
    public LocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ADA and DATE are NOT NULL, so an entity missing either cannot be stored; _id as INTEGER
        // PRIMARY KEY is SQLite's rowid alias and gets a value when left unbound.
        db.execSQL("CREATE TABLE " + constraint + "'MSTB_SYNC_Local' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ADA' TEXT NOT NULL ," + // 1: ada
                "'DATE' INTEGER NOT NULL," + // 2: date
                "'SCHEDULE_ID' TEXT);"); // 3: schedule_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MSTB_SYNC_Local'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalEntity entity) {
        // greenDAO reuses statements, so bindings are cleared first; a parameter skipped below for
        // a null value is then bound as SQL NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check: SQLiteStatement.bindString rejects null, so ada must be set
        // before insert or update.
        stmt.bindString(2, entity.getAda());
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
 
        String schedule_id = entity.getSchedule_id();
        if (schedule_id != null) {
            stmt.bindString(4, schedule_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalEntity readEntity(Cursor cursor, int offset) {
        // Columns are read from offset upward; ada skips the isNull check because its column is
        // NOT NULL.
        LocalEntity entity = new LocalEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // ada
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // schedule_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAda(cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setSchedule_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalEntity entity) {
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

    public boolean create(LocalEntity entity){

        // Plain insert that stores the entity's own ada; an _id already in use raises a constraint
        // error, otherwise true is returned.
        insert(entity);
        return true;

    }

    public void batchInsertOrUpdate(final List<LocalEntity> list){

        if (list != null && !list.isEmpty()){

            // All rows go in one transaction, so an exception part way through rolls back the
            // earlier rows; a null or empty list does nothing.
            getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++){
                        LocalEntity localEntity = list.get(i);
                        // insertOrReplace keys on _id: a null id gets a new row, an existing id
                        // has its row replaced.
                        insertOrReplace(localEntity);
                    }
                }
            });
        }
    }

    // 从当前 ADA 的 SCHEDULE_ID 中移除该 businessId，不删除记录
    public void deleteLocalByBusinessId(String businessId){

        String ada = ShellSDK.getInstance().getCurrentAda();
        // Wraps the list in commas so ids match whole, swaps ',id,' for ',,' and trims the added
        // outer commas. For example, 'a,b,c' minus b becomes ',a,,c,' and then 'a,,c', and 'b'
        // alone becomes ',,' and then ''. A NULL SCHEDULE_ID stays NULL because concatenation with
        // NULL yields NULL.
        String sql = "UPDATE MSTB_SYNC_Local SET SCHEDULE_ID = SUBSTR(REPLACE(',' || SCHEDULE_ID || ',', ',' || ?1 || ',', ',,'), 2, "
                + "LENGTH(REPLACE(',' || SCHEDULE_ID || ',', ',' || ?1 || ',', ',,')) - 2) WHERE ADA = ?2";

        db.execSQL(sql, new Object[]{businessId, ada});
    }

    // 将连续两个逗号替换成一个逗号
    public void replaceTwoCommasToOne(){

        String ada = ShellSDK.getInstance().getCurrentAda();
        // 'a,,c' becomes 'a,c'; REPLACE does not rescan its output, so ',,,' becomes ',,'.
        String sql = "UPDATE MSTB_SYNC_Local SET SCHEDULE_ID = REPLACE(SCHEDULE_ID, ',,', ',') WHERE ADA = ?";

        db.execSQL(sql, new Object[]{ada});
    }

    // 删除 SCHEDULE_ID 只剩一个逗号或为空字符串的记录
    public void deleteOneCommaOrNull(){

        String ada = ShellSDK.getInstance().getCurrentAda();
        // Catches rows emptied by deleteLocalByBusinessId, either '' directly or ',' after comma
        // collapsing; NULL SCHEDULE_ID rows are kept because neither comparison is true for NULL.
        String sql = "DELETE FROM MSTB_SYNC_Local WHERE (SCHEDULE_ID = ',' OR SCHEDULE_ID = '') " +
                "AND ADA = ?";

        db.execSQL(sql, new Object[]{ada});
    }



    public void updateEntity(LocalEntity entity){

        // The next line needs exactly one row for the current ADA on the entity's date; unique()
        // throws when several match.
        LocalEntity localEntity = queryBuilder().where(
                Properties.Ada.eq(ShellSDK.getInstance().getCurrentAda()),
                Properties.Date.eq(entity.getDate())).build().unique();

        // Taking the stored id makes update() rewrite that existing row with every field of the
        // passed entity.
        entity.setId(localEntity.getId());

        update(entity);
    }

    public String findBusinessIdByDate(String stringDate){

        String currentAda = ShellSDK.getInstance().getCurrentAda();
        Date date = DateUtils.stringToDate("yyyy-MM-dd", stringDate);

        List<LocalEntity> list = queryBuilder().where(
                Properties.Ada.eq(currentAda),
                Properties.Date.eq(date)).build().list();

        // Gives '' when no row exists for that date, otherwise the first row's SCHEDULE_ID, which
        // may itself be null.
        if (list == null || list.size() == 0){
            return "";
        }

        return list.get(0).getSchedule_id();
    }

    public List<LocalEntity> findLocalByDate(String stringDate){

        String currentAda = ShellSDK.getInstance().getCurrentAda();
        Date date = DateUtils.stringToDate("yyyy-MM-dd", stringDate);

        return queryBuilder().where(Properties.Date.eq(date), Properties.Ada.eq(currentAda)).build().list();
    }

    public LocalEntity findLocalEntityByDate(String stringDate){

        String currentAda = ShellSDK.getInstance().getCurrentAda();
        Date date = DateUtils.stringToDate("yyyy-MM-dd", stringDate);

        return queryBuilder().where(Properties.Date.eq(date), Properties.Ada.eq(currentAda)).build().unique();
    }

    public List<LocalEntity> findAll(){

        String currentAda = ShellSDK.getInstance().getCurrentAda();

        return queryBuilder().where(Properties.Ada.eq(currentAda)).build().list();
    }

    public List<LocalEntity> queryByCondition(String condition, String... params) {

        return queryRaw(condition, params);
    }

    // 查询某年某月的日程
    public List<LocalEntity> findLocalsOfMonthByDate(String startStringDate, String endStringDate) {

        String currentAda = ShellSDK.getInstance().getCurrentAda();
        Date startDate = DateUtils.stringToDate("yyyy-MM-dd", startStringDate);
        Date endDate = DateUtils.stringToDate("yyyy-MM-dd", endStringDate);

        // between is inclusive, so rows dated exactly on the start or end date are returned.
        return queryBuilder().where(Properties.Date.between(startDate, endDate), Properties.Ada.eq(currentAda))
                .build().list();
    }
}

/*
 * Maps Md5Entity rows of table MSTB_SYNC_MD5 through greenDAO. bindValues writes six columns by
 * position and readEntity reads them back, with OP_TIME kept as epoch milliseconds. Each row pairs
 * a BUSINESS_ID with an ADA, a business type and an MD5 string. The custom lookups and deletes
 * scope by the ADA that ShellSDK reports at call time, so rows stored under another ADA are
 * neither found nor removed by them.
 */
package com.bravimex.schedule.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.entity.Md5Entity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;

/** 
 * DAO for table "MSTB_SYNC_MD5".
*/
public class MD5Dao extends AbstractDao<Md5Entity, Long> {

    private static final String TAG = "MD5Dao";
    public static final String TABLENAME = "MSTB_SYNC_MD5";

    /**
     * Properties of entity Md5Entity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ada = new Property(1, String.class, "ada", false, "ADA");
        public final static Property BusinessId = new Property(2, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property BusinessType = new Property(3, String.class, "businessType", false, "BUSINESS_TYPE");
        public final static Property Md5 = new Property(4, String.class, "md5", false, "MD5");
        public final static Property OpTime = new Property(5, Date.class, "opTime", false, "OP_TIME");
    }


    public MD5Dao(DaoConfig config) {
        super(config);
    }
    
    public MD5Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UNIQUE on BUSINESS_ID spans the whole table, not each ADA, so inserting a businessId
        // already stored under any ADA fails with a constraint error; ADA and BUSINESS_ID must be
        // non-null.
        db.execSQL("CREATE TABLE " + constraint + "'MSTB_SYNC_MD5' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ADA' TEXT NOT NULL ," + // 1: ada
                "'BUSINESS_ID' TEXT NOT NULL UNIQUE ," + // 2: businessId
                "'BUSINESS_TYPE' TEXT," + // 3: businessType
                "'MD5' TEXT," + // 4: md5
                "'OP_TIME' INTEGER);"); // 5: opTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MSTB_SYNC_MD5'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Md5Entity entity) {
        // Cleared first because greenDAO reuses the statement; nullable fields skipped below stay
        // SQL NULL rather than keeping values bound for a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // ada and businessId are bound unchecked; bindString rejects null, matching their NOT NULL
        // columns.
        stmt.bindString(2, entity.getAda());
        stmt.bindString(3, entity.getBusinessId());
 
        String businessType = entity.getBusinessType();
        if (businessType != null) {
            stmt.bindString(4, businessType);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(5, md5);
        }
 
        Date opTime = entity.getOpTime();
        if (opTime != null) {
            stmt.bindLong(6, opTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Md5Entity readEntity(Cursor cursor, int offset) {
        // Columns are read from offset upward in declaration order; only ada and businessId skip
        // the isNull check, relying on their NOT NULL constraints.
        Md5Entity entity = new Md5Entity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // ada
            cursor.getString(offset + 2), // businessId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // businessType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // md5
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)) // opTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Md5Entity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAda(cursor.getString(offset + 1));
        entity.setBusinessId(cursor.getString(offset + 2));
        entity.setBusinessType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMd5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOpTime(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Md5Entity entity, long rowId) {
        // Stores the rowid SQLite assigned, which _id aliases, back into the entity after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Md5Entity entity) {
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

    public boolean deleteMd5Entity(Md5Entity entity){

        String ada = ShellSDK.getInstance().getCurrentAda();
        String selection = Properties.Ada.columnName + " = ? and "
                + Properties.BusinessId.columnName + " = ?";
        // String.valueOf turns a null businessId into the text 'null', which matches only a row
        // stored under that literal.
        String[] selectionArg = {ada, String.valueOf(entity.getBusinessId())};
        // The count of deleted rows is discarded, so true is returned even when nothing matched.
        db.delete(TABLENAME, selection, selectionArg);

        return true;
    }

    public List<Md5Entity> findAll(){

        String ada = ShellSDK.getInstance().getCurrentAda();

        // Returns every row of the current ADA, or an empty list when it has none.
        return queryBuilder()
                .where(
                        Properties.Ada.eq(ada)
                ).build().list();
    }

    public Md5Entity findMd5(String businessId){

        String ada = ShellSDK.getInstance().getCurrentAda();

        // unique() gives null when this ADA has no row for businessId; two matches cannot occur
        // because BUSINESS_ID is UNIQUE.
        return queryBuilder()
                .where(
                        Properties.Ada.eq(ada),
                        Properties.BusinessId.eq(businessId)
                ).build().unique();
    }

    public boolean deleteMd5ByBusinessId(String businessId){

        String sql = "delete from MSTB_SYNC_MD5 where ADA = ? and BUSINESS_ID = ?";

        // Same scope as deleteMd5Entity but binds businessId directly, so a null binds as NULL and
        // matches no row; true is returned either way.
        db.execSQL(sql, new Object[]{ShellSDK.getInstance().getCurrentAda(), businessId});

        return true;
    }

}

package com.bravimex.message.center.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.MsgCategory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 消息中心数据库（{@link DbCommons#DB_NAME}）：表 MESSAGE 与 MESSAGE_CATEGORY
 */
public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final int DB_VERSION = 1;

    private static OrmDatabaseHelper helper;
    private Context context;

    private OrmDatabaseHelper(Context context) {
        super(context, DbCommons.DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * One helper per application context.
     */
    public static synchronized OrmDatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (helper == null || helper.context != appContext) {
            helper = new OrmDatabaseHelper(appContext);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, MessageEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, MsgCategory.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }

    /**
     * Same as the ORMLite getDao, with the SQLException turned into an unchecked one.
     */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        try {
            return super.getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}

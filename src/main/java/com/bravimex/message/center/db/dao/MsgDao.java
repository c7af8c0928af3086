/*
 * Wraps an ORMLite Dao for one entity class so subclasses get create, update, delete, raw SQL and
 * query helpers that never throw SQLException. The constructor takes the shared helper, the
 * entity's Dao and a writable database from OrmDatabaseHelper, and each data method then delegates
 * to that Dao. Each failure is printed and turned into a sentinel value: -1 for row counts, null
 * for createOrUpdate and the argument form of queryRaw, an empty list for list queries, and 0 for
 * the count. Callers therefore check those values instead of catching exceptions.
 */
package com.bravimex.message.center.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.message.center.db.OrmDatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息实体dao基类，所有要操作数据库的实体dao都需要继承于该类
 */
public class MsgDao<T> {
    public OrmDatabaseHelper helper;
    public SQLiteDatabase database;

    public Context context;

    public Dao<T, Integer> dao;
    public Class aClass;

    public MsgDao(Context context, Class entity) {
        this.aClass = entity;
        this.context = context;
        // The helper is fetched first because both the Dao and the writable database below are
        // taken from it.
        helper = OrmDatabaseHelper.getInstance(context);
        dao = helper.getDao(entity);
        database = helper.getWritableDatabase();
    }

    /**
     * 单个插入
     *
     * @param model
     * @return number of rows created.
     */
    public int create(T model) {
        // -1 marks a failed insert, so a caller can tell it apart from a result of 0 rows created.
        int row = -1;
        try {
            row = dao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * 批量创建
     * 数据库操作推荐使用事务，提高效率
     *
     * @param models
     * @return int
     */
    public int create(List<T> models) {
        int row = -1;
        try {
            row = dao.create(models);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * 创建或更新数据，存在主键或者唯一列时，可以使用该方法
     *
     * @param model entity
     * @return {@link com.j256.ormlite.dao.Dao.CreateOrUpdateStatus}
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(T model) {
        try {
            return dao.createOrUpdate(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null is returned only when the Dao threw, so callers must check for it before reading
        // the status.
        return null;
    }

    /**
     * 删除单条数据
     *
     * @param model
     * @return int
     */
    public int delete(T model) {
        int row = -1;
        try {
            row = dao.delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }
    public int delete(List<T> models) {
        int row = -1;
        try {
            row = dao.delete(models);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }
    /**
     * 更新单条数据
     *
     * @param model
     * @return int
     */
    public int update(T model) {
        int row = -1;
        try {
            row = dao.update(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Runs a raw update-style statement whose ? placeholders are filled by the arguments in order;
     * -1 signals that the statement failed.
     */
    public int updateRaw(String statement, String... arguments) {
        int row = -1;
        try {
            row = dao.updateRaw(statement, arguments);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Returns null when the query fails; on success the GenericRawResults is Closeable and the
     * caller owns it.
     */
    public GenericRawResults<String[]> queryRaw(String statement, String... arguments) {
        GenericRawResults<String[]> rawResults = null;
        try {
            rawResults = dao.queryRaw(statement, arguments);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rawResults;
    }

    public List<T> queryForAll() {
        // Copying into a fresh list means an empty table, a null result and an error all yield an
        // empty, modifiable list.
        List<T> models = new ArrayList<>();
        try {
            List<T> list = dao.queryForAll();
            if (list != null && list.size() > 0) {
                models.addAll(list);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * filedName is the column matched by equality; a SQL failure yields an empty list, which looks
     * the same as no matches.
     */
    public List<T> queryForEqBy(String filedName, Object value) {
        List<T> queryList;
        try {
            queryList = dao.queryForEq(filedName, value);
        } catch (SQLException e) {
            e.printStackTrace();
            queryList = new ArrayList<>();
        }
        return queryList;
    }

    /**
     * Every map entry must match for a row to be returned; errors give an empty list, as above.
     */
    public List<T> queryForFieldValues(Map<String, Object> fieldValues) {
        List<T> queryList;
        try {
            queryList = dao.queryForFieldValues(fieldValues);
        } catch (SQLException e) {
            e.printStackTrace();
            queryList = new ArrayList<>();
        }
        return queryList;
    }

    public List<String[]> queryRaw(String statement) {
        List<String[]> queryList;
        try {
            // getResults reads every row into memory as one string array per row, with column
            // values in select order.
            queryList = dao.queryRaw(statement).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            queryList = new ArrayList<>();
        }
        return queryList;
    }

    public long countOfAll() {
        long countNum;
        try {
            // An error reports 0, the same as an empty table.
            countNum = dao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            countNum = 0;
        }
        return countNum;
    }
    /**
     * Exposes the writable database opened in the constructor to subclasses that need direct
     * SQLite access.
     */
    protected SQLiteDatabase getDb(){
        return database;
    }
}

/*
 * Wraps an ORMLite Dao for one entity class with an Integer id, obtained from the shared
 * OrmDatabaseHelper in the constructor. Each method forwards to the Dao and turns an SQLException
 * into a printed stack trace plus a default result: 0 for counts, null for createOrUpdate, or an
 * empty list for queries. A 0 or empty result can therefore mean either that nothing matched or
 * that the call failed. Subclasses such as the coupon DAO use the public dao and helper fields
 * directly for builder queries and transactions.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrmDao<T> {
     public Context context;
     public OrmDatabaseHelper helper;
     public Dao<T, Integer> dao;
     private Class clazz;

     public CrmDao(Context context, Class tclass){
         this.clazz = tclass;
         this.context = context;
         // If getting the helper or the Dao throws SQLException, dao stays null and later methods
         // fail with NullPointerException, which their SQLException handlers do not catch.
         try {
             helper = OrmDatabaseHelper.getHelper(context);
             dao = helper.getDao(clazz);
         } catch (SQLException e){
             e.printStackTrace();
         }
     }

    /**
     * 添加一条
     * @param entity
     * @return
     */
    public int create(T entity){
        int value = 0;
        try {
            // Returns the number of rows inserted, or 0 if the insert threw.
            value = dao.create(entity);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 添加多条
     * @param entity
     * @return
     */
    public int create(List<T> entity){
        int value = 0;
        try {
            // Batch insert; the result is the total rows created, or 0 if an exception stopped it.
            value = dao.create(entity);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 添加或更新
     * @param entity
     * @return
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(T entity){
        Dao.CreateOrUpdateStatus status = null;
        try {
            // The status tells whether a row was created or updated and how many rows changed;
            // null means the call threw.
            status = dao.createOrUpdate(entity);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 删除一条
     * @param entity
     * @return
     */
    public int delete(T entity){
        int value = 0;
        try {
             value = dao.delete(entity);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 删除list中所有数据
     * @param entity
     * @return
     */
    public int delete(List<T> entity){
        int value = 0;
        try {
            value = dao.delete(entity);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return value;
    }
    /**
     * 更新一条
     * @param entity
     * @return
     */
    public int updateT(T entity){
        int value = 0;
        try {
            value = dao.update(entity);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 更新数据
     * @param sql
     * @param params
     * @return
     */
    public int updateRaw(String sql, String... params){
        int value = 0;
        try {
            // params fill the ? placeholders in sql in order; the result is the number of rows
            // changed.
            value = dao.updateRaw(sql, params);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 查询所有数据
     * @return
     */
    public List<T> queryForAll(){
        List<T> entity = new ArrayList<>();
        try {
            entity = dao.queryForAll();
        } catch (SQLException e){
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 按字段查找 eq:等于
     * @param fieldName
     * @param value
     * @return
     */
    public List<T> queryForEqBy(String fieldName, Object value){
        List<T> entity = new ArrayList<>();
        try {
            entity = dao.queryForEq(fieldName, value);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 多个字段组合查询 and
     * @param map 键值对
     * @return
     */
    public List<T> queryForFieldValues(Map<String, Object> map){
        List<T> entity = new ArrayList<>();
        try {
            entity = dao.queryForFieldValues(map);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 自定义sql查询
     * @param sql
     * @return
     */
    public List<String[]> queryRaw(String sql){
        List<String[]> results = new ArrayList<>();
        try {
            GenericRawResults<String[]> rawResults = dao.queryRaw(sql);
            // Each row comes back as an array of column values as strings, in the select's column
            // order.
            results = rawResults.getResults();
        } catch (SQLException e){
            e.printStackTrace();
        }
        return results;
    }

    public long countOfAll(){
        long value = 0;
        try {
            // Counts every row in the table, with no account filter.
            value = dao.countOf();
        } catch (SQLException e){
            e.printStackTrace();
        }
        return value;
    }
}

/*
 * Reads and writes message rows for the current user, mixing ORMLite query builders on the
 * inherited dao with raw SQLite statements from getDb(). Almost every query and update filters on
 * the user id that ConfigManager returns at call time, so switching users changes which rows are
 * visible; getNeedDeliveryList adds no such filter. Read and delivery states are 0/1 integer
 * columns. Most builder-based methods print SQL failures and return null, 0, -1 or an empty list
 * depending on the method, so callers must check the return value rather than expect an exception.
 */
package com.bravimex.message.center.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.message.center.commons.MSConstants;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.manager.ConfigManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MessageDao extends MsgDao{

    /**
     * Static so it can be passed to the super constructor call, which runs before instance fields
     * are set.
     */
    private static Class tClazz = MessageEntity.class;
    private ConfigManager configManager;
    private String tableName;

    public MessageDao(Context context){
        super(context, tClazz);
        configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        // Used by the raw SQLite methods; it holds the same value as DbCommons.MESSAGE_TABLE_NAME.
        tableName = "MESSAGE";
    }

    /**
     * Returns the first row with this msgId for the current user, or null when there is none or
     * the query fails.
     */
    public MessageEntity queryById(long msgId) {
        QueryBuilder<MessageEntity, String> builder = dao.queryBuilder();
        try {
            List<MessageEntity> query = builder.where().eq("msgId", msgId).and().eq("userId", configManager.getUserId()).query();
            if(query.size() > 0) {
                return query.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the user has no messages or the query fails.
     */
    public List<MessageEntity> queryByUserId() {
        QueryBuilder<MessageEntity, String> builder = dao.queryBuilder();
        try {
            List<MessageEntity> query = builder.where().eq("userId", configManager.getUserId()).query();
            if(query.size() > 0) {
                return query;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }



    // get unread message list
    public List<MessageEntity> queryUnReadMsgList() {
        QueryBuilder<MessageEntity, String> builder = dao.queryBuilder();
        try {
            return builder.where().eq("userId", configManager.getUserId()).and().eq("isRead", 0).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    // get readed msg list
    public List<MessageEntity> queryReadedMsgList() {
        QueryBuilder<MessageEntity, String> builder = dao.queryBuilder();
        try {
            return builder.where().eq("userId", configManager.getUserId()).and().eq("isRead", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<MessageEntity> queryUnReadMsgListByCategory(String categoryId) {
        QueryBuilder<MessageEntity, String> builder = dao.queryBuilder();
        try {
            return builder.where().eq("userId", configManager.getUserId()).and().eq("isRead", 0).and().eq("templateTypeId", categoryId).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    //query unread msg amount
    public int queryUnReadMsgAmount() {
        QueryBuilder<MessageEntity, String> builder = dao.queryBuilder();
        try {
            // Counts by loading every unread row, so the cost grows with the number of unread
            // messages; a SQL error gives 0.
            List<MessageEntity> list = builder.where().eq("userId", configManager.getUserId()).and().eq("isRead", 0).query();
            return list == null ? 0 : list.size();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Despite the name, this returns the msgIds of the current user's unread messages, read as
     * strings from a raw query and converted with Long.valueOf. Any exception, including a
     * non-numeric value, is printed and the ids collected so far are returned, so the list is
     * never null.
     */
    public List<Long> queryUnReadMsgAmountByUserId() {
        List<Long> longs = new ArrayList<>();
        try {
            String userId = configManager.getUserId();
            GenericRawResults<String[]> list = dao.queryRaw("SELECT msgId FROM MESSAGE WHERE userId=? and isRead=0", userId);
            List<String[]> results = list.getResults();
            if(results != null && results.size() > 0) {
                for(String[] strings: results) {
                    if(strings.length > 0) {
                        longs.add(Long.valueOf(strings[0]));
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longs;
    }

    /**
     * Returns the largest msgId stored for the current user: 0 when there is none and -1 when the
     * query fails, so a negative result signals an error rather than an empty table.
     */
    public long queryMaxId() {
        QueryBuilder<MessageEntity, String> builder = dao.queryBuilder().orderBy("msgId", false);
        try {
            List<MessageEntity> query = builder.where().eq("userId", configManager.getUserId()).query();
            if(query.size() > 0) {
                MessageEntity entity = query.get(0);
                return entity.getMsgId();
            }
            return 0L;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Newest message, by highest msgId, in one category for the current user, or null.
     */
    public MessageEntity queryLatestMsg(String categoryId) {
        QueryBuilder<MessageEntity, String> builder = dao.queryBuilder().orderBy("msgId", false);
        try {
            List<MessageEntity> query = builder.where().eq("userId", configManager.getUserId()).and().eq("templateTypeId", categoryId).query();
            if(query.size() > 0) {
                return query.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the number of rows deleted, 0 if nothing matched, or -1 on a SQL error.
     */
    public int deleteById(long msgId) {
        DeleteBuilder<MessageEntity, String> builder = dao.deleteBuilder();
        try {
            builder.where().eq("msgId", msgId).and().eq("userId", configManager.getUserId());
            return builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Deletes each id inside one ORMLite batch but returns ids.size(), not the number of rows
     * removed: for ids [5, 6, 7] where only 5 exists, the result is still 3. Null ids or a failed
     * batch give -1, and an empty list gives 0.
     */
    public int deleteByIds(final List<Long> ids) {
        int del = -1;
        if(ids == null){
           return del;
        }
        del = ids.size();
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for(int i = 0; i < ids.size(); i++) {
                        deleteById(ids.get(i));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            del = -1;
        }
        return del;
    }

    /**
     * Marks one message read with a direct SQLite update and returns the number of rows changed.
     */
    public int updateReadStatus(long msgId) {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        return  (int) getDb().update(tableName, values, "userId=? and msgId=?",
                new String[]{configManager.getUserId(), String.valueOf(msgId)});
    }

    /**
     * An empty templateTypeId or "-1" marks every unread message of the user read; any other value
     * limits the update to that category. Example: "12" builds "userId=? and isRead=0 and
     * templateTypeId=?" with two arguments.
     */
    public int updateReadStatus(String templateTypeId) {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        StringBuilder builder = new StringBuilder();
        builder.append("userId=? and isRead=0");
        String whereClaim;
        String[] conditions;
        if(!TextUtils.isEmpty(templateTypeId) && !templateTypeId.equals("-1")) {
            whereClaim = builder.append(" and templateTypeId=?").toString();
            conditions = new String[]{configManager.getUserId(), templateTypeId};
        } else {
            whereClaim = builder.toString();
            conditions = new String[]{configManager.getUserId()};
        }
        return  (int) getDb().update(tableName, values, whereClaim, conditions);
    }

    public int updateReadStatus() {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        return (int) getDb().update(tableName, values, "userId=? and isRead=0",
                new String[]{configManager.getUserId()});
    }

    /**
     * Returns 1 for a null or empty list and after a successful run, and -1 if any update throws.
     */
    public int updateReadStatus(List<Long> ids) {
        if(ids == null || ids.size() == 0) {
            return 1;
        }

        // The single-row updates run inside one transaction on the inherited database; returning
        // from the catch still runs endTransaction without setTransactionSuccessful, so changes
        // made in the transaction are rolled back.
        database.beginTransaction();
        try {
            for(Long id : ids) {
                updateReadStatus(id);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            database.endTransaction();
        }
        return 1;
    }

    /**
     * Keyset paging, newest first: an initId of 0 or less returns the newest size rows, and a
     * positive initId returns the size rows just below it. Example: with size 20 the first call
     * uses initId 0; passing the smallest msgId of that page, say 481, adds "msgId < 481" and
     * returns the next 20.
     */
    public List<MessageEntity> queryByPage(String categoryId, long initId, int size) {
        SQLiteDatabase db = getDb();
        StringBuilder builder = new StringBuilder();
        // The column order here is the order in which getEntityFromCursor reads by index, so both
        // must change together.
        builder.append("select msgId,msgType,templateTypeId,msgTitle,userId,msgSummary,url,createDate,isRead,isDelivery");
        builder.append(" from ");
        builder.append(tableName);
        builder.append(" where ");
        if(initId > 0) {
            builder.append("msgId < ");
            builder.append(initId);
            builder.append(" and ");
        }
        builder.append("userId = ? ");
        String[] conditions;
        // As in updateReadStatus(String), an empty categoryId or "-1" means all categories.
        if(!TextUtils.isEmpty(categoryId) && !categoryId.equals("-1")) {
            builder.append("and templateTypeId = ? ");
            conditions = new String[]{configManager.getUserId(), String.valueOf(categoryId)};
        } else {
            conditions = new String[]{configManager.getUserId()};
        }
        builder.append("order by msgId DESC");
        // The offset is always 0; paging moves through initId, not through the offset.
        builder.append(" limit ");
        builder.append(String.valueOf(0));
        builder.append(",");
        builder.append(String.valueOf(size));
        String sql = builder.toString();
        Cursor cursor = db.rawQuery(sql, conditions);
        List<MessageEntity> entityList = getMessageFromCursor(cursor);
        return entityList;
    }
    //need delivery list 获取需要发送送达匹配列表
    public List<Long> getNeedDeliveryList() {
        SQLiteDatabase db = getDb();
        StringBuilder builder = new StringBuilder();
        builder.append("select");
        builder.append(" ");
        builder.append("msgId");
        builder.append(" ");
        builder.append("from");
        builder.append(" ");
        builder.append(tableName);
        builder.append(" ");
        builder.append("where isDelivery = 0");
        String sql = builder.toString();
        Cursor cursor = db.rawQuery(sql, null);
        List<Long> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            // getLong returns a primitive that is boxed here, so the null check always passes.
            Long aLong = cursor.getLong(0);
            if(aLong != null) {
                ids.add(aLong);
            }
        }
        cursor.close();
        return ids;
    }

    // get latest smart assistant
    public List<MessageEntity> getLatestSmartMsg() {
        // Loads the user's messages in the MSConstants.SMART_ASSIST_CATEGORY_ID category, highest
        // msgId first, and keeps only the latest one or two; a SQL error gives null.
        QueryBuilder<MessageEntity, String> builder = dao.queryBuilder().orderBy("msgId", false);
        try {
            List<MessageEntity> query = builder.where().eq("userId", configManager.getUserId()).and().
                    eq("templateTypeId", MSConstants.SMART_ASSIST_CATEGORY_ID).query();
            return filterLatestSmartMessage(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    // true if the current user's messages contain a repeated msgId
    public boolean isNeedDistinct() {
        // Each row does a linear contains check on the ids seen so far, so the scan is quadratic
        // in the number of messages and stops at the first repeat.
        List<Long> ids = new ArrayList<>();
        List<MessageEntity> entities = queryByUserId();
        if(entities != null && entities.size() > 0) {
            for(MessageEntity entity: entities) {
                Long msgId = entity.msgId;
                if(ids.contains(msgId)) {
                    return true;
                }
                ids.add(msgId);
            }
        }
        return false;
    }

    /**
     * 获取“小助手”的最新消息
     */
    private List<MessageEntity> filterLatestSmartMessage(List<MessageEntity> res) {
        // Expects res sorted by msgId, highest first. The newest message is always kept, and the
        // second newest is added when its createDate is at most 3,600,000 (one hour in
        // milliseconds) older. Example: createDates 10,000,000 and 7,000,000 differ by 3,000,000,
        // so both are kept; 10,000,000 and 5,000,000 keep only the first. A null or empty input
        // gives an empty list.
        List<MessageEntity> result = new ArrayList<>();
        if(res != null && res.size() > 0) {
            int size = res.size();
            if(size > 0 && size < 2) {
                result.add(res.get(0));
            } else {
                MessageEntity first = res.get(0);
                MessageEntity second = res.get(1);
                result.add(0,first);
                long diff = first.createDate - second.createDate;
                // A negative diff means the msgId order disagrees with createDate; it is logged
                // and, being below the limit, still keeps the second message.
                if(diff < 0) {
                    Log.i("MessageCenter", "sort error for get Smart assistant message");
                }
                if(diff == 0 || diff <= 1000 * 60 * 60) {
                    result.add(1, second);
                }
            }
        }
        return result;
    }

    /**
     * Reads every row into entities and closes the cursor; moveToFirst handles the first row and
     * moveToNext the rest.
     */
    private List<MessageEntity> getMessageFromCursor(Cursor cursor) {
        List<MessageEntity> list = new ArrayList<>();
        if(cursor.moveToFirst()) {
            list.add(getEntityFromCursor(cursor));
        }
        while(cursor.moveToNext()) {
            list.add(getEntityFromCursor(cursor));
        }
        if(cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * The column indexes follow the select list in queryByPage.
     */
    private MessageEntity getEntityFromCursor(Cursor cursor) {
        MessageEntity entity = new MessageEntity();
        entity.setMsgId(cursor.getLong(0));
        entity.setMsgType(cursor.getInt(1));
        entity.setTempldateTypeId(cursor.getString(2));
        entity.setMsgTitle(cursor.getString(3));
        entity.setUserId(cursor.getString(4));
        entity.setMsgSummary(cursor.getString(5));
        entity.setUrl(cursor.getString(6));
        entity.setCreateDate(cursor.getLong(7));
        entity.setIsRead(cursor.getInt(8));
        entity.isDelivery = cursor.getInt(9);
        return entity;
    }

    public void distinctData() {
    }
}

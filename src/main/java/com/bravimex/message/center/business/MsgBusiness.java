/*
 * Wraps MessageDao for message storage, passing most calls straight through and adding rules of
 * its own: inserts skip any message whose msgId is already stored, and a list insert runs inside
 * one SQLite transaction on the DAO's database. getUnReadMsgListByCategoryId reduces a category's
 * unread messages to their ids. The DAO is created once per instance from the given Context.
 */
package com.bravimex.message.center.business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.message.center.db.dao.MessageDao;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.intf.DaoImpl;

import java.util.ArrayList;
import java.util.List;

public class MsgBusiness implements DaoImpl<MessageEntity> {

	public Context context;
	public MessageDao dao;

	public MsgBusiness(Context context) {
		this.context = context;
		dao = new MessageDao(context);
	}

	@Override
	public int create(MessageEntity entity) {

		// Duplicate check by msgId; an existing row is left unchanged and 1 is returned without
		// calling the DAO insert.
		MessageEntity messageEntity = dao.queryById(entity.getMsgId());

		if(null == messageEntity){
			return dao.create(entity);
		}

		return 1;
	}

	@Override
	public int create(List<MessageEntity> lists) {

		SQLiteDatabase db = null;
		// Stays 1 for a null or empty list and for a committed batch; -1 means an exception
		// stopped the batch.
		int result = 1;

		if (lists != null && lists.size() != 0) {
			try {
				db = dao.database;
				// If the loop throws, setTransactionSuccessful is skipped, so endTransaction below
				// rolls back the whole batch.
				db.beginTransaction();
				// Example: three messages where one msgId is already stored gives two inserts, one
				// skip, and a result of 1.
				for (MessageEntity model : lists) {
					MessageEntity model_id = dao.queryById(model.getMsgId());
					if(null == model_id){
						dao.create(model);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				result = -1;
				e.printStackTrace();
			}
			// Runs after both success and a caught failure, committing only when the transaction
			// was marked successful.
			db.endTransaction();
		} else {
			return 1;
		}

		return result;
	}

	@Override
	public int update(MessageEntity entity) {
		return dao.update(entity);
	}

	@Override
	public int update(List<MessageEntity> lists) {
		return dao.update(lists);
	}

	@Override
	public int delete(MessageEntity entity) {
		return dao.delete(entity);
	}

	@Override
	public int delete(List<MessageEntity> lists) {
		return dao.delete(lists);
	}

	public int deleteById(long id) {
		return dao.deleteById(id);
	}

	public int deleteByIds(List<Long> ids) {
		return dao.deleteByIds(ids);
	}

	public MessageEntity queryById(long id) {
		return dao.queryById(id);
	}

	public List<MessageEntity> queryByUserId() {
		return dao.queryByUserId();
	}

	/**
	 * 根据分类查询未读的消息列表
	 *
	 * @param msgCategory 消息分类标识
	 * @return List 未读消息
	 */
	public List<MessageEntity> queryUnReadMsgListByCategory(String msgCategory) {
		return dao.queryUnReadMsgListByCategory(msgCategory);
	}

	/**
	 * 根据分类查询未读消息的ID
	 *
	 * @param msgCategory 消息分类标识
	 * @return List msgId
	 */
	public List<Long> getUnReadMsgListByCategoryId(String msgCategory) {

		List<MessageEntity> msgList = queryUnReadMsgListByCategory(msgCategory);

		List<Long> msgIdList = new ArrayList<>();

		// An empty list, never null, is returned when nothing is unread or the DAO returns null.
		if (msgList != null && msgList.size() > 0) {

			for (MessageEntity msg : msgList) {
				// Reads the msgId field directly, keeping the order of the DAO's list.
				msgIdList.add(msg.msgId);
			}
		}
		return msgIdList;
	}

	public List<MessageEntity> getSmartAssistMsg() {
		return dao.getLatestSmartMsg();
	}

	/**
	 * The four updateToRead overloads choose the DAO update by argument: one id, a category, all
	 * messages, or a list of ids.
	 */
	public int updateToRead(long id) {
		return dao.updateReadStatus(id);
	}

	public int updateToRead(String msgCategory) {
		return dao.updateReadStatus(msgCategory);
	}

	public int updateToRead() {
		return dao.updateReadStatus();
	}

	public int updateToRead(List<Long> ids) {
		return dao.updateReadStatus(ids);
	}

	/**
	 * Passes the category, id and page size through unchanged; how the id bounds the page is
	 * decided by the DAO query.
	 */
	public List<MessageEntity> getMsgByPage(String msgCategory, long id, int pageSize) {
		return dao.queryByPage(msgCategory, id, pageSize);
	}

	public List<Long> queryUnReadMsgAmountByUserId() {
		return dao.queryUnReadMsgAmountByUserId();
	}

	public int queryUnReadMsgAmount() {
		return dao.queryUnReadMsgAmount();
	}

	public long getMaxId() {
		return dao.queryMaxId();
	}

	public boolean isNeedDistinct(){
		return dao.isNeedDistinct();
	}

	public void distinctData(){
		dao.distinctData();
	}


}

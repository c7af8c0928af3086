/*
 * Downloads event-type and district reference data from a remote config service into local tables,
 * and answers queries on the local event-type data. requestGetEventTypeAll sends the version saved
 * by the last sync. On the response it checks for an error message, converts both lists, writes
 * them in one database transaction, and then saves the returned version. The other methods read
 * through the event-type DAO. Some are plain lookups filtered by isValid; two are raw SQL queries
 * that join event rows of the current owner with counts or service-register details. Each instance
 * builds its DAOs from the shell SDK's current context when it is created.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.SharePrefHelper;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.engine.database.QueryResult;
import com.bravimex.hub.crm.model.District;
import com.bravimex.hub.crm.model.EventType;
import com.bravimex.hub.crm.task.RequestServiceTask;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTypeManager extends BaseComponent{
	/**
	 * Field initializers run in textual order, so the context must stay declared before the two
	 * DAOs that are built from it.
	 */
	private Context context = ShellSDK.getInstance().getCurrentContext();
	private IBaseDao<EventType> eventTypeDao = DaoFactory.createGenericDao(context, EventType.class);
	private IBaseDao<District> districtIBaseDao = DaoFactory.createGenericDao(context, District.class);

	/**
	 * Service name handed to RequestServiceTask for the config download.
	 */
	private static final String GET_EVENTTYPES = "mpayment.getConfig";


	/***
	 * 获取事件类型信息
	 * 
	 * @param httpResponseListener
	 */
	public void requestGetEventTypeAll(final HttpResponseListener httpResponseListener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("MD5Key", "");
		paramsMap.put("appCode", "1001");
		paramsMap.put("languages", "cn");

		// The version is the value stored by the previous successful sync, read from shared
		// preferences.
		paramsMap.put("version", SharePrefHelper.getEventTypeVersion(context));
		new RequestServiceTask(GET_EVENTTYPES, paramsMap) {
			@Override
			protected void onPostExecute(Map<String, Object> resMap) {
				try {
					// Throws ApiException when the response carries an errm or message text. This
					// skips every write below and goes straight to onException.
					responseErrorHandler(resMap);

					// eventTypes is required, because getEventType reads its size without a null
					// check.
					List<Map<String, Object>> eventMaps = (List<Map<String, Object>>) resMap.get("eventTypes");
					List<Map<String, Object>> addressMaps = null;
					try {
						// addrCode is used only when present and its string form is longer than
						// one character. If the cast fails, addressMaps stays null, and
						// getListDistrict turns null into an empty list.
						if (resMap.get("addrCode")!=null&&resMap.get("addrCode").toString().length()>1) {
							addressMaps = (List<Map<String, Object>>) resMap.get("addrCode");
						}
					} catch (Exception e) {
						addressMaps = null;
					}
					// Both lists are built before the transaction, so a parse failure throws
					// before any row is written or the version is saved.
					final List<District> districtList = getListDistrict(addressMaps);
					final List<EventType> eventList = getEventType(eventMaps);

					new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
						@Override
						public void onTransction() {
							districtIBaseDao.batchInsertOrUpdate(districtList, "id");
							eventTypeDao.batchInsertOrUpdate(eventList, "eventTypeId");
						}
					}).process();
					// The version is saved after the transaction call, and the next
					// requestGetEventTypeAll sends it back.
					SharePrefHelper.setEventTypeVersion(context, (String) resMap.get("version"));

					// Only ApiException is caught. A NumberFormatException or ClassCastException
					// from getEventType escapes onPostExecute, and neither callback runs.
					httpResponseListener.onComplete();
				} catch (ApiException e) {
					httpResponseListener.onException(e);
				}
			}
		}.execute();
	}

	/**
	 * Converts the raw maps by writing them back to JSON and reading that JSON as a District
	 * array, so JsonMapper maps keys onto fields. Null or empty input, or an IOException, gives an
	 * empty list. A non-empty result comes from Arrays.asList and is fixed-size, so callers cannot
	 * add or remove entries.
	 */
	private List<District> getListDistrict(List<Map<String, Object>> addressMaps) {
		List<District> districts = new ArrayList<>();
		if (addressMaps==null||addressMaps.size()<1) return districts;
		JsonMapper jsonMapper = new JsonMapper();
		String disCtrictList = "";
		try {
			disCtrictList = jsonMapper.writeValueAsString(addressMaps);
			if (disCtrictList == null || disCtrictList.trim() == "") {
			} else {
				District[] districts1 = jsonMapper.readValue(disCtrictList, District[].class);
				districts = Arrays.asList(districts1);
			}
		} catch (IOException e) {
			// 转换失败时返回空集合
		}
		return districts;
	}

	/**
	 * Builds one EventType per map, in input order. eventTypeId must parse as an integer. Missing
	 * text fields become "", a missing IsValid (capital I) defaults to 1 and a missing isAuto
	 * defaults to 0. type is cast without conversion. Example: {eventTypeId: 7, product: "A"}
	 * gives id 7, product "A", isValid 1, isAuto 0 and "" for the other text fields.
	 */
	private List<EventType> getEventType(List<Map<String, Object>> eventMaps) {
		List<EventType> eventTypes = new ArrayList<>();
		EventType eventType = null;
		Map<String,Object> map = null;
		for (int i = 0; i < eventMaps.size(); i++) {
			eventType = new EventType();
			map = eventMaps.get(i);
			eventType.setEventTypeid(Integer.valueOf(map.get("eventTypeId").toString()));
			eventType.setRtime(map.get("rtime") == null ? "" : map.get("rtime").toString());
			eventType.setFulfil(map.get("fulfil") == null ? "" : map.get("fulfil").toString());
			eventType.setProduct(map.get("product") == null ? "" : map.get("product").toString());
			eventType.setShowName(map.get("showName") == null ? "" : map.get("showName").toString());
			eventType.setAffix(map.get("affix") == null ? "" : map.get("affix").toString());
			eventType.setIsValid(Integer.valueOf(map.get("IsValid") == null ? "1" : map.get("IsValid").toString()));
			eventType.setIsAuto(Integer.valueOf(map.get("isAuto") == null ? "0" : map.get("isAuto").toString()));
			eventType.setType((String) map.get("type"));
			eventTypes.add(eventType);
		}
		return eventTypes;
	}

	/***
	 * 接口调用结果统一处理
	 * 
	 * @param resMap
	 * @throws ApiException
	 */
	protected void responseErrorHandler(Map<String, Object> resMap) throws ApiException {
		// errm takes precedence over message. When neither key is present, message stays empty and
		// nothing is thrown.
		String message = "";
		if (resMap.get("errm") != null) {
			message = resMap.get("errm").toString();
		} else if (resMap.get("message") != null) {
			message = resMap.get("message").toString();
		}

		if (!StringHelper.isEmpty(message)) {
			throw new ApiException("Error", message);
		}
	}

	/***
	 * 根据productCode检索事件类型集合
	 * 
	 * @param productCode
	 * @return
	 */
	public List<EventType> findByProductCode(String productCode) {
		List<EventType> list = new ArrayList<EventType>();

		// Only rows with isValid=1 for the given product are returned.
		String where = "product=? and isValid=1";
		list = eventTypeDao.queryByCondition(where, productCode);
		return list;
	}

	/***
	 * 获取单个事件类型
	 * 
	 * @param eventTypeId
	 * @return
	 */
	public EventType findByEventTypeID(String eventTypeId) {
		// Rows with isValid other than 1 are not found even when the id matches.
		String where = " isValid=1 and eventTypeId=? ";
		return eventTypeDao.queryByUniqueProperty(where, eventTypeId);
	}

	/***
	 * 获取事件类型集合
	 * 
	 * @param isOldOpt:
	 *            true-获取完整集合，false-获取缩短集合
	 * @return
	 */
	public List<EventType> getEventTypeAll(boolean isOldOpt) {
		List<EventType> list = new ArrayList<EventType>();

		// True excludes event type ids 2 and 4; false returns only those two ids. Both branches
		// keep only rows with isValid=1.
		if (isOldOpt) {
			list = eventTypeDao.queryByCondition("isValid=1 and eventTypeid not in(2,4) ");
		} else {
			list = eventTypeDao.queryByCondition("isValid=1 and  eventTypeid in(2,4) ");
		}

		return list;
	}

	public List<EventType> getEventTypeAll() {
		List<EventType> list = new ArrayList<EventType>();
		// Unlike the other lookups, no isValid filter is applied; the condition argument is null.
		list = eventTypeDao.queryByCondition(null);
		return list;
	}

	/**
	 * 
	 * 方法功能说明描述： 获得定单服务中包含的事件类型
	 * 
	 * @return List<Map<String, Object>>
	 * 
	 */
	public List<Map<String, Object>> findAffixServiceEvents() {
		// 获得当前登入者与两个月后的年月
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// The cutoff is the month two months ahead, formatted as yyyy-MM. strftime('%Y-%m') gives
		// the same zero-padded form, so the string comparison orders by month and includes the
		// cutoff month.
		String strDate = TimeHelper.getDifferentMonth(2, "yyyy-MM");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		StringBuilder sql = new StringBuilder();
		sql.append("select \n");
		sql.append("     t1.affix,\n");
		sql.append("     t1.product,\n");
		sql.append("     t1.eventTypeId,\n");
		// Counts the joined open events per type. A type with no matching events still gets one
		// left-join row with a null isFinish; ifnull turns that into 1, which counts as 0.
		// Example: two open events give 2, none gives 0.
		sql.append("     sum( case ifnull(t2.isFinish,1) when 0 then 1 else 0  end)   ServiceEventCount\n");
		sql.append("   from\n");
		sql.append("      CRM_EventType  t1\n");
		sql.append("      left join\n");
		sql.append("             (select t.* from \n");
		sql.append("                (select \n");
		sql.append("                       eventType,\n");
		sql.append("                       isFinish\n");
		sql.append("                 from  \n");
		sql.append("                       CRM_Event\n");
		sql.append("                 where\n");
		sql.append("                       status<> -1\n");
		sql.append("                       and isFinish=0\n");
		sql.append("                       and ownerAda=?\n");
		sql.append("                       and strftime('%Y-%m',startDate) <=?) t\n");
		sql.append("               ) t2\n");
		sql.append("      on t1.eventTypeid = t2.eventType\n");
		sql.append("  where\n");
		// Only valid types with a non-empty affix appear, each once because of the grouping.
		sql.append("      t1.affix <> ''\n");
		sql.append("      and t1.isValid =1                  \n");
		sql.append("  group by\n");
		sql.append("      t1.eventTypeId,t1.affix, t1.eventTypeId\n");
		sql.append("  order by \n");
		sql.append("      t1.product  desc,t1.affix desc");
		// Bind values follow the two ? marks in the subquery: owner first, then the cutoff month.
		List<QueryResult> dbList = eventTypeDao.execQuerySQL(sql.toString(), new String[] { ownerAda, strDate });
		for (int i = 0; i < dbList.size(); i++) {
			list.add(dbList.get(i).getNameValueMap());
		}
		return list;
	}

	/***
	 * 获取相应eventTypeId(事件类型ID)的当前年月前后的服务信息
	 * 
	 * @param eventTypeId
	 * @return
	 */
	public synchronized List<Map<String, Object>> findServiceEventsByEventTypeID(String eventTypeId, QueryType queryType) {
		StringBuilder sql = new StringBuilder();
		// 默认按开始日期降序
		String orderType = "desc";
		String whereStr = "";
		// queryType must not be null, because a switch on a null enum throws NullPointerException.
		// The three month cases compare startDate's year-month for equality. BeforeTimer matches
		// earlier months and sorts ascending.
		switch (queryType) {
		case AfterNextMonth:
			whereStr = " = '" + TimeHelper.getDifferentMonth(2, "yyyy-MM") + "'";
			break;
		case NextMonth:
			whereStr = " = '" + TimeHelper.getDifferentMonth(1, "yyyy-MM") + "'";
			break;
		case CurrentMonth:
			whereStr = " = '" + TimeHelper.getCurrDate("yyyy-MM") + "'";
			break;
		case BeforeTimer:
			orderType = " asc ";
			whereStr = " <  '" + TimeHelper.getCurrDate("yyyy-MM") + "'";
			break;
		default:
			break;
		}
		sql.append("select \n");
		sql.append("  t1.startDate,\n");
		sql.append("  t2.cname,\n");
		sql.append("  t2.customerTerminalId,\n");
		sql.append("  t2.customerServerId,\n");
		sql.append("  t2.ada\n");
		sql.append("from \n");
		sql.append("  CRM_Event t1 left join CRM_ServiceRegister t2 on  t1.machineNum =t2.machineNum\n");
		sql.append("where \n");
		sql.append("  t1.status<> -1\n");
		sql.append("  and t1.isFinish=0\n");
		sql.append("  and t1.ownerAda=? \n");
		sql.append("  and t1.eventType=? \n");
		// @where and @desc are replaced as text before execution and are not bound. The three ?
		// marks take the owner, the event type id and the owner again.
		sql.append("  and strftime('%Y-%m',t1.startDate) @where \n");
		// t2 is filtered in the WHERE clause, so an event is returned only when it has a matching
		// public, non-deleted register row of the same owner.
		sql.append("  and t2.status<>-1\n");
		sql.append("  and t2.isPubilc =1\n");
		sql.append("  and t2.ownerAda=?\n");
		sql.append("order by\n");
		sql.append("  t1.startDate  @desc  ");

		String strSql = sql.toString().replace("@where", whereStr).replace("@desc", orderType);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		List<QueryResult> dbList = eventTypeDao.execQuerySQL(strSql, new String[] { ownerAda, eventTypeId, ownerAda });

		for (int i = 0; i < dbList.size(); i++) {
			list.add(dbList.get(i).getNameValueMap());
		}

		return list;
	}

	/**
	 * Chooses the month window and sort order used by findServiceEventsByEventTypeID.
	 */
	public enum QueryType {
		BeforeTimer, // 时间以前
		CurrentMonth, // 当前月
		NextMonth, // 下月
		AfterNextMonth // 下下月
	}

	/**
	 * Receives the result of requestGetEventTypeAll. onComplete runs after the data and version
	 * are stored; onException runs when the response carries an error message.
	 */
	public interface HttpResponseListener {

		void onComplete();

		void onException(ApiException e);
	}
}

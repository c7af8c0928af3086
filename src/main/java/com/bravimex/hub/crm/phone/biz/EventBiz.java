/*
 * Serves to-do event requests that arrive as JSON strings and answers each with a JSON-serialized
 * ResponseBaseEntity. Status "Y" with code "100" means success; status "N" with code "400" and the
 * exception message means failure. Requests are parsed with Gson's JsonParser, and events and
 * their linked customers are read or written through EventManager, CustomerManager and
 * CustomerRelationManager. The create, update and delete paths persist the event and its customer
 * links, then hand the event to BaseActivity.notifyHandler when one is set. The query paths build
 * per-day category counts, completed and uncompleted sections, or lists of customers' important
 * days, and each response is logged before it is returned.
 */
package com.bravimex.hub.crm.phone.biz;

import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.manager.CustomerManager;
import com.bravimex.hub.crm.manager.CustomerRelationManager;
import com.bravimex.hub.crm.manager.EventManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.phone.activity.BaseActivity;
import com.bravimex.hub.crm.phone.entity.request.CustomerImportDay;
import com.bravimex.hub.crm.phone.entity.response.EventInfoEntity;
import com.bravimex.hub.crm.phone.entity.response.EventRelationCustomer;
import com.bravimex.hub.crm.phone.entity.response.EventsByCategoryResponseEntity;
import com.bravimex.hub.crm.phone.entity.response.EventsCategoryResponseEntity;
import com.bravimex.hub.crm.phone.entity.response.ResponseBaseEntity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @desc 日程操作的相关业务
 */
public class EventBiz {
    /**
     * One EventManager is created per EventBiz instance and shared by all of its methods for event
     * storage and the day-bucket queries.
     */
    private EventManager eventManager = new EventManager();
    /**
     * Serializes every response twice, once for the debug log in finally and once for the return
     * value, so both carry the same JSON.
     */
    private Gson gson = new Gson();

    /**
     * 文字待办事项创建接口
     */
    public String addTodoEventByText(String res) {
        // All keys read below except "relation" members are required: a missing key makes get()
        // return null, the following getAsString or getAsInt throws, and the catch block reports
        // status N.
        ResponseBaseEntity result = new ResponseBaseEntity();
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(res);

            Event event = new Event();
            String memo = element.getAsJsonObject().get("eventMemo")
                    .getAsString();
            event.setMemo(memo);

            // 该事件的创建时间
            String createDate = element.getAsJsonObject().get("createTime")
                    .getAsString();
            // Each date string is converted by TimeHelper.stringToDate, so its format must match
            // what that helper accepts, or the exception fails the whole request.
            event.setTerminalCreateDate(TimeHelper.stringToDate(createDate));

            int eventType = element.getAsJsonObject().get("eventType")
                    .getAsInt();
            event.setEventType(eventType);

            String beginTime = element.getAsJsonObject().get("beginDate")
                    .getAsString();
            Date beginDate = TimeHelper.stringToDate(beginTime);
            event.setStartDate(beginDate);

            int finish = element.getAsJsonObject().get("finish").getAsInt();
            event.setIsFinish(finish);

            int repeatType = element.getAsJsonObject().get("repeatType")
                    .getAsInt();
            event.setRepeat(repeatType);

            String content = element.getAsJsonObject().get("content")
                    .getAsString();
            event.setContent(content);

            int status = element.getAsJsonObject().get("status").getAsInt();
            event.setStatus(status);

            String remindTimeStr = element.getAsJsonObject().get("remindTime").getAsString();
            Date remindTime = TimeHelper.stringToDate(remindTimeStr);
            event.setRemindTime(remindTime);

            // The terminal id is a fresh UUID rather than a value from the request, so every call
            // creates a new event even for identical input.
            event.setTerminalId(Utils.getUUID());
            event.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
            //新创建的事件 设置为未完成
            event.setIsFinish(0);
            // The event is stored before its relations are resolved; the later update call then
            // attaches the customer list to this already persisted event.
            eventManager.create(event);

            JsonArray relationArray = element.getAsJsonObject().get("relation")
                    .getAsJsonArray();
            // Each "relation" element must be an object with a "customerId" string; an empty array
            // yields an empty id array and the event is saved with no customers.
            String[] customerIds = new String[relationArray.size()];
            for (int i = 0; i < relationArray.size(); i++) {
                String customerId = relationArray.get(i).getAsJsonObject()
                        .get("customerId").getAsString();
                customerIds[i] = customerId;
            }

            // The ids in the request are customer terminal ids, so they are looked up with
            // findByTerminalIdArr rather than by row id.
            List<Customer> customers = new CustomerManager().findByTerminalIdArr(customerIds);
            eventManager.update(event, customers);
            //通知事件
            if (BaseActivity.notifyHandler != null) {
                // The substitute remind time is set only after update has saved the event, so it
                // changes the object passed to the notifier but not the stored remind time.
                if (event.getRemindTime() == null) {
                    Date now = new Date();
                    event.setRemindTime(TimeHelper.getDateByOffset(now, -1));
                }
                // The notifier receives the current user's ADA together with the event, the same
                // value that was written into ownerAda above.
                BaseActivity.notifyHandler.notifyEvent(event, ShellSDK.getInstance().getCurrentAda());
            }

            result.setStatus("Y");
            result.setErrorCode("100");
            result.setMsg("");
        } catch (Exception e) {
            result.setStatus("N");
            result.setErrorCode("400");
            result.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            Log.d("Response", "Response Result: " + gson.toJson(result));
        }
        return gson.toJson(result);
    }

    /**
     * 根据eventID删除一个待代办事项接口
     */
    public String deleteTodoEventById(String res) {
        ResponseBaseEntity result = new ResponseBaseEntity();

        try {
            JsonParser parser = new JsonParser();
            JsonElement eventIdEle = parser.parse(res);
            // The request carries only "eventID", which is the event's terminal id, not its row
            // id.
            String eventId = eventIdEle.getAsJsonObject().get("eventID")
                    .getAsString();
            Event event = eventManager.findByTerminalId(eventId);
            //删除事件 设置完成
            event.setIsFinish(1);
            //通知事件
            if (BaseActivity.notifyHandler != null) {
                // Notification happens before the delete, with isFinish already set to 1, so the
                // handler sees the event as finished.
                BaseActivity.notifyHandler.notifyEvent(event, ShellSDK.getInstance().getCurrentAda());
            }

            // The customer links are read before deletion so that update can be passed the event's
            // existing relations and leave them unchanged.
            List<Customer> relation = new CustomerRelationManager().findCustomerByEventId(eventId);
            eventManager.update(event, relation);
            // Order matters here: update writes the finished flag and relations, then delete
            // removes the event row.
            eventManager.delete(event);

            result.setStatus("Y");
            result.setErrorCode("100");
            result.setMsg("");
        } catch (Exception e) {
            result.setStatus("N");
            result.setErrorCode("400");
            result.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            Log.d("Response", "Response Result: " + gson.toJson(result));
        }
        return gson.toJson(result);
    }

    /**
     * 文字待办事项的内容编辑接口
     */
    public String updateTodoEventById(String res) {
        ResponseBaseEntity result = new ResponseBaseEntity();
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(res);

            // A fresh Event is built from the request and matched to the stored one only by
            // terminal id, so every field not set below takes the Event default when update writes
            // it.
            Event event = new Event();
            String memo = element.getAsJsonObject().get("eventMemo")
                    .getAsString();
            event.setMemo(memo);

            // 该事件的创建时间
            String createDate = element.getAsJsonObject().get("createTime")
                    .getAsString();
            event.setTerminalCreateDate(TimeHelper.stringToDate(createDate));

            int eventType = element.getAsJsonObject().get("eventType")
                    .getAsInt();
            event.setEventType(eventType);

            JsonElement startDateElement = element.getAsJsonObject()
                    .get("beginDate");
            // "beginDate" and "remindTime" are the only optional keys; when absent, the stored
            // value is cleared to null rather than kept.
            if (startDateElement == null) {
                event.setStartDate(null);
            } else {
                String beginDateStr = startDateElement.getAsString();
                Date beginDate = TimeHelper.stringToDate(beginDateStr);
                event.setStartDate(beginDate);
            }

            String eventID = element.getAsJsonObject().get("eventID")
                    .getAsString();
            event.setTerminalId(eventID);

            int finish = element.getAsJsonObject().get("finish").getAsInt();
            event.setIsFinish(finish);

            int repeatType = element.getAsJsonObject().get("repeatType")
                    .getAsInt();
            event.setRepeat(repeatType);

            String content = element.getAsJsonObject().get("content")
                    .getAsString();
            event.setContent(content);

            int status = element.getAsJsonObject().get("status").getAsInt();
            event.setStatus(status);

            // 重置更新标记
            event.setIsUpdate(0);

            JsonElement remindTimeEle = element.getAsJsonObject().get(
                    "remindTime");
            if (remindTimeEle == null) {
                event.setRemindTime(null);
            } else {
                Date reminTime = TimeHelper.stringToDate(remindTimeEle.getAsString());
                event.setRemindTime(reminTime);
            }

            JsonArray relationArray = element.getAsJsonObject().get("relation")
                    .getAsJsonArray();
            // Ids are collected into a list, and CustomerRelationManager resolves them together
            // with the event's terminal id into the customers to link.
            List<String> customerids = new ArrayList<String>();
            for (int i = 0; i < relationArray.size(); i++) {
                String customerId = relationArray.get(i).getAsJsonObject()
                        .get("customerId").getAsString();
                customerids.add(customerId);
            }

            List<Customer> customers = new CustomerRelationManager().findCustomerByEventId(event.getTerminalId(), customerids);
            eventManager.update(event, customers);
            // the alarm of an event is keyed by its row id
            event.setPkId(eventManager.findByTerminalId(eventID).getPkId());

            //通知事件
            if (BaseActivity.notifyHandler != null) {
                // As in addTodoEventByText, the substitute remind time is applied after saving, so
                // the stored remind time stays null.
                if (event.getRemindTime() == null) {
                    Date now = new Date();
                    event.setRemindTime(TimeHelper.getDateByOffset(now, -1));
                }
                BaseActivity.notifyHandler.notifyEvent(event, ShellSDK.getInstance().getCurrentAda());
            }

            result.setStatus("Y");
            result.setMsg("");
            result.setErrorCode("100");
        } catch (Exception e) {
            result.setStatus("N");
            result.setErrorCode("400");
            result.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            Log.d("Response", "Response Result: " + gson.toJson(result));
        }
        return gson.toJson(result);
    }

    /**
     * 获取待办事项按天分类统计
     * <p/>
     * 分类包含 1,今天,2,明天,3,未来,4,重要日子
     *
     * @param params 如: {"date":"2016-05-30"}
     */
    public String getEventsCategory(String params) {
        JsonParser parser = new JsonParser();
        JsonElement obj = parser.parse(params);
        // The "date" key must be present because it is read outside the try block; a missing key
        // throws to the caller instead of producing an N response.
        String date = obj.getAsJsonObject().get("date").getAsString();

        ResponseBaseEntity result = new ResponseBaseEntity();
        List<EventsCategoryResponseEntity> data = new ArrayList<>();
        try {
            //今天
            List<Event> todayEvents = eventManager.findTodayEvents();
            // Categories are appended in a fixed order (1 today, 2 tomorrow, 3 future, 4
            // important), so the response array is always in that order with four entries on
            // success.
            setEventCategoryResponse(data, todayEvents, 1, "今天", "today");
            //明天
            List<Event> tomorrowEvents = eventManager.findTomorrowEvents();
            setEventCategoryResponse(data, tomorrowEvents, 2, "明天", "tomorrow");
            //未来
            List<Event> futureEvents = eventManager.findFutureEvents();
            setEventCategoryResponse(data, futureEvents, 3, "未来", "future");
            //重要日子 (将当前日期中  本周内的残缺的星期取值 传递过去)
            Calendar calendar = Calendar.getInstance();
            // With Sunday as the first day of the week, setting DAY_OF_WEEK keeps the current
            // week, so Saturday and Sunday here are its last and first days. For example, on a
            // Wednesday the range runs from the Sunday three days before to the Saturday three
            // days after.
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

            Date satudenDate = calendar.getTime();
            Log.d("周六", format.format(satudenDate));

            // Calendar is reused after reading Saturday, so the Saturday Date must be taken before
            // this call moves it back to Sunday.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            Date sundayDate = calendar.getTime();
            Log.d("周日", format.format(sundayDate));

            // The query takes the start date first, so Sunday is passed as the start and Saturday
            // as the end; it returns customers, not events, and only their count is used here.
            List<Customer> importantDays = eventManager.findImportantRemindDate(sundayDate, satudenDate);
            setEventCategoryResponse(data, importantDays, 4, "重要日子", "important");

            result.setStatus("Y");
            result.setMsg("");
            result.setErrorCode("100");
            result.setData(data);
        } catch (Exception e) {
            result.setStatus("N");
            result.setErrorCode("400");
            result.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            Log.d("Response", "Response Result: " + gson.toJson(result));
        }
        return gson.toJson(result);
    }

    //设置分类数据
    private void setEventCategoryResponse(List<EventsCategoryResponseEntity> result, List list
            , int categotyType, String categoryName, String categoryId) {
        // The list parameter is raw so that both Event and Customer lists can be passed; only its
        // size is read, and an empty list gives a count of 0.
        EventsCategoryResponseEntity entity = new EventsCategoryResponseEntity();
        int size = list.size();
        entity.setCategoryCount(size);
        entity.setCategoryType(categotyType);
        entity.setCategoryTitle(categoryName);
        entity.setCategoryId(categoryId);
        result.add(entity);
    }

    /**
     * 获取某个分类下的所有Events
     * <p/>
     * 未指定分类时根据客户获取事件
     *
     * @param params {"categoryType":""，"customerId":""}
     */
    public String getEventsByCategory(String params) {
        ResponseBaseEntity result = new ResponseBaseEntity();

        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(params);

        // Both keys must be present, since they are read outside the try; an empty "categoryType"
        // string selects events by customer instead of by day bucket.
        String categoryType = element.getAsJsonObject().get("categoryType").getAsString();
        String customerId = element.getAsJsonObject().get("customerId").getAsString();
        CustomerManager manager = new CustomerManager();
        Customer customer = manager.findByTerminalId(customerId);

        /**
         * 以下为将日程按照完成与未完成排序的排序
         * */
        List<EventsByCategoryResponseEntity> uncompletelist = new ArrayList<EventsByCategoryResponseEntity>();
        List<EventsByCategoryResponseEntity> completelist = new ArrayList<EventsByCategoryResponseEntity>();
        List<EventsByCategoryResponseEntity> alllist = new ArrayList<EventsByCategoryResponseEntity>();

        try {
            List<Event> eventList = null;
            List<Event> eventUncompleteList = new ArrayList<Event>();
            List<Event> eventcompleteList = new ArrayList<Event>();
            //未指定分类时按客户获取事件
            if (TextUtils.isEmpty(categoryType)) {
                eventList = eventManager.findByCustomer(customer);
            } else {
                // A non-numeric categoryType throws NumberFormatException, which the catch block
                // reports as status N.
                int categotyType = Integer.parseInt(categoryType);
                switch (categotyType) {
                    case 1:
                        //今天
                        eventList = eventManager.findTodayEvents();
                        break;
                    case 2:
                        //明天
                        eventList = eventManager.findTomorrowEvents();
                        break;
                    case 3:
                        //未来
                        eventList = eventManager.findFutureEvents();
                        break;
                    default:
                        break;
                }
            }
            // Only isFinish == 1 counts as completed; every other value, including 0, goes into
            // the uncompleted group.
            for (Event event : eventList) {
                if (event.getIsFinish() == 1) {
                    eventcompleteList.add(event);
                } else {
                    eventUncompleteList.add(event);
                }
            }
            // Uncompleted events come first in the combined list, then completed ones, and each
            // call adds exactly one section, so a successful response always holds two sections
            // even when one is empty.
            setEventInfoByCategoryResponse(uncompletelist, eventUncompleteList, 0);
            alllist.addAll(uncompletelist);
            setEventInfoByCategoryResponse(completelist, eventcompleteList, 1);
            alllist.addAll(completelist);
            result.setStatus("Y");
            result.setMsg("");
            result.setErrorCode("100");
            result.setData(alllist);
        } catch (Exception e) {
            result.setStatus("N");
            result.setErrorCode("400");
            result.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            Log.d("Response", "Response Result: " + gson.toJson(result));
            // The return sits inside finally, so this JSON is returned on both the success and the
            // caught-exception path.
            return gson.toJson(result);
        }
    }

    /**
     * 事件完成和未完成相关处理
     */
    private void setEventInfoByCategoryResponse(List<EventsByCategoryResponseEntity> result, List<Event> eventlist, int iscompleted) {
        EventsByCategoryResponseEntity entity = new EventsByCategoryResponseEntity();
        // Only 1 selects the completed section title; any other flag value is labelled
        // uncompleted.
        if (iscompleted == 1) {
            entity.setSectionName("已完成");
        } else {
            entity.setSectionName("未完成");
        }
        List<EventInfoEntity> array = new ArrayList<EventInfoEntity>();
        for (Event event : eventlist) {
            EventInfoEntity info = new EventInfoEntity();
            Date date = event.getStartDate();
            // A missing start date leaves beginDate unset rather than empty, unlike remindTime and
            // updateTime, which fall back to "".
            if (date != null) {
                info.setBeginDate(TimeHelper.dateTimeToString(date));
            }

            info.setContent(event.getContent());

            // The create date is formatted without a null check, so events are expected to always
            // carry a terminal create date.
            String createTime = TimeHelper.dateTimeToString(event
                    .getTerminalCreateDate());
            info.setCreateTime(createTime);

            info.setEventID(event.getTerminalId());

            info.setEventMemo(event.getMemo());

            info.setEventType(event.getEventType());

            info.setFinish(event.getIsFinish());
            String remindTime = "";
            if (event.getRemindTime() != null) {
                remindTime = TimeHelper.dateTimeToString(event
                        .getRemindTime());
            }
            info.setRemindTime(remindTime);

            info.setRepeatType(event.getRepeat());

            info.setStatus(event.getStatus());

            String remoteCreateDate = "";
            if (event.getServerCreateDate() != null) {
                remoteCreateDate = TimeHelper.dateTimeToString(event
                        .getServerCreateDate());
            }
            // The "updateTime" field is filled from the server create date, not from a
            // modification time.
            info.setUpdateTime(remoteCreateDate);

            info.setUserID(event.getOwnerAda());

            // Events returned here are never marked as memorial days, so the flag is fixed at 0.
            info.setIsMenorilDay(0);

            List<EventRelationCustomer> relation = new ArrayList<EventRelationCustomer>();
            // Linked customers are fetched with one query per event, and only each customer's
            // terminal id and name are copied into the relation list.
            List<Customer> customers = new CustomerManager().findByEvent(event);
            for (Customer temp : customers) {
                EventRelationCustomer another = new EventRelationCustomer();
                another.setCustomerId(temp.getTerminalId());
                another.setCustomerName(temp.getName());
                relation.add(another);
            }
            info.setRelation(relation);

            array.add(info);
        }
        entity.setTodoArray(array);
        result.add(entity);
    }

    /**
     * 获取某个时间段内的重要日子
     * {\"beginDate\":\"2016-06-19\",\"endDate\":\"2016-06-20\"}
     */
    public String getCustomerImportantDayByDate(String params) {
        ResponseBaseEntity result = new ResponseBaseEntity();

        List<CustomerImportDay> importDays = new ArrayList<CustomerImportDay>();
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(params);

        // Both keys must be present because they are read before the try block; stringToDate then
        // parses them inside it.
        String beginDate = element.getAsJsonObject().get("beginDate").getAsString();
        String endDate = element.getAsJsonObject().get("endDate").getAsString();
        try {
            Date begin = TimeHelper.stringToDate(beginDate);
            Date end = TimeHelper.stringToDate(endDate);
            List<Customer> customers = eventManager.findImportantRemindDate(begin, end);
            //根据remindcontext 获取名称日期数据
            for (Customer customer : customers) {
                String remindContexts[] = null;
                // When remindContext is non-empty it must split on commas into at least three
                // parts: index 0 becomes the memorial id, index 1 the date and index 2 the content
                // text. With fewer parts the index access throws and the whole response fails with
                // status N.
                if (!StringHelper.isEmpty(customer.getRemindContext())) {
                    remindContexts = customer.getRemindContext().split(",");
                }
                CustomerImportDay day = new CustomerImportDay();
                day.setCustomerName(customer.getName());
                day.setCustomerId(customer.getTerminalId());
                // A customer with an empty remindContext is still listed, with only name, id and
                // picture filled in.
                if (remindContexts != null) {
                    day.setMenorilID(remindContexts[0]);
                    day.setDateTime(TimeHelper.stringToDate(remindContexts[1]));
                    day.setContentStr(remindContexts[2]);
                }

                day.setSrcImg(customer.getPic());
                importDays.add(day);
            }
            result.setData(importDays);
            result.setStatus("Y");
            result.setErrorCode("100");
            result.setMsg("");
        } catch (Exception e) {
            result.setStatus("N");
            result.setErrorCode("400");
            result.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            // This method logs under a different message prefix than the others, though the JSON
            // it logs is the same as the value it returns.
            Log.d("Response", "getCustomerImportantDayByDate:" + gson.toJson(result));
        }
        return gson.toJson(result);
    }

}

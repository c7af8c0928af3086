/*
 * Serves a phone CRM front end with JSON strings: each public method reads an optional JSON
 * request, queries contacts, events or customers through QueryContactProvider, EventManager and
 * CustomerManager, and returns a ResponseBaseEntity serialised by Gson. The to-do screens use two
 * calls: getToDoEvents returns one count per category, then getToDoEventsByCategoryType returns a
 * finished and an unfinished section for one category, built from getToBeDoEvent and
 * gethasEventCustomer. The datestr field is shared state, written both by the date picker listener
 * and by getToDoEventsByCategoryType. Dialogs and contact queries use the context captured when
 * the object is built.
 */
package com.bravimex.hub.crm.phone.biz;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.widget.DatePicker;

import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.manager.CustomerManager;
import com.bravimex.hub.crm.manager.EventManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.entity.request.ContactBean;
import com.bravimex.hub.crm.phone.entity.request.CustomerImportDay;
import com.bravimex.hub.crm.phone.entity.request.ToDoCategoryInformation;
import com.bravimex.hub.crm.phone.entity.response.CustomerDateEvent;
import com.bravimex.hub.crm.phone.entity.response.CustomerToDoEvent;
import com.bravimex.hub.crm.phone.entity.response.EventRelationCustomer;
import com.bravimex.hub.crm.phone.entity.response.ResponseBaseEntity;
import com.bravimex.hub.crm.phone.utils.QueryContactProvider;
import com.bravimex.hub.crm.phone.utils.SAUtils;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RemainBeDone {

    /**
     * Holds a "year-month-day" string; the date picker listener and getToDoEventsByCategoryType
     * write it, and showDatePricerDialog returns it.
     */
    private String datestr = null;
    private Gson gson = new Gson();
    /**
     * Read once at construction, so later calls keep using this context even if ShellSDK's current
     * context changes afterwards.
     */
    private Context context = ShellSDK.getInstance().getCurrentContext();
    private EventManager eventManager = new EventManager();
    private CustomerManager customerManager = new CustomerManager();

    /**
     * Returns every contact row from the provider as data with status "Y"; any exception instead
     * gives status "N", an empty error code and the exception message.
     */
    public String getUserContractList() {
        QueryContactProvider provider = new QueryContactProvider();
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        String result = "";
        try {
            ArrayList<ContactBean> results = provider.queryAllContactsTable(context);
            Log.d("ContractList :", String.valueOf(results.size()));
            responseBaseEntity.setData(results);
            responseBaseEntity.setStatus("Y");

        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setErrorCode("");
            responseBaseEntity.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            // Serialising in finally means both the success path and the catch path produce a JSON
            // body for the return.
            result = gson.toJson(responseBaseEntity);
            Log.d("Response", "getContractList Result: " + result);
        }

        return result;

    }

    /**
     * Registers a listener that stores the picked date in datestr, formatted by setDateString.
     */
    public String showDatePricerDialog() {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        SAUtils.getPickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                datestr = setDateString(year, month, dayOfMonth).toString();
            }
        });
        // The data is whatever datestr holds when this line runs, which is null until some earlier
        // pick or request has set it; a pick made later only changes the field.
        responseBaseEntity.setData(datestr);
        responseBaseEntity.setStatus("Y");
        return gson.toJson(responseBaseEntity);
    }

    /**
     * Calendar months are zero-based, so one is added and padded to two digits; the day is not
     * padded. Month index 2 and day 5 give the year followed by "-03-5". The year, month and day
     * locals are not used in the string.
     */
    public StringBuffer setDateString(Calendar calendar) {
        StringBuffer sDate = new StringBuffer();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        sDate.append((calendar.get(Calendar.YEAR) + "-")).
                append(((calendar.get(Calendar.MONTH) + 1) < 10) ? ("0" + (calendar.get(Calendar.MONTH) + 1) + "-") : (((calendar.get(Calendar.MONTH) + 1) + "-"))).
                append(calendar.get(Calendar.DAY_OF_MONTH));
        return sDate;
    }

    /**
     * Same format from separate parts, with month zero-based as DatePickerDialog delivers it:
     * month 11 and day 9 give the year followed by "-12-9".
     */
    public StringBuffer setDateString(int year, int month, int day) {
        StringBuffer sDate = new StringBuffer();
        sDate.append((year + "-")).
                append(((month + 1) < 10) ? ("0" + (month + 1) + "-") : ((month + 1) + "-")).
                append(day);
        return sDate;
    }

    /**
     * Expects a JSON object with string fields "msg", "title" and "type"; a missing field or
     * non-object input throws out of the method, since there is no try block.
     */
    public String showFloatDialog(String msg) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

        JsonElement msgElement = new JsonParser().parse(msg);
        String oprateMsg = msgElement.getAsJsonObject().get("msg").getAsString();
        String title = msgElement.getAsJsonObject().get("title").getAsString();
        // "type" is read as a string and parsed, so a non-numeric value throws
        // NumberFormatException here.
        Integer opration = Integer.valueOf(msgElement.getAsJsonObject().get("type").getAsString());

        alertBuilder.setTitle(title).setIcon(R.drawable.ic_launcher).setMessage(oprateMsg);
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        responseBaseEntity.setStatus("1");

        // Type 1 adds only an OK button, type 2 adds OK and Cancel; any other type shows the
        // dialog with no buttons. The null listeners mean a button only closes the dialog.
        switch (opration) {
            case 1:
                alertBuilder.setPositiveButton("确定", null);
                break;

            case 2:
                alertBuilder.setPositiveButton("确定", null).
                        setNegativeButton("取消", null);
                break;

            default:
                break;
        }

        // The method returns right after show, so the status "1" response never reflects which
        // button the user pressed.
        alertBuilder.create().show();
        return gson.toJson(responseBaseEntity);
    }

    /**
     * Parses "date" before the try block, so malformed input throws instead of producing an "N"
     * response; a failing date parse or query gives status "N" with error code "100" and the stack
     * trace as the message.
     */
    public String getToDoEvents(String data) {
        JsonElement dateElement = new JsonParser().parse(data);
        String dateTime = dateElement.getAsJsonObject().get("date").getAsString();

        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        String result = "";
        try {

            Date date = TimeHelper.stringToDate(dateTime);
            responseBaseEntity.setStatus("Y");
            responseBaseEntity.setData(getCustomerDateEvents(date));
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setErrorCode("100");
            responseBaseEntity.setMsg(Log.getStackTraceString(e));
            Log.e("todoEventsCategory", Log.getStackTraceString(e));
        } finally {
            result = gson.toJson(responseBaseEntity);
            Log.d("Response", "todoEventsCategory Result: " + result);
        }

        return result;
    }

    /**
     * Builds five summary entries in a fixed order, ids "0" to "4": all, today, tomorrow, future
     * and important days. The first four count events, while the last counts customers with an
     * important remind date.
     */
    private List<CustomerDateEvent> getCustomerDateEvents(Date date) {
        List<Customer> customers = new ArrayList<>();
        List<CustomerDateEvent> responseBaseEntities = new ArrayList<>();
        List<Event> events = new ArrayList<>();
        CustomerDateEvent responseBaseEntity = new CustomerDateEvent();
        for (int i = 0; i < 5; i++) {
            switch (i) {
                case 0:
                    events = eventManager.findAll();
                    responseBaseEntity = new CustomerDateEvent(String.valueOf(i), events.size(), "全部", "all");
                    responseBaseEntities.add(responseBaseEntity);
                    break;
                case 1:
                    events = eventManager.findTodayEvents();
                    responseBaseEntity = new CustomerDateEvent(String.valueOf(i), events.size(), "今天", "today");
                    responseBaseEntities.add(responseBaseEntity);
                    break;
                case 2:
                    events = eventManager.findTomorrowEvents();
                    responseBaseEntity = new CustomerDateEvent(String.valueOf(i), events.size(), "明天", "tomorrow");
                    responseBaseEntities.add(responseBaseEntity);
                    break;
                case 3:
                    events = eventManager.findFutureEvents();
                    responseBaseEntity = new CustomerDateEvent(String.valueOf(i), events.size(), "未来", "future");
                    responseBaseEntities.add(responseBaseEntity);
                    break;

                case 4:
                    // The date argument is used only for this important-day category; the other
                    // four counts ignore it.
                    customers = eventManager.findImportantRemindDate(date);
                    responseBaseEntity = new CustomerDateEvent(String.valueOf(i), customers.size(), "重要日子", "importent");
                    responseBaseEntities.add(responseBaseEntity);
                    break;

                default:
                    break;
            }
        }
        return responseBaseEntities;
    }

    /**
     * Parses categoryType, date and customerId before the try, so a missing key throws out of the
     * method. Success is status "Y" with error code "100"; a failing date parse or lookup is "N"
     * with "400".
     */
    public String getToDoEventsByCategoryType(String msg) {
        String result = "";
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        JsonElement element = new JsonParser().parse(msg);
        int categoryType = element.getAsJsonObject().get("categoryType").getAsInt();
        // Overwrites the shared datestr, which showDatePricerDialog later returns.
        datestr = element.getAsJsonObject().get("date").getAsString();
        String customerId = element.getAsJsonObject().get("customerId").getAsString();
        List<CustomerToDoEvent> todoEvents = new ArrayList<>();

        try {
            Date date = TimeHelper.stringToDate(datestr);
            todoEvents = getCategoryData(customerId, categoryType, date);
            responseBaseEntity.setData(todoEvents);
            responseBaseEntity.setStatus("Y");
            responseBaseEntity.setMsg("");
            responseBaseEntity.setErrorCode("100");

        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setErrorCode("400");
            responseBaseEntity.setMsg(Log.getStackTraceString(e));
            Log.e("todoEventsByCategory", Log.getStackTraceString(e));
        } finally {
            result = gson.toJson(responseBaseEntity);
            Log.d("Response", "todoEventsByCategory Result: " + result);
        }

        return result;
    }

    /**
     * Always returns exactly two sections, finished first and unfinished second.
     */
    private List<CustomerToDoEvent> getCategoryData(String customerId, int categoryType, Date date) {
        List<CustomerToDoEvent> responseBaseEntities = new ArrayList<>();
        CustomerToDoEvent finish = setCustomerToDoEvent(customerId, categoryType, date, true);
        CustomerToDoEvent unfinish = setCustomerToDoEvent(customerId, categoryType, date, false);
        responseBaseEntities.add(finish);
        responseBaseEntities.add(unfinish);
        return responseBaseEntities;
    }

    /**
     * Customers with important days are looked up only for the unfinished section, so the finished
     * section holds events alone.
     */
    private CustomerToDoEvent setCustomerToDoEvent(String customerId, int categoryType, Date date, boolean status) {
        CustomerToDoEvent customerToDoEvent = new CustomerToDoEvent();
        List<Object> objects = new ArrayList<>();
        List<com.bravimex.hub.crm.model.Customer> customers = new ArrayList<>();
        if (status) {
            customerToDoEvent.setSectionName("已完成");
        } else {
            customerToDoEvent.setSectionName("未完成");
            customers = gethasEventCustomer(categoryType, date);
        }

        // Only the events whose finished state matches status are returned.
        List<Event> events = getToBeDoEvent(customerId, categoryType, date, status);
        for (int i = 0; i < customers.size(); i++) {
            CustomerImportDay customerImportDay = new CustomerImportDay();
            com.bravimex.hub.crm.model.Customer customer = customers.get(i);

            customerImportDay.setCustomerName(customer.getName());
            customerImportDay.setMenorilID(customer.getTerminalId());
            customerImportDay.setContentArray(transformEvents(eventManager.findByCustomer(customer)));
            objects.add(customerImportDay);
        }

        for (Event event : events) {
            ToDoCategoryInformation toDoCategoryInformation = new ToDoCategoryInformation();
            toDoCategoryInformation.setEventMemo(event.getMemo());
            toDoCategoryInformation.setEventID(event.getTerminalId());
            toDoCategoryInformation.setBeginDate(event.getStartDate());
            toDoCategoryInformation.setCreateTime(event.getTerminalCreateDate());
            toDoCategoryInformation.setUpdateTime(event.getServerCreateDate());
            toDoCategoryInformation.setFinish(event.getIsFinish());
            toDoCategoryInformation.setRemindTime(event.getRemindTime());
            toDoCategoryInformation.setRepeatType(event.getRepeat());
            toDoCategoryInformation.setUserID(event.getOwnerAda());
            toDoCategoryInformation.setContent(event.getContent());
            toDoCategoryInformation.setRelation(getEventRelationCustomer(event));
            toDoCategoryInformation.setStatus(event.getStatus());
            objects.add(toDoCategoryInformation);
        }
        customerToDoEvent.setTodoArray(objects);
        return customerToDoEvent;
    }

    /**
     * Only types 1 to 3 fetch anything; any other type yields an empty list. Type 1 lets the
     * manager filter by finished state, while types 2 and 3 fetch all of the customer's events and
     * filter below.
     */
    private List<Event> getToBeDoEvent(String customerId, int categoryType, Date date, boolean status) {
        List<Event> events = new ArrayList<>();
        switch (categoryType) {
            case 1:
                events = eventManager.findByDateAndCustomerId(date, customerId, status);
                break;
            case 2:
                events = eventManager.findTomorrowEvents(customerId);
                break;
            case 3:
                events = eventManager.findFutureEvents(customerId);
                break;
        }
        // An event counts as finished only when getIsFinish() is 1. With status false, an event
        // with isFinish 1 gives true != false and is removed; one with isFinish 0 is kept.
        if (categoryType == 2 || categoryType == 3) {
            for (Iterator<Event> it = events.iterator(); it.hasNext(); ) {
                if ((it.next().getIsFinish() == 1) != status) {
                    it.remove();
                }
            }
        }
        return events;
    }

    /**
     * Type 1 uses the given date, type 2 ignores it and uses tomorrow from TimeHelper, and type 3
     * collects customers of all future events; other types return an empty list.
     */
    private List<com.bravimex.hub.crm.model.Customer> gethasEventCustomer(int categoryType, Date date) {
        List<com.bravimex.hub.crm.model.Customer> customers = new ArrayList<>();
        switch (categoryType) {
            case 1:
                customers = eventManager.findTodayImportantRemind(date);
                break;
            case 2:
                Date tomorrow = TimeHelper.stringToDate(TimeHelper.getTomorrow());
                customers = eventManager.findTodayImportantRemind(tomorrow);
                break;
            case 3:
                Date future = TimeHelper.stringToDate(TimeHelper.getFuture());
                // Every future event contributes its customers, and a customer tied to several
                // events is added only once.
                List<Event> events = eventManager.findFutureEvents();
                // Keyed on terminal id, so the first occurrence of a customer is kept and the
                // order follows the event list.
                Set<Object> seenIds = new HashSet<>();
                for (Event event : events) {
                    for (com.bravimex.hub.crm.model.Customer customer : customerManager.findByEvent(event)) {
                        if (seenIds.add(customer.getTerminalId())) {
                            customers.add(customer);
                        }
                    }
                }
                break;
        }
        return customers;
    }

    /**
     * Maps each customer linked to the event to an id and name pair; an event with no customers
     * gives an empty list.
     */
    private List<EventRelationCustomer> getEventRelationCustomer(Event event) {
        List<EventRelationCustomer> relationCustomers = new ArrayList<>();
        List<com.bravimex.hub.crm.model.Customer> customers = new ArrayList<>();
        customers = customerManager.findByEvent(event);
        for (com.bravimex.hub.crm.model.Customer customer : customers) {
            EventRelationCustomer eventRelationCustomer = new EventRelationCustomer();
            eventRelationCustomer.setCustomerId(customer.getTerminalId());
            eventRelationCustomer.setCustomerName(customer.getName());
            relationCustomers.add(eventRelationCustomer);
        }
        return relationCustomers;
    }

    /**
     * Keeps only each event's content, in the list's order.
     */
    private List<String> transformEvents(List<Event> events) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            strings.add(events.get(i).getContent());
        }
        return strings;
    }

    /**
     * Reads "beginDate" before the try, so malformed input throws; lookup failures give status
     * "N", error code "400" and the exception message.
     */
    private String getCustomerImportantDayByDate(String data) {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        List<CustomerImportDay> customerImportDays = new ArrayList<>();
        JsonElement element = new JsonParser().parse(data);
        String date = element.getAsJsonObject().get("beginDate").getAsString();
        String result = "";
        try {
            Date curDate = TimeHelper.stringToDate(date);
            List<com.bravimex.hub.crm.model.Customer> customers = eventManager.findImportantRemindDate(curDate);
            for (com.bravimex.hub.crm.model.Customer customer : customers) {
                CustomerImportDay customerImportDay = new CustomerImportDay();
                customerImportDay.setCustomerName(customer.getName());
                customerImportDay.setMenorilID(customer.getTerminalId());
                customerImportDay.setDateTime(customer.getTerminalCreateDate());
                // 只取事件的 content
                List<Event> events = eventManager.findByCustomer(customer);
                List<String> stringList = new ArrayList<>();
                for (Event event : events) {
                    stringList.add(event.getContent());
                }
                customerImportDay.setContentArray(stringList);
                // Stores the same contents twice: as a list and as a JSON array string.
                customerImportDay.setContentStr(gson.toJson(stringList));
                customerImportDays.add(customerImportDay);
            }
            responseBaseEntity.setData(customerImportDays);
            responseBaseEntity.setStatus("Y");
            responseBaseEntity.setMsg("");

        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setErrorCode("400");
            responseBaseEntity.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            result = gson.toJson(responseBaseEntity);
            Log.d("Response", "getCustomerImportantDayByDate:" + result);
        }
        return result;
    }
}

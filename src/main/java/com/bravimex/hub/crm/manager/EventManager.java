/*
 * Keeps schedule events and customer date reminders for the current ada in the local database.
 * Events are created, updated, deleted and queried by date, finish state and customer. Customers
 * and events are linked by CustomerRelation rows of relationType 2: update(event, customerList)
 * writes them inside a transaction, and findByCustomer and filterByCustomer read them. Reminder
 * methods load FieldContent rows with indexs 603, 604 or 718 and fieldType 8, compare each stored
 * date with a target day or range, and return the owning customers with remind text set. The ada
 * is read from ShellSDK on every call, while the context and DAOs are fixed when the manager is
 * built.
 */
package com.bravimex.hub.crm.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bravimex.hub.crm.R;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//日程表
public class EventManager extends BaseComponent{
    /**
     * Besides building the DAOs, this context supplies the string resources used for birthday,
     * anniversary and due date remind text in getCustomerByDateAndType.
     */
    private Context context;
    /**
     * Every query scopes rows to the current ada as ownerAda, and each one except update,
     * delete by terminalId and findAllWithAllStatus excludes status -1.
     */
    final private IBaseDao<Event> eventDao;
    /**
     * Rows of relationType 2 link a customer (objTerminalId) to an event (relateObjTerminalId).
     * update(event, customerList) writes them, and findByCustomer and filterByCustomer read them.
     */
    final private IBaseDao<CustomerRelation> relationDao;
    /**
     * Read only by getCustomerByDateAndType, which loads the customer owning a matched date row.
     */
    final private IBaseDao<Customer> customerDao;
    /**
     * Source of the dated rows behind all reminder methods, selected by indexs 603, 604 or 718
     * with fieldType 8.
     */
    final private IBaseDao<FieldContent> fieldContentDao;
    /**
     * These three strings only pick a branch in getCustomerByDateAndType through equals. They are
     * never stored, so their exact text matters only in that comparison.
     */
    private static final String BIRTHDAY = "birthday";
    private static final String ANNIVERSARY = "anniversary ";
    private static final String DUE_DATE = "due date";
    
    /**
     * The context and all four DAOs are bound once here. Later context changes in ShellSDK do not
     * reach this instance, but the ada is fetched again in each method.
     */
    public EventManager() {
        context = ShellSDK.getInstance().getCurrentContext();
        eventDao = DaoFactory.createGenericDao(context, Event.class);
        relationDao = DaoFactory.createGenericDao(context, CustomerRelation.class);
        customerDao = DaoFactory.createGenericDao(context, Customer.class);
        fieldContentDao = DaoFactory.createGenericDao(context, FieldContent.class);
    }

    /**
     * Inserts the event as passed and hands back the same instance. This method fills no fields
     * itself, so terminalId, ownerAda and status must already be set for the finders below to see
     * the row.
     */
    public Event create(Event event){
        eventDao.insert(event);
        return event;
    }

    /**
     * A record with no serverId is removed from the table. One that has a serverId is only marked
     * with status -1, which hides it from every query in this class except findAllWithAllStatus,
     * since the others filter on status <> -1.
     */
    public boolean delete(Event event){
        if(StringHelper.isEmpty(event.getServerId())){
            // The hard delete matches on terminalId alone.
            return eventDao.delete("terminalId = ?",event.getTerminalId());
        } else {
            event.setStatus(-1);
            // isUpdate is reset to 0 together with the status change, as update(event,
            // customerList) does for the rows it writes.
            event.setIsUpdate(0);
            update(event);
            return true;
        }
    }
    
    //获取重要日期提醒
    public List<FieldContent> getFieldContentsToImportantRemind(){
        // Gathers the rows of all three reminder kinds, 603 first, then 604, then 718, so
        // findTodayImportantRemind(Date, List) can match them without querying again. The list
        // returned by the first query is extended in place with addAll.
        List<FieldContent> contents;
        String  ada =ShellSDK.getInstance().getCurrentAda();
        // One params array serves all three queries. Only the first element differs between them,
        // since fieldType 8 and the ada are the same each time.
        String[] params = new String[3];
        //客户生日
        params[0] = "603";
        params[1] = "8";
        params[2] = ada;
        String condition = "indexs = ? and fieldType = ? and ownerAda = ? and status <> -1";
        contents = fieldContentDao.queryByCondition(condition, params);
        
        //结婚纪念日
        params[0] = "604";
        params[1] = "8";
        params[2] = ada;
        condition = "indexs = ? and fieldType = ? and ownerAda = ? and status <> -1";
        contents.addAll(fieldContentDao.queryByCondition(condition, params));

        //安利卡号到期日
        params[0] = "718";
        params[1] = "8";
        params[2] = ada;
        condition = "indexs = ? and fieldType = ? and ownerAda = ? and status <> -1";
        contents.addAll(fieldContentDao.queryByCondition(condition, params));
        return contents;
    }
    
    //今日重要提醒
    public List<Customer> findTodayImportantRemind(Date today,List<FieldContent> contents){
        // Each content row carries a single indexs, so at most one of the three checks below can
        // yield a customer, and rows with any other indexs add nothing. A customer whose birthday
        // and anniversary both match appears once per matching row.
        List<Customer> todayList = new ArrayList<Customer>();
        for(FieldContent fieldContent : contents){
            //生日remind
            Customer customer = fieldContent.getIndexs() == 603 ? getCustomerByDateAndType(today, BIRTHDAY, fieldContent) : null;
            if(customer != null){
                todayList.add(customer);
            }
            
            //结婚Anniversary remind
            customer = fieldContent.getIndexs() == 604 ? getCustomerByDateAndType(today, ANNIVERSARY, fieldContent) : null;
            if(customer != null){
                todayList.add(customer);
            }
            
            //安利卡号到期日remind
            customer = fieldContent.getIndexs() == 718 ? getCustomerByDateAndType(today, DUE_DATE, fieldContent) : null;
            if(customer != null){
                todayList.add(customer);
            }
        }
        return todayList;
    }
    
    //获取今日重要提醒日期的customer
    public List<Customer> findTodayImportantRemind(Date today){
        // Runs the same three queries as getFieldContentsToImportantRemind and checks each row
        // against today by day and month, ignoring the year. The result is grouped: 603 matches
        // first, then 604, then 718.
        List<FieldContent> fieldContentList;
        String ada = ShellSDK.getInstance().getCurrentAda();
        String[] params = new String[3];
        String condition = "indexs = ? and fieldType = ? and ownerAda = ? and status <> -1";
        List<Customer> todayList = new ArrayList<Customer>();
        //生日在当天的客户--不考虑年
        params[0] = "603";
        params[1] = "8";
        params[2] = ada;
        fieldContentList = fieldContentDao.queryByCondition(condition, params);
        for(FieldContent fieldContent : fieldContentList){
            Customer customer = getCustomerByDateAndType(today, BIRTHDAY, fieldContent);
            if(customer != null){
                todayList.add(customer);
            }
        }
        
        //结婚纪念日在当天的客户--不考虑年
        params[0] = "604";
        params[1] = "8";
        params[2] = ada;
        fieldContentList = fieldContentDao.queryByCondition(condition, params);
        for(FieldContent fieldContent : fieldContentList){
            Customer customer = getCustomerByDateAndType(today, ANNIVERSARY, fieldContent);
            if(customer != null){
                todayList.add(customer);
            }
        }
         
        //安利卡号到期日在当天的客户--不考虑年
        params[0] = "718";
        params[1] = "8";
        params[2] = ada;
        fieldContentList = fieldContentDao.queryByCondition(condition, params); 
        for(FieldContent fieldContent : fieldContentList){
            Customer customer = getCustomerByDateAndType(today, DUE_DATE, fieldContent);
            if(customer != null){
                todayList.add(customer);
            }
        }
        
        return todayList;
    }
    
    //根据日期查询重要提醒(显示有哪些日期)
    public List<Customer> findImportantRemindDate(Date startDate ,Date endDate){
        //根据开始时间注册日历
        Calendar startRegister = Calendar.getInstance();
        startRegister.setTime(startDate);
        //根据结束时间注册日历
        Calendar endRegister = Calendar.getInstance();
        endRegister.setTime(endDate);
        
        // Customers are loaded through CustomerManager. A row whose lookup returns null is
        // skipped.
        CustomerManager customerManager = new CustomerManager();
        List<FieldContent> fieldContentList;
        String ada = ShellSDK.getInstance().getCurrentAda();
        String[] params = new String[3];
        String condition = "indexs = ? and fieldType = ? and ownerAda = ? and status <> -1";
        List<Customer> todayList = new ArrayList<Customer>();
        //时间段内生日的客户
        params[0] = "603";
        params[1] = "8";
        params[2] = ada;
        fieldContentList = fieldContentDao.queryByCondition(condition, params);
        for(FieldContent fieldContent : fieldContentList){
            //register日历
            Calendar calendar = Calendar.getInstance();
            // changeToDateStr parses the stored text, and the time fields are then zeroed so
            // comparisons depend only on the calendar day.
            calendar.setTime(TimeHelper.changeToDateStr(fieldContent.getFieldContent()));
            //设置时分秒
            calendar.set(Calendar.HOUR_OF_DAY,0);//设置为零点
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            
            //设置年
            Calendar today = Calendar.getInstance();//今天的日期
            // The age comes from the device's current year, not from the year the date was shifted
            // to. For example, a birthday of 1990-01-02 viewed during 2024, in a range reaching
            // 2025-01-02, is labelled 34.
            int birthdayYear = today.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
            // Each stored date is moved into the start date's year before comparing, and into the
            // following year when that falls before the start. For a range of 2024-12-28 to
            // 2025-01-05, a stored 01-02 becomes 2025-01-02.
            calendar.set(Calendar.YEAR ,startRegister.get(Calendar.YEAR));
            if(calendar.before(startRegister)){
                calendar.add(Calendar.YEAR, 1);
            }
            
            //进行比较
            int ss = calendar.compareTo(startRegister);
            int se = calendar.compareTo(endRegister);
            // Both bounds are inclusive: ss is 0 when the date equals the start and se is 0 when
            // it equals the end.
            if(ss >= 0 && se <= 0){
                //是提醒日期的客户
                Customer customer = customerManager.findByTerminalId(fieldContent.getCustomerTerminalId());
                if( customer != null){
                    //设置备注信息
                    String s = fieldContent.getTerminalId()+","+TimeHelper.dateToSting(calendar.getTime())+","+birthdayYear+"岁生日";
                    customer.setRemindContext(s);
                    //将customer放入list
                    todayList.add(customer);
                }
            }
        }
        
        // Anniversaries go through the same midnight and year shift as birthdays, but their text
        // carries a fixed label instead of a count of years.
        params[0] = "604";
        params[1] = "8";
        params[2] = ada;
        fieldContentList = fieldContentDao.queryByCondition(condition, params);
        
        for(FieldContent fieldContent : fieldContentList){
            //register日历
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeHelper.changeToDateStr(fieldContent.getFieldContent()));
            //设置时分秒
            calendar.set(Calendar.HOUR_OF_DAY,0);//设置为零点
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            
            //设置年
            calendar.set(Calendar.YEAR ,startRegister.get(Calendar.YEAR));
            if(calendar.before(startRegister)){
                calendar.add(Calendar.YEAR, 1);
            }
            
            //进行比较
            int ss = calendar.compareTo(startRegister);
            int se = calendar.compareTo(endRegister);
            if(ss >= 0 && se <= 0){
                //是提醒日期的客户
                Customer customer = customerManager.findByTerminalId(fieldContent.getCustomerTerminalId());
                if( customer != null){
                    //设置备注信息
                    String s = fieldContent.getTerminalId()+","+TimeHelper.dateToSting(calendar.getTime())+",结婚纪念日";
                    customer.setRemindContext(s);
                    //将customer放入list
                    todayList.add(customer);
                }
            }
        }
        
        // Due dates are not moved into the range's year. Only rows whose full stored date, year
        // included, lies between start and end are returned.
        params[0] = "718";
        params[1] = "8";
        params[2] = ada;
        fieldContentList = fieldContentDao.queryByCondition(condition, params);
        
        for(FieldContent fieldContent : fieldContentList){
            //register日历
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(TimeHelper.changeToDateStr(fieldContent.getFieldContent()));
            //设置时分秒
            calendar.set(Calendar.HOUR_OF_DAY,0);//设置为零点
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            
            //进行比较
            int ss = calendar.compareTo(startRegister);
            int se = calendar.compareTo(endRegister);
            if(ss >= 0 && se <= 0){
                //是提醒日期的客户
                Customer customer = customerManager.findByTerminalId(fieldContent.getCustomerTerminalId());
                if( customer != null){
                    //设置备注信息
                    String s = fieldContent.getTerminalId()+","+TimeHelper.dateToSting(calendar.getTime())+",安利卡号到期日";
                    customer.setRemindContext(s);
                    //将customer放入list
                    todayList.add(customer);
                }
            }
        }
        return todayList;
    }
    
    /**
     * Checks a single day: the date getDateByOffset returns for an offset of 7 from the given
     * date, compared by day and month only. Dates falling between the given day and that day are
     * not reported.
     */
    @SuppressLint("SimpleDateFormat")
    public List<Customer> findImportantRemindDate(Date today){
        List<FieldContent> fieldContentList;
        String ada = ShellSDK.getInstance().getCurrentAda();
        String[] params = new String[3];
        String condition = "indexs = ? and fieldType = ? and ownerAda = ? and status <> -1";
        List<Customer> todayList = new ArrayList<Customer>();
        //获取当前时间+7天的日期
        Date days = TimeHelper.getDateByOffset(today, 7);
        //生日在七天后的客户--不考虑年
        params[0] = "603";
        params[1] = "8";
        params[2] = ada;
        fieldContentList = fieldContentDao.queryByCondition(condition, params);
        for(FieldContent fieldContent : fieldContentList){
            Customer customer = getCustomerByDateAndType(days, BIRTHDAY, fieldContent);
            if(customer != null){
                todayList.add(customer);
            }
        }
        //结婚纪念日在七天后的客户--不考虑年
        params[0] = "604";
        params[1] = "8";
        params[2] = ada;
        fieldContentList = fieldContentDao.queryByCondition(condition, params);
        for(FieldContent fieldContent : fieldContentList){
            Customer customer = getCustomerByDateAndType(days, ANNIVERSARY, fieldContent);
            if(customer != null){
                todayList.add(customer);
            }
        }
        //安利卡号到期日在七天后的客户--不考虑年
        params[0] = "718";
        params[1] = "8";
        params[2] = ada;
        fieldContentList = fieldContentDao.queryByCondition(condition, params); 
        for(FieldContent fieldContent : fieldContentList){
            Customer customer = getCustomerByDateAndType(days, DUE_DATE, fieldContent);
            if(customer != null){
                todayList.add(customer);
            }
        }
        return todayList;
    }
    
    /**
     * Compares the stored date with the target by day of month and month only, using
     * java.util.Date's deprecated getters. getMonth is 0-based and getYear counts from 1900, an
     * offset that cancels out in the year difference below. Each call loads the customer afresh by
     * terminalId and the current ada.
     */
    private Customer getCustomerByDateAndType(Date date,String type,FieldContent fieldContent){
        String ada = ShellSDK.getInstance().getCurrentAda();
        String customerTerminalId = fieldContent.getCustomerTerminalId();
        Date temp = TimeHelper.changeToDateStr(fieldContent.getFieldContent());
        if( !((temp.getDate() == date.getDate()) && (temp.getMonth() == date.getMonth()))){
            return null;
        }
            
        Customer customer = customerDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1",customerTerminalId,ada);
        // For a stored 1990-05-10 checked on 2024-05-10, the text is 34 followed by the birthDay
        // string.
        if(type.equals(BIRTHDAY)){
            customer.setRemindContext(date.getYear()-temp.getYear()+context.getString(R.string.birthDay));
        }else if (type.equals(ANNIVERSARY)){
            customer.setRemindContext(context.getString(R.string.anniversary));
        } else if(type.equals(DUE_DATE)){
            // A due date sets text only when its stored year equals the target's year. Otherwise
            // the customer is still returned, carrying whatever remind text it already had.
            if(temp.getYear() == date.getYear()){
                customer.setRemindContext(context.getString(R.string.adaDueDate));
            }
        }
        return customer;
    }
    
    /**
     * Relation changes, the event write and the remindTime reset all run in the body of one
     * GenericDao.DBTransction, which executes when process() is called. The customer list decides
     * which links are removed and which are added.
     */
    public void update(final Event event ,final List<Customer> customerList){
        final String ownerAda = ShellSDK.getInstance().getCurrentAda();
        GenericDao.DBTransction transction = new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
            @Override
            public void onTransction() {
                //第一步：建立联系人和事件的关系
                String eventTerminalId = event.getTerminalId();
                for(Customer customer : customerList){
                    String customerTerminalId = customer.getTerminalId();
                    //相关联系人是否被删除
                    if(customer.getStatus() == -1){
                        //判定是否server端是否有值
                        CustomerRelation customerRelation = relationDao.queryByUniqueProperty("objTerminalId = ? and relateObjTerminalId = ? and relationType = 2 and status <> -1", customerTerminalId,eventTerminalId);
                        //如果是本地的没有同步到服务器端的直接在本地删除
                        if(StringHelper.isEmpty(customerRelation.getServerId())){
                            relationDao.delete("terminalId = ? and ownerAda = ? and status <> -1", customerRelation.getTerminalId(),ownerAda);
                        } else {  //已同步的直接打上删除标记
                            customerRelation.setStatus(-1);
                            customerRelation.setIsUpdate(0);
                            relationDao.update(customerRelation, "terminalId = ? and ownerAda = ? and status <> -1", customerRelation.getTerminalId(),ownerAda);
                        }
                    } else {
                        //保存联系人和事件的关系
                        CustomerRelation customerRelation = new CustomerRelation();
                        customerRelation.setIsUpdate(0);
                        customerRelation.setObjTerminalId(customerTerminalId);
                        customerRelation.setOwnerAda(ownerAda);
                        customerRelation.setRelateObjTerminalId(eventTerminalId);
                        customerRelation.setRelationType(2);//表示联系人和事件
                        customerRelation.setStatus(2);
                        customerRelation.setTerminalCreateDate(new Date());
                        customerRelation.setTerminalId(Utils.getUUID());
                        relationDao.insert(customerRelation);
                    }
                }
                // isUpdate is reset before the write so the stored event row carries 0.
                event.setIsUpdate(0);
                //第二步：更新事件本身
                eventDao.update(event, "terminalId = ?", event.getTerminalId());
                //更新remindTime
                if(event.getRemindTime()==null){
                    String sql = "UPDATE CRM_Event SET remindTime = null WHERE terminalId = ? and ownerAda = ?";  
                    eventDao.execUpdateSQL(sql, event.getTerminalId(),ownerAda);
                }
            }
        });
        transction.process();
    }
    
    /**
     * Overwrites the row with the same terminalId, with no ownerAda or status condition, so a row
     * already marked -1 is overwritten as well. delete(Event) uses this path to store its -1
     * status.
     */
    public boolean update(final Event event){
        return eventDao.update(event, "terminalId = ?", event.getTerminalId());
    }


    //获取全部的数据
    public List<Event> findAll(){
        String ada = ShellSDK.getInstance().getCurrentAda();
        // Rows marked -1 are left out. findAllWithAllStatus below returns them as well.
        return eventDao.queryByCondition("ownerAda = ? and status <> -1",ada);
    }

    //获取全部的数据
    public List<Event> findAllWithAllStatus(){
        String ada = ShellSDK.getInstance().getCurrentAda();
        return eventDao.queryByCondition("ownerAda = ?",ada);
    }
    
  //获取当天全部的数据(没有完成的非当天的数据不显示)
    public List<Event> findByDate(Date date){
    	// Returns unfinished events starting on the given day, newest start first. A row matches
    	// only when dateToSting yields the same yyyy-MM-dd text that strftime produces from
    	// startDate.
    	String condition = null;
    	String[] params = null;
        String ada = ShellSDK.getInstance().getCurrentAda();
        
        params = new String[]{TimeHelper.dateToSting(date),ada};
        condition = "strftime('%Y-%m-%d',startDate) = ? and isFinish =0 and ownerAda = ? and status <> -1";
    	String sql = null;
        sql = condition;
        return eventDao.queryByCondition(null, sql, null, null, "startDate desc", params);
    }

    //获取指定时间和完成状态的数据
    public List<Event> findByDate(Date date,boolean isFinish){
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String sql;
        if(TimeHelper.isToday(date))
        	sql = "isFinish = ? and ownerAda = ? and status <> -1 "+
        			" and ((strftime('%Y-%m-%d',startDate) = ?) or (ifnull(startDate,'') == ''))";
        else sql = "isFinish = ? and ownerAda = ? and status <> -1 "+
        			" and strftime('%Y-%m-%d',startDate) = ?";
        
        String paramsStr[] = new String[3];
        paramsStr[0] = isFinish ? "1" : "0";
        paramsStr[1] = ownerAda;
        paramsStr[2] = TimeHelper.dateToSting(date);
        return eventDao.queryByCondition(sql, paramsStr);
    }
    
    //获取指定时间和具体客户id的数据
    public List<Event> findByDateAndCustomerId(Date date,String customerId,boolean isFinish){
    	String sql;
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        
        // The literal text "null", not a Java null, means no customer filter and hands off to
        // findByDate. A Java null customerId throws on equals.
        if(customerId.equals("null")){
        	return findByDate(date,isFinish);
        } else if(TimeHelper.isToday(date))
        	sql = "isFinish = ? and ownerAda = ? and status <> -1 "+
        			" and ((strftime('%Y-%m-%d',startDate) = ?) or (ifnull(startDate,'') == ''))";
        else sql = "isFinish = ? and ownerAda = ? and status <> -1 "+
        			" and strftime('%Y-%m-%d',startDate) = ?";
        
        String paramsStr[] = new String[3];
        paramsStr[0] = isFinish ? "1" : "0";
        paramsStr[1] = ownerAda;
        paramsStr[2] = TimeHelper.dateToSting(date);
        return filterByCustomer(eventDao.queryByCondition(sql, paramsStr), customerId);
    }
    
    //根据完成状态获取数据
    public List<Event> findByFinish(boolean isFinish){
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String sql = "isFinish = ? and ownerAda = ? and status <> -1";
        // isFinish is passed as "1" or "0", together with the ada, as the two bound values.
        String paramsStr = isFinish ? "1" : "0";
        return eventDao.queryByCondition(sql,paramsStr,ownerAda);
    }

  //根据terminalId的数据
    public Event findByTerminalId(String terminalId){
        // Events marked -1 are not found by this lookup.
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        return eventDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1",terminalId,ownerAda);
    }

    //根据具体客户的数据
    public List<Event> findByCustomer(Customer customer){
        // Walks the customer's type-2 relation rows and loads each related event with its own
        // query. Missing events and events marked -1 are skipped, and the result follows the order
        // of the relation rows.
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        List<Event> eventList = new ArrayList<Event>();
        List<CustomerRelation> relationList = relationDao.queryByCondition("relationType = 2 and objTerminalId = ? and ownerAda = ? and status <> -1", customer.getTerminalId(),ownerAda);
        for(CustomerRelation r : relationList){
            String terminalId = r.getRelateObjTerminalId();
            Event event = eventDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", terminalId,ownerAda);
            if(event != null){
                eventList.add(event);
            }
        }
        return eventList;
    }
    
  //今天及之前未完成的事件，加上最近10天已完成的事件
    public List<Event> findTodayEvents(){
        // The result is two runs. First come unfinished events dated up to today, or undated,
        // oldest first. Then come events finished from getDifferentDay(-10) to getCurrDate, newest
        // first. An unfinished event from last month stays in the first run until it is finished.
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        List<Event> list = eventDao.queryByCondition("(strftime('%Y-%m-%d',startDate) <= ? or ifnull(startDate,'') == '')" +
                        " and ownerAda = ? and status <> -1 and isFinish = 0 order by startDate ASC",
                TimeHelper.getCurrDate(), ownerAda);
        List<Event> finishList = findFinishOverTenEvent("null");
        for(Event e : finishList){
        	list.add(e);
        }
        return list;
    }
    
    
  //明天的事件
    public List<Event> findTomorrowEvents(){
        // Unfinished events starting tomorrow, earliest first, followed by tomorrow's finished
        // events, latest first.
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        List<Event> list = eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) = ? and ownerAda = ? and status <> -1 and isFinish = 0 order by startDate ASC", TimeHelper.getTomorrow(),ownerAda);
        List<Event> finishList = findFinishTomorrowEvent("null");
        for(Event e : finishList){
        	list.add(e);
        }
        return list;
    }
    //根据具体客户的明天的事件
    public List<Event> findTomorrowEvents(String customerTerminalId){
    	// The text "null" means every customer. Otherwise both runs are narrowed by
    	// filterByCustomer, each with its own relation query.
    	if(customerTerminalId.equals("null")){
    		return findTomorrowEvents();
    	}else{
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	List<Event> list = filterByCustomer(eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) = ? and ownerAda = ? and status <> -1 and isFinish = 0 order by startDate ASC", TimeHelper.getTomorrow(),ownerAda),customerTerminalId);
    	List<Event> finishList = findFinishTomorrowEvent(customerTerminalId);
    	for(Event e : finishList){
    		list.add(e);
    	}
    	return list;
    	}
    }
  //未来的事件
    public List<Event> findFutureEvents(){
        // The unfinished run starts at getFuture's date and the appended finished run at
        // getDifferentDay(2). Neither run has an upper bound.
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        List<Event> list = eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) >= ? and ownerAda = ? and status <> -1 and isFinish = 0 order by startDate ASC", TimeHelper.getFuture(),ownerAda);
        List<Event> finishList = findFinishFutureEvent("null");
        for(Event e : finishList){
        	list.add(e);
        }
        return list;
    }
    //根据具体客户的未来的事件
    public List<Event> findFutureEvents(String customerTerminalId){
    	if(customerTerminalId.equals("null")){
    		return findFutureEvents();
    	}else{
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	List<Event> list = filterByCustomer(eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) >= ? and ownerAda = ? and status <> -1 and isFinish = 0 order by startDate ASC", TimeHelper.getFuture(),ownerAda),customerTerminalId);
    	List<Event> finishList = findFinishFutureEvent(customerTerminalId);
    	for(Event e : finishList){
    		list.add(e);
    	}
    	return list;
    	}
    }
    
    //已完成的episode
    public List<Event> findCompletedEvents(){
    	// Returns every finished event with no date limit, newest start first, unlike the dated
    	// finished runs appended by the today, tomorrow and future lists.
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	String params[] = {"1",ownerAda};
    	return eventDao.queryByCondition("isFinish = ? and ownerAda = ? and status <> -1 order by startDate DESC",params);
    }
    
    
    public boolean updateRemindTime(String ownerAda, String terminalId, Date remindTime){
        ShellSDK.getInstance().getCurrentAda();
        String params[] = {terminalId,ownerAda};
        // The lookup uses the ownerAda argument, but the write below matches terminalId only. All
        // other fields of the loaded row are written back as read.
        Event event = eventDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1 order by startDate DESC",params);
        event.setRemindTime(remindTime);
        return eventDao.update(event,"terminalId = ?", terminalId);
    }
    //最近10天已经完成的事件
    public List<Event> findFinishOverTenEvent(String customerTerminalId){
    	// Finished events whose start date lies from getDifferentDay(-10) through getCurrDate,
    	// both ends inclusive, newest first. The text "null" skips the customer filter.
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	List<Event> list = new ArrayList<Event>();
    	if(customerTerminalId.equals("null")){
    		list = eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) >= ? and strftime('%Y-%m-%d',startDate) <= ? and ownerAda = ? and status <> -1 and isFinish = 1 order by startDate DESC",TimeHelper.getDifferentDay(-10),TimeHelper.getCurrDate(),ownerAda);
    	}else {
    		list = filterByCustomer(eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) >= ? and strftime('%Y-%m-%d',startDate) <= ? and ownerAda = ? and status <> -1 and isFinish = 1 order by startDate DESC",TimeHelper.getDifferentDay(-10),TimeHelper.getCurrDate(),ownerAda),customerTerminalId);
    	}
    	return list;
    }

    //查询明天已完成的event
    public List<Event> findFinishTomorrowEvent(String customerTerminalId){
    	// Finished events starting exactly on getTomorrow's date, latest first. The text "null"
    	// skips the customer filter.
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	List<Event> list = new ArrayList<Event>();
    	if(customerTerminalId.equals("null")){
    		list = eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) = ? and ownerAda = ? and status <> -1 and isFinish = 1 order by startDate DESC",TimeHelper.getTomorrow(),ownerAda);
    	}else{
    		list = filterByCustomer(eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) = ? and ownerAda = ? and status <> -1 and isFinish = 1 order by startDate DESC",TimeHelper.getTomorrow(),ownerAda),customerTerminalId);
    	}
    	return list;
    }
    
    //查询未来的已完成的event
    public List<Event> findFinishFutureEvent(String customerTerminalId){
    	// Finished events starting on or after getDifferentDay(2), with no upper bound, latest
    	// first.
    	String ownerAda = ShellSDK.getInstance().getCurrentAda();
    	List<Event> list = new ArrayList<Event>();
    	if(customerTerminalId.equals("null")){
    		list = eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) >= ? and ownerAda = ? and status <> -1 and isFinish = 1 order by startDate DESC",TimeHelper.getDifferentDay(2),ownerAda);
    	}else{
    		list = filterByCustomer(eventDao.queryByCondition("strftime('%Y-%m-%d',startDate) >= ? and ownerAda = ? and status <> -1 and isFinish = 1 order by startDate DESC",TimeHelper.getDifferentDay(2),ownerAda),customerTerminalId);
    	}
    	return list;
    }

    //keep only the events related to the given customer, in their original order
    private List<Event> filterByCustomer(List<Event> events, String customerTerminalId){
        // A single relation query per call collects the event terminalIds linked to the customer,
        // and events outside that set are dropped. For input A, B, C with links to A and C, the
        // result is A, C, and duplicates in the input are kept.
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        List<String> eventTerminalIds = new ArrayList<String>();
        List<CustomerRelation> relationList = relationDao.queryByCondition("relationType = 2 and objTerminalId = ? and ownerAda = ? and status <> -1", customerTerminalId,ownerAda);
        for(CustomerRelation r : relationList){
            eventTerminalIds.add(r.getRelateObjTerminalId());
        }
        List<Event> result = new ArrayList<Event>();
        for(Event e : events){
            if(eventTerminalIds.contains(e.getTerminalId())){
                result.add(e);
            }
        }
        return result;
    }
}

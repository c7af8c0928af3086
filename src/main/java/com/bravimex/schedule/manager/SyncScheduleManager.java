/*
 * Pulls schedule changes from the server page by page, merges them into the local schedule,
 * finished-schedule, MD5 and cache stores, then pushes pending local changes back. syncSchedule
 * fetches one page and passes the JSON to parseSyncScheduleStr. That method inserts or deletes
 * system schedules by pushId and reconciles each custom record through handleSchedule. While the
 * server reports more pages, it raises the shared page field and calls syncSchedule again. After
 * the last page it resets page to 1 and sends each unsynced schedule and finished schedule through
 * submitSchedule, marking the ones the server accepts with opType "W".
 */
package com.bravimex.schedule.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.schedule.entity.FinishedScheduleEntity;
import com.bravimex.schedule.entity.Md5Entity;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.helper.SharePrefHelper;
import com.bravimex.schedule.sync.HttpRequest;
import com.bravimex.schedule.utils.DateUtils;
import com.bravimex.schedule.utils.MD5Utils;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one instance of each local store manager and reuses them for every page and every record,
 * so all merge steps write through the same objects.
 */
public class SyncScheduleManager extends BaseComponent {
    private static final String TAG = SyncScheduleManager.class.getSimpleName();
    /**
     * Page number sent with the next sync request: starts at 1, goes up by one for each page whose
     * hasNext is "true", and goes back to 1 after the last page.
     */
    private int page = 1;
    /**
     * Context taken once, when the object is built; it is used only to store the last sync time.
     */
    private Context mContext = ShellSDK.getInstance().getCurrentContext();
    private ScheduleManager scheduleManager = new ScheduleManager();
    private MD5Manager md5Manager = new MD5Manager();
    private LocalManager localManager = new LocalManager();
    private FinishedScheduleManager finishManager = new FinishedScheduleManager();
    private HttpRequest mRequest;

    public SyncScheduleManager() {
        // All network calls in this class go through this HttpRequest component.
        mRequest = ComponentEngine.getInstance().getComponent(HttpRequest.class);
    }

    //上送日程
    public void syncPushSchedule(){
        mRequest.syncPushSchedule();
    }

    //同步日程
    // One sync at a time: the screens, SyncIntentService and PollingService share this component and its page.
    public synchronized void syncSchedule() {
        // A null or empty response skips parsing, so page keeps its current value and nothing
        // local changes.
        String response = mRequest.syncSchedule(page);
        if (!TextUtils.isEmpty(response)) {
            Log.d(TAG, "syncSchedule result: " + response);
            try {
                // The broad catch also stops runtime errors thrown during the merge, not just JSON
                // errors, from reaching the caller; rows already written stay written.
                parseSyncScheduleStr(response);
            } catch (Exception e) {
                Log.e(TAG, "syncSchedule解析有问题: " + e.getMessage());
            }
        }
    }

    //解析同步日程返回信息
    private void parseSyncScheduleStr(String responseStr) {
        try {
            JSONObject responseObj = new JSONObject(responseStr);

            // getString turns a JSON boolean true into "true", so both forms pass. A missing key
            // throws and lands in the outer catch, which ends the page without changes.
            if (!TextUtils.equals("true", responseObj.getString("success"))) {
                return;
            }

            JSONObject DataObj = responseObj.getJSONObject("data");

            //获取系统日程数组，插入到本地中
            JSONArray systemScheduleListArray = DataObj.getJSONArray("systemScheduleList");
            int len = systemScheduleListArray.length();
            for(int i=0; i<len; i++){
                JSONObject systemScheduleObj = systemScheduleListArray.getJSONObject(i);
                // Missing required fields throw JSONException here. No catch in this loop handles
                // it, so the rest of the page is abandoned.
                ScheduleEntity schedule = parseScheduleEntity(systemScheduleObj);
                Log.d(TAG, "parseSyncScheduleStr schedule sync: "+schedule);

                //生成MD5
                String md5="";
                try {
                    // The MD5 covers the schedule's JSON form. If hashing fails, md5 keeps its
                    // initial empty value and the Md5Entity below is built with it.
                    md5 = MD5Utils.generateMD5(scheduleManager.toScheduleJson(schedule));
                    schedule.setMd5(md5);
                }catch (Exception e){
                    e.printStackTrace();
                }

                //生成同步用md5 生成一个
                Md5Entity md5Obj = new Md5Entity(schedule.getBusinessId(), schedule.getAda(), md5, "schedule", schedule.getUpdateTime());

                // A record without a pushId cannot be matched, so it is treated as new.
                ScheduleEntity scheduleTemp = schedule.getPushId() == null ? null : scheduleManager.findSysSchedulerByPushId(schedule.getPushId());
                if (scheduleTemp==null){
                    //防止插入删除数据
                    if (!TextUtils.equals(schedule.getOpType(), "D")){
                        //W代表已同步
                        schedule.setOpType("W");
                        // New system schedules are written to three stores in turn: schedule row,
                        // MD5 row, cache.
                        scheduleManager.create(schedule);
                        md5Manager.create(md5Obj);
                        localManager.addLocalCache(schedule);
                    }
                }else {
                    // For a matched system schedule only deletes take effect; any other opType
                    // leaves the local copy untouched.
                    if (TextUtils.equals(schedule.getOpType(), "D")){
                        scheduleManager.delete(scheduleTemp);
                        localManager.deleteCacheByBusinessId(scheduleTemp.getBusinessId());
                        md5Manager.deleteMd5ByBusinessId(scheduleTemp.getBusinessId());
                    }
                }
            }
            //返回的数据不为0时才保存同步时间
            if(systemScheduleListArray.length()!=0){
                //保存同步时间
                SharePrefHelper.putSyncTime(mContext, DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", new Date()));
            }

            JSONArray recordArray;
            //获取自定义日程数组,更新到本地中
            recordArray = DataObj.getJSONArray("recordList");
            Log.d(TAG, "parseSyncScheduleStr 进入自定义日程 个数: " +recordArray.length()+"");
            int len2 = recordArray.length();
            // Each entry holds a "record" node with the schedule and a sibling "syncMd5" node,
            // which handleSchedule reads.
            for(int i=0; i<len2; i++) {
                JSONObject recorderObject = recordArray.getJSONObject(i);
                //获取自定义日程节点的日程
                JSONObject recorderNodeObject = recorderObject.getJSONObject("record");
                ScheduleEntity schedule = parseScheduleEntity(recorderNodeObject);
                //取record节点中日程的opType
                String opType = schedule.getOpType();
                try {
                    // A JSONException from one record is logged and the loop goes on to the next;
                    // other exceptions are not caught here.
                    handleSchedule(schedule,recorderObject, opType);
                }catch (JSONException e){
                    Log.e(TAG, "parseSyncScheduleStr error: "+e.getMessage() );
                    e.printStackTrace();
                }
            }


            //hasNext为true时，页码加1后继续调用同步接口
            if (TextUtils.equals("true",DataObj.getString("hasNext"))){
                // The recursive call runs on the same thread, and Java monitors are reentrant, so
                // the synchronized syncSchedule does not block itself. The pending-push block
                // below runs only once, after the last page.
                page = page + 1;
                syncSchedule();
            }else {
                //恢复初始化页面
                page = 1;
                // Example: two pending rows, one with opType "D" that the server accepts and one
                // the server rejects. The first row and its MD5 are deleted; the second is skipped
                // and is sent again on the next sync.
                List<ScheduleEntity> unSyncSchedules = scheduleManager.findUnSyncScheduleList();
                if (unSyncSchedules != null && unSyncSchedules.size() != 0) {
                    for (int i = 0, size = unSyncSchedules.size(); i < size; i++) {
                        ScheduleEntity un = unSyncSchedules.get(i);
                        // A record the server did not take stays pending for the next sync.
                        if (!submitSchedule(un, md5Manager.findMd5(un.getBusinessId()))) {
                            continue;
                        }
                        // submitSchedule already marks accepted rows; this step also removes
                        // accepted deletes from the schedule and MD5 stores.
                        if (TextUtils.equals("D", un.getOpType())) {
                            scheduleManager.deleteScheduleByBusinessId(un);
                            md5Manager.deleteMd5ByBusinessId(un.getBusinessId());
                        } else {
                            un.setOpType("W");
                            scheduleManager.updateScheduleOpType(un);
                        }
                    }
                }

                List<FinishedScheduleEntity> unSyncFinishs = finishManager.findUnSyncFinishScheduleList();
                if (unSyncFinishs != null && unSyncFinishs.size() != 0) {
                    for (int i = 0, size = unSyncFinishs.size(); i < size; i++) {
                        Log.d(TAG, "parseSyncScheduleStr 本地已完成表数据： "+unSyncFinishs.get(i));
                        Md5Entity md5 = md5Manager.findMd5(unSyncFinishs.get(i).getBusinessId());
                        // The finished record is converted because submitSchedule takes a
                        // ScheduleEntity. Its MD5 is looked up by the finished record's own
                        // businessId.
                        ScheduleEntity un = scheduleManager.copyFinishedSchedule(unSyncFinishs.get(i));
                        if (!submitSchedule(un, md5)) {
                            continue;
                        }
                        unSyncFinishs.get(i).setOpType("W");
                        finishManager.updateOptype(unSyncFinishs.get(i));
                    }
                }
                //本地没有待同步的数据时，提交一个空日程
                if (recordArray!=null && recordArray.length()>0 && (unSyncSchedules == null || unSyncSchedules.size() == 0) &&
                        (unSyncFinishs == null || unSyncFinishs.size() == 0)){
                    // Reached only when this last page carried custom records and no local
                    // schedule or finished schedule was pending. Example: two records came back,
                    // both pending lists were empty, so one empty entity is submitted.
                    ScheduleEntity schedule = new ScheduleEntity();
                    Md5Entity md5 = new Md5Entity();
                    submitSchedule(schedule, md5);
                }
            }

        } catch (JSONException e) {
            Log.d(TAG, "parseSyncScheduleStr: " + e.getMessage());
        }

    }

    /**
     * Reconciles one custom record with its local copy. It finds the local schedule and MD5 by
     * type and by finished status. If either is missing, it applies the server version. If the MD5
     * values differ, the newer opTime decides whether the server version is written locally or the
     * local version is submitted.
     */
    private void handleSchedule(
            ScheduleEntity schedule,
            JSONObject scheduleObject,
            String opType) throws JSONException {
        Log.d(TAG, "parseSyncScheduleStr handleSchedule处理自定义日程: ");
        //获取外层的json
        Log.d(TAG, "parseSyncScheduleStr handleSchedule处理自定义日程 自定义日程: " +schedule);
        JSONObject syncMd5Object = scheduleObject.getJSONObject("syncMd5");
        String ada = syncMd5Object.getString("ada");
        String businessId = syncMd5Object.getString("businessId");
        String businessType = syncMd5Object.getString("businessType");
        String md5 = syncMd5Object.getString("md5");
        Date opTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", syncMd5Object.getString("opTime"));
        //2.生成syncmd5
        Md5Entity syncMd5 = new Md5Entity(businessId,ada,md5,businessType,opTime);

        //3.获取本地的日程和MD5对象
        ScheduleEntity local = null;
        Md5Entity localmd5 = null;
        // A leading "F" marks a finished record, here and in submitSchedule. An empty businessId
        // throws StringIndexOutOfBoundsException, which the per-record JSONException catch does
        // not handle.
        String firstChar = String.valueOf(schedule.getBusinessId().charAt(0));
        boolean isPersonal = TextUtils.equals(schedule.getScheduleType(), "P");
        // Types "P" and "S" are matched by the record's pushId; all other types are matched by the
        // businessId from syncMd5.
        if (isPersonal || TextUtils.equals(schedule.getScheduleType(), "S")){
            if (firstChar.equals("F")){
            //此处为系统个人的已完成的日程
                Log.d(TAG, "handleSchedule: 进入已完成的操作");
                FinishedScheduleEntity finishObj = finishManager.findFinishSCByPushId(schedule.getPushId());
                if (finishObj!=null){
                    //解析转换
                    ScheduleEntity scheduleCopy = scheduleManager.copyFinishedSchedule(finishObj);
                    local = scheduleCopy;
                    Log.d(TAG, "handleSchedule: 进入已完成的操作"+local);
                    localmd5 = md5Manager.findMd5(local.getBusinessId());
                }
            }else {
                //此处为系统个人的没完成的日程
                ScheduleEntity scheduleLocal = scheduleManager.findPersonSysSchedulerByPushId(schedule.getPushId());
                if (scheduleLocal!=null){
                    localmd5 = md5Manager.findMd5(scheduleLocal.getBusinessId());
                    local = scheduleLocal;
                }
            }
        }else if (firstChar.equals("F")){
            //此处为自定义日程、群、通讯录的已完成的日程
            FinishedScheduleEntity finishObj = finishManager.findFinishSCByBusinessId(businessId);
            if (finishObj!=null){
                //解析转换
                ScheduleEntity scheduleCopy = scheduleManager.copyFinishedSchedule(finishObj);
                local = scheduleCopy;
                localmd5 = md5Manager.findMd5(businessId);
            }
        }else{
            //此处为没完成的自定义日程，通过businessId查找
            Log.d(TAG, "handleSchedule md5businessId: "+businessId);
            // local and localmd5 are looked up separately and may each be null; the compare branch
            // below needs both.
            ScheduleEntity scheduleLocal = scheduleManager.findScheduleByBusinessId(businessId);
            local = scheduleLocal;
            localmd5 = md5Manager.findMd5(businessId);
        }

        Log.d(TAG, "parseSyncScheduleStr recorder节点的scheduleLocal: "+local);

        if (localmd5!=null && local!=null){
            // Equal MD5 values mean the copies match, so nothing is written.
            if (!TextUtils.equals(localmd5.getMd5(), syncMd5.getMd5())){
                //服务器的opTime更新则更新本地，本地的opTime更新则上报给服务器
                if (localmd5.getOpTime().getTime() < syncMd5.getOpTime().getTime()){
                    schedule.setOpType("W");

                    if (TextUtils.equals("P", schedule.getScheduleType())){
                        ScheduleEntity temp = scheduleManager.findSysSchedulerByPushId(schedule.getPushId());
                        Log.d(TAG, "parseSyncScheduleStr recorder节点的系统个人日程 修改: "+temp);
                    }

                    if (firstChar.equals("F")){
                        // Finished records update only the finished store and the MD5 row; the
                        // cache is not touched.
                        finishManager.update(finishManager.copySchedule(schedule));
                        md5Manager.update(syncMd5);
                        Log.d(TAG, "handleSchedule update finished: "+schedule);
                    }else if(!opType.equals("D")){
                        Log.d(TAG, "handleSchedule update local: "+schedule);
                        scheduleManager.update(schedule);
                        md5Manager.update(syncMd5);
                        localManager.updateLocal(schedule);
                    }else{
                        // The delete looks the row up again by the record's businessId instead of
                        // reusing local, which may be a copy of a finished record.
                        ScheduleEntity scheduleTemp = scheduleManager.findScheduleByBusinessId(schedule.getBusinessId());
                        if (scheduleTemp!=null){
                            scheduleManager.deleteScheduleByBusinessId(scheduleTemp);
                            localManager.deleteCacheByBusinessId(scheduleTemp.getBusinessId());
                            md5Manager.deleteMd5ByBusinessId(scheduleTemp.getBusinessId());
                            Log.d(TAG, "handleSchedule delete local: "+scheduleTemp);
                        }
                    }
                }else if (localmd5.getOpTime().getTime() > syncMd5.getOpTime().getTime()){
                    // If the server does not accept the local version, the record keeps its
                    // pending opType and is tried again on a later sync.
                    if (!submitSchedule(local,localmd5)) {
                        return;
                    }
                    if (TextUtils.equals("D", local.getOpType())){
                        scheduleManager.deleteScheduleByBusinessId(local);
                        md5Manager.deleteMd5ByBusinessId(local.getBusinessId());
                    }else{
                        local.setOpType("W");
                        scheduleManager.updateScheduleOpType(local);
                    }
                }
            }
        }else{
            if (TextUtils.equals("P", schedule.getScheduleType())){
                ScheduleEntity temp = scheduleManager.findSysSchedulerByPushId(schedule.getPushId());
                Log.d(TAG, "parseSyncScheduleStr recorder节点的系统个人日程 新增: "+temp);
            }

            //本地没有该日程时直接插入
            if (firstChar.equals("F")){
                schedule.setOpType("W");
                finishManager.insert(finishManager.copySchedule(schedule));

                Log.d(TAG, "handleSchedule finishManager: "+finishManager.findFinishSCByBusinessId(schedule.getBusinessId()));
                md5Manager.create(syncMd5);
                Log.d(TAG, "handleSchedule: 进入已完成的操作"+schedule);
            }else if(!TextUtils.equals("D", schedule.getOpType())){
                schedule.setOpType("W");
                scheduleManager.create(schedule);
                md5Manager.create(syncMd5);
                localManager.addLocalCache(schedule);
            }else{
                // A delete for a record with no matched local copy still removes any unfinished
                // row with the same businessId, together with its cache and MD5.
                ScheduleEntity scheduleTemp = scheduleManager.findScheduleByBusinessId(schedule.getBusinessId());
                if (scheduleTemp!=null){
                    scheduleManager.deleteScheduleByBusinessId(scheduleTemp);
                    localManager.deleteCacheByBusinessId(scheduleTemp.getBusinessId());
                    md5Manager.deleteMd5ByBusinessId(scheduleTemp.getBusinessId());
                }

            }
        }

    }

    /**
     * Builds a ScheduleEntity from one JSON node. creatTime, endTime, opType, scheduleType,
     * startTime, title and updateTime are required, and a missing one throws JSONException. Every
     * other field falls back to a default instead.
     */
    private ScheduleEntity parseScheduleEntity(JSONObject scheduleObject) throws JSONException{
        String ada = null;
        try {
            ada = scheduleObject.getString("ada");
        }catch (JSONException e){
            // A missing ada falls back to the current user's ada from ShellSDK.
            ada = ShellSDK.getInstance().getCurrentAda();
        }
        String ahead = "-1";
        try{
            ahead = scheduleObject.getString("ahead");
        }catch (JSONException e){

        }
        String businessId = null;
        try{
            businessId = scheduleObject.getString("businessId");
        }catch (JSONException e){
            //没有businessId时用ada+时间戳作为businessId
            businessId = ShellSDK.getInstance().getCurrentAda()+(System.currentTimeMillis());
        }
        Date creatTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleObject.getString("creatTime"));
        String customers = "";
        try {
            customers = scheduleObject.getString("customers");
        }catch (JSONException e){
            customers = "";
        }

        Integer pushId = null;
        try {
            pushId = scheduleObject.getInt("pushId");
        }catch (JSONException e){
        }

        // remindTime and endRepeatTime stay null when absent, and pushId stays null as well, which
        // disables pushId matching in parseSyncScheduleStr.
        Date endRepeatTime = null;
        Date remindTime = null;
        try {
            remindTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleObject.getString("remindTime"));
        }catch (JSONException e){
        }
        try{
            endRepeatTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleObject.getString("endRepeatTime"));
        }catch (JSONException e){
            endRepeatTime = null;
        }
        String memo = "";
        try{
            memo = scheduleObject.getString("memo");
        }catch (JSONException e){
            memo = "";
        }
        String isFinish = "";
        try{
            isFinish = scheduleObject.getString("isFinish");
        }catch (JSONException e){
            isFinish = "";
        }
        Date endTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleObject.getString("endTime"));
        String md5 = "";
        try {
            md5 = scheduleObject.getString("md5");
        }catch (JSONException e){
            md5 = "";
        }
        String opType = scheduleObject.getString("opType");
        String repeat = "1";
        try {
            repeat = scheduleObject.getString("repeat");
        }catch (JSONException e){
            repeat = "1";
        }
        String scheduleType = scheduleObject.getString("scheduleType");
        Date startTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleObject.getString("startTime"));
        String title = scheduleObject.getString("title");
        Date updateTime = DateUtils.stringToDate("yyyy-MM-dd HH:mm:ss", scheduleObject.getString("updateTime"));
        String color = "";
        // color is always empty here because the JSON is never read for it.
        ScheduleEntity schedule = new ScheduleEntity(pushId, businessId, ada, title, startTime, endTime, remindTime,
                ahead,repeat,endRepeatTime,customers,memo,md5,scheduleType,color,creatTime,updateTime,opType,isFinish);

        Log.d(TAG, "parseScheduleEntity schedule: "+schedule);
        return schedule;
    }

    /**
     * Local opType is changed only when the server answers exactly "true". Any other answer leaves
     * local flags as they are. The answer tells whether the server took the record.
     */
    public boolean submitSchedule(ScheduleEntity schedule, Md5Entity md5){
        // Sends one schedule with its MD5. Only the exact reply "true" counts as accepted.
        String pushResult = mRequest.submitSchedule(schedule, md5);
        // the empty record (sent when nothing is pending) has no local rows to mark
        if (TextUtils.equals(pushResult,"true") && !TextUtils.isEmpty(schedule.getBusinessId())){
            String businessId = schedule.getBusinessId();
            if (String.valueOf(businessId.charAt(0)).equals("F")){
                // The local id of a finished record is the text after its last underscore.
                // Example: "F_x_17" gives "17". With no underscore, lastIndexOf gives -1 and the
                // whole id is kept.
                businessId = businessId.substring(businessId.lastIndexOf("_")+1);
                FinishedScheduleEntity finishCopy = finishManager.copySchedule(schedule);
                finishCopy.setOpType("W");
                finishManager.updateOptype(finishCopy);
            }
            //如果本地已经发生了变化，那么我们应该更改opTYPE。所以必须先查找在更新
            ScheduleEntity localTemp = scheduleManager.findScheduleByBusinessId(businessId);
            if (localTemp!=null){
                localTemp.setOpType("W");
                boolean flag = scheduleManager.updateScheduleOpType(localTemp);
                Log.d(TAG, "submitSchedule: "+flag);
            }

        }
        // The return value depends only on the reply, so a blank businessId with reply "true"
        // still reports acceptance.
        return TextUtils.equals(pushResult,"true");
    }
}

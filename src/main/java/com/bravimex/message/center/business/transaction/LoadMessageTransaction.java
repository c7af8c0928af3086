/*
 * Keeps the local message store in step with the server: it fetches messages, categories, pop-up
 * messages and revocations, stores them through MsgBusiness and MsgCategoryBusiness, and sends
 * delivery, read, delete, revocation and pop reports back. Every network call goes through
 * doRequest, which subscribes on the io scheduler and hands each response to a NetRequestCallback
 * on the chosen scheduler. Stored rows are stamped with the ConfigManager user id read when the
 * response arrives, so they belong to whichever user is current at that moment. Several success
 * paths start further requests, such as storing a page, reporting its delivery and then fetching
 * the next page.
 */
package com.bravimex.message.center.business.transaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.MsgCategoryBusiness;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.MsgCategory;
import com.bravimex.message.center.entity.PopMsgEntity;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.entity.net.CommonResp;
import com.bravimex.message.center.entity.net.RegisterReqBody;
import com.bravimex.message.center.intf.NetRequestCallback;
import com.bravimex.message.center.intf.OnReceiverPopMessageListener;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.manager.NetDataRequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class LoadMessageTransaction {

    /**
     * Shared instance, created lazily by getInstance; it is public and non-final, so other code
     * can read or replace it directly.
     */
    public static LoadMessageTransaction transaction;

    /**
     * Synchronized so that concurrent first calls create only one instance; only the first
     * caller's context is kept, and contexts passed later are ignored.
     */
    public synchronized static LoadMessageTransaction getInstance(Context context) {
        if(transaction == null) {
            transaction = new LoadMessageTransaction(context);
        }
        return transaction;
    }

    private Context context;
    private Gson gson;

    private MsgBusiness business;
    private MsgCategoryBusiness categoryBusiness;

    private NetDataRequestManager dataRequestManager;// 网络请求
    private ConfigManager configManager;//配置

    /**
     * The network and config components are taken from SingleInstanceEngine once, at construction,
     * and reused for every request; the constructor is public, so extra instances can exist beside
     * the shared one.
     */
    public LoadMessageTransaction(Context context) {
        this.context = context;
        dataRequestManager = SingleInstanceEngine.getInstance().getComponent(NetDataRequestManager.class);
        configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);

        business = new MsgBusiness(context);
        categoryBusiness = new MsgCategoryBusiness(context);
        gson = new Gson();
    }

    /**
     * Fetches one message by id, parses the whole desc string as a single MessageEntity and stores
     * it under the current user id; a failed request is ignored.
     */
    public void getMessage(String id) {
        Observable<CommonResp> singleMsg = dataRequestManager.getSingleMsg(id);
        NetRequestCallback<CommonResp> netRequestCallback = new NetRequestCallback<CommonResp>() {
            @Override
            public void success(CommonResp object) {
                if(object != null && object.isSuccess()) {
                    MessageEntity entity = gson.fromJson(object.desc, MessageEntity.class);
                    entity.setUserId(configManager.getUserId());
                    business.create(entity);
                }
            }

            @Override
            public void failed(String s) {

            }
        };
        doRequest(singleMsg, Schedulers.immediate(), netRequestCallback);
    }

    /**
     * Pulls messages newer than the stored maximum id, one page per request; a negative max id
     * stops the sync before any request is made.
     */
    public void getMessageList() {
        long maxId = business.getMaxId();
        if(maxId < 0) {
            return;
        }
        Observable<CommonResp> msgList = dataRequestManager.getMsgList(maxId);
        NetRequestCallback<CommonResp> netRequestCallback = new NetRequestCallback<CommonResp>() {
            @Override
            public void success(CommonResp object) {
                try {
                    if(object != null) {
                        // A page is processed when the response is a success or when it reports
                        // more pages; in both cases desc must hold a JSON array of messages.
                        if(object.isSuccess() || object.hasNext()) {
                            JsonArray array = new JsonParser().parse(object.desc).getAsJsonArray();
                            List<MessageEntity> list = new ArrayList<>();
                            List<Long> ids = new ArrayList<>();
                            for(JsonElement element: array) {
                                MessageEntity entity = gson.fromJson(element, MessageEntity.class);
                                entity.setUserId(configManager.getUserId());
                                // Delivery is reported only after the whole page is stored, and
                                // with no callback, so a failed report is only printed by
                                // doRequest.
                                ids.add(entity.getMsgId());
                                list.add(entity);
                            }
                            business.create(list);
                            deliveryReport(ids, true, null);
                            // Recursion fetches the next page, and getMessageList re-reads the max
                            // id after this page was stored; for example, if the stored maximum
                            // was 100 and this page held 101 to 120, the next request asks after
                            // 120, provided getMaxId reflects the new rows.
                            if (object.hasNext()) {
                                getMessageList();
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String s) {

            }
        };
        doRequest(msgList, Schedulers.immediate(), netRequestCallback);
    }

    /**
     * Registers this device's model and push token with the service; the success handler only logs
     * the response code.
     */
    public void registerToService() {
        RegisterReqBody body = new RegisterReqBody();
        body.termOs = "android";
        body.termModel = configManager.getDeviceType();
        body.termToken = configManager.getPushToken();

        Observable<CommonResp> observable = dataRequestManager.registerToService(body);
        NetRequestCallback<CommonResp> netRequestCallback = new NetRequestCallback<CommonResp>() {
            @Override
            public void success(CommonResp object) {
                Log.i("registerToService", object.code);
            }

            @Override
            public void failed(String s) {

            }
        };
        doRequest(observable, Schedulers.immediate(), netRequestCallback);
    }

    /**
     * Sends the same body as registerToService, but to the unregister endpoint.
     */
    public void unRegisterToService() {
        RegisterReqBody body = new RegisterReqBody();
        body.termOs = "android";
        body.termModel = configManager.getDeviceType();
        body.termToken = configManager.getPushToken();

        Observable<CommonResp> observable = dataRequestManager.unRegisterToService(body);
        NetRequestCallback<CommonResp> netRequestCallback = new NetRequestCallback<CommonResp>() {
            @Override
            public void success(CommonResp object) {
                Log.i("unRegisterToService", object.code);
            }

            @Override
            public void failed(String s) {

            }
        };
        doRequest(observable, Schedulers.immediate(), netRequestCallback);
    }

    /**
     * Tells the server which messages reached the device; a null callback is accepted because
     * doRequest checks for it.
     */
    public void deliveryReport(List<Long> msgIds, boolean isDevliveryed, NetRequestCallback netRequestCallback) {
        Observable<CommonResp> deliveryReport = dataRequestManager.deliveryReport(msgIds, isDevliveryed);
        doRequest(deliveryReport, Schedulers.immediate(), netRequestCallback);
    }

    /**
     * Marks the messages read locally first and reports to the server only when the local update
     * returns a positive count; otherwise no request is sent and the callback is never called.
     */
    public void readReport(List<Long> msgIds, boolean isRead, NetRequestCallback<CommonResp> netRequestCallback) {
        int upd = business.updateToRead(msgIds);
        if(upd > 0) {
            Observable<CommonResp> read = dataRequestManager.readReport(msgIds, isRead);
            doRequest(read, Schedulers.immediate(), netRequestCallback);
        }

    }

    /**
     * The local row is deleted before the server is told, and the report is sent whatever the
     * local delete returned.
     */
    public void deleteReport(Long id, NetRequestCallback<CommonResp> netRequestCallback) {
        business.deleteById(id);
        Observable<CommonResp> report = dataRequestManager.deleteReport(id);
        doRequest(report, Schedulers.immediate(), netRequestCallback);
    }


    /**
     * Replaces the stored category list with the list the server returns, stamping each category
     * with the current user id.
     */
    public void getCategory() {
        Observable<CommonResp> msgCategoryList = dataRequestManager.getMsgCategoryList();

        NetRequestCallback<CommonResp> netRequestCallback = new NetRequestCallback<CommonResp>() {
            @Override
            public void success(CommonResp object) {
                if(object != null && object.isSuccess()) {
                    try {
                        JsonArray array = new JsonParser().parse(object.desc).getAsJsonArray();

                        // The table is cleared only when the response holds at least one category,
                        // so an empty array keeps the old categories instead of wiping them.
                        if(array != null && array.size() > 0) {
                            // 删除数据
                            categoryBusiness.cleanTable();

                            List<MsgCategory> list = new ArrayList<>();
                            for(JsonElement element: array) {
                                MsgCategory category = gson.fromJson(element, MsgCategory.class);
                                category.userId = configManager.getUserId();
                                list.add(category);
                            }

                            categoryBusiness.create(list);

                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void failed(String s) {

            }
        };

        doRequest(msgCategoryList, Schedulers.immediate(), netRequestCallback);
    }

    /**
     * Asks the server for a pop-up message and passes it to the listener only when it is flagged
     * isPop; otherwise the listener is not called.
     */
    public void getPopMessage(final OnReceiverPopMessageListener listener) {
        NetRequestCallback<CommonResp> netRequestCallback = new NetRequestCallback<CommonResp>() {
            @Override
            public void success(CommonResp object) {
                if(object != null && object.isSuccess()) {
                    PopMsgEntity entity = gson.fromJson(object.desc, PopMsgEntity.class);
                    if(entity != null && entity.isPop && listener != null) {
                        listener.popMessage(entity);
                    }
                }
            }

            @Override
            public void failed(String s) {

            }
        };
        doRequest(dataRequestManager.getPopMessage(), Schedulers.immediate(), netRequestCallback);
    }

    /**
     * Fire-and-forget report; errors are only printed by doRequest.
     */
    public void doReportPop(ReportPop pop){
        doRequest(dataRequestManager.doReportPop(pop), Schedulers.immediate(), null);
    }
    //receiver msg
    public void receiverMsg(final List<Long> msgIds) {
        // A null or empty id list returns before any request is made.
        if(msgIds == null || msgIds.size() == 0) {
            return;
        }
        Observable<CommonResp> msgList = dataRequestManager.getMsgList(msgIds);
        NetRequestCallback<CommonResp> netRequestCallback = new NetRequestCallback<CommonResp>() {
            @Override
            public void success(CommonResp object) {
                if(object != null && object.isSuccess()) {
                    String result = object.desc;
                    try {
                        JsonArray array = new JsonParser().parse(result).getAsJsonArray();
                        List<MessageEntity> entityList = new ArrayList<>();
                        for(JsonElement element: array) {
                            MessageEntity entity = gson.fromJson(element, MessageEntity.class);
                            entity.setUserId(configManager.getUserId());
                            entityList.add(entity);
                        }
                        business.create(entityList);
                        // Delivery is reported for the ids that were asked for, not for the ids
                        // parsed from the response, so an id the server did not return is still
                        // reported as delivered.
                        deliveryReport(msgIds, true, null);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void failed(String s) {
                Log.e("receiver msg ", s);
            }
        };
        doRequest(msgList, Schedulers.immediate(), netRequestCallback);
    }

    // get revocation msg
    public void getRevocationMsg() {
        // Fetches the ids of revoked messages and removes them locally; the revocation is reported
        // back only when the local delete returns a positive count.
        Observable<CommonResp> observable = dataRequestManager.getRevocationMsg();
        NetRequestCallback<CommonResp> netRequestCallback = new NetRequestCallback<CommonResp>() {
            @Override
            public void success(CommonResp object) {
                if(object != null && object.isSuccess() && !TextUtils.isEmpty(object.desc)) {
                    String result = object.desc;
                    try {
                        List<Long> ids = gson.fromJson(result,
                                new TypeToken<List<Long>>() {
                                }.getType());
                        if(ids != null && ids.size() > 0) {
                            int del = business.deleteByIds(ids);
                            // 删除成功
                            if(del > 0) {
                                revocationReport(ids);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or deleting, not only a JSON error, is printed
                        // here and skips the revocation report.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(String s) {

            }
        };
        // Unlike the other requests, the callback runs on a new thread, so the local delete and
        // the follow-up report run there rather than on the io thread that received the response.
        doRequest(observable, Schedulers.newThread(), netRequestCallback);
    }

    public void revocationReport(List<Long> ids) {
        Observable<CommonResp> observable = dataRequestManager.revocationReport(ids);
        doRequest(observable, Schedulers.immediate(), null);
    }

    /**
     * Starts three independent syncs; each request is subscribed on the io scheduler, so they are
     * issued in this order but may finish in any order.
     */
    public void getData() {
        getCategory();
        getMessageList();
        getRevocationMsg();
    }

    /**
     * Subscribes on Schedulers.io() and delivers results on the given scheduler; with
     * Schedulers.immediate() the callback runs on the io thread itself. Each emitted item calls
     * success, an error calls failed with the exception message, and completion does nothing. The
     * callback may be null, in which case results are dropped and errors are only printed.
     */
    private <T> void doRequest(Observable<T> observable, Scheduler scheduler, final NetRequestCallback netRequestCallback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(scheduler)
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (netRequestCallback != null) {
                            netRequestCallback.failed(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        if (netRequestCallback != null) {
                            netRequestCallback.success(t);
                        }
                    }
                });
    }


}

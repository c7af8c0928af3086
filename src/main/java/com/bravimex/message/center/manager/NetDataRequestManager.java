/*
 * Turns each message-center operation into a Retrofit call on NetRequestService and returns an
 * RxJava Observable, which the caller must subscribe to before any request is sent. The
 * constructor gets the shared Retrofit engine and ConfigManager from SingleInstanceEngine and
 * builds the bearer token once. Each method then passes the current app id, usually the current
 * user id, and that token to its call. Because the token is fixed at construction, a later change
 * to the configured auth token does not reach an existing instance.
 */
package com.bravimex.message.center.manager;

import com.bravimex.message.center.component.NetEngine;
import com.bravimex.message.center.component.SingleInstanceComponent;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.entity.net.CommonResp;
import com.bravimex.message.center.entity.net.RegisterReqBody;
import com.bravimex.message.center.service.NetRequestService;

import java.util.List;

import retrofit2.Retrofit;

import rx.Observable;

public class NetDataRequestManager extends SingleInstanceComponent {

    private Retrofit retrofit;
    private NetRequestService service;
    private ConfigManager configManager;
    private String token;

    public NetDataRequestManager() {
        this.retrofit = SingleInstanceEngine.getInstance().getComponent(NetEngine.class).getEngine();
        this.service = retrofit.create(NetRequestService.class);
        this.configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        // For example, an auth token abc becomes the value Bearer abc. It is computed only here,
        // so ConfigManager must already hold its config when this component is created.
        this.token = String.format("Bearer %s",configManager.getAuthToken());
    }

    /**
     * 注册服务
     *
     * @param body RegisterReqBody用户相关信息对象
     */
    public Observable<CommonResp> registerToService(RegisterReqBody body) {
        // The first argument pins registration to API version v1; unregistration below passes no
        // version.
        return service.registerToService("v1",
                configManager.getAppId(),
                configManager.getUserId(),
                token,
                body);
    }

    /**
     * 取消注册
     *
     * @param body RegisterReqBody用户相关信息对象
     */
    public Observable<CommonResp> unRegisterToService(RegisterReqBody body) {
        return service.unRegisterToService(configManager.getAppId(),configManager.getUserId(),token,body);
    }

    /**
     * 调用上报接口
     * @param msgIds 上报的消息ID
     * @param isBatch 是否为批量上报，true:是，false:否，非批量时取集合中下标为0的值
     */
    public Observable<CommonResp> deliveryReport(List<Long> msgIds, boolean isBatch) {
        Observable<CommonResp> observable;
        // Batch mode sends the whole id list; otherwise only the first id is sent, as a string, so
        // the list must hold at least one element or get(0) throws IndexOutOfBoundsException.
        if(isBatch){
            observable = service.deliveryReport(configManager.getAppId(),configManager.getUserId(),token,msgIds);
        }else{
            String tempId = String.valueOf(msgIds.get(0));
            // The single-id overload takes the id before the token, while the batch overload takes
            // the token before the list.
            observable = service.deliveryReport(configManager.getAppId(),configManager.getUserId(),tempId,token);
        }
        return observable;
    }

    /**
     * 删除单条报告
     * @param msgId 删除的消息ID
     */
    public Observable<CommonResp> deleteReport(Long msgId) {
        String tempId = String.valueOf(msgId);
        return service.deleteReport(configManager.getAppId(),configManager.getUserId(),tempId,token);
    }

    /**
     * 调用已读上报接口
     * @param msgIds 上报的消息ID
     * @param isBatch 是否为批量上报，true:是，false:否，非批量时取集合中下标为0的值
     */
    public Observable<CommonResp> readReport(List<Long> msgIds, boolean isBatch) {
        Observable<CommonResp> observable;
        // Batch reads go to readListReport and single reads to readReport; as in deliveryReport, a
        // non-batch call needs a non-empty list and ignores every id after index 0.
        if(isBatch){
            observable = service.readListReport(configManager.getAppId(),configManager.getUserId(),token,msgIds);
        }else{
            String tempId = String.valueOf(msgIds.get(0));
            observable = service.readReport(configManager.getAppId(),configManager.getUserId(),tempId,token);
        }
        return observable;
    }

    /**
     * 获取单条消息
     * @param msgId 单条消息ID
     */
    public Observable<CommonResp> getSingleMsg(String msgId) {
        return service.getSingleMsg(configManager.getAppId(),configManager.getUserId(),msgId,token);
    }

    /**
     * 获取消息列表
     * @param msgId 消息ID
     */
    public Observable<CommonResp> getMsgList(long msgId) {
        // The long id is sent as its decimal string, so 42 becomes "42".
        String tempId = String.valueOf(msgId);
        return service.getMsgList(configManager.getAppId(),configManager.getUserId(),tempId,token);
    }

    /**
     * 获取消息列表
     * @param msgId 消息ID
     */
    public Observable<CommonResp> getMsgList(List<Long> msgId) {
        return service.getMsgList(configManager.getAppId(),configManager.getUserId(),token,msgId);
    }

    /**
     * 获取消息分类列表
     */
    public Observable<CommonResp> getMsgCategoryList() {
        // Only the app id and token are passed here; no user id is included.
        return service.getMsgCategoryList(configManager.getAppId(),token);
    }

    /**
     * 获取弹窗消息
     */
    public Observable<CommonResp> getPopMessage() {
        return service.getPopMessage(configManager.getAppId(),configManager.getUserId(),token);
    }

    /**
     * 弹窗按钮事件反馈
     */
    public Observable<CommonResp> doReportPop(ReportPop popreport) {
        return service.reportPop(configManager.getAppId(),configManager.getUserId(),token,popreport);
    }

    /**
     * 获取最近撤回的消息
     */
    public Observable<CommonResp> getRevocationMsg() {
        return service.getRevocationMsg(configManager.getAppId(),configManager.getUserId(),token);
    }

    /**
     * 上报撤回消息
     * @param msgId 消息ID
     */
    public Observable<CommonResp> revocationReport(List<Long> msgId) {
    return service.RevocationReport(configManager.getAppId(),configManager.getUserId(),token,msgId);
}
}

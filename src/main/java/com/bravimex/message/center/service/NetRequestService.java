/*
 * Declares the Retrofit HTTP endpoints of the message center server, each returning an RxJava
 * Observable of CommonResp, so the request runs only once the Observable is subscribed. All but
 * the category call are scoped by app id and user id. Every call sends the caller's token in the
 * Authorization header. Several reports come in two forms: one puts a single message id in the
 * path, and the other sends a list of Long ids as the request body for batch work. The calls cover
 * device registration and removal, message fetching, delivery, read and withdrawal reports, pop
 * message fetching and reporting, and category loading.
 */
package com.bravimex.message.center.service;

import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.entity.net.CommonResp;
import com.bravimex.message.center.entity.net.RegisterReqBody;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface NetRequestService {



    /**
     * 注册移动设备、卸载移动设备APP服务
     *
     * @return
     */

    @POST("destination/destination/terminal/{version}/{appid}/{userid}")
    Observable<CommonResp> registerToService(@Path("version") String version,
                                             @Path("appid") String appid,
                                             @Path("userid") String userid,
                                             @Header("Authorization") String token,
                                             @Body RegisterReqBody registerReqBody);

    // DELETE 请求携带 body
    @HTTP(method = "DELETE", path = "destination/destination/terminal/{appid}/{userid}", hasBody = true)
    Observable<CommonResp> unRegisterToService(@Path("appid") String appid,
                                               @Path("userid") String userid,
                                               @Header("Authorization") String token,
                                               @Body RegisterReqBody registerReqBody);

    /**
     * 拉取消息记录
     *
     * @param appid
     * @param userId
     * @param msgid
     * @param token
     * @return
     */
    @GET("msgrecord/msgrecord/msgpackage/{appid}/{userid}/{lastmsgid}")
    Observable<CommonResp> getMsgList(@Path("appid") String appid,
                                      @Path("userid") String userId,
                                      @Path("lastmsgid") String msgid,
                                      @Header("Authorization") String token);

    /**
     * 根据消息ID获取单个消息
     *
     * @param appid
     * @param userId
     * @param msgid
     * @param token
     * @return
     */
    @GET("msgrecord/msgrecord/message/{appid}/{userid}/{msgid}")
    Observable<CommonResp> getSingleMsg(@Path("appid") String appid,
                                        @Path("userid") String userId,
                                        @Path("msgid") String msgid,
                                        @Header("Authorization") String token);

    /**
     * 根据消息ID获取多条消息
     *
     * @param appid
     * @param userId
     * @param token
     * @return
     */
    @POST("msgrecord/msgrecord/message/{appid}/{userid}")
    Observable<CommonResp> getMsgList(@Path("appid") String appid,
                                      @Path("userid") String userId,
                                      @Header("Authorization") String token,
                                      @Body List<Long> msgIds);

    /**
     * 撤回消息
     *
     * @param appid
     * @param userid
     * @param msgid
     * @param token
     * @return
     */
    @POST("msgrecord/msgrecord/DeleteReport/{appid}/{userid}/{msgid}")
    Observable<CommonResp> deleteReport(@Path("appid") String appid,
                                        @Path("userid") String userid,
                                        @Path("msgid") String msgid,
                                        @Header("Authorization") String token);


    /**
     * 多条撤回消息
     *
     * @param appid
     * @param userId
     * @param token
     * @return
     */
    @POST("msgrecord/msgrecord/DeleteReport/{appid}/{userid}")
    Observable<CommonResp> deleteReportList(@Path("appid") String appid,
                                            @Path("userid") String userId,
                                            @Header("Authorization") String token,
                                            @Body List<Long> msgIds);

    /**
     * 消息送达状态报告
     *
     * @param appid
     * @param userid
     * @param msgid
     * @param token
     * @return
     */
    @POST("msgrecord/msgrecord/DeliveryReport/{appid}/{userid}/{msgid}")
    Observable<CommonResp> deliveryReport(@Path("appid") String appid,
                                          @Path("userid") String userid,
                                          @Path("msgid") String msgid,
                                          @Header("Authorization") String token);

    /**
     * 消息送达状态多条上送
     *
     * @param appid
     * @param userid
     * @param token
     * @return
     */
    @POST("msgrecord/msgrecord/DeliveryReport/{appid}/{userid}")
    Observable<CommonResp> deliveryReport(@Path("appid") String appid,
                                          @Path("userid") String userid,
                                          @Header("Authorization") String token,
                                          @Body List<Long> msgIds);

    //    Read Report
    @POST("msgrecord/msgrecord/ReadReport/{appid}/{userid}/{msgid}")
    Observable<CommonResp> readReport(@Path("appid") String appid,
                                      @Path("userid") String userid,
                                      @Path("msgid") String msgid,
                                      @Header("Authorization") String token);

    /**
     * Batch form of readReport. The list takes the place of the single path id and is written as
     * the request body by the converter configured on Retrofit. One call can therefore mark many
     * messages as read, and it returns one CommonResp for the whole batch rather than one per id.
     */
    @POST("msgrecord/msgrecord/ReadReport/{appid}/{userid}")
    Observable<CommonResp> readListReport(@Path("appid") String appid,
                                          @Path("userid") String userid,
                                          @Header("Authorization") String token,
                                          @Body List<Long> msgIds);


    /**
     * 获取处在撤回状态的消息id
     *
     * @param appId
     * @param userId
     * @param token
     * @return
     */
    @GET("msgrecord/msgrecord/getRevocationMsgIds/{appid}/{userid}")
    Observable<CommonResp> getRevocationMsg(@Path("appid") String appId,
                                            @Path("userid") String userId,
                                            @Header("Authorization") String token);

    /**
     * 撤销消息确认
     *
     * @param appId
     * @param userId
     * @param token
     * @return
     */
    @POST("msgrecord/msgrecord/RevocationReport/{appid}/{userid}")
    Observable<CommonResp> RevocationReport(@Path("appid") String appId,
                                            @Path("userid") String userId,
                                            @Header("Authorization") String token,
                                            @Body List<Long> msgIds);

    /**
     * pop message
     */

    @GET("msgrecord/msgrecord/isPop/{appid}/{userid}")
    Observable<CommonResp> getPopMessage(@Path("appid")String appId,
                              @Path("userid")String userId,
                              @Header("Authorization") String token);
    /**
     * pop message report
     */
    @POST("msgrecord/msgrecord/popReport/{appid}/{userid}")
    Observable<CommonResp> reportPop(@Path("appid") String appid,
                                     @Path("userid") String userId,
                                     @Header("Authorization") String token,
                                     @Body ReportPop pop);

    //消息分类数据
    @GET("msgconsole/msgconsole/templateType/loadList/{appid}")
    Observable<CommonResp> getMsgCategoryList(@Path("appid") String appid,
                                              @Header("Authorization") String token);
}

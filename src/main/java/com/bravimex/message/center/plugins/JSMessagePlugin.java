/*
 * Serves JavaScript calls from the message center page: each JS-prefixed method takes a JSON
 * string, reads a ParameterBean or the config, queries MsgBusiness or MsgCategoryBusiness, and
 * returns a string. Query methods wrap their result in a Gson-serialised DataResult with code 200
 * when data is found, or code 506 with data null and a failure message. The delete and read
 * methods update local data, report the change through LoadMessageTransaction and return the plain
 * string "success". Read methods also push a fresh unread count to the host listener after a short
 * delay.
 */
package com.bravimex.message.center.plugins;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.MsgCategoryBusiness;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.SingleInstanceComponent;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.DataResult;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.MsgCategoryDto;
import com.bravimex.message.center.entity.ParameterBean;
import com.bravimex.message.center.entity.UserInfo;
import com.bravimex.message.center.intf.UnReadMessageUpdateListener;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.service.MessageService;
import com.google.gson.Gson;

import java.util.List;

public class JSMessagePlugin extends SingleInstanceComponent {

    private static final String TAG = "JSMessagePlugin";
    private MsgCategoryBusiness msgCategoryBusiness;
    private MsgBusiness msgBusiness;
    private LoadMessageTransaction loadMessageTransaction;
    private Gson gson;

    /**
     * Leaves every field null, so calling any JS method on an instance built this way fails on the
     * first field access.
     */
    public JSMessagePlugin() {
    }

    public JSMessagePlugin(Context context) {
        msgCategoryBusiness = new MsgCategoryBusiness(context);
        msgBusiness = new MsgBusiness(context);
        loadMessageTransaction = LoadMessageTransaction.getInstance(context);

        gson = new Gson();

    }

    /**
     * 获取分类模板列表
     * @param json 参数
     * @return /
     */
    public String JSgetCategories(String json) {
        DataResult<List<MsgCategoryDto>> dataResult = new DataResult<>();
        // A null list means failure; an empty list still counts as success with code 200.
        List<MsgCategoryDto> list = msgCategoryBusiness.getCategoryList();
        if (list != null) {
            dataResult.setData(list);
            dataResult.setCode(200);
        } else {
            dataResult.setData(null);
            dataResult.setCode(506);
            dataResult.setMsg("请求失败");
        }
        String result =gson.toJson(dataResult);
        Log.d(TAG, "dataResult: " + result);
        return result;
    }

    /**
     * 根据分类id按页获取数据
     * @param json 参数
     * @return /
     */
    public String JSgetMessagesForCatalog(String json) {
        DataResult<List<MessageEntity>> dataResult = new DataResult<>();
        ParameterBean parameterBean = gson.fromJson(json, ParameterBean.class);
        // lastMsgId and count set the page: the query continues from the given message id and
        // returns up to count entries.
        List<MessageEntity> list = msgBusiness.getMsgByPage(parameterBean.templateTypeId, parameterBean.lastMsgId, parameterBean.count);
        if (list != null) {
            dataResult.setData(list);
            dataResult.setCode(200);
        } else {
            dataResult.setData(null);
            dataResult.setCode(506);
            dataResult.setMsg("请求失败");
        }
        String result =gson.toJson(dataResult);
        Log.d(TAG, "dataResult: " + result);
        return result;
    }

    /**
     * 根据id获取数据
     * @param json 参数
     * @return /
     */
    public String JSgetMessagesById(String json) {
        DataResult<MessageEntity> dataResult = new DataResult<>();
        ParameterBean parameterBean = gson.fromJson(json, ParameterBean.class);
        MessageEntity messageDO = msgBusiness.queryById(parameterBean.msgId);
        dataResult.setData(messageDO);
        // Code starts at 200 and is overwritten with 506 when no message matches; data is then
        // already null.
        dataResult.setCode(200);
        if (messageDO == null) {
            dataResult.setCode(506);
            dataResult.setMsg("请求失败");
        }
        String result =gson.toJson(dataResult);
        Log.d(TAG, "dataResult: " + result);
        return result;
    }

    /**
     * 获取当前uerId和amwayId信息
     * @param json 参数
     * @return /
     */
    public String JSGetUserInfo(String json) {
        DataResult<UserInfo> dataResult = new DataResult<>();
        ConfigManager configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        UserInfo userInfo = new UserInfo();
        userInfo.ada = configManager.getUserId();
        userInfo.bravimexId = configManager.getBravimexId();
        // Only ada decides success, so a response with code 200 may still carry a null bravimexId.
        if (userInfo.ada != null) {
            dataResult.setData(userInfo);
            dataResult.setCode(200);
        } else {
            dataResult.setData(null);
            dataResult.setCode(506);
            dataResult.setMsg("请求失败");
        }
        String result =gson.toJson(dataResult);
        Log.d(TAG, "dataResult: " + result);
        return result;
    }

    /**
     * 根据id 删除消息
     * @param json 参数
     * @return /
     */
    public String JSdeleteMessageById(String json) {
        ParameterBean parameterBean = gson.fromJson(json, ParameterBean.class);
        msgBusiness.deleteById(parameterBean.msgId);
        // Reports the deletion for the same id right after the local delete; the null argument is
        // passed as the transaction's last parameter.
        loadMessageTransaction.deleteReport(parameterBean.msgId, null);
        return "success";
    }

    /**
     * 根据idsString 更新消息为已读
     * @param json 参数
     * @return /
     */
    public String JSreadMessages(String json) {
        ParameterBean parameterBean = gson.fromJson(json, ParameterBean.class);
        msgBusiness.updateToRead(parameterBean.msgIdArr);
        // The second argument is true only when more than one id is reported, e.g. ids [5, 9] give
        // true and [5] gives false.
        loadMessageTransaction.readReport(parameterBean.msgIdArr, parameterBean.msgIdArr.size()>1, null);
        // Runs after the local update, so the delayed count includes these messages as read.
        reportUnReadCount();
        return "success";
    }

    /**
     * 根据id获取分类名称
     * @param json 参数
     * @return /
     */
    public String JSgetCategoryType(String json) {
        DataResult<String> dataResult = new DataResult<>();
        ParameterBean parameterBean = gson.fromJson(json, ParameterBean.class);
        String categoryName = msgCategoryBusiness.getCategoryNameById(parameterBean.templateTypeId);
        if (categoryName != null) {
            dataResult.setData(categoryName);
            dataResult.setCode(200);
        } else {
            dataResult.setData(null);
            dataResult.setCode(506);
            dataResult.setMsg("请求失败");
        }
        // Unlike the other queries, this result is returned without being logged.
        return gson.toJson(dataResult);
    }

    /**
     * 根据分类id 修改消息为已读
     * @param json 参数
     * @return /
     */
    public String JSreadAll(String json) {
        List<Long> idsList;
        ParameterBean parameterBean = gson.fromJson(json, ParameterBean.class);
        // "-1" selects every unread message of the user, any other non-empty id selects one
        // category's unread messages, and an empty or null id falls back to the ids in msgIdArr.
        if ("-1".equals(parameterBean.templateTypeId)) {
            idsList = msgBusiness.queryUnReadMsgAmountByUserId();
        } else if (!TextUtils.isEmpty(parameterBean.templateTypeId)) {
            idsList = msgBusiness.getUnReadMsgListByCategoryId(parameterBean.templateTypeId);
        } else {
            idsList = parameterBean.msgIdArr;
        }
        // An empty or null id list sends no report, but the unread count is still pushed below.
        if (idsList != null && idsList.size() != 0) {
            loadMessageTransaction.readReport(idsList, idsList.size()>1, null);
        }
        reportUnReadCount();
        return "success";
    }

    private void reportUnReadCount() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        // The 100 ms delay lets the read updates settle before the unread count is queried.
        handler.postDelayed(() -> {
            UnReadMessageUpdateListener listener = MessageService.getInstance().getUnReadMessageUpdateListener();

            if (listener != null) {
                listener.onReceiverUnreadCount(msgBusiness.queryUnReadMsgAmount());
            }
        }, 100);
    }

}

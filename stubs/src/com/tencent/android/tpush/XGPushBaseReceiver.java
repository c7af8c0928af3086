// Stand-in for the Tencent XG push SDK (served by no registry): the app's push receiver (declare
// it in the manifest with the actions ACTION_PUSH_MESSAGE and ACTION_FEEDBACK). onReceive turns
// the SDK's broadcasts into the callbacks:
//   ACTION_PUSH_MESSAGE with EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT -> onTextMessage
//     (a pushed message arrives this way; a test may send this broadcast to deliver one);
//   ACTION_FEEDBACK with EXTRA_TYPE (FEEDBACK_*), EXTRA_ERR_CODE and EXTRA_DATA (token, tag or
//     custom content) -> onRegisterResult, onUnregisterResult, onSetTagResult, onDeleteTagResult,
//     onNotifactionClickedResult, onNotifactionShowedResult.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_TYPE = "feedback_type";
    public static final String EXTRA_ERR_CODE = "err_code";
    public static final String EXTRA_DATA = "data";
    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_UNREGISTER = 2;
    public static final int FEEDBACK_SET_TAG = 3;
    public static final int FEEDBACK_DELETE_TAG = 4;
    public static final int FEEDBACK_CLICKED = 5;
    public static final int FEEDBACK_SHOWED = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        int errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        String data = intent.getStringExtra(EXTRA_DATA);
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case FEEDBACK_REGISTER:
                onRegisterResult(context, errCode, new XGPushRegisterResult(data));
                break;
            case FEEDBACK_UNREGISTER:
                onUnregisterResult(context, errCode);
                break;
            case FEEDBACK_SET_TAG:
                onSetTagResult(context, errCode, data);
                break;
            case FEEDBACK_DELETE_TAG:
                onDeleteTagResult(context, errCode, data);
                break;
            case FEEDBACK_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(data));
                break;
            case FEEDBACK_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(data));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}

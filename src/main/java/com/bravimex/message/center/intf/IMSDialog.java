package com.bravimex.message.center.intf;

/**
 * 消息中心弹框回调
 */
public interface IMSDialog {

    /**
     * 按钮点击
     *
     * @param which {@link android.content.DialogInterface} 的按钮标识
     */
    void onClick(int which);

    void dismiss();

    void onCancel();
}

// Stand-in for the Tencent XG push SDK (served by no registry): the result of an operation
// (register, bind account, ...).
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}

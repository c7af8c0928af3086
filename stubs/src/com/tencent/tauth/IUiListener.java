// Stand-in for the QQ connect SDK (served by no registry): the listener of a QQ share/login result.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}

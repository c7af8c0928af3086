/*
 * Stand-in for Apache Cordova Android 3.6 (with the file-chooser callbacks the app's hosts read back
 * in onActivityResult): keeps the pending ValueCallback of an <input type=file>.
 */
package org.apache.cordova;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CordovaChromeClient extends WebChromeClient {
    public static final int FILECHOOSER_RESULTCODE = 5173;

    protected final CordovaInterface cordova;
    protected final CordovaWebView appView;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public ValueCallback<Uri> getValueCallback() {
        return mUploadMessage;
    }

    public ValueCallback<Uri[]> getValueCallbacks() {
        return mUploadMessages;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        cordova.getActivity().startActivityForResult(chooser(acceptType), FILECHOOSER_RESULTCODE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathsCallback,
            FileChooserParams fileChooserParams) {
        mUploadMessages = filePathsCallback;
        String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        cordova.getActivity().startActivityForResult(chooser(types != null && types.length > 0 ? types[0] : null),
                FILECHOOSER_RESULTCODE);
        return true;
    }

    private static Intent chooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
        return Intent.createChooser(intent, "File Browser");
    }
}

// Stand-in for the Tencent XG push SDK (served by no registry): a notification that was tapped,
// with its custom content (JSON text, may be null).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}

// Stand-in for the Tencent XG push SDK (served by no registry): a local notification to post with
// XGPushManager.addLocalNotification.
package com.tencent.android.tpush;

public class XGLocalMessage {
}

// Stand-in for the Tencent XG push SDK (served by no registry): a notification style, kept by
// XGPushManager.setPushNotificationBuilder; the stand-in posts every notification in one style.
package com.tencent.android.tpush;

public class XGPushNotificationBuilder {
}

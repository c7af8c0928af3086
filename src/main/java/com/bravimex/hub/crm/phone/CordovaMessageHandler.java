/*
 * Routes Handler messages by their what code to the two abstract callbacks, which a subclass
 * implements. CHANGE_TITLE passes msg.obj to changeTitle and CHANGE_BACK_STATUS passes it to
 * changeBackStatus.
 */
package com.bravimex.hub.crm.phone;

import android.os.Handler;
import android.os.Message;

public abstract class CordovaMessageHandler extends Handler {

	public static final int CHANGE_TITLE = 1;
	public static final int CHANGE_BACK_STATUS = 2;

	public abstract void changeBackStatus(boolean canGoBack);

	public abstract void changeTitle(String title);

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be a String for CHANGE_TITLE and a non-null Boolean for CHANGE_BACK_STATUS,
		// or the cast fails. Other what codes are ignored.
		if (msg.what == CHANGE_TITLE) {
			changeTitle((String) msg.obj);
		} else if (msg.what == CHANGE_BACK_STATUS) {
			changeBackStatus((Boolean) msg.obj);
		}
	}
}

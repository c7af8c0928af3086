/*
 * Runs LoopView updates on the looper of the thread that built it: 1000 redraws, 2000 reports the
 * scroll stopped, and 3000 performs the selection.
 */
package com.bravimex.hub.crm.phone.itera.views.pickerView;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	
	MessageHandler(LoopView loopview) {
		loopView = loopview;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1000) {
			loopView.invalidate();
		}
		if (msg.what == 2000) {
			LoopView.onScrollStopped(loopView);
		}else if(msg.what== 3000){
			loopView.performSelection();
		}
		super.handleMessage(msg);
	}

	final LoopView loopView;
}

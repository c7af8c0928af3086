/*
 * Scrolls a LoopView to targetIndex at a fixed 10 pixels per tick, asking for a redraw with
 * message 1000 and sending 2000 once less than a pixel remains.
 */
package com.bravimex.hub.crm.phone.itera.views.pickerView;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {

	MyTimerTask(LoopView loopview, int i, Timer timer) {
		super();
		loopView = loopview;
		targetIndex = i;
		this.timer = timer;
		// sentinel: remaining offset not yet computed
		remainingOffset = 2.147484E+009F;
		speed = 0.0F;
	}

	@Override
	public final void run() {
		if (remainingOffset == 2.147484E+009F) {
			// Computed on the first run from the current selection, e.g. two items down at a step
			// of 25 gives 50 with speed -1000, so 10 pixels per tick over five ticks.
			remainingOffset = (float) (targetIndex - LoopView.getSelectItem(loopView)) * loopView.lineSpacing * loopView.itemTextHeight;
			if (targetIndex > LoopView.getSelectItem(loopView)) {
				speed = -1000F;
			} else {
				speed = 1000F;
			}
		}
		
		if (Math.abs(remainingOffset) < 1.0F) {
			timer.cancel();
			loopView.handler.sendEmptyMessage(2000);
			return;
		}
		
		int i = (int) ((10F * speed) / 1000F);
		
		// The last step is cut to the remainder so the scroll lands on the item.
		if (Math.abs(remainingOffset) < (float) Math.abs(i)) {
			i = (int) (-remainingOffset);
		}
		
		loopView.totalScrollY = loopView.totalScrollY - i;
		remainingOffset = remainingOffset + (float) i;
		
		loopView.handler.sendEmptyMessage(1000);
	}

	final Timer timer;
	final int targetIndex;
	final LoopView loopView;
	float remainingOffset;
	float speed;
}

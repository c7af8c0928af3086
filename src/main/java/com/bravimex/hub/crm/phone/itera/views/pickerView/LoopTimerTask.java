/*
 * Animates a fling on a LoopView. Each run moves totalScrollY by the current velocity, takes 20
 * off that velocity and asks the view's handler to redraw with message 1000. Once the speed is 20
 * or less, it cancels its timer and sends message 2000.
 */
package com.bravimex.hub.crm.phone.itera.views.pickerView;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
	
	LoopTimerTask(LoopView loopview, float f, Timer timer) {
		super();
		loopView = loopview;
		initialVelocity = f;
		this.timer = timer;
		// sentinel: velocity not yet taken from the fling
		currentVelocity = 2.147484E+009F;
	}

	@Override
	public final void run() {
		if (currentVelocity == 2.147484E+009F) {
			// The first run caps the fling at plus or minus 2000. Each tick then moves velocity
			// times 10 over 1000 pixels, so 2000 moves 20.
			if (Math.abs(initialVelocity) > 2000F) {
				if (initialVelocity > 0.0F) {
					currentVelocity = 2000F;
				} else {
					currentVelocity = -2000F;
				}
			} else {
				currentVelocity = initialVelocity;
			}
		}
		if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
			timer.cancel();
			loopView.handler.sendEmptyMessage(2000);
			return;
		}
		int i = (int) ((10F * currentVelocity) / 1000F);
		loopView.totalScrollY = loopView.totalScrollY - i;
		if (!loopView.isLoop) {
			// Without looping, passing either end pins the scroll to that item and sets the speed
			// to plus or minus 40. That decays to 20 and ends the fling on the next run.
			if (loopView.totalScrollY <= (int) ((float) (-loopView.positon) * (loopView.lineSpacing * loopView.itemTextHeight))) {
				currentVelocity = 40F;
				loopView.totalScrollY = (int) ((float) (-loopView.positon) * (loopView.lineSpacing * loopView.itemTextHeight));
			} else if (loopView.totalScrollY >= (int) ((float) (loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacing * loopView.itemTextHeight))) {
				loopView.totalScrollY = (int) ((float) (loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacing * loopView.itemTextHeight));
				currentVelocity = -40F;
			}
		}
		if (currentVelocity < 0.0F) {
			currentVelocity = currentVelocity + 20F;
		} else {
			currentVelocity = currentVelocity - 20F;
		}
		loopView.handler.sendEmptyMessage(1000);
	}

	final Timer timer;
	final LoopView loopView;
	final float initialVelocity;
	float currentVelocity;
}

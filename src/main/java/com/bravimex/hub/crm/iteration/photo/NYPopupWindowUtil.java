package com.bravimex.hub.crm.iteration.photo;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a content view in a popup at the bottom of the screen.
 */
public class NYPopupWindowUtil {

	private PopupWindow popupWindow;

	public void showScreenBottom(View anchor, View content, int width, int height, int x, int y, PopupWindow.OnDismissListener listener) {
		popupWindow = new PopupWindow(content, width, height, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popupWindow.setOutsideTouchable(true);
		if (listener != null) {
			popupWindow.setOnDismissListener(listener);
		}
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, x, y);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}

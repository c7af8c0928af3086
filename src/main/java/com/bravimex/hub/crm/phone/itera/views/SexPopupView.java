package com.bravimex.hub.crm.phone.itera.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravimex.hub.crm.phone.R;

/**
 * Lets the user pick the customer's sex. The popup closes before the choice reaches
 * OnSexSelectListener.
 */
public class SexPopupView extends PopupWindow {

	private View conentView;
	private OnSexSelectListener onSexSelectListener;

	public SexPopupView(final Activity context) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.sex_popupwindow_layout, null);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		setContentView(conentView);
		setWidth(w / 2 + 50);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(0));

		TextView manTv = (TextView) conentView.findViewById(R.id.man_tv);
		TextView womanTv = (TextView) conentView.findViewById(R.id.woman_tv);
		manTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onSexSelectListener != null) {
					onSexSelectListener.onSelectMan();
				}
			}
		});
		womanTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onSexSelectListener != null) {
					onSexSelectListener.onSelectWoman();
				}
			}
		});
	}

	/**
	 * Calling this while the popup is open closes it instead.
	 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			int location[] = new int[2];
			parent.getLocationOnScreen(location);
			conentView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - conentView.getMeasuredHeight());
		} else {
			dismiss();
		}
	}

	public void setOnSexSelectListener(OnSexSelectListener onSexSelectListener) {
		this.onSexSelectListener = onSexSelectListener;
	}

	public interface OnSexSelectListener {
		void onSelectMan();

		void onSelectWoman();
	}
}

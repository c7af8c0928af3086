/*
 * Small popup offering a solar or lunar birthday choice, shown directly above an anchor view. Each
 * choice dismisses the popup and then calls the matching OnBirthdayListener method, if one has
 * been set through setOnBirthdayListener.
 */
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

public class BirthdayPopupView extends PopupWindow {

	private View conentView;
	private OnBirthdayListener onBirthdayListener;

	public BirthdayPopupView(final Activity context) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.birthday_popupwindow_layout, null);
		context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		setContentView(conentView);
		// Width is half the screen width plus 50 pixels, e.g. 1080 gives 590. Height wraps the
		// content.
		setWidth(w / 2 + 50);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		
		setOutsideTouchable(true);
		
		update();
		setBackgroundDrawable(new ColorDrawable(0));

		TextView addCustomerTv = (TextView) conentView.findViewById(R.id.add_customer_tv);
		TextView fromListTv = (TextView) conentView.findViewById(R.id.from_list_tv);

		addCustomerTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Without a listener, a tap only closes the popup.
				if (onBirthdayListener != null) {
					onBirthdayListener.onSelectBirthday();
				}
			}
		});
		fromListTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (onBirthdayListener != null) {
					onBirthdayListener.onSelectLunarBirthday();
				}
			}
		});
	}
	
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			// Show directly above the anchor view
			int location[] = new int[2];
			parent.getLocationOnScreen(location);
			// Measures the content at the popup's fixed width with unbounded height to learn its
			// height before showing, since it has not been laid out yet.
			conentView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// y is the anchor's top minus that height, so the popup's bottom meets the anchor. For
			// example, an anchor at 800 with content 240 tall gives 560.
			showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - conentView.getMeasuredHeight());
		} else {
			dismiss();
		}
	}

	public void setOnBirthdayListener(OnBirthdayListener onBirthdayListener){
		this.onBirthdayListener = onBirthdayListener;
	}

	/**
	 * 选择阳历/农历
	 *
	 */
	public interface OnBirthdayListener{


		/**
		 * 选择阳历生日
		 */
		void onSelectBirthday();

		/**
		 * 选择农历生日
		 */
		void onSelectLunarBirthday();


	}

}

/*
 * Opens a native date or time wheel picker for a Cordova call and sends the chosen value back
 * through its CallbackContext. show reads the mode and initial value from the first argument,
 * parses the value with Environment.SSS and reformats it with DF for date mode or SSF for time
 * mode. It then posts the matching dialog method to the activity's UI thread. Each dialog method
 * stores its wheel in a field that the dialog's OK listener reads when pressed. Cancel sends
 * nothing back.
 */
package com.bravimex.hub.crm.phone.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.bravimex.hub.crm.phone.PhoneGapNative;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.constant.Environment;
import com.bravimex.hub.crm.phone.view.datapicker.JudgeDate;
import com.bravimex.hub.crm.phone.view.datapicker.ReWheelMain;
import com.bravimex.hub.crm.phone.view.datapicker.ScreenInfo;
import com.bravimex.hub.crm.phone.view.datapicker.WheelMain;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供日期或时间选择器的方法
 *
 */
public class DateTimePickerBiz {
	/**
	 * Accepted mode values, compared case-insensitively; any other mode makes show return without
	 * a dialog or a callback.
	 */
	private static final String ACTION_DATE = "date";
	private static final String ACTION_TIME = "time";
	
	/**
	 * Replaced each time a date dialog is built and read by that dialog's OK listener.
	 */
	private WheelMain wheelMain;
	/**
	 * Same role as wheelMain, for the time dialog.
	 */
	private ReWheelMain mReWheelMain;
	
	/**
	 * 根据参数中的内容类型，打开对应的选择器
	 * @param pgn
	 * 		PhoneGapNative 的对象
	 * @param args
	 * 		参数数组，包括了内容类型（time 或 date）和初始时间
	 * @param callbackContext
	 * 		Cordova 的回调
	 */
	public synchronized void show(PhoneGapNative pgn, JSONArray args,
			CallbackContext callbackContext){
		final Context currentCtx = pgn.cordova.getActivity();
		// Only used to supply the current time when the caller passes the unset marker.
		final Calendar calendar = Calendar.getInstance();
		
		String mode = ACTION_DATE;
		String time = "";
		// A JSONException is only printed. If the "date" key is missing, time stays "", SSS fails
		// to parse it, and the caller receives an error. If the argument object itself is missing,
		// mode also stays "date" and the same error follows.
		try {
			JSONObject json = args.getJSONObject(0);
			mode = json.getString("mode");
			time = json.getString("date");
			// 未指定日期时使用当前时间
			if("-1/-1/-1/-1/-1".equals(time)){
				time = Environment.SSS.format(calendar.getTime());;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Date tmpDate = null;
		try {
			// The value is parsed once with SSS and then re-formatted in the pattern the chosen
			// dialog parses back.
			tmpDate = Environment.SSS.parse(time);
			
			Runnable runnable = null;
			if(ACTION_TIME.equalsIgnoreCase(mode)){
				time = Environment.SSF.format(tmpDate);
				Log.d("TAG", "time : " + time);
				final String timeStr = time;
				runnable = new Runnable() {
					public void run() {
						showRemindDataPickerDialog(currentCtx, timeStr, callbackContext);
					}
				};
			}else if(ACTION_DATE.equalsIgnoreCase(mode)){
				time = Environment.DF.format(tmpDate);
				Log.d("TAG", "time : " + time);
				final String timeStr = time;
				runnable = new Runnable() {
					public void run() {
						showDataPickerDialog(currentCtx, timeStr, callbackContext);
					}
				};
			}else{
				return;
			}
			// The dialog inflates views and shows an AlertDialog, so it is posted to the
			// activity's UI thread instead of running on the thread that called show.
			pgn.cordova.getActivity().runOnUiThread(runnable);
		} catch (ParseException e) {
			// A parse failure here is reported back as an error.
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}
	}
	
	/**
	 * 显示日期选择器
	 * @param context
	 * 		Activity的上下文环境
	 * @param time
	 * 		初始化显示的日期
	 * @param callbackContext
	 * 		Cordova 的回调
	 */
	@SuppressLint("InflateParams")
	private void showDataPickerDialog(final Context context, String time,
			final CallbackContext callbackContext) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View timepickerview = inflater.inflate(
				R.layout.crm_widget_timepicker, null);
		// The cast holds because the context passed in is cordova.getActivity().
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();

		// The calendar keeps the current date unless the text passes JudgeDate.isDate for the
		// default_date1 pattern and DF parses it; a parse failure also leaves the current date.
		if (JudgeDate.isDate(time, (String) context.getResources().getText(
				R.string.default_date1))) {
			try {
				calendar.setTime(Environment.DF.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March gives 2, and it is passed to the wheel unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		Log.d("TAG", "year:" + year + " | month:" + month + "1 | day:" + day);
		wheelMain.initDateTimePicker(year, month, day);

		new AlertDialog.Builder(context)
				.setTitle(context.getResources().getText(R.string.select_date))
				.setView(timepickerview)
				.setPositiveButton(context.getResources().getText(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The wheel's text is parsed with SF and returned in DF form; if
								// it cannot be parsed, the caller receives "-1" as a success value
								// rather than an error.
								try {
									Date dateSelect = Environment.SF
											.parse(wheelMain.getTime());
									Log.d("TAG", "dateSelect: "
											+ Environment.DF.format(dateSelect));
									callbackContext.success(Environment.DF.format(dateSelect));
								} catch (ParseException e) {
									callbackContext.success("-1");
									e.printStackTrace();
								}
								
							}
						})
				.setNegativeButton(context.getResources().getText(R.string.cancel),
						new DialogInterface.OnClickListener() {
							// Dismisses the dialog without calling the callback.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * 显示时间选择器
	 * @param context
	 * 		Activity的上下文环境
	 * @param time
	 * 		初始时间
	 * @param callbackContext
	 * 		Cordova 的回调
	 */
	@SuppressLint("InflateParams")
	private void showRemindDataPickerDialog(final Context context, String time,
			final CallbackContext callbackContext) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View timepickerview = inflater.inflate(R.layout.crm_widget_reminepicker, null);
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		mReWheelMain = new ReWheelMain(timepickerview, true);
		mReWheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// Same fallback as the date dialog, checked against default_date2 and parsed with SSF.
		if (JudgeDate.isDate(time,
				(String) context.getResources().getText(R.string.default_date2))) {
			try {
				calendar.setTime(Environment.SSF.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Hour and minute come from the same calendar as the date, so the given time reaches the
		// picker.
		int hour = Integer.parseInt(Environment.HHF.format(calendar.getTime()));
		// Integer.parseInt turns each formatted field into the int that initDateTimePicker takes.
		int min = Integer.parseInt(Environment.MMF.format(calendar.getTime()));
		
		Log.d("TAG", "year:" + year + " | month:" + month + "1 | day:" + day + " | hour: " + hour + " | minute: " + min);
		mReWheelMain.initDateTimePicker(year, month, day, hour, min);

		new AlertDialog.Builder(context)
				.setTitle(
						context.getResources().getText(R.string.select_date))
				.setView(timepickerview)
				.setPositiveButton(
						context.getResources().getText(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The wheel's text is parsed with SFF and returned in SSF form; a
								// parse failure is only printed, and nothing is sent to the
								// callback.
								String timeSelect = mReWheelMain.getTime();
								try {
									Date dateSelect = Environment.SFF
											.parse(timeSelect);
									Log.d("TAG", "timeSelect: "
											+ Environment.SSF.format(dateSelect));
									callbackContext.success(Environment.SSF.format(dateSelect));
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						})
				.setNegativeButton(
						context.getResources().getText(R.string.cancel),
						new DialogInterface.OnClickListener() {
							// Dismisses the dialog without calling the callback.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}

}

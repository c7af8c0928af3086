/*
 * Static and instance helpers for the phone CRM screens. They step a calendar by months, parse
 * dates, map contact-detail labels to keyboard types and editability, and launch or foreground
 * installed apps through the package and activity managers. They also read images and files into
 * bytes or bitmaps. appIsRunning and moveTaskToFront scan the same window of up to 100 running
 * tasks with the same package match, and opendApp chains them so an app that is already running is
 * brought forward instead of relaunched. The only persisted state is one int in the "STATE"
 * preferences, read by getState and written by setState.
 */
package com.bravimex.hub.crm.phone.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.InputType;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

public class Utils {
	/**
	 * 左补0，补至两位数
	 * 
	 * @param number
	 * @return
	 */
	public static String LeftPad_Tow_Zero(int number) {
		// Pattern "00" pads to at least two digits but never cuts: 7 gives "07", 12 stays "12" and
		// 123 gives "123".
		return new DecimalFormat("00").format(number);
	}
	
	/**
	 * 以500为当前月，按位置前后移动月份
	 * @param selectedPosition
	 * @return
	 */
	public static Calendar getSelectCalendar(int selectedPosition){
    	
		// Starts from the current date, and each step away from 500 moves one month. Position 502
		// yields the 1st of the month after next and 499 the 1st of last month, while 500 itself
		// returns today's full date untouched.
		Calendar calendar = Calendar.getInstance();
    	if(selectedPosition > 500) {
			for (int i = 0; i <selectedPosition - 500; i++) {
				calendar = setNextViewItem(calendar);
			}
		}else if(selectedPosition < 500) {
			for (int i = 0; i < 500 - selectedPosition; i++) {
				calendar = setPrevViewItem(calendar);
			}
		}
    	 return calendar;
    }
	
	private static Calendar setPrevViewItem(Calendar cale) {
		int month = cale.get(Calendar.MONTH);
		int year = cale.get(Calendar.YEAR);
		month--;
		// January (0) steps back to December (11) of the previous year.
		if (month == -1) {
			month = 11;
			year--;
		}
		// The day is forced to 1 before the month changes, so a day-31 date does not land on a
		// shorter month and roll over into the month after it. This is why every stepped result
		// falls on the 1st.
		cale.set(Calendar.DAY_OF_MONTH, 1);
		cale.set(Calendar.MONTH, month);
		cale.set(Calendar.YEAR, year);
		return cale;
	}

	private static Calendar setNextViewItem(Calendar cale) {
		int month = cale.get(Calendar.MONTH);
		int year = cale.get(Calendar.YEAR);
		month++;
		// Calendar months are 0-based, so there is no month 12; December wraps to January of the
		// next year.
		if (month == 12) {
			month = 0;
			year++;
		}
		// Same day-1 reset as setPrevViewItem, for the same overflow reason.
		cale.set(Calendar.DAY_OF_MONTH, 1);
		cale.set(Calendar.MONTH, month);
		cale.set(Calendar.YEAR, year);
		return cale;
	}
	
	public static String getUUID(){
		return UUID.randomUUID().toString();
	}
	
	
	/**
	 * Returns null when strDate is null or does not match the pattern, because the ParseException
	 * is swallowed. A null pattern falls back to year-month-day with dashes.
	 */
	public static Date parseDate(String parternDate, String strDate) {

		
		if (strDate == null) {
			return null;
		}
		
		// 如果parternDate为null，给定初始值为yyyy-MM-dd
		if (parternDate == null) {
			parternDate = "yyyy-MM-dd";
		}

		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		// Locale.CHINA fixes the language of any month or weekday names in the pattern.
		SimpleDateFormat formater = new SimpleDateFormat(parternDate,
				Locale.CHINA);
		Date date = null;
		try {
			date = formater.parse(strDate);
			
		} catch (ParseException e) {
		}

		return date;
	}
	
	/**
	 * 通过Uri调用显示短信，邮件添加，网址 
	 * @param context
	 * @param ghr
	 * @return
	 */
	public static Boolean opendAppByUri(Context context,String PramInfo,String ghr) {
		// At most one of the three label checks can match, and each fills the intent with a URI
		// scheme built from ghr: smsto for messages, mailto for mail and a plain VIEW for sites.
		Intent intent = new Intent();
		if(PramInfo.equals("发送信息")){
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setType("vnd.android-dir/mms-sms");
			intent.setData(Uri.parse("smsto:" + ghr));
		}
		
		if(PramInfo.equals("发送邮件")){
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"+ ghr));
		}
		
		if(PramInfo.equals("访问网站")){
			intent.setAction(Intent.ACTION_VIEW);
			if(!ghr.contains("http://") && !ghr.contains("https://")){
				ghr = "http://"+ghr;
			}
			intent.setData(Uri.parse(ghr));
		}
		context.startActivity(intent);
		// Reports true once startActivity returns; a launch failure surfaces as an exception from
		// startActivity, not as false.
		return true;
	}
	
	// 打开已安装的App，已在运行则切换到前台
	public static Boolean opendApp( Context context,String[] message) {
		// Element 0 must be the package name, so a null or empty array returns false before any
		// lookup.
		if(message==null || message.length==0 ){
			return false;
		}
		String packageName = message[0];
		String activityName =  message.length > 1 ? message[1] : null;
	
		try {
			PackageManager pm = context.getPackageManager();
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// the catch below turns that into false.
			PackageInfo pinfo = pm.getPackageInfo(packageName, 0);
			if (pinfo != null) {
				// A running app is brought forward by its task id. Otherwise the package's launch
				// intent is started, which requires context to be an Activity because of the cast.
				if(Utils.appIsRunning(context, packageName)){
					Utils.moveTaskToFront(context, packageName);
				}else{
					 // 用 Intent intent = pm.getLaunchIntentForPackage(packageName);的话，只要有这个App能打开就行了
					Intent intent = pm.getLaunchIntentForPackage(packageName);
					((Activity)context).startActivity(intent);
				}
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	
	/**
	 * 判断packagename是否存在
	 * info.packageName可以获得对应package的名字
	 */
	public static boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Collects every installed package name and checks membership. appIsInstall reaches the
		// same answer by asking for the one package directly.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有true，没有false
	}

	
	public static boolean appIsInstall(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		try {			
			// Any exception, including NameNotFoundException, yields false.
			packageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * 获得当前时间的下两天日期
	 * @return
	 */
	public static List<Date> getLists(){
		List<Date> lscDate = new ArrayList<Date>();
		// 得到当前时间
		Date data = new Date();
		// 明天日期
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(data);
		calendar.add(calendar.DAY_OF_MONTH, +1);
		Date m = calendar.getTime();
		lscDate.add(m);
		// Resetting to now before the second add makes the second entry two days ahead rather than
		// three. The list always holds tomorrow, then the day after, both at the current time of
		// day.
		calendar.setTime(data);
		// 后天日期
		calendar.add(calendar.DAY_OF_MONTH, +2);
		Date h = calendar.getTime();
		lscDate.add(h);
		return lscDate;
	}
	
	/**
	 * 获得当前时间的下一天
	 * @return
	 */
	public static Date getTomorrow(){
		// 得到当前时间
		 Date data = new Date();
		 // 明天日期
		 Calendar calendar = new GregorianCalendar();
		 calendar.setTime(data);
		 // Adding to DAY_OF_MONTH rolls over month and year ends, so the last day of a month moves
		 // to the 1st of the next.
		 calendar.add(calendar.DAY_OF_MONTH, +1);
		 Date m = calendar.getTime();
		 return m;
		}
	
	
	/**
	 * 获得当前时间的下两天
	 * @return
	 */
	public static Date getFuture(){
		 // 得到当前时间
		 Date data = new Date();
		 // 后天日期
		 Calendar calendar = new GregorianCalendar();
		 calendar.setTime(data);
		 // Two days from now at the same time of day, matching the second entry of getLists.
		 calendar.add(calendar.DAY_OF_MONTH, +2);
		 Date m = calendar.getTime();
		 return m;
	}

	/**
	 * 获得当前时间的上一天
	 * @return
	 */
	public static Date getYesterday(){
		 // 得到当前时间
		 Date data = new Date();
		 // 昨天日期
		 Calendar calendar = new GregorianCalendar();
		 calendar.setTime(data);
		 // A negative add rolls backward across month and year starts the same way.
		 calendar.add(calendar.DAY_OF_MONTH, -1);
		 Date m = calendar.getTime();
		 return m;
	}
	
	/**
	 * 获取键盘类型
	 * @param text
	 */
	public static int getInputType(String text) {
		// Defaults to plain text, which a null label also gets. The phone-number and QQ-number
		// labels switch to a numeric keypad, and the web-address label to text with the URI
		// variation.
		int inputType = InputType.TYPE_CLASS_TEXT;
		if(text != null){
			if(text.equals("手机号码") || text.equals("QQ号"))
				inputType = InputType.TYPE_CLASS_NUMBER;
			else if(text.equals("网址"))
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
		}
		return inputType;
	}
	
	/**
	 * 获得联系人详细中的不可更改的类型
	 */
	public static boolean getType(String label){
		// Returns false for the fixed set of eleven contact-detail labels and true for every other
		// label, including null.
		if(label != null){
			if(label.equals("性别") || label.equals("生日") || label.equals("结婚纪念日")
				|| label.equals("预产期")|| label.equals("学历") || label.equals("结识方式") 
				|| label.equals("介绍人")|| label.equals("结识时间") || label.equals("顾客类型") 
				|| label.equals("办卡时间") || label.equals("到期时间"))
				return false;
		}
		return true;
	}
	
	/**
	 * 获得联系人详细中的是否是时间
	 */
	public static boolean getTypeTime(String label){
		// Returns false for the six date-valued labels and true for anything else, including null.
		if(label != null){
			if(label.equals("生日") || label.equals("结婚纪念日")|| label.equals("预产期")
					|| label.equals("结识时间") || label.equals("办卡时间") 
					|| label.equals("到期时间"))
				return false;
		}
		return true;
	}
	
	/**
	 * Maps an action label to the contact field it uses, for example the send-message action to
	 * the phone field. An unknown label gives null, and a null type throws NullPointerException
	 * from equals.
	 */
	public static String getPramInfo(String type){
		if (type.equals("发送信息")) {
			return "电话";
		} else if (type.equals("QQ聊天")) {
			return "QQ";
		} else if (type.equals("微信聊天")) {
			return "微信";
		} else if (type.equals("发私信")) {
			return "微博";
		} else if (type.equals("发送邮件")) {
			return "邮箱";
		} else if (type.equals("访问网站")) {
			return "网址";
		}
		return null;
	}
	
	/**
	 * 得到天数差
	 */
	public static long getQuot(Date date1,Date date2){
		 long quot = 0;
		 // Integer division of the millisecond difference truncates toward zero, so 36 hours gives
		 // 1 and -36 hours gives -1. The count is positive when date1 is later than date2.
		 quot = date1.getTime() - date2.getTime();
		 quot = quot / 1000 / 60 / 60 / 24;
		 return quot;
	}
	
	/**
	 * 得到对应的ID
	 */
	public static int getState(Context context){
		// The value lives in the private "STATE" preferences under key "state" and reads as 0
		// until setState has stored something.
		SharedPreferences sp = context.getSharedPreferences("STATE", Context.MODE_PRIVATE);
		int id = sp.getInt("state", 0);
		
		return id;
	}
	
	/**
	 * 设置对应的ID
	 */
	public static void setState(Context context, int id){
		SharedPreferences sp = context.getSharedPreferences("STATE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("state", id);
		// commit writes synchronously, so a following getState sees the new value.
		editor.commit();
	}
	

	/**
	 * 使用 Map按key进行排序
	 * 
	 * @param map
	 * @return
	 */
	public static SortedMap<String, List<Object>> mapSortByKey(Map<String, List<Object>> map) {
		SortedMap<String, List<Object>> sortMap = new TreeMap<String, List<Object>>();
		 
		// Arrays.sort on the raw key array uses natural ordering, so the keys must be mutually
		// Comparable. The TreeMap then orders the toString forms again by String order.
		Object[] key = map.keySet().toArray();//map.keySet()返回的是一个Set集合，此处将其转化为数组，方便遍历。
		
		Arrays.sort(key);
		
		for(int i = 0; i < key.length; i++) {
		    sortMap.put(key[i].toString(), map.get(key[i]));
		}

		
		if(sortMap.size() > 0){
			// tailMap from the first key is a view over every entry, backed by sortMap. An empty
			// map skips this step because firstKey would throw NoSuchElementException.
			SortedMap<String, List<Object>> resultMap = sortMap.tailMap(sortMap.firstKey());
			return resultMap;
		}else{
			return sortMap;
		}
	}

	/**
	 * 检测网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context or no active network both give false; otherwise the active network's
		// availability flag is returned.
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * 空实现，不输出任何内容
	 * 
	 * @param s
	 */
	public static void syso(Object s) {
	}

	/**
	 * 判断app是否在前台显示
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean appIsTop(Context context, String packageName){
		 ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		 List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		 // The first entry is taken as the foreground task; with none (the app closed), it is not on top.
		 if(!tasks.isEmpty() && packageName.equals(tasks.get(0).topActivity.getPackageName())){
			 return true;
		 }
		 return false;
	 }
	
	 /**
	  * 判断app是否被退回后台（判断是否运行且不在前台显示）
	  * @param context
	  * @param packageName
	  * @return
	  */
	 public static boolean appIsBack(Context context, String packageName){
		 // True only when some task in the running window matches the package and the first task's
		 // top activity belongs to a different package.
		 if (appIsRunning(context, packageName) && !appIsTop(context, packageName)) {
			 return true;
		 }
		 return false;
	 }

	/**
	 * 判断app是否在正在运行
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean appIsRunning(Context context, String packageName){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(100);
		// Matches a task whose top or base activity belongs to the package, so a task the app
		// started still counts while another app's activity is showing in it.
		for(ActivityManager.RunningTaskInfo taskInfo : taskInfos){
			if(packageName.equals(taskInfo.topActivity.getPackageName()) || packageName.equals(taskInfo.baseActivity.getPackageName()))
				return true;
		}
		return false;
	}
	
	public static void moveTaskToFront(Context context, String packageName){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(100);
		int index = 0;
		// Uses the same top-or-base match as appIsRunning, and the first matching task's id wins.
		for(ActivityManager.RunningTaskInfo taskInfo : taskInfos){
			if(packageName.equals(taskInfo.topActivity.getPackageName()) || packageName.equals(taskInfo.baseActivity.getPackageName())){
				index = (taskInfo.id);
				break;
			}
		}
		am.moveTaskToFront(index, 0);
	}
	
	public String copyToClipboard(String resource){
		try {
			// Expects a JSON object with a string "url" member. Bad JSON, a missing member or a
			// clipboard failure all reach the catch and return "failed".
			JsonObject jsonObject = new  JsonParser().parse(resource).getAsJsonObject();	
			String url = jsonObject.get("url").getAsString();	
			// The clipboard service comes from the shell SDK's current context, not from a
			// caller-supplied one.
			ClipboardManager cmb = (ClipboardManager)ShellSDK.getInstance().getCurrentContext().getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(url);
		} catch (Exception e) {
			e.printStackTrace();
			return "failed";
		}
		return "success";
		
	}
	
	public String getPath(final Uri uri, Context context) {
		String path = null;
		// Only the media DATA column is requested, and it is read from the first row. The cursor
		// is closed in finally even when reading throws.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		try {
			cursor.moveToFirst();
			path = cursor.getString(cursor
					.getColumnIndex(projection[0]));
		} finally {
			cursor.close();
		}
		return path;
	}
	
	public byte[] getPicByte(String path){
	    FileInputStream fis = null;
	    BufferedInputStream bis = null;
	    ByteArrayOutputStream out = null;


	    try {
	        fis = new FileInputStream(path);
	        bis = new BufferedInputStream(fis);
	        out = new ByteArrayOutputStream();

	        // Copies in 1024-byte chunks until read returns -1, so the whole file ends up in
	        // memory.
	        byte[] buffer = new byte[1024];
	        int len = 0;
	        while ( (len = bis.read(buffer, 0, buffer.length)) != -1 ){
	            out.write(buffer, 0, len);
	        }

	        return out.toByteArray();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if(out != null) out.close();
	            if(bis != null) bis.close();
	            if(fis != null) fis.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    // Reached only after a missing file or a read error; the streams are still closed in the
	    // finally block above.
	    return null;
	}
	
	public byte[] Bitmap2Bytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	public Bitmap decodeUriAsBitmap(Context context, Uri uri){
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode. A missing source returns null
            // from the catch, and the stream is closed in both cases.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
	
}

package com.bravimex.hub.crm.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bravimex.hub.crm.manager.SyncManager;
import com.bravimex.hub.crm.manager.SyncManager.HttpResponseListener;
import com.bravimex.hub.crm.manager.SyncManager.SyncType;
import com.bravimex.hub.crm.phone.activity.BaseActivity;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CRM_MainActivity extends BaseActivity {

	/**
	 * A new list on every create and null after destroy; readers must check for null.
	 */
	public static List<Activity> activityHeap;

	/**
	 * Set only when para matched one of the three shortcut names.
	 */
	private boolean isNeedSynData = false;
	private SyncManager syncManager;
	private boolean isFirstEnter = true;
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BravimexApplication.initConfigData(this);
		initDBTables();
		String url = "";
		if (getIntent().hasExtra("para")) {
			String para = getIntent().getStringExtra("para");
			Log.d("para-----", para);
			if(para.equals("PersonalInfo")){
				url = "/Personal/Personal_Home.html";
			}else if(para.equals("CustomerManage")){
				url = "/CRM/CRM_iHome.html";
			}else if(para.equals("ToDoEvent")){
				url = "/CRM/Todo/CRM_TodoHome.html";
			}
			// An unmatched para is treated as a path. A path with a ".." segment falls back to "",
			// which loads the bare WebSite folder URL.
			if("".equals(url)){
				url = getIntent().getStringExtra("para");
				if (!isWithinWebSite(url)) {
					url = "";
				}
			}else{
				isNeedSynData = true;
				// The sync starts before the loadUrl below, so the page loads once now and again
				// with the same url when the sync completes.
				initData(SyncType.IN, url);
			}
		}
		super.loadUrl("file:///android_asset/WebSite" + url);
		setMinHeapSize(BravimexApplication.TARGET_HEAP_UTILIZATION);
		
		// Created after the first page load; activities started before this line find the list
		// null or from a previous instance.
		activityHeap = new ArrayList<Activity>();
	}

	/**
	 * Shows a loading dialog while SyncManager runs. Both callbacks dismiss it. An OUT sync always
	 * finishes the activity, and an IN success reloads url when it is non-empty.
	 */
	public void initData(final SyncType t, final String url) {
		syncManager = ComponentEngine.getInstance().getComponent(SyncManager.class);
		showLoadingDialog();
		syncManager.requestService(t, new HttpResponseListener() {
			
			@Override
			public void onException(Exception e) {
				cancelLoadingDialog();
				String message = e.getMessage();
				// Only messages containing "refused" or "Unable" show the no-network toast; other
				// failures are just logged.
				if(message != null && (message.contains("refused")||
						message.contains("Unable"))){
					Toast.makeText(CRM_MainActivity.this, getString(R.string.crm_non_net), Toast.LENGTH_SHORT).show();
				}
				Log.d("Main", "failed......."+message);
				if(SyncType.OUT==t){
					finish();
				}
			}
			
			@Override
			public void onComplete() {
				Log.d("Main", "success.......");
				cancelLoadingDialog();
				if(SyncType.OUT==t){
					finish();
				}else{
					if (!TextUtils.isEmpty(url)) {
						loadUrl("file:///android_asset/WebSite" + url);
					}
				}
			}
		});
	}

	private static boolean isWithinWebSite(String url) {
		String path = Uri.parse("file:///android_asset/WebSite" + url).getPath();
		if (path == null) {
			return false;
		}
		for (String segment : path.replace('\\', '/').split("/")) {
			if ("..".equals(segment)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Despite the name, this sets the target heap utilization through reflection on
	 * dalvik.system.VMRuntime (0.75 from BravimexApplication). On runtimes without that class or
	 * method, the exception is printed and nothing changes.
	 */
	public static void setMinHeapSize(float max) {
		try {
			@SuppressWarnings("rawtypes")
			Class cl = Class.forName("dalvik.system.VMRuntime");
			@SuppressWarnings("unchecked")
			Method getRt = cl.getMethod("getRuntime", new Class[0]);
			Object obj = getRt.invoke(null);
			if (obj == null) {

				System.err.println("obj is null");

			} else {

				System.out.println(obj.getClass().getName());

				Method setTargetHeapU = obj.getClass().getMethod(
						"setTargetHeapUtilization", new Class[] { float.class });
				setTargetHeapU.invoke(obj, new Object[] { max });
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.e("CRM_main", "onDestroy");
		// After this, CRM_DynamicActivity instances skip registering themselves until the next
		// onCreate.
		activityHeap = null;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		return true;
	}

}

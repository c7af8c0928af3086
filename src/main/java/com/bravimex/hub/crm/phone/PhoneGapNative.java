package com.bravimex.hub.crm.phone;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.crm.manager.SyncManager.SyncType;
import com.bravimex.hub.crm.phone.activity.TimeLineActivity;
import com.bravimex.hub.crm.phone.biz.CertificateImageUploadBiz;
import com.bravimex.hub.crm.phone.biz.DateTimePickerBiz;
import com.bravimex.hub.crm.payment.Apply;
import com.bravimex.hub.crm.payment.ApplyManager;
import com.bravimex.hub.crm.payment.PayAction;
import com.bravimex.hub.crm.payment.SRPayAction;
import com.bravimex.hub.crm.phone.ali.ALiManager;
import com.bravimex.hub.crm.phone.entity.Command;
import com.bravimex.hub.crm.phone.utils.ShareUtils;
import com.bravimex.hub.crm.phone.wechat.WechatManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.isoftstone.share.model.ShareEntity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pages' bridge to native code (service "PhoneGapNative" in res/xml/config.xml). An action is
 * looked up in BravimexApplication.commandMapList (asset jsRequestConfig.xml) and answered by its
 * biz class, String f(String json) or String f(), on the thread pool. The actions that need the
 * activity, the callback or several arguments are answered here: showDateTimePicker {mode, date};
 * changeTitle [title], updateBackStatus [bool], exit (CRM home: sync out, then close);
 * backToCrmHome, getDynamicPara; openPage {page, ...extras}; uploadPhotoImage {idCard, idCard2,
 * img, img2}, uploadSRImage {fileName[], img[]}; pcPay {pcApplyId, payMethod, status}, srPay
 * {srApplyId, payMethod, status, brCode, negoDate}, getPcPayStatus, getSrPayStatus, getSrStatus,
 * getSrPayResult; pcApplyList, pcApplySaveDraft, pcApplyConfirm, pcApplyDelete;
 * wechatSignContract {url}, wechatOAuth, aliSignContract {url}, jumpToWechat, jumpToBiz {ghId},
 * isInstallWX; share {platform, title, desc, link, img, isNet}.
 */
public class PhoneGapNative extends CordovaPlugin {
	private static final String TAG = "PhoneGapNative";

	/** Biz methods that build dialogs, so run on the UI thread. */
	private static final String UI_FUNCTIONS = "showFloatDialog";

	private static final DateTimePickerBiz dateTimePickerBiz = new DateTimePickerBiz();

	@Override
	public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext)
			throws JSONException {
		if ("showDateTimePicker".equals(action)) {
			dateTimePickerBiz.show(this, args, callbackContext);
			return true;
		} else if ("changeTitle".equals(action)) {
			cordova.onMessage("changeTitle", args.optString(0));
			callbackContext.success();
			return true;
		} else if ("updateBackStatus".equals(action)) {
			cordova.onMessage("updateBackStatus", args.optBoolean(0));
			callbackContext.success();
			return true;
		} else if ("exit".equals(action)) {
			final Activity activity = cordova.getActivity();
			if (activity instanceof CRM_MainActivity) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((CRM_MainActivity) activity).initData(SyncType.OUT, "");
					}
				});
			} else {
				cordova.onMessage("exit", null);
			}
			callbackContext.success();
			return true;
		} else if ("backToCrmHome".equals(action)) {
			if (CRM_MainActivity.activityHeap != null) {
				for (Activity activity : CRM_MainActivity.activityHeap) {
					activity.finish();
				}
				CRM_MainActivity.activityHeap.clear();
			}
			callbackContext.success();
			return true;
		} else if ("getDynamicPara".equals(action)) {
			callbackContext.success(CRM_DynamicActivity.para);
			return true;
		} else if ("openPage".equals(action)) {
			openPage(new JSONObject(args.getString(0)));
			callbackContext.success();
			return true;
		} else if ("uploadPhotoImage".equals(action)) {
			final JSONObject p = new JSONObject(args.getString(0));
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					callbackContext.success(CertificateImageUploadBiz.uploadPhotoImage(p.optString("idCard"),
							p.optString("idCard2"), p.optString("img"), p.optString("img2")));
				}
			});
			return true;
		} else if ("pcPay".equals(action) || "srPay".equals(action)) {
			final JSONObject p = new JSONObject(args.getString(0));
			final Activity activity = cordova.getActivity();
			final boolean pc = "pcPay".equals(action);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pc) {
						new PayAction(p.optInt("pcApplyId"), p.optString("payMethod"), p.optString("status")).toPay(activity);
					} else {
						new SRPayAction(p.optInt("srApplyId"), p.optString("payMethod"), p.optString("status"))
								.startPay(activity, p.optString("brCode"), p.optString("negoDate"));
					}
				}
			});
			callbackContext.success();
			return true;
		} else if ("getPcPayStatus".equals(action)) {
			callbackContext.success(PayAction.getPayStatus(new JSONObject(args.getString(0)).optString("pcApplyId")));
			return true;
		} else if ("getSrPayStatus".equals(action)) {
			callbackContext.success(SRPayAction.getPayStatus(new JSONObject(args.getString(0)).optString("srApplyId")));
			return true;
		} else if ("getSrStatus".equals(action)) {
			callbackContext.success(SRPayAction.getStatus(new JSONObject(args.getString(0)).optString("srApplyId")));
			return true;
		} else if ("getSrPayResult".equals(action)) {
			callbackContext.success(SRPayAction.getPayResult(new JSONObject(args.getString(0)).optString("srApplyId")));
			return true;
		} else if (action.startsWith("pcApply")) {
			final String name = action;
			final String param = args.optString(0);
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					callbackContext.success(apply(name, param));
				}
			});
			return true;
		} else if ("wechatSignContract".equals(action) || "wechatOAuth".equals(action)
				|| "aliSignContract".equals(action)) {
			WechatManager.WechatCallback answer = new WechatManager.WechatCallback() {
				@Override
				public void onResult(String result) {
					callbackContext.success(result);
				}
			};
			if ("wechatSignContract".equals(action)) {
				WechatManager.getInstance().signContract(new JSONObject(args.getString(0)).optString("url"), answer);
			} else if ("wechatOAuth".equals(action)) {
				WechatManager.getInstance().wechatOAuth(answer);
			} else {
				ALiManager.getInstance().signContract(cordova.getActivity(),
						new JSONObject(args.getString(0)).optString("url"), answer);
			}
			return true;
		} else if ("jumpToWechat".equals(action)) {
			callbackContext.success(WechatManager.getInstance().JumpToWechat(cordova.getActivity()));
			return true;
		} else if ("jumpToBiz".equals(action)) {
			WechatManager.getInstance().JumpToBiz(new JSONObject(args.getString(0)).optString("ghId"));
			callbackContext.success();
			return true;
		} else if ("isInstallWX".equals(action)) {
			callbackContext.success(WechatManager.getInstance().isInstallWX() ? "Y" : "N");
			return true;
		} else if ("share".equals(action)) {
			JSONObject p = new JSONObject(args.getString(0));
			final ShareEntity entity = new ShareEntity();
			entity.platform = p.optString("platform");
			entity.title = p.optString("title");
			entity.desc = p.optString("desc");
			entity.link = p.optString("link");
			entity.img = p.optString("img");
			entity.isNet = p.optBoolean("isNet");
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					callbackContext.success(new ShareUtils().share(cordova.getActivity(), entity));
				}
			});
			return true;
		} else if ("uploadSRImage".equals(action)) {
			JSONObject p = new JSONObject(args.getString(0));
			final String[] names = strings(p.getJSONArray("fileName"));
			final String[] imgs = strings(p.getJSONArray("img"));
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					callbackContext.success(CertificateImageUploadBiz.uploadSRImage(names, imgs));
				}
			});
			return true;
		}
		return callCommand(action, args, callbackContext);
	}

	/**
	 * A command of jsRequestConfig.xml; false for an unknown one. The table is loaded here when the
	 * page's host has not loaded it (only CRM_MainActivity does).
	 */
	private boolean callCommand(String action, JSONArray args, final CallbackContext callbackContext) {
		if (BravimexApplication.commandMapList.isEmpty()) {
			BravimexApplication.initConfigData(cordova.getActivity());
		}
		final Command command = BravimexApplication.commandMapList.get(action);
		if (command == null) {
			Log.e(TAG, "no command " + action);
			return false;
		}
		final String param = args.length() > 0 && !args.isNull(0) ? args.opt(0).toString() : null;
		Runnable call = new Runnable() {
			@Override
			public void run() {
				try {
					callbackContext.success(invoke(command, param));
				} catch (Exception e) {
					Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
					Log.e(TAG, "command " + command.getName() + " failed", cause);
					callbackContext.error(String.valueOf(cause));
				}
			}
		};
		if (UI_FUNCTIONS.equals(command.getFunctionName())) {
			cordova.getActivity().runOnUiThread(call);
		} else {
			cordova.getThreadPool().execute(call);
		}
		return true;
	}

	private static String invoke(Command command, String param) throws Exception {
		Class<?> clz = Class.forName(command.getClassName());
		Object obj = clz.newInstance();
		Object result;
		Method withParam = null;
		try {
			withParam = clz.getDeclaredMethod(command.getFunctionName(), String.class);
		} catch (NoSuchMethodException e) {
			// a function without parameter
		}
		if (withParam != null && (!TextUtils.isEmpty(param) || hasNoPlainForm(clz, command))) {
			result = withParam.invoke(obj, param);
		} else {
			Method method = clz.getMethod(command.getFunctionName());
			result = method.invoke(obj);
		}
		return result == null ? null : result.toString();
	}

	private static boolean hasNoPlainForm(Class<?> clz, Command command) {
		try {
			clz.getMethod(command.getFunctionName());
			return false;
		} catch (NoSuchMethodException e) {
			return true;
		}
	}

	/**
	 * {"page": "HttpActivity" | "CRM_DynamicActivity" | "TimeLineActivity" | "ExaminationActivity" |
	 * "CordovaWebActivity", ...extras}: each other key becomes an extra of the same name (its
	 * "para" contract).
	 */
	private void openPage(JSONObject p) throws JSONException {
		Activity activity = cordova.getActivity();
		String page = p.getString("page");
		Class<?> target;
		if ("HttpActivity".equals(page)) {
			target = HttpActivity.class;
		} else if ("CRM_DynamicActivity".equals(page)) {
			target = CRM_DynamicActivity.class;
		} else if ("TimeLineActivity".equals(page)) {
			target = TimeLineActivity.class;
		} else if ("ExaminationActivity".equals(page)) {
			target = ExaminationActivity.class;
		} else if ("CordovaWebActivity".equals(page)) {
			target = CordovaWebActivity.class;
		} else {
			throw new JSONException("no page " + page);
		}
		Intent intent = new Intent(activity, target);
		Iterator<String> keys = p.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = p.get(key);
			if ("page".equals(key)) {
				continue;
			} else if (value instanceof Boolean) {
				intent.putExtra(key, (Boolean) value);
			} else {
				intent.putExtra(key, value.toString());
			}
		}
		activity.startActivity(intent);
	}

	/**
	 * The PC membership applications (ApplyManager): pcApplyList {pageNo, pageRowNum},
	 * pcApplySaveDraft / pcApplyConfirm {apply fields}, pcApplyDelete {pcApplyID}. The answer is
	 * {"status": "Y"|"N", "data" | "msg"}.
	 */
	private static String apply(String action, String param) {
		JsonMapper mapper = new JsonMapper();
		Map<String, Object> answer = new HashMap<String, Object>();
		try {
			ApplyManager manager = ComponentEngine.getInstance().getComponent(ApplyManager.class);
			JSONObject p = new JSONObject(TextUtils.isEmpty(param) ? "{}" : param);
			boolean ok = true;
			if ("pcApplyList".equals(action)) {
				answer.put("data", manager.findAll(p.optInt("pageNo", 1), p.optInt("pageRowNum", 10)));
			} else if ("pcApplySaveDraft".equals(action) || "pcApplyConfirm".equals(action)) {
				Apply apply = mapper.readValue(param, Apply.class);
				ok = "pcApplySaveDraft".equals(action) ? manager.saveDraft(apply) : manager.confirm(apply);
				answer.put("data", apply.getPcApplyID());
			} else if ("pcApplyDelete".equals(action)) {
				Apply apply = new Apply();
				apply.setPcApplyID(p.getLong("pcApplyID"));
				ok = manager.delete(apply);
			} else {
				throw new JSONException("no action " + action);
			}
			answer.put("status", ok ? "Y" : "N");
		} catch (ApiException e) {
			answer.put("status", "N");
			answer.put("msg", e.getMessage());
		} catch (Exception e) {
			answer.put("status", "N");
			answer.put("msg", String.valueOf(e.getMessage()));
		}
		try {
			return mapper.writeValueAsString(answer);
		} catch (JsonProcessingException e) {
			return "{\"status\":\"N\"}";
		}
	}

	private static String[] strings(JSONArray array) throws JSONException {
		String[] result = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			result[i] = array.getString(i);
		}
		return result;
	}
}

/*
 * Wraps the WeChat open SDK for sharing links and images, OAuth, opening a web view, showing
 * profile pages and launching the WeChat app. One lazily created instance reads the app id from an
 * asset file and registers it with the SDK client, then uses that client for every request.
 * Results go back either as strings or through WechatCallback objects. OAuth and contract-signing
 * callbacks are also stored in a shared map under keys 1 and 12, so other code can fetch them with
 * getCallback once WeChat replies.
 */
package com.bravimex.hub.crm.phone.wechat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.isoftstone.share.model.ShareEntity;
import com.isoftstone.share.util.ToastUtils;
import com.isoftstone.share.util.Utils;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WechatManager {
	public static final String WECHAT_RESULT_OK = "Y";
	public static final String WECHAT_RESULT_FAILED = "N";
	private ToastUtils toastUtils;
	/** 当前上下文 */
	private Context context;
	/** 与微信客户端交互的openapi实例 */
	private IWXAPI iwxapi;
	/** 微信APPid */
	private String appId;
	/** 微信回调接口 */
	private static Map<Integer, WechatCallback> callbackMap;
	/**
	 * Asset file whose entire contents are used as the WeChat app id.
	 */
	public static final String SETTING_FILENAME = "payframework.weixin_appid.txt";
	public static WechatManager manager;

	/**
	 * Runs fetchAppID before creating the SDK client, so a missing or empty app id file makes
	 * construction, and therefore getInstance, throw a RuntimeException. Building an instance also
	 * replaces the static callback map with an empty one.
	 */
	private WechatManager() {
		toastUtils = ComponentEngine.getInstance().getComponent(
				ToastUtils.class);
		context = ShellSDK.getInstance().getCurrentContext();
		appId = fetchAppID();
		iwxapi = WXAPIFactory.createWXAPI(context, appId);
		iwxapi.registerApp(appId);
		callbackMap = new HashMap<Integer, WechatCallback>();
	}

	/**
	 * Creates the instance only on the first call. Later calls return the same object, with the
	 * context captured at that first call.
	 */
	public static WechatManager getInstance() {
		if (manager == null) {
			manager = new WechatManager();
		}
		return manager;
	}

	/*
	 * 分享网页或文字
	 */
	public String shareToWechat(Activity a, ShareEntity object, int type) {
		// Replies are hand-built strings with single-quoted values, such as {success:'Y'} or
		// {success:'N',errm:'...'}, not the JSON that Result produces.
		String result = "{success:'" + Result.RESULT_OK + "'}";
		try {
			if (!iwxapi.isWXAppInstalled()) {
				toastUtils.showToast(a, "未安装微信客户端！");
				String msg = "未安装微信客户端！";
				return "{success:'" + Result.RESULT_FAILED + "'" + ",errm:'"
						+ msg + "'}";
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = object.link;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// Timeline posts get only a title, taken from desc. Other scenes get both fields, with
			// spaces and '|' removed from the title, so 'News | Today' becomes 'NewsToday'.
			if (SendMessageToWX.Req.WXSceneTimeline == type) {
				msg.title = object.desc;
			} else {
				msg.description = object.desc;
				msg.title = object.title;
				msg.title = msg.title.replace(" ", "").replace("|", "");
			}
			// Network images are fetched from img, falling back to the bundled share_default
			// drawable when img is empty. Otherwise one of two packaged assets is chosen by the
			// img name.
			if (object.isNet) {
				Utils u = new Utils();
				Bitmap bmp = !TextUtils.isEmpty(object.img) ? u
						.getBitmap(object.img) : BitmapFactory
						.decodeResource(context.getResources(),
								R.drawable.share_default);
				msg.setThumbImage(bmp);
			} else {
				InputStream is = null;
				try {
					if (object.img.equals("Praiseshareimg.jpg")) {
						is = context.getAssets().open("praise.jpg");
					} else {
						is = context.getAssets().open("freshmen.jpg");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If the asset cannot be opened, the message is sent without a thumbnail.
				if (is != null) {
					msg.setThumbImage(Utils.InputStream2Bitmap(is));

				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = type;
			// False means the SDK did not dispatch the request. The share outcome from WeChat is
			// not reported here.
			boolean sendResult = iwxapi.sendReq(req);
			if (!sendResult) {
				return "{success:'" + Result.RESULT_FAILED + "'}";
			}
			Log.i("share result = ", sendResult + "");

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			toastUtils.showToast(a, "分享失败");
			String msg = "分享失败";
			return "{success:'" + Result.RESULT_FAILED + "'" + ",errm:'" + msg
					+ "'}";
		}
	}

	/*
	 * 分享图片：图片缩放为 500*500，缩略图为 100*100
	 */
	public void sharePicToWX(Bitmap bitmap, int scene) {
		// Null input is ignored, and nothing is logged or sent.
		if (bitmap == null) {
			return;
		}
		Log.i("pic no scale size == ", bitmap.getByteCount() / 1024 + "");
		// The shared image is a 500x500 copy and the thumbnail a 100x100 copy, so non-square
		// images are stretched.
		Bitmap bitmapSize2 = Bitmap.createScaledBitmap(bitmap, 500, 500, true);
		Log.i("bitmapSize2 size == ", bitmapSize2.getByteCount() / 1024 + "");
		WXImageObject imgObj = new WXImageObject(bitmapSize2);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		{
			Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100,
					true);
			Log.i("share pic status === ", thumbBitmap.getByteCount() / 1024
					+ "");
			// The source bitmap is recycled only after both scaled copies exist, so callers must
			// not use it after this call.
			bitmap.recycle();
			msg.thumbData = Utils.bitmapToByte(thumbBitmap);
		}
		// The send result is only logged, and nothing is reported to the caller.
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		Log.i("share pic status === ", iwxapi.sendReq(req) + "");
	}

	/**
	 * Stores the callback under key 12 for a later reply, then also calls it at once with a
	 * success/msg JSON string that says whether the web view request was sent.
	 */
	public void signContract(String url, WechatCallback callback) {
		String result = "";
		if (!isInstallWX()) {
			result = getResultStr(Result.RESULT_FAILED, ErrorMessage.ERROR_NOT_INSTALLED);
		} else {
			callbackMap.put(12, callback);
			OpenWebview.Req req = new OpenWebview.Req();
			req.url = url;
			boolean state = iwxapi.sendReq(req);
			result = state ? getResultStr(Result.RESULT_OK, "")
					: getResultStr(Result.RESULT_FAILED, ErrorMessage.ERROR_NOT_INVOKE);
		}

		callback.onResult(result);
	}

	/**
	 * 请求微信授权；未安装微信时直接通过回调返回失败结果
	 */
	public void wechatOAuth(WechatCallback callback) {
		// When WeChat is installed, the callback is stored under key 1 and is only called here
		// if the request could not be sent.
		String result = null;
		if (isInstallWX()) {// 微信是否安装
			callbackMap.put(1, callback);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "BravimexHubWechatOAuth";
			if (!iwxapi.sendReq(req)) {
				// Failures here use Result's result/msg keys, unlike the success/msg keys that
				// signContract uses.
				result = creatResult(Result.RESULT_FAILED, null, ErrorMessage.ERROR_NOT_INVOKE)
						.toJson();
				callback.onResult(result);
			}
		} else {
			result = creatResult(Result.RESULT_FAILED, null, ErrorMessage.ERROR_NOT_INSTALLED)
					.toJson();
			callback.onResult(result);
		}

	}

	/** 跳转到微信公众号资料页 */
	public void JumpToBiz(String ghId) {
		// Sends profile type 1 with an empty extMsg. It does not check whether WeChat is installed
		// and ignores the send result.
		JumpToBizProfile.Req req = new JumpToBizProfile.Req();
		req.toUserName = ghId;
		req.extMsg = "";
		req.profileType = 1;
		iwxapi.sendReq(req);
	}

	/**
	 * Starts WeChat's launcher activity in a new task, so a non-activity context works. Returns
	 * Result JSON with Y, or with N plus the not-installed message.
	 */
	public String JumpToWechat(Context context) {
		Result result = new Result();
		if (isInstallWX()) {// 微信是否安装
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			context.startActivity(intent);
			result.setResult(Result.RESULT_OK);
		} else {
			result.setResult(Result.RESULT_FAILED);
			result.setErrorMsg(ErrorMessage.ERROR_NOT_INSTALLED);
		}
		return result.toJson();
	}

	/**
	 * Texts placed in the msg field of failure results.
	 */
	public static class ErrorMessage {
		public static final String ERROR_NOT_INSTALLED = "WX not installed";
		public static final String ERROR_NOT_INVOKE = "WX invoke failed";
	}

	/** 检查微信是否按安装 */
	public boolean isInstallWX() {
		return iwxapi.isWXAppInstalled();
	}

	/** 判断当前版本是否支持微信API */
	public int isSupport() {
		return iwxapi.getWXAppSupportAPI();
	}

	/**
	 * Returns null when no callback is stored under the key: 1 for OAuth, 12 for signContract.
	 */
	public WechatCallback getCallback(int type) {
		if (callbackMap.size() == 0) {
			return null;
		}
		return callbackMap.get(type);
	}

	/** 返回iwxapi对象 */
	public IWXAPI getIwxapi() {
		return iwxapi;
	}

	/**
	 * Reads the asset through the SDK's current context and decodes it with the platform default
	 * charset. The text is kept as read, including any trailing newline. An unreadable or empty
	 * file raises a RuntimeException.
	 */
	private String fetchAppID() {
		String appid_str = "";
		Context ctx = ShellSDK.getInstance().getCurrentContext();
		InputStream in = null;
		try {
			in = ctx.getAssets().open(SETTING_FILENAME);
			byte[] bytes = IOUtils.toByteArray(in);
			appid_str = new String(bytes);
		} catch (IOException e) {
			throw new RuntimeException("请指定微信支付的APP ID");
		} finally {
			IOUtils.closeQuietly(in);
		}
		if (TextUtils.isEmpty(appid_str)) {
			throw new RuntimeException("请指定微信支付的APP ID");
		}
		return appid_str;
	}

	/**
	 * Always writes both keys, so an empty msg appears as "msg":"". Returns an empty string if
	 * building the JSON fails.
	 */
	private String getResultStr(String success, String msg) {
		JSONObject json = new JSONObject();
		String result = "";
		try {
			json.put("success", success);
			json.put("msg", msg);
			result = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public interface WechatCallback {
		public void onResult(String result);
	}

	/**
	 * checked goes to result and error_msg goes to msg. Null or empty values are later left out by
	 * toJson.
	 */
	private Result creatResult(String checked, String data, String error_msg) {
		Result result = new Result();
		result.setErrorMsg(error_msg);
		result.setData(data);
		result.setResult(checked);
		return result;
	}
}

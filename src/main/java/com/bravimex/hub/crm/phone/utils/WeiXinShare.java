/*
 * Shares web pages to WeChat through its OpenSDK. The constructor reads the app id from an asset
 * file, registers it with the API, and keeps the shell's current context and a toast component,
 * which both share methods then use. weiXinShare sends an invitation link with a fixed title and
 * icon to a chat session. shareToWechat builds the title, text and thumbnail from a share entity
 * and sends it to the scene the caller passes. Both return small JSON-like strings carrying
 * success 'Y' or 'N'.
 */
package com.bravimex.hub.crm.phone.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.isoftstone.share.model.ShareEntity;
import com.isoftstone.share.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * 微信分享
 */

public class WeiXinShare {

	/**
	 * Captured once at construction; resources, assets and the WeChat API all use this context for
	 * the object's lifetime.
	 */
	private Context context;
	private IWXAPI iwxapi;
	private ToastUtils toastUtils;
	private String appId;
	/**
	 * Asset file whose whole content is read as the WeChat app id.
	 */
	public static final String SETTING_FILENAME = "payframework.weixin_appid.txt";

	public WeiXinShare() {
		context = ShellSDK.getInstance().getCurrentContext();
		// fetchAppID throws before registration if the asset is missing or empty, so construction
		// fails instead of leaving an unregistered API.
		appId = fetchAppID();
		iwxapi = WXAPIFactory.createWXAPI(context, appId);
		iwxapi.registerApp(appId);
		toastUtils = ComponentEngine.getInstance().getComponent(ToastUtils.class);
	}

	public String weiXinShare(String resource) {
		try {
			// Needs a JSON object with a string "url" member; any parse or lookup failure returns
			// the 'N' result.
			JsonObject jsonObject = new JsonParser().parse(resource).getAsJsonObject();
			String url = jsonObject.get("url").getAsString();

			if (iwxapi.isWXAppInstalled()) {
				WXWebpageObject page = new WXWebpageObject();
				page.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(page);
				msg.title = context.getResources().getString(R.string.ol_sr_wx_invitation);
				msg.description = context.getResources().getString(R.string.ol_sr_wx_invitation_des);
				Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.sr_wx_share_icon);
				msg.setThumbImage(bmp);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction tag, so successive
				// requests carry different tags.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// Always targets a chat session, unlike shareToWechat, which takes the scene from
				// its caller.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				iwxapi.sendReq(req);
			} else {
				return "{success:'N'}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "{success:'N'}";
		}
		return "{success:'Y'}";
	}

	/**
	 * 分享至微信
	 * 
	 * @param activity
	 * @param entity
	 * @param shareType
	 *            WXSceneSession -> 会话 WXSceneTimeline -> 朋友圈
	 */
	public String shareToWechat(Activity activity, ShareEntity entity, int shareType) {
		String errm = "";
		try {
			if (iwxapi.isWXAppInstalled()) {
				WXWebpageObject page = new WXWebpageObject();
				page.webpageUrl = entity.link;

				WXMediaMessage msg = new WXMediaMessage(page);
				// Type 1, the timeline scene, puts the entity's desc text into the title only.
				// Other types get a separate title and description.
				if (shareType == 1) {
					msg.title = entity.desc;
				} else {
					msg.description = entity.desc;
					msg.title = entity.title;
				}
				// Network entities download img as the thumbnail, or use a bundled default when
				// img is empty. Local entities choose between two asset images by name, and a
				// failed asset open leaves the message without a thumbnail.
				if (entity.isNet) {
					Bitmap bitmap;
					com.isoftstone.share.util.Utils utils = new com.isoftstone.share.util.Utils();
					if (!TextUtils.isEmpty(entity.img)) {
						bitmap = utils.getBitmap(entity.img);
					} else {
						bitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.share_default);
					}
					msg.setThumbImage(bitmap);
				} else {
					InputStream ins = null;
					try {
						// A null img throws here, and the outer catch reports it as a failed
						// share.
						if (entity.img.equals("Praiseshareimg.jpg")) { // 点赞的默认图
							ins = context.getAssets().open("praise.jpg");
						} else { // 新人邀请默认图
							ins = context.getAssets().open("freshmen.jpg");
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
					if (ins != null) {
						msg.setThumbImage(com.isoftstone.share.util.Utils.InputStream2Bitmap(ins));
					}
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// shareType is passed straight through as the WeChat scene value.
				req.scene = shareType;
				iwxapi.sendReq(req);
			} else {
				errm = "未安装微信客户端！";
				toastUtils.showToast(activity, "未安装微信客户端！");
				// The same error text is shown as a toast and embedded in the returned string.
				return "{success:'N',errm:'" + errm + "'}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			errm = "分享失败";
			toastUtils.showToast(activity, "分享失败");
			return "{success:'N',errm:'" + errm + "'}";
		}
		return "{success:'Y'}";
	}

	private String fetchAppID() {
		final Context currentContext = ShellSDK.getInstance().getCurrentContext();
		String weixinKey;
		InputStream is = null;
		try {
			is = currentContext.getAssets().open(SETTING_FILENAME);
			byte[] stream = IOUtils.toByteArray(is);
			// Decoded with the platform default charset and used as-is, with no trimming.
			weixinKey = new String(stream);
		} catch (IOException e) {
			// A missing asset and an empty one raise the same RuntimeException.
			throw new RuntimeException("请指定微信支付的APP ID");
		} finally {
			IOUtils.closeQuietly(is);
		}
		if (TextUtils.isEmpty(weixinKey)) {
			throw new RuntimeException("请指定微信支付的APP ID");
		}
		return weixinKey;
	}

}

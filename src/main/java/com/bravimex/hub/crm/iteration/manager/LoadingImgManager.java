package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.http.response.LoadingImgResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for a signed download URL of an uploaded picture and keeps it on the picture row.
 */
public class LoadingImgManager {

	static Map<String, Object> request(MstbCrmCustomerPic pic, String languages) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", SysConstantUtil.getUUID());
		map.put("ownerAda", SysConstantUtil.getOwnerada());
		map.put("languages", languages);
		map.put("app", SysConstantUtil.app);
		map.put("name", pic.name);
		return map;
	}

	/** The URL of a good answer, kept on the picture; null otherwise. */
	static String keep(Context context, MstbCrmCustomerPic pic, String response) {
		LoadingImgResponse result = response == null || response.length() == 0 ? null
				: (LoadingImgResponse) NYGsonParser.json2Object(response, new TypeToken<LoadingImgResponse>() {}.getType());
		if (result == null || !result.success || result.url == null) {
			return null;
		}
		pic.picUrl = result.url;
		pic.effectiveTime = result.effectiveTime;
		if (pic.id != 0) {
			MstbCrmCustomerPicBusiness.updateStatus2(context, pic);
		}
		return result.url;
	}

	public static void loadingImg(final Context context, final MstbCrmCustomerPic pic, String languages, final ILoadingImgManagerHandler handler) {
		CrmApi2.getInstance().request(ManagerUtil.service_loadingImg, request(pic, languages), new CrmApi2.IHandler() {
			@Override
			public void onResponse(String response) {
				String url = keep(context, pic, response);
				if (handler == null) {
					return;
				}
				if (url != null) {
					handler.success(url);
				} else {
					handler.fail("get data fail");
				}
			}

			@Override
			public void onFailure(IOException e) {
				if (handler != null) {
					handler.fail("request fail");
				}
			}
		});
	}

	public interface ILoadingImgManagerHandler {
		public void success(String url);
		public void fail(String msg);
	}
}

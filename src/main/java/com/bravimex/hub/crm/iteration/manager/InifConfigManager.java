package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.http.response.InitConfigResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class InifConfigManager {

	/** At most once a day (24 h): fetches the field configuration and keeps its text for the field screens. */
	public static void initConfig(final Context context, final IInifConfigManagerHandler handler) {
		if (System.currentTimeMillis() - SharePrefHelper.getInitConfigLastSyncTime(context) < 1000L * 60 * 60 * 24
				&& SharePrefHelper.getConfigInfo(context) != null && SharePrefHelper.getConfigInfo(context).length() > 0) {
			if (handler != null) {
				handler.success();
			}
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", SysConstantUtil.getUUID());
		map.put("ownerAda", SysConstantUtil.getOwnerada());
		map.put("languages", SysConstantUtil.languages);
		map.put("app", SysConstantUtil.app);
		CrmApi2.getInstance().request(ManagerUtil.service_initConfig, map, new CrmApi2.IHandler() {
			@Override
			public void onResponse(String response) {
				InitConfigResponse result = response == null || response.length() == 0 ? null
						: (InitConfigResponse) NYGsonParser.json2Object(response, new TypeToken<InitConfigResponse>() {}.getType());
				if (result != null && result.success) {
					SharePrefHelper.saveConfigInfo(context, response);
					SharePrefHelper.setInitConfigLastSyncTime(context, System.currentTimeMillis());
					if (handler != null) {
						handler.success();
					}
				} else if (handler != null) {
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

	public interface IInifConfigManagerHandler {
		public void success();
		public void fail(String msg);
	}
}

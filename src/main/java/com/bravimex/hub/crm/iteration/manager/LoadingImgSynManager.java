package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.hub.crm.iteration.api.CrmApiSyn2;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;

/**
 * LoadingImgManager's blocking form, for the image loader's download thread.
 */
public class LoadingImgSynManager {

	/** The signed URL, or "" when there is none. */
	public static String loadingImg(Context context, MstbCrmCustomerPic pic, String languages) {
		String response = new CrmApiSyn2().request(ManagerUtil.service_loadingImg, LoadingImgManager.request(pic, languages));
		String url = LoadingImgManager.keep(context, pic, response);
		return url == null ? "" : url;
	}
}

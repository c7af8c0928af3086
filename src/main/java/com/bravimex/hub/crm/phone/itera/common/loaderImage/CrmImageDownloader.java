/*
 * Image downloader that rewrites CRM attachment URLs before fetching. A URI containing both "?e="
 * and "&token=" is cut at "?e=", its last path segment is sent as an attachment id to
 * NetBusiness.loadingImgSyn, and the address that call returns is what the base downloader
 * fetches. Other URIs are fetched unchanged.
 */
package com.bravimex.hub.crm.phone.itera.common.loaderImage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.common.lib.imgloader.core.download.BaseImageDownloader;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * imageLoader 加载图片
 */
public class CrmImageDownloader extends BaseImageDownloader {
	private static final String TAG = StringUrlParam.class.getSimpleName();
	public CrmImageDownloader(Context context) {
		super(context);
	}
	@Override
	protected InputStream getStreamFromNetwork(String imageUri,
			Object extra) throws IOException {
		// Defaults to the original URI, so a non-CRM URI reaches the base downloader as it came
		// in.
		String loadUri = imageUri;
		if(StringUrlParam.checkCrmUrl(imageUri)){
			imageUri = StringUrlParam.getUrl(imageUri);
		 	String attchmentId = StringUrlParam.getParmValue(imageUri);
		 	loadUri = NetBusiness.loadingImgSyn(context,attchmentId,SysConstantUtil.languages);
		}
		// Covers an empty input URI and an empty result from loadingImgSyn; an IOException reports
		// a failed load to the image loader.
		if (TextUtils.isEmpty(loadUri)) {
			throw new IOException("Image request failed  url is  null ");	
		}
		// 只记录去掉token参数后的地址
		Log.i(TAG, imageUri);
		return super.getStreamFromNetwork(loadUri, extra);
	}
	
}

/*
 * Uploads one customer picture file to Qiniu cloud storage after a connectivity check. The public
 * uploadPicture gates on network state: with isAnyNetwork true, Wi-Fi or mobile data is enough;
 * otherwise only Wi-Fi will do. The private overload builds the upload configuration, uploads the
 * file and reports the outcome through IUploadImageManagerHandler. fail always receives the
 * picture's local path, and a null handler drops every outcome.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.common.lib.utils.NetworkUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.shellsdk.Environment;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

public class UploadImageManager {
	public static void uploadPicture(Context context, final MstbCrmCustomerPic mstbCrmCustomerPic, String token, boolean isAnyNetwork, IUploadImageManagerHandler handler) {
        if (isAnyNetwork) {
            boolean isWifi = NetworkUtil.isWifiConnected(context);
            boolean isMobile = NetworkUtil.isMobileConnected(context);
            if (isWifi || isMobile) {
            	uploadPicture(mstbCrmCustomerPic, token, handler);
            } else {
            	if (handler != null) {
                    handler.fail("Network is not available!", mstbCrmCustomerPic.path);
                }
            }
        } else {
            boolean isWifi = NetworkUtil.isWifiConnected(context);
            if (isWifi) {
            	uploadPicture(mstbCrmCustomerPic, token, handler);
            } else {
            	if (handler != null) {
                    handler.fail("Wifi Network is not available!", mstbCrmCustomerPic.path);
                }
            }
        }
    }
	
	private static void uploadPicture(final MstbCrmCustomerPic mstbCrmCustomerPic, String token, final IUploadImageManagerHandler handler){
		
		// When the hub.server system property is unset, the stock zone1 hosts are used. Otherwise
		// both the primary and the backup upload address get "/qiniu/up" appended and are routed
		// through Environment.pointAtServer.
		Configuration config = new Configuration.Builder()
	    .zone(System.getProperty("hub.server") == null ? Zone.zone1           // 设置区域
	            : new Zone(new ServiceAddress(Environment.pointAtServer(Zone.zone1.up.address + "/qiniu/up")), new ServiceAddress(Environment.pointAtServer(Zone.zone1.upBackup.address + "/qiniu/up"))))
	    .build();
		
		String[] type = mstbCrmCustomerPic.name.split("\\.");
		if ("jpg".equals(type[type.length - 1].toLowerCase())) {
			;
		} else if ("jpeg".equals(type[type.length - 1].toLowerCase())) {
			;
		} else if ("png".equals(type[type.length - 1].toLowerCase())) {
			; 
		}
		UploadManager uploadManager = new UploadManager(config);
		// 设置图片名字
		String key = mstbCrmCustomerPic.name;
		// The storage key is the picture's name, so two pictures with the same name go to the same
		// key. The final null passes no extra upload options.
		uploadManager.put(mstbCrmCustomerPic.path, key, token,
		    new UpCompletionHandler() {
		        @Override
		        public void complete(String key, ResponseInfo info, JSONObject res) {
		            System.out.println("key  七牛：" + key);
		            System.out.println("info 七牛：" + info);
		            System.out.println("res  七牛：" + res);
		            
		            // Success needs a non-null ResponseInfo that reports OK. Every other outcome,
		            // a null info included, goes to fail with a generic message and the local
		            // path.
		            if (info != null && info.isOK()) {// 上传成功
		            	if (handler != null) {
		            		handler.success(info);
		            	}
		            } else {// 上传失败
		            	if (handler != null) {
		            		handler.fail("upload image fail", mstbCrmCustomerPic.path);
		            	}
		            }
		        }
		    }, null);
	}
	
	public interface IUploadImageManagerHandler {
		public void success(final ResponseInfo info);
		public void fail(String error, String path);
	}
}

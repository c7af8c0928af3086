/*
 * Asks the CRM server for an upload token for a picture; it does not upload the file itself. The
 * public uploadPicture gates on network state: any connection when isAnyNetwork is true, Wi-Fi
 * only otherwise. The private overload then sends the service_uploadPicture request through
 * CrmApi2 and parses the JSON reply into UploadPictureResponse. The handler gets the token and its
 * effective time on success, or a message with picPath on every failure path; a null handler drops
 * the outcome.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.common.lib.utils.NetworkUtil;
import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.http.request.UploadPictureRequest;
import com.bravimex.hub.crm.iteration.http.response.UploadPictureResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UploadPictureManager {
	
	public static void uploadPicture(Context context, final String picPath, String languages, boolean isAnyNetwork, final IUploadPictureManagerHandler handler) {
        if (isAnyNetwork) {
            boolean isWifi = NetworkUtil.isWifiConnected(context);
            boolean isMobile = NetworkUtil.isMobileConnected(context);
            if (isWifi || isMobile) {
            	uploadPicture(picPath, languages, handler);
            } else {
            	if (handler != null) {
                    handler.fail("Network is not available!", picPath);
                }
            }
        } else {
            boolean isWifi = NetworkUtil.isWifiConnected(context);
            if (isWifi) {
            	uploadPicture(picPath, languages, handler);
            } else {
            	if (handler != null) {
                    handler.fail("Wifi Network is not available!", picPath);
                }
            }
        }
    }
	
	private static void uploadPicture(final String picPath, String languages, final IUploadPictureManagerHandler handler){
		// Only languages comes from the caller. uuid, ownerAda, businessType and app are copied
		// from whatever a fresh UploadPictureRequest holds.
		Map<String, Object> map = new HashMap<String, Object>();
		UploadPictureRequest request = new UploadPictureRequest();
		
		request.languages = languages;
		map.put("uuid", request.uuid);
		map.put("languages", request.languages);
		map.put("ownerAda", request.ownerAda);
		map.put("businessType", request.businessType);
		map.put("app", request.app);
		
		CrmApi2.getInstance().request(ManagerUtil.service_uploadPicture, map, new CrmApi2.IHandler() {
			@Override
			public void onResponse(String response) {
				// Three cases share the message "get data fail": a null or empty body, a body that
				// parses to null, and a parsed response whose success flag is false.
				if (response != null && response.length() > 0) {
					UploadPictureResponse result = (UploadPictureResponse) NYGsonParser.json2Object(response, new TypeToken<UploadPictureResponse>() {}.getType());
					if (result != null) {
						if (result.success) {
							if (handler != null) {
			                    handler.success(result.token, result.effectiveTimeOfToken);
			                }
						}
						else {
							if (handler != null) {
			                    handler.fail("get data fail", picPath);
			                }
						}
					}
					else {
						if (handler != null) {
		                    handler.fail("get data fail", picPath);
		                }
					}
				}
				else {
					if (handler != null) {
	                    handler.fail("get data fail", picPath);
	                }
				}
			}

			@Override
			public void onFailure(IOException exception) {
				if (handler != null) {
                    handler.fail("request fail", picPath);
                }
			}
        });
	}
	
	public interface IUploadPictureManagerHandler {
		public void success(String token, long effectiveTimeOfToken);
		public void fail(String error, String path);
	}
}

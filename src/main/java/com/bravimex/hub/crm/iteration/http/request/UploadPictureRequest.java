package com.bravimex.hub.crm.iteration.http.request;

import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

/**
 * Asks for a token to upload pictures to the cloud storage.
 */
public class UploadPictureRequest {
	public String uuid = SysConstantUtil.getUUID();
	public String languages = SysConstantUtil.languages;
	public String ownerAda = SysConstantUtil.getOwnerada();
	public String businessType = "crm";
	public String app = SysConstantUtil.app;
}

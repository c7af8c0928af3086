package com.bravimex.pay.center.model;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay payload as the server gives it.
 */
public class WechatInfo {
	public String appid;
	public String partnerid;
	public String prepayid;
	public String noncestr;
	public String timestamp;
	@SerializedName("package")
	public String packageName;
	public String sign;
}

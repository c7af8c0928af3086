package com.bravimex.hub.crm.iteration.http.response;

/**
 * A signed download URL for one picture and the time (s) it stays good.
 */
public class LoadingImgResponse {
	public boolean success;
	public String message;
	public String url;
	public long effectiveTime;
}

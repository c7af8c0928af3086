package com.bravimex.hub.crm.iteration.http.response;

/**
 * The upload token and the time (ms) it stays good.
 */
public class UploadPictureResponse {
	public boolean success;
	public String message;
	public String token;
	public long effectiveTimeOfToken;
}

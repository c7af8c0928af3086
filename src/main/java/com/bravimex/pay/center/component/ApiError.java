package com.bravimex.pay.center.component;

/**
 * A failed payment or request: code and message (the shell's ApiError).
 */
public class ApiError extends com.bravimex.hub.shellsdk.common.component.api.ApiError {

	public ApiError(String code, String message) {
		super(code, message);
	}
}

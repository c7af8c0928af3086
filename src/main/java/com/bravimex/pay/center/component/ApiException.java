package com.bravimex.pay.center.component;

/**
 * A failed pay-center server call (the shell's ApiException).
 */
public class ApiException extends com.bravimex.hub.shellsdk.common.component.api.ApiException {

	public ApiException(String code, String message) {
		super(code, message);
	}
}

/*
 * Opens the bundled PhoneLogin.html page from the WebSite assets.
 */
package com.bravimex.hub.crm.phone;

import android.os.Bundle;

import com.bravimex.hub.crm.phone.activity.BaseActivity;

public class CRM_LoginActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.loadUrl("file:///android_asset/WebSite/PhoneLogin.html");

	}

	
}

/*
 * Shows the feature introduction page bundled in the app's assets inside a WebView with JavaScript
 * enabled, loading it as soon as the view is created.
 */
package com.bravimex.hub.phone.page.setting.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravimex.hub.phone.R;

/**
 * 功能介绍webView
 *
 *
 */
public class WebViewFragment extends Fragment {
	
	/**
	 * The android_asset file scheme reads from the app's assets folder, not from device storage.
	 */
	private final static String FUNCTION_BRIEF_HTML = "file:///android_asset/FunctionIntroduce/introduction.html";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sa_fragment_setting_function_webview, container, false);
		WebView  mWebview  = (WebView)view.findViewById(R.id.sa_webview);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.loadUrl(FUNCTION_BRIEF_HTML);
		return view;
	}

}

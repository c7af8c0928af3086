/*
 * Hosts a web page whose source depends on the "identifier" extra. "BusinessInfo", "E-Card" and
 * "crossSuppliers" load the intent's "url" directly. "ActivityCenter" and "NewActivityCenter"
 * first call the "mpayment.meetingAssistant" service and load the url it returns. onCreate runs
 * UI, then web view, then data; prepareData must come last because it writes into tv_title and
 * webView, which the first two create. The url field is shared state: the web view client compares
 * link hosts against it to decide whether a link stays inside or opens in another app.
 */
package com.bravimex.hub.htmlwidget.page.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.htmlwidget.R;
import com.bravimex.hub.crm.task.RequestServiceTask;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;

import java.util.HashMap;
import java.util.Map;

public class MeetingActivity extends Activity {
	/**
	 * Starts empty, then is replaced by the intent extra and, for service-backed identifiers, by
	 * the returned url; isSameHost treats an empty value as no host.
	 */
	private String url = "";

	private TextView tv_title;
	private WebView webView;
	private ImageView ivBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareUI();
		prepareWebView();
		prepareData();
	}

	/**
	 * Sends an empty parameter map and stores the returned "url" in the field before loading it,
	 * so later host checks use the page the service returned. A null result or a non-string "url"
	 * is caught and logged, and an empty url loads nothing.
	 */
	private void loadToken(){
		Map<String, Object> map = new HashMap<>();
		Log.e("service---", "mpayment.meetingAssistant");
		new RequestServiceTask("mpayment.meetingAssistant", map){
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				try {
					url = (String) result.get("url");
					if (!TextUtils.isEmpty(url)) {
						webView.loadUrl(url);
					}
				}catch (Exception e){
					Log.e("AMWAYHUB_DEBUG.WEB_WIDGET", e.getMessage());
				}
				
			}
		}.execute();
	}
	public void onBackButtonClick(View view) {
		// Only these two identifiers step back through the web history; every other identifier
		// closes at once.
		if(identifer.equals("NewActivityCenter") || identifer.equals("E-Card")) {
			if (webView.canGoBack()){
				webView.goBack();
			}else {
				finish();
			}
		}else {
			finish();
		}
	}

	/**
	 * Read from the "identifier" extra in prepareData, and compared again by onBackButtonClick.
	 */
	private String identifer;
	private void prepareData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");

		String title = intent.getStringExtra("title");
		if(title == null) {
			Log.e("AMWAYHUB_DEBUG.WEB_WIDGET", "page title can't be null");
			throw new RuntimeException("page title can't be null");
		}

		identifer = intent.getStringExtra("identifier");
		// Replaces the activity title that prepareUI put in the header.
		tv_title.setText(title);

		// Any identifier not named here leaves the web view without a page.
		if (identifer.equals("BusinessInfo") || identifer.equals("E-Card") || identifer.equals("crossSuppliers")) {
			webView.loadUrl(url);
		}else if (identifer.equals("ActivityCenter") || identifer.equals("NewActivityCenter")) {
			loadToken();
		}
	}


	private void prepareUI() {
		setContentView(R.layout.web_meeting_activity);

		tv_title = (TextView) findViewById(R.id.web_widget_menu_title);
		tv_title.setText(getTitle());

		TextView tv_username = (TextView) findViewById(R.id.web_widget_user_name);
		TextView tv_spousename = (TextView) findViewById(R.id.web_widget_spouse_name);
		TextView tv_userada = (TextView) findViewById(R.id.web_widget_user_ada);
		
		User user = ShellSDK.getInstance().getCurrentLoginUser();

		if (user != null) {
			tv_username.setText(user.getName());
			tv_spousename.setText(user.getSpouseName());
			tv_userada.setText(String.valueOf(user.getAda()));
		}
		
		ivBack = (ImageView) findViewById(R.id.web_widget_menu_back);
	}

	private void prepareWebView() {
		webView = (WebView) findViewById(R.id.web_widget_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.addJavascriptInterface(new WebViewInterface(webView, this), "Android");
		webView.setWebViewClient(new WebViewClient(){
			@Override
		    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		       // Any SSL error cancels the load, so a page with certificate problems is not shown.
		       handler.cancel();
		    }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSameHost(url)) {
					return false;
				}
				// Another site opens outside, where its page gets no "Android" bridge.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.e("AMWAYHUB_DEBUG.WEB_WIDGET", e.getMessage());
				}
				// Returning true stops the web view from also loading the outside link; if no app
				// can handle it, nothing opens.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
	}
	
	private boolean isSameHost(String target) {
		// With no current url or a null target, every link counts as foreign and opens outside.
		if (TextUtils.isEmpty(url) || target == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		// Only hosts are compared, ignoring case; scheme and port are not, so http and https on
		// the same host both match.
		return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//重写此方法实现按返回键返回网页上一页面，而不是返回Activity上一页面
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Shows the web page named by the launching intent's "url" extra, with its "title" extra and the
 * login user's name, spouse name and ADA in a header. onCreate must run prepareData first, because
 * it sets the url field and the activity title that prepareUI and prepareWebView read. The page
 * runs with JavaScript and DOM storage on and no cache. It can reach native code through a
 * WebViewInterface bridge named "Android".
 */
package com.bravimex.hub.htmlwidget.page.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravimex.hub.htmlwidget.R;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;

public class MainActivity extends Activity {
	/**
	 * Set from the intent in prepareData and loaded by prepareWebView.
	 */
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prepareData();
		prepareUI();
		prepareWebView();
	}

	/**
	 * Closes the activity outright; it does not step back through the web history.
	 */
	public void onBackButtonClick(View view) {
		finish();
	}

	private void prepareData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// A missing url or title is logged and then ends activity creation with a
		// RuntimeException.
		if(url == null) {
			Log.e("AMWAYHUB_DEBUG.WEB_WIDGET", "page url can't be null");
			throw new RuntimeException("page url can't be null");
		}

		String title = intent.getStringExtra("title");
		if(title == null) {
			Log.e("AMWAYHUB_DEBUG.WEB_WIDGET", "page title can't be null");
			throw new RuntimeException("page title can't be null");
		}

		Log.d("AMWAYHUB_DEBUG.WEB_WIDGET", String.format("request url: %s", url));
		Log.d("AMWAYHUB_DEBUG.WEB_WIDGET", String.format("page title: %s", title));

		// prepareUI reads this title back through getTitle() for the header text.
		this.setTitle(title);
	}

	private void prepareUI() {
		setContentView(R.layout.web_widget_activity_main);

		TextView textView = (TextView) findViewById(R.id.web_widget_menu_title);
		textView.setText(getTitle());

		User user = ShellSDK.getInstance().getCurrentLoginUser();

		// With no login user, the user fields keep whatever text the layout gives them.
		if (user == null) {
			return;
		}

		((TextView) findViewById(R.id.web_widget_user_name)).setText(user.getName());
		((TextView) findViewById(R.id.web_widget_spouse_name)).setText(user.getSpouseName());
		((TextView) findViewById(R.id.web_widget_user_ada)).setText(String.valueOf(user.getAda()));
	}

	private void prepareWebView() {
		WebView webView = (WebView) findViewById(R.id.web_widget_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The bridge is attached before loadUrl, so scripts on the first page can already use it.
		webView.addJavascriptInterface(new WebViewInterface(webView, this), "Android");
		webView.loadUrl(url);
	}
}

/*
 * Shares a ShareEntity through the QQ SDK and closes once the share ends. onCreate reads the
 * "shareData" bundle: type 1 shares to friends, any other value to Qzone. The SDK's activity
 * result is fed back to the same listener, which finishes the activity on completion, cancel or
 * error, and shows a toast for the last two.
 */
package com.bravimex.hub.crm.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.isoftstone.share.model.ShareEntity;
import com.isoftstone.share.module.qq.QQShareMothod;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareActivty extends Activity {
	/**
	 * Static, so each onCreate replaces the instance held for the whole process.
	 */
	private static Tencent tencent;
	int type;

	private QQShareMothod mothod;
	private ShareEntity entity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		mothod = new QQShareMothod(tencent);
		Intent intent = getIntent();
		Bundle bundleExtra2 = intent.getBundleExtra("shareData");
		type = bundleExtra2.getInt("type");
		entity = (ShareEntity) bundleExtra2.getSerializable("share");
		if (type == 1) {
			mothod.shareToFriends(entity, ShareActivty.this, uiListener);
		} else {
			mothod.shareToQzone(entity, this, uiListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The QQ SDK reports its result through this call, which then invokes uiListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
	}

	private IUiListener uiListener = new IUiListener() {

		@Override
		public void onComplete(Object arg0) {
			finish();
		}

		@Override
		public void onCancel() {
			finish();
			Toast.makeText(ShareActivty.this, "取消分享！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(UiError error) {
			finish();
			Toast.makeText(ShareActivty.this, error.errorMessage, Toast.LENGTH_LONG).show();
		}

	};

}

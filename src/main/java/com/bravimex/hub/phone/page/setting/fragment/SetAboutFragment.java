package com.bravimex.hub.phone.page.setting.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;

/**
 * 关于: the app's name and version; its close button pops it (onCloseButtonClick).
 */
public class SetAboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sa_fragment_setting_about, container, false);
		TextView version = (TextView) view.findViewById(R.id.sa_about_version);
		version.setText(getString(R.string.sa_about_version,
				ComponentEngine.getInstance().getComponent(DeviceManager.class).getAppVersion()));
		return view;
	}

}

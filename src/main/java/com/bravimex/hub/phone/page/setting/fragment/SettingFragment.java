/*
 * Inflates the settings home page and sets its sync icon from the stored preference. When syncing
 * over 4G is enabled the off image is shown, and the on image is shown otherwise.
 */
package com.bravimex.hub.phone.page.setting.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.util.SharedPreferencesUtil;

/**
 * 系统设置主页
 * 
 *
 */
public class SettingFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sa_fragment_setting_main, container, false);
        ImageView imageView = (ImageView)view.findViewById(R.id.image);
        if(SharedPreferencesUtil.isSyncIn4G()){
        	imageView.setImageResource(R.drawable.wifi_btn_off);
        }else{
        	imageView.setImageResource(R.drawable.wifi_btn_on);
        }
        return view;
	}

}

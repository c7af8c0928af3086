/*
 * Lets the user pick a wallpaper from a grid. Themes are loaded through ThemeDBUtil; when none are
 * stored, five built-in drawables are seeded, with the first as default. This fragment and
 * SetThemeAdapter share one list instance, so both see the same additions and removals. A grid tap
 * moves the adapter's selection. The button stores the chosen theme, broadcasts either its
 * drawable id or its file path, and closes the fragment.
 */
package com.bravimex.hub.phone.page.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.setting.SettingFragmentActivity;
import com.bravimex.hub.phone.page.setting.adapter.SetThemeAdapter;
import com.bravimex.hub.phone.widget.CommonToast;
import com.bravimex.hub.shellapp.db.ThemeDBUtil;
import com.bravimex.hub.shellapp.model.Theme;

import java.util.ArrayList;
import java.util.List;

public class SetThemeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView sa_theme_gridview;
	private Button sa_btn_set_theme;
	private SetThemeAdapter sa_adapter;
	private List<Theme> sa_theme_list;
	/**
	 * Must match the order of the adapter's own copy, since the adapter indexes that copy by the
	 * same positions.
	 */
	private int[] sa_img_big = new int[]{
			R.drawable.sa_shell_bg_big,
			R.drawable.sa_shell_bg1_big,
			R.drawable.sa_shell_bg2_big,
			R.drawable.sa_shell_bg4_big,
			R.drawable.sa_shell_bg5_big
	};
	public static final String SET_BACKGROUND_ID_KEY = "set_background";
	public static final String SET_BACKGROUND_PATH_KEY = "set_background1";
	public static final String BROADCAST_SET_BACKGROUND_ACTION = "broadcast.set.background";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sa_fragment_set_theme, container, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view){
		sa_theme_gridview = (GridView) view.findViewById(R.id.sa_gridview);
		sa_btn_set_theme = (Button)view.findViewById(R.id.sa_btn_set_theme);
		sa_btn_set_theme.setOnClickListener(this);
		// The same list instance is handed to the adapter, so filling it here and calling
		// notifyDataSetChanged updates the grid.
		sa_theme_list = new ArrayList<Theme>();
		sa_adapter = new SetThemeAdapter(getActivity(), sa_theme_list);
		sa_theme_gridview.setAdapter(sa_adapter);
		sa_theme_gridview.setOnItemClickListener(this);
	}
	
	private void initData(){
		List<Theme> list = ThemeDBUtil.queryAll();
		// First run: the store is empty, so the built-ins are seeded.
		if(list.size() == 0){
			sa_theme_list.clear();
			for(int i = 0; i < sa_img_big.length; i++){
				Theme theme = new Theme();
				theme.setThemeId(i);
				// The drawable id is stored as text; the adapter parses it back with
				// Integer.valueOf.
				theme.setThemePath(String.valueOf(sa_img_big[i]));
				if(i == 0){
					theme.setThemeDefault(1);
				}else{
					theme.setThemeDefault(0);
				}
				sa_theme_list.add(theme);
				// Saves the growing list on each pass, so the last call writes all five themes.
				ThemeDBUtil.save(sa_theme_list);
			}
		}else{
			list = ThemeDBUtil.queryAll();
			for(int i = 0; i< list.size(); i ++){
				sa_theme_list.add(list.get(i));
			}
		}
		sa_adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		sa_adapter.setCurrentPosition(position);
	}

	@Override
	public void onClick(View v) {
		// 按当前选择的位置更新数据表
		if(sa_adapter != null){
			// nothing tapped means the stored default wallpaper, as getItemImageId below takes it
			ThemeDBUtil.update(sa_adapter.getThemeList().get(Math.max(0, sa_adapter.getCurrentPosition())));
			Intent intent = new Intent();
			intent.setAction(BROADCAST_SET_BACKGROUND_ACTION);
			// Positions 0 to 4 send the drawable id; a user-added theme, such as position 6, sends
			// its file path instead.
			if(sa_adapter.getCurrentPosition() < 5){
				intent.putExtra(SET_BACKGROUND_ID_KEY, sa_adapter.getItemImageId());
			}else{
				intent.putExtra(SET_BACKGROUND_PATH_KEY, sa_adapter.getItemImagePath());
			}
			getActivity().sendBroadcast(intent); 
			new CommonToast(getActivity(), "已经成功设置新的壁纸", null);
			((SettingFragmentActivity)getActivity()).popFragment();
		}
	}
	
	
	
}

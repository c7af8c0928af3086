/*
 * Backs the wallpaper grid. It shows one cell per Theme, followed by a trailing "add" cell. The
 * selection index stays -1 until a cell is tapped, and readers then fall back to the theme whose
 * default flag is 1. The first five entries hold drawable ids written as strings; later entries
 * hold image file paths that are decoded from disk. The add cell opens an image picker through the
 * host activity, and the picker result appends and saves a theme. The delete button removes a
 * theme and shifts the selection.
 */
package com.bravimex.hub.phone.page.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.setting.SettingFragmentActivity;
import com.bravimex.hub.phone.util.UnitConvertHelper;
import com.bravimex.hub.shellapp.db.ThemeDBUtil;
import com.bravimex.hub.shellapp.model.Theme;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 设置壁纸适配器
 * 
 */
public class SetThemeAdapter extends BaseAdapter {

	private Context context;
	private List<Theme> sa_theme_list;
	/**
	 * -1 means nothing was tapped yet; getCurrentPosition, getItemImageId and getItemImagePath
	 * then use getDefaultPosition instead.
	 */
	private int sa_current_position = -1;
	/**
	 * Indexed directly by the selected position in getItemImageId, so only positions 0 to 4 have
	 * an entry here.
	 */
	private int[] sa_img_big = new int[]{
			R.drawable.sa_shell_bg_big,
			R.drawable.sa_shell_bg1_big,
			R.drawable.sa_shell_bg2_big,
			R.drawable.sa_shell_bg4_big,
			R.drawable.sa_shell_bg5_big
	};
	
	public SetThemeAdapter(Context context, List<Theme> sa_theme_list) {
		this.context = context;
		this.sa_theme_list = sa_theme_list;
	}

	@Override
	public int getCount() {
		// The extra slot is the add cell at index size(); for example, 5 themes give 6 cells, and
		// cell 5 is the add cell.
		return sa_theme_list.size() + 1;
	}

	@Override
	public Object getItem(int location) {
		// Callers read themes through getThemeList rather than through this.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置当前选择的位置
	 * 
	 * @param position
	 */
	public void setCurrentPosition(int position) {
		this.sa_current_position = position;
		// Redraws the grid so the check mark moves to the new cell.
		notifyDataSetChanged();
	}

	public int getCurrentPosition() {
		// Unlike getItemImageId and getItemImagePath, this leaves the -1 in place.
		return sa_current_position == -1 ? getDefaultPosition() : sa_current_position;
	}

	/**
	 * Falls back to the stored default theme when nothing was tapped, and stores its position back
	 * into the selection.
	 */
	public int getItemImageId() {
		if(sa_current_position == -1){
			sa_current_position = getDefaultPosition();
		}
		return sa_img_big[sa_current_position];
	}
	
	/**
	 * Returns the first theme flagged 1; with no flagged theme, or an empty list, it returns 0.
	 */
	private int getDefaultPosition(){
		for(int i = 0; i < sa_theme_list.size(); i++){
			if(sa_theme_list.get(i).getThemeDefault() == 1){
				return i;
			}
		}
		return 0;
	}
	
	public String getItemImagePath(){
		if(sa_current_position == -1){
			sa_current_position = getDefaultPosition();
		}
		// For positions 5 and above this is a file path chosen through the picker.
		return sa_theme_list.get(sa_current_position).getThemePath();
	}
	
	public List<Theme> getThemeList(){
		return sa_theme_list;
	}
	
	/**
	 * Cached in the row's tag so a recycled row skips the findViewById calls.
	 */
	class Holder {
		public ImageView sa_theme_img;// 背景图片
		public ImageView sa_delete_img;// 删除图片
		public RelativeLayout sa_delete_rell;
		public ImageView sa_right_img;// 选择标志
		public RelativeLayout sa_setting_rell;
		public RelativeLayout sa_setting_add_rell;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflated with a null parent, so the row's layout params are set by hand below.
			convertView = LayoutInflater.from(context).inflate(R.layout.sa_fragment_setting_item, null);
			holder.sa_theme_img = (ImageView) convertView.findViewById(R.id.sa_theme_img);
			holder.sa_delete_img = (ImageView) convertView.findViewById(R.id.sa_delete_img);
			holder.sa_delete_rell = (RelativeLayout) convertView.findViewById(R.id.sa_delete_rell);
			holder.sa_right_img = (ImageView) convertView.findViewById(R.id.sa_right_img);
			holder.sa_setting_rell = (RelativeLayout) convertView.findViewById(R.id.sa_setting_rell);
			holder.sa_setting_add_rell = (RelativeLayout) convertView.findViewById(R.id.sa_setting_add_rell);
			convertView.setTag(holder);
			// Every cell is fixed at 150dp high and fills the column width.
			int h = UnitConvertHelper.getInstance().dip2px(context, 150);
			AbsListView.LayoutParams mlp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
			convertView.setLayoutParams(mlp);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The same row layout serves both kinds of cell, toggling between the theme panel and the
		// add panel.
		if(position == sa_theme_list.size()){
			holder.sa_setting_rell.setVisibility(View.GONE);
			holder.sa_setting_add_rell.setVisibility(View.VISIBLE);
		}else{
			holder.sa_setting_add_rell.setVisibility(View.GONE);
			holder.sa_setting_rell.setVisibility(View.VISIBLE);
		}
		// While nothing is tapped, the check mark follows the stored default flag. The add cell
		// takes the else branch, where -1 never equals its index, so its mark is hidden.
		if (sa_current_position == -1 && position < sa_theme_list.size()) {
			if(sa_theme_list.get(position).getThemeDefault() == 1){
				holder.sa_right_img.setVisibility(View.VISIBLE);
			}else{
				holder.sa_right_img.setVisibility(View.GONE);
			}
		} else {
			if (this.sa_current_position == position) {
				holder.sa_right_img.setVisibility(View.VISIBLE);
			} else
				holder.sa_right_img.setVisibility(View.GONE);
		}
		if(position < sa_theme_list.size()){
			if (position < 5){
				holder.sa_delete_rell.setVisibility(View.GONE);
				// Built-in entries store a drawable id as text, and it is parsed back here; these
				// never show a delete button.
				holder.sa_theme_img.setImageResource(Integer.valueOf(sa_theme_list.get(position).getThemePath()));
			}else{
				String path = sa_theme_list.get(position).getThemePath();
				File f = new File(path);
				if(f.exists()){
					Bitmap bmp = BitmapFactory.decodeFile(sa_theme_list.get(position).getThemePath());
					holder.sa_theme_img.setImageBitmap(bmp);
				}else{
					// Clears the image so a recycled row does not keep a bitmap from another
					// theme.
					holder.sa_theme_img.setImageBitmap(null);
				}
				// The default theme keeps its delete button hidden.
				if(sa_theme_list.get(position).getThemeDefault() == 1){
					holder.sa_delete_rell.setVisibility(View.GONE);
				}else{
					holder.sa_delete_rell.setVisibility(View.VISIBLE);
				}
			}
		}
		// Listeners are replaced on every bind because a recycled row can now stand for a
		// different position; onClick tells the two buttons apart by view id.
		holder.sa_setting_add_rell.setOnClickListener(new MyOnClickListener(position));
		holder.sa_delete_rell.setOnClickListener(new MyOnClickListener(position));
		return convertView;
	}

	/**
	 * One object handles both the click and the picker result for its position.
	 */
	class MyOnClickListener implements View.OnClickListener, SettingFragmentActivity.ActivityForResult{

		int position;

		public MyOnClickListener(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.sa_setting_add_rell){
                Intent intent = new Intent();  
                intent.setType("image/*");  
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The context must be a SettingFragmentActivity. This listener is registered as
                // the receiver of the picker result, which uses request code 1.
                SettingFragmentActivity father = (SettingFragmentActivity)context;
                father.setActivityForResult(this);
                father.startActivityForResult(intent, 1);  
			}
			if(view.getId() == R.id.sa_delete_rell){
				// ThemeDBUtil.delete takes a list, so the single theme is wrapped.
				List<Theme> list = new ArrayList<Theme>();
				list.add(sa_theme_list.get(position));
				// Keeps the selection on the same theme after removal. For example, with selection
				// 7, deleting 6 gives 6. Deleting the selected cell moves the selection to the
				// previous cell, clamped at 0.
				if(sa_current_position >= position){
					sa_current_position-- ;
					if(sa_current_position < 0){
						sa_current_position = 0;
					}
				}
				sa_theme_list.remove(position);
				ThemeDBUtil.delete(list);
				notifyDataSetChanged();
			}
		}
		
		@Override
		public void setResult(String path) {
			// The new id is the list size before adding, so 6 themes give id 6; the whole list is
			// then saved.
			Theme theme = new Theme();
			theme.setThemeId(sa_theme_list.size());
			theme.setThemeDefault(0);
			theme.setThemePath(path);
			sa_theme_list.add(theme);
			ThemeDBUtil.save(sa_theme_list);
			notifyDataSetChanged();
		}

	}
	
}

/*
 * Backs a draggable grid of WidgetInfo items, inflating one cell per position with an icon loaded
 * through ImageLoader and a small delete badge. Two index fields steer drawing: mDeletePosition
 * shows the badge on one cell and mHidePosition makes one cell invisible, and their setters redraw
 * through refreshUI. Clicking the badge passes the tagged WidgetInfo to
 * WidgetInfoManager.InstallWidgetInfo and, on success, removes it from the list and shows a toast.
 * reorderItems moves entries within the list the caller passed in, so the caller's list sees every
 * change.
 */
package com.bravimex.hub.phone.page.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.permission.RxPermissionHelper;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.component.phonegridview.DragGridBaseAdapter;
import com.bravimex.hub.shellapp.manager.widget.WidgetInfoManager;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.Collections;
import java.util.List;

public class AppDragAdapter extends BaseAdapter implements DragGridBaseAdapter,View.OnClickListener {
    /**
     * The caller's own list, held by reference, so removals and reorders here change it directly.
     */
    private List<WidgetInfo> list;
    private LayoutInflater mInflater;
    /**
     * -1 means no cell is hidden.
     */
    private int mHidePosition = -1;
    /**
     * -1 means no badge is shown; isDisplayDelete tests against it.
     */
    private int mDeletePosition = -1;
    private DisplayImageOptions.Builder mOptions;
    private DisplayImageOptions.Builder options;
    private Context context;
    private RxPermissionHelper helper;
    /**
     * Toast text shown after InstallWidgetInfo succeeds.
     */
    private String title = "已移到[首页]";
    /**
     * The context must be an Activity because it is cast for RxPermissionHelper. mOptions is
     * changed in place, so the caller's builder also gains disk caching.
     */
    public AppDragAdapter(Context context, List<WidgetInfo> list,DisplayImageOptions.Builder mOptions){
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mOptions=mOptions;
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.sa_desktop_item_bg_default)
                .showImageOnLoading(R.drawable.sa_desktop_item_bg_default)
                .showImageForEmptyUri(R.drawable.sa_desktop_item_bg_default);
        //如果有这两个权限，则允许加载图片到磁盘
        helper = new RxPermissionHelper((Activity)context);
        // Both storage permissions are checked only once, here; disk caching is turned on for both
        // builders only when both are held.
        final boolean hasPermissionWrite = helper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final boolean hasPermissionRead = helper.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermissionRead && hasPermissionWrite) {
            options.cacheOnDisk(true);
            mOptions.cacheOnDisk(true);
        }
    }
    @Override
    public void setAllIsDel(boolean allIsDel) {
        // Only false does anything: it clears the badge and redraws.
        if (!allIsDel) {
            mDeletePosition = -1;
            refreshUI();
        }
    }

    @Override
    public void setDeleteItme(int position) {
        // A single cell carries the badge, so a new position replaces the old one.
        this.mDeletePosition = position;
        refreshUI();
    }
    public List getItmes() {
        return this.list;
    }

    @Override
    public void updateItmes() {
    }

    @Override
    public boolean isDisplayDelete() {
        return mDeletePosition != -1;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
         // A new view is inflated on every call and convertView is ignored, so the INVISIBLE state
         // set below never carries over to another position.
         convertView = mInflater.inflate(R.layout.phone_list_gridview_item, null);
        ImageView itme_image = (ImageView) convertView.findViewById(R.id.item_image);
        TextView itme_text = (TextView) convertView.findViewById(R.id.item_text);
        ImageView item_CH = (ImageView)convertView.findViewById(R.id.item_CH);

        ImageLoader.getInstance().displayImage(getIcon(list.get(position).getWidget()),itme_image, mOptions.build());
        // All three views carry the WidgetInfo as their tag; onClick reads it back from the badge
        // view.
        item_CH.setTag(list.get(position));
        convertView.setTag(list.get(position));
        itme_image.setTag(list.get(position));
        if (mDeletePosition == position) {
            item_CH.setVisibility(View.VISIBLE);
            item_CH.setOnClickListener(this);
        } else {
            item_CH.setVisibility(View.GONE);
        }
        // The hidden cell keeps its slot in the grid but draws nothing.
        if (position == mHidePosition) {
            convertView.setVisibility(View.INVISIBLE);

        }
        return convertView;
    }
    @Override
    public void onClick(View v) {
        // The badge is cleared first, so it goes away even when the tag is null or the install
        // fails.
        mDeletePosition = -1;
        WidgetInfo info = (WidgetInfo)v.getTag();
        if(info!=null){
            WidgetInfoManager component = ComponentEngine.getInstance().getComponent(WidgetInfoManager.class);
            boolean suc = component.InstallWidgetInfo(info);
            if(suc){
                // remove(Object) drops the first entry equal to info.
                list.remove(info);
                Toast toast = Toast.makeText(this.context,title,Toast.LENGTH_SHORT);
                // Gravity value 17 is CENTER, so the toast appears in the middle of the screen.
                toast.setGravity(17, 0, 0);
                toast.show();
            }
        }
        refreshUI();
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        if(list == null || list.size() == 0 || list.size() <= newPosition || newPosition < 0 || list.size() <= oldPosition){
            return;
        }
        WidgetInfo temp = list.get(oldPosition);
        // Example: old 1 and new 3 on [A,B,C,D] swaps 1-2 and then 2-3, giving [A,C,D,B]; B moves
        // to 3 and the entries between shift back by one.
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        // After the swaps temp already sits at newPosition, so this set leaves the list unchanged.
        list.set(newPosition, temp);
    }

    @Override
    public void setHideItem(int hidePosition) {
        // Passing -1 shows every cell again.
        this.mHidePosition = hidePosition;
        refreshUI();
    }

    public void refreshUI() {
        notifyDataSetChanged();
    }
    private String getIcon(Widget widget){
        // Joins the base icon URL, LANG, a slash and the 2x icon name, for example base + "zh_CN/"
        // + name.
        return widget.getBaseIconUrl()+Constants.LANG+"/"+widget.getIcon2x() ;
    }
}

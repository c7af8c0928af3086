/*
 * Feeds a draggable grid of WidgetInfo items followed by one trailing "add" cell. The grid drives
 * it through DragGridBaseAdapter: setHideItem marks the dragged cell, setDeleteItme marks the cell
 * whose delete badge shows, and reorderItems moves entries in the shared list in place. Each
 * change is redrawn through notifyDataSetChanged. A delete click removes the item from the list
 * and from WidgetInfoManager by identifier, and the add cell opens AppListActivity.
 */
package com.bravimex.hub.phone.page.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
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
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;

import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter,View.OnClickListener{
    private List<WidgetInfo> list;
    private LayoutInflater mInflater;

    private DisplayImageOptions.Builder mOptions;
    /**
     * Position drawn invisible, for the cell being dragged; -1 means none.
     */
    private int mHidePosition = -1;
    /**
     * The only position whose delete badge is visible and clickable; -1 means no badge.
     */
    private int mDeletePosition = -1;

    /**
     * Text of the toast shown after an item is deleted.
     */
    private String title ="已移到[更多]";

    private Context context;

    /**
     * The context is cast to Activity for the permission helper, so any other context fails here.
     * The add-cell image options cache on disk only when both storage permissions are already
     * granted.
     */
    public  DragAdapter(Context context, List<WidgetInfo> list, DisplayImageOptions.Builder options) {
        this.list = list;
        mInflater = LayoutInflater.from(context);

        this.context = context;
        mOptions = options;
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.add)
                .showImageOnLoading(R.drawable.add)
                .showImageForEmptyUri(R.drawable.add);
        RxPermissionHelper rxPermissionHelper = new RxPermissionHelper((Activity) context);
        boolean permissionWrite = rxPermissionHelper.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        boolean permissionRead = rxPermissionHelper.checkPermission("android.permission.READ_EXTERNAL_STORAGE");
        if (permissionRead && permissionWrite)
            this.options.cacheOnDisk(true);
    }

    private DisplayImageOptions.Builder options;

    /**
     * A true argument is ignored; false clears the delete badge and redraws.
     */
    @Override
    public void setAllIsDel(boolean isDel) {
        if(isDel == true)
            return;
        mDeletePosition = -1;
        refreshUI();
    }

    @Override
    public void setDeleteItme(int position) {
        this.mDeletePosition = position;
        refreshUI();
    }

    /**
     * One extra slot for the add cell, so an empty list still shows one cell.
     */
    @Override
    public int getCount() {
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {

        // A position past the end is clamped to the last entry, so the add cell reports the last
        // widget.
        if(position >= list.size()){
            position = list.size() -1 ;
        }
        return list.get(position);
    }

    @Override
    public boolean isDisplayDelete() {
        return mDeletePosition != -1 ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no recycled state
        // carries over.
        convertView = mInflater.inflate(R.layout.phone_gridview_item, null);

        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        TextView text = (TextView) convertView.findViewById(R.id.item_text);
        ImageView imageCH = (ImageView)convertView.findViewById(R.id.item_CH);


        if(position == list.size()){
            /**
             * 页面底部添加
             */
            image.setTag("add");
            image.setOnClickListener(this);
            User currentLoginUser = ShellSDK.getInstance().getCurrentLoginUser();
            String condition = "";
            if (currentLoginUser != null) {
                condition = currentLoginUser.getFreezingStatus();
            }
            // Freezing status "1", "2" or "3" hides the add button for the logged-in user; with no
            // user, the empty status keeps it visible.
            if("2".equals(condition) || "1".equals(condition) || "3".equals(condition) ){
                image.setVisibility(View.GONE);
            }

            // An empty URI makes the loader show the add drawable set by showImageForEmptyUri.
            ImageLoader.getInstance().displayImage("", image, options.build());
            imageCH.setVisibility(View.GONE);
        }
        else {

            String icon = getIcon(list.get(position).getWidget());
            ImageLoader.getInstance().displayImage(icon, image, mOptions.build());
            imageCH.setTag(list.get(position));
            convertView.setTag(list.get(position));
            image.setTag(list.get(position));
            convertView.setContentDescription(list.get(position).getWidget().getIdentifier());
            // Only the badge at mDeletePosition gets the click listener; the others are hidden and
            // do nothing.
            if (mDeletePosition == position) {
                imageCH.setVisibility(View.VISIBLE);
                imageCH.setOnClickListener(this);
            } else {
                imageCH.setVisibility(View.GONE);
            }


            if (position == mHidePosition) {
                convertView.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }


    @Override
    public void onClick(View view) {
        // A String tag can only come from the add cell; any other tag is the WidgetInfo of a
        // delete badge.
        if(view.getTag() instanceof String){
            Intent intent = new Intent(context,AppListActivity.class);
            context.startActivity(intent);
            mDeletePosition = -1;
        }else{
            WidgetInfo widgetInfo = (WidgetInfo) view.getTag();
            if(widgetInfo == null){
                return;
            }
            list.remove(widgetInfo);
            String identifier = widgetInfo.getWidget().getIdentifier();
            ComponentEngine.getInstance().getComponent(WidgetInfoManager.class).deleteWidgetInfo(identifier);
            mDeletePosition = -1;
            Toast toast = Toast.makeText(context, title, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            refreshUI();


        }

    }

    /**
     * Ignores an empty list and a newPosition or oldPosition past the end. Otherwise it moves the
     * item with adjacent swaps. For example, old 1 and new 3 on [A,B,C,D] swap indexes (1,2) and
     * then (2,3), giving [A,C,D,B].
     */
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        if(list == null || list.size() ==0 || list.size() <= newPosition || newPosition < 0 || list.size() <= oldPosition){
            return;
        }

        WidgetInfo temp = list.get(oldPosition);
        if (oldPosition < newPosition) {

            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        list.set(newPosition, temp);
    }

    @Override
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        refreshUI();
    }

    public void refreshUI(){
        notifyDataSetChanged();
    }

    private String getIcon(Widget widget) {
        return widget.getBaseIconUrl() + "zh_CN/" + widget.getIcon2x();
    }

    @Override
    public List getItmes() {
        return list;
    }

    /**
     * Hands the current list order to WidgetInfoManager for saving.
     */
    @Override
    public void updateItmes() {

        ComponentEngine.getInstance().getComponent(WidgetInfoManager.class).update(list);
    }

}

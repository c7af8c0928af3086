/*
 * Shows a work record's customer pictures as list rows. Each row loads its image from a URL built
 * by the picture business layer and offers a delete icon and a tap-to-view action. A delete
 * removes the picture from the caller's list and keeps pictures with a nonzero id in a separate
 * list that callers read through getmDelCustomerPics. It also tells the handler when the count
 * drops from three (message 1) or reaches zero (message 2). Tapping a picture opens
 * ShowPhotoActivity with the picture object as an extra.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShowPhotoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于工作记录ListView条目显示图片
 */

public class WordRecordPicListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<MstbCrmCustomerPic> mCustomerPics;
    /**
     * Filled only by delete taps; the getter returns this live list.
     */
    private List<MstbCrmCustomerPic> mDelCustomerPics = new ArrayList<>(); //需要删除的图片信息
    private DisplayImageOptions mOptions;
    private Handler mHandler;

    public WordRecordPicListViewAdapter(Context context, Handler mHandler, List<MstbCrmCustomerPic> mCustomerPics, DisplayImageOptions options) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOptions = options;
        this.mCustomerPics = mCustomerPics;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        // A null picture list is treated as empty.
        return mCustomerPics == null ? 0 : mCustomerPics.size();
    }

    @Override
    public Object getItem(int position) {
        return mCustomerPics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = null;
        ImageView photoImageView = null;
        ImageView deletePhotoImageView;
        // convertView is ignored, so every call inflates a fresh row and its listeners always
        // match the position passed in.
        mView = mInflater.inflate(R.layout.work_record_photo_list_item, null);
        photoImageView = (ImageView) mView.findViewById(R.id.photo_one_iv);
        deletePhotoImageView = (ImageView) mView.findViewById(R.id.delete_photo_one_iv);
        ImageLoader.getInstance().displayImage(MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(mCustomerPics.get(position)), photoImageView, mOptions);
        // Index 1 marks the delete icon and 2 the photo; onClick branches on it.
        deletePhotoImageView.setOnClickListener(new MyOnClickListener(position,1));
        photoImageView.setOnClickListener(new MyOnClickListener(position,2));

        return mView;
    }

    class MyOnClickListener implements View.OnClickListener{
        private int position;
        private int index;
        public MyOnClickListener(int position, int index) {
            this.position = position;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if(index ==1){
                // Pictures with id 0 are only dropped from the list; only pictures with another id
                // are queued in mDelCustomerPics.
                if(mCustomerPics.get(position).getId()!=0){
                    mDelCustomerPics.add(mCustomerPics.get(position));
                }
                // This check runs before removal. With three pictures, deleting one leaves two and
                // sends message 1. With one picture, deleting it skips this branch and sends
                // message 2 below.
                if(mCustomerPics.size() == 3){
                    mHandler.sendEmptyMessage(1);
                }
                mCustomerPics.remove(position);
                if(mCustomerPics.size()==0){
                    mHandler.sendEmptyMessage(2);
                }
                notifyDataSetChanged();
            }else if(index==2){
                Intent intent = new Intent(context, ShowPhotoActivity.class);
                // The cast requires the picture to be Serializable so that it can travel in the
                // intent under the key photoUrl.
                intent.putExtra("photoUrl",(Serializable)mCustomerPics.get(position));
                context.startActivity(intent);
            }
        }

    }

    public List<MstbCrmCustomerPic> getmDelCustomerPics() {
        return mDelCustomerPics;
    }
}

/*
 * Binds work records to list rows that show a title, a date, optional content and up to three
 * photo thumbnails loaded through ImageLoader. Touches on the thumbnails and the title all go
 * through one shared GestureDetector. Each view's touch listener first stores its row and slot in
 * the shared gesture listener, then passes the event to the detector. The detector's single-tap
 * handler opens the photo viewer or the record editor and then posts message 2 to the caller's
 * handler. updateData runs getUrl and then refreshes the list.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.imgloader.core.assist.FailReason;
import com.bravimex.common.lib.imgloader.core.listener.ImageLoadingListener;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.AddWorkRecordActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShowPhotoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkRecordListAdapter extends BaseAdapter{
	private Context context;
	private List<MstbCrmWorkRecord> workRecords;
	private DisplayImageOptions mOptions;
	private String customerName;
	/**
	 * Holds the picture count of the row most recently bound in getView; it is overwritten for
	 * each row and read after the slot loop.
	 */
	private int size = 0;
	private MyOnGestureListener myOnGestureListener;
	private GestureDetector gestureDetector;
	private Handler handler;
	private List<String[]> localPaths = new ArrayList<String[]>();
	private List<String[]> netUrls = new ArrayList<String[]>();
	
	
	/**
	 * The list is stored by reference, so changes the caller makes to it appear after updateData
	 * or notifyDataSetChanged.
	 */
	public WorkRecordListAdapter(Context context,Handler handler,List<MstbCrmWorkRecord> workRecords,DisplayImageOptions mOptions,String customerName) {
		this.context = context;
		this.workRecords = workRecords;
		this.mOptions = mOptions;
		this.customerName = customerName;
		this.handler = handler;
		getUrl();
		myOnGestureListener = new MyOnGestureListener();
		// One detector serves every touch listener of every row; it can only work because
		// setViewData is called just before each event is passed in.
		gestureDetector = new GestureDetector(context,myOnGestureListener);
	}

	@Override
	public int getCount() {
		return workRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return workRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a view is inflated and its children looked up once, then reused
		// through the tag holder, so every bind below must reset text, visibility and listeners.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.work_record_list_item_layout, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.word_record_name_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.photoLl = (LinearLayout) convertView.findViewById(R.id.photo_ll);
			holder.photoIvs[0] = (ImageView) convertView.findViewById(R.id.photo_one_iv);
			holder.photoIvs[1] = (ImageView) convertView.findViewById(R.id.photo_two_iv);
			holder.photoIvs[2] = (ImageView) convertView.findViewById(R.id.photo_three_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(workRecords.get(position).getTitle());
		holder.dateTv.setText(workRecords.get(position).getWorkDate());
		holder.contentTv.setText(workRecords.get(position).getContent());
		// An empty content line is set to GONE so it takes no space in the row.
		if(TextUtils.isEmpty(workRecords.get(position).getContent())){
			holder.contentTv.setVisibility(View.GONE);
		}else{
			holder.contentTv.setVisibility(View.VISIBLE);
		}
		
		// Three fixed slots: slot i is shown only when the record has more than i pictures, e.g.
		// two pictures show slots 0 and 1 and hide slot 2. Listeners are set again on each bind
		// because a recycled view still carries the ones from its earlier position.
		for (int i = 0; i < 3; i++) {
			size = workRecords.get(position).getPics().size();
			holder.photoIvs[i].setOnTouchListener(new MyOnTouchListener(position, i));
			holder.photoIvs[i].setFocusable(true);
			// onTouch returns the detector's result, which is false for the down event, so the
			// view's own onTouchEvent runs next; a clickable view claims the gesture, so the later
			// up event still reaches this listener and the detector can report the tap.
			holder.photoIvs[i].setClickable(true);
			holder.photoIvs[i].setLongClickable(true);
			if (i < size) {
				holder.photoIvs[i].setVisibility(View.VISIBLE);
				// Each element of getPics is cast to MstbCrmCustomerPic, so any other element type
				// throws ClassCastException here.
				MstbCrmCustomerPic mstbCrmCustomerPic = (MstbCrmCustomerPic) workRecords.get(position).getPics().get(i);
				String imageUrl = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(mstbCrmCustomerPic);
				ImageLoader.getInstance().displayImage(imageUrl, holder.photoIvs[i], mOptions);
				
			} else {
				holder.photoIvs[i].setVisibility(View.GONE);
			}
		}
		// When the record has no pictures, the whole photo container is hidden, not just its three
		// slots.
		if(size == 0){
			holder.photoLl.setVisibility(View.GONE);
		}else{
			holder.photoLl.setVisibility(View.VISIBLE);
		}
		// Slot index 3 marks the title; the tap handler maps it to opening the editor.
		holder.nameTv.setOnTouchListener(new MyOnTouchListener(position, 3));
		holder.nameTv.setFocusable(true);
		holder.nameTv.setClickable(true);
		holder.nameTv.setLongClickable(true);
		return convertView;
	}
	/**
	 * Caches the row's child views; photoIvs is in slot order, matching the picture index.
	 */
	static class ViewHolder {
		TextView nameTv;
		TextView dateTv;
		TextView contentTv;
		ImageView[] photoIvs = new ImageView[3];
		LinearLayout photoLl;
	}
    
	/**
	 * Hides the target view when loading fails, is cancelled, or ends with a null bitmap or empty
	 * URI, and shows it otherwise.
	 */
	class MyImageLoadingListener implements ImageLoadingListener {
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			view.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			if (bitmap == null || TextUtils.isEmpty(s)) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onLoadingStarted(String s, View view) {
		}
		@Override
		public void onLoadingCancelled(String s, View view) {
			view.setVisibility(View.GONE);
		}
    }
    
    /**
     * Binds a row position and a slot to a view: 0 to 2 are photo slots and 3 is the title.
     */
    class MyOnTouchListener implements View.OnTouchListener {
    	private int index;
    	private int position;
    	public MyOnTouchListener(int position, int index) {
    		this.index = index;
    		this.position = position;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Must run before onTouchEvent, because the detector's callbacks read these shared
			// fields rather than the event's view.
			myOnGestureListener.setViewData(v, position, index);
			return gestureDetector.onTouchEvent(event);
		}
    }
    
    class MyOnGestureListener implements GestureDetector.OnGestureListener {  
    	View mView;
    	int mPosition;
    	int index;
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		
		public void setViewData(View v, int position, int index) {
			this.mPosition = position;
			this.mView =  v;
			this.index = index;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		@Override
		public void onLongPress(MotionEvent e) {
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}
		@Override
		public void onShowPress(MotionEvent e) {
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Each photo branch checks the picture count so a tap on a slot without a picture does
			// nothing. The picture object itself is passed as the "photoUrl" extra, so it must be
			// Serializable or the cast fails.
			if(index == 0 && workRecords.get(mPosition).getPics().size() > 0){
				Intent intent = new Intent(context,ShowPhotoActivity.class);
				intent.putExtra("photoUrl", (Serializable) workRecords.get(mPosition).getPics().get(0));
				context.startActivity(intent);
				// Message 2 is posted after the activity is started; what it means is up to the
				// caller's handler.
				handler.sendEmptyMessage(2);
			}else if(index == 1 && workRecords.get(mPosition).getPics().size() > 1){
				Intent intent = new Intent(context,ShowPhotoActivity.class);
				intent.putExtra("photoUrl", (Serializable) workRecords.get(mPosition).getPics().get(1));
				context.startActivity(intent);
				handler.sendEmptyMessage(2);
			}else if(index == 2 && workRecords.get(mPosition).getPics().size() > 2){
				Intent intent = new Intent(context,ShowPhotoActivity.class);
				intent.putExtra("photoUrl", (Serializable) workRecords.get(mPosition).getPics().get(2));
				context.startActivity(intent);
				handler.sendEmptyMessage(2);
			}else if(index == 3){
				Intent intent = new Intent(context,AddWorkRecordActivity.class);
				intent.putExtra("isNew", false);
				intent.putExtra("editWorkRecord",(Serializable)workRecords.get(mPosition));
				intent.putExtra("fromList", true);
				context.startActivity(intent);
				handler.sendEmptyMessage(2);
			}
			// Returning false leaves the tap unconsumed, so the clickable view's own handling
			// still runs.
			return false;
		}  
    }
    
	/**
	 * getUrl runs before the refresh so it sees the current records when rows are rebuilt.
	 */
	public void updateData(){
		getUrl();
		this.notifyDataSetChanged();
	}
	
	public void getUrl() {
	}
}

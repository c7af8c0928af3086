/*
 * Creates a new work record or edits an existing one, with a title, a date, up to 400 characters
 * of content and at most three photos. initData reads the intent extras first, and initView then
 * fills the views from them. Two text watchers keep the save button and the character counter in
 * step with what is typed, and a date wheel writes into the date field while it is shown. Photos
 * are picked through NYPickPhotoUtil and added in onActivityResult. The picture adapter shares
 * customerPics and reports back through the handler. Saving inserts or updates through the
 * transaction business class, then finishes the screen and, when opened from the list, posts a
 * refresh event.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmWorkRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.photo.NYPickPhotoUtil;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.UpdateWorkRecordListMsg;
import com.bravimex.hub.crm.phone.itera.controller.myInterface.PickChangListener;
import com.bravimex.hub.crm.phone.itera.utils.DateUtils;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.adapters.WordRecordPicListViewAdapter;
import com.bravimex.hub.crm.phone.itera.views.pickerView.DatePickView;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建/编辑工作记录
 */
public class AddWorkRecordActivity extends CrmBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	private EditText titleEt;
	private TextView dateTitleTv;
	private TextView dateTv;
	private DatePickView datePickView;
	private EditText contentEt;
	private TextView contentNumberCounter;
	private ImageView cameraIv;
    private LinearLayout ll;
	private GridView gridView;
	private String mCustomerBusId = "";
	/**
	 * Taken from the "fromList" extra, defaulting to false; only when true does a successful save
	 * post UpdateWorkRecordListMsg.
	 */
	private boolean fromWorkRecordList = false;
	/**
	 * Lets a tap on the date toggle the picker; closeDatePicker resets it to false whenever it
	 * hides the picker.
	 */
	private boolean isShowDatePicker = false;
	/**
	 * Read from the "isNew" extra, defaulting to true; it picks the create or edit setup in
	 * initView and the insert or update call in saveWorkRecord.
	 */
	private boolean isNew = false;
	
	/**
	 * When editing, this is replaced by the record sent in the intent; when creating, initData
	 * stamps ids on this fresh instance.
	 */
	private MstbCrmWorkRecord editWorkRecord = new MstbCrmWorkRecord();
	
	private DisplayImageOptions mOptions;//图片设置
	private WordRecordPicListViewAdapter photoLvAdapter;
	
	/**
	 * Handed to the adapter in its constructor and changed here by newCustomerPic, so each change
	 * must be followed by notifyDataSetChanged.
	 */
	private List<MstbCrmCustomerPic> customerPics = new ArrayList<MstbCrmCustomerPic>();
    /**
     * Holds the record's pictures as they were when editing began.
     */
    private List<MstbCrmCustomerPic> cacheCustomerPics = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftTv(getString(R.string.cancel));
		setRightTv(getString(R.string.save));
		setContentLayout(R.layout.activity_add_work_record);
		
		// Shows no_photo while an image loads, when it fails and when its URI is empty. RGB_565
		// uses 2 bytes per pixel instead of ARGB_8888's 4.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).showImageOnFail(R.drawable.no_photo)
				.showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Must run before initView, which reads isNew and editWorkRecord.
		initData();
		initView();
	}
	
	private void initData(){
		isNew = getIntent().getBooleanExtra("isNew", true);
		mCustomerBusId = getIntent().getStringExtra("customerBusId");
		if(!isNew){
			editWorkRecord = (MstbCrmWorkRecord) getIntent().getSerializableExtra("editWorkRecord");
		}else {
			// The id joins the current ada and the millisecond clock as strings, e.g. ada "abc" at
			// time 123 gives "abc123".
			editWorkRecord.setBusinessId(ShellSDK.getInstance().getCurrentAda()+System.currentTimeMillis());
			editWorkRecord.setOwnerada(ShellSDK.getInstance().getCurrentAda());
			editWorkRecord.setCustomerBusId(mCustomerBusId);
		}
		fromWorkRecordList = getIntent().getBooleanExtra("fromList", false);
	}
	private Dialog permissionDialog;
	
	private void initView() {
		titleEt = (EditText) findViewById(R.id.title_et);
		dateTitleTv = (TextView) findViewById(R.id.date_title_tv);
		dateTv = (TextView) findViewById(R.id.date_tv);
		datePickView = (DatePickView) findViewById(R.id.date_picker);
		contentEt = (EditText) findViewById(R.id.content_et);
		contentNumberCounter = (TextView) findViewById(R.id.content_et_number_tv);
		cameraIv = (ImageView) findViewById(R.id.camera_iv);
		ll = (LinearLayout) findViewById(R.id.ll);
		gridView = (GridView) findViewById(R.id.gridview);
		contentEt.setOnFocusChangeListener(this);

		// The watchers are added before the edit-mode setText calls, so filling the fields also
		// sets the save button and the "n/400" counter.
		titleEt.addTextChangedListener(new MyTextWatcher(0));
		contentEt.addTextChangedListener(new MyTextWatcher(1));
		
		if(isNew){
			// A new record has an empty title, so save stays off until the title watcher sees
			// text.
			titleBar_rightTv.setEnabled(false);
			setTitleTv(getString(R.string.add_work_record));
			dateTv.setText(DateUtils.getDateStringYYYYMMDD(new Date()));
		}else {
			setTitleTv(getString(R.string.edit_work_record));
			titleEt.setText(editWorkRecord.getTitle());
            // Puts the cursor after the existing title; this expects the record's title to be
            // non-null.
            titleEt.setSelection(editWorkRecord.getTitle().length());
			dateTv.setText(editWorkRecord.getWorkDate());
			contentEt.setText(editWorkRecord.getContent());
			
			customerPics.addAll(editWorkRecord.getPics());
            cacheCustomerPics.addAll(customerPics);
			// Three pictures is the limit: at three or more the camera button is disabled.
			if(customerPics.size() < 3){
				cameraIv.setEnabled(true);
			}else {
				cameraIv.setEnabled(false);
			}
		}
		
		// The adapter gets the handler so it can send message 1 (camera back on) and message 2
		// (grid empty) to this screen.
		photoLvAdapter = new WordRecordPicListViewAdapter(this, handler, customerPics, mOptions);
		gridView.setAdapter(photoLvAdapter);
		
		if(customerPics.size() == 0){
			gridView.setVisibility(View.GONE);
		}else {
			gridView.setVisibility(View.VISIBLE);
		}
		
		titleBar_leftTv.setOnClickListener(this);
		titleBar_rightTv.setOnClickListener(this);
		dateTitleTv.setOnClickListener(this);
		dateTv.setOnClickListener(this);
		cameraIv.setOnClickListener(this);
		titleEt.setOnFocusChangeListener(this);
		datePickView.setPickChangListener(new PickChangListener() {

            @Override
            public void onWheelSelected(String date) {
                // The wheel only writes into dateTv while the picker is visible.
                if(datePickView.getVisibility() == View.VISIBLE){
                    dateTv.setText(date);
                }
            }
        });
	}
	
	/** 文本输入框变化监听器 */
	class MyTextWatcher implements TextWatcher {
		int index = -1;

		public MyTextWatcher(int index) {
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty title disables save and any text enables it; onClick checks for emptiness
			// again before saving.
			if(index == 0){//标题
				if (s.toString().equals("")) {
					titleBar_rightTv.setEnabled(false);
				} else {
					titleBar_rightTv.setEnabled(true);
				}
			}else if(index == 1){//内容
				// Shows the current length over 400, e.g. 25 characters gives "25/400" (the layout's
				// maxLength stops input at 400).
				contentNumberCounter.setText(String.format("%d/400", contentEt.getText().toString().length()));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Cancel closes the keyboard and picker and leaves without saving anything.
		if (id == titleBar_leftTv.getId()) {
			//关闭软键盘
			ScreenUtils.hideSoftInput(AddWorkRecordActivity.this);
			closeDatePicker();
			finish();
		} else if (id == titleBar_rightTv.getId()) {
			//保存
			//软件盘
			ScreenUtils.hideSoftInput(AddWorkRecordActivity.this);

			closeDatePicker();
			// Saving needs both a title and a date; otherwise a toast is shown and the screen
			// stays open.
			if (TextUtils.isEmpty(titleEt.getText().toString())
            || TextUtils.isEmpty(dateTv.getText().toString())) {
                Toast.makeText(AddWorkRecordActivity.this,
                getString(R.string.title_or_date_is_empty), Toast.LENGTH_LONG).show();
            } else {
                saveWorkRecord();
            }
		} else if (id == dateTv.getId() || id == dateTitleTv.getId()) {//显示日期选择控件
			//关闭软键盘
			ScreenUtils.hideSoftInput(AddWorkRecordActivity.this);
			if(!isShowDatePicker){
				datePickView.setVisibility(View.VISIBLE);
				datePickView.requestFocus();
                isShowDatePicker = true;
                // The picker starts at the shown date when it contains "-", and otherwise at
                // today's date.
                if(!TextUtils.isEmpty(dateTv.getText().toString()) && dateTv.getText().toString().contains("-")){
                	datePickView.setCurrentDate(dateTv.getText().toString());
				}else{
                    datePickView.setCurrentDate(DateUtils.getDateStringYYYYMMDD(new Date()));
				}
			}else {
				closeDatePicker();
			}
		} else if (id == cameraIv.getId()) {//摄像头
			//关闭软键盘
			ScreenUtils.hideSoftInput(AddWorkRecordActivity.this);
			closeDatePicker();
			// This check also blocks a fourth photo when the camera button is still enabled.
			if(customerPics.size() < 3){
				NYPickPhotoUtil.showSelectGalleryPhotoTakePhotoPopupWindow(this, view);
			}
		} else if (id == ll.getId() ) {
			// no action
		}
	}
	
	/**
	 * 保存工作记录
	 */
	private void saveWorkRecord(){
		// Copies the current field values into the record just before it is persisted.
		editWorkRecord.setTitle(titleEt.getText().toString());
		editWorkRecord.setWorkDate(dateTv.getText().toString());
		editWorkRecord.setContent(contentEt.getText().toString());
		
		boolean result = false;
		if(isNew){
			result = MstbCrmWorkRecordTransactionBusiness.saveOfNotMd5(AddWorkRecordActivity.this,ShellSDK.getInstance().getCurrentAda(), editWorkRecord, customerPics);
		}else {

            // An edit passes the pictures still shown together with the ones the adapter recorded
            // as deleted, so the update can handle both.
            result = MstbCrmWorkRecordTransactionBusiness.updateStatus2(AddWorkRecordActivity.this, editWorkRecord, customerPics, photoLvAdapter.getmDelCustomerPics());
		}
		if(result){
			if(fromWorkRecordList){
				UpdateWorkRecordListMsg msg = new UpdateWorkRecordListMsg();
				EventBus.getDefault().post(msg);
			}
			finish();
		}else {
			Toast.makeText(AddWorkRecordActivity.this, getString(R.string.save_work_record_fail), Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Taking a photo and picking one from the gallery both end in newCustomerPic; the crop
		// callback does nothing.
		NYPickPhotoUtil.activityResult(this, requestCode, resultCode, data, null, 0, 0,new NYPickPhotoUtil.IActivityResultHandler() {
			@Override
			public void pickPhotoFromTakePhotoSuccess() {
				newCustomerPic();
			}

			@Override
			public void pickPhotoFromGallerySuccess() {
				newCustomerPic();
			}

			@Override
			public void photoZoomClipSuccess() {
			}
		});
	}
	/**
	 * Builds a picture entry from NYPickPhotoUtil.currentFilePath. It is linked to the record
	 * through relateBusId and marked unsynced with isSync 0.
	 */
	private void newCustomerPic(){
		gridView.setVisibility(View.VISIBLE);
		MstbCrmCustomerPic newCustomerPic = new MstbCrmCustomerPic();
		newCustomerPic.setPath(NYPickPhotoUtil.currentFilePath);
		newCustomerPic.setBusinessId(ShellSDK.getInstance().getCurrentAda()+System.currentTimeMillis());
		newCustomerPic.setRelateBusId(editWorkRecord.getBusinessId());
		newCustomerPic.setOwnerada(ShellSDK.getInstance().getCurrentAda());
		newCustomerPic.setIsSync(0);
		// The file name keeps the path's extension, e.g. "/x/img.jpg" gives ".jpg", so the name
		// becomes businessId + ".jpg".
		String suffix = newCustomerPic.getPath().substring(newCustomerPic.getPath().lastIndexOf("."));
		newCustomerPic.setName(newCustomerPic.getBusinessId()+suffix);
		customerPics.add(newCustomerPic);
		if(customerPics.size() < 3){
			cameraIv.setEnabled(true);
		}else {
			cameraIv.setEnabled(false);
		}
		photoLvAdapter.notifyDataSetChanged();
	}
	
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message message) {
			if(message.what ==1 ){
				cameraIv.setEnabled(true);
			}else if(message.what ==2 ){
				gridView.setVisibility(View.GONE);
			}
			// Returning false makes the Handler also call its own handleMessage, which adds
			// nothing here.
			return false;
		}
	});
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}
	
	private void closeDatePicker(){
		// The null check allows this to run even when datePickView was never found.
		if(datePickView != null && datePickView.getVisibility() == View.VISIBLE){
			datePickView.setVisibility(View.GONE);
			isShowDatePicker = false;
		}
	}
}

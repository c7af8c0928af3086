/*
 * Backs an editable list of coupons. In each row the user picks one of two coupon types with radio
 * buttons, picks an expiry date in an inline DatePickView, and can delete the row. Row state lives
 * in two maps keyed by businessId: one records whether a row's date picker is open, the other
 * which type is selected. Both maps are rebuilt from couponList whenever the list changes, and
 * getView reads them to draw each row. Touches, clicks and wheel selections write into the
 * MstbCoupon objects and the maps, then call notifyDataSetChanged so getView redraws.
 * OnFinishListener learns whether the last coupon is complete, and getCouponList returns the
 * edited and deleted coupons for saving.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.myInterface.PickChangListener;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.MyListView;
import com.bravimex.hub.crm.phone.itera.views.pickerView.DatePickView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddUnauthrizeCouponAdapter extends BaseAdapter {
	/**
	 * Values stored in selectCouponTypeCache: STATUS_NORMAL means no type chosen, STATUS_SELECT_1
	 * the first radio button and STATUS_SELECT_2 the second.
	 */
	public static int STATUS_SELECT_1 = 1;
	public static int STATUS_SELECT_2 = 2;
	public static int STATUS_NORMAL = 0;
	/**
	 * True only for the coupon whose inline date picker is open; each rebuild resets every entry
	 * to false.
	 */
	private Map<String, Boolean> datePickViewStatus = new HashMap<String, Boolean>();
	
	private List<MstbCoupon> couponList;
	private Context context;
	private OnFinishListener finishListener;
	private MyListView myListView;
	private Map<String, Integer> selectCouponTypeCache = new HashMap<String, Integer>();
	/**
	 * Coupons removed through the delete icon, except those with status 1; getCouponList hands
	 * them back marked with status 3 and then empties this list.
	 */
	private List<MstbCoupon> deleteCouponCache = new ArrayList<MstbCoupon>();
	
	public AddUnauthrizeCouponAdapter(Context context, List<MstbCoupon> couponList, MyListView myListView, OnFinishListener finishListener) {
		super();
		this.context = context;
		this.couponList = couponList;
		this.finishListener = finishListener;
		this.myListView = myListView;
		// Both maps must be filled before the first getView, which unboxes their values and would
		// throw on a missing businessId.
		initDatePickViewStatus(couponList);
		initCouponSelectType(couponList);
	}

	@Override
	public int getCount() {
		return couponList == null ? 0 : couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList == null ? null : couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		if (null == convertView) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.crm_edit_add_coupon_item_view, null);
			holder.radioButton1 = (RadioButton) view.findViewById(R.id.crm_new_join_coupon_select_btn);
			holder.radioButton2 = (RadioButton) view.findViewById(R.id.crm_six_percent_coupon_select_btn);
			holder.dateTv = (TextView) view.findViewById(R.id.crm_coupon_add_expire_date_tv);
			holder.pickView = (DatePickView) view.findViewById(R.id.datePickView);
			holder.deleteIv = (ImageView) view.findViewById(R.id.crm_coupon_add_delete_iv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		final MstbCoupon coupon = couponList.get(position);
		if (null != coupon) {
			// status 3 marks a deleted coupon
			if (coupon.status != 3) {
				String key = coupon.businessId;
				boolean isAdd = true;
				int selectedType = 0;
				
				// Any value other than STATUS_NORMAL and STATUS_SELECT_2 is drawn as the first
				// button checked; isAdd stays true only when no type is chosen yet.
				selectedType = selectCouponTypeCache.get(coupon.businessId);
				if(selectedType == STATUS_NORMAL) {
					holder.radioButton2.setChecked(false);
					holder.radioButton1.setChecked(false);
				} else if( selectedType == STATUS_SELECT_2) {
					holder.radioButton2.setChecked(true);
					holder.radioButton1.setChecked(false);
					isAdd = false;
				} else {
					holder.radioButton1.setChecked(true);
					holder.radioButton2.setChecked(false);
					isAdd = false;
				}
				
				if(!TextUtils.isEmpty(coupon.expireDate)) {
					String temp = DateUtil.formatDateToYYYYMMDD(coupon.expireDate);
					holder.dateTv.setText(temp);
				} else {
					holder.dateTv.setText("请选择到期日期");
				}
				
				// Listeners are rebuilt on every bind so they capture this row's position and
				// coupon rather than those the recycled view showed before.
				holder.radioButton1.setOnClickListener(new OnCouponTypeClickListener(position, isAdd, holder.radioButton1,holder.radioButton2));
				holder.radioButton2.setOnClickListener(new OnCouponTypeClickListener(position, isAdd, holder.radioButton1,holder.radioButton2));
				
				holder.dateTv.setOnTouchListener(new AddTouchListener(holder.dateTv, holder.pickView, coupon));
				holder.pickView.setPickChangListener(new PickViewSelectStatusChange(position, holder.dateTv));
				
				holder.deleteIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Removal uses the position captured at bind time; status-1 coupons are
						// dropped outright, others are kept for getCouponList.
						couponList.remove(position);
						if(coupon.status != 1) {
							coupon.status = 3;
							deleteCouponCache.add(coupon);
						}
						// Rebuilding the maps also closes any open date picker. An emptied list
						// counts as finished, so the listener gets true.
						if(null != couponList && couponList.size() != 0) {
							initDatePickViewStatus(couponList);
							initCouponSelectType(couponList);
							finishListener.onFinish(checkFinishStatus());
						} else {
							finishListener.onFinish(true);
						}
						notifyDataSetChanged();
						// The row count changed, so the list's height is recomputed.
						ScreenUtils.setListViewHeight(myListView);
					}
				});
				
				boolean objStatus = datePickViewStatus.get(key);
				if(objStatus) {
					holder.pickView.setVisibility(View.VISIBLE);
				} else {
					holder.pickView.setVisibility(View.GONE);
				}
			} else {
				// A recycled row must not keep another coupon's content or listeners.
				holder.radioButton1.setChecked(false);
				holder.radioButton2.setChecked(false);
				holder.dateTv.setText("");
				holder.pickView.setVisibility(View.GONE);
				holder.radioButton1.setOnClickListener(null);
				holder.radioButton2.setOnClickListener(null);
				holder.dateTv.setOnTouchListener(null);
				holder.deleteIv.setOnClickListener(null);
			}
		}

		return view;
	}

	class ViewHolder {
		RadioButton radioButton1;
		RadioButton radioButton2;
		TextView dateTv;
		DatePickView pickView;
		ImageView deleteIv;
	}
	
	/**
	 * Only the last coupon is checked: true when it has both an expiry date and a name. For a list
	 * of two where only the first has a date, the result is false.
	 */
	private boolean checkFinishStatus() {
		if(null != couponList && couponList.size() > 0) {
			MstbCoupon coupon = couponList.get(couponList.size() - 1);
			if(!TextUtils.isEmpty(coupon.expireDate) && !TextUtils.isEmpty(coupon.couponName)) {
				return true;
			}
		}
		
		return false;
	}
	
	//业务逻辑数据管理(添加数据)
	public void dataChange(MstbCoupon coupon) {
		if(null == couponList || couponList.size() == 0) {
			couponList = new ArrayList<MstbCoupon>();
			couponList.add(coupon);
		} else {
			// A new coupon is appended only when the last one is complete; otherwise nothing is
			// added, though the maps are still rebuilt and the view refreshed.
			if(checkFinishStatus()) {
				couponList.add(coupon);
				for(MstbCoupon temp: couponList) {
					if(temp.businessId.equals(coupon.businessId)) {
						selectCouponTypeCache.put(temp.businessId, STATUS_NORMAL);
					}
				}
			}
		}
		// Rebuilding also closes any open date picker.
		initDatePickViewStatus(couponList);
		initCouponSelectType(couponList);
		notifyDataSetChanged();
	}
	
	private void initDatePickViewStatus(List<MstbCoupon> couponList) {
		datePickViewStatus.clear();
		if(null != couponList && couponList.size() > 0) {
			for(int i = 0; i < couponList.size(); i++) {
				MstbCoupon coupon = couponList.get(i);
				String key = coupon.businessId;
				boolean isAdd = false;
				if(!datePickViewStatus.containsKey(key)) {
					datePickViewStatus.put(key, isAdd);
				}
			}
		}
	}
	
	/**
	 * Derives each coupon's selection from its name: an empty name gives STATUS_NORMAL, a name
	 * equal to Constants.FIELDS_ECARD_INFO[1] gives STATUS_SELECT_2, and any other gives
	 * STATUS_SELECT_1. Clearing first drops entries for coupons no longer listed.
	 */
	private void initCouponSelectType(List<MstbCoupon> couponList) {
		selectCouponTypeCache.clear();
		if(null != couponList && couponList.size() > 0) {
			for(int i = 0; i < couponList.size(); i++) {
				MstbCoupon coupon = couponList.get(i);
				
				String couponName = coupon.couponName;
				if(TextUtils.isEmpty(couponName)) {
					selectCouponTypeCache.put(coupon.businessId, STATUS_NORMAL);
				} else {
					if(Constants.FIELDS_ECARD_INFO[1].equals(couponName)) {
						selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_2);
					} else {
						selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_1);
					}
				}
			}
		}
	}
	
	//数据更新重置
	public void dataChange(List<MstbCoupon> couponList) {
		// Keeps the caller's list itself, not a copy, so edits made here show up in it. A null or
		// empty list leaves both maps as they were.
		this.couponList = couponList;
		if(null != this.couponList && couponList.size() > 0) {
			initDatePickViewStatus(couponList);
			initCouponSelectType(couponList);
			// This pass overrides the selections just derived, comparing names with a fixed
			// literal rather than the constant. A name matching the literal gets STATUS_SELECT_2,
			// an empty one STATUS_NORMAL, and any other STATUS_SELECT_1.
			for(int i = 0; i < couponList.size(); i++) {
				MstbCoupon coupon = couponList.get(i);
				if("新6%优惠券".equals(coupon.couponName)) {
					selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_2);
				} else if(TextUtils.isEmpty(coupon.couponName)) {
					selectCouponTypeCache.put(coupon.businessId, STATUS_NORMAL);
				} else {
					selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_1);
				}
				
			}
		}
		// The view always refreshes, since the list itself may have changed.
		notifyDataSetChanged();
	}
	
	/**
	 * Prepares coupons for saving and returns a new list of only those with both a name and an
	 * expiry date.
	 */
	public List<MstbCoupon> getCouponList() {
		if(null != couponList && couponList.size() > 0) {
			MstbCrmCouponDao dao = new MstbCrmCouponDao(context);
			for(MstbCoupon temp:couponList) {
				// A status-4 coupon is compared with its stored copy by MD5. If they differ, it
				// becomes status 2 with the current time as updateTime, and a stored optType of 2
				// becomes 1.
				if(temp.status == 4) {
					MstbCoupon oldCoupon = dao.findByBusinessId(temp.businessId);
					String oldMD5 = oldCoupon.createMD5();
					String newMD5 = temp.createMD5();
					
					if(!newMD5.equals(oldMD5)) {
						temp.status = 2;
						temp.updateTime = DateUtil.formatCurrentDate();
						if(oldCoupon.optType == 2){
							temp.optType = 1;
						}
					} 
				}
			}
		}
		// Deleted coupons are moved into couponList itself, so they stay there for later calls and
		// are drawn by getView's status-3 branch.
		if (deleteCouponCache.size() > 0){
			couponList.addAll(deleteCouponCache);
			deleteCouponCache.clear();
		}
		List<MstbCoupon> list = new ArrayList<MstbCoupon>();
		if(null != couponList && couponList.size() > 0) {
			for(MstbCoupon temp:couponList) {
				if (!TextUtils.isEmpty(temp.couponName) && !TextUtils.isEmpty(temp.expireDate)) {
					list.add(temp);
				}
			}
		}
		return list;
	}
	
	
	/**
	 * Closes every picker, then opens only the one for key, so at most one is open at a time.
	 */
	private void setDatePickViewStatus(String key) {
		initDatePickViewStatus(couponList);
		datePickViewStatus.put(key, true);
	}
	
	/**
	 * Closes every open date picker and redraws.
	 */
	public void lostFocus(){
		initDatePickViewStatus(couponList);
		notifyDataSetChanged();
	}
	
	public interface OnFinishListener {
		void onFinish(boolean isFinish);
	}
	
	
	/**
	 * Wheel listener bound to one row: writes the picked date to the label and to the coupon at
	 * index.
	 */
	class PickViewSelectStatusChange implements PickChangListener {

		int index;
		TextView textView;

		public PickViewSelectStatusChange(int index, TextView textView) {
			super();
			this.index = index;
			this.textView = textView;
		}

		@Override
		public void onWheelSelected(String text) {
			textView.setText(text);
			couponList.get(index).expireDate = text;
			
			// Only a complete last coupon is reported; an incomplete state sends nothing here.
			if(checkFinishStatus()) {
				finishListener.onFinish(true);
			}
		}

	}
	
	/**
	 * Shared by both radio buttons of a row; the clicked view's id tells which one was pressed.
	 */
	class OnCouponTypeClickListener implements View.OnClickListener {
		private int couponIndex;
		private boolean isAdd;
		private RadioButton button;
		private RadioButton button1;

		public OnCouponTypeClickListener(int index, boolean isAdd,
				RadioButton btn, RadioButton btn1) {
			couponIndex = index;
			this.isAdd = isAdd;
			button = btn;
			button1 = btn1;
		}

		@Override
		public void onClick(View v) {
			MstbCoupon coupon = couponList.get(couponIndex);
			int id = v.getId();
			// The cache changes only if the button is checked after the click, but the name and
			// type code are set either way. The coupon name becomes the button's label text.
			if (id == button.getId()){
				if(button.isChecked()) {
					selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_1);
				}
				coupon.couponName = ((RadioButton)button).getText().toString();
				coupon.couponType = "DA";
				
			} else if(id == button1.getId()){
				if(button1.isChecked()) {
					selectCouponTypeCache.put(coupon.businessId, STATUS_SELECT_2);
				}
				coupon.couponName = ((RadioButton)button1).getText().toString();
				coupon.couponType = "D4";
				
			}
			// Redraws so that getView sets both buttons from the cache, unchecking the other one.
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Opens or closes one row's inline date picker when its date label is touched.
	 */
	class AddTouchListener implements View.OnTouchListener {
		TextView dateTv;
		DatePickView pickView;
		MstbCoupon coupon;
		
		public AddTouchListener(TextView dateTv, DatePickView pickView,
				MstbCoupon coupon) {
			this.dateTv = dateTv;
			this.pickView = pickView;
			this.coupon = coupon;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Consuming the touch blocks date picking until a coupon type has been chosen.
			if(TextUtils.isEmpty(coupon.couponName)) {
				return true;
			}
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				boolean show = datePickViewStatus.get(coupon.businessId);
				if(!show) {
					String value = coupon.expireDate;
					if(!TextUtils.isEmpty(value)) {
						// A stored date with a dash is reformatted and preset on the wheel; one
						// without a dash, or an empty one, presets tomorrow instead.
						if(!value.contains("-")) {
							pickView.setCurrentDate(DateUtil.getTomorrow());
						} else {
							String temp = DateUtil.formatDateToYYYYMMDD(value);
							pickView.setCurrentDate(temp);
						}
					} else {
						pickView.setCurrentDate(DateUtil.getTomorrow());
					}
					
					// Moves focus to the list before opening the picker.
					myListView.setFocusable(true);
					myListView.setFocusableInTouchMode(true);
					myListView.requestFocus();

					setDatePickViewStatus(coupon.businessId);
				    
				} else {
					datePickViewStatus.put(coupon.businessId, false);
				}
				
				notifyDataSetChanged();
				ScreenUtils.setListViewHeight(myListView);
			}
			
			// Returning false lets the label handle the touch as usual.
			return false;
		}
	
	}
	

}

/*
 * A vertical LinearLayout holds one ExtraFieldItemView per customer field, in list order, and is
 * the listener for all of them. It shares the field list and deleted-field list with the caller.
 * setContent writes each row's content into the field at the same index, and deleteView removes
 * the field and its row together, so the indices stay aligned. hideDateView closes the other rows'
 * date pickers.
 */
package com.bravimex.hub.crm.phone.itera.views.ExtraFieldView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.HideDatePickerMsg;
import com.bravimex.hub.crm.phone.itera.controller.myInterface.ExtraFieldListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用来实例化多个ExtraFieldItemView实例
 *
 */
public class ExtraFieldViewGroup extends LinearLayout implements ExtraFieldListener {
	private Context mContext;
	private List<ExtraFieldItemView> extraFieldItemViews = new ArrayList<ExtraFieldItemView>();

	/**
	 *1、原有的
	 */
	private List<MstbCrmCustomerField> mCustomerFields;
	private List<MstbCrmCustomerField> mDelCustomerFields;


	/**
	 * Creates no rows; only the list-taking constructor fills the group.
	 */
	public ExtraFieldViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 *初始化，通过信息转化为一个view list ，使用时对这些view进行操作
	 */

	public ExtraFieldViewGroup(Context context,List<MstbCrmCustomerField> customerFields,
							   List<MstbCrmCustomerField> delCustomerFields
	) {
		super(context);
		this.mContext = context;
		/*
		 *VLO中的特殊处理，删除时进行记录在删除列表中
		 */

		mCustomerFields=customerFields;

		mDelCustomerFields = delCustomerFields;

		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	/**
	 * Rebuilds the rows from mCustomerFields, clearing old ones first so the rows match the list
	 * one to one.
	 */
	private  void init(){

		extraFieldItemViews.clear();


		for (MstbCrmCustomerField field: mCustomerFields
		     ) {
			ExtraFieldItemView itemView=new ExtraFieldItemView(mContext,field);
		   	extraFieldItemViews.add(itemView);
			addView(itemView.getView());
			itemView.setDeleteExtraFieldListener(this);
		}
		return ;
	}
	/**
	 * Rebuilds every row, for example after the caller has appended to the shared field list.
	 */
	public void addItemView(){
		removeAllViews();
		init();

	}
	public void setContent(){
		// Relies on row i matching field i, which deleteView keeps true.
		for (int i=0;i<mCustomerFields.size();i++){
			mCustomerFields.get(i).setFieldContent(extraFieldItemViews.get(i).getFieldContent());
		}
	}
	public void setDegree(String degree) {
		for (ExtraFieldItemView itemView : extraFieldItemViews) {
			itemView.setDegree(degree);
		}
	}

	public void setMeetingWay(String meetingWay) {
		for (ExtraFieldItemView itemView : extraFieldItemViews) {
			itemView.setMeetingWay(meetingWay);
		}
	}

	@Override
	public void deleteView(ExtraFieldItemView view) {
		removeView(view.getView());
		int pos=extraFieldItemViews.indexOf(view);
		// Only fields with a non-empty customer bus id go into the deleted list; the rest are just
		// dropped.
		if(!TextUtils.isEmpty(mCustomerFields.get(pos).getCustomerBusId())){
			mDelCustomerFields.add(mCustomerFields.get(pos));
		}
		mCustomerFields.remove(pos);

		extraFieldItemViews.remove(view);//删除掉view
	}
	
	/**
	 * 隐藏所有ExtraFieldItemView的DateView(如果该item当前的DateView不是显示的话，不变)
	 * @param view 当前的View
	 */
	@Override
	public void hideDateView(ExtraFieldItemView view){
		//点击自己以外的view时，隐藏到别的时间控件，所以选择时会首先传这个event
		if (view!=null)
			EventBus.getDefault().post(new HideDatePickerMsg());

		for(ExtraFieldItemView itemView:extraFieldItemViews){
			// The row that triggered the call is skipped, so a picker it is opening stays visible.
			if(itemView.dateViewShowing()&&!itemView.equals(view)){
				itemView.hideDateView();
			}
		}
	}
}

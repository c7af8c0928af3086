/*
 * Drop-down popup menu of customer-list actions: add a customer, recover VIP customers, sync
 * e-card customers, import from the phone book, delete, and manage groups. The constructor
 * inflates the menu, enables entries from the counts passed in, wires each entry and logs a
 * manager page view. Entries either start an activity for result on the host Activity (request
 * code 2 for a new customer, 3 for the others) or post message codes 1, 2 or 3 to the host's
 * Handler.
 */
package com.bravimex.hub.crm.phone.itera.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.permission.RxPermissionHelper;
import com.bravimex.common.lib.statistics.ZGTrackHelper;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.crm.iteration.business.MstbCrmPcBusiness;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsEditActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.EcardSelectSyncCustomerActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.PhonebookActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.RecoverVipCustomerActivity;
import com.bravimex.hub.crm.phone.itera.track.CRMZhuGeTrackEvent;

public class AddCustomerPopupView extends PopupWindow {

	private Activity activity;
	private View conentView;
	/**
	 * True when opened from the deleted-customer list. In that case delete is disabled and each
	 * add entry first posts what=1 to handler.
	 */
	private boolean fromDelCustomerList;
	private int count;
	private OnAddCustomerListener onAddCustomerListener;
	private Handler handler;
	/**
	 * Kept in a field so the dialog's own button listener can close it.
	 */
	private Dialog permissionDialog;
	private int customerCount = 0;
	private int delCustomerCount = 0;
	private TextView addVipTv;

	/**
	 * context must be the host Activity, since it receives the startActivityForResult calls.
	 * customerCount and delCustomerCount only set the initial enabled state of the delete and
	 * add-VIP entries.
	 */
	public AddCustomerPopupView(final Activity context, Handler mHandler , boolean isFromDelCustomerList , int customerCount , int delCustomerCount) {
		super();
		handler = mHandler;
		fromDelCustomerList = isFromDelCustomerList;
		this.customerCount = customerCount;
		this.delCustomerCount = delCustomerCount;

		count = MstbCrmPcBusiness.getByIsRead(context);
		activity = context;
		MstbCrmPcBusiness.queryForAll(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.add_customer_popupwindow_layout, null);
		conentView.setPadding(0, 0, 0, 0);
		context.getWindowManager().getDefaultDisplay().getHeight();

		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		
		// With focus, outside touch and the transparent background set below, a tap outside the
		// menu or the back key closes it.
		setOutsideTouchable(true);
		
		update();
		// ColorDrawable(0) is fully transparent. PopupWindow needs some background drawable for
		// outside-touch dismissal on older platform versions.
		setBackgroundDrawable(new ColorDrawable(0));

		TextView addCustomerTv = (TextView) conentView.findViewById(R.id.add_customer_tv);
		addVipTv = (TextView) conentView.findViewById(R.id.add_vip_customer_tv);
		TextView syncEcardCustomerTv = (TextView) conentView.findViewById(R.id.sync_ecard_customer_tv);
		TextView fromListTv = (TextView) conentView.findViewById(R.id.from_list_tv);
		TextView deleteTv = (TextView) conentView.findViewById(R.id.delete_tv);
		TextView addSortTv = (TextView) conentView.findViewById(R.id.add_sort_tv);

		// For example, customerCount 5 with fromDelCustomerList false enables delete, while
		// customerCount 0 disables it.
		if(customerCount > 0 && !fromDelCustomerList){
			deleteTv.setEnabled(true);
		}
		else{
			deleteTv.setEnabled(false);
		}

		updateAddVipTv(delCustomerCount);

		addCustomerTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(fromDelCustomerList){
					handler.sendEmptyMessage(1);
				}
				dismiss();
				Intent addCustomerIntent = new Intent(context, CustomerDetailsEditActivity.class);
				addCustomerIntent.putExtra("isNew", true);
				// Request code 2 is used only here; the other three launching entries share 3,
				// letting onActivityResult separate new-customer results from the rest.
				context.startActivityForResult(addCustomerIntent ,2);
			}
		});

		addVipTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fromDelCustomerList){
					handler.sendEmptyMessage(1);
				}
				dismiss();
				Intent addVipCustomerIntent = new Intent(context, RecoverVipCustomerActivity.class);
				context.startActivityForResult(addVipCustomerIntent ,3);

			}
		});

		syncEcardCustomerTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(fromDelCustomerList){
					handler.sendEmptyMessage(1);
				}
				dismiss();
				Intent intent = new Intent(context, EcardSelectSyncCustomerActivity.class);
				context.startActivityForResult(intent ,3);

			}
		});
		
		fromListTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(fromDelCustomerList){
					handler.sendEmptyMessage(1);
				}

				// The popup stays open during the permission request. Dismissal and the phone-book
				// launch happen only in onGranted, while what=1 has already been posted regardless
				// of the outcome.
				new RxPermissionHelper(activity).request(
						StringUtils.getStringRes(activity, R.string.permission_request_reminder_type_phone_record_title),
						StringUtils.getStringRes(activity, R.string.permission_request_reminder_type_phone_record_content),
						true,
						new RxPermissionHelper.PermissionGrantedListener() {

							@Override
							public void onGranted() {
								dismiss();
								Intent intent = new Intent(context, PhonebookActivity.class);
								context.startActivityForResult(intent ,3);
							}

							@Override
							public void shouldShowRequest() {
							}

							@Override
							public void onDeny() {
								DialogManager dialogManager = DialogManager.getInstance();
								// The dialog is stored before show, so the click listener, which
								// runs later, can dismiss it through the field.
								permissionDialog = dialogManager.showPermissionUnavailableDialog(context, "通讯录", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(permissionDialog != null){
											permissionDialog.dismiss();
										}
									}
								});
								permissionDialog.show();

							}

						},
						Manifest.permission.READ_CONTACTS
				);


			}
		});

		deleteTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// what=2 can only be posted while deleteTv is enabled, because a disabled view
				// does not deliver clicks.
				handler.sendEmptyMessage(2);
				dismiss();
			}
		});


		addSortTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Posts what=3 to the host, then logs the add-group page view with its page part
				// taken from getActionName.
				handler.sendEmptyMessage(3);
				ZGTrackHelper.getHelper().trackBrowserEvent(CRMZhuGeTrackEvent.CRM_BROWSER_ADD_GROUP_PAGE_EVENT,
						CRMZhuGeTrackEvent.MODULE_NAME, CRMZhuGeTrackEvent.getActionName(CRMZhuGeTrackEvent.CRM_BROWSER_ADD_GROUP_PAGE_EVENT));

				dismiss();
			}
		});

		ZGTrackHelper.getHelper().trackBrowserEvent(CRMZhuGeTrackEvent.CRM_BROWSER_MANAGER_PAGE_EVENT,
				CRMZhuGeTrackEvent.MODULE_NAME, CRMZhuGeTrackEvent.getActionName(CRMZhuGeTrackEvent.CRM_BROWSER_MANAGER_PAGE_EVENT));

	}

	/**
	 * The parameter shadows the count field. A value above 0 enables the add-VIP entry; 0 or less
	 * disables it.
	 */
	private void updateAddVipTv(int count) {


		if(count > 0){
			addVipTv.setEnabled(true);
		}
		else {
			addVipTv.setEnabled(false);
		}
	}

	/**
	 * Toggles the popup. A call while it is showing closes it; otherwise it opens below parent
	 * with an 18-pixel vertical offset.
	 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAsDropDown(parent , 0 , 18);
		} else {
			dismiss();
		}
	}

	public void setOnAddCustomerListener(OnAddCustomerListener onAddCustomerListener){
		this.onAddCustomerListener = onAddCustomerListener;
	}

	public interface OnAddCustomerListener{
		void onNewCustomer();
		void onAddCustomerByPhonebook();
	}

	/**
	 * Only refreshes the add-VIP entry; the delCustomerCount field keeps its constructor value.
	 */
	public void setDelCustomerCount(int delCustomerCount){
		updateAddVipTv(delCustomerCount);
	}

}

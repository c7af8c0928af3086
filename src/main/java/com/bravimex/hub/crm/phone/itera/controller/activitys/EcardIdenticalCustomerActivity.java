/*
 * Lets the user decide what to do with e-card customers that already exist in the CRM before a
 * sync. onCreate puts every passed customer into addList. getData then moves each one that matches
 * an existing CRM record out of addList and into ecardCustomerInfos, which backs the list. The
 * adapter reports choices through the handler: CHECK_ALL turns the button on or off, ADDED puts a
 * duplicate back into addList or takes it out, and COVER fills updateList. The add button opens a
 * loading dialog, and a timer calls syncCustomer three seconds later; the dialog's cancel button
 * stops it.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmEcardCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteOneCustomerMsg;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.LoadingDialog;
import com.bravimex.hub.crm.phone.itera.views.adapters.EcardIdenticalCustomerListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class EcardIdenticalCustomerActivity extends CrmBaseActivity {

	private Context mContent;
	private ListView identicalCustomerListView;
	private TextView addBtn;
	private LinearLayout addLl;
	private Timer mSyncTimer;

	private EcardIdenticalCustomerListAdapter identicalCustomerListAdapter;
	/**
	 * Only the passed customers that already exist in the CRM; the "position" values in handler
	 * messages index into this list.
	 */
	private List<MstbCrmEcardCustomerInfo> ecardCustomerInfos = new ArrayList<MstbCrmEcardCustomerInfo>();
	private List<MstbCrmEcardCustomerInfo> syncCustomerList;
	/**
	 * Customers to insert as new. It starts with all of them; findSyncCustomerList removes the
	 * duplicates, and ADDED messages put them back.
	 */
	private List<MstbCrmEcardCustomerInfo> addList = new ArrayList<MstbCrmEcardCustomerInfo>();
	/**
	 * Existing CRM records to overwrite with e-card values when the save runs.
	 */
	private List<MstbCrmCustomerInfo> updateList = new ArrayList<MstbCrmCustomerInfo>();

	private final int CHECK_ALL = 1;
	private final int ADDED = 3;
	private final int COVER = 4;
	public static final String EXTRAS_SYNC_CUSTOMER_LIST = "syncCustomerList";

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_ALL:
				// The adapter's CHECK flag decides whether the add button and its container are
				// enabled and which background they show.
				if (msg.getData().getBoolean("CHECK")) {
					addLl.setEnabled(true);
					addBtn.setEnabled(true);
					addLl.setBackgroundResource(R.color.crm_btn_text_bg_blue);
				} else {
					addLl.setEnabled(false);
					addBtn.setEnabled(false);
					addLl.setBackgroundResource(R.color.crm_add_sync_bg);
				}
				break;
			case ADDED:
				int position = msg.getData().getInt("position");
				// For example, with five duplicates and two selected, the counter shows 2 of 5;
				// the count comes from the adapter's selection, not from addList.
				if (msg.getData().getBoolean("isAdded")) {
					MstbCrmEcardCustomerInfo mstbCrmCustomerInfo = ecardCustomerInfos.get(position);
					addList.add(mstbCrmCustomerInfo);
				} else {
					MstbCrmEcardCustomerInfo mstbCrmCustomerInfo = ecardCustomerInfos.get(position);
					addList.remove(mstbCrmCustomerInfo);
				}
				addBtn.setText(getString(R.string.ecard_next_step_count, identicalCustomerListAdapter.getSelect()
						.size(), ecardCustomerInfos.size()));
				break;
			case COVER:
				int position2 = msg.getData().getInt("position");
				MstbCrmCustomerInfo mstbCrmCustomerInfo = (MstbCrmCustomerInfo) msg.getData().getSerializable(
						"CustomerInfo");
				if (mstbCrmCustomerInfo != null) {
					// Both branches copy the e-card name, initials, pinyin, dates, points and auth
					// flag into the existing record; the only difference is whether it joins or
					// leaves updateList.
					if (msg.getData().getBoolean("isCover")) {
						MstbCrmEcardCustomerInfo cardCustomerInfo = ecardCustomerInfos.get(position2);
						mstbCrmCustomerInfo.name = cardCustomerInfo.name;
						mstbCrmCustomerInfo.nameFirstLetter = cardCustomerInfo.nameFirstLetter;
						mstbCrmCustomerInfo.namePinyin = cardCustomerInfo.namePinyin;
						mstbCrmCustomerInfo.authExpireDate = cardCustomerInfo.authExpireDate;
						mstbCrmCustomerInfo.amplusPoint = cardCustomerInfo.amplusPoint;
						mstbCrmCustomerInfo.expireDate = cardCustomerInfo.expireDate;
						mstbCrmCustomerInfo.isAuthAmplus = cardCustomerInfo.isAuthAmplus;
						updateList.add(mstbCrmCustomerInfo);
					} else {
						MstbCrmEcardCustomerInfo cardCustomerInfo = ecardCustomerInfos.get(position2);
						mstbCrmCustomerInfo.name = cardCustomerInfo.name;
						mstbCrmCustomerInfo.nameFirstLetter = cardCustomerInfo.nameFirstLetter;
						mstbCrmCustomerInfo.namePinyin = cardCustomerInfo.namePinyin;
						mstbCrmCustomerInfo.authExpireDate = cardCustomerInfo.authExpireDate;
						mstbCrmCustomerInfo.amplusPoint = cardCustomerInfo.amplusPoint;
						mstbCrmCustomerInfo.expireDate = cardCustomerInfo.expireDate;
						mstbCrmCustomerInfo.isAuthAmplus = cardCustomerInfo.isAuthAmplus;
						updateList.remove(mstbCrmCustomerInfo);
					}
				}
				addBtn.setText(getString(R.string.ecard_next_step_count, identicalCustomerListAdapter.getSelect()
						.size(), ecardCustomerInfos.size()));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftIcon(R.drawable.back_2x);
		setLeftTv(getString(R.string.back));
		setTitleTv(getString(R.string.ecard_identical_customer));
		setContentLayout(R.layout.activity_ecard_identical_customer);
		mContent = this;
		syncCustomerList = (ArrayList<MstbCrmEcardCustomerInfo>) getIntent().getSerializableExtra(
				EXTRAS_SYNC_CUSTOMER_LIST);
		
		// addList is seeded with every passed customer before getData runs, because getData works
		// by removing the ones that already exist.
		if (syncCustomerList != null && !syncCustomerList.isEmpty()) {
			addList.addAll(syncCustomerList);
		}
		// getData must come first, because initView builds the adapter and counter from
		// ecardCustomerInfos.
		getData();
		initView();
	}

	private void getData() {
		// The map is keyed by ada; each key is matched back to the passed customer with that ada.
		Map<String, List<MstbCrmCustomerInfo>> existMap = new MstbCrmEcardCustomerInfoBusiness(EcardIdenticalCustomerActivity.this).findCrmExistList(syncCustomerList);
		for (Map.Entry<String, List<MstbCrmCustomerInfo>> entry : existMap.entrySet()) {
			MstbCrmEcardCustomerInfo mstbCrmEcardCustomerInfo = findSyncCustomerList(entry.getKey());
			if (mstbCrmEcardCustomerInfo != null) {
				ecardCustomerInfos.add(mstbCrmEcardCustomerInfo);
			}
		}
	}

	/**
	 * Linear search for the first customer whose ada equals the key, or null if none. As a side
	 * effect the match is taken out of addList, so it is no longer inserted unless later re-added.
	 */
	public MstbCrmEcardCustomerInfo findSyncCustomerList(String syncCustomerAda) {
		MstbCrmEcardCustomerInfo mstbCrmEcardCustomerInfo = null;
		for (MstbCrmEcardCustomerInfo customerInfo : syncCustomerList) {
			if (customerInfo.ada.equals(syncCustomerAda)) {
				if(addList.contains(customerInfo)){
					addList.remove(customerInfo);
				}
				mstbCrmEcardCustomerInfo = customerInfo;
				break;
			}
		}
		return mstbCrmEcardCustomerInfo;
	}

	private void initView() {
		titleBar_leftIcon.setOnClickListener(new MyOnClickListener());
		titleBar_leftTv.setOnClickListener(new MyOnClickListener());
		identicalCustomerListView = (ListView) findViewById(R.id.identical_customer_lv);
		identicalCustomerListAdapter = new EcardIdenticalCustomerListAdapter(EcardIdenticalCustomerActivity.this,
				handler, ecardCustomerInfos);
		identicalCustomerListView.setAdapter(identicalCustomerListAdapter);
		addBtn = (TextView) findViewById(R.id.add_tv);
		addLl = (LinearLayout) findViewById(R.id.add_ll);
		// Stays disabled until a CHECK_ALL message with CHECK true arrives from the adapter.
		addBtn.setEnabled(false);
		addLl.setEnabled(false);
		addLl.setOnClickListener(new MyOnClickListener());
		// The counter starts at 0 selected out of all duplicates shown.
		addBtn.setText(getString(R.string.ecard_next_step_count, 0, ecardCustomerInfos.size()));
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == titleBar_leftIcon.getId()) {
				ScreenUtils.hideSoftInput(EcardIdenticalCustomerActivity.this);
				finish();
			} else if (id == titleBar_leftTv.getId()) {
				ScreenUtils.hideSoftInput(EcardIdenticalCustomerActivity.this);
				finish();
			} else if (id == addLl.getId()) {
				ScreenUtils.hideSoftInput(EcardIdenticalCustomerActivity.this);
				showSyncCustomerDialog();
			}
		}

	}

	/**
	 * Called from the TimerTask, so it runs on the Timer's thread. It saves the inserts and
	 * updates, sets result 100, finishes, then posts the result DTO and DeleteOneCustomerMsg.
	 */
	private void syncCustomer() {
		BatchInsertRecordResultDto dto = MstbCrmCustomerInfoTransactionBusiness
				.saveOfNotMd5FromEcard(EcardIdenticalCustomerActivity.this, "" + ShellSDK.getInstance().getCurrentLoginUser().getAda(), addList, updateList);
		LoadingDialog.dismissLoadingDialog();
		setResult(100);
		finish();
		EventBus.getDefault().post(dto);
		EventBus.getDefault().post(new DeleteOneCustomerMsg());
	}

	private void showSyncCustomerDialog() {
		LoadingDialog.Builder builder = new LoadingDialog.Builder(mContent);
		builder.setTitle(getString(R.string.ecard_sync_customer_loading));
		builder.setAnimListId(R.drawable.crm_sync_loading_dialog_anim_list);
		builder.setBtnName(getString(R.string.cancel_sync));
		// Cancelling within the three-second delay stops the timer before syncCustomer runs.
		builder.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadingDialog.dismissLoadingDialog();
				if (mSyncTimer != null) {
					mSyncTimer.cancel();
				}
			}
		});

		Display display = this.getWindowManager().getDefaultDisplay();
		// The dialog size comes from the display height, e.g. a 1920 px display gives 768 and 825
		// px.
		builder.show((int) (display.getHeight() * 0.400),
				(int) (display.getHeight() * 0.430));
		TimerTask updateTimeTask = new TimerTask() {

			@Override
			public void run() {
				// The task cancels its own timer first, so the 3000 ms period never repeats and
				// the sync runs once.
				mSyncTimer.cancel();
				syncCustomer();
			}
		};
		// A new Timer is made each time the dialog opens, and mSyncTimer always holds the latest
		// one.
		mSyncTimer = new Timer();
		mSyncTimer.schedule(updateTimeTask, 3000, 3000);
	}
}

/*
 * Lets the user pick entries from a loaded customer list, narrow them with a search box, and pass
 * the picked ones to a batch save. getData fills the full list and its first-letter index once,
 * and initView hands the search-side copies to the two adapters, so a search only refills those
 * copies and resets the adapters' data. The customer adapter gets the Handler and reports
 * selection changes through it, which updates the select-all icon and the add controls. Adding
 * goes through a confirm dialog, the save call and a result dialog whose button posts an EventBus
 * message and finishes with RESULT_OK.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmPcBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPc;
import com.bravimex.hub.crm.iteration.entity.dto.ContactNamePhoneResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrUpdateCustomerMsg;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.adapters.IndexListAdapter;
import com.bravimex.hub.crm.phone.itera.views.adapters.PCustomerListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加VIP客户
 */
public class AddVipCustomerActivity extends CrmBaseActivity{
	private EditText searchEnterText;//搜索输入框
	private ListView vipCustomerListView;//客户信息列表
	private ListView  indexListView;//索引列表
	
	/**
	 * Full list, loaded once in getData and only read afterwards; an empty search puts it back
	 * into the adapter.
	 */
	private List<MstbCrmPc> mstbCrmPcs = new ArrayList<MstbCrmPc>();//所有装有客户信息的数组
	/**
	 * Rows currently shown: starts as a copy of the full list and is refilled with the matches on
	 * each non-empty search.
	 */
	private List<MstbCrmPc> searchCrmPcs = new ArrayList<MstbCrmPc>();//搜索装有客户信息的数组
	private PCustomerListAdapter pCustomerListAdapter;
	
	/**
	 * First-letter index of the full list; copied into searchIndexList when the search box is
	 * cleared.
	 */
	private List<FirstPinyinIndexDto> indexList = new ArrayList<FirstPinyinIndexDto>();
	/**
	 * Index of what is currently shown; index-list clicks look up rows here, so it must be rebuilt
	 * whenever the shown rows change.
	 */
	private List<FirstPinyinIndexDto> searchIndexList = new ArrayList<FirstPinyinIndexDto>();
	private IndexListAdapter indexListAdapter;
	private LinearLayout allSelectLl;
	private ImageView allSelectIv;
	private TextView allSelectTv;
	/**
	 * Mirrors the select-all icon; set by select-all clicks and Handler messages, and cleared on
	 * every search text change.
	 */
	private boolean isAllSelect = false;
	
	private LinearLayout addLl;
	private TextView addBtn;
	
	private TextView searchResultTitleTv;
	
	/**
	 * Message codes for the Handler: CHECK_ALL reads the boolean "CHECK", ADD reads the boolean
	 * "hasSelect".
	 */
	private final int CHECK_ALL = 1;
	private final int ADD = 2;
	
	/**
	 * Built with the no-argument constructor during activity construction, so it uses the main
	 * thread's looper and handleMessage may touch views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_ALL:
				boolean check = msg.getData().getBoolean("CHECK");
				if(check){
					allSelectIv.setImageResource(R.drawable.tick_on_2x);
					isAllSelect = true;
				}else{
					allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
					isAllSelect = false;
				}
				break;
			case ADD:
				boolean  hasSelect = msg.getData().getBoolean("hasSelect");
				// The add row and its button are switched together, so they are never in different
				// enabled states.
				if(hasSelect){
					addLl.setEnabled(true);
					addBtn.setEnabled(true);
				}else{
					addLl.setEnabled(false);
					addBtn.setEnabled(false);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftIcon(R.drawable.back_2x);
		setLeftTv(getString(R.string.back));
		setTitleTv(getString(R.string.p_customer));
		setContentLayout(R.layout.activity_add_vip_customer_layout);
		// Runs before initView because initView hands searchCrmPcs and searchIndexList to the
		// adapters, so they must already be filled.
		getData();
		initView();
	}

	private void getData() {
		mstbCrmPcs.addAll(MstbCrmPcBusiness.getListOfIsImportCustomerSortNotLetter2Last(this));
		searchCrmPcs.addAll(mstbCrmPcs);
		searchIndexList.addAll(MstbCrmPcBusiness.getListOfFirstPinyinIndexDto(searchCrmPcs));
		indexList.addAll(MstbCrmPcBusiness.getListOfFirstPinyinIndexDto(mstbCrmPcs));
	}

	private void initView() {
		allSelectLl = (LinearLayout) findViewById(R.id.select_ll);
		allSelectIv = (ImageView) findViewById(R.id.all_select_iv);
		allSelectTv = (TextView) findViewById(R.id.all_select_tv);
		addBtn = (TextView) findViewById(R.id.add_tv);
		
		searchEnterText = (EditText) findViewById(R.id.search_ev);
		searchResultTitleTv = (TextView) findViewById(R.id.search_result_tv);
		vipCustomerListView = (ListView) findViewById(R.id.phonebook_lv);
		indexListView = (ListView) findViewById(R.id.index_lv);
		titleBar_leftIcon.setOnClickListener(new MyOnClickListener());
		titleBar_leftTv.setOnClickListener(new MyOnClickListener());
		addLl = (LinearLayout)findViewById(R.id.add_ll);
		addLl.setVisibility(View.VISIBLE);
		
		indexListView.setOnItemClickListener(new MyOnItemClickListener());
		addLl.setOnClickListener(new MyOnClickListener());
		pCustomerListAdapter = new PCustomerListAdapter(this,handler , searchCrmPcs);
		indexListAdapter = new IndexListAdapter(this, searchIndexList);
		vipCustomerListView.setAdapter(pCustomerListAdapter);
		indexListView.setAdapter(indexListAdapter);
		vipCustomerListView.setOnItemClickListener(new MyOnItemClickListener());
		searchEnterText.addTextChangedListener(new MyTextWatcher());
		
		// Starts with select-all off and the blue unticked icon, whatever the adapter's initial
		// state.
		isAllSelect = false;
		allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
		allSelectLl.setOnClickListener(new MyOnClickListener());
	}
	
	
	private void showAddResultDialog(final ContactNamePhoneResultDto contactNamePhoneResultDto) {
		final CrmDialog crmDialog = new CrmDialog();
		crmDialog.setTitleTv(getString(R.string.add_vip_customer_finish));
		// Content text is set only when failNum is zero; with any failure the dialog shows only
		// its title and button.
		if(contactNamePhoneResultDto.failNum == 0){
			crmDialog.setContentTv(getString(R.string.add_vip_customer_result1, contactNamePhoneResultDto.successNum+""));
		}
		crmDialog.setMiddleBtnTv(getString(R.string.I_know));
		crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
			
			@Override
			public void onClickMiddleBtn() {
				// Sends the businessId of the result's mstbCrmCustomerInfo before returning
				// RESULT_OK and closing.
				EventBus.getDefault().post(new AddOrUpdateCustomerMsg(true, contactNamePhoneResultDto.mstbCrmCustomerInfo.getBusinessId()));
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		crmDialog.show(getFragmentManager(), "");
	}
	/**
	 * Item点击事件
	 *
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int view_id = parent.getId();
			if(view_id == R.id.index_lv){
				// firstIndex is the row in the customer list where that letter's group starts; if
				// the tapped letter's firstIndex is 5, the list jumps to row 5.
				vipCustomerListView.setSelection(searchIndexList.get(position).firstIndex);
			}else if(view_id == R.id.phonebook_lv){
				// Passes the tapped row's head icon view along with the position so the adapter
				// can update that row.
				pCustomerListAdapter.clickItem(position, view.findViewById(R.id.head_icon_iv));
			}
		}
	}
	
	/**
	 * View点击事件
	 *
	 */
	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == titleBar_leftIcon.getId()){
				ScreenUtils.hideSoftInput(AddVipCustomerActivity.this);
				finish();
			}else if(id == titleBar_leftTv.getId()){
				ScreenUtils.hideSoftInput(AddVipCustomerActivity.this);
				finish();
			}else if(id == allSelectLl.getId()){
				ScreenUtils.hideSoftInput(AddVipCustomerActivity.this);
				// Toggles select-all and sets the add controls directly here, without going
				// through the Handler.
				if(!isAllSelect){
					pCustomerListAdapter.setCheckAll(true);
					allSelectIv.setImageResource(R.drawable.tick_on_2x);
					isAllSelect = true;
					addBtn.setEnabled(true);
					addLl.setEnabled(true);
				}else{
					pCustomerListAdapter.setCheckAll(false);
					allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
					isAllSelect = false;
					addBtn.setEnabled(false);
					addLl.setEnabled(false);
				}
			}else if(id == addLl.getId()){
				ScreenUtils.hideSoftInput(AddVipCustomerActivity.this);
				showAddCustomerDialog();
			}
		}
	}
	
	
	private void showAddCustomerDialog() {
		final CrmDialog crmDialog = new CrmDialog();
		crmDialog.setContentTv(getString(R.string.sure_add_vip_customer));
		crmDialog.setLeftBtnTv(getString(R.string.cancel));
		crmDialog.setRightBtnTv(getString(R.string.confirm));
		// 显示
		crmDialog.show(getFragmentManager(), "");
		// 左边按钮点击事件
		crmDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {

			@Override
			public void onClickLeftBtn() {
				crmDialog.dismiss();
			}
		});
		// 右边按钮点击事件
		crmDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {

			@Override
			public void onClickRightBtn() {
				crmDialog.dismiss();
				addCustomer();
			}
		});
	
		
	}
	
	private void addCustomer() {
		// With nothing selected nothing is saved; the confirm dialog has already closed, so no
		// result dialog appears.
		List<MstbCrmPc> crmPcs = pCustomerListAdapter.getSelect();
		if(crmPcs.size()>0){
			ContactNamePhoneResultDto contactNamePhoneResultDto = MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5ByMstbCrmPcListToContactNamePhoneResultDto(AddVipCustomerActivity.this , crmPcs);
			showAddResultDialog(contactNamePhoneResultDto);
		}
	}

	/**
	 * 搜索框变化监听事件 
	 *
	 */
	class MyTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			isAllSelect = false;
			// Trimmed, so a query of only spaces counts as empty and restores the full list.
			if(s.toString().trim().equals("")){
				// The adapter gets mstbCrmPcs itself, and searchIndexList is refilled from
				// indexList so index clicks point at full-list rows.
				pCustomerListAdapter.setData(mstbCrmPcs);
				indexListAdapter.setData(indexList);
				searchIndexList.clear();
				searchIndexList.addAll(indexList);
				
				searchResultTitleTv.setVisibility(View.GONE);
				allSelectLl.setEnabled(true);
				allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
				allSelectTv.setTextColor(getResources().getColor(R.color.crm_btn_text_bg_blue));
				}else {
					searchResultTitleTv.setVisibility(View.VISIBLE);
					searchCrmPcs.clear();
				searchIndexList.clear();
				// Filters the full list with the trimmed text, so each search starts from all
				// rows, not from the previous matches.
				searchCrmPcs.addAll(MstbCrmPcBusiness.getListOfIsImportCustomerValue(mstbCrmPcs,  s.toString().trim()));
				// Rebuilt from the filtered rows so firstIndex values point into the filtered
				// list, not the full one.
				searchIndexList.addAll(MstbCrmPcBusiness.getListOfFirstPinyinIndexDto(searchCrmPcs));
				pCustomerListAdapter.setData(searchCrmPcs);
				indexListAdapter.setData(searchIndexList);
				
				if (searchCrmPcs.size() > 0) {
					searchResultTitleTv.setText(getString(R.string.search_result));
				} else {
					searchResultTitleTv.setText(getString(R.string.no_search_result));
				}
				// With no matches the select-all row is disabled and greyed, so it cannot be
				// tapped.
				if (searchCrmPcs.size() == 0) {
					allSelectLl.setEnabled(false);
					allSelectIv.setImageResource(R.drawable.tick_off_2x);
					allSelectTv.setTextColor(getResources().getColor(R.color.hint_gray));
				} else {
					allSelectLl.setEnabled(true);
					allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
					allSelectTv.setTextColor(getResources().getColor(R.color.crm_btn_text_bg_blue));
				}
				// Each non-empty search disables the add controls until a new selection is
				// reported through the Handler or select-all is used.
				addBtn.setEnabled(false);
				addLl.setEnabled(false);
			}
		}
		
	}
}

/*
 * Shows the customer list in a multi-select delete mode, with an index list of first pinyin
 * letters beside it. The two-argument constructor can supply both lists. When the fragment is
 * built with no arguments, as Android does when it recreates a fragment, the lists stay null and
 * onActivityCreated loads them itself. The adapter reports selection changes through the handler
 * as CHECK_ALL and DEL, which sync the select-all icon and enable or disable the delete controls.
 * Confirming deletion removes every checked customer, reloads both lists, and posts two EventBus
 * messages. Messages about single deletes or edits only set a flag that onResume acts on.
 */
package com.bravimex.hub.crm.phone.itera.controller.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrUpdateCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.BackCustomerListFromDelCustomersMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteOneCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.MassDelCustomerMsg;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.adapters.DelCustomerListAdapter;
import com.bravimex.hub.crm.phone.itera.views.adapters.IndexListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrmDelListFragment extends Fragment implements View.OnClickListener {
    /**
     * These what codes, matched in handler, are for the adapter to send: CHECK_ALL carries the
     * boolean "CHECK" and DEL carries "hasSelect".
     */
    private final int CHECK_ALL = 1;
    private final int DEL = 2;
    private LinearLayout deleteLl;//删除Layout
    private LinearLayout allSelectLl;//全选Layout
    private TextView delBtn;//删除按钮
    private ImageView allSelectIv;//全选图片
    private ListView customerListView;//客户列表
    private ListView indexListView;//索引列表
    private Context context;
    private DelCustomerListAdapter delCustomerListAdapter;//客户列表adapter
    private IndexListAdapter indexListAdapter;//索引列表adapter
    /**
     * Set by either subscriber and cleared in onResume before update runs.
     */
    private boolean update = false;
    /**
     * When passed to the constructor, this is the caller's own list. update clears and refills it
     * in place, so the caller's instance changes too.
     */
    private List<MstbCrmCustomerInfoDto> mstbCrmCustomerDtoList;
    private List<FirstPinyinIndexDto> indexList;
    /**
     * Kept in step with the select-all icon by onClick, the handler, the cancel button and update.
     */
    private boolean isAllSelect = false;//全选标志位
    private View view;

    /**
     * Only references are kept. Android does not keep these arguments when it recreates the
     * fragment, and that is the case the null check in onActivityCreated handles.
     */
    public CrmDelListFragment(Context context, List<MstbCrmCustomerInfoDto> mstbCrmCustomerDtoList, List<FirstPinyinIndexDto> indexList){
        this.context = context;
        this.mstbCrmCustomerDtoList = mstbCrmCustomerDtoList;
        this.indexList = indexList;
    }

    public CrmDelListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_del_customer_list_layout,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard avoids a second registration, which EventBus rejects with an exception, if
        // this method runs again on the same instance.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // A null list means the no-argument constructor was used, so the context and both lists
        // are set up here and loaded from the store.
        if(mstbCrmCustomerDtoList == null){
            context = getActivity();
            mstbCrmCustomerDtoList = new ArrayList<MstbCrmCustomerInfoDto>();
            indexList = new ArrayList<FirstPinyinIndexDto>();
            initData();
        }
        this.initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(update){
            update = false;
            update();
        }
    }

    /**
     * Both lists share one item listener, which tells them apart by the parent view id. The delete
     * controls start disabled until a selection enables them.
     */
    private void initView(){
        customerListView = (ListView) view.findViewById(R.id.customer_lv);
        indexListView = (ListView) view.findViewById(R.id.index_lv);
        delBtn = (TextView) view.findViewById(R.id.del_tv);
        allSelectIv = (ImageView) view.findViewById(R.id.all_select_iv);
        allSelectLl = (LinearLayout) view.findViewById(R.id.select_ll);
        deleteLl = (LinearLayout) view.findViewById(R.id.delete_ll);

        delCustomerListAdapter = new DelCustomerListAdapter(context, handler, mstbCrmCustomerDtoList);
        indexListAdapter = new IndexListAdapter(context, indexList);
        
        customerListView.setAdapter(delCustomerListAdapter);
        indexListView.setAdapter(indexListAdapter);
        customerListView.setOnItemClickListener(new MyOnItemClickListener());
        indexListView.setOnItemClickListener(new MyOnItemClickListener());
        deleteLl.setOnClickListener(this);
        deleteLl.setEnabled(false);
        delBtn.setEnabled(false);
        allSelectLl.setOnClickListener(this);
    }

    /**
     * The index list is derived from the customer list, so it must be built after the customers
     * are loaded. A null result leaves the index list empty.
     */
    private void initData(){
        mstbCrmCustomerDtoList.addAll(MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(context,
                ShellSDK.getInstance().getCurrentAda(), null));
        List<FirstPinyinIndexDto> list = MstbCrmCustomerInfoBusiness.getListOfFirstPinyinIndexDto(mstbCrmCustomerDtoList);
        if(list != null)
            indexList.addAll(list);
    }

    /**
     * This handler switches the select-all icon and isAllSelect according to "CHECK", and the
     * delete controls according to "hasSelect". Other codes fall through to the default
     * handleMessage.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CHECK_ALL:
                    if(msg.getData().getBoolean("CHECK")){
                        allSelectIv.setImageResource(R.drawable.tick_on_2x);
                        isAllSelect = true;
                    } else {
                        allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
                        isAllSelect = false;
                    }
                    break;
                case DEL:
                    if(msg.getData().getBoolean("hasSelect")){
                        deleteLl.setEnabled(true);
                        delBtn.setEnabled(true);
                    } else {
                        deleteLl.setEnabled(false);
                        delBtn.setEnabled(false);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == deleteLl.getId()){
            showDelMassCustomerDialog();
        } else if(id == allSelectLl.getId()){
            // The button toggles between states: selecting all checks every row through the
            // adapter and enables delete, and pressing it again unchecks every row and disables
            // delete.
            if(!isAllSelect){
                delCustomerListAdapter.setCheckAll(true);
                allSelectIv.setImageResource(R.drawable.tick_on_2x);
                deleteLl.setEnabled(true);
                delBtn.setEnabled(true);
                isAllSelect = true;
            } else {
                isAllSelect = false;
                delCustomerListAdapter.setCheckAll(false);
                allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
                deleteLl.setEnabled(false);
                delBtn.setEnabled(false);
            }
        }
    }

    /**
     * 删除批量客户dialog
     */
    private void showDelMassCustomerDialog() {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setCancelable(false);
        crmDialog.setLeftBtnTv(getString(R.string.cancel));
        crmDialog.setRightBtnTv(getString(R.string.confirm));
        crmDialog.setContentTv(getString(R.string.delete_mass_customer_hint));
        crmDialog.show(getFragmentManager(), "");
        crmDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
            @Override
            public void onClickLeftBtn() {
                crmDialog.dismiss();
                // Cancelling also clears every selection and resets the controls, not just the
                // dialog.
                delCustomerListAdapter.setCheckAll(false);
                allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
                isAllSelect = false;
                deleteLl.setEnabled(false);
                delBtn.setEnabled(false);
            }
        });
        crmDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {
            @Override
            public void onClickRightBtn() {
                crmDialog.dismiss();
                // Only the rows whose isChecked is set are gathered and passed in one call to
                // deleteOfStatus3ByDto.
                List<MstbCrmCustomerInfoDto> dtoList = new ArrayList<MstbCrmCustomerInfoDto>();
                for (MstbCrmCustomerInfoDto dto : mstbCrmCustomerDtoList) {
                    if(dto.isChecked){
                        dtoList.add(dto);
                    }
                }
                MstbCrmCustomerInfoTransactionBusiness.deleteOfStatus3ByDto(context,
                        ShellSDK.getInstance().getCurrentAda(), 
                        dtoList);
                // Reloading from the store drops the deleted customers and resets the selection
                // state. The two posts that follow tell other subscribers about the bulk delete
                // and the return to the customer list.
                update();
                EventBus.getDefault().post(new MassDelCustomerMsg());
                EventBus.getDefault().post(new BackCustomerListFromDelCustomersMsg());
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteOneCustomerCallBack(DeleteOneCustomerMsg msg){
        update = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addOrUpdateCustomerCallBack(AddOrUpdateCustomerMsg msg){
        update = true;
    }

    /**
     * 更新列表
     */
    public void update() {
        mstbCrmCustomerDtoList.clear();
        indexList.clear();
        mstbCrmCustomerDtoList.addAll(MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(context, 
                ShellSDK.getInstance().getCurrentAda(), null));
        indexList.addAll(MstbCrmCustomerInfoBusiness.getListOfFirstPinyinIndexDto(mstbCrmCustomerDtoList));
        delCustomerListAdapter.notifyDataSetChanged();
        indexListAdapter.setData(indexList);
        deleteLl.setEnabled(false);
        delBtn.setEnabled(false);
        allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
        isAllSelect = false;
        customerListView.setSelection(0);
    }
    
    /**
     * Redraws both lists from their current contents without reloading from the store, for callers
     * that have already changed the shared lists.
     */
    public void setData(){
        delCustomerListAdapter.notifyDataSetChanged();
        indexListAdapter.setData(indexList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int i = parent.getId();
            if (i == R.id.index_lv) {
                // firstIndex is the customer-list row where that letter's group starts. For
                // example, an index entry with firstIndex 15 scrolls the customer list to row 15.
                customerListView.setSelection(indexList.get(position).firstIndex);
            } else if (i == R.id.customer_lv) {
                // The row's head icon view is passed along with the position so the adapter's
                // clickItem can work on that view directly.
                delCustomerListAdapter.clickItem(position, view.findViewById(R.id.head_icon_iv));
            }
        }

    }
}

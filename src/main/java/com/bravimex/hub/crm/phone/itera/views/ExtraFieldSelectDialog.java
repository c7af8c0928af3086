/*
 * Lets the user pick extra customer fields from groups read from the cached configuration and adds
 * the new picks to the list the caller passed in. bindData must run before the dialog is shown: it
 * keeps the context and that list and builds the group names and per-group children that
 * onViewCreated hands to the expandable-list adapter along with the already selected fields. On
 * confirm the adapter's selection is merged into the caller's list and the confirm listener is
 * told, except when the selection holds both of two fixed field names, which brings up a notice
 * dialog instead.
 */
package com.bravimex.hub.crm.phone.itera.views;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bravimex.common.lib.statistics.ZGTrackHelper;
import com.bravimex.hub.crm.iteration.business.InitConfigBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.entity.DynamicFieldChild;
import com.bravimex.hub.crm.iteration.entity.DynamicFieldConfig;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.http.response.InitConfigResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.track.CRMZhuGeTrackEvent;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.adapters.CrmExpandFieldListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtraFieldSelectDialog extends DialogFragment implements View.OnClickListener {

    private ExpandableListView listView;
    private TextView leftTv, rightTv;
    private CrmExpandFieldListAdapter extandFieldListAdapter;
    private List<String> parentDatas;
    private Context context;
    /**
     * Child field lists keyed by group name, filled together with parentDatas.
     */
    private Map<String, List<DynamicFieldChild>> childsData;
    /**
     * mstbCrmCustomerFields is the list given to bindData; confirm appends to it in place.
     */
    private List<MstbCrmCustomerField> mstbCrmCustomerFields, allField;
    private List<String> selectStr = new ArrayList<>(); //选择的字段
    private List<String> allStr = new ArrayList<>();//所有字段
    private BtnClickListener btnClickListener;

    /**
     * Must be called before show(), since onViewCreated builds the adapter from the data filled
     * here.
     */
    public void bindData(Context context, List<MstbCrmCustomerField> mstbCrmCustomerFields) {
        this.mstbCrmCustomerFields = mstbCrmCustomerFields;
        this.context = context;
        initAdapterData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getDialog().getWindow().getDecorView().setBackground(null);
        }
        return inflater.inflate(R.layout.extra_field_select_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getDialog().getWindow();
        int screenWidth = ScreenUtils.getScreenWidth(ShellSDK.getInstance().getCurrentContext());
        int screenHeight = ScreenUtils.getScreenHeight(ShellSDK.getInstance().getCurrentContext());
        int windowWidth = 11 * screenWidth / 12;
        int windowHeight = 4 * screenHeight / 5;
        // For a 1080x1920 screen the window is 11*1080/12 = 990 wide and 4*1920/5 = 1536 tall.
        window.setLayout(windowWidth, windowHeight);


        listView = (ExpandableListView) view.findViewById(R.id.other_info_lv);
        leftTv = (TextView) view.findViewById(R.id.left_tv);
        rightTv = (TextView) view.findViewById(R.id.right_tv);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        extandFieldListAdapter = new CrmExpandFieldListAdapter(context, parentDatas, childsData, listView);
        extandFieldListAdapter.setSelectedField(mstbCrmCustomerFields);
        listView.setAdapter(extandFieldListAdapter);
        // Returning true consumes group taps, so tapping a header neither expands nor collapses
        // it.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Back press and outside taps do not close it; only the two buttons do.
        setCancelable(false);

        // Records a page-view event with fixed event and page names through the statistics helper
        // each time the view is created.
        ZGTrackHelper.getHelper().trackBrowserEvent("\u6dfb\u52a0\u5176\u4ed6\u4fe1\u606f_\u987e\u5ba2\u7ba1\u7406",
                "\u987e\u5ba2\u7ba1\u7406",
                CRMZhuGeTrackEvent.getActionName("\u6dfb\u52a0\u5176\u4ed6\u4fe1\u606f_\u987e\u5ba2\u7ba1\u7406"));
    }

    private void initData() {
        allField = InitConfigBusiness.getAllOfMstbCrmCustomerField(context);

        for (MstbCrmCustomerField customerField : mstbCrmCustomerFields) {
            selectStr.add(customerField.getFieldName());
        }
        for (MstbCrmCustomerField customerField : allField) {
            allStr.add(customerField.getFieldName());
        }
    }

    /**
     * Each DynamicFieldConfig becomes one group: its name goes to parentDatas and its child list
     * into childsData. An empty stored string leaves both empty; a repeated group name appears
     * twice in parentDatas while the map keeps only its last child list.
     */
    private void initAdapterData() {

        parentDatas = new ArrayList<>();
        childsData = new HashMap<>();
        allField = InitConfigBusiness.getAllOfMstbCrmCustomerField(context);

        String responseStr = SharePrefHelper.getConfigInfo(context);
        if (!TextUtils.isEmpty(responseStr)) {
            // Assumes the stored text parses to a response with a non-null customerField list.
            InitConfigResponse response = (InitConfigResponse) NYGsonParser.json2Object(responseStr, new TypeToken<InitConfigResponse>() {
            }.getType());
            for (DynamicFieldConfig config : response.customerField) {
                parentDatas.add(config.groupName);
                List<DynamicFieldChild> child = config.group;
                childsData.put(config.groupName, child);
            }
        }

    }



    @Override
    public void onClick(View v) {
        // The left view closes without touching the caller's list.
        if (v.getId() == leftTv.getId()) {
            dismiss();
        } else if (v.getId() == rightTv.getId()) {
            List<MstbCrmCustomerField> list = extandFieldListAdapter.getSelectedField();
            // A null or empty selection closes without notifying the listener.
            if (list == null || list.size() == 0) {
                dismiss();
                return;
            }
            // When both fixed names are picked this dialog stays open behind the notice, so the
            // selection can be changed.
            if (isInclude2Calendar(list)) {
                showSelectDialog();
            } else {
                dismiss();
                // Fields already in the caller's list, compared by equals, are skipped, so
                // repeated confirms add no duplicates; setBtnClickListener must have been called
                // before this point.
                for (MstbCrmCustomerField field : list) {
                    if (!mstbCrmCustomerFields.contains(field)) {
                        mstbCrmCustomerFields.add(field);
                    }
                }
                btnClickListener.onClickConfirmBtn();
            }

        }
    }

    /**
     * Uses CrmDialog's single-button mode; the listener is attached after show() because CrmDialog
     * reads it at click time, and the click only closes the notice.
     */
    private void showSelectDialog() {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setContentTv(getString(R.string.include_two_calendar_hint));
        crmDialog.setMiddleBtnTv(getString(R.string.confirm));
        crmDialog.setCancelable(false);
        crmDialog.show(getFragmentManager(), "");

        crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
            @Override
            public void onClickMiddleBtn() {
                crmDialog.dismiss();
            }
        });
    }

    /**
     * True only when the list holds one field matching each of the two fixed names exactly; either
     * name alone gives false.
     */
    private boolean isInclude2Calendar(List<MstbCrmCustomerField> list) {
        boolean flagLunar = false;
        boolean flagSun = false;
        for (MstbCrmCustomerField field : list) {
            if (field.fieldName.equals("\u519c\u5386\u751f\u65e5")) {
                flagLunar = true;
            } else if (field.fieldName.equals("\u516c\u5386\u751f\u65e5")) {
                flagSun = true;
            }
        }
        if (flagLunar && flagSun) {
            return true;
        } else {
            return false;
        }
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public interface BtnClickListener {
        void onClickConfirmBtn();
    }

}

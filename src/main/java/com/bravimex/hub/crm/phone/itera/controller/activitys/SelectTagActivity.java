/*
 * Lets the user choose customer tags and optionally create one new tag on save. initData splits
 * the "selectedTags" extra in two: tags named SPECIAL_TAG[1] are held aside in mNotSelectTags and
 * the rest go to filterSelectedTags. It also loads the stored tags for the current getCurrentAda
 * value, leaving out SPECIAL_TAG[1]. The adapter gets the tag list, filterSelectedTags and
 * mDelTags. Going back posts DeleteTagMsg with mDelTags. Saving re-adds the held-aside tags, then
 * either shows a duplicate dialog or posts SelectTagMsg and finishes, and in both cases also posts
 * DeleteTagMsg.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.common.lib.statistics.ZGTrackHelper;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteTagMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectTagMsg;
import com.bravimex.hub.crm.phone.itera.track.CRMZhuGeTrackEvent;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.adapters.SelectTagListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectTagActivity extends CrmBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText inputTagNameEt;
    private ListView tagLv;
    private List<MstbCrmCustomerTag> tags = new ArrayList<>();
    private List<MstbCrmCustomerTag> cacheTags = new ArrayList<>();
    private List<MstbCrmCustomerTag> selectedTags = new ArrayList<>();
    private List<MstbCrmCustomerTag> filterSelectedTags = new ArrayList<>();
    /**
     * This list holds the incoming selected tags named SPECIAL_TAG[1], which the list never shows;
     * they are added back on save so the posted selection keeps them.
     */
    private List<MstbCrmCustomerTag> mNotSelectTags = new ArrayList<>();
    /**
     * This list is given to the adapter and posted in DeleteTagMsg whenever the screen is left
     * through back or save.
     */
    private List<MstbCrmCustomerTag> mDelTags = new ArrayList<>();
    private SelectTagListAdapter selectTagListAdapter;
    /**
     * Every message is ignored, so unlike the group screen, save is never disabled here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setRightTv(getString(R.string.save));
        setTitleTv(getString(R.string.add_tag));
        setContentLayout(R.layout.activity_select_tag);

        initData();
        initView();
    }

    private void initData(){
        // The "selectedTags" extra must be present, because addAll throws NullPointerException on
        // a null collection.
        selectedTags.addAll((List<MstbCrmCustomerTag>) getIntent().getSerializableExtra("selectedTags"));
        if(selectedTags != null && selectedTags.size() > 0){
            for(MstbCrmCustomerTag tag : selectedTags){
                if(tag.getName().equals(Constants.SPECIAL_TAG[1])){
                    mNotSelectTags.add(tag);
                }else{
                    filterSelectedTags.add(tag);
                }
            }
        }
        List<MstbCrmCustomerTag> tagList = MstbCrmCustomerTagBusiness.getList(SelectTagActivity.this, ShellSDK.getInstance().getCurrentAda());
        if(tagList != null && tagList.size() > 0){
            for(MstbCrmCustomerTag tag : tagList){
                // SPECIAL_TAG[1] is kept out of the list, so it can't be toggled there.
                if(!tag.getName().equals(Constants.SPECIAL_TAG[1])){
                    tags.add(tag);
                }
            }
        }
        // 缓存一份数据
        cacheTags.addAll(tags);

    }

    private void initView(){
        inputTagNameEt = (EditText) findViewById(R.id.add_name_et);
        tagLv = (ListView) findViewById(R.id.tag_lv);

        selectTagListAdapter = new SelectTagListAdapter(this, handler, tags, filterSelectedTags, mDelTags);
        tagLv.setAdapter(selectTagListAdapter);
        tagLv.setOnItemClickListener(this);

        titleBar_leftIcon.setOnClickListener(this);
        titleBar_leftTv.setOnClickListener(this);
        titleBar_rightTv.setOnClickListener(this);

        ZGTrackHelper.getHelper().trackBrowserEvent("添加标签_顾客管理", "顾客管理", CRMZhuGeTrackEvent.getActionName("添加标签_顾客管理"));
    }

    @Override
    public void onClick(View v) {
        ScreenUtils.hideSoftInput(this);
        if(v.getId() == titleBar_leftTv.getId() || v.getId() == titleBar_leftIcon.getId()){
            finish();
            // finish does not end this method, so DeleteTagMsg is still posted after it.
            EventBus.getDefault().post(new DeleteTagMsg(mDelTags));
        } else if(v.getId() == titleBar_rightTv.getId()){
            selectTagListAdapter.getSelectTag();
            if(mNotSelectTags.size()>0){
                // The held-aside special tags are added into the selection that is about to be
                // posted.
                filterSelectedTags.addAll(mNotSelectTags);
            }
            // Every space character is removed: " VIP  a " becomes "VIPa".
            String tagName = inputTagNameEt.getText().toString().replaceAll(" ", "");

            if(!TextUtils.isEmpty(tagName)){
                // A name is a duplicate if it equals SPECIAL_TAG[1] or exactly matches the name of
                // any listed tag.
                boolean isExit = Constants.SPECIAL_TAG[1].equals(tagName);
                for(MstbCrmCustomerTag tag : tags){
                    if(tag.getName().equals(tagName) || Constants.SPECIAL_TAG[1].equals(tagName)){
                        isExit = true;
                        break;
                    }
                }
                if(isExit){
                    showRepeatDialog();
                } else {
                    MstbCrmCustomerTag addTag = new MstbCrmCustomerTag();
                    // The business id is the getCurrentAda value followed by the current time in
                    // milliseconds. Unlike new groups, no index is set.
                    addTag.setBusinessId(ShellSDK.getInstance().getCurrentAda() + System.currentTimeMillis());
                    addTag.setOwnerada(ShellSDK.getInstance().getCurrentAda());
                    addTag.setIsSystem(0);
                    addTag.setName(tagName);
                    MstbCrmCustomerTagBusiness.saveOfNotMd5(this, addTag);
                    // The new tag goes after the selected ones, so the posted list includes it.
                    filterSelectedTags.add(addTag);
                    EventBus.getDefault().post(new SelectTagMsg(filterSelectedTags));
                    finish();
                }
            } else {
                EventBus.getDefault().post(new SelectTagMsg(filterSelectedTags)); //不添加新增
                finish();
            }
            // This runs after both branches, including the duplicate-dialog path, so DeleteTagMsg
            // is posted even when the screen stays open.
            EventBus.getDefault().post(new DeleteTagMsg(mDelTags));
        }
    }

    /**
     * 标签重复弹框
     */
    private void showRepeatDialog(){
        final CrmDialog dialog = new CrmDialog();
        dialog.setCancelable(false);
        dialog.setMiddleBtnTv(getString(R.string.confirm));
        dialog.setContentTv(getString(R.string.repeat_tag_hint));
        dialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
            @Override
            public void onClickMiddleBtn() {
                // Only the input is cleared; the selection and the held-aside tags stay as they
                // are. The dialog is not cancelable, so this button is the only way out.
                inputTagNameEt.setText("");
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggling the row's selection is left to the adapter.
        selectTagListAdapter.clickSelect(position);
    }
}

/*
 * Shows customer tags as rows with a tick image and, for tags whose isSystem is 0, a delete icon.
 * Ticks live in a boolean array aligned with the tag list and are seeded by comparing names with
 * the preselected list. Tapping a tick toggles it. Tapping delete opens a confirm dialog; on
 * confirm it deletes the tag through the transaction business layer, records it in the caller's
 * deleted list, removes the row and rebuilds the ticks. After a toggle or a successful delete, the
 * handler receives a message with what 1 and an "enable" flag saying whether any row is ticked.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerTagTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.Iterator;
import java.util.List;

/**
 * 选择标签列表adapter
 */

public class SelectTagListAdapter extends BaseAdapter {
    private Context mContext;
    private Handler mHandler;
    private List<MstbCrmCustomerTag> mTags;
    /**
     * Caller-owned list that collects every tag this adapter deleted successfully.
     */
    private List<MstbCrmCustomerTag> mDelTags;
    /**
     * Caller-owned list that getSelectTag clears and refills in place, so the caller sees the
     * current selection through it.
     */
    private List<MstbCrmCustomerTag> mSelectTags;
    private boolean[] selects;

    public SelectTagListAdapter(Context mContext, Handler mHandler, List<MstbCrmCustomerTag> mTags,List<MstbCrmCustomerTag> mSelectTags,List<MstbCrmCustomerTag> mDelTags) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mDelTags = mDelTags;
        this.mTags = mTags;
        mTags.size();
        this.mSelectTags = mSelectTags;
        selects = new boolean[mTags.size()];
        // With no preselected tags the array keeps its default of all false, so the name scan is
        // skipped.
        if(mSelectTags.size() > 0){
            initSelectStatus();
        }
    }

    @Override
    public int getCount() {
        return mTags.size();
    }

    @Override
    public Object getItem(int position) {
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = View.inflate(mContext, R.layout.select_tag_list_item_layout, null);
            holder = new ViewHolder();
            holder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
            holder.tagName = (TextView) convertView.findViewById(R.id.name_tv);
            holder.deleteIv = (ImageView) convertView.findViewById(R.id.delete_tag_iv);
            convertView.setTag(holder);
        }else{
           holder = (ViewHolder) convertView.getTag();
        }
        holder.tagName.setText(mTags.get(position).getName());
        if(selects[position]){
            holder.selectIv.setImageResource(R.drawable.tick_on_2x);
        }else{
            holder.selectIv.setImageResource(R.drawable.tick_off_2x);
        }
        // isSystem 1 marks a tag that cannot be deleted, so its delete icon is hidden; 0 shows it.
        if(mTags.get(position).getIsSystem() == 1){//不可删除
            holder.deleteIv.setVisibility(View.GONE);
        }else if(mTags.get(position).getIsSystem() == 0){//可删除
            holder.deleteIv.setVisibility(View.VISIBLE);
        }
        // The second argument picks the action in onClick: 0 toggles the tick and 1 asks to
        // delete. Listeners are rebuilt on each call so that recycled views act on their current
        // position.
        holder.selectIv.setOnClickListener(new MyOnClickListener(position,0));
        holder.deleteIv.setOnClickListener(new MyOnClickListener(position,1));
        return convertView;
    }

    // 设置已选中标签
    private void initSelectStatus(){
        for(int i = 0;i < mTags.size();i ++){
            String name = mTags.get(i).getName();
            // A row is ticked when any preselected tag has the same name; for tags A, B, C and a
            // preselected C, the result is false, false, true.
            selects[i] = hasSelect(name);
        }
    }

    private boolean hasSelect(String name){
        boolean tag = false;
        // A null or empty selection list means no name can match.
        if(mSelectTags == null || mSelectTags.size() == 0){
            return tag;
        }
        Iterator<MstbCrmCustomerTag> it = mSelectTags.iterator();
        while (it.hasNext()){
            MstbCrmCustomerTag selectTag = it.next();
            if(name.equals(selectTag.getName())){
                tag = true;
                break;
            }
        }
        return tag;
    }

    class MyOnClickListener implements View.OnClickListener{
        private int position;
        private int clickView;

        public MyOnClickListener(int position,int clickView){
            this.position = position;
            this.clickView = clickView;
        }
        @Override
        public void onClick(View v) {
            // The cast requires mContext to be an Activity; the soft keyboard is hidden before
            // either action.
            ScreenUtils.hideSoftInput((Activity) mContext);
            if(clickView == 0){
                clickSelect(position);
            }else if(clickView == 1){
                showDeleteTagDialog(position);
            }
        }
    }

    /**
     * 选择标签
     * @param position
     */
    public void clickSelect(int position){
        // Follows the same notify path as the end of deleteTag: enable is true while at least one
        // row stays ticked, and the redraw comes after the message.
        selects[position] = !selects[position];
        boolean tag = false;
        for(int i = 0;i < selects.length;i ++){
            if(selects[i]){
                tag = true;
                break;
            }
        }
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable",tag);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        notifyDataSetChanged();
    }

    public List<MstbCrmCustomerTag> getSelectTag(){
        // Clears first so the list holds exactly the ticked tags, in tag order, instead of adding
        // to the earlier selection.
        mSelectTags.clear();
        for(int i = 0;i < selects.length;i ++){
            if(selects[i]){
                mSelectTags.add(mTags.get(i));
            }
        }
        return mSelectTags;
    }

    // 显示确认删除标签Dialog
    private void showDeleteTagDialog(final int position){
        final CrmDialog deleteTagDialog = new CrmDialog();
        // Not cancelable, so only the two buttons close the dialog.
        deleteTagDialog.setCancelable(false);
        deleteTagDialog.setLeftBtnTv(mContext.getString(R.string.cancel));
        deleteTagDialog.setRightBtnTv(mContext.getString(R.string.confirm));
        deleteTagDialog.setContentTv(mContext.getString(R.string.delete_tag_hint));
        deleteTagDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
            @Override
            public void onClickLeftBtn() {
                deleteTagDialog.dismiss();
            }
        });
        deleteTagDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {
            @Override
            public void onClickRightBtn() {
                deleteTagDialog.dismiss();
                // Dismissed before deleting, so the dialog is gone whether or not the delete
                // succeeds.
                deleteTag(position);
            }
        });
        deleteTagDialog.show(((Activity) mContext).getFragmentManager(), "");
    }

    // 删除标签
    private void deleteTag(int position){
        // On failure a toast is shown and nothing changes: the tag stays in the list and mDelTags
        // is untouched.
        boolean tag = MstbCrmCustomerTagTransactionBusiness.deleteOfStatus3(mContext, ShellSDK.getInstance().getCurrentAda(), mTags.get(position));
        if(tag){
            mDelTags.add(mTags.get(position));
        }else {
            Toast.makeText(mContext,"删除标签失败",Toast.LENGTH_LONG).show();
            return;
        }
        // Rows after the removed one shift down by one index, so ticks are rebuilt by name
        // matching against mSelectTags (first brought up to the current ticks) rather than copied
        // from the old array.
        getSelectTag();
        // Worked case: with tags A, B, C ticked false, true, true and A deleted, getSelectTag
        // leaves B and C selected and removing A finds nothing. The tag list becomes B, C and the
        // rebuilt ticks are true, true. Had B been deleted instead, it would leave the selection
        // here as well, giving tags A, C with ticks false, true.
        mSelectTags.remove(mTags.get(position));
        mTags.remove(position);
        selects = new boolean[mTags.size()];
        if(mSelectTags.size() > 0){
            for(int i = 0;i < mTags.size();i ++){
                for(MstbCrmCustomerTag selectTag : mSelectTags){
                    if(selectTag.getName().equals(mTags.get(i).getName())){
                        selects[i] = true;
                    }
                }
            }
        }
        // Recomputed against the shortened array, so deleting the last ticked tag sends enable
        // false.
        boolean enable = false;
        for(int i = 0;i < selects.length;i ++){
            if(selects[i]){
                enable = true;
                break;
            }
        }
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable",enable);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        notifyDataSetChanged();
    }

    /**
     * Returns true when no row is ticked, including when the list is empty, so it always returns
     * the opposite of hasSelect().
     */
    public boolean isAllNoSelect(){
        boolean tag = true;
        for(int i = 0;i < selects.length;i ++){
            if(selects[i]){
                tag = false;
                break;
            }
        }
        return tag;
    }
    public boolean hasSelect(){
        boolean tag = false;
        for(int i = 0;i < selects.length;i ++){
            if(selects[i]){
                tag = true;
                break;
            }
        }
        return tag;
    }

    class ViewHolder{
        ImageView selectIv;
        TextView tagName;
        ImageView deleteIv;
    }
}

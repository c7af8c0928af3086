/*
 * Binds a list of message entities to ListView rows, each showing the message summary and a cancel
 * icon. Data enters through setData, which copies it into the adapter's own list. Tapping cancel
 * removes the row and cancels the message by id. Tapping the row hands the message's url to the
 * message service's handler. setData never notifies, so AssistantMsgHelper calls
 * notifyDataSetChanged afterwards.
 */
package com.bravimex.hub.phone.assistant;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.shellapp.db.SmartAssistantMsgUtil;
import com.bravimex.message.center.entity.MSOperationEntity;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.service.MessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 助手填充适配器
 */

public class AssistantMsgAdapter extends BaseAdapter {
    private Context context;
    /**
     * This list is owned here and never reassigned, so the null checks in getCount and getItem
     * never trigger; setData refills it in place.
     */
    private List<MessageEntity> assistMsgList = new ArrayList<>();

    public AssistantMsgAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return assistMsgList == null ? 0 : assistMsgList.size();
    }

    @Override
    public Object getItem(int i) {
        return assistMsgList == null ? null : assistMsgList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each row gets
        // its own listeners bound to this position. AssistantMsgHelper also calls this method to
        // measure rows.
        View contentView = LayoutInflater.from(context).inflate(R.layout.sa_smart_assistant_msg_item, null);
        final TextView contentTv = contentView.findViewById(R.id.sa_smart_assist_msg_item_content_tv);

        ImageView cancelIv = contentView.findViewById(R.id.sa_smart_assist_msg_item_cancel_iv);
        final MessageEntity messageEntity = assistMsgList.get(position);
        if (messageEntity != null) {
            contentTv.setText("" + StringUtils.toSemiangle(messageEntity.msgSummary));
        }

        // Removes by the position captured when the row was bound; notifyDataSetChanged then
        // rebinds the rows, so later items shift down. Example: with three rows, cancelling row 0
        // leaves two rows whose listeners now capture 0 and 1.
        cancelIv.setOnClickListener(v -> {
            assistMsgList.remove(position);
            SmartAssistantMsgUtil.cancel(messageEntity.msgId);
            notifyDataSetChanged();
        });
        contentView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(messageEntity.url)) {
                return;
            }
            // Rows with an empty url do nothing on tap. Otherwise this builds an operation of type
            // 1 with the navigation bar hidden and passes it to the handler listener held by
            // MessageService, which decides how to open it.
            MSOperationEntity operationEntity = new MSOperationEntity();
            operationEntity.type = 1;
            operationEntity.url = messageEntity.url;
            operationEntity.hiddenNavigationBar = 1;
            MessageService.getInstance().getHandlerListener().onMessageDetailClick(context, operationEntity);
        });
        return contentView;
    }

    /**
     * Replaces the contents instead of keeping the caller's list, so later changes to the argument
     * are not seen. No notification is sent here.
     */
    public void setData(List<MessageEntity> msgList) {
        this.assistMsgList.clear();
        assistMsgList.addAll(msgList);
    }
}

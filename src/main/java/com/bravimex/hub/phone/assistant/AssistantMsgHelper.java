/*
 * Wires an AssistantMsgAdapter to a ListView and refreshes it from a message list, hiding the list
 * when there is nothing to show. On new data it fills the adapter, then fixes the ListView's
 * height to the summed height of all rows, then notifies the adapter. The sizing step relies on
 * the adapter already holding the new data.
 */
package com.bravimex.hub.phone.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravimex.message.center.entity.MessageEntity;

import java.util.List;

/**
 * <p>
 * 助手填充适配器Helper
 */

public class AssistantMsgHelper {
    private Context context;
    private ListView listView;
    private AssistantMsgAdapter assistantMsgAdapter;

    public AssistantMsgHelper(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        assistantMsgAdapter = new AssistantMsgAdapter(context);
        listView.setAdapter(assistantMsgAdapter);
    }

    public void notifyDataChange(List<MessageEntity> messageEntityList) {
        // Null or empty input only hides the view; the adapter keeps whatever data it had before.
        if (messageEntityList == null || messageEntityList.size() == 0) {
            listView.setVisibility(View.GONE);

        } else {
            listView.setVisibility(View.VISIBLE);
            assistantMsgAdapter.setData(messageEntityList);
            // Must follow setData so that the row count and the measured rows reflect the new
            // list.
            setListViewHeight(listView);
            assistantMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the list's height to fit every row plus the dividers between them. Example: three rows
     * measuring 120 px each with a 2 px divider give 360 + 2 × 2 = 364.
     */
    public void setListViewHeight(ListView lv) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // listAdapter.getCount()返回数据项的数目
        int adapterCount = listAdapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            // Each row is built and measured with unspecified specs (0, 0), so its natural height
            // is used regardless of the list's width.
            View listItem = listAdapter.getView(i, null, lv);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // There is one divider between each pair of rows, hence the count minus one.
        // notifyDataChange only calls this with a non-empty list.
        params.height = totalHeight + lv.getDividerHeight() * (listAdapter.getCount() - 1);
        lv.setLayoutParams(params);
    }
}

/*
 * Drives an ExpandableListView of a customer's purchase orders. Each group is one order record,
 * and its children are that order's products, looked up in a map keyed by order number. setData
 * must be called first; it resets ticks, expansion and the imported-record count, and getGroupView
 * then rebinds every row from that shared state. Ticks are tracked per position in checkStatus and
 * selectCaches, with imported records excluded and counted separately, and each change is reported
 * to the onSelectChangedListener. Opening a group fetches the order's details through
 * PCOrderImortBussiness, stores them in the map and redraws, while closing a group collapses it at
 * once.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.crm.iteration.business.order.PCOrderImortBussiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbOrderRecord;
import com.bravimex.hub.crm.iteration.entity.MstbProduct;
import com.bravimex.hub.crm.iteration.entity.dto.OrderDetailsDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.utils.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: (bindPurchaseHistory时 展示可扩展订单列表适配器)
 */
public class CrmExtandOrderListAdapter extends BaseExpandableListAdapter {
    /**
     * Maps a group position to whether its details are shown. initExtendStatus fills it and
     * OnExtendClickListener flips entries. initGroupView and the listener unbox entries directly,
     * so every position in recordList needs an entry before the list draws.
     */
    private Map<Integer, Boolean> expandStatus = new HashMap<Integer, Boolean>();
    private Context context;
    private MstbCrmCustomerInfo crmCustomerInfo;
    private List<MstbOrderRecord> recordList;
    private Map<String, List<MstbProduct>> childGroupData;
    private ExpandableListView listView;
    /**
     * Holds the ticked, not-yet-imported records keyed by group position. Its size is the count
     * reported to the listener, and getSelect builds its result from the values.
     */
    private Map<Integer, MstbOrderRecord> selectCaches = new HashMap<Integer, MstbOrderRecord>();
    /**
     * Per-position tick flag read by initGroupView and OnSelectListener. Imported records are
     * stored as false whenever selectAll fills it.
     */
    private Map<Integer, Boolean> checkStatus = new HashMap<Integer, Boolean>();
    /**
     * When true, initGroupView draws every non-imported row as ticked without consulting
     * checkStatus.
     */
    private boolean isSelectAll = false;
    /**
     * Count of already-imported records, set by setData and selectAll. It is added to the ticked count
     * because imported rows can never be ticked. Example: 5 records with 2 imported gives 2 here
     * and 3 in selectCaches, and 3 + 2 == 5 means all are selected.
     */
    private int selectedSum = 0;
    /**
     * Called after each tick change, after selectAll and after unSelectAll, with no null check, so
     * it must be non-null.
     */
    private onSelectChangedListener listener;

    /**
     * doSelectNum counts only ticked records; imported ones are never included.
     */
    public interface onSelectChangedListener {
        public void onSelect(int doSelectNum, boolean isSelectAll);
    }

    /**
     * Only stores collaborators, so the list has zero groups until setData is called. listView is
     * kept so the adapter can expand and collapse groups itself.
     */
    public CrmExtandOrderListAdapter(Context context, ExpandableListView listView, MstbCrmCustomerInfo crmCustomerInfo,
            onSelectChangedListener listener) {
        super();
        this.context = context;
        this.listView = listView;
        this.crmCustomerInfo = crmCustomerInfo;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        // A null recordList gives zero groups, so the adapter can be attached before setData.
        return recordList == null ? 0 : recordList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (recordList == null || recordList.size() <= 0) {
            return 0;
        }
        // Children are found through the record's orderNum. A missing or empty entry gives zero
        // children, so the group opens onto nothing.
        String orderNum = recordList.get(groupPosition).orderNum;
        if (childGroupData == null || childGroupData.size() <= 0) {
            return 0;

        }
        List<MstbProduct> orderDetailList = childGroupData.get(orderNum);
        if (orderDetailList == null || orderDetailList.size() <= 0) {
            return 0;

        }
        return orderDetailList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (recordList == null || recordList.size() <= 0) {
            return null;

        }
        return recordList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (recordList == null || recordList.size() <= 0) {
            return null;

        }
        String orderNum = recordList.get(groupPosition).orderNum;
        if (childGroupData == null || childGroupData.size() <= 0) {
            return null;

        }
        // Returns the product list stored for the group's order, whatever childPosition is.
        return childGroupData.get(orderNum);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds returns false: a record's id changes when
        // the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupItemHolder holder = null;
        if (convertView == null) {
            holder = new GroupItemHolder();
            convertView = View.inflate(context, R.layout.crm_import_purchase_record_item, null);
            holder.containerLl = (LinearLayout) convertView.findViewById(R.id.crm_import_order_detail_container);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.crm_import_purchase_item_select);
            holder.purchaseDate = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_order_date);
            holder.purchaseChannel = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_order_channel);
            holder.purchaseOrderNum = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_order_num);
            holder.showOrderDetails = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_details);
            holder.purchasePrice = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_order_price);
            holder.importStatusTv = (TextView) convertView.findViewById(R.id.crm_already_import_tv);
            holder.showExtendStatus = (ImageView) convertView.findViewById(R.id.crm_import_show_extends_status);
            convertView.setTag(holder);
        } else {
            holder = (GroupItemHolder) convertView.getTag();
        }
        // Every group but the first gets 60 pixels of top padding to separate orders. The else
        // branch resets padding because convertView may be a recycled row that had padding.
        if (groupPosition != 0) {
            convertView.setPadding(0, 60, 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        initGroupView(holder, groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.crm_import_order_purchase_item, null);
            holder.itemName = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_name);
            holder.itemNum = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_number);
            holder.itemPrice = (TextView) convertView.findViewById(R.id.crm_import_purchase_item_total_price);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // This is only reached for children counted by getChildrenCount, so the list for this
        // order exists and childPosition is in range.
        String orderNum = recordList.get(groupPosition).orderNum;
        MstbProduct product = childGroupData.get(orderNum).get(childPosition);
        if (product != null) {
            holder.itemName.setText(product.itemName);
            holder.itemNum.setText("数量: " + product.orderQuantity);
            // The amount goes through Double.valueOf before DataUtil.formatMoney formats it.
            holder.itemPrice.setText("￥: " + DataUtil.formatMoney(Double.valueOf(product.amount)));
        }
        return convertView;
    }

    /**
     * Rebinds a row entirely from state on each call, because recycled rows keep old colours,
     * icons and listeners. The listeners are rebuilt with position i so that clicks act on the
     * row's current record.
     */
    private void initGroupView(GroupItemHolder holder, int i) {
        if (recordList == null || recordList.size() <= 0) {
            return;
        }
        MstbOrderRecord record = recordList.get(i);
        if (record == null) {
            return;

        }
        holder.purchasePrice.setText(StringUtils.ToDBC("购货金额：￥" + DataUtil.formatMoney(record.orderOriginalPrice)));
        holder.purchaseOrderNum.setText(StringUtils.ToDBC("订单编号：" + record.orderNumFull));
        holder.purchaseDate.setText(StringUtils.ToDBC(record.date + ""));
        holder.purchaseChannel.setText(StringUtils.ToDBC("购货渠道：" + record.channel));
        holder.selectIcon.setOnClickListener(new CrmExtandOrderListAdapter.OnSelectListener(i, holder.selectIcon));
        boolean isExist = record.isExist;
        holder.showExtendStatus.setOnClickListener(new CrmExtandOrderListAdapter.OnExtendClickListener(i, holder,
                isExist));
        holder.showOrderDetails.setOnClickListener(new CrmExtandOrderListAdapter.OnExtendClickListener(i, holder,
                isExist));
        // Imported records are greyed out, show the imported label and the already-imported icon,
        // and can't be ticked. Other records take their tick icon from isSelectAll or checkStatus.
        if (isExist) {
            holder.purchaseChannel.setTextColor(context.getResources().getColor(R.color.font_grey));
            holder.purchaseOrderNum.setTextColor(context.getResources().getColor(R.color.font_grey));
            holder.purchaseDate.setTextColor(context.getResources().getColor(R.color.font_grey));
            holder.purchasePrice.setTextColor(context.getResources().getColor(R.color.font_grey));
            holder.showOrderDetails.setTextColor(context.getResources().getColor(R.color.font_grey));
            holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.l_grey));
            holder.importStatusTv.setVisibility(View.VISIBLE);
            holder.selectIcon.setImageResource(R.drawable.crm_import_order_aready);
            holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_grey);
        } else {
            holder.purchaseChannel.setTextColor(context.getResources().getColor(R.color.black));
            holder.purchaseOrderNum.setTextColor(context.getResources().getColor(R.color.black));
            holder.purchaseDate.setTextColor(context.getResources().getColor(R.color.black));
            holder.purchasePrice.setTextColor(context.getResources().getColor(R.color.black));
            holder.showOrderDetails.setTextColor(context.getResources().getColor(R.color.l_blue));
            holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.white));
            if (isSelectAll) {
                holder.selectIcon.setImageResource(R.drawable.crm_import_order_select);
            } else {
                // Unboxes checkStatus directly, so an entry for i must exist. setData, selectAll
                // and unSelectAll each fill one for every position.
                if (checkStatus.get(i)) {
                    holder.selectIcon.setImageResource(R.drawable.crm_import_order_select);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.crm_import_order_not_select);
                }
            }
            holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_blue);
            holder.importStatusTv.setVisibility(View.GONE);
        }
        // Expansion is reapplied on each bind: an expanded group with loaded details is expanded
        // in the list view, otherwise it is collapsed. For example, after setData only position 0
        // is true, so the first order opens if childGroupData already holds its products.
        boolean showExtendFlag = expandStatus.get(i);
        List<MstbProduct> details = childGroupData.get(record.orderNum); // 订单详情

        if (showExtendFlag) {
            // 展开
            if (isExist) {
                holder.showExtendStatus.setImageResource(R.drawable.crm_allow_up_grey);
            } else {
                holder.showExtendStatus.setImageResource(R.drawable.crm_allow_up_blue);
            }
            if (details != null && details.size() > 0) {
                listView.expandGroup(i);
            }
            // The green background on expanded rows overrides the grey or white set above, so the
            // background is set again in both branches.
            holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.l_green));
            holder.showOrderDetails.setText("关闭详情");
        } else {
            // 收缩
            listView.collapseGroup(i);
            if (isExist) {
                holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_grey);
            } else {
                holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_blue);
            }
            holder.showOrderDetails.setText("详情");
            holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows don't take selection; only the icons and text in group rows handle clicks.
        return false;
    }

    /**
     * childGroupData is keyed by order number and recordList must not be null, since both init
     * calls iterate it. Ticks, expansion, selectCaches and isSelectAll are reset here, and
     * selectedSum is recounted from the new list.
     */
    public void setData(List<MstbOrderRecord> recordList, Map<String, List<MstbProduct>> childGroupData) {
        this.childGroupData = childGroupData;
        this.recordList = recordList;
        initCheckStatus(false);
        selectCaches.clear();
        isSelectAll = false;
        selectedSum = 0;
        for (MstbOrderRecord record : recordList) {
            if (record != null && record.isExist) {
                selectedSum++;
            }
        }
        initExtendStatus();
        notifyDataSetChanged();
    }

    class GroupItemHolder {
        public TextView purchaseDate; // 订单日期
        public TextView purchaseChannel; // 购货渠道
        public TextView purchaseOrderNum; // 订单编号
        public ImageView selectIcon; // 选择按钮
        public ImageView showExtendStatus; // 展开|收缩状态其提示
        public LinearLayout containerLl; // 容器布局
        public TextView showOrderDetails; // 展开订单详情提示
        public TextView purchasePrice; // 购货金额
        public TextView importStatusTv; // 已导入
    }

    class ChildViewHolder {
        public TextView itemName;
        public TextView itemNum;
        public TextView itemPrice;
    }

    /**
     * Toggles the tick of one non-imported record, keeping checkStatus and selectCaches in step.
     * It swaps the icon in place, without notifyDataSetChanged.
     */
    class OnSelectListener implements View.OnClickListener {
        private int position;

        private ImageView selectView;

        public OnSelectListener(int position, ImageView selectView) {
            super();
            this.position = position;
            this.selectView = selectView;
        }

        @Override
        public void onClick(View v) {
            // 单选监听
            MstbOrderRecord orderRecord = recordList.get(position);
            // Imported records show a toast and return before the listener is called, so the
            // counts stay unchanged.
            if (orderRecord.isExist) {
                // 不可选
                DialogManager.showCenterToast(context, context.getString(R.string.pc_import_failed_by_is_exist), 3000);
                return;
            } else {
                if (checkStatus.get(position)) {
                    checkStatus.put(position, false);
                    if (selectCaches.containsKey(position)) {
                        selectCaches.remove(position);
                    }
                    selectView.setImageResource(R.drawable.crm_import_order_not_select);
                } else {
                    checkStatus.put(position, true);
                    selectCaches.put(position, orderRecord);
                    selectView.setImageResource(R.drawable.crm_import_order_select);
                }
                // All are selected when ticked plus imported-count equals the total. selectedSum
                // holds the imported-count of the current list.
                if (selectCaches.size() + selectedSum == recordList.size()) {
                    isSelectAll = true;
                } else {
                    isSelectAll = false;
                }
                // Example: 5 records with 2 imported give selectedSum 2. Ticking the third free
                // record gives 3 + 2 == 5, so onSelect(3, true) is called.
                listener.onSelect(selectCaches.size(), isSelectAll);
            }
        }
    }

    /**
     * Attached to both the arrow icon and the details text. Collapsing happens at once, but
     * expanding first fetches the order details, and the row changes only in the success callback.
     */
    class OnExtendClickListener implements View.OnClickListener {
        int groupPosition;
        GroupItemHolder holder;
        boolean isExist = false;

        public OnExtendClickListener(int groupPosition, GroupItemHolder holder, boolean isExist) {
            this.groupPosition = groupPosition;
            this.holder = holder;
            this.isExist = isExist;
        }

        @Override
        public void onClick(View v) {
            // 展开收缩 订单详情
            MstbOrderRecord orderRecord = recordList.get(groupPosition);
            // Unboxes the expandStatus entry, which initExtendStatus must have created for this
            // position.
            boolean showFlag = expandStatus.get(groupPosition);
            // An expanded group is collapsed immediately; a collapsed group calls requestDetails,
            // which fetches the details every time, even if childGroupData already holds them.
            if (showFlag) {
                // 展开状态 需要收缩
                listView.collapseGroup(groupPosition);
                expandStatus.put(groupPosition, false);
                if (isExist) {
                    holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_grey);
                } else {
                    holder.showExtendStatus.setImageResource(R.drawable.crm_allow_down_blue);
                }
                holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.showOrderDetails.setText("详情");
            } else {
                // 收缩状态 需要展开
                // 1 获取订单详情
                requestDetails(orderRecord);
            }
        }

        /**
         * @param orderRecord
         * @Title: requestDetails
         * @Description: (请求订单详情)
         */
        private void requestDetails(MstbOrderRecord orderRecord) {
            if (orderRecord == null) {
                return;
            }
            // The result comes back through handler below, which acts on this listener's
            // groupPosition and holder.
            PCOrderImortBussiness.getOrderListDetails(context, crmCustomerInfo.ada, orderRecord, handler);
        }

        /**
         * One handler per listener. Each of its callbacks dismisses the loading dialog before
         * doing anything else.
         */
        PCOrderImortBussiness.onResponseHandler handler = new PCOrderImortBussiness.onResponseHandler() {

            @Override
            public void onOrderListSuccess(List<MstbOrderRecord> orderList) {
                DialogManager.dismissLoadingDialog();
            }

            @Override
            public void onOrderDetailSuccess(List<OrderDetailsDto> orderDetailsDto) {
                DialogManager.dismissLoadingDialog();
                if (orderDetailsDto == null || orderDetailsDto.size() <= 0) {
                    DialogManager.showCenterToast(context, "获取订单详情失败！", 3000);
                    return;
                }
                // Only the first DTO is used, and its orderLine becomes the group's children.
                List<MstbProduct> orderDetails = orderDetailsDto.get(0).orderLine;
                // The products are stored under the DTO's orderNumber, while getChildrenCount
                // looks them up by the record's orderNum, so children only appear when the two
                // values match. A null or empty orderLine is treated as failure and leaves the
                // group collapsed.
                if (orderDetails == null || orderDetails.size() == 0) {
                    DialogManager.showCenterToast(context, "获取订单详情失败！", 3000);
                    return;
                } else {
                    // 更新数据
                    childGroupData.put(orderDetailsDto.get(0).orderNumber, orderDetails);
                    // 展开
                    listView.expandGroup(groupPosition);
                    if (isExist) {
                        holder.showExtendStatus.setImageResource(R.drawable.crm_allow_up_grey);
                    } else {
                        holder.showExtendStatus.setImageResource(R.drawable.crm_allow_up_blue);
                    }
                    holder.containerLl.setBackgroundColor(context.getResources().getColor(R.color.l_green));
                    holder.showOrderDetails.setText("关闭详情");
                    // expandStatus turns true only after data arrives, so a failed request leaves
                    // the group collapsed and the next click tries again.
                    expandStatus.put(groupPosition, true);
                    // Redraws so that initGroupView sees the new expandStatus and child data,
                    // expands the group again and rebinds its row.
                    refleshDetails();
                }
            }

            @Override
            public void onFailed(String message) {
                DialogManager.dismissLoadingDialog();
                // A null or empty message falls back to the fixed failure text.
                String msg = (TextUtils.isEmpty(message) ? "获取订单详情失败！" : message);
                DialogManager.showCenterToast(context, msg, 3000);
            }

        };
    }

    /**
     * Ticks every non-imported record and recounts selectedSum from scratch. isSelectAll becomes
     * true even when every record is imported and nothing is ticked; onSelect then receives 0.
     */
    public void selectAll() {
        selectCaches.clear();
        checkStatus.clear();
        selectedSum = 0;
        for (int i = 0; i < recordList.size(); i++) {
            MstbOrderRecord orderRecord = recordList.get(i);
            // Reads isExist with no null check, unlike setData, so every record must be non-null
            // here.
            if (!orderRecord.isExist) {
                checkStatus.put(i, true);
                selectCaches.put(i, orderRecord);
            } else {
                checkStatus.put(i, false); // 不可选
                selectedSum++;
            }
        }
        isSelectAll = true;
        listener.onSelect(selectCaches.size(), isSelectAll);
        notifyDataSetChanged();
    }

    /**
     * Clears every tick. selectedSum keeps its count of imported records.
     */
    public void unSelectAll() {
        selectCaches.clear();
        checkStatus.clear();
        // checkStatus is cleared and then refilled with false for each position, so the unboxing
        // in initGroupView and OnSelectListener still finds entries.
        initCheckStatus(false);
        isSelectAll = false;
        // selectCaches is now empty, so the listener always receives 0 and false here.
        listener.onSelect(selectCaches.size(), isSelectAll);
        notifyDataSetChanged();
    }

    /**
     * Copies the selectCaches values into a new list, so changing the list doesn't change the
     * selection. The order follows HashMap iteration, which need not match the list order.
     */
    public List<MstbOrderRecord> getSelect() {
        List<MstbOrderRecord> list = new ArrayList<MstbOrderRecord>();
        for (Map.Entry<Integer, MstbOrderRecord> entry : selectCaches.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Only triggers a redraw; initGroupView then reapplies expansion from expandStatus.
     */
    private void refleshDetails() {
        notifyDataSetChanged();
    }

    /**
     * Writes flag b for each index from 0 to size - 1 of recordList, overwriting existing keys.
     */
    private void initCheckStatus(boolean b) {
        for (int i = 0; i < recordList.size(); i++) {
            checkStatus.put(i, b);
        }
    }

    /**
     * Marks only position 0 as expanded, so the first order opens by default once its products are
     * in childGroupData, and every other order starts collapsed.
     */
    private void initExtendStatus() {
        for (int i = 0; i < recordList.size(); i++) {
            if (i == 0)
                expandStatus.put(i, true);
            else
                expandStatus.put(i, false);
        }

    }
}

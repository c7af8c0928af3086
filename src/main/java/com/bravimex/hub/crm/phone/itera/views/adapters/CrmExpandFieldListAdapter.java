/*
 * Shows groups of customer fields in an ExpandableListView and lets the user choose which ones to
 * use. Per-child state is kept in maps keyed by field id: selectedCache drives the toggle icon,
 * and enableCache covers the two birthday children named 农历生日 and 公历生日, which exclude each other.
 * expandStatus is keyed by group index and keeps at most one group marked open. Fields passed to
 * setSelectedField are drawn grey with a disabled button. Taps on the other children go through
 * OnItemSelectListener to doAddOrRemove, which updates the caches and the currentSelectField list
 * returned by getSelectedField. Unselected fields with ids 30 to 32 first open a rename dialog.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.InitConfigBusiness;
import com.bravimex.hub.crm.iteration.entity.DynamicFieldChild;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CrmExpandFieldListAdapter extends BaseExpandableListAdapter {

    private List<String> parents;
    private Map<String, List<DynamicFieldChild>> childList;
    private Context context;
    /**
     * Stays null until setSelectedField is called; isSelected treats null or empty as nothing
     * selected, but getKey and isHasSameFieldName read its size directly and so need it set.
     */
    private List<MstbCrmCustomerField> selectedField = null;
    /**
     * Loaded once in the constructor; add and remove translate a child's fieldId into these
     * entities.
     */
    private List<MstbCrmCustomerField> allField;
    /**
     * Holds only fields toggled on in this adapter; it starts empty and is not seeded from
     * selectedField.
     */
    private List<MstbCrmCustomerField> currentSelectField;
    private Map<Integer, Boolean> selectedCache;
    private Map<Integer, Boolean> enableCache;
    private Map<Integer, Boolean> expandStatus;
    private ExpandableListView expandableListView;
    /**
     * Hold the fieldIds of the children named 农历生日 and 公历生日 as found by initSelect, and stay 0 if
     * no such child exists.
     */
    private int LurorFieldId;
    private int sorlarFieldId;

    public CrmExpandFieldListAdapter(Context context, List<String> parents, Map<String, List<DynamicFieldChild>> childList, ExpandableListView expandableListView) {
        super();
        this.childList = childList;
        this.parents = parents;
        this.context = context;
        this.expandableListView = expandableListView;
        currentSelectField = new ArrayList<MstbCrmCustomerField>();
        allField = InitConfigBusiness.getAllOfMstbCrmCustomerField(context);
        // With selectedField still null here, every child starts unselected in selectedCache.
        initSelect();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each entry of parents must be a key of childList; a missing key makes the inner get
        // fail.
        return childList == null ? null : childList.get(parents.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList == null ? 0 : childList.get(parents.get(groupPosition)).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.extra_field_select_list_item_layout, null);
            holder = new ChildHolder();
            holder.selectBtn = (ImageView) convertView.findViewById(R.id.select_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.birthdayHintTv = (TextView) convertView.findViewById(R.id.birthday_hint_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        DynamicFieldChild child = childList.get(parents.get(groupPosition)).get(childPosition);
        if (child != null) {
            // The hint line's visibility is set in every branch because rows are recycled between
            // birthday and ordinary children.
            if(child.name.equals("农历生日")){
                holder.birthdayHintTv.setVisibility(View.VISIBLE);
                holder.nameTv.setText(child.name);
                holder.birthdayHintTv.setText(context.getString(R.string.field_birthday_lunar_hint));
            }else if(child.name.equals("公历生日")){
                holder.birthdayHintTv.setVisibility(View.VISIBLE);
                holder.nameTv.setText(child.name);
                holder.birthdayHintTv.setText(context.getString(R.string.field_birthday_hint));
            }else{
                holder.nameTv.setText(child.name);
                holder.birthdayHintTv.setVisibility(View.GONE);
            }

            boolean selected = isSelected(child);
            int fieldId = child.fieldId;
            if (selected) {
                holder.selectBtn.setImageResource(R.drawable.crm_sort_field_selected_before_icon);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.gray));
                holder.selectBtn.setEnabled(false);
                // For ids 30 to 32 the row shows the fieldName stored in selectedField through
                // getKey, not child.name.
                if(isSelfDefine(fieldId)){
                    String name = getKey(fieldId);
                    holder.nameTv.setText(name);
                }
            } else {
                boolean isSelectBBd = isSelectedBirthday();
                // Unboxing needs every child's fieldId in selectedCache, which initSelect
                // guarantees; enableCache only holds the two birthday ids, so it is read only for
                // them.
                boolean isSelectedBefore = selectedCache.get(child.fieldId);
                // Once either birthday is chosen, only the birthday row whose enableCache entry is
                // true stays enabled. For example, choosing 公历生日 sets its entry true and the 农历生日
                // entry false, so the 农历生日 row turns grey and disabled. Clearing it sets both
                // entries false, so both rows fall through to the enabled branch.
                if(isSelectBBd){

                    if(fieldId == sorlarFieldId || fieldId == LurorFieldId){
                        boolean isEnable = enableCache.get(fieldId);
                        holder.selectBtn.setEnabled(isEnable);
                        if(isEnable){
                            holder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
                        }else{
                            holder.nameTv.setTextColor(context.getResources().getColor(R.color.gray));
                        }
                    }else{
                        holder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
                        holder.selectBtn.setEnabled(true);
                    }
                }else{
                    holder.selectBtn.setEnabled(true);
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
                }


                if (isSelectedBefore) {
                    holder.selectBtn.setImageResource(R.drawable.crm_import_order_select);
                } else {
                    holder.selectBtn.setImageResource(R.drawable.crm_import_order_not_select);
                }
            }
            holder.selectBtn.setOnClickListener(new OnItemSelectListener(groupPosition, childPosition));
            // A disabled button performs no clicks, so the name text gets a listener only when the
            // button is enabled; new listeners replace the ones left on a recycled row.
            holder.nameTv.setOnClickListener(holder.selectBtn.isEnabled() ? new OnItemSelectListener(groupPosition, childPosition) : null);
        }
        return convertView;
    }

    /**
     * Rebuilds all three maps from parents, childList and selectedField, so rerunning it collapses
     * every group and resets the session toggles; currentSelectField is left as is.
     */
    private void initSelect() {
        selectedCache = new HashMap<Integer, Boolean>();
        enableCache = new HashMap<Integer, Boolean>();
        expandStatus = new HashMap<Integer, Boolean>();
        int groupNum = parents.size();
        for (int i = 0; i < groupNum; i++) {
            String groupName = parents.get(i);
            expandStatus.put(i, false);
            List<DynamicFieldChild> items = childList.get(groupName);
            for (DynamicFieldChild child : items) {
                boolean isSelected = isSelected(child);
                selectedCache.put(child.fieldId, isSelected);
                String childName = child.name;
                if(childName.equals("农历生日")){
                    LurorFieldId = child.fieldId;
                    enableCache.put(LurorFieldId,isSelected);
                }else if(childName.equals("公历生日")){
                    sorlarFieldId = child.fieldId;
                    enableCache.put(sorlarFieldId,isSelected);
                }
            }
        }
    }

    /**
     * True when either birthday entry in enableCache is true.
     */
    private boolean isSelectedBirthday(){
        for (Map.Entry<Integer,Boolean> entry : enableCache.entrySet()) {
            boolean value = entry.getValue();
            if(value){
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan matching by field id; a match anywhere in the list counts.
     */
    private boolean isSelected(DynamicFieldChild child) {
        boolean selected = false;
        if (selectedField == null || selectedField.size() == 0) {
            return false;
        }
        for (MstbCrmCustomerField crmField : selectedField) {
            if (crmField.getFieldId() == child.fieldId) {
                selected = true;
            }
        }
        return selected;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents == null ? null : parents.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return parents == null ? 0 : parents.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentsHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.crm_expand_field_group_layout, null);
            holder = new ParentsHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.crm_expand_field_group_name);
            holder.indicatorIv = (ImageView) convertView.findViewById(R.id.crm_expand_field_group_indicator);
            convertView.setTag(holder);
        } else {
            holder = (ParentsHolder) convertView.getTag();
        }
        if (parents != null) {
            String groupName = parents.get(groupPosition);
            if (!TextUtils.isEmpty(groupName)) {
                holder.nameTv.setText(groupName);
            }
            // Each bind applies expandStatus to the list, so the list's open groups follow the
            // map.
            boolean expand = expandStatus.get(groupPosition);
            if (expand) {
                holder.indicatorIv.setImageResource(R.drawable.crm_sort_field_group_indicator_expand_icon);
                expandableListView.expandGroup(groupPosition);
            } else {
                holder.indicatorIv.setImageResource(R.drawable.crm_sort_field_group_indicator_nomal);
                expandableListView.collapseGroup(groupPosition);
            }
            // The listener captures the expansion state at bind time and toggles from that state.
            holder.indicatorIv.setOnClickListener(new ExpandGroupListener(groupPosition, isExpanded, holder.indicatorIv));
        }
        return convertView;
    }

    class ExpandGroupListener implements View.OnClickListener {
        private int index;
        private boolean isExpand;
        private ImageView indicator;

        public ExpandGroupListener(int index, boolean isExpand, ImageView indicator) {
            this.index = index;
            this.isExpand = isExpand;
            this.indicator = indicator;
        }

        /**
         * If the group was collapsed it becomes the only open group; otherwise all groups close.
         * Then every group is applied. Example: with groups 0 to 2 and group 1 open, tapping group
         * 2 gives {0:false, 1:false, 2:true}, so 1 collapses and 2 expands.
         */
        @Override
        public void onClick(View v) {
            boolean isExpanded;
            if (!isExpand) {
                initGroupExpandStatus(index, true);
            } else {
                initGroupExpandStatus(index, false);
            }
            int groupNum = expandStatus.size();// 有几个分组
            for (int i = 0; i < groupNum; i++) {
                isExpanded = expandStatus.get(i);
                if (isExpanded) {
                    expandableListView.expandGroup(i);
                } else {
                    expandableListView.collapseGroup(i);
                }
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps child rows from being selectable; selection happens only through
        // the click listeners on the button and name views.
        return false;
    }

    static class ParentsHolder {
        TextView nameTv;
        ImageView indicatorIv;
    }

    static class ChildHolder {
        ImageView selectBtn;
        TextView nameTv;
        TextView birthdayHintTv;
    }

    public void setSelectedField(List<MstbCrmCustomerField> selectedField) {
        this.selectedField = selectedField;
        // Replaces the caches so already chosen fields render greyed and the birthday rule
        // accounts for them.
        initSelect();
    }

    class OnItemSelectListener implements View.OnClickListener {

        private int groupPosition;
        private int childPosition;
        private DynamicFieldChild child;

        public OnItemSelectListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            // The child is fixed at construction, while the rename dialog fetches it again by
            // position.
            this.child = childList.get(parents.get(groupPosition)).get(childPosition);
        }

        @Override
        public void onClick(View v) {
            int fieldId = child.fieldId;
            boolean isSelectedBefore = selectedCache.get(fieldId);
            // Ordinary fields toggle at once, as does a self-defined field that is being
            // deselected; selecting a self-defined field waits for the dialog.
            if (!isSelfDefine(fieldId) || isSelectedBefore) {
                doAddOrRemove(child);
                notifyDataSetChanged();
            } else {
                showSelfDefineChangeNameDialog(groupPosition, childPosition);
            }
        }
    }

    public List<MstbCrmCustomerField> getSelectedField() {
        return currentSelectField;
    }

    private void initGroupExpandStatus(int index, boolean flag) {
        // Only values of existing keys are replaced during iteration, which is not a structural
        // change, so the iterator stays valid.
        Iterator<Map.Entry<Integer, Boolean>> iterator = expandStatus.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> next = iterator.next();
            Integer key = next.getKey();
            if (flag) {
                if (key.intValue() == index) {
                    expandStatus.put(key, true);
                } else {
                    expandStatus.put(key, false);
                }
            } else {
                expandStatus.put(key, false);
            }
        }
    }

    private void showSelfDefineChangeNameDialog(final int groupPosition, final int childPosition) {
        final CrmDialog dialog = new CrmDialog();
        dialog.setEditCommitListener(new CrmDialog.EditCommitListener() {
            @Override
            public void onEditCommit(String content) {
                // Input that is empty or made only of spaces closes the dialog without selecting
                // anything.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.replaceAll(" ", ""))) {
                    dialog.dismiss();
                    return;
                }

                // All spaces are removed, not just trimmed; for example " a b " becomes "ab".
                String fieldName = content.replaceAll(" ", "");
                if (isHasSameFieldName(fieldName)) {
                    // On a duplicate name the dialog stays open and shows a red warning label.
                    dialog.setLabelTv(context.getString(R.string.crm_self_define_exsit_remind));
                    dialog.setLabelColor(context.getResources().getColor(R.color.border_red));
                } else {
                    dialog.dismiss();
                    DynamicFieldChild child = childList.get(parents.get(groupPosition)).get(childPosition);
                    // The name is set before doAddOrRemove, and updateSelectedKeyWord runs after
                    // add so the newly added entity from allField receives the new fieldName.
                    child.name = fieldName;
                    doAddOrRemove(child);
                    notifyDataSetChanged();
                    updateSelectedKeyWord(fieldName, child.fieldId);
                }
            }
        });
        // Not cancelable, so only the dialog's own buttons or a commit close it.
        dialog.setCancelable(false);
        dialog.setContentType(1);
        dialog.setLeftBtnTv(context.getResources().getString(R.string.cancel));
        dialog.setRightBtnTv(context.getResources().getString(R.string.sure));
        dialog.setTitleTv(context.getResources().getString(R.string.crm_self_define_dialog_title));
        String name = childList.get(parents.get(groupPosition)).get(childPosition).name;
        String defaultString = context.getString(R.string.crm_self_define_name_default);
        // If the current name contains the default text, the hint shows the default text alone;
        // otherwise it shows the current name.
        if (name.contains(defaultString)) {
            dialog.setEditContentHint(defaultString);
        } else {
            dialog.setEditContentHint(name);
        }
        dialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {

            @Override
            public void onClickLeftBtn() {
                dialog.dismiss();
            }
        });
        // The cast requires the adapter's context to be an Activity.
        dialog.show(((Activity) context).getFragmentManager(), "");
    }

    /**
     * Exact, case-sensitive comparison against every child name in all groups and every fieldName
     * in selectedField.
     */
    private boolean isHasSameFieldName(String fieldName) {
        boolean isHasSameNames = false;
        Iterator<Map.Entry<String, List<DynamicFieldChild>>> iterator = childList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<DynamicFieldChild>> next = iterator.next();
            List<DynamicFieldChild> fields = next.getValue();
            for (DynamicFieldChild field : fields) {
                if (field.name.equals(fieldName)) {
                    isHasSameNames = true;
                }
            }
        }

        for (int i = 0; i < selectedField.size(); i++) {
            if (selectedField.get(i).fieldName.equals(fieldName)) {
                isHasSameNames = true;
            }
        }
        return isHasSameNames;
    }

    // Self-defined fields use ids 30 to 32
    private boolean isSelfDefine(int fieldId) {
        if (fieldId == 30 || fieldId == 31 || fieldId == 32) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flips the selectedCache entry for the child. Selecting one birthday also marks the other
     * birthday unselected and disabled in the caches. Deselecting a birthday clears its own enable
     * entry, which re-enables both rows.
     */
    private void doAddOrRemove(DynamicFieldChild child) {
        int fieldId = child.fieldId;
        boolean isSelect = selectedCache.get(fieldId);
        if (isSelect) {
            selectedCache.put(fieldId, false);
            if(fieldId == sorlarFieldId){
                enableCache.put(fieldId,false);
            }else if(fieldId == LurorFieldId){
                enableCache.put(fieldId,false);
            }
            remove(child);
        } else {
            selectedCache.put(child.fieldId, true);
            if(fieldId == sorlarFieldId){
                enableCache.put(fieldId,true);
                enableCache.put(LurorFieldId,false);
                selectedCache.put(LurorFieldId,false);
            }else if(fieldId == LurorFieldId){
                enableCache.put(fieldId,true);
                enableCache.put(sorlarFieldId,false);
                selectedCache.put(sorlarFieldId,false);
            }
            add(child);

        }
    }

    private void add(DynamicFieldChild child) {
        for (MstbCrmCustomerField field : allField) {
            if (field.getFieldId() == child.fieldId) {
                // Every allField entry with a matching id is appended.
                currentSelectField.add(field);
            }
        }
    }

    private void remove(DynamicFieldChild child) {
        for (MstbCrmCustomerField field : allField) {
            if (field.getFieldId() == child.fieldId) {
                // List.remove(Object) removes the first element equal to each matching entity.
                currentSelectField.remove(field);
            }
        }
    }

    /**
     * Renames the matching entries in currentSelectField; with an empty list it does nothing.
     */
    private void updateSelectedKeyWord(String fieldName, int fieldId) {
        if (currentSelectField == null || currentSelectField.size() == 0) {
            return;
        }
        for (int i = 0; i < currentSelectField.size(); i++) {
            MstbCrmCustomerField field = currentSelectField.get(i);
            if (field.getFieldId() == fieldId) {
                field.fieldName = fieldName;
            }
        }
    }

    /**
     * The last matching entry in selectedField wins, and "" is returned when none matches.
     */
    private String getKey(int fieldId) {
        String name = "";
        for (int i = 0; i < selectedField.size(); i++) {
            MstbCrmCustomerField field = selectedField.get(i);
            if(field.getFieldId() == fieldId){
                name = field.fieldName;
            }
        }
        return name;
    }

}

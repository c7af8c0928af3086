/*
 * Shows a list of sort options, each drawn with its own selected or unselected icon, text colour
 * and tick mark. The selected flag lives on the entities themselves, so the caller's list reflects
 * the choice after a click. A click marks only the clicked entity and redraws the list through
 * notifyDataSetChanged. It then hands that entity to the callback registered with setCallback.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.entity.SortModelEntity;

import java.util.List;

public class CrmSortModelSelectAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 数据源
     */
    private List<SortModelEntity> sortModelEntities;
    /**
     * 回调
     */
    private OnItemSelectCallback callback;

    public CrmSortModelSelectAdapter(Context context, List<SortModelEntity> sortModelEntities){
        this.context = context;
        this.sortModelEntities = sortModelEntities;
    }

    @Override
    public int getCount() {
        return sortModelEntities == null ? 0 : sortModelEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return sortModelEntities != null ? sortModelEntities.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder;
        // Rows are recycled: a new row inflates the layout and caches its three views in a
        // ViewHolder tag, and a reused row reads them back, so init must set every view property
        // in both branches.
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.crm_sort_model_popup_item,null);
            holder.iconIv = view.findViewById(R.id.crm_sort_model_iv);
            holder.nameTv = view.findViewById(R.id.crm_sort_model_name);
            holder.selectIv = view.findViewById(R.id.crm_sort_select_iv);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        SortModelEntity sortModelEntity = sortModelEntities.get(i);
        if (sortModelEntity!=null){
            init(sortModelEntity,holder);
        }

        // A new listener is attached on every bind so it captures the current position; a recycled
        // row never reports the position it showed before.
        view.setOnClickListener(new ItemOnClickListener(i,holder));

        return view;
    }

    static class ViewHolder {

        public ImageView iconIv;

        public ImageView selectIv;

        public TextView nameTv;

    }

    class ItemOnClickListener implements View.OnClickListener {

        ViewHolder holder;

        int position;

        public ItemOnClickListener(int i,ViewHolder holder) {
            this.position = i;
            this.holder = holder;
        }


        @Override
        public void onClick(View v) {
            // Only the clicked entity is set selected here. The flags on other entities are
            // cleared first.
            for (SortModelEntity other : sortModelEntities) {
                if (other != null) {
                    other.setSelect(false);
                }
            }
            SortModelEntity entity = sortModelEntities.get(position);
            entity.setSelect(true);
            // Needed because other visible rows may still be drawn with the selected styling they
            // had before this click.
            notifyDataSetChanged();
            if (callback!=null){
                callback.onCallback(entity);
            }
        }
    }

    public void setCallback(OnItemSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * Both branches set the icon, text colour and tick visibility, because a recycled row may
     * still carry the other state. The +"" turns a null name into the text "null" rather than
     * passing null to setText.
     */
    private void init(SortModelEntity entity,ViewHolder holder) {
        holder.nameTv.setText(entity.getName()+"");
        if(entity.isSelect()){
            holder.iconIv.setImageResource(entity.getSelectResourceId());
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.l_blue));
            holder.selectIv.setVisibility(View.VISIBLE);
        }else {
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
            holder.iconIv.setImageResource(entity.getUnSelectResourceId());
            holder.selectIv.setVisibility(View.GONE);
        }
    }

    /**
     * Called after the entity's flag is set and the list redrawn, so the receiver sees the final
     * selection.
     */
    public interface OnItemSelectCallback {
        /**
         * 回调
         * @param sortModelEntity entity
         */
        void onCallback(SortModelEntity sortModelEntity);
    }
}

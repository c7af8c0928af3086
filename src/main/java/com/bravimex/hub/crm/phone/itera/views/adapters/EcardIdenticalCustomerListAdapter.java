package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * E-card friends that are already CRM customers: per friend, add it as a new customer, or
 * overwrite the existing customer with the friend's data. Choices go to the handler: 3 (added,
 * "position", "isAdded"), 4 (cover, "position", "isCover", "CustomerInfo") and 1 ("CHECK": any
 * choice made).
 */
public class EcardIdenticalCustomerListAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private List<MstbCrmEcardCustomerInfo> infos;
    private Set<Integer> added = new HashSet<Integer>();
    private Set<Integer> covered = new HashSet<Integer>();

    public EcardIdenticalCustomerListAdapter(Context context, Handler handler, List<MstbCrmEcardCustomerInfo> infos) {
        this.context = context;
        this.handler = handler;
        this.infos = infos;
    }

    /** The friends chosen either way. */
    public List<MstbCrmEcardCustomerInfo> getSelect() {
        List<MstbCrmEcardCustomerInfo> list = new ArrayList<MstbCrmEcardCustomerInfo>();
        for (int i = 0; i < infos.size(); i++) {
            if (added.contains(i) || covered.contains(i)) {
                list.add(infos.get(i));
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ecard_identical_customer_list_item_layout, null);
        }
        MstbCrmEcardCustomerInfo info = infos.get(position);
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.ada_tv)).setText(info.ada);
        ImageView addIv = (ImageView) convertView.findViewById(R.id.select_iv);
        ImageView coverIv = (ImageView) convertView.findViewById(R.id.cover_iv);
        addIv.setImageResource(added.contains(position) ? R.drawable.tick_on_2x : R.drawable.tick_off_2x);
        coverIv.setImageResource(covered.contains(position) ? R.drawable.tick_on_2x : R.drawable.tick_off_2x);
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAdded = !added.contains(position);
                if (isAdded) {
                    added.add(position);
                    if (covered.remove(position)) {
                        send(4, position, false);
                    }
                } else {
                    added.remove(position);
                }
                Message message = handler.obtainMessage(3);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putBoolean("isAdded", isAdded);
                message.setData(bundle);
                handler.sendMessage(message);
                checkAll();
            }
        });
        coverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCover = !covered.contains(position);
                if (isCover) {
                    covered.add(position);
                    if (added.remove(position)) {
                        Message message = handler.obtainMessage(3);
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putBoolean("isAdded", false);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } else {
                    covered.remove(position);
                }
                send(4, position, isCover);
                checkAll();
            }
        });
        return convertView;
    }

    private void send(int what, int position, boolean isCover) {
        List<MstbCrmCustomerInfo> exist = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoByAda(context, infos.get(position).ada);
        Message message = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("isCover", isCover);
        bundle.putSerializable("CustomerInfo", exist.isEmpty() ? null : exist.get(0));
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void checkAll() {
        notifyDataSetChanged();
        Message message = handler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putBoolean("CHECK", !added.isEmpty() || !covered.isEmpty());
        message.setData(bundle);
        handler.sendMessage(message);
    }
}

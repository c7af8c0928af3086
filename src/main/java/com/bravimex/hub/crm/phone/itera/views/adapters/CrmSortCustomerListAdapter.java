package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.imgloader.core.assist.FailReason;
import com.bravimex.common.lib.imgloader.core.listener.ImageLoadingListener;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * (客户列表ListView适配器)
 */
public class CrmSortCustomerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stays null with the one-argument constructor, while getCount and setDataChanged need a list.
     */
    private List<MstbCrmCustomerInfoDto> customerList = null;
    /**
     * Holds the row bound last; getView overwrites it on every call.
     */
    private MstbCrmCustomerInfoDto customerDto;
    /**
     * One shared builder. setImageLoading changes its placeholders for each row before build(), so
     * each row gets placeholders for its own sex value.
     */
    private DisplayImageOptions.Builder mOptions;

    public CrmSortCustomerListAdapter(Context context) {
        this.context = context;
    }

    public CrmSortCustomerListAdapter(Context context, List<MstbCrmCustomerInfoDto> customerList,
            DisplayImageOptions.Builder mOptions) {
        this.context = context;
        // A null list becomes an empty one, so the count is 0.
        if (customerList == null)
            this.customerList = new ArrayList<MstbCrmCustomerInfoDto>();
        else
            this.customerList = customerList;
        this.mOptions = mOptions;
    }

    @Override
    public int getCount() {
        return customerList.size();
    }

    @Override
    public Object getItem(int position) {
        return customerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        customerDto = customerList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.customer_list_item_layout, null);
            holder = new ViewHolder();
            holder.head_icon_iv = (ImageView) convertView.findViewById(R.id.head_icon_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.msg_num_tv = (TextView) convertView.findViewById(R.id.msg_num_tv);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Must run before mOptions.build() below, which takes the placeholders set here.
        setImageLoading(position);
        ImageLoader.getInstance().displayImage(MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(customerDto.getPic()),
                                               holder.head_icon_iv, mOptions.build());
        holder.name_tv.setText(customerDto.getName());
        // The badge is hidden below 1 and capped above 99. For example, 42 shows "42" and 150
        // shows "99+".
        if (customerDto.count0 < 1) {
            holder.msg_num_tv.setVisibility(View.GONE);
        } else {
            holder.msg_num_tv.setVisibility(View.VISIBLE);
            holder.msg_num_tv.setText(customerDto.count0 > 99 ? "99+" : customerDto.count0 + "");
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView head_icon_iv;
        TextView name_tv;
        TextView msg_num_tv;
    }

    /**
     * Clears and refills the held list. When the constructor was given a caller's list, that same
     * list is changed. customers must not be null.
     */
    public void setDataChanged(List<MstbCrmCustomerInfoDto> customers) {
        customerList.clear();
        customerList.addAll(customers);
        CrmSortCustomerListAdapter.this.notifyDataSetChanged();
    }

    /**
     * A sex value other than 0, 1 or 2 changes nothing, so the row keeps the placeholders left by
     * the previously bound row.
     */
    private void setImageLoading(int position) {
        int sex = MstbCrmCustomerFieldBusiness.getSex(context, customerList.get(position).getBusinessId());
        if (sex == 0) {
            mOptions.showImageOnFail(R.drawable.s_gray).showImageOnLoading(R.drawable.s_gray)
                    .showImageForEmptyUri(R.drawable.s_gray);
        } else if (sex == 1) {
            mOptions.showImageOnFail(R.drawable.s_man).showImageOnLoading(R.drawable.s_man)
                    .showImageForEmptyUri(R.drawable.s_man);
        } else if (sex == 2) {
            mOptions.showImageOnFail(R.drawable.s_woman).showImageOnLoading(R.drawable.s_woman)
                    .showImageForEmptyUri(R.drawable.s_woman);
        }
    }

    /**
     * Picks the placeholder from the sex of the given position. resId stays 0 for any other sex
     * value.
     */
    class MyImageLoadingListener implements ImageLoadingListener {
        int position;
        int resId;

        public MyImageLoadingListener(int position) {
            this.position = position;
            int sex = MstbCrmCustomerFieldBusiness.getSex(context, customerList.get(position).getBusinessId());
            if (sex == 0) {
                resId = R.drawable.s_gray;
            } else if (sex == 1) {
                resId = R.drawable.s_man;
            } else if (sex == 2) {
                resId = R.drawable.s_woman;
            }

        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (view != null) {
                ((ImageView) view).setImageResource(resId);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (view != null) {
                ((ImageView) view).setImageResource(resId);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null) {
                // A load that completes without a bitmap, or with an empty URI, shows the
                // placeholder.
                if (loadedImage == null || TextUtils.isEmpty(imageUri)) {
                    ((ImageView) view).setImageResource(resId);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (view != null) {
                ((ImageView) view).setImageResource(resId);
            }
        }

    }

}

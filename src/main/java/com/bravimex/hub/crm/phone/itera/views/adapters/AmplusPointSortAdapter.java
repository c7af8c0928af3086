/*
 * Shows a customer list in which some entries are grey section headers and the rest are customer
 * rows. Each customer row has a rounded avatar, a name and, for some customers, an Amplus point
 * balance. Tapping a customer row opens CustomerDetailsActivity with that customer's businessId.
 * Avatar options come from a single builder whose placeholder images are reset for each row from
 * the customer's gender before the options are built. dataChange copies new entries into the
 * adapter's own list.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.imgloader.core.display.RoundedBitmapDisplayer;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class AmplusPointSortAdapter extends BaseAdapter {

    private Context context;
    private List<MstbCrmCustomerInfoDto> dtoList = new ArrayList<MstbCrmCustomerInfoDto>();

    /**
     * Shared builder: setImageLoading changes its placeholders for each row, then getView builds
     * options from it, so the two calls must stay in that order.
     */
    private DisplayImageOptions.Builder mOptions;

    public AmplusPointSortAdapter(Context context) {
        this.context = context;
        // Avatars are cached in memory and on disk, honour EXIF data and are drawn with corners
        // rounded by the x25 dimension.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.x25)));
    }

    @Override
    public int getCount() {
        // A null or empty list both give a count of 0.
        return null == dtoList || dtoList.size() == 0 ? 0 : dtoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == dtoList || dtoList.size() == 0 ? null : dtoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.crm_sort_by_amplus_point_child_layout, null);
            holder = new ViewHolder();
            holder.headView = (ImageView) view.findViewById(R.id.crm_customer_icon_iv);
            holder.iconIv = (ImageView) view.findViewById(R.id.crm_sort_icon_iv);
            holder.amplusPoint = (TextView) view.findViewById(R.id.crm_amplus_point_tv);
            holder.nameTv = (TextView) view.findViewById(R.id.crm_sort_name_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final MstbCrmCustomerInfoDto dto = dtoList.get(position);
        if (null != dto) {
            holder.nameTv.setText(dto.getName() + "");
            // Header rows hide the avatar, icon and points and drop the click listener. The
            // customer branch resets visibility and background because views are recycled between
            // both kinds of row.
            if (dto.isSort) {
                holder.amplusPoint.setVisibility(View.GONE);
                holder.iconIv.setVisibility(View.GONE);
                holder.headView.setVisibility(View.GONE);
                view.setOnClickListener(null);
                view.setClickable(false);
                view.setBackgroundColor(context.getResources().getColor(R.color.ll_grey));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.headView.setVisibility(View.VISIBLE);
                // Points show only when both isAuthAmplus and syncFromEcard equal 1.
                if (dto.isAuthAmplus == 1 && dto.syncFromEcard == 1) {
                    holder.amplusPoint.setVisibility(View.VISIBLE);
                    holder.iconIv.setVisibility(View.VISIBLE);
                    // 9999999 stands for an unlimited point balance
                    String amplus = dto.amplusPoint == 9999999 ? "无限制" + ""
                            : dto.amplusPoint + "";
                    holder.amplusPoint.setText(amplus + "");
                } else {
                    holder.iconIv.setVisibility(View.GONE);
                    holder.amplusPoint.setVisibility(View.GONE);
                }
                setImageLoading(dto);
                ImageLoader.getInstance()
                        .displayImage(
                                MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(dto.getPic()),
                                holder.headView,
                                mOptions.build());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CustomerDetailsActivity.class);
                        intent.putExtra("customerBusId", dto.getBusinessId());
                        context.startActivity(intent);
                    }
                });
            }
        }
        return view;
    }

    static class ViewHolder {
        TextView nameTv;
        ImageView iconIv;
        ImageView headView;
        TextView amplusPoint;
    }

    /**
     * Returns the index of the first entry whose businessId equals busId, or -1 when none does;
     * busId must not be null.
     */
    public int getSelectPosition(String busId) {

        int position = -1;
        for (MstbCrmCustomerInfoDto temp : dtoList) {
            if (busId.equals(temp.businessId)) {
                position = dtoList.indexOf(temp);
                break;
            }
        }
        return position;
    }

    /**
     * Copies entries into the adapter's own list, so later changes to the caller's list don't show
     * until the next call; a null argument makes addAll throw.
     */
    public void dataChange(List<MstbCrmCustomerInfoDto> dtoList) {
        if (null != this.dtoList) {
            this.dtoList.clear();
            this.dtoList.addAll(dtoList);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the loading, failure and empty-URI placeholders on the shared builder from the gender
     * stored for this customer.
     */
    private void setImageLoading(MstbCrmCustomerInfoDto customerDto) {
        String key = customerDto.getBusinessId();
        int gender = MstbCrmCustomerFieldBusiness.getSex(context, key);
        // Gender 0 uses grey placeholders, 1 uses the man image and 2 the woman image. Any other
        // value also uses the grey placeholders.
        if (gender == 0) {
            mOptions.showImageOnFail(R.drawable.s_gray).showImageOnLoading(R.drawable.s_gray)
                    .showImageForEmptyUri(R.drawable.s_gray);
        } else if (gender == 1) {
            mOptions.showImageOnFail(R.drawable.s_man).showImageOnLoading(R.drawable.s_man)
                    .showImageForEmptyUri(R.drawable.s_man);
        } else if (gender == 2) {
            mOptions.showImageOnFail(R.drawable.s_woman).showImageOnLoading(R.drawable.s_woman)
                    .showImageForEmptyUri(R.drawable.s_woman);
        } else {
            mOptions.showImageOnFail(R.drawable.s_gray).showImageOnLoading(R.drawable.s_gray)
                    .showImageForEmptyUri(R.drawable.s_gray);
        }
    }
}

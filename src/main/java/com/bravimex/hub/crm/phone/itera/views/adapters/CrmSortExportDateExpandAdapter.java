/*
 * Drives an expandable customer list whose rows are grouped under labels, with each label keyed
 * into a map of customer lists. The sort type chosen by the caller controls each child row: type 1
 * shows an expiry date, types 2 and 3 show a coupon expiry date, and types 4 and 5 show shareable
 * points. For types 1 to 3 the group position also picks colours and icons. refresh replaces the
 * labels and the map in place and redraws. Before each avatar load the shared image-options
 * builder is given placeholders that match the customer's sex, and tapping a child opens the
 * customer detail screen.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.imgloader.core.display.RoundedBitmapDisplayer;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.business.SortBusinessHelper;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrmSortExportDateExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    private Map<String, List<MstbCrmCustomerInfoDto>> childDatas;
    private int sortType;
    /**
     * The builder is kept, rather than built options, because setImageLoading changes its
     * placeholders for each row and build() is called again for every image load.
     */
    private DisplayImageOptions.Builder mOptions;
    private SortBusinessHelper helper;
    private MstbCrmCouponDao dao;


    /**
     * The list and map are stored by reference; refresh later clears and refills these same
     * objects, which also changes the collections the caller passed in.
     */
    public CrmSortExportDateExpandAdapter(Context context,
                                          List<String> groups, int sortType,
                                          LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> childDatas
    ) {
        this.context = context;
        this.groups = groups;
        this.childDatas = childDatas;
        this.sortType = sortType;
        this.dao = new MstbCrmCouponDao(context);
        helper =  SortBusinessHelper.getInstance();

        // The rounded-corner radius comes from the x25 dimension, converted to whole pixels.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.x25)));// 设置显示圆角图片
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        // A null or empty label list yields zero groups, so no other method is asked for group
        // data.
        if (groups == null || groups.size() == 0) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty map yields zero children; otherwise this group's label must have an
        // entry in the map or the size call throws.
        if (childDatas == null || childDatas.size() == 0) {
            return 0;
        }
        return  childDatas.get(groups.get(groupPosition)).size();

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups == null) {
            return null;
        }

        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (childDatas == null) {
            return null;
        }
        return childDatas.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A new header is inflated on every call and convertView is never reused, so divider and
        // visibility states cannot carry over from another group.
        View view = LayoutInflater.from(context).inflate(
                R.layout.crm_sort_by_export_group_item, null);
        TextView labelTv = (TextView) view
                .findViewById(R.id.crm_sort_by_export_date_group_label);
        View dividerUp = view.findViewById(R.id.crm_sort_group_divider_up);
        View dividerDown = view.findViewById(R.id.crm_sort_group_divider_down);
        // The upper divider is hidden only on the first header, so the list does not open with a
        // line.
        if (groupPosition == 0) {
            dividerUp.setVisibility(View.GONE);
        } else {
            dividerUp.setVisibility(View.VISIBLE);
        }
        List<MstbCrmCustomerInfoDto> dataList = childDatas.get(groups.get(groupPosition));
        // The lower divider appears only when the group has at least one child to separate from
        // the header.
        if (dataList == null || dataList.size() == 0) {
            dividerDown.setVisibility(View.GONE);
        } else {
            dividerDown.setVisibility(View.VISIBLE);
        }

        String labelTxt = (String) groups.get(groupPosition);
        // An empty label hides the header's content instead of showing a blank title.
        if (TextUtils.isEmpty(labelTxt)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            labelTv.setText(labelTxt + "");
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup partent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.crm_sort_by_export_date_child_layout, null);
            holder = new ChildViewHolder();
            holder.cardIv = (ImageView) convertView.findViewById(R.id.crm_sort_by_export_date_cart_iv);
            holder.iconView = (ImageView) convertView.findViewById(R.id.crm_customer_icon_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.cmr_sort_by_export_date_name_tv);
            holder.exportDateTv = (TextView) convertView.findViewById(R.id.crm_sort_by_export_date_tv);
            holder.exportIcon = (ImageView) convertView.findViewById(R.id.crm_sort_by_export_date_export_iv);
            holder.dividerView = convertView.findViewById(R.id.crm_sort_child_divider_down);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        List<MstbCrmCustomerInfoDto> dataList = childDatas.get(groups.get(groupPosition));
        final MstbCrmCustomerInfoDto dto = dataList.get(childPosition);
        // A null entry skips all binding, so the row keeps whatever the recycled view last showed.
        if (dto != null) {
            // The last child of a group hides its bottom divider; with three children, position 2
            // hides it and positions 0 and 1 show it.
            if ((dataList.size() - 1) == childPosition) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            setImageLoading(dto);

            holder.nameTv.setText("" + dto.getName());
            initChildViewByType(holder, convertView, groupPosition, childPosition, dataList);

            // The listener is set again on every bind because it captures this row's dto, and a
            // recycled view must open the customer it now displays.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CustomerDetailsActivity.class);
                    // The detail screen receives the customer's business id under the key
                    // customerBusId.
                    intent.putExtra("customerBusId", dto.getBusinessId());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * 展示导出日期和卡券的到期
     *
     * @param holder
     * @param convertView
     * @param groupPosition
     * @param childPosition
     * @param dataList
     */
    private void initChildViewByType(ChildViewHolder holder,
                                     View convertView, int groupPosition, int childPosition,
                                     List<MstbCrmCustomerInfoDto> dataList) {
        // Applies the sort-type styling to a bound child row. Sort types other than 1 to 5 update
        // only the divider, avatar and name.
        MstbCrmCustomerInfoDto dto = dataList.get(childPosition);

        if ((dataList.size() - 1) == childPosition) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // Placeholders must be set before build() is called below, so the avatar request gets the
        // loading, failure and empty-URI images for this customer's sex.
        setImageLoading(dto);
        // The picture field is turned into a full image URL before it is handed to the image
        // loader.
        ImageLoader
                .getInstance()
                .displayImage(
                        MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(dto.getPic()),
                        holder.iconView, mOptions.build());

        holder.nameTv.setText("" + dto.getName());
        // In this branch the group position chooses the look: 0 gives gray text on white with the
        // export icon, 1 gives red text on light red, 2 gives blue text on light blue, and any
        // later group hides the card and date.
        if (sortType == 1) {//导出日期

            String expDate = dto.getExpireDate();

            // With no expiry date the card icon and date are hidden; group 2 then leaves them
            // hidden because it never sets their visibility.
            if (TextUtils.isEmpty(expDate)) {
                holder.cardIv.setVisibility(View.GONE);
                holder.exportDateTv.setVisibility(View.GONE);
            } else {
                holder.cardIv.setVisibility(View.VISIBLE);
                holder.exportDateTv.setVisibility(View.VISIBLE);
                // Dashes become dots, so a yyyy-MM-dd value is shown as yyyy.MM.dd followed by the
                // expiry suffix.
                String date = expDate.replace("-", ".");
                holder.exportDateTv.setText(date + " 到期");
                Log.i("getview", "date == " + date + "," + dto.getName());
            }


            // Each branch sets the background, text colours and icons itself, because a recycled
            // row may still carry the styling of another group.
            if (groupPosition == 0) {//已到期
                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.white));
                holder.exportIcon.setVisibility(View.VISIBLE);
                holder.nameTv.setTextColor(context.getResources().getColor(
                        R.color.gray));

                holder.cardIv
                        .setImageResource(R.drawable.crm_sort_card_exported_icon);
                holder.exportDateTv.setTextColor(context.getResources().getColor(
                        R.color.gray));
            } else if (groupPosition == 1) {//快到期
                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.l_red));
                holder.exportIcon.setVisibility(View.GONE);
                holder.nameTv.setTextColor(context.getResources().getColor(
                        R.color.red2));

                holder.cardIv
                        .setImageResource(R.drawable.crm_sort_card_exporting_icon);
                holder.exportDateTv.setTextColor(context.getResources().getColor(
                        R.color.red2));
            } else if (groupPosition == 2) {//正常
                holder.exportIcon.setVisibility(View.GONE);
                holder.nameTv.setTextColor(context.getResources().getColor(
                        R.color.blue));

                holder.cardIv.setImageResource(R.drawable.crm_sort_card_nomal_icon);
                holder.exportDateTv.setTextColor(context.getResources().getColor(
                        R.color.blue));
                convertView.setBackgroundColor(context.getResources().getColor(
                        R.color.ll_blue));
            } else {//其他
                holder.exportIcon.setVisibility(View.GONE);
                holder.cardIv.setVisibility(View.GONE);
                holder.exportDateTv.setVisibility(View.GONE);
                holder.nameTv.setTextColor(context.getResources().getColor(
                        R.color.black));

                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.white));

            }
        } else if (sortType == 2 || sortType == 3) {//新加入会员，六价会员
            // The date field depends on the sort type: type 3 reads the six-percent coupon date
            // and type 2 reads the new-join coupon date.
            holder.exportIcon.setVisibility(View.GONE);

            String expDate;
            if (sortType == 3) {//六价会员
                expDate = dto.sixPercentCouponDate;
            } else {//新加入会员
                expDate = dto.newJoinCouponDate;
            }

            if (!TextUtils.isEmpty(expDate)) {
                // Only a non-empty formatted result is written; otherwise the date view keeps its
                // previous text, although group 0 and group 1 still make it visible.
                expDate =  DateUtil.formatDateToYYYYMMDD(expDate);
                if (!TextUtils.isEmpty(expDate)) {
                    String date = expDate.replace("-", ".");
                    holder.exportDateTv.setText(date + " 到期");
                }
            }

            // Here only two groups are styled, 0 in red and 1 in blue; any later group hides the
            // card and date on a white background.
            if (groupPosition == 0) {//快到期
                holder.cardIv.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.l_red));
                holder.nameTv.setTextColor(context.getResources().getColor(
                        R.color.red2));

                holder.cardIv
                        .setImageResource(R.drawable.crm_sort_exporting_coupon_icon);
                holder.exportDateTv.setVisibility(View.VISIBLE);
                holder.exportDateTv.setTextColor(context.getResources().getColor(
                        R.color.red2));
            } else if (groupPosition == 1) {//正常
                holder.cardIv.setVisibility(View.VISIBLE);
                holder.exportDateTv.setVisibility(View.VISIBLE);
                holder.nameTv.setTextColor(context.getResources().getColor(
                        R.color.blue));

                holder.cardIv
                        .setImageResource(R.drawable.crm_sort_normal_coupon_icon);
                holder.exportDateTv.setTextColor(context.getResources().getColor(
                        R.color.blue));
                convertView.setBackgroundColor(context.getResources().getColor(
                        R.color.ll_blue));
            } else {//其他
                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.white));
                holder.exportDateTv.setVisibility(View.GONE);
                holder.cardIv.setVisibility(View.GONE);
                holder.nameTv.setTextColor(context.getResources().getColor(
                        R.color.black));

            }
        } else if (sortType == 5 || sortType == 4) {//分享点数

            // Types 4 and 5 share one style: white background, black text and the share-score
            // icon. Only the points value changes from row to row.
            holder.exportIcon.setVisibility(View.GONE);

            convertView.setBackgroundColor(context.getResources()
                    .getColor(R.color.white));

            holder.exportDateTv.setTextColor(context.getResources()
                    .getColor(R.color.black));

            holder.cardIv
                    .setImageResource(R.drawable.crm_sort_by_share_score_icon_select);
            holder.nameTv.setTextColor(context.getResources().getColor(
                    R.color.black));

            //已授权并且同步eCard可分享点数状态为同步才展示相关
            int score = dto.amplusPoint;
            // Points appear only when both flags equal 1. The stored value 9999999 is shown as the
            // unlimited text and any other value as the number itself.
            if (dto.isAuthAmplus == 1 && dto.syncFromEcard == 1) {
                if (score == 9999999) {
                    holder.cardIv.setVisibility(View.VISIBLE);
                    holder.exportDateTv.setVisibility(View.VISIBLE);
                    holder.exportDateTv.setText("" + "无限制");
                } else {
                    holder.cardIv.setVisibility(View.VISIBLE);
                    holder.exportDateTv.setVisibility(View.VISIBLE);
                    holder.exportDateTv.setText("" + score);
                }

            } else {
                holder.cardIv.setVisibility(View.GONE);
                holder.exportDateTv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 刷新列表数据
     *
     * @param groups
     * @param sortType
     * @param childDatas
     */
    public void refresh(List<String> groups, int sortType, LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> childDatas) {

        // The sort type is set first so that the redraw triggered below styles rows by the new
        // type.
        this.sortType = sortType;
      // The existing list is cleared and refilled rather than replaced, and it is created only
      // when it was null.
      if (this.groups != null) {
          this.groups.clear();
          this.groups.addAll(groups);
      } else {
          this.groups = new ArrayList<>();
          this.groups.addAll(groups);
      }
        if (this.childDatas != null) {
            this.childDatas.clear();
            this.childDatas.putAll(childDatas);
        } else {
            // A LinkedHashMap keeps the incoming map's iteration order when the map must be
            // created.
            this.childDatas = new LinkedHashMap<>();
            this.childDatas.putAll(childDatas);
        }

        // Notifying makes the list call the count and view methods again, using both the new data
        // and the new sort type.
        notifyDataSetChanged();
    }

    /**
     * 设置默认头像
     *
     * @param dto
     */
    private void setImageLoading(MstbCrmCustomerInfoDto dto) {

        // The sex is looked up by business id on every bind. A value of 0, 1 or 2 picks the gray,
        // man or woman placeholder; any other value leaves the placeholders set for the previous
        // customer.
        int sex = MstbCrmCustomerFieldBusiness.getSex(context,
                dto.getBusinessId());
        if (sex == 0) {
            mOptions.showImageOnFail(R.drawable.s_gray)
                    .showImageOnLoading(R.drawable.s_gray)
                    .showImageForEmptyUri(R.drawable.s_gray);
        } else if (sex == 1) {
            mOptions.showImageOnFail(R.drawable.s_man)
                    .showImageOnLoading(R.drawable.s_man)
                    .showImageForEmptyUri(R.drawable.s_man);
        } else if (sex == 2) {
            mOptions.showImageOnFail(R.drawable.s_woman)
                    .showImageOnLoading(R.drawable.s_woman)
                    .showImageForEmptyUri(R.drawable.s_woman);
        }
    }


    /**
     * Whether the child at the specified position is selectable.
     *
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes child rows unselectable; taps are handled instead by the click
        // listener set in getChildView.
        return false;
    }


    /**
     * Holds the child row's views so rebinding a recycled row avoids findViewById.
     */
    static class ChildViewHolder {
        View dividerView;

        ImageView iconView;
        ImageView exportIcon;
        TextView nameTv;
        TextView exportDateTv;
        ImageView cardIv;
    }
}

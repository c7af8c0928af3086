/*
 * Shows an indexed contact list where the user picks up to thirty customers by tapping either a
 * row or its avatar, and keeps the picks as "id_name" strings in one list. onCreateTitleViewHolder
 * and onCreateViewHolder inflate the views. onBindViewHolder sets each avatar's selected state
 * from that list and installs two click listeners that share the same toggle rules.
 * getCustomerName and setCustomerName expose the list itself, so a caller can seed the picks
 * before binding and read them back afterwards.
 */
package com.bravimex.schedule.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.schedule.R;
import com.bravimex.schedule.entity.ContactEntity;
import com.bravimex.schedule.view.customerlist.IndexBarAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends IndexBarAdapter<ContactEntity> {

    private Context mContext;
    /**
     * Holds one key per picked customer, either "ada_name" or "businessId_name". Its size is what
     * the thirty-pick limit in both listeners checks, and it may be a list handed in by
     * setCustomerName rather than the one created here.
     */
    private List<String> customerNameList = new ArrayList<>();

    public ContactAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    protected TextView onCreateTitleViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.sc_item_tv_title_contact, parent, false);
        // The title view is the TextView with id tv_title inside the inflated layout, not the
        // layout's root.
        return (TextView) headerView.findViewById(R.id.tv_title);
    }

    @Override
    protected IndexBarAdapter<ContactEntity>.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.sc_item_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(IndexBarAdapter<ContactEntity>.ViewHolder holder, final ContactEntity entity, View indexView) {
        final ContactViewHolder myHolder = (ContactViewHolder) holder;
        myHolder.tvName.setText(entity.getName());

        // A row counts as picked under either key. A new pick is stored under the Ada key, or under
        // the businessId key for a prospect, who has no Ada.
        final String adaCustomerName = entity.getAda() + "_" + entity.getName(); //选中的潜客Ada + Name
        final String businessIdCustomerName = entity.getBusinessId() + "_" + entity.getName(); //选中的潜客Bid + Name

        // Selection is set in both branches so the avatar reflects only this entity's keys, and
        // checking one key alone would miss rows picked under the other.
        if (customerNameList.contains(adaCustomerName) || customerNameList.contains(businessIdCustomerName)) {
            myHolder.imgAvatar.setSelected(true);
        } else {
            myHolder.imgAvatar.setSelected(false);
        }

        //点击头像选中联系人
        myHolder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 30 or more keys held, a click on a row that is not picked only shows the
                // alert and leaves the list as it is.
                if (29 < customerNameList.size() && !customerNameList.contains(adaCustomerName) && !customerNameList.contains(businessIdCustomerName)) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.sc_layout_toast, null);
                    Toast toast = new Toast(mContext.getApplicationContext());
                    toast.setView(view);
                    TextView TextView_Info = (TextView) view.findViewById(R.id.TextViewInfo);
                    TextView_Info.setText(mContext.getString(R.string.sc_dialog_message_alert));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Removal tries the Ada key first, then the businessId key, so a picked row is
                    // unpicked whichever key it was stored under; only when neither is held does
                    // the click add a key.
                    if (customerNameList.contains(adaCustomerName)) {
                        customerNameList.remove(adaCustomerName);
                        myHolder.imgAvatar.setSelected(false);
                    } else if (customerNameList.contains(businessIdCustomerName)) {
                        customerNameList.remove(businessIdCustomerName);
                        myHolder.imgAvatar.setSelected(false);
                    } else {
                        customerNameList.add(TextUtils.isEmpty(entity.getAda()) ? businessIdCustomerName : adaCustomerName);
                        myHolder.imgAvatar.setSelected(true);
                    }
                }
            }
        });

        //点击整个view时，选中联系人
        indexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (29 < customerNameList.size() && !customerNameList.contains(adaCustomerName) && !customerNameList.contains(businessIdCustomerName)) {
                    Toast.makeText(mContext, mContext.getString(R.string.sc_dialog_message_alert), Toast.LENGTH_SHORT).show();
                } else {
                    if (customerNameList.contains(adaCustomerName)) {
                        customerNameList.remove(adaCustomerName);
                        myHolder.imgAvatar.setSelected(false);
                    } else if (customerNameList.contains(businessIdCustomerName)) {
                        customerNameList.remove(businessIdCustomerName);
                        myHolder.imgAvatar.setSelected(false);
                    } else {
                        customerNameList.add(TextUtils.isEmpty(entity.getAda()) ? businessIdCustomerName : adaCustomerName);
                        myHolder.imgAvatar.setSelected(true);
                    }
                }
            }
        });
    }

    class ContactViewHolder extends IndexBarAdapter<ContactEntity>.ViewHolder {
        private ImageView imgAvatar;
        private TextView tvName;

        public ContactViewHolder(View view) {
            super(view);
            imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Returns the live list, not a copy, so changes from later clicks show up in what the caller
     * holds.
     */
    public List<String> getCustomerName() {
        return customerNameList;
    }

    /**
     * A non-null list is adopted by reference, so clicks then add to and remove from the caller's
     * list; null clears the list currently held, which may itself be one adopted earlier.
     */
    public void setCustomerName(List<String> customerList) {
        if (customerList != null) {
            this.customerNameList = customerList;
        } else {
            this.customerNameList.clear();
        }
    }
}

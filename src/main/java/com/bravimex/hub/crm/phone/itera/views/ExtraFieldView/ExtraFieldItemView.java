/*
 * Builds one editable row for a customer extra field and picks its layout from the field's type.
 * Type 1 is a free-text box, type 2 is a date chosen on a wheel, type 3 is a value chosen from a
 * popup or another activity, and any other type is a family-member entry with name, birthday and
 * remark. The constructor fills the widgets from the stored content, and getFieldContent reads
 * them back into a string. Clicks and focus changes call the ExtraFieldListener, so
 * setDeleteExtraFieldListener must run before the user touches the row. The owner uses
 * dateViewShowing to close only the pickers that this row reports as open.
 */
package com.bravimex.hub.crm.phone.itera.views.ExtraFieldView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SelectDegreeActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SelectMeetingWayActivity;
import com.bravimex.hub.crm.phone.itera.controller.myInterface.ExtraFieldListener;
import com.bravimex.hub.crm.phone.itera.controller.myInterface.PickChangListener;
import com.bravimex.hub.crm.phone.itera.utils.DateUtils;
import com.bravimex.hub.crm.phone.itera.utils.LunarCalendar;
import com.bravimex.hub.crm.phone.itera.views.BirthdayPopupView;
import com.bravimex.hub.crm.phone.itera.views.SexPopupView;
import com.bravimex.hub.crm.phone.itera.views.pickerView.DatePickView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

public class ExtraFieldItemView {
    private Context mContext;
    private View view;
    private TextView fieldNameTv;
    private EditText fieldValueEt0;
    private TextView fieldValueTv1;
    private TextView fieldValueTv2;
    private EditText nameEt3;
    private EditText remarkEt;
    private TextView birthdayNameTV;
    private TextView birthdayValueTV;
    private ImageView deleteBtn;

    private DatePickView datePickView1;
    private DatePickView datePickView3;
    /**
     * Field type from the customer field; it decides which widgets exist: 1 uses fieldValueEt0, 2
     * uses fieldValueTv1 and datePickView1, 3 uses fieldValueTv2, and the rest use the name,
     * birthday and remark widgets.
     */
    private int mStyle;
    private ExtraFieldListener deleteExtraFieldListener;
    /**
     * Content as it was at construction; edits never update it, so getFieldValue returns the
     * original while getFieldContent returns the current value.
     */
    private String fieldValue = "";
    private String fieldName = "";
    /**
     * Key under which the family birthday is written by getFieldContent, either the solar or the
     * lunar birthday label; it also chooses which initial date the picker shows.
     */
    private String familyBirthdayName = "";
    /**
     * True only after this row opened its own picker and until it is closed again.
     */
    private boolean dateViewShowing = false;

    //传入的元素值，为一个字段
    public ExtraFieldItemView(Context mContext, MstbCrmCustomerField customerField1) {
        this.mContext = mContext;
        mStyle = customerField1.getType();
        fieldName= customerField1.getFieldName();
        fieldValue = customerField1.getFieldContent();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (mStyle == 1) {
            //编辑框
            view = inflater.inflate(R.layout.extra_field_item_style0_layout, null);
            fieldValueEt0 = (EditText) view.findViewById(R.id.field_value_et0);
            // The remark field is capped at 200 characters and its hint gets an extra word
            // appended.
            if (fieldName.equals("备注")) {
                fieldValueEt0.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                fieldValueEt0.setHint(mContext.getString(R.string.input_hint1, fieldName + "信息"));
            } else {
                fieldValueEt0.setHint(mContext.getString(R.string.input_hint1, fieldName));
            }

            // Blank content is not copied in, so the hint stays visible.
            if (!TextUtils.isEmpty(customerField1.getFieldContent().trim())) {
                fieldValueEt0.setText(customerField1.getFieldContent());
            }
            fieldValueEt0.setOnFocusChangeListener(new MyOnFocusChangeListener());

        } else if (mStyle == 2) {
            view = inflater.inflate(R.layout.extra_field_item_style1_layout, null);
            fieldValueTv1 = view.findViewById(R.id.field_value_tv1);


            datePickView1 = (DatePickView) view.findViewById(R.id.data_picker1);
            if (!TextUtils.isEmpty(fieldValue)) {

                fieldValueTv1.setText(fieldValue);
            }
            fieldValueTv1.setOnClickListener(new MyOnClickListener());
            datePickView1.setPickChangListener(new PickChangListener() {
                @Override
                public void onWheelSelected(String date) {
                    // The wheel may report selections while hidden; only a visible picker writes
                    // into the text.
                    if (datePickView1.getVisibility() == View.VISIBLE)
                        fieldValueTv1.setText(date);
                }
            });
        } else if (mStyle == 3) {
            view = inflater.inflate(R.layout.extra_field_item_style2_layout, null);
            //选择
            fieldValueTv2 = view.findViewById(R.id.field_value_tv2);
            fieldValueTv2.setHint(mContext.getString(R.string.select_hint1, fieldName));
            if (!TextUtils.isEmpty(fieldValue)) {

                fieldValueTv2.setText(fieldValue);
            }
            fieldValueTv2.setOnClickListener(new MyOnClickListener());
        } else {
            //四列
            view = inflater.inflate(R.layout.extra_field_item_style3_layout, null);
            nameEt3 = (EditText) view.findViewById(R.id.family_name_et);
            remarkEt = (EditText) view.findViewById(R.id.remark_et);
            birthdayNameTV = (TextView) view.findViewById(R.id.birth_key_tv);
            birthdayValueTV = (TextView) view.findViewById(R.id.birth_value_tv);
            datePickView3 = (DatePickView) view.findViewById(R.id.data_picker3);
            nameEt3.setOnFocusChangeListener(new MyOnFocusChangeListener());
            remarkEt.setOnFocusChangeListener(new MyOnFocusChangeListener());
            birthdayNameTV.setOnClickListener(new MyOnClickListener());
            birthdayValueTV.setOnClickListener(new MyOnClickListener());
            // Stored family content is a JSON object keyed by the Chinese labels, parsed by Gson
            // into a string map.
            if (!TextUtils.isEmpty(fieldValue)) {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> familys = (Map<String, String>) NYGsonParser.json2Object(customerField1.getFieldContent(), type);
                nameEt3.setHint(mContext.getString(R.string.input_family_name_hint, fieldName));
                if (familys != null) {
                    if (!TextUtils.isEmpty(familys.get("姓名"))) {
                        nameEt3.setText(familys.get("姓名"));
                    }
                    // The presence of the lunar key alone selects lunar mode; otherwise solar mode
                    // is used even if the solar key is missing. Example: {"姓名":"A","农历生日":""}
                    // gives lunar mode with an empty birthday. If parsing yields null,
                    // familyBirthdayName stays empty.
                    birthdayNameTV.setText(familys.containsKey("农历生日") ? "农历生日：" : "公历生日：");
                    if (birthdayNameTV.getText().toString().equals("农历生日：")) {
                        familyBirthdayName = "农历生日";
                        if (!TextUtils.isEmpty(familys.get("农历生日"))) {
                            birthdayValueTV.setText(familys.get("农历生日"));
                        }
                    } else {
                        familyBirthdayName = "公历生日";
                        if (!TextUtils.isEmpty(familys.get("公历生日"))) {
                            birthdayValueTV.setText(familys.get("公历生日"));
                        }
                    }
                    remarkEt.setText(familys.get("备注"));
                }
            } else {
                // A family row with no content starts in solar-birthday mode.
                familyBirthdayName = "公历生日";
                nameEt3.setHint(mContext.getString(R.string.input_family_name_hint, fieldName));
            }
            datePickView3.setPickChangListener(new PickChangListener() {
                @Override
                public void onWheelSelected(String date) {
                    if (datePickView3.getVisibility() == View.VISIBLE)
                        birthdayValueTV.setText(date);
                }
            });
        }
        // Every layout must contain the name label and the delete icon, because they are looked up
        // after the type branches.
        fieldNameTv = (TextView) view.findViewById(R.id.field_name_tv);
        deleteBtn = (ImageView) view.findViewById(R.id.delete_item_iv);
        fieldNameTv.setText(customerField1.getFieldName() + "：");
        deleteBtn.setOnClickListener(new MyOnClickListener());
        fieldNameTv.setOnClickListener(new MyOnClickListener());
    }

    /**
     * 获取item组件的View
     *
     * @return
     */
    public View getView() {
        return this.view;
    }

    /**
     * 获取原始字段
     *
     * @return
     */
    public String getFieldValue() {
        return fieldValue;
    }

    public boolean dateViewShowing() {
        return dateViewShowing;
    }

    /**
     * Every row receives the degree chosen in the separate activity; only the type-3 row named 学历
     * accepts it.
     */
    public void setDegree(String degree) {
        if (fieldName.equals("学历")) {
            if (fieldValueTv2 != null) {
                fieldValueTv2.setText(degree);
            }
        }
    }

    /**
     * Same pattern as setDegree, but for the row named 认识方式.
     */
    public void setMeetingWay(String meetingWay) {
        if (fieldName.equals("认识方式")) {
            if (fieldValueTv2 != null) {
                fieldValueTv2.setText(meetingWay);
            }
        }
    }

    /**
     * Returns the trimmed current value of whichever widget this type uses. A family row with a
     * blank name returns "" and drops its birthday and remark. Otherwise it returns three keys,
     * e.g. name "Li", solar birthday "1990-01-01" and an empty remark give
     * {"姓名":"Li","公历生日":"1990-01-01","备注":""}.
     */
    public String getFieldContent() {
        if (mStyle == 1) {
            return fieldValueEt0.getText().toString().trim();
        } else if (mStyle == 2) {
            return fieldValueTv1.getText().toString().trim();
        } else if (mStyle == 3) {
            return fieldValueTv2.getText().toString().trim();
        } else {
            if (TextUtils.isEmpty(nameEt3.getText().toString().trim())) {
                return "";
            }
            // 用 JsonObject 生成，保证输入中的引号等字符被正确转义
            JsonObject family = new JsonObject();
            family.addProperty("姓名", nameEt3.getText().toString().trim());
            family.addProperty(familyBirthdayName, birthdayValueTV.getText().toString().trim());
            family.addProperty("备注", remarkEt.getText().toString().trim());
            return family.toString();
        }
    }

    /**
     * An empty date returns "", and a date containing '-' is returned unchanged. Anything else is
     * passed to LunarCalendar for conversion.
     */
    private String getStandardDate(String date) {
        if (TextUtils.isEmpty(date))
            return "";
        if (date.contains("-"))
            return date;
        // 农历日期转公历时间
        return LunarCalendar.lunarToStrDate(date);
    }

    /**
     * 获取家庭成员生日（农历、公历）类型
     *
     * @return
     */
    public String getFieldNameOfBirthday() {
        return familyBirthdayName;
    }

    /**
     * 隐藏时间选择器
     */
    public void hideDateView() {
        // Clears the flag and hides whichever of the two pickers this row has.
        dateViewShowing = false;
        if (datePickView3 != null)
            datePickView3.setVisibility(View.GONE);
        if (datePickView1 != null)
            datePickView1.setVisibility(View.GONE);
    }

    public void setDeleteExtraFieldListener(
            ExtraFieldListener deleteExtraFieldListener) {
        this.deleteExtraFieldListener = deleteExtraFieldListener;
    }

    /**
     * Routes each click by row type and view id; most branches first ask the owner to close other
     * rows' pickers.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (mStyle == 2 && id == R.id.field_value_tv1) {
                // The first click opens the picker and the next click closes it.
                if (datePickView1.getVisibility() == View.GONE) {
                    dateViewShowing = true;
                    // The owner skips this row by identity, so only other rows' pickers close.
                    deleteExtraFieldListener.hideDateView(ExtraFieldItemView.this);
                    datePickView1.setVisibility(View.VISIBLE);
                    datePickView1.requestFocus();
                    // An empty field gets a starting date, written to both text and wheel so they
                    // agree. A name containing the solar label gets init_birthday, one containing
                    // the lunar label gets init_birthday_lunar, and any other name gets today's
                    // date formatted by DateUtils.
                    if (TextUtils.isEmpty(fieldValueTv1.getText().toString())) {
                        //用户点生日部分TextView的时候出现初始时间
                        if (fieldName.contains("公历生日")) {
                            fieldValueTv1.setText(mContext.getString(R.string.init_birthday));
                            datePickView1.setCurrentDate(mContext.getString(R.string.init_birthday));
                        } else if (fieldName.contains("农历生日")) {
                            fieldValueTv1.setText(mContext.getString(R.string.init_birthday_lunar));
                            datePickView1.setCurrentDate(mContext.getString(R.string.init_birthday_lunar));
                        } else {
                            fieldValueTv1.setText(DateUtils.getDateStringYYYYMMDD(new Date()));
                            datePickView1.setCurrentDate(DateUtils.getDateStringYYYYMMDD(new Date()));
                        }
                    } else {
                        // Existing text seeds the wheel so it opens on the shown date.
                        datePickView1.setCurrentDate(fieldValueTv1.getText().toString());
                    }
                } else {
                    dateViewShowing = false;
                    datePickView1.setVisibility(View.GONE);
                }
            } else if (mStyle == 3 && id == R.id.field_value_tv2) {
                deleteExtraFieldListener.hideDateView(ExtraFieldItemView.this);
                if (fieldName.equals("性别")) {
                    // The popup needs the context to be an Activity, or this cast fails.
                    SexPopupView sexSelectPopupView = new SexPopupView((Activity) mContext);
                    sexSelectPopupView.setOnSexSelectListener(new SexPopupView.OnSexSelectListener() {
                        @Override
                        public void onSelectMan() {
                            fieldValueTv2.setText("男");
                        }

                        @Override
                        public void onSelectWoman() {
                            fieldValueTv2.setText("女");
                        }
                    });
                    sexSelectPopupView.showPopupWindow(v);

                } else if (fieldName.equals("学历")) {
                    // The current text is passed as the "select" extra; the chosen value comes
                    // back later through setDegree or setMeetingWay.
                    Intent intent = new Intent(mContext, SelectDegreeActivity.class);
                    intent.putExtra("select", fieldValueTv2.getText().toString());
                    mContext.startActivity(intent);
                } else if (fieldName.equals("认识方式")) {
                    Intent intent = new Intent(mContext, SelectMeetingWayActivity.class);
                    intent.putExtra("select", fieldValueTv2.getText().toString());
                    mContext.startActivity(intent);
                }

            } else if (mStyle == 4 && id == R.id.birth_key_tv) {
                birthdayValueTV.getText().toString();
                deleteExtraFieldListener.hideDateView(ExtraFieldItemView.this);
                // When the parsed content was null, familyBirthdayName is empty and no popup is
                // shown.
                if (familyBirthdayName.equals("公历生日") || familyBirthdayName.equals("农历生日")) {
                    BirthdayPopupView birthdayPopupView = new BirthdayPopupView((Activity) mContext);
                    birthdayPopupView.setOnBirthdayListener(new BirthdayPopupView.OnBirthdayListener() {
                        @Override
                        public void onSelectBirthday() {
                            // Choosing the mode already in use does nothing. Switching modes
                            // clears the value and closes the picker, so a date entered for one
                            // calendar is not saved under the other key.
                            if (familyBirthdayName.equals("公历生日"))
                                return;
                            birthdayNameTV.setText("公历生日：");
                            familyBirthdayName = "公历生日";
                            datePickView3.setVisibility(View.GONE);
                            birthdayValueTV.setText("");
                            birthdayNameTV.setText("公历生日：");
                            familyBirthdayName = "公历生日";
                        }

                        @Override
                        public void onSelectLunarBirthday() {
                            if (familyBirthdayName.equals("农历生日"))
                                return;
                            birthdayNameTV.setText("农历生日：");
                            familyBirthdayName = "农历生日";
                            datePickView3.setVisibility(View.GONE);
                            birthdayValueTV.setText("");
                            birthdayNameTV.setText("农历生日：");
                            familyBirthdayName = "农历生日";
                        }
                    });


                    birthdayPopupView.showPopupWindow(v);

                }

            } else if (mStyle == 4 && id == R.id.birth_value_tv) {
                // Same open/close toggle as the date row; an empty value starts from the lunar or
                // solar initial birthday, depending on the current mode.
                if (datePickView3.getVisibility() == View.GONE) {
                    dateViewShowing = true;
                    deleteExtraFieldListener.hideDateView(ExtraFieldItemView.this);
                    datePickView3.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(birthdayValueTV.getText().toString())) {
                        if (familyBirthdayName.equals("农历生日")) {
                            datePickView3.setCurrentDate(mContext.getString(R.string.init_birthday_lunar));
                            birthdayValueTV.setText(mContext.getString(R.string.init_birthday_lunar));
                        } else {
                            datePickView3.setCurrentDate(mContext.getString(R.string.init_birthday));
                            birthdayValueTV.setText(mContext.getString(R.string.init_birthday));
                        }
                    } else {
                        datePickView3.setCurrentDate(birthdayValueTV.getText().toString());
                    }
                    datePickView3.requestFocus();
                } else {
                    dateViewShowing = false;
                    datePickView3.setVisibility(View.GONE);
                }
            } else if (id == R.id.field_name_tv) {
                deleteExtraFieldListener.hideDateView(ExtraFieldItemView.this);
            } else if (id == R.id.delete_item_iv) {
                deleteExtraFieldListener.deleteView(ExtraFieldItemView.this);
            }
        }
    }

    /**
     * When an edit box gains focus, other rows' pickers close; a family row also hides its own
     * picker.
     */
    class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                deleteExtraFieldListener.hideDateView(ExtraFieldItemView.this);
                if (mStyle == 4) {
                    datePickView3.setVisibility(View.GONE);
                }
            }
        }
    }
}

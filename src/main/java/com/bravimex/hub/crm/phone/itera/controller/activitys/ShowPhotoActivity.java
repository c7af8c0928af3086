/*
 * Shows one customer photo full screen. The MstbCrmCustomerPic passed as the "photoUrl" extra is
 * turned into a URL and loaded through ImageLoader with memory and disk caching, falling back to
 * the no_photo drawable. A tap on the image closes the screen, and a long press opens
 * SavePhotoPopup for that image view.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.os.Bundle;
import android.view.View;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.BaseActivity;
import com.bravimex.hub.crm.phone.itera.views.MyImageView;
import com.bravimex.hub.crm.phone.itera.views.SavePhotoPopup;

public class ShowPhotoActivity extends BaseActivity {

    private MyImageView photoIv;
    private DisplayImageOptions mOptions;
    private MstbCrmCustomerPic customerPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);
        // One placeholder covers loading, failure and an empty URI; considerExifParams lets the
        // loader apply the photo's EXIF orientation.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.no_photo)
                .showImageOnLoading(R.drawable.no_photo)
                .showImageForEmptyUri(R.drawable.no_photo)
                .considerExifParams(true)
                .build();
        customerPic = (MstbCrmCustomerPic) getIntent().getSerializableExtra("photoUrl");
        photoIv = (MyImageView) findViewById(R.id.photo_iv);
        // Without a picture extra no load is requested, and the view keeps whatever the layout
        // gives it.
        if (customerPic != null) {
            ImageLoader.getInstance().displayImage(MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(customerPic), photoIv, mOptions);
        }
        photoIv.getDrawingCache();
        photoIv.setOnMyClickListener(new MyImageView.OnMyClickListener() {
            @Override
            public void onMyClick(View v) {
                finish();
            }
        });
        // The popup receives the image view itself, not the URL.
        photoIv.setOnMyLongClickListener(new MyImageView.OnMyLongClickListener() {
            @Override
            public void onMyLongClick(View v) {
                SavePhotoPopup.showSavePhotoPopupWindow(ShowPhotoActivity.this, photoIv);
            }
        });
    }
}

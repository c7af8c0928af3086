// Stand-in for a vendor share library (served by no registry): what a share entry point does --
// share an entity from an activity and return the result text for the page.
package com.isoftstone.share;

import android.app.Activity;

import com.isoftstone.share.model.ShareEntity;

public interface ShareProtocol {
    String share(Activity activity, ShareEntity entity);
}

package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of customers and work records. A picture not uploaded yet shows from its local file;
 * an uploaded one through a URL the image downloader signs (see CrmImageDownloader).
 */
public class MstbCrmCustomerPicBusiness {

    public static String getMstbCrmCustomerPicURL(MstbCrmCustomerPic pic) {
        if (pic == null) {
            return "";
        }
        if (pic.isSync == 0 && pic.path != null && pic.path.length() > 0) {
            return "file://" + pic.path;
        }
        return SysConstantUtil.imgUrlBase + pic.name + SysConstantUtil.temp_token;
    }

    @SuppressWarnings("unchecked")
    public static List<MstbCrmCustomerPic> getListByIsSync(Context context, String ownerada, int isSync) {
        CrmDao<MstbCrmCustomerPic> dao = new CrmDao<>(context, MstbCrmCustomerPic.class);
        QueryBuilder<MstbCrmCustomerPic, Integer> builder = dao.dao.queryBuilder();
        try {
            return builder.where().eq("ownerada", ownerada).and().eq("isSync", isSync).and().ne("status", 3).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public static List<MstbCrmCustomerPic> getListByRelateBusId(Context context, String ownerada, String relateBusId) {
        CrmDao<MstbCrmCustomerPic> dao = new CrmDao<>(context, MstbCrmCustomerPic.class);
        QueryBuilder<MstbCrmCustomerPic, Integer> builder = dao.dao.queryBuilder();
        try {
            return builder.orderBy("id", true).where().eq("ownerada", ownerada).and().eq("relateBusId", relateBusId).and().ne("status", 3).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static MstbCrmCustomerPic getByName(Context context, String ownerada, String name) {
        CrmDao<MstbCrmCustomerPic> dao = new CrmDao<>(context, MstbCrmCustomerPic.class);
        QueryBuilder<MstbCrmCustomerPic, Integer> builder = dao.dao.queryBuilder();
        try {
            List<MstbCrmCustomerPic> list = builder.where().eq("ownerada", ownerada).and().eq("name", name).query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Marks a picture deleted; a picture the server never had is removed at once. */
    public static void deleteOfStatus3(Context context, MstbCrmCustomerPic pic) {
        if (pic == null) {
            return;
        }
        CrmDao<MstbCrmCustomerPic> dao = new CrmDao<>(context, MstbCrmCustomerPic.class);
        if (pic.status == 1) {
            dao.delete(pic);
            return;
        }
        pic.status = 3;
        pic.updateTime = DateUtil.formatCurrentDate();
        pic.md5 = pic.createMd5();
        dao.updateT(pic);
    }

    public static void updateStatus2(Context context, MstbCrmCustomerPic pic) {
        if (pic.status != 1) {
            pic.status = 2;
        }
        pic.updateTime = DateUtil.formatCurrentDate();
        pic.md5 = pic.createMd5();
        new CrmDao<MstbCrmCustomerPic>(context, MstbCrmCustomerPic.class).updateT(pic);
    }
}

package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.hub.crm.iteration.entity.Coupon;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmHistorySearch;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPc;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The CRM database (ORMLite), one per process. Version 6 added the e-card columns of the
 * customer; older rows get their defaults in onUpgrade.
 */
public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "crm_iteration.db";
    private static final int DATABASE_VERSION = 6;

    static final Class<?>[] TABLES = {MstbCrmCustomerInfo.class, MstbCrmCustomerGroup.class, MstbCrmCustomerTag.class,
            MstbCrmCustomerRelation.class, MstbCrmCustomerField.class, MstbCrmCustomerPic.class, MstbCrmCustomerTimeline.class,
            MstbCrmWorkRecord.class, MstbCrmPurchaseRecord.class, MstbCoupon.class, Coupon.class, MstbCrmEcardCustomerInfo.class,
            MstbCrmHistorySearch.class, MstbCrmPc.class, PurchaseProduct.class};

    private static OrmDatabaseHelper instance;
    private Context context;

    private OrmDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized OrmDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new OrmDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
        if (oldVersion < 6) {
            DbUpdateHelper.updateOfVersionBelowSix(context, database);
        }
    }
}

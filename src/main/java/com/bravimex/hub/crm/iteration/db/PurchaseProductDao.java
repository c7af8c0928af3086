package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The product catalogue (the same for every owner).
 */
public class PurchaseProductDao extends CrmDao {

    private static Class tclass = PurchaseProduct.class;

    public PurchaseProductDao(Context context) {
        super(context, tclass);
    }

    /** Products whose number, name or full name contain the value. */
    @SuppressWarnings("unchecked")
    public List<PurchaseProduct> getListByValue(String value) {
        QueryBuilder<PurchaseProduct, Integer> builder = dao.queryBuilder();
        try {
            String like = "%" + value + "%";
            return builder.where().like("productNo", like).or().like("productName", like).or().like("fullName", like).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public List<PurchaseProduct> QuaryByItemNum(String itemNum) {
        return queryForEqBy("productNo", itemNum);
    }

    public int deleteAll() {
        return delete(queryForAll());
    }

    @SuppressWarnings("unchecked")
    public int saveAll(List<PurchaseProduct> products) {
        return create(products);
    }
}

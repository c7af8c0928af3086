package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmHistorySearch;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The owner's search history, newest first; a text searched again moves to the top.
 */
public class MstbCrmHistorySearchBusiness {

    @SuppressWarnings("unchecked")
    public static List<MstbCrmHistorySearch> getListTop10(Context context, String ownerada) {
        CrmDao<MstbCrmHistorySearch> dao = new CrmDao<>(context, MstbCrmHistorySearch.class);
        QueryBuilder<MstbCrmHistorySearch, Integer> builder = dao.dao.queryBuilder();
        try {
            return builder.orderBy("id", false).limit(10L).where().eq("ownerada", ownerada).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public static void save(Context context, String ownerada, String content) {
        if (content == null || content.trim().length() == 0) {
            return;
        }
        CrmDao<MstbCrmHistorySearch> dao = new CrmDao<>(context, MstbCrmHistorySearch.class);
        try {
            DeleteBuilder<MstbCrmHistorySearch, Integer> delete = dao.dao.deleteBuilder();
            delete.where().eq("ownerada", ownerada).and().eq("content", content);
            delete.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        MstbCrmHistorySearch search = new MstbCrmHistorySearch();
        search.ownerada = ownerada;
        search.content = content;
        search.createTime = DateUtil.formatCurrentDate();
        dao.create(search);
    }
}

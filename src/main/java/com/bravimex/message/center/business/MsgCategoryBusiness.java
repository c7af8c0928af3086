package com.bravimex.message.center.business;

import android.content.Context;

import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.db.dao.MsgDao;
import com.bravimex.message.center.entity.MsgCategory;
import com.bravimex.message.center.entity.MsgCategoryDto;
import com.bravimex.message.center.intf.DaoImpl;
import com.bravimex.message.center.manager.ConfigManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息分类（表 MESSAGE_CATEGORY）
 */
public class MsgCategoryBusiness implements DaoImpl<MsgCategory> {

	public Context context;
	public MsgDao<MsgCategory> dao;
	private ConfigManager configManager;

	public MsgCategoryBusiness(Context context) {
		this.context = context;
		dao = new MsgDao<>(context, MsgCategory.class);
		configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
	}

	/**
	 * 清空分类表
	 */
	public void cleanTable() {
		try {
			dao.dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int create(MsgCategory entity) {
		return dao.create(entity);
	}

	@Override
	public int create(List<MsgCategory> lists) {
		return dao.create(lists);
	}

	@Override
	public int update(MsgCategory entity) {
		return dao.update(entity);
	}

	@Override
	public int update(List<MsgCategory> lists) {
		return -1;
	}

	@Override
	public int delete(MsgCategory entity) {
		return dao.delete(entity);
	}

	@Override
	public int delete(List<MsgCategory> lists) {
		return dao.delete(lists);
	}

	/**
	 * 当前用户的分类列表，出错时返回 null
	 */
	public List<MsgCategoryDto> getCategoryList() {
		try {
			List<MsgCategory> categories = dao.dao.queryBuilder().where().eq("userId", configManager.getUserId()).query();
			List<MsgCategoryDto> list = new ArrayList<>();
			for (MsgCategory category : categories) {
				MsgCategoryDto dto = new MsgCategoryDto();
				dto.templateTypeId = category.templateTypeId;
				dto.templateTypeName = category.templateTypeName;
				list.add(dto);
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据分类id获取分类名称，没有时返回 null
	 */
	public String getCategoryNameById(String templateTypeId) {
		try {
			List<MsgCategory> categories = dao.dao.queryBuilder().where().eq("templateTypeId", templateTypeId)
					.and().eq("userId", configManager.getUserId()).query();
			if (categories.size() > 0) {
				return categories.get(0).templateTypeName;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Looks up purchase products in the local table, with no owner scoping. findByProductCodeOrName
 * does a substring match on either the name or the product number. The two exact lookups take an
 * int and compare its decimal string against the column.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.List;

public class PurchaseProductManager extends BaseComponent{
	private Context context = ShellSDK.getInstance().getCurrentContext();
	private IBaseDao<PurchaseProduct> purchaseProductDao = null;
	
	public PurchaseProductManager() {
		purchaseProductDao =DaoFactory.createGenericDao(context, PurchaseProduct.class);
	}

	
	/**
	 * 根据产品名称或产品编号模糊查询产品表中对应的记录
	 * @param productCodeOrName
	 * @return List<PurchaseProduct>
	 */
	public List<PurchaseProduct> findByProductCodeOrName(String productCodeOrName) {
		
		// Wraps the input in % for LIKE. Example: "12" becomes "%12%", which matches "A120". Any %
		// or _ in the input also acts as a wildcard.
		productCodeOrName = "%" +productCodeOrName+"%";
		
	     String where = "productName like ? or productNo like ?";
		 List<PurchaseProduct> list = purchaseProductDao.queryByCondition(where, new String[]{productCodeOrName,productCodeOrName});
		 
		return list;
	}


	/**
	 * 根据产品名称返回  产品记录对象 
	 * @param productName
	 * @return
	 */
	public PurchaseProduct findByProductName(int productName) {
		String where ="productName = ?";
		// The int is converted to its decimal text, so 5 is compared as "5".
		return purchaseProductDao.queryByUniqueProperty(where, String.valueOf(productName));
	}


	/**
	 * 根据产品系统编码返回 产品记录对象
	 * @param productNum
	 * @return PurchaseProduct
	 */
	public PurchaseProduct findByProductNum(int productNum) {
		String where ="productNo = ?";
		return purchaseProductDao.queryByUniqueProperty(where,String.valueOf(productNum));
	}

	
}

/*
 * Static helpers around PurchaseProductDao for product lookups, search, bulk delete and bulk
 * insert. Each call builds its own DAO from the given context, so no state is kept between calls.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.hub.crm.iteration.db.PurchaseProductDao;
import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;

import java.util.ArrayList;
import java.util.List;

public class PurchaseProductBusiness {
	
	/**
	 * 获取所有产品
	 * @param context
	 * @return
	 */
	public static List<PurchaseProduct> getAll(Context context){ 
		return new PurchaseProductDao(context).queryForAll();
	}
	
	/**
	 * 获取指定条件内产品
	 * @param temps
	 * @param productNoOrName
	 * @return
	 */
	public static List<PurchaseProduct> getListByValue(List<PurchaseProduct> temps, String productNoOrName){ 
		// In-memory search over a list already loaded. A product matches if its name, or its
		// number as text, contains the term. An empty term matches everything. A null term throws,
		// because String.contains rejects null.
		List<PurchaseProduct> data = new ArrayList<PurchaseProduct>();
		for (PurchaseProduct p : temps) {
			if (p.productName.contains(productNoOrName) || ((p.productNo+"").contains(productNoOrName))) {
				data.add(p);
			} 
		}
		return data;
	}
	
	/**
	 * 获取指定条件内产品
	 * @param context
	 * @param productNoOrName
	 * @return
	 */
	public static List<PurchaseProduct> getListByValue(Context context, String productNoOrName){ 
		List<PurchaseProduct> temps = new PurchaseProductDao(context).getListByValue(productNoOrName);
		// "_" and "%" are the SQL LIKE wildcards. For a term of just one of these, the DAO rows
		// are filtered again so that only products whose number, name or full name really contain
		// that character are kept. Any other term returns the DAO result unchanged.
		if ("_".equals(productNoOrName) || "%".equals(productNoOrName)) {
			List<PurchaseProduct> data = new ArrayList<PurchaseProduct>();
			for (PurchaseProduct p : temps) {
				if ((p.productNo+"").contains(productNoOrName) || p.productName.contains(productNoOrName) || p.fullName.contains(productNoOrName)) {
					data.add(p);
				}
			}
			return data;
		} else {
			return temps;
		}
	}
	
	/**
	 * 删除所有
	 * @param context
	 * @return
	 */
	public static int deleteAll(Context context){
		return new PurchaseProductDao(context).deleteAll();
	}
	
	/**
	 * 插入数据
	 * @param context
	 * @param list
	 * @return
	 */
	public static int saveAll(Context context,List<PurchaseProduct> list){
		// A null or empty list returns 0 without opening the DAO.
		if (list != null && list.size()>0) {
			return new PurchaseProductDao(context).saveAll(list);
		}
		return 0;
	}
	
	/**
	  * @Title: getProdcutByItemNum
	  * @Description: 根据NO查询产品
	  * @param: @param context
	  * @param: @param mItemNum
	  * @param: @return      
	  * @return: PurchaseProduct     
	  */
	public static PurchaseProduct getProdcutByItemNum(Context context,String mItemNum){
		PurchaseProduct mPp = null;
		// A null or empty number gives null. When several rows match, the first one is returned.
		if(!TextUtils.isEmpty(mItemNum)){
			PurchaseProductDao productDao = new PurchaseProductDao(context);
			List<PurchaseProduct> mPList = productDao.QuaryByItemNum(mItemNum);
			if(mPList != null && mPList.size() > 0){
				mPp = mPList.get(0);
			}
		}
		return mPp;
	}
	

}

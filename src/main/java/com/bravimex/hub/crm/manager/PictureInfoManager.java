/*
 * Manages picture records in the local database for the current owner, and the image files that
 * those records point to. create only builds an unsaved PictureInfo with a new random UUID as its
 * terminal id. deleteByTerminalIds looks up each id through findByTerminalIds. It deletes the file
 * and row of a picture with no server id, and marks a picture that has one with status -1 and
 * isUpdate 0. findByName, findByTerminalId and findByServerId skip rows with status -1; findAll
 * does not.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.FileHelper;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PictureInfoManager extends BaseComponent{
	private Context context;
	private IBaseDao<PictureInfo> pictureInfoDao = null;
	
	public PictureInfoManager() {
		context = ShellSDK.getInstance().getCurrentContext();
		pictureInfoDao = DaoFactory.createGenericDao(context, PictureInfo.class);
	}
	/**
	 * 创建对象
	 * @param picName
	 * @return PictureInfo
	 */
	public PictureInfo create(String picName) {
		PictureInfo picInfo = new PictureInfo();
		picInfo.setPicName(picName);
		// A random UUID gives the record a local id before any server id exists. Nothing is
		// written to the database here.
		picInfo.setTerminalId(UUID.randomUUID().toString());
		return picInfo;
	}
	
	/**
	 * 更新 对应照片id 的逻辑删除或物理删除
	 * @param picIds
	 */
	public void deleteByTerminalIds(List<String> picIds){
		String ownerAda = ShellSDK.getInstance().getCurrentAda();	
		List<PictureInfo> list = findByTerminalIds(picIds);			
		for(PictureInfo picInfo : list){
			// Entries can be null, because findByTerminalIds adds each lookup result without
			// filtering.
			if(picInfo == null) continue;
			
			String serverId = picInfo.getServerId();
			String terminalId = picInfo.getTerminalId();
			
			if (StringHelper.isEmpty(serverId)) {
				//物理删除
				FileHelper.deleteFileByPath(picInfo.getPicPath());
				pictureInfoDao.delete("terminalId = ? and ownerAda = ?", terminalId, ownerAda);
			}else {
				//逻辑删除
				picInfo.setStatus(-1);
				picInfo.setIsUpdate(0);
				// A picture with a server id keeps its file and row; only status and isUpdate
				// change.
				pictureInfoDao.update(picInfo, "terminalId = ? and ownerAda = ?", terminalId, ownerAda);
			}
		}			
	}	
	
	/**
	 * 返回所有照片集合
	 * @return List<PictureInfo>
	 */
	public List<PictureInfo> findAll() {		
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String where = "ownerAda = ? ";
		List<PictureInfo> list = pictureInfoDao.queryByCondition(where, ownerAda);
		return list;
	}
	
	public List<PictureInfo> findByName(String name) {		
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		// Matches the name column exactly and skips logically deleted rows.
		String where = "name = ? and ownerAda = ? and status <> -1";
		List<PictureInfo> list = pictureInfoDao.queryByCondition(where, name, ownerAda);
		return list;
	}
	
	/**
	 * 暂未实现，始终返回true
	 * @param customCategory
	 * @return boolean
	 */
	public boolean updateWithCustomerCategory(CustomerCategory customCategory){
		return true;
	}
	
	/**
	 * 根据terminalId 返回照片模型
	 * @param picId
	 * @return PictureInfo
	 */
	public PictureInfo findByTerminalId(String picId) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		String where = "terminalId = ? and ownerAda = ? and status <> -1";
		
		return pictureInfoDao.queryByUniqueProperty(where, picId, ownerAda);
	}
	 
	/**
	 * 根据serverId返回照片模型
	 * @param serverId 
	 * @return PictureInfo
	 */
	public PictureInfo findByServerId(String serverId) {
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		String where = "serverId = ? and ownerAda = ? and status <> -1";
		
		return pictureInfoDao.queryByUniqueProperty(where, serverId, ownerAda);
	}
	
	
	/**
	 * 根据terminalId 返回对应的照片集合
	 * 
	 * @param customerIds
	 * @return List<PictureInfo>
	 */
	public List<PictureInfo> findByTerminalIds(List<String> customerIds) {
		List<PictureInfo> list = new ArrayList<PictureInfo>();
		// Runs one query per id. The result has the same length and order as the input, including
		// any null results.
		for(String customerId : customerIds){
			PictureInfo pictureInfo = findByTerminalId(customerId);
			list.add(pictureInfo);
		}
		return list;
	}
	
	/**
	 * 暂未实现，始终返回空集合
	 * 
	 * @param eventTimeLine
	 * @return List<PictureInfo>
	 */
	public List<PictureInfo> findByTimeLine(CustomerTimeLine eventTimeLine){
		
		return new ArrayList<PictureInfo>();
	}
	
}

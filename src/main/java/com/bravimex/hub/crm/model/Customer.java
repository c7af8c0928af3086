/*
 * Customer entity mapped field by field to the CRM_Customer table through @Table.Column and to a
 * remote object through @RemoteObject.Property, with equals and hashCode based on terminalId
 * alone. Not every field carries both mappings: namePinyin and nameFirstLetter have only the
 * remote one, pkId, indexs and isUpdate only the column, and changePicture and remindContext
 * neither. PurchaseRecordManager uses a customer's terminalId as customerTerminalId when it
 * queries or creates purchase records.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject;
import com.bravimex.hub.crm.engine.database.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable, and every field type here is either primitive, String or Date, so instances can go
 * through Java serialization as they are.
 */
@Table(name = "CRM_Customer")
public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Auto-increment local key, separate from terminalId, which is the only value equals and
	 * hashCode look at.
	 */
	@Table.Column(name = "pkId", isPrimaryKey = true, isIncrement = true)
	private int pkId;
	// 汉字姓名
	@Table.Column(name = "name")
	@RemoteObject.Property(name = "name")
	private String name;
	// 姓名的拼音
	@RemoteObject.Property(name = "namePinyin")
	private String namePinyin;
	// 姓名拼音的所有首字母
	@RemoteObject.Property(name = "nameFirstLetter")
	private String nameFirstLetter;
	// 头像
	@Table.Column(name = "pic")
	@RemoteObject.Property(name = "pic", isPicPath = true)
	private String pic;
	// 0：未替换头像 1：用户已替换头像
	private int changePicture;
	// 联系电话
	@Table.Column(name = "phoneNum")
	@RemoteObject.Property(name = "phoneNum")
	private String phoneNum;
	// 客户标签
	@Table.Column(name = "indexs")
	private String indexs;
	// 是否待更新 0: 无需更新 1: 需要更新
	@Table.Column(name = "isUpdate")
	private int isUpdate;
	@Table.Column(name = "ada")
	@RemoteObject.Property(name = "ada")
	private String ada;
	/**
	 * The annotations sit above the comment here, but both still apply to serverId.
	 */
	@Table.Column(name = "serverId")
	@RemoteObject.Property(name = "serverId")
	// 数据服务器id
	private String serverId;
	// 设备生成的id
	@Table.Column(name = "terminalId")
	@RemoteObject.Property(name = "terminalId")
	private String terminalId;
	// 拥有者的业务代表码 登陆者的ada
	@Table.Column(name = "ownerAda")
	@RemoteObject.Property(name = "ownerAda")
	private String ownerAda;
	// 1为新增数据，2为更新数据,-1是删除数据
	@Table.Column(name = "status")
	@RemoteObject.Property(name = "status")
	private int status;
	@Table.Column(name = "serverCreateDate")
	@RemoteObject.Property(name = "serverCreateDate")
	private Date serverCreateDate;
	@Table.Column(name = "terminalCreateDate")
	@RemoteObject.Property(name = "terminalCreateDate")
	private Date terminalCreateDate;
	
	private String remindContext;//回访提醒内容

	/**
	 * @return the remindContext
	 */
	public String getRemindContext() {
		return remindContext;
	}

	/**
	 * @param remindContext the remindContext to set
	 */
	public void setRemindContext(String remindContext) {
		this.remindContext = remindContext;
	}

	public String getAda() {
		return ada;
	}

	public void setAda(String ada) {
		this.ada = ada;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getChangePicture() {
		return changePicture;
	}

	public void setChangePicture(int changePicture) {
		this.changePicture = changePicture;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getIndexs() {
		return indexs;
	}

	public void setIndexs(String indexs) {
		this.indexs = indexs;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getOwnerAda() {
		return ownerAda;
	}

	public void setOwnerAda(String ownerAda) {
		this.ownerAda = ownerAda;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getServerCreateDate() {
		return serverCreateDate;
	}

	public void setServerCreateDate(Date serverCreateDate) {
		this.serverCreateDate = serverCreateDate;
	}

	public Date getTerminalCreateDate() {
		return terminalCreateDate;
	}

	public void setTerminalCreateDate(Date terminalCreateDate) {
		this.terminalCreateDate = terminalCreateDate;
	}

	/**
	 * Hashes terminalId only, to agree with equals; a null terminalId gives 31 * 1 + 0 = 31.
	 * Changing terminalId while the object sits in a HashSet or as a HashMap key moves it to a
	 * different bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((terminalId == null) ? 0 : terminalId.hashCode());
		return result;
	}

	/**
	 * Requires the exact same class, so a subclass instance never equals a Customer; two customers
	 * whose terminalId are both null count as equal whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Customer other = (Customer) obj;
		if (terminalId == null) {
			if (other.terminalId != null)
				return false;
		} else if (!terminalId.equals(other.terminalId))
			return false;
		return true;
	}

	public String getNamePinyin() {
		return namePinyin;
	}

	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}

	public String getNameFirstLetter() {
		return nameFirstLetter;
	}

	public void setNameFirstLetter(String nameFirstLetter) {
		this.nameFirstLetter = nameFirstLetter;
	}

}

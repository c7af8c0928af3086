package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject;
import com.bravimex.hub.crm.engine.database.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 对象间的关系 (relationType 1 客户-分组, 2 客户-事件, 3 时间轴-图片)
 */
@Table(name = "CRM_CustomerRelation")
public class CustomerRelation implements Serializable {

	private static final long serialVersionUID = 1L;
	@Table.Column(name = "pkId", isPrimaryKey = true, isIncrement = true)
	private int pkId;
	@Table.Column(name = "isUpdate")
	private int isUpdate;
	@Table.Column(name = "serverId")
	@RemoteObject.Property(name = "serverId")
	private String serverId;
	@Table.Column(name = "terminalId")
	@RemoteObject.Property(name = "terminalId")
	private String terminalId;
	@Table.Column(name = "ownerAda")
	@RemoteObject.Property(name = "ownerAda")
	private String ownerAda;
	@Table.Column(name = "status")
	@RemoteObject.Property(name = "status")
	private int status;
	@Table.Column(name = "serverCreateDate")
	@RemoteObject.Property(name = "serverCreateDate")
	private Date serverCreateDate;
	@Table.Column(name = "terminalCreateDate")
	@RemoteObject.Property(name = "terminalCreateDate")
	private Date terminalCreateDate;
	@Table.Column(name = "objTerminalId")
	@RemoteObject.Property(name = "objTerminalId")
	private String objTerminalId;
	@Table.Column(name = "relateObjTerminalId")
	@RemoteObject.Property(name = "relateObjTerminalId")
	private String relateObjTerminalId;
	@Table.Column(name = "relateObjServerId")
	@RemoteObject.Property(name = "relateObjServerId")
	private String relateObjServerId;
	@Table.Column(name = "relationType")
	@RemoteObject.Property(name = "relationType")
	private int relationType;

	public int getPkId() {
		return pkId;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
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

	public String getObjTerminalId() {
		return objTerminalId;
	}

	public void setObjTerminalId(String objTerminalId) {
		this.objTerminalId = objTerminalId;
	}

	public String getRelateObjTerminalId() {
		return relateObjTerminalId;
	}

	public void setRelateObjTerminalId(String relateObjTerminalId) {
		this.relateObjTerminalId = relateObjTerminalId;
	}

	public String getRelateObjServerId() {
		return relateObjServerId;
	}

	public void setRelateObjServerId(String relateObjServerId) {
		this.relateObjServerId = relateObjServerId;
	}

	public int getRelationType() {
		return relationType;
	}

	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}
}

package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject;
import com.bravimex.hub.crm.engine.database.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 服务事件类型 (mpayment.getConfig)
 */
@Table(name = "CRM_EventType")
public class EventType implements Serializable {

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
	@Table.Column(name = "status")
	@RemoteObject.Property(name = "status")
	private int status;
	@Table.Column(name = "serverCreateDate")
	@RemoteObject.Property(name = "serverCreateDate")
	private Date serverCreateDate;
	@Table.Column(name = "terminalCreateDate")
	@RemoteObject.Property(name = "terminalCreateDate")
	private Date terminalCreateDate;
	@Table.Column(name = "eventTypeId")
	@RemoteObject.Property(name = "eventTypeId")
	private int eventTypeId;
	@Table.Column(name = "rtime")
	@RemoteObject.Property(name = "rtime")
	private String rtime;
	@Table.Column(name = "fulfil")
	@RemoteObject.Property(name = "fulfil")
	private String fulfil;
	@Table.Column(name = "product")
	@RemoteObject.Property(name = "product")
	private String product;
	@Table.Column(name = "showName")
	@RemoteObject.Property(name = "showName")
	private String showName;
	@Table.Column(name = "affix")
	@RemoteObject.Property(name = "affix")
	private String affix;
	@Table.Column(name = "type")
	@RemoteObject.Property(name = "type")
	private String type;
	@Table.Column(name = "isValid")
	@RemoteObject.Property(name = "isValid")
	private int isValid;
	@Table.Column(name = "isAuto")
	@RemoteObject.Property(name = "isAuto")
	private int isAuto;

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

	public int getEventTypeId() {
		return eventTypeId;
	}

	public void setEventTypeId(int eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public String getFulfil() {
		return fulfil;
	}

	public void setFulfil(String fulfil) {
		this.fulfil = fulfil;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getAffix() {
		return affix;
	}

	public void setAffix(String affix) {
		this.affix = affix;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}

	public int getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}

	public void setEventTypeid(int eventTypeId) {
		this.eventTypeId = eventTypeId;
	}
}

package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject;
import com.bravimex.hub.crm.engine.database.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 待办事件 (repeat 2 不重复, 4 每天, 8 每周, 16 每月)
 */
@Table(name = "CRM_Event")
public class Event implements Serializable {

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
	@Table.Column(name = "content")
	@RemoteObject.Property(name = "content")
	private String content;
	@Table.Column(name = "memo")
	@RemoteObject.Property(name = "memo")
	private String memo;
	@Table.Column(name = "eventType")
	@RemoteObject.Property(name = "eventType")
	private int eventType;
	@Table.Column(name = "startDate")
	@RemoteObject.Property(name = "startDate")
	private Date startDate;
	@Table.Column(name = "remindTime")
	@RemoteObject.Property(name = "remindTime")
	private Date remindTime;
	@Table.Column(name = "isFinish")
	@RemoteObject.Property(name = "isFinish")
	private int isFinish;
	@Table.Column(name = "repeat")
	@RemoteObject.Property(name = "repeat")
	private int repeat;
	@Table.Column(name = "machineNum")
	@RemoteObject.Property(name = "machineNum")
	private String machineNum;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(Date remindTime) {
		this.remindTime = remindTime;
	}

	public int getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public String getMachineNum() {
		return machineNum;
	}

	public void setMachineNum(String machineNum) {
		this.machineNum = machineNum;
	}
}

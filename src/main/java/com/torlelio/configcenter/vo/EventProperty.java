package com.torlelio.configcenter.vo;

import java.io.Serializable;

/**
 * 描述：事件属性, 建议sysname用系统的英文名，更易于查看事件属于哪个系统
 */
public class EventProperty implements Serializable {
	private static final long serialVersionUID = 1L;

	private String eventName;

	private String sysName;

	/**
	 * Declared public, so callers can change it directly as well as through setSubscriberCount.
	 */
	public int subscriberCount;
	
	private String eventDesc; //事件描述

	/**
	 * Leaves every field null or zero, for callers that fill the object through setters.
	 */
	public EventProperty() {

	}

	public EventProperty(String eventName, String sysName) {
		this.eventName = eventName;
		this.sysName = sysName;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}

	@Override
	public String toString() {
		// Joins name, description, system name and count with '|'; StringBuffer writes a null
		// field as the text null, e.g. "orderPaid|null|shop|0".
		StringBuffer sb = new StringBuffer();
		sb.append(getEventName()).append("|").append(getEventDesc()).append("|").append(getSysName()).append("|").append(getSubscriberCount());
		return sb.toString();
	}

	public int getSubscriberCount() {		
		return subscriberCount;
	}

	public void setSubscriberCount(int subscriberCount) {
		this.subscriberCount = subscriberCount;
	}

	public String getEventDesc() {
		return eventDesc;
	}

	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}
}

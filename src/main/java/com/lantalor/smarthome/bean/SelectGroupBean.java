package com.lantalor.smarthome.bean;

/**
 * A group kind from the server's catalogue (3000018); groupType is sent back to add a group.
 */
public class SelectGroupBean {
	
	private String groupType;
	private String groupName;
	private String groupUrl;

	public String getGroupType() {
		return groupType;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupUrl() {
		return groupUrl;
	}

}

package com.lantalor.smarthome.bean;

/**
 * A group of a centre in the 3000017 list.
 */
public class DeviceGroupBean {
	
	private String groupId;
	private String groupName;
	// icon address shown with BitmapUtils
	private String groupUrl;
	// kept as text: Gson reads a JSON number or string into it
	private String deviceCount;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupUrl() {
		return groupUrl;
	}

	public String getDeviceCount() {
		return deviceCount;
	}

}

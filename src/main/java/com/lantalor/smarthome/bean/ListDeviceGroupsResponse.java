/*
 * Adds to ResponseBean a list of DeviceGroupBean entries; the setter stores and the getter returns
 * the same list reference.
 */
package com.lantalor.smarthome.bean;

import java.util.List;

public class ListDeviceGroupsResponse extends ResponseBean {
	
	private List<DeviceGroupBean> groupList;

	public List<DeviceGroupBean> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<DeviceGroupBean> groupList) {
		this.groupList = groupList;
	}
	
}

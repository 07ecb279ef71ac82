/*
 * Adds to ResponseBean a list of SelectGroupBean entries; the setter stores and the getter returns
 * the same list reference.
 */
package com.lantalor.smarthome.bean;

import java.util.List;

public class ListSelectGroupsResponse extends ResponseBean {
	
	private List<SelectGroupBean> groupList;

	public List<SelectGroupBean> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<SelectGroupBean> groupList) {
		this.groupList = groupList;
	}
	
}

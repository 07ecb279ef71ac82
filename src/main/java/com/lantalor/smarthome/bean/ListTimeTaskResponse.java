/*
 * Adds to ResponseBean a list of TimeTaskBean entries; the setter stores and the getter returns
 * the same list reference.
 */
package com.lantalor.smarthome.bean;

import java.util.List;

public class ListTimeTaskResponse extends ResponseBean {
	
	private List<TimeTaskBean> clockList;

	public List<TimeTaskBean> getClockList() {
		return clockList;
	}

	public void setClockList(List<TimeTaskBean> clockList) {
		this.clockList = clockList;
	}
}

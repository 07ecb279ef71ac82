/*
 * Adds to ResponseBean a list of AlertorBean entries; the setter stores and the getter returns the
 * same list reference.
 */
package com.lantalor.smarthome.bean;

import java.util.List;

public class ListAlertorResponse extends ResponseBean {
	
	private List<AlertorBean> deviceList;

	public List<AlertorBean> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<AlertorBean> deviceList) {
		this.deviceList = deviceList;
	}

}

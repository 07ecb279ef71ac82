/*
 * Adds to ResponseBean a list of SwitchDeviceBean entries; the setter stores and the getter
 * returns that same list reference.
 */
package com.lantalor.smarthome.bean;

import java.util.List;

public class ListSwitchDevicesResponse extends ResponseBean {
	
	private List<SwitchDeviceBean> deviceList;

	public List<SwitchDeviceBean> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<SwitchDeviceBean> deviceList) {
		this.deviceList = deviceList;
	}

}

package com.lantalor.smarthome.bean;

import java.util.List;

/**
 * Reply of 300001: the devices of one group.
 */
public class ListDevicesResponse extends ResponseBean {
	
	// null when the reply has no deviceList
	private List<DeviceBean> deviceList;

	public List<DeviceBean> getDeviceList() {
		return deviceList;
	}

}

package com.lantalor.smarthome.bean;

/**
 * A device of a group in the 300001 list.
 */
public class DeviceBean {
	
	private String deviceId;
	private String deviceName;
	// "0" master switch, "1" light, "2" socket, "3" alarm
	private String deviceType;
	// "0" off, "1" on, "2" fault, "3" pending
	private String deviceStatus;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}

}

package com.lantalor.smarthome.bean;

/**
 * A light as a master switch sees it (300007).
 */
public class SwitchDeviceBean {
	
	private String deviceId;
	private String deviceName;
	// "1" switched on, "2" switched off, "3" both, else neither
	private String openStatus;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getOpenStatus() {
		return openStatus;
	}

}

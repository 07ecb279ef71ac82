/*
 * Carries the names and ids of a center and a device as four strings, each null until its setter
 * runs; getters return exactly what was last set, with no checks or conversion.
 */
package com.lantalor.smarthome.bean;

public class AlarmPushBean {
	
	private String centerName;
	private String deviceName;
	private String centeId;
	private String deviceId;
	
	public String getCenterName() {
		return centerName;
	}
	public void setCenterName(String centerName) {
		this.centerName = centerName;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getCenteId() {
		return centeId;
	}
	public void setCenteId(String centeId) {
		this.centeId = centeId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
}

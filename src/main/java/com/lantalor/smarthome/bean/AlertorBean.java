package com.lantalor.smarthome.bean;

/**
 * An alarm device of the account (3000019), with the names of its centre and group.
 */
public class AlertorBean {
	
	private String deviceId;
	private String deviceName;
	private String centerName;
	private String groupName;
	// as Constants.Status.ALERTOR_*
	private String status;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getCenterName() {
		return centerName;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getStatus() {
		return status;
	}

}

package com.lantalor.smarthome.bean;

/**
 * One recorded message of an alarm (400001).
 */
public class WarningMsgBean {
	
	private String date;
	private String status;

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}

}

package com.lantalor.smarthome.bean;

/**
 * A timed task of a device (300006).
 */
public class TimeTaskBean {
	
	private String timeId;
	// "yyyy-MM-dd HH:mm:ss"
	private String date;
	// "1" on, else off
	private String type;
	// "1" done, "2" failed, else pending
	private String status;

	public String getTimeId() {
		return timeId;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

}

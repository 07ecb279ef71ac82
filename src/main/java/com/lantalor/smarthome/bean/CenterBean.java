package com.lantalor.smarthome.bean;

/**
 * A centre in the 200002 list and in the 900001 push. All fields are Strings from the JSON and
 * stay null when absent.
 */
public class CenterBean {
	
	private String centerId;
	private String centerName;
	// "1" online, "0" offline (Constants.Status.CENTER_*)
	private String centerStatus;

	public String getCenterId() {
		return centerId;
	}

	public String getCenterName() {
		return centerName;
	}

	public String getCenterStatus() {
		return centerStatus;
	}

}

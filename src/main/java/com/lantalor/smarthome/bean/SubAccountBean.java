/*
 * Carries a sub-account's id, mail address and password as text, with getters only and no setters.
 */
package com.lantalor.smarthome.bean;

/**
 * A sub-account of the main account (100009).
 */
public class SubAccountBean {
	
	private String subAccId;
	private String mail;
	private String password;

	public String getSubAccId() {
		return subAccId;
	}

	public String getMail() {
		return mail;
	}

	public String getPassword() {
		return password;
	}

}

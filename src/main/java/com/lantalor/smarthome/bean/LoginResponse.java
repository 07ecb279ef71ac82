package com.lantalor.smarthome.bean;

/**
 * Reply of 100002, kept as the session user in SmartHomeApp under the token.
 */
public class LoginResponse extends ResponseBean {
	
	// a decimal long as text; sent in the token field of later requests
	private String token;
	private String account;
	private String name;
	private String contact;
	// "1" for a sub-account (Constants.Flag.IS_SUB_ACCOUNT)
	private String isSubAcc;

	public String getToken() {
		return token;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getIsSubAcc() {
		return isSubAcc;
	}

}

/*
 * Wraps one client message: a string payload tagged with a numeric function code, plus token,
 * return code and client id fields, all readable and replaceable through getters and setters.
 */
package com.lantalor.smarthome.bean;

/**
 * 客户端消息包装对象.
 *
 */
public class ClientMsgPackge {

	private String data;
	private long funCode;
	private long token;
	private long returnCode;
	private long clientId;
	
	/**
	 * Only data and funCode are set here; token, returnCode and clientId keep their default 0, and
	 * the no-argument form below also leaves data null.
	 */
	public ClientMsgPackge (String data , long funCode) {
		this.data = data;
		this.funCode = funCode;
	}
	
	public ClientMsgPackge (String data , long funCode,long token) {
		this.data = data;
		this.funCode = funCode;
		this.token = token;
	}
	public ClientMsgPackge () {}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public long getFunCode() {
		return funCode;
	}
	public void setFunCode(long funCode) {
		this.funCode = funCode;
	}
	public long getToken() {
		return token;
	}
	public void setToken(long token) {
		this.token = token;
	}

	public long getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(long returnCode) {
		this.returnCode = returnCode;
	}

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}
	
}

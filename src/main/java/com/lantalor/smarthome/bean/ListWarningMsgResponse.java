/*
 * Adds to ResponseBean a list of WarningMsgBean entries; the setter stores and the getter returns
 * the same list reference.
 */
package com.lantalor.smarthome.bean;

import java.util.List;

public class ListWarningMsgResponse extends ResponseBean   {
	
	private List<WarningMsgBean> alertList;

	public List<WarningMsgBean> getAlertList() {
		return alertList;
	}

	public void setAlertList(List<WarningMsgBean> alertList) {
		this.alertList = alertList;
	}

}

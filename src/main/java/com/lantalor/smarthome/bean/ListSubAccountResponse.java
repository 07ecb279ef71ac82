/*
 * Adds to ResponseBean a list of SubAccountBean entries; the setter stores and the getter returns
 * the same list reference.
 */
package com.lantalor.smarthome.bean;

import java.util.List;

public class ListSubAccountResponse extends ResponseBean{
	
	private List<SubAccountBean> subAccList;

	public List<SubAccountBean> getSubAccList() {
		return subAccList;
	}

	public void setSubAccList(List<SubAccountBean> subAccList) {
		this.subAccList = subAccList;
	}

}

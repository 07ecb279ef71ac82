/*
 * Adds to ResponseBean a list of CenterBean entries; the setter stores and the getter returns the
 * same list reference.
 */
package com.lantalor.smarthome.bean;

import java.util.List;

public class ListCentersResponse extends ResponseBean{
	
	private List<CenterBean> centerList;

	public List<CenterBean> getCenterList() {
		return centerList;
	}

	public void setCenterList(List<CenterBean> centerList) {
		this.centerList = centerList;
	}

}

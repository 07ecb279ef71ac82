package com.lantalor.smarthome.bean;

/**
 * One row of the my-zone list (Constants.MY_ZONE_ITEM_ARRAY); value is the text shown at the
 * right, null for rows without one.
 */
public class MyZoneItemBean {
	
	// one of Constants.MyZoneItemId
	private int id;
	private String title;
	// drawable resource id
	private int iconId;
	private String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}

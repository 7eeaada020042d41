/*
 * A plain mutable pair of a row label and an int icon_id, with a getter and a setter for each.
 */
package com.app.waiguo.data;

/**
 * 个人中心的一行
 */
public class MyCenterEntity {
	private String name;
	private int icon_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIcon_id() {
		return icon_id;
	}

	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}
}

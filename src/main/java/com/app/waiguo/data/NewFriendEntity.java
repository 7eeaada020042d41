/*
 * One friend request as it appears in a list. The id, username, request message, icon and country
 * fields are read-only here, while setStatus lets a row change its status in place after the user
 * acts on the request.
 */
package com.app.waiguo.data;

/**
 * 好友请求 status 0 未处理 1 已添加
 */
public class NewFriendEntity {
	private int id;
	private String username;
	private String request_msg;
	private String icon;
	private int country_id;
	private String country;
	private int status;

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getRequest_msg() {
		return request_msg;
	}

	public String getIcon() {
		return icon;
	}

	public int getCountry_id() {
		return country_id;
	}

	public String getCountry() {
		return country;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

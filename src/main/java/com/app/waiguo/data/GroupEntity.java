/*
 * Serializable and read-only once Gson fills it. It holds an id, name, icon, user and message
 * counts, and a language string, plus a title used for heading rows.
 */
package com.app.waiguo.data;

import java.io.Serializable;

/**
 * 群组，title不为空时是分组标题
 */
public class GroupEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String icon;
	private String title;
	private int userCount;
	private int msgCount;
	private String language;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public int getUserCount() {
		return userCount;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public String getLanguage() {
		return language;
	}
}

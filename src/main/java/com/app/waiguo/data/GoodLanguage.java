/*
 * Serializable language record with an id, a display name and a level. Gson fills it, and it is
 * read through getters only.
 */
package com.app.waiguo.data;

import java.io.Serializable;

/**
 * 擅长的语言及水平
 */
public class GoodLanguage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int lang_id;
	private String lang_name;
	private int level;

	public int getLang_id() {
		return lang_id;
	}

	public String getLang_name() {
		return lang_name;
	}

	public int getLevel() {
		return level;
	}
}

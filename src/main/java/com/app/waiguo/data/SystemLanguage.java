/*
 * Builds its CleverLanguage part through super(null, 0) and exposes the inherited id and
 * languageId fields.
 */
package com.app.waiguo.data;

/**
 * 系统支持的语种
 */
public class SystemLanguage extends CleverLanguage {
	/**
	 * 列表中显示的学习目标或水平
	 */
	public String type;

	public SystemLanguage() {
		super(null, 0);
	}

	public int getId() {
		return id;
	}

	public String getLanguageId() {
		return languageId;
	}
}

/*
 * Public-field record of one language entry, created from only a name and a resource id.
 */
package com.app.waiguo.data;

public class CleverLanguage {
	public int id;
	public String languageId;
	public String language;
	public String name;
	public String icon;
	public boolean isVisible;
	public int resId;

	/**
	 * The other fields keep their defaults: id 0, isVisible false, strings null.
	 */
	public CleverLanguage(String name, int resId) {
		this.name = name;
		this.resId = resId;
	}
}

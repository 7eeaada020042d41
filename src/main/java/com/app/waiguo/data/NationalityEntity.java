/*
 * A country with an id, an English and a Chinese name, sortLetters and an iconUrl, all read-only
 * here; only isShow can be changed, through setShow.
 */
package com.app.waiguo.data;

/**
 * 国籍
 */
public class NationalityEntity {
	private int id;
	private String english;
	private String chinese;
	private String sortLetters;
	private String iconUrl;
	private boolean isShow;

	public int getId() {
		return id;
	}

	public String getEnglish() {
		return english;
	}

	public String getChinese() {
		return chinese;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
}

/*
 * One learning target shown as a choosable item: id and name are only read here, and isSelect is
 * the one field a caller can change, to mark it chosen.
 */
package com.app.waiguo.data;

import java.io.Serializable;

/**
 * 学习目标
 */
public class LearnTargetEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private boolean isSelect;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}

/*
 * A name plus a numeric type with setters, so labels can be built in code as well as parsed. The
 * type value is not range-checked here.
 */
package com.app.waiguo.data;

/**
 * 标签 1 擅长语言 2 学习语言 3 学历和职业
 */
public class LabelEntity {
	private String name;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

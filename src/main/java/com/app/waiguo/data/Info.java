/*
 * Serializable id-and-name pair with setters, so callers can build or change it in code as well as
 * read it from Gson.
 */
package com.app.waiguo.data;

import java.io.Serializable;

/**
 * 学习目标
 */
public class Info implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

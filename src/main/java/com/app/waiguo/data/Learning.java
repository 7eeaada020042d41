/*
 * Holds one studied language as lang_id and lang_name, with a single targetInfo and an objectives
 * list that is replaced as a whole through setObjectives. Being Serializable, a whole instance can
 * travel as an Intent extra; LanguagesTest reads one back under the key "learning".
 */
package com.app.waiguo.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学习的语言：接口中每条记录带一个学习目标，本地把同一语言的目标合在objectives中
 */
public class Learning implements Serializable {
	private static final long serialVersionUID = 1L;
	private int lang_id;
	private String lang_name;
	private Info targetInfo;
	private ArrayList<Info> objectives;

	public int getLang_id() {
		return lang_id;
	}

	public void setLang_id(int lang_id) {
		this.lang_id = lang_id;
	}

	public String getLang_name() {
		return lang_name;
	}

	public Info getTargetInfo() {
		return targetInfo;
	}

	public ArrayList<Info> getObjectives() {
		return objectives;
	}

	public void setObjectives(ArrayList<Info> objectives) {
		this.objectives = objectives;
	}
}

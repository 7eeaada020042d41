/*
 * Holds two lists, learning and good-at languages, each with a getter and setter; both stay null
 * until set, so callers must null-check before iterating.
 */
package com.app.waiguo.data;

import java.util.ArrayList;

public class UserSelectResponse {
	

	private ArrayList<Learning> learning;
	/**
	 * 
	 * 学习语言栏列表
	 * 
	 */
	public ArrayList<Learning> getLearning() {
		return learning;
	}
	
	public void setLearning(ArrayList<Learning> learning) {
		this.learning = learning;
	}
	private ArrayList<GoodLanguage> goodat;
	/**
	 * 
	 * 擅长语言栏列表
	 * 
	 */
	public ArrayList<GoodLanguage> getGoodat() {
		return goodat;
	}
	
	public void setGoodat(ArrayList<GoodLanguage> goodat) {
		this.goodat = goodat;
	}

	
}

/*
 * Holds three independent int values with getter and setter pairs; each starts at 0 and is
 * returned exactly as last set, with no range check.
 */
package com.app.waiguo.data;

public class StepEntity {
	private int userinfo;
	private int learning;
	private int goodat;
	public int getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(int userinfo) {
		this.userinfo = userinfo;
	}
	public int getLearning() {
		return learning;
	}
	public void setLearning(int learning) {
		this.learning = learning;
	}
	public int getGoodat() {
		return goodat;
	}
	public void setGoodat(int goodat) {
		this.goodat = goodat;
	}
}

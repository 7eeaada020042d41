/*
 * Pairs a HomePageEntity result with a StepEntity; neither field has a setter here.
 */
package com.app.waiguo.data;

/**
 * 登录结果：用户信息(带token)和资料完善的步骤
 */
public class LoginResponse extends BaseData {
	private HomePageEntity result;
	private StepEntity step;

	public HomePageEntity getResult() {
		return result;
	}

	public StepEntity getStep() {
		return step;
	}
}

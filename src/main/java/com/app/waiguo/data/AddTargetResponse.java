/*
 * Gson target whose result holds one LearnTargetEntity; the error code is inherited from BaseData.
 */
package com.app.waiguo.data;

public class AddTargetResponse extends BaseData {
	private LearnTargetEntity result;

	public LearnTargetEntity getResult() {
		return result;
	}
}

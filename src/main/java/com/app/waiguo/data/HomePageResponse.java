/*
 * Gson target whose result is one HomePageEntity, with the error code inherited from BaseData.
 */
package com.app.waiguo.data;

public class HomePageResponse extends BaseData {
	private HomePageEntity result;

	public HomePageEntity getResult() {
		return result;
	}
}

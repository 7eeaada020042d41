/*
 * Wraps a list of NationalityEntity with no error code; the list stays null until set.
 */
package com.app.waiguo.data;

import java.util.ArrayList;

public class NationalityResponse {
	private ArrayList<NationalityEntity> result;

	public ArrayList<NationalityEntity> getResult() {
		return result;
	}

	public void setResult(ArrayList<NationalityEntity> result) {
		this.result = result;
	}
	
}

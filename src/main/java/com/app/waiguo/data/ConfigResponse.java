/*
 * Wraps a list of ConfigEntity in the field ext, with no error code; null until set.
 */
package com.app.waiguo.data;

import java.util.ArrayList;

public class ConfigResponse {
	
	private ArrayList<ConfigEntity> ext;

	public ArrayList<ConfigEntity> getExt() {
		return ext;
	}

	public void setExt(ArrayList<ConfigEntity> ext) {
		this.ext = ext;
	}
}

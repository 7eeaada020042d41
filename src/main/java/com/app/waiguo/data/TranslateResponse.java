/*
 * A read-only holder of source, target and a TranslateEntity list; with no setters, only
 * reflection or code inside the class can fill it.
 */
package com.app.waiguo.data;

import java.util.ArrayList;

public class TranslateResponse {

	private String from;

	private String to;

	private ArrayList<TranslateEntity> trans_result;

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public ArrayList<TranslateEntity> getTrans_result() {
		return trans_result;
	}

}

package com.app.waiguo.activity;

import android.app.Activity;

public class SelectNationalityActivity extends Activity {
	public void showCatalog() {}
}

package com.app.waiguo.activity;

import android.app.Activity;

public class LatelyBrowseActivity extends Activity {
}

package com.app.waiguo.activity;

import android.app.Activity;

public class MyAccountActivity extends Activity {
}

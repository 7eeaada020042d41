package com.app.waiguo.activity;

import android.app.Activity;

public class NearbyActivity extends Activity {
}

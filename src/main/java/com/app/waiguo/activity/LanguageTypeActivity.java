/*
 * Shows the four level labels with the incoming level highlighted and returns the tapped level to
 * the caller. Levels are 1-based outside this screen and 0-based rows inside it: it subtracts 1
 * when marking the current row and adds 1 when returning.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.app.waiguo.R;
import com.app.waiguo.adapter.PopWindowAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

/**
 * 选择语言水平，返回 level 1-4
 */
public class LanguageTypeActivity extends Activity implements OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_center_layout);
		((TextView) findViewById(R.id.title)).setText(R.string.language_level);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes without setResult, so the caller receives RESULT_CANCELED and no
				// level.
				finish();
			}
		});
		PopWindowAdapter adapter = new PopWindowAdapter(Arrays.asList(getString(R.string.select_language_type1),
				getString(R.string.select_language_type2), getString(R.string.select_language_type3),
				getString(R.string.select_language_type4)), this, false);
		// A missing extra defaults to 1, which highlights row 0; level 3 highlights row 2.
		adapter.notifyDataSetChanged(getIntent().getIntExtra("level", 1) - 1);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// Row 0 returns level 1 and row 3 returns level 4.
		data.putExtra("level", position + 1);
		setResult(RESULT_OK, data);
		finish();
	}
}

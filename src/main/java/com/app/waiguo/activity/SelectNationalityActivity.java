/*
 * Loads the country list with one POST in onCreate, sorts it and shows it with the caller's
 * current country preselected. The finish button returns the selected entry's id and English name
 * with RESULT_OK. Back shares the same click handler but finishes without setting a result.
 * showCatalog reads list and the ListView's first visible row to show that row's sort letters
 * above the list.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.waiguo.R;
import com.app.waiguo.adapter.SelectNationalityAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.NationalityEntity;
import com.app.waiguo.data.NationalityResponse;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择国籍：按字母排序，列表上方显示当前字母，保存时带回 country_id
 */
public class SelectNationalityActivity extends Activity implements Listener<String>, ErrorListener, OnClickListener {
	private ListView listView;
	private TextView top_catalog;
	private ArrayList<NationalityEntity> list;
	private SelectNationalityAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_nationality);
		((TextView) findViewById(R.id.title)).setText(R.string.nationality);
		listView = (ListView) findViewById(R.id.listView);
		top_catalog = (TextView) findViewById(R.id.top_catalog);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.finish_button).setOnClickListener(this);
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://api.langpal.example/config/countries", this, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(stringRequest);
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

	/**
	 * 列表上方显示第一个可见行的字母
	 */
	public void showCatalog() {
		int first = listView.getFirstVisiblePosition();
		// list is null until a response arrives, and the size check rules out positions past the
		// data.
		if (list != null && first < list.size()) {
			top_catalog.setText(list.get(first).getSortLetters());
			top_catalog.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.finish_button) {
			// adapter is null until the list loads, and a getSelectIndex below zero means nothing
			// is chosen. In either case the screen stays open.
			if (adapter == null || adapter.getSelectIndex() < 0) {
				Util.showToast(this, getString(R.string.unselected_nationality));
				return;
			}
			NationalityEntity entity = list.get(adapter.getSelectIndex());
			Intent data = new Intent();
			// country_id is what UserInfoActivity reads back in onActivityResult before posting
			// the update.
			data.putExtra("country_id", entity.getId());
			data.putExtra("country", entity.getEnglish());
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Util.showToast(this, getString(R.string.network_error));
	}

	@Override
	public void onResponse(String response) {
		list = new Gson().fromJson(response, NationalityResponse.class).getResult();
		if (list == null) {
			return;
		}
		// Orders by sort letters, then by English name within the same letters, so rows that share
		// a letter sit together for showCatalog. For example, entries with letters B, A, B end up
		// as A, B, B.
		Collections.sort(list, new Comparator<NationalityEntity>() {
			@Override
			public int compare(NationalityEntity a, NationalityEntity b) {
				int letters = a.getSortLetters().compareTo(b.getSortLetters());
				return letters != 0 ? letters : a.getEnglish().compareTo(b.getEnglish());
			}
		});
		// This is the caller's current country id. It is 0 when the extra is absent, which then
		// matches only an entry whose id is 0.
		int countryId = getIntent().getIntExtra("country_id", 0);
		int selectIndex = -1;
		// The loop has no break, so if two entries share the id, the later one in sorted order is
		// chosen. No match leaves -1, the same kind of value onClick treats as no selection.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == countryId) {
				selectIndex = i;
			}
		}
		adapter = new SelectNationalityAdapter(list, this, selectIndex);
		listView.setAdapter(adapter);
	}
}

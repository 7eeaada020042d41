/*
 * Lets the user pick the languages they are good at, with a level for each, and saves the choice.
 * The language catalogue is loaded first; only after it succeeds is the user's previous selection
 * fetched, so the second request is chained from the first reply. The type field records which of
 * the three requests is outstanding, and onResponse branches on it. Selections live in goodMap,
 * keyed by language id with a level from 1 to 4. The adapter callbacks, the level screen's result
 * and the save button all share that map; the save button serialises it into a single parameter.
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
import com.app.waiguo.adapter.GoodLanguageAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.BaseResponse;
import com.app.waiguo.data.GoodLanguage;
import com.app.waiguo.data.LanguageResponse;
import com.app.waiguo.data.SystemLanguage;
import com.app.waiguo.data.UserSelectResponse;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 擅长的语言：最多3种，每种选一个水平
 */
public class GoodLanguageActivity extends Activity implements Listener<String>, ErrorListener, OnClickListener {
	private ListView listView;
	private View progressBar;
	private View no_data;
	private View loading_failure;
	private GoodLanguageAdapter adapter;
	/**
	 * Catalogue from the last successful load; it is null until then, and selectItem,
	 * startLanguageType and onActivityResult all index into it.
	 */
	private ArrayList<SystemLanguage> list;
	/**
	 * 语种id 对应 水平(1-4)
	 */
	private HashMap<Integer, Integer> goodMap = new HashMap<Integer, Integer>();
	/**
	 * 1 语种列表 2 获取用户选择 3 保存
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_learn);
		((TextView) findViewById(R.id.title)).setText(R.string.good_language);
		listView = (ListView) findViewById(R.id.listView);
		progressBar = findViewById(R.id.progressBar);
		no_data = findViewById(R.id.no_data);
		loading_failure = findViewById(R.id.loading_failure);
		findViewById(R.id.finish_button).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.load_button).setOnClickListener(this);
		request(1, "https://api.lingo-learn.example/config/languages", null);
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

	private void request(int requestType, String url, final String goodat) {
		type = requestType;
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, this, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				if (goodat != null) {
					map.put("goodat", goodat);
				}
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * 选中或取消一种语言，新选中的水平为1
	 */
	public void selectItem(int position) {
		// Toggle: deselecting drops the stored level, so selecting the same language again starts
		// over at level 1.
		int id = list.get(position).getId();
		if (goodMap.containsKey(id)) {
			goodMap.remove(id);
		} else {
			goodMap.put(id, 1);
		}
	}

	/**
	 * 选择水平，选完后在onActivityResult中记录
	 */
	public void startLanguageType(int position, int lang_level) {
		// Math.max lifts a level of 0 or below to 1; for example, lang_level 0 stores 1 and the
		// level screen highlights its first row. The language is recorded before the screen opens,
		// so it stays selected even if the user backs out.
		goodMap.put(list.get(position).getId(), Math.max(lang_level, 1));
		Intent intent = new Intent(this, LanguageTypeActivity.class);
		intent.putExtra("level", Math.max(lang_level, 1));
		// The list position doubles as the request code so that onActivityResult can find the row
		// again.
		startActivityForResult(intent, position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled level screen leaves the level stored by startLanguageType in place.
		if (resultCode == RESULT_OK && data != null) {
			// requestCode is the list position passed at launch, mapped back to its language id.
			goodMap.put(list.get(requestCode).getId(), data.getIntExtra("level", 1));
			adapter.notifyDataSetChanged(goodMap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.load_button:
			request(1, "https://api.lingo-learn.example/config/languages", null);
			break;
		case R.id.finish_button:
			// With nothing selected, a toast is shown and no request is made.
			if (goodMap.isEmpty()) {
				Util.showToast(this, getString(R.string.unselected_good));
				break;
			}
			// 格式: "语种id_水平|语种id_水平"
			StringBuffer stringBuffer = new StringBuffer();
			for (Entry<Integer, Integer> entry : goodMap.entrySet()) {
				// Each entry is followed by a bar; for example, {3→2, 7→1} builds "3_2|7_1|" and
				// the substring below drops the last bar, giving "3_2|7_1". Order follows HashMap
				// iteration, not list order. The map is known to be non-empty here, so the length
				// is at least one.
				stringBuffer.append(entry.getKey()).append("_").append(entry.getValue()).append("|");
			}
			request(3, "https://api.lingo-learn.example/goodat/add", stringBuffer.substring(0, stringBuffer.length() - 1));
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Any failed request, including a save, shows the failure view, whose load button requests
		// the catalogue again.
		progressBar.setVisibility(View.GONE);
		loading_failure.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResponse(String response) {
		progressBar.setVisibility(View.GONE);
		Gson gson = new Gson();
		switch (type) {
		case 1:
			LanguageResponse languageResponse = gson.fromJson(response, LanguageResponse.class);
			if (languageResponse.getErrorCode() == 0) {
				list = languageResponse.getResult();
				// A new adapter is built on each successful catalogue load and given the value 3.
				adapter = new GoodLanguageAdapter(list, this, 3);
				listView.setAdapter(adapter);
				loading_failure.setVisibility(View.GONE);
				// Chained only after the catalogue succeeds, so the adapter already exists when
				// the case-2 reply calls notifyDataSetChanged.
				request(2, "https://api.lingo-learn.example/user/select", null);
			} else {
				no_data.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			UserSelectResponse userSelectResponse = gson.fromJson(response, UserSelectResponse.class);
			// A null goodat list means no previous selection; otherwise saved levels are merged
			// into goodMap over any picks already made.
			if (userSelectResponse.getGoodat() != null) {
				for (GoodLanguage goodLanguage : userSelectResponse.getGoodat()) {
					goodMap.put(goodLanguage.getLang_id(), goodLanguage.getLevel());
				}
				adapter.notifyDataSetChanged(goodMap);
			}
			break;
		case 3:
			// The screen closes only on a successful save; a failed save stays open without a
			// message.
			if (gson.fromJson(response, BaseResponse.class).getErrorCode() == 0) {
				finish();
			}
			break;
		}
	}
}

/*
 * Lets the user pick the app language. onCreate and the retry button fetch the language list, and
 * the finish button posts the selected language's id as appLang to the profile update address. The
 * type field is set each time request() sends and is read in onResponse to tell the two answers
 * apart. A successful save returns result code 100 and closes; a failure of either request hides
 * the progress view and shows the loading-failure view.
 */
package com.app.waiguo.activity;

import android.app.Activity;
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
import com.app.waiguo.adapter.SystemLanguageAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.BaseResponse;
import com.app.waiguo.data.LanguageResponse;
import com.app.waiguo.data.SystemLanguage;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择应用使用的语言，保存后返回100
 */
public class SettingsUserInfoActivity extends Activity implements Listener<String>, ErrorListener, OnClickListener {
	private View progressBar;
	private View loading_failure;
	private SystemLanguageAdapter adapter;
	private ArrayList<SystemLanguage> list;
	/**
	 * 1 语种列表 2 保存
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_learn);
		((TextView) findViewById(R.id.title)).setText(R.string.app_language);
		progressBar = findViewById(R.id.progressBar);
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

	private void request(int requestType, String url, final String appLang) {
		// type is set when the request is sent, not when it returns, so onResponse parses the body
		// according to the last request sent.
		type = requestType;
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, this, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				if (appLang != null) {
					map.put("appLang", appLang);
				}
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.load_button:
			// This is the retry after a failed load; it repeats the request from onCreate.
			request(1, "https://api.lingo-learn.example/config/languages", null);
			break;
		case R.id.finish_button:
			// There is nothing to save until the list has loaded and a row is selected; in that
			// case the toast is shown and the screen stays open.
			if (adapter == null || adapter.getSelectIndex() < 0) {
				Util.showToast(this, getString(R.string.unselected_app_language));
				break;
			}
			// The id of the selected SystemLanguage, as text, becomes the appLang parameter.
			String id = String.valueOf(list.get(adapter.getSelectIndex()).getId());
			request(2, "https://api.langpal.example/user/update", id);
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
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
			// Only a zero errorCode shows the list and hides the failure view. Otherwise the
			// progress view is still hidden and the rest of the screen stays as it was.
			if (languageResponse.getErrorCode() == 0) {
				list = languageResponse.getResult();
				adapter = new SystemLanguageAdapter(list, this);
				((ListView) findViewById(R.id.listView)).setAdapter(adapter);
				loading_failure.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (gson.fromJson(response, BaseResponse.class).getErrorCode() == 0) {
				// On a non-zero errorCode the screen stays open and shows no message.
				setResult(100);
				finish();
			}
			break;
		}
	}
}

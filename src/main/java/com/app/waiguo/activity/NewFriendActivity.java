/*
 * Lists incoming friend requests and lets the user accept them; both the list and each acceptance
 * go through request() and are answered in onResponse. The agreeing field tells onResponse which
 * kind of answer it holds: null means the request list, otherwise it is the entry being accepted.
 * clickAdd sets agreeing before calling request(), and request() stores that value with the
 * request so it can be put back just before delivery.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import com.app.waiguo.adapter.NewFriendAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.BaseResponse;
import com.app.waiguo.data.NewFriendEntity;
import com.app.waiguo.data.NewFriendResponse;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新朋友：好友请求，同意后显示已添加
 */
public class NewFriendActivity extends Activity implements Listener<String>, ErrorListener {
	private ListView listView;
	private ArrayList<NewFriendEntity> list;
	private NewFriendAdapter adapter;
	/**
	 * 正在同意的请求，为空时表示在获取列表
	 */
	private NewFriendEntity agreeing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_center_layout);
		((TextView) findViewById(R.id.title)).setText(R.string.new_friend);
		listView = (ListView) findViewById(R.id.listView);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		request("https://api.chat-service.example/friend/requests", null);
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

	private void request(String url, final String id) {
		// each answer is read as its own request's, even when another was sent meanwhile
		final NewFriendEntity entity = agreeing;
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, this, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				if (id != null) {
					map.put("id", id);
				}
				Util.putMap(map);
				return map;
			}

			@Override
			protected void deliverResponse(String response) {
				// StringRequest hands the body to the listener from deliverResponse, so restoring
				// agreeing here lets onResponse see the entity captured at send time. Errors do
				// not take this path; onErrorResponse clears agreeing instead.
				agreeing = entity;
				super.deliverResponse(response);
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * 同意第position个请求
	 */
	public void clickAdd(int position) {
		// This must be set before request(), which copies agreeing into the request. position must
		// index list, which exists only after a successful list response.
		agreeing = list.get(position);
		request("https://api.chat-service.example/friend/agree", String.valueOf(agreeing.getId()));
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		agreeing = null;
		Util.showToast(this, getString(R.string.network_error));
	}

	@Override
	public void onResponse(String response) {
		Gson gson = new Gson();
		if (agreeing == null) {
			NewFriendResponse newFriendResponse = gson.fromJson(response, NewFriendResponse.class);
			if (newFriendResponse.getErrorCode() == 0) {
				list = newFriendResponse.getResult();
				adapter = new NewFriendAdapter(list, this);
				listView.setAdapter(adapter);
			}
		} else {
			if (gson.fromJson(response, BaseResponse.class).getErrorCode() == 0) {
				// On success the entry taken from list is marked with status 1 and the adapter
				// redraws. agreeing is cleared either way, so the next response is read as a list
				// unless another acceptance restores it.
				agreeing.setStatus(1);
				adapter.notifyDataSetChanged();
			}
			agreeing = null;
		}
	}
}

/*
 * Shows a conversation with one friend as plain text lines and lets the user send new messages.
 * The friend id and display name come from the launching intent. Loading and sending both go
 * through request, which records in the shared type field which kind of reply to expect.
 * onResponse parses the body by that field and appends formatted lines to the list behind the
 * adapter. Because type is read when a reply arrives, it reflects the most recently issued request
 * rather than the one that produced the reply.
 */
package com.app.waiguo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.ChatEntity;
import com.app.waiguo.data.ChatRequestResponse;
import com.app.waiguo.data.ChatResponse;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 和friendId的对话；isNotification时是官方通知，只能看
 */
public class ChatActivity extends Activity implements Listener<String>, ErrorListener, OnClickListener {
	private String name;
	private String friendId;
	private EditText editText;
	/**
	 * Backing list handed to the adapter at creation; it is appended to in place, and the adapter
	 * shows new rows only after notifyDataSetChanged.
	 */
	private ArrayList<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * 1 获取对话 2 发送
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaiGuoApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		name = getIntent().getStringExtra("name");
		friendId = getIntent().getStringExtra("friendId");
		((TextView) findViewById(R.id.title)).setText(name);
		editText = (EditText) findViewById(R.id.editText);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send_button).setOnClickListener(this);
		// Only the input area is hidden; the history is still loaded, so a notification thread
		// stays readable.
		if (getIntent().getBooleanExtra("isNotification", false)) {
			findViewById(R.id.send_layout).setVisibility(View.GONE);
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		// Initial load passes null content, so no content parameter is sent.
		request(1, "https://api.chat-service.example/chat/get", null);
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

	private void request(int requestType, String url, final String content) {
		// Set before the request is queued so that onResponse knows which response class to parse.
		type = requestType;
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, this, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				map.put("friendId", friendId);
				// Content is null for loading, so the content key is present only when sending.
				if (content != null) {
					map.put("content", content);
				}
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_button) {
			// Trimmed first, so whitespace-only input becomes empty and nothing is sent.
			String content = editText.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				request(2, "https://api.chat-service.example/chat/send", content);
			}
		} else {
			finish();
		}
	}

	private String line(ChatEntity chatEntity) {
		// A message counts as the user's own when its uid equals the logged-in uid stored on the
		// application; any other message is labelled with the friend's name, so with name "Li" and
		// content "hi" the line is "Li：hi" with a full-width colon.
		String who = chatEntity.getUid() == WaiGuoApplication.uid ? getString(R.string.me) : name;
		return who + "：" + chatEntity.getContent();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Failures only show a toast; the list is left unchanged and nothing is retried.
		Util.showToast(this, getString(R.string.network_error));
	}

	@Override
	public void onResponse(String response) {
		Gson gson = new Gson();
		switch (type) {
		case 1:
			ChatResponse chatResponse = gson.fromJson(response, ChatResponse.class);
			// A nonzero error code is ignored silently and no lines are added.
			if (chatResponse.getErrorCode() == 0) {
				for (ChatEntity chatEntity : chatResponse.getResult()) {
					lines.add(line(chatEntity));
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case 2:
			ChatRequestResponse sent = gson.fromJson(response, ChatRequestResponse.class);
			if (sent.getErrorCode() == 0) {
				// Only the message echoed back by the server is appended, and the input is cleared
				// only on success, so the typed text survives a failed send.
				lines.add(line(sent.getResult()));
				adapter.notifyDataSetChanged();
				editText.setText("");
			}
			break;
		}
	}
}

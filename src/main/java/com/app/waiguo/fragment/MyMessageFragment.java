/*
 * Builds a message list from five chained POST requests: friend requests, visits, official
 * messages, new chats, then one page of chat history. The `type` field records which step's
 * response comes next, so `onResponse` (the listener for every request) dispatches on it. Each
 * step appends to `tempList` and queues the next request; the last step removes duplicates, merges
 * into `list` and refreshes the adapter. `isLoading` keeps chains from overlapping, and reloads
 * come from a one-minute handler loop, an `ACTION_MESSAGE_CHANGED` broadcast, resume, retry or
 * pull-down, while loading more fetches only the next history page.
 */
package com.app.waiguo.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.waiguo.R;
import com.app.waiguo.activity.ChatActivity;
import com.app.waiguo.activity.LatelyBrowseActivity;
import com.app.waiguo.activity.NewFriendActivity;
import com.app.waiguo.adapter.MessageAdapter;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.FriendRequestResponse;
import com.app.waiguo.data.MessageEntity;
import com.app.waiguo.data.MessageResponse;
import com.app.waiguo.pulldown.PullDownView;
import com.app.waiguo.pulldown.PullDownView.OnPullDownListener;
import com.app.waiguo.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyMessageFragment extends Fragment implements OnClickListener,
		OnItemClickListener, Listener<String>, ErrorListener,
		OnPullDownListener {

	private TextView title;
	private ImageView back;
	private ListView mListView;
	private PullDownView mPullDownView;
	private View no_data;
	private View loading_failure;
	private Context mContext;
	private MessageAdapter adapter;

	/**
	 * `list` backs the adapter; `tempList` gathers the running chain's rows and is merged into
	 * `list` only when step 5 succeeds, so a failed chain leaves the shown rows untouched.
	 */
	private ArrayList<MessageEntity> list = new ArrayList<MessageEntity>();
	/**
	 * Replaced only when the chat step returns error code 0; it is used in step 5 to filter
	 * history rows.
	 */
	private ArrayList<MessageEntity> newMsgList;
	private ArrayList<MessageEntity> tempList = new ArrayList<MessageEntity>();

	/**
	 * History page that `getHistory` requests; `loadData` resets it to 1, `onMore` increments it,
	 * and page 1 makes step 5 replace `list` instead of appending.
	 */
	private int page;

	private RequestQueue mQueue;

	/**
	 * True from the start of a chain (or `onMore`) until step 5 finishes or any request fails.
	 */
	private boolean isLoading;

	/**
	 * Set by `pause()` and cleared in `onResume`; while set, the minute loop skips reloading.
	 */
	private boolean isPause;

	private ProgressBar progressBar;
	private Button load_button;

	// Step of the chained requests whose response is expected next
	private int type;

	private MyBroadcastReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_layout, container, false);
		initView(view);
		mContext = getActivity();
		receiver = new MyBroadcastReceiver();
		// Starts the periodic refresh; `handleMessage` re-posts itself and only `onDestroy`
		// removes it.
		handler.sendEmptyMessageDelayed(0, 60 * 1000);
		return view;
	}

	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.message);
		back = (ImageView) view.findViewById(R.id.back);
		back.setVisibility(View.GONE);
		mPullDownView = (PullDownView) view.findViewById(R.id.pullDownView);
		mListView = mPullDownView.getListView();
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnItemClickListener(this);
		mPullDownView.setOnPullDownListener(this);
		no_data = view.findViewById(R.id.no_data);
		loading_failure = view.findViewById(R.id.loading_failure);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		load_button = (Button) view.findViewById(R.id.load_button);
		// Retry restarts the chain and shows the progress bar, which step 5 or an error hides
		// again.
		load_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadData();
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the loop would keep calling `loadData` after the fragment is destroyed.
		handler.removeMessages(0);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(receiver == null){
		    receiver = new MyBroadcastReceiver();
		}
		// Registered here and unregistered in `onStop`, so broadcasts trigger reloads only while
		// the fragment is started.
		if (isAdded()) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_MESSAGE_CHANGED");
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isAdded()) {
			MobclickAgent.onResume(getActivity());
			// Loads when `pause()` was never called (`onPauseTime` still 0) or after a real
			// `onPause`; a resume that follows only `pause()` does not reload here.
			if (onPauseTime == 0 || isOnPause) {
				loadData();
			}
			isOnPause = false;
			isPause = false;
		}

	}

	private void loadData() {
		// A chain already under way is left to finish, so two chains never share the step
		if (isLoading) {
			return;
		}
		isLoading = true;
		// Every full reload restarts at step 1 and history page 1.
		page = 1;
		type = 1;
		// Kept in `mQueue` because `getHistory` queues on it without fetching the queue again.
		mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		String requestUrl = "https://api.chat-service.example/msg/friendrequest";
		StringRequest request = new StringRequest(Method.POST, requestUrl,
				MyMessageFragment.this, MyMessageFragment.this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Each request sends the session token plus whatever `Util.putMap` adds.
				map.put("token", WaiGuoApplication.token);
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(request);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isPause) {
				loadData();
			}
			// Rescheduled even while paused, so reloading resumes on the first tick after
			// `isPause` clears.
			handler.sendEmptyMessageDelayed(0, 60 * 1000);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		isOnPause = true;
	}

	/**
	 * Marks the fragment paused for the timer and records the time `onResume` checks against 0.
	 */
	public void pause() {
		isPause = true;
		onPauseTime = System.currentTimeMillis();
	}

	private long onPauseTime;
	private boolean isOnPause;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of `list` indices, so position 1 maps to `list.get(0)`.
		MessageEntity entity = list.get(position - 1);
		String userName = entity.getUserName();
		int to_uid = entity.getTo_uid();
		int uid = entity.getUid();
		int type = entity.getType();
		Intent intent;
		// Types 100 and 101 are the rows built locally in steps 1 and 2.
		if (type == 100) {
			intent = new Intent(getActivity(), NewFriendActivity.class);
		} else if (type == 101) {
			intent = new Intent(getActivity(), LatelyBrowseActivity.class);
		} else {
			intent = new Intent(getActivity(), ChatActivity.class);
			// When `to_uid` is the current user or 0, the chat partner is the row's `uid`, named
			// from its user info.
			if (to_uid == WaiGuoApplication.uid || to_uid == 0) {
				to_uid = uid;
				userName = entity.getUserInfo().getName();
			}
			// Rows with `uid` 0 open the chat with `friendId` 100000 and the `isNotification`
			// extra.
			if (uid == 0) {
				to_uid = 100000;
				intent.putExtra("isNotification", true);
			}
			intent.putExtra("name", userName);
			intent.putExtra("friendId", String.valueOf(to_uid));
		}
		startActivity(intent);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		progressBar.setVisibility(View.GONE);
		loading_failure.setVisibility(View.VISIBLE);
		// Discarding partial rows and clearing `isLoading` lets the next load start from scratch;
		// `list` keeps its earlier content.
		tempList.clear();
		mPullDownView.notifyDidMore();
		mPullDownView.RefreshComplete();
		isLoading = false;
	}

	@Override
	public void onResponse(String response) {
		if (!isAdded()) {
			isLoading = false;
			return;
		}
		Gson gson = new Gson();
		// Dispatches on the step awaited; steps 1 to 4 set `type` before queueing the next request
		// so its reply lands in the following case.
		switch (type) {
		case 1:
			FriendRequestResponse result = gson.fromJson(response,
					FriendRequestResponse.class);
			MessageEntity entity = new MessageEntity();
			// On a nonzero error code the row is still added, just without a count.
			if (result.getErrorCode() == 0) {
				int count = result.getResult().getCount();
				entity.setCount(count);
			}
			entity.setUserName(getString(R.string.new_friend));
			entity.setLatestMsg(getString(R.string.friend_request_hint));
			entity.setType(100);
			tempList.add(entity);

			type = 2;
			mQueue = WaiGuoApplication.getInstance().getRequestQueue();
			String visitUrl = "https://api.chat-service.example/msg/visit";
			StringRequest visitRequest = new StringRequest(Method.POST, visitUrl,
					MyMessageFragment.this, MyMessageFragment.this) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("token", WaiGuoApplication.token);
					Util.putMap(map);
					return map;
				}
			};
			mQueue.add(visitRequest);
			break;
		case 2:
			result = gson.fromJson(response, FriendRequestResponse.class);
			entity = new MessageEntity();
			if (result.getErrorCode() == 0) {
				int count = result.getResult().getCount();
				entity.setCount(count);
			}
			entity.setUserName(getString(R.string.lately_browse));
			entity.setLatestMsg(getString(R.string.lately_browse_hint));
			entity.setType(101);
			tempList.add(entity);

			type = 3;
			mQueue = WaiGuoApplication.getInstance().getRequestQueue();
			String officialUrl = "https://api.chat-service.example/msg/official";
			StringRequest officialRequest = new StringRequest(Method.POST, officialUrl,
					MyMessageFragment.this, MyMessageFragment.this) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("token", WaiGuoApplication.token);
					Util.putMap(map);
					return map;
				}
			};
			mQueue.add(officialRequest);
			break;
		case 3:
			MessageResponse officialResponse = gson.fromJson(response,
					MessageResponse.class);
			// Official rows are added only on success, but the chain continues either way.
			if (officialResponse.getErrorCode() == 0) {
				ArrayList<MessageEntity> resultList = officialResponse.getResult();
				tempList.addAll(resultList);
			}
			type = 4;
			mQueue = WaiGuoApplication.getInstance().getRequestQueue();
			String chatUrl = "https://api.chat-service.example/msg/chat";
			StringRequest chatRequest = new StringRequest(Method.POST, chatUrl,
					MyMessageFragment.this, MyMessageFragment.this) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("token", WaiGuoApplication.token);
					Util.putMap(map);
					return map;
				}
			};
			mQueue.add(chatRequest);
			break;
		case 4:
			MessageResponse chatResponse = gson.fromJson(response,
					MessageResponse.class);
			if (chatResponse.getErrorCode() == 0) {
				newMsgList = chatResponse.getResult();
				tempList.addAll(newMsgList);
			}
			// `getHistory` sets `type` to 5 before queueing.
			getHistory();
			break;
		case 5:
			MessageResponse historyResponse = gson.fromJson(response,
					MessageResponse.class);
			if (historyResponse.getErrorCode() == 0) {
				ArrayList<MessageEntity> hisList = historyResponse.getResult();
				// Drop history entries that already appear among the new messages
				if (newMsgList != null) {
					int hisSize = hisList.size();
					int newMsgSize = newMsgList.size();
					// Walking backwards keeps removals from shifting indices not yet visited; e.g.
					// history keys [a,b,c] with new key [b]: i=2 keeps c, i=1 removes b, i=0 keeps
					// a, leaving [a,c].
					for (int i = hisSize - 1; i >= 0; i--) {
						MessageEntity hisItem = hisList.get(i);
						for (int j = 0; j < newMsgSize; j++) {
							MessageEntity newItem = newMsgList.get(j);
							String hisKey = hisItem.getKey();
							String newKey = newItem.getKey();
							if (TextUtils.equals(hisKey, newKey)) {
								hisList.remove(hisItem);
							}
						}
					}
				}
				tempList.addAll(hisList);
			}
			progressBar.setVisibility(View.GONE);
			// After `onMore` (page 2 and up) `tempList` holds only history rows, which are
			// appended below the existing ones.
			if (page <= 1) {
				list.clear();
			}
			list.addAll(tempList);
			tempList.clear();
			if (adapter == null) {
				adapter = new MessageAdapter(list, getActivity());
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Ends both the load-more and the pull-to-refresh states of the pull-down view.
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			// The failure view is hidden only when rows exist; an empty result shows the no-data
			// view on top of whatever state failure had left.
			if (!list.isEmpty()) {
				no_data.setVisibility(View.GONE);
				loading_failure.setVisibility(View.GONE);
			} else {
				no_data.setVisibility(View.VISIBLE);
			}
			isLoading = false;
			break;
		default:
			break;
		}
	}

	private void getHistory() {
		// Set before queueing so the reply is handled as step 5, both in a chain and from
		// `onMore`.
		type = 5;
		String historyUrl = "https://api.chat-service.example/chat/history";
		StringRequest historyRequest = new StringRequest(Method.POST, historyUrl,
				MyMessageFragment.this, MyMessageFragment.this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", WaiGuoApplication.token);
				// `page` is read when Volley builds the body, after the caller has set it.
				map.put("page", String.valueOf(page));
				Util.putMap(map);
				return map;
			}
		};
		mQueue.add(historyRequest);
	}

	@Override
	public void onRefresh() {
		// Pull-down is ignored while a chain is running.
		if (!isLoading) {
			loadData();
		}
	}

	@Override
	public void onMore() {
		if (!isLoading) {
			isLoading = true;
			// Load-more skips steps 1 to 4 and filters against the `newMsgList` left by the last
			// chain.
			page++;
			getHistory();
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast restarts the chain unless one is already running.
			loadData();
		}
	}
}

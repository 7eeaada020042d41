/*
 * Wraps a ListView that it builds itself, with a TextView header and a TextView footer, and turns
 * two gestures into listener calls. A downward drag that starts while the first list position is
 * visible fires onRefresh, and a tap on the footer fires onMore. Each call sets its own busy flag
 * and swaps its label, and further calls stay blocked until the owner calls RefreshComplete or
 * notifyDidMore. The touch listener only watches events and always returns false, so the ListView
 * still scrolls and handles taps normally.
 */
package com.app.waiguo.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.waiguo.R;
import com.app.waiguo.util.Util;

/**
 * 带下拉刷新和加载更多的列表：列表的第一行是刷新提示，最后一行是“更多”
 */
public class PullDownView extends LinearLayout implements View.OnTouchListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	/**
	 * 下拉超过这个距离(dp)松手即刷新
	 */
	private static final int PULL_DISTANCE = 60;
	private ListView mListView;
	private TextView mHeader;
	private TextView mFooter;
	private OnPullDownListener mListener;
	/**
	 * -1 means no pull is being tracked; ACTION_DOWN sets it only at the top of the list, and
	 * every ACTION_UP clears it again.
	 */
	private float mDownY = -1;
	private boolean isRefreshing;
	private boolean isLoadingMore;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = Util.dip2px(context, 10);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, padding, 0, padding);
		mHeader.setText(R.string.pull_to_refresh);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, padding, 0, padding);
		mFooter.setText(R.string.load_more);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && !isLoadingMore) {
					isLoadingMore = true;
					mFooter.setText(R.string.loading);
					mListener.onMore();
				}
			}
		});
		mListView = new ListView(context);
		// Passing isSelectable false keeps the header and footer from acting as selectable list
		// items; the footer reacts only through its own click listener.
		mListView.addHeaderView(mHeader, null, false);
		mListView.addFooterView(mFooter, null, false);
		mListView.setOnTouchListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新结束
	 */
	public void RefreshComplete() {
		isRefreshing = false;
		mHeader.setText(R.string.pull_to_refresh);
	}

	/**
	 * 加载更多结束
	 */
	public void notifyDidMore() {
		isLoadingMore = false;
		mFooter.setText(R.string.load_more);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 只有列表在最顶端时按下才算下拉
			mDownY = mListView.getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Example: with PULL_DISTANCE 60 at a screen density of 2, the finger must lift more
			// than 120 pixels below where it went down.
			if (mDownY >= 0 && event.getY() - mDownY > Util.dip2px(getContext(), PULL_DISTANCE)
					&& !isRefreshing && mListener != null) {
				isRefreshing = true;
				mHeader.setText(R.string.refreshing);
				mListener.onRefresh();
			}
			mDownY = -1;
			break;
		}
		return false;
	}
}

/*
 * Lists system languages with an icon and a name, and marks one chosen row with select_icon.
 * selectIndex starts at -1, meaning none. Tapping a row's icon stores that position and redraws,
 * so every row is checked again. getSelectIndex exposes the choice to the caller.
 */
package com.app.waiguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.app.waiguo.R;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.SystemLanguage;
import com.app.waiguo.util.BitmapCache;

import java.util.List;

public class SystemLanguageAdapter extends BaseAdapter {
	private List<SystemLanguage> mLanguages = null;
	private LayoutInflater mInflater = null;
	private ImageLoader mImageLoader;
	/**
	 * Stays -1 until an icon is tapped.
	 */
	private int selectIndex=-1;
	
	/**
	 * The context is used here only for the inflater and is not kept.
	 */
	public SystemLanguageAdapter(List<SystemLanguage> selectLanguages, Context context) {
		mLanguages = selectLanguages;
		mInflater = LayoutInflater.from(context);
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	@Override
	public int getCount() {
		int length = 0;
		if (null != mLanguages
		&& !mLanguages.isEmpty()) {
			length = mLanguages.size();
		}
		return length;
	}

	@Override
	public Object getItem(int position) {
		return mLanguages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		SystemLanguage selectLanguage = mLanguages.get(position);
		if (null != convertView
				&& null != convertView.getTag()) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.system_language_item,parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.language_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.language_icon);
			holder.select_icon = (ImageView) convertView.findViewById(R.id.select_icon);
			convertView.setTag(holder);
		}
		// The icon is requested on every bind with 0 as both default and error image, so no
		// placeholder is set.
		final ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				holder.icon, 0, 0);
		mImageLoader.get(selectLanguage.icon, listener);
		holder.name.setText(selectLanguage.language);
		// Only the icon takes the tap. Tapping the row elsewhere does not select it, and tapping
		// the chosen icon again keeps the same selection.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectIndex=position;
				notifyDataSetChanged();
			}
		});
		// Each bind compares its position with selectIndex, so at most one row shows the marker.
		if (selectIndex==position) {
			holder.select_icon.setVisibility(View.VISIBLE);
		}else {
			holder.select_icon.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder {
		public TextView name;
		public ImageView icon;
		public ImageView select_icon;
	}
	
}

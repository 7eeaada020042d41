/*
 * Shows a list of strings for a popup, colouring the text of the row at the selected index
 * differently from the rest. The isArea flag, fixed at construction, picks which of two row
 * layouts is inflated. notifyDataSetChanged(int) stores a new selection and then rebinds the rows.
 */
package com.app.waiguo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiguo.R;

import java.util.List;

/**
 * ListView adapter
 * 
 * 
 */
public class PopWindowAdapter extends BaseAdapter {

	private List<String> mItems = null;
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * Starts at 0, so the first row is highlighted until a selection is set; an index outside the
	 * list highlights no row.
	 */
	private int select;
	private boolean isArea;

	public PopWindowAdapter(List<String> items, Context context,
			boolean isArea) {

		mItems = items;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.isArea = isArea;
	}

	@Override
	public int getCount() {
		return (null != mItems && !mItems.isEmpty()) ? mItems
				.size() : 0;
	}

	/**
	 * The selection is stored before the rebind so that getView sees the new value.
	 */
	public void notifyDataSetChanged(int select) {
		this.select = select;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String item = mItems.get(position);

		final ViewHolder holder;
		if (null == convertView || null == convertView.getTag()) {
			// The layout is chosen only when inflating; isArea never changes, so a reused view
			// always has the matching layout.
			if (isArea) {
				convertView = mInflater.inflate(
						R.layout.adapter_pop_stting_item, parent, false);
			} else {
				convertView = mInflater.inflate(R.layout.adapter_pop_item,
						parent, false);
			}
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.linearLayout = (RelativeLayout) convertView
					.findViewById(R.id.linearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both colours are set on every bind because views are reused. Example: with select 2, row
		// 2 gets the first colour and every other row the second.
		if (position == select) {
			holder.name.setTextColor(Color.parseColor("#888484"));
		} else {
			holder.name.setTextColor(Color.parseColor("#ccccce"));
		}
		holder.name.setText(item);

		return convertView;
	}

	private class ViewHolder {
		public RelativeLayout linearLayout;
		public TextView name;
	}

}

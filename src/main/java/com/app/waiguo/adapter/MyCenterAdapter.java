/*
 * Shows a list of menu entries, each with a name and a drawable icon, for the user's own centre
 * screen, with figures from a MyCenter object that changeData supplies later. Until changeData is
 * called, rows show only names and icons. Afterwards positions 2, 3 and 4 show a count followed by
 * a unit string, and position 0 becomes a taller header with the user's avatar loaded through
 * Volley, the name and the ID. Because the header replaces layout params on a view that may be
 * reused, the inflated params are saved in the holder and put back for every other row.
 */
package com.app.waiguo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.app.waiguo.R;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.MyCenter;
import com.app.waiguo.data.MyCenterEntity;
import com.app.waiguo.data.Userinfo;
import com.app.waiguo.util.BitmapCache;
import com.app.waiguo.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter
 * 
 * 
 */
public class MyCenterAdapter extends BaseAdapter {

	private List<MyCenterEntity> mCenterEntities = null;
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * Null until changeData; while null, getView adds no counts and no header styling.
	 */
	private MyCenter mCenter;
	private ImageLoader mImageLoader;

	public MyCenterAdapter(ArrayList<MyCenterEntity> myCenterEntities,
			Context context) {

		mCenterEntities = myCenterEntities;
		mInflater = LayoutInflater.from(context);
		this.context = context;

		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	/**
	 * Swapping the summary and calling notifyDataSetChanged makes the list rebind every visible
	 * row, so the counts and the header refresh together.
	 */
	public void changeData(MyCenter center) {
		mCenter = center;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null and empty both give zero rows.
		return (null != mCenterEntities && !mCenterEntities.isEmpty()) ? mCenterEntities
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCenterEntities.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyCenterEntity centerEntity = mCenterEntities.get(position);

		final ViewHolder holder;
		if (null == convertView || null == convertView.getTag()) {
			convertView = mInflater.inflate(R.layout.my_center_item, parent,
					false);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.head_icon = (ImageView) convertView
					.findViewById(R.id.head_icon);
			holder.linear_layout = (LinearLayout) convertView
					.findViewById(R.id.linear_layout);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			// Captured once per inflated view, from the layout file; the non-header branch sets
			// them back when a former header view is reused.
			holder.rowParams = holder.relativeLayout.getLayoutParams();
			holder.iconParams = holder.head_icon.getLayoutParams();
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(centerEntity.getName());
		int value = centerEntity.getIcon_id();
		holder.head_icon.setImageResource(value);
		// Counts are chosen by position, not by entry, so the entry list must keep these figures
		// at positions 2, 3 and 4. Example: a friend count of 5 shows "5" plus the unit string.
		// While mCenter is null, the count view's visibility is left as it is.
		if (null != mCenter) {
			switch (position) {
			case 2:
				int friends = mCenter.getFriendCount();
				holder.count.setText(friends + context.getString(R.string.ge));
				holder.count.setVisibility(View.VISIBLE);
				break;
			case 3:
				int newFriends = mCenter.getNewFriendCount();
				holder.count.setText(newFriends
						+ context.getString(R.string.ge));
				holder.count.setVisibility(View.VISIBLE);
				break;
			case 4:
				int visitors = mCenter.getVisitorCount();
				holder.count
						.setText(visitors + context.getString(R.string.ge));
				holder.count.setVisibility(View.VISIBLE);
				break;

			default:
				holder.count.setVisibility(View.GONE);
				break;
			}

		}

		// The header needs both position 0 and a loaded summary; its name replaces the entry name
		// set above, and a user id of 42 shows "ID 42".
		if (position == 0 && null != mCenter) {

			Userinfo info = mCenter.getUserInfo();
			String iconString = info.getAvatar();
			String name = info.getName();
			int uid = info.getId();
			holder.id.setVisibility(View.VISIBLE);
			holder.id.setText("ID " + String.valueOf(uid));
			holder.name.setText(name);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			// With an empty avatar the icon keeps the drawable set from the entry's icon id above.
			if (!TextUtils.isEmpty(iconString)) {

				ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
						holder.head_icon, 0, 0);
				mImageLoader.get(iconString, imageListener);

			}

			// New params objects are built instead of changing the saved ones, so rowParams and
			// iconParams stay intact for restoring; 100dp is turned into pixels by Util.dip2px.
			LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			relParams.height = Util.dip2px(context, 100);
			holder.relativeLayout.setLayoutParams(relParams);

			RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams lin_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Icon is 60dp square with a 10dp left margin, centred vertically; the text block sits
			// to its right by the head_icon id with its own 10dp margin.
			icon_params.width = Util.dip2px(context, 60);
			icon_params.height = Util.dip2px(context, 60);
			icon_params.leftMargin = Util.dip2px(context, 10);
			icon_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lin_params.addRule(RelativeLayout.RIGHT_OF, R.id.head_icon);
			lin_params.leftMargin = Util.dip2px(context, 10);
			lin_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			holder.head_icon.setLayoutParams(icon_params);
			holder.layout.setLayoutParams(lin_params);

		} else {
			// Non-header rows hide the ID and use 14dp text instead of the header's 18dp, and get
			// back the layout's row height and icon size if this view was the header before.
			holder.id.setVisibility(View.GONE);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			holder.relativeLayout.setLayoutParams(holder.rowParams);
			holder.head_icon.setLayoutParams(holder.iconParams);
		}
		return convertView;
	}

	/**
	 * Also keeps the row and icon layout params as inflated, for undoing the header layout.
	 */
	private class ViewHolder {

		public LinearLayout linear_layout, layout;
		public TextView name, id, count;
		public ImageView head_icon;
		public RelativeLayout relativeLayout;
		public ViewGroup.LayoutParams rowParams, iconParams;
	}

}

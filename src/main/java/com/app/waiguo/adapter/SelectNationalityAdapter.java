/*
 * Shows a sorted nationality list with letter headers, a flag, English and Chinese names, and a
 * single-choice marker. mSelectIndex holds the chosen position. A click clears the show flag on
 * the previous entity, toggles it on the clicked one, records the new index and redraws. getView
 * needs the context to be a SelectNationalityActivity, calls its showCatalog on every bind, and
 * keeps each entity's show flag in step with mSelectIndex.
 */
package com.app.waiguo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.app.waiguo.R;
import com.app.waiguo.activity.SelectNationalityActivity;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.NationalityEntity;
import com.app.waiguo.util.BitmapCache;

import java.util.List;

public class SelectNationalityAdapter extends BaseAdapter {

	private List<NationalityEntity> mEntities = null;
	private LayoutInflater mInflater = null;
	private Context context;
	private ImageLoader mImageLoader;
	/**
	 * -1 means no selection; the click handler only clears the old entity when the index is above
	 * -1.
	 */
	private int mSelectIndex = 0;

	/**
	 * selectIndex must be -1 or a valid position, because a later click looks it up in the list.
	 */
	public SelectNationalityAdapter(List<NationalityEntity> nationalityEntities, Context context, int selectIndex) {
		mEntities = nationalityEntities;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		RequestQueue mQueue = WaiGuoApplication.getInstance().getRequestQueue();
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		mSelectIndex = selectIndex;
	}

	/**
	 * Lets the caller read which position was chosen.
	 */
	public int getSelectIndex() {
		return mSelectIndex;
	}

	@Override
	public int getCount() {
		int length = 0;
		if (null != mEntities && !mEntities.isEmpty()) {
			length = mEntities.size();
		}
		return length;
	}

	@Override
	public Object getItem(int position) {
		return mEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final NationalityEntity entity = mEntities.get(position);
		// Reuses the tagged ViewHolder, or inflates a new row and tags it.
		if (null != convertView && null != convertView.getTag()) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adapter_nationality_item, parent, false);
			holder = new ViewHolder();
			holder.english_name = (TextView) convertView.findViewById(R.id.english_name);
			holder.chinese_name = (TextView) convertView.findViewById(R.id.chinese_name);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.select_icon = (ImageView) convertView.findViewById(R.id.select_icon);
			holder.clever_item = (RelativeLayout) convertView.findViewById(R.id.clever_item);
			convertView.setTag(holder);
		}
		((SelectNationalityActivity)context).showCatalog();
		// The first row always shows its letter header. From the second row on, a letter header
		// shows only where the sort letter differs from the previous row. For example, letters
		// A, A, B show a header on the first and third rows.
		if (position > 0) {
			String letter = entity.getSortLetters();
			String previousLetter = mEntities.get(position - 1).getSortLetters();
			if (!TextUtils.equals(letter, previousLetter)) {
				holder.catalog.setText(entity.getSortLetters());
				holder.catalog.setVisibility(View.VISIBLE);
			} else {
				holder.catalog.setVisibility(View.GONE);
			}
		} else {
			holder.catalog.setText(entity.getSortLetters());
			holder.catalog.setVisibility(View.VISIBLE);
		}

		// An empty URL clears the image so a recycled row does not show another country's flag.
		String iconUrl = entity.getIconUrl();
		if (!TextUtils.isEmpty(iconUrl)) {
			final ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.icon, 0, 0);
			mImageLoader.get(iconUrl, listener);
		} else {
			holder.icon.setImageDrawable(null);
		}
		String english = entity.getEnglish();
		String chinese = entity.getChinese();
		holder.english_name.setText(english);
		holder.chinese_name.setText("(" + chinese + ")");
		// Clicking the current row does nothing. Example: with row 2 selected, clicking row 5
		// clears entity 2's flag, turns entity 5's flag on, redraws, and sets mSelectIndex to 5.
		holder.clever_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position != mSelectIndex) {
					if (mSelectIndex > -1) {
						NationalityEntity nationalityEntity = mEntities.get(mSelectIndex);
						nationalityEntity.setShow(false);
					}

					boolean isShow = entity.isShow();
					entity.setShow(!isShow);
					notifyDataSetChanged();
					mSelectIndex = position;
				}
			}
		});
		// Forces the flag on for the selected position, so a selection given to the constructor
		// shows even if the entity's flag was never set.
		if (mSelectIndex == position) {
			entity.setShow(true);
		}
		// The selected row shows the marker and the selected text colour; others hide it and use
		// the normal colour.
		if (entity.isShow()) {
			holder.select_icon.setVisibility(View.VISIBLE);
			ColorStateList colorStateList = context.getResources().getColorStateList(R.color.select_language_color);
			if (null != colorStateList) {
				holder.english_name.setTextColor(colorStateList);
			}
		} else {
			holder.select_icon.setVisibility(View.GONE);
			ColorStateList colorStateList = context.getResources().getColorStateList(R.color.nationality_name_color);
			if (null != colorStateList) {
				holder.english_name.setTextColor(colorStateList);
			}
		}
		return convertView;
	}

	/**
	 * The row's child views, cached once per inflation as the view's tag.
	 */
	private class ViewHolder {
		public TextView english_name;
		public TextView chinese_name;
		public TextView catalog;
		public ImageView icon;
		public ImageView select_icon;
		public RelativeLayout clever_item;
	}

}

/*
 * Binds SystemLanguage rows so the user can pick languages, each with a level, up to maxSize rows
 * at once. Choices live in hashMap, keyed by row position with a level as value. goodMap, passed
 * in through the notifyDataSetChanged overload, marks earlier choices by language id, and getView
 * copies their levels into hashMap as rows are drawn. Row taps toggle a choice through
 * selectIndex, while the level icon and level text open level choice in the hosting
 * GoodLanguageActivity, so the context must be that activity. Each change is followed by a refresh
 * so getView redraws check marks, colours and level labels.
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

import com.app.waiguo.R;
import com.app.waiguo.activity.GoodLanguageActivity;
import com.app.waiguo.data.SystemLanguage;
import com.app.waiguo.util.Util;

import java.util.HashMap;
import java.util.List;

public class GoodLanguageAdapter extends BaseAdapter {
	private List<SystemLanguage> mLanguages = null;
	private LayoutInflater mInflater = null;
	/**
	 * Maps row position to level for rows chosen here. Level 0 comes from a row tap before any
	 * level is set, and 1 is stored when level choice is opened. isFull compares the size of this
	 * map with maxSize.
	 */
	private HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
	/**
	 * Maps language id to level for earlier choices. It stays null until the notifyDataSetChanged
	 * overload sets it.
	 */
	private HashMap<Integer, Integer> goodMap;
	private Context context;
	/**
	 * A value of 3 enables level choice and the level label. Any other value hides them and
	 * selects the single-choice toast text.
	 */
	private int maxSize = 3;

	public GoodLanguageAdapter(List<SystemLanguage> cleverLanguages,
			Context context, int maxSize) {
		mLanguages = cleverLanguages;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.maxSize = maxSize;
	}

	/**
	 * Replaces goodMap, then redraws so the preset choices show as checked.
	 */
	public void notifyDataSetChanged(HashMap<Integer, Integer> hashMap) {
		this.goodMap = hashMap;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mLanguages != null && !mLanguages.isEmpty()) ? mLanguages
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mLanguages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * An index at or past the end is ignored. The new type text shows on the next draw as the
	 * row's default level label.
	 */
	public void changeType(int index, String type) {
		if (index < mLanguages.size()) {
			SystemLanguage systemLanguage = mLanguages.get(index);
			systemLanguage.type = type;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SystemLanguage selectLanguage = mLanguages.get(position);
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.adapter_language_item,
					parent, false);
			holder = new ViewHolder();
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.text_select_type = (TextView) convertView
					.findViewById(R.id.text_select_type);
			holder.select_icon = (ImageView) convertView
					.findViewById(R.id.select_icon);
			holder.image_select_type = (ImageView) convertView
					.findViewById(R.id.image_select_type);
			holder.clever_item = (RelativeLayout) convertView
					.findViewById(R.id.clever_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView_name.setText(selectLanguage.language);
		holder.text_select_type.setText(selectLanguage.type);

		// Even rows get a gray background and odd rows white, e.g. position 4 is gray and 5 is
		// white.
		if (position % 2 == 0) {
			holder.clever_item.setBackgroundResource(R.color.select_language_gray);
		} else {
			holder.clever_item.setBackgroundResource(android.R.color.white);
		}
		holder.clever_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIndex(position);
				notifyDataSetChanged();
			}
		});

		holder.image_select_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once the limit is reached, an unchosen row cannot open level choice (e.g.
				// maxSize 3 with three rows chosen), but chosen rows still can.
				if (isFull() && !hashMap.containsKey(position)) {
					return;
				}
				if (maxSize == 3) {
					// An unchosen row is chosen here with level 1, without calling selectItem as a
					// row tap does.
					if (!hashMap.containsKey(position)) {
						hashMap.put(position, 1);
					}

					int lang_level = hashMap.get(position);
					notifyDataSetChanged();
					((GoodLanguageActivity) context).startLanguageType(
							position, lang_level);
				}
			}
		});
		holder.text_select_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same rule as the icon, but this path works for any maxSize, not only 3.
				if (isFull() && !hashMap.containsKey(position)) {
					return;
				}

				if (!hashMap.containsKey(position)) {
					hashMap.put(position, 1);
				}
				int lang_level = hashMap.get(position);
				notifyDataSetChanged();
				((GoodLanguageActivity) context).startLanguageType(position,
						lang_level);

			}
		});

		String languageId = selectLanguage.getLanguageId();

		// Integer.valueOf needs a numeric language id, and a non-numeric one throws
		// NumberFormatException whenever goodMap is set.
		if (hashMap.containsKey(position)
				|| (goodMap != null && goodMap.containsKey(Integer
						.valueOf(languageId)))) {
			holder.select_icon.setVisibility(View.VISIBLE);
			ColorStateList csl = context.getResources().getColorStateList(
					R.color.select_language_color);
			if (csl != null) {
				holder.textView_name.setTextColor(csl);
			}

			// A preset level overwrites the local one, so after this draw the row also counts
			// toward isFull.
			if (goodMap != null && goodMap.containsKey(Integer.valueOf(languageId))) {
				int lang_level = goodMap.get(Integer.valueOf(languageId));
				hashMap.put(position, lang_level);
			}
			int lang_level = hashMap.get(position);
			// Levels 0 and 1 share the first label. Values above 4 keep the text taken from
			// selectLanguage.type, and if that is empty the first label is used below.
			switch (lang_level) {
			case 0:
			case 1:
				holder.text_select_type.setText(R.string.select_language_type1);
				break;
			case 2:
				holder.text_select_type.setText(R.string.select_language_type2);
				break;
			case 3:
				holder.text_select_type.setText(R.string.select_language_type3);
				break;
			case 4:
				holder.text_select_type.setText(R.string.select_language_type4);
				break;
			default:
				break;
			}
			String type = holder.text_select_type.getText().toString();
			if (TextUtils.isEmpty(type)) {
				holder.text_select_type
						.setText(R.string.select_language_type1);
			}

			if (maxSize == 3) {
				holder.text_select_type.setVisibility(View.VISIBLE);
			} else {
				holder.text_select_type.setVisibility(View.GONE);
			}
		} else {
			ColorStateList csl = context.getResources().getColorStateList(
					R.color.text_default_color);
			if (csl != null) {
				holder.textView_name.setTextColor(csl);
			}
			// Both views are hidden so that a recycled row drawn for a chosen position does not
			// keep its mark.
			holder.select_icon.setVisibility(View.GONE);

			holder.text_select_type.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * An unchosen row is added with level 0 if there is room, otherwise a toast names the limit. A
	 * chosen row is removed. The activity's selectItem is called only when the map changes.
	 */
	private void selectIndex(int position) {

		if (!hashMap.containsKey(position)) {

			if (!isFull()) {
				hashMap.put(position, 0);
				((GoodLanguageActivity) context).selectItem(position);
			} else {

				if (maxSize == 3) {
					Util.showToast(context, context.getString(R.string.more_select));
				} else {
					Util.showToast(context,
							context.getString(R.string.more_select_one));
				}
			}
		} else {
			hashMap.remove(Integer.valueOf(position));
			((GoodLanguageActivity) context).selectItem(position);
		}
	}

	/**
	 * The map counts as full once its size reaches maxSize, e.g. 3 of 3.
	 */
	private boolean isFull() {
		return hashMap.size() >= maxSize;
	}

	private class ViewHolder {

		public TextView textView_name;
		public TextView text_select_type;
		public ImageView select_icon;
		public ImageView image_select_type;
		public RelativeLayout clever_item;
	}
}

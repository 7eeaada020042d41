/*
 * Binds SystemLanguage rows so the user can choose languages being learned, each with objectives,
 * up to maxSize rows at once. Choices made here are kept twice: hashMap marks chosen positions,
 * and arrayList holds their ids as strings for the caller. learnMap, set through the
 * notifyDataSetChanged overload, holds earlier choices as Learning objects keyed by id, and
 * getView copies them into hashMap as rows are drawn. Row taps toggle a choice through
 * selectIndex, and the objective icon and text open objective choice in the hosting
 * LearnLanguageActivity, so the context must be that activity.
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
import com.app.waiguo.activity.LearnLanguageActivity;
import com.app.waiguo.data.Info;
import com.app.waiguo.data.Learning;
import com.app.waiguo.data.SystemLanguage;
import com.app.waiguo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LearnLanguageAdapter extends BaseAdapter {

	private List<SystemLanguage> mLanguages = null;
	private LayoutInflater mInflater = null;
	/**
	 * Maps a chosen position to 0. Only the keys matter here, and selectIndex checks the size
	 * against maxSize.
	 */
	private HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
	private HashMap<Integer, Learning> learnMap;
	private Context context;
	/**
	 * Holds the ids of rows chosen in this adapter, as strings. getArrayList returns this same
	 * list, so callers see later adds and removes.
	 */
	private ArrayList<String>  arrayList = new ArrayList<String>();
	/**
	 * A value of 3 enables objective choice and the objective text. Other values hide them and use
	 * the single-choice toast.
	 */
	private int maxSize = 3;

	public LearnLanguageAdapter(List<SystemLanguage> cleverLanguages,
			Context context, int maxSize) {
		mLanguages = cleverLanguages;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.maxSize = maxSize;
	}
	
	public  ArrayList<String> getArrayList(){
		return arrayList;
	}
	
	/**
	 * Replaces learnMap and redraws. It calls the base method directly, since this overload hides
	 * the no-argument name only by signature.
	 */
	public void notifyDataSetChanged(HashMap<Integer, Learning> hashMap) {
		this.learnMap = hashMap;
		super.notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.adapter_learn_item,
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
		
		// A null or empty type shows the select-objectives prompt instead.
		if(!TextUtils.isEmpty(selectLanguage.type)){
			holder.text_select_type.setText(selectLanguage.type);
		}else{
			holder.text_select_type.setText(R.string.select_objectives);
		}

		if (position % 2 == 0) {
			holder.clever_item
					.setBackgroundResource(R.color.select_language_gray);
		} else {
			holder.clever_item.setBackgroundResource(android.R.color.white);
		}
		holder.clever_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIndex(position,selectLanguage.getId());
				notifyDataSetChanged();
			}
		});

		holder.image_select_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (maxSize == 3) {
					// An unselected row is selected first, within the limit, as a tap on it would
					if (!hashMap.containsKey(position)) {
						selectIndex(position, selectLanguage.getId());
					}
					if (hashMap.containsKey(position)) {
						notifyDataSetChanged();
						((LearnLanguageActivity) context)
								.startLanguageType(position);
					}
				}
			}
		});

		holder.text_select_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the row directly, without selectIndex, so neither arrayList nor selectItem
				// is touched. The text is visible only on chosen rows when maxSize is 3, so a tap
				// here normally re-marks a row that is already chosen.
				hashMap.put(position, 0);
				notifyDataSetChanged();
				((LearnLanguageActivity) context)
						.startLanguageType(position);
			}
		});

		String languageId = selectLanguage.getLanguageId();

		// A row counts as chosen if it was picked here or if learnMap holds its language id.
		// Integer.valueOf throws NumberFormatException for a non-numeric id once learnMap is set.
		if (hashMap.containsKey(position)
				|| (learnMap != null && learnMap.containsKey(Integer
						.valueOf(languageId)))) {
			holder.select_icon.setVisibility(View.VISIBLE);

			if (maxSize == 3) {
				holder.text_select_type.setVisibility(View.VISIBLE);
			} else {
				holder.text_select_type.setVisibility(View.GONE);
			}
			
			if(learnMap != null && learnMap.containsKey(Integer.valueOf(languageId))){
				Learning learning = learnMap.get(Integer.valueOf(languageId));
				ArrayList<Info> objectives = learning.getObjectives();
				// Assumes every preset Learning has at least one objective, since get(0) throws on
				// an empty list. The put below copies the preset into hashMap, so it counts toward
				// the limit.
				Info info = objectives.get(0);
				String name = info.getName();
				hashMap.put(position, 0);
				
				// Show only the first objective, with an ellipsis when there are more
				if(objectives.size() > 1){
					// For example, objectives A and B show as A….
					holder.text_select_type.setText(name + "…");
				}else{
					holder.text_select_type.setText(name);
				}
			}
			
			ColorStateList csl = context.getResources().getColorStateList(
					R.color.select_language_color);
			if (csl != null) {
				holder.textView_name.setTextColor(csl);
			}
			
			String type = holder.text_select_type.getText().toString();
			if(TextUtils.isEmpty(type)){
				holder.text_select_type.setText(type);
			}
			
		} else {
			ColorStateList csl = context.getResources().getColorStateList(
					R.color.text_default_color);
			if (csl != null) {
				holder.textView_name.setTextColor(csl);
			}
			holder.select_icon.setVisibility(View.GONE);
			holder.text_select_type.setVisibility(View.GONE);
			// Resets the text so a recycled row does not show another language's objective.
			holder.text_select_type.setText(R.string.select_objectives);
		}

		return convertView;
	}

	/**
	 * Toggles a row by position and by the id from getId. A row counts as chosen if its position
	 * is in hashMap or its id is in learnMap. Adding needs fewer than maxSize chosen rows and
	 * records both position and id, and a full list shows a toast instead. Removing clears the
	 * position, the id string and the learnMap entry, so a preset choice is dropped too.
	 * selectItem is called only when something changes.
	 */
	private void selectIndex(int position, int id) {
		if (!hashMap.containsKey(position) && !(learnMap != null && learnMap.containsKey(id))) {
			if (hashMap.size() < maxSize) {
				hashMap.put(position, 0);
				arrayList.add(String.valueOf(id));
				((LearnLanguageActivity) context).selectItem(position);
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
			// List.remove(Object) drops the first equal string, not an element at an index.
			arrayList.remove(String.valueOf(id));
			if (learnMap != null) {
				learnMap.remove(Integer.valueOf(id));
			}
			((LearnLanguageActivity) context).selectItem(position);
		}
	}

	private class ViewHolder {

		public TextView textView_name;
		public TextView text_select_type;
		public ImageView select_icon;
		public ImageView image_select_type;
		public RelativeLayout clever_item;
	}
}

/*
 * Helpers shared by the app's screens and requests: adding the user id to request parameters,
 * short toasts, email checks, dp-to-pixel conversion, country flag image URLs, and turning a
 * "yyyy-MM-dd HH:mm:ss" timestamp into a short age text.
 */
package com.app.waiguo.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.waiguo.R;
import com.app.waiguo.application.WaiGuoApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

public class Util {
	/**
	 * 国旗图片的地址
	 */
	private static final String FLAG_URL = "http://api.app-backend.example/img/flag/";
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 加上每个接口都要带的参数
	 */
	public static void putMap(Map<String, String> map) {
		// Reads the static uid at call time and overwrites any "uid" already in the map.
		map.put("uid", String.valueOf(WaiGuoApplication.uid));
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 3 dp
		// at density 1.5 gives 4.5 + 0.5 = 5.
		return (int)(dpValue * scale + 0.5f);
	}

	public static String getCountryIcon(Context context, int countryId) {
		return FLAG_URL + "id/" + countryId + ".png";
	}

	public static String getCountryIcon(Context context, String country) {
		if (TextUtils.isEmpty(country)) {
			return null;
		}
		// Uri.encode escapes spaces and non-ASCII characters so the name stays valid as one path
		// segment.
		return FLAG_URL + "name/" + Uri.encode(country) + ".png";
	}

	public static String formatTime(Context context, String updated_at) {

		String time = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			Date now = new Date();
			Date sendTime = df.parse(updated_at);
			long diff = now.getTime() - sendTime.getTime();
			// The age is split into whole days, then hours and minutes of the remainder, e.g. 26 h
			// 5 min gives 1, 2, 5.
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);

			System.out.println(days + "天" + hours + "小时" + minutes + "分");
			int month = 0;
			// Under one day shows the clock time, 1 to 29 days shows days, and 30 or more shows
			// months of 30 days.
			if (days > 0) {
				month = (int) (days / 30);
				if (month > 0) {
					time = month + context.getString(R.string.month_ago);
				} else {
					time = days + context.getString(R.string.days_ago);
				}
			} else {
				time = sdf.format(sendTime);
			}

			// Twelve 30-day months (360 days) or more become years, e.g. 400 days gives 13 months,
			// then 1 year.
			if (month > 0) {
				int year = month / 12;
				if (year > 0) {
					time = year + context.getString(R.string.years_ago);
				}
			}

		} catch (ParseException e) {
			// On a parse failure the result stays the empty string.
			e.printStackTrace();
		}

		return time;
	}
}

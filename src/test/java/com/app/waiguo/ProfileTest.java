/*
 * Logs in the seeded user before each test and changes two profile fields, country and education.
 * Each change is checked by opening the profile screen again. userInfo opens that screen and waits
 * until the expected country and education both show, so a second call with the new values shows
 * the change was kept.
 */
package com.app.waiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.waiguo.activity.HomePageActivity;
import com.app.waiguo.activity.SelectNationalityActivity;
import com.app.waiguo.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.RuntimeEnvironment;

@RunWith(BackendTestRunner.class)
public class ProfileTest {

	@Before
	public void logIn() {
		Screens.login("lily@example.com", "lily123");
	}

	/**
	 * Also asserts the name, so every call checks the profile loaded.
	 */
	private static UserInfoActivity userInfo(String country, String edu) {
		UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
		Screens.waitFor(() -> country.equals(Screens.text(info, R.id.country)) && edu.equals(Screens.text(info, R.id.edu)));
		assertEquals("Lily", Screens.text(info, R.id.name));
		return info;
	}

	@Test
	public void theCountryIsChosenByLetterAndSaved() {
		UserInfoActivity info = userInfo("China", "本科");
		info.findViewById(R.id.country_layout).performClick();
		IntentForResult toCountries = shadowOf(info).getNextStartedActivityForResult();
		SelectNationalityActivity countries = Robolectric.buildActivity(SelectNationalityActivity.class, toCountries.intent).setup().get();
		ListView list = (ListView) countries.findViewById(R.id.listView);
		Screens.waitFor(() -> list.getAdapter() != null);
		// Row 4 is China, the current country, so its select icon is shown.
		View china = list.getAdapter().getView(4, null, list);
		assertEquals("China", Screens.text(china, R.id.english_name));
		assertEquals(View.VISIBLE, china.findViewById(R.id.select_icon).getVisibility());
		// With the list at its start, the top catalog reads A.
		assertEquals("A", Screens.text(countries, R.id.top_catalog));
		// Row 1 starts a new letter group and shows its heading. Row 3 continues a group and hides
		// it.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.catalog).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.catalog).getVisibility());
		// Reusing row 1's view for row 0 must put back row 0's own letter and show it.
		View first = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		assertEquals("A", Screens.text(first, R.id.catalog));
		assertEquals(View.VISIBLE, first.findViewById(R.id.catalog).getVisibility());

		View japan = list.getAdapter().getView(7, null, list);
		assertEquals("(日本)", Screens.text(japan, R.id.chinese_name));
		// Picking Japan and pressing finish sets the result, which is then handed to the profile
		// screen by hand.
		japan.findViewById(R.id.clever_item).performClick();
		countries.findViewById(R.id.finish_button).performClick();
		shadowOf(info).receiveResult(toCountries.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
		Screens.waitFor(() -> "Japan".equals(Screens.text(info, R.id.country)));

		// The reopened profile shows Japan, so the choice was saved. The user's own home page then
		// loads a country icon for it.
		userInfo("Japan", "本科");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
				new Intent().putExtra("uid", "1001").putExtra("isMySelf", true)).setup().get();
		Screens.waitFor(() -> ((ImageView) home.findViewById(R.id.country_icon)).getDrawable() != null);
	}

	@Test
	public void theEducationIsPickedFromAPopUpAndSaved() {
		UserInfoActivity info = userInfo("China", "本科");
		info.findViewById(R.id.edu_layout).performClick();
		// The pop-up's content view is the list of choices.
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TextView current = (TextView) choices.getAdapter().getView(2, null, choices).findViewById(R.id.name);
		assertEquals("本科", current.getText().toString());
		// Row 2, the current choice, is drawn in its own color.
		assertEquals(Color.parseColor("#888484"), current.getCurrentTextColor());
		// Picking row 3 updates the field, and reopening the profile must show the new value too.
		choices.performItemClick(null, 3, 3);
		Screens.waitFor(() -> "硕士".equals(Screens.text(info, R.id.edu)));
		assertNotNull(userInfo("China", "硕士"));
	}
}

/*
 * Drives the login screen through the Screens helpers and checks where each login leads. A seeded
 * account with learning languages reaches the main screen and sets the user id. An account without
 * them is sent to pick languages first. A wrong password keeps the screen open with a toast and
 * stores no token.
 */
package com.app.waiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.app.waiguo.activity.LearnLanguageActivity;
import com.app.waiguo.activity.LoginActivity;
import com.app.waiguo.activity.MainActivity;
import com.app.waiguo.application.WaiGuoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(BackendTestRunner.class)
public class LoginActivityTest {
	@Test
	public void aSeededAccountOpensTheMainScreen() {
		Intent next = Screens.login("lily@example.com", "lily123");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// 1001 is the seeded account's uid, the same id later tests use to open this user's own
		// home page.
		assertEquals(1001, WaiGuoApplication.uid);
	}

	@Test
	public void aUserWithoutLearningLanguagesChoosesThemFirst() {
		Intent next = Screens.login("fang@example.com", "fang123");
		assertEquals(LearnLanguageActivity.class.getName(), next.getComponent().getClassName());
		// The login path must reach the language picker without the isFromAbout extra.
		assertFalse(next.hasExtra("isFromAbout"));
	}

	@Test
	public void aWrongPasswordShowsAMessageAndStays() {
		// Cleared first because the field is static: the final assertNull then proves this failed
		// login set no token, not that an earlier test left none.
		WaiGuoApplication.token = null;
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		Screens.type(login, R.id.editText_email, "lily@example.com");
		Screens.type(login, R.id.editText_password, "wrong");
		login.findViewById(R.id.login_button).performClick();
		// The reply arrives asynchronously, so the test polls until a toast exists before reading
		// its text.
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(WaiGuoApplication.token);
	}
}

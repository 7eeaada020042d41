/*
 * Drives the account screens end to end under BackendTestRunner, which resets the backend before
 * each test. The tests cover resetting a forgotten password with a mailed code, refusing bad input
 * on the code screen, keeping the resend countdown across pause and resume, changing the account
 * email, opening the password change with the email locked, and logging out from the More screen.
 * Robolectric only records the activities a screen starts, so each one is built from the recorded
 * intent and its result is handed back with receiveResult.
 */
package com.app.waiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.waiguo.activity.AboutUsActivity;
import com.app.waiguo.activity.ForgetPasswordActivity;
import com.app.waiguo.activity.LoginActivity;
import com.app.waiguo.activity.MainActivity;
import com.app.waiguo.activity.MoreActivity;
import com.app.waiguo.activity.MyAccountActivity;
import com.app.waiguo.activity.ResetPasswordActivity;
import com.app.waiguo.application.WaiGuoApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(BackendTestRunner.class)
public class AccountTest {

	/** The code that the stand-in's outbox holds for an address, as its owner reads it. */
	private static String mailedCode(String email) throws Exception {
		// Reads the mail log the backend writes under target. The last line addressed to this
		// email wins, so a resent code replaces an earlier one, and its final six characters are
		// taken as the code; if no line matches, the result is null.
		List<String> lines = Files.readAllLines(Paths.get("target/outbox.txt"), StandardCharsets.UTF_8);
		String code = null;
		for (String line : lines) {
			if (line.contains(" to " + email + ":")) {
				code = line.substring(line.length() - 6);
			}
		}
		return code;
	}

	/**
	 * Runs the code step of ForgetPasswordActivity from a given starting intent: it requests a
	 * code, expects the button to show the 60-second countdown, types the mailed code and taps
	 * next. It returns once the screen either finishes or starts another one, so the password
	 * reset flow and the email change flow can both use it.
	 */
	private static ForgetPasswordActivity verify(Intent intent, String email) throws Exception {
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
		Screens.type(forget, R.id.editText_email, email);
		forget.findViewById(R.id.get_code).performClick();
		Screens.waitFor(() -> forget.findViewById(R.id.code_hint).isShown());
		assertEquals("已发送 (60s)", Screens.text(forget, R.id.get_code));
		Screens.type(forget, R.id.editText_password, mailedCode(email));
		// Earlier recorded starts are cleared so the wait below can only see a start caused by the
		// next tap.
		shadowOf(forget).clearNextStartedActivities();
		forget.findViewById(R.id.next_button).performClick();
		Screens.waitFor(() -> forget.isFinishing() || shadowOf(forget).peekNextStartedActivity() != null);
		return forget;
	}

	/**
	 * In reset mode a correct code starts ResetPasswordActivity for a result instead of finishing.
	 * Passing the reset screen's result code back closes the code screen too. The new password
	 * then reaches MainActivity, and the old one is tried as a fresh login with the token cleared;
	 * it must fail with the wrong email or password toast and leave no token.
	 */
	@Test
	public void aForgottenPasswordIsResetByMailAndTheNewOneLogsIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.forget_password).performClick();
		ForgetPasswordActivity forget = verify(shadowOf(login).getNextStartedActivity(), "lily@example.com");
		assertEquals("忘记密码", Screens.text(forget, R.id.title));
		assertFalse(forget.isFinishing());

		IntentForResult next = shadowOf(forget).getNextStartedActivityForResult();
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next.intent).setup().get();
		Screens.type(reset, R.id.editText_password, "new-secret");
		reset.findViewById(R.id.login_button).performClick();
		Screens.waitFor(reset::isFinishing);
		assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());
		shadowOf(forget).receiveResult(next.intent, shadowOf(reset).getResultCode(), null);
		assertTrue(forget.isFinishing());

		assertEquals(MainActivity.class.getName(), Screens.login("lily@example.com", "new-secret").getComponent().getClassName());
		WaiGuoApplication.token = null;
		LoginActivity old = Robolectric.setupActivity(LoginActivity.class);
		Screens.type(old, R.id.editText_email, "lily@example.com");
		Screens.type(old, R.id.editText_password, "lily123");
		old.findViewById(R.id.login_button).performClick();
		Screens.waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(WaiGuoApplication.token);
	}

	/**
	 * Checks each refusal in the order a user would meet it. Next with no code shows a hint, and a
	 * malformed address gets a toast before any request is sent. An unregistered address gets the
	 * server's refusal and no code hint, and a wrong code shows the code error while the screen
	 * stays open.
	 */
	@Test
	public void theCodeScreenRefusesWhatItCannotUse() throws Exception {
		ForgetPasswordActivity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
		forget.findViewById(R.id.next_button).performClick();
		assertEquals("请输入验证码", Screens.text(forget, R.id.code_error_hint));

		Screens.type(forget, R.id.editText_email, "lily@");
		forget.findViewById(R.id.get_code).performClick();
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());

		Screens.type(forget, R.id.editText_email, "nobody@example.com");
		forget.findViewById(R.id.get_code).performClick();
		Screens.waitFor(() -> "该邮箱还没有注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forget.findViewById(R.id.code_hint).isShown());

		Screens.type(forget, R.id.editText_email, "lily@example.com");
		forget.findViewById(R.id.get_code).performClick();
		Screens.waitFor(() -> forget.findViewById(R.id.code_hint).isShown());
		// Picks a six-digit value that differs from the mailed one, so the wrong-code path is
		// taken whatever code was sent.
		String wrong = "000000".equals(mailedCode("lily@example.com")) ? "111111" : "000000";
		Screens.type(forget, R.id.editText_password, wrong);
		forget.findViewById(R.id.next_button).performClick();
		Screens.waitFor(() -> "验证码错误".equals(Screens.text(forget, R.id.code_error_hint)));
		assertFalse(forget.isFinishing());

		// an empty answer or an error page is a failed request
		for (String page : new String[] {"", "<html>502 Bad Gateway</html>"}) {
			// Resetting first ensures the toast checked came from this body and not the previous
			// one.
			ShadowToast.reset();
			forget.onResponse(page);
			assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Pauses two seconds into the 60-second countdown, resumes, then lets 61 more seconds of main
	 * looper time pass. The button must be back at the resend label, which shows that the
	 * countdown does not stay frozen after the screen returns.
	 */
	@Test
	public void theResendCountdownGoesOnAfterTheScreenComesBack() {
		ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
		ForgetPasswordActivity forget = controller.get();
		Screens.type(forget, R.id.editText_email, "lily@example.com");
		forget.findViewById(R.id.get_code).performClick();
		Screens.waitFor(() -> forget.findViewById(R.id.code_hint).isShown());
		controller.pause();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		controller.resume();
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("重新获取", Screens.text(forget, R.id.get_code));
	}

	/**
	 * Uses the email change started from MyAccountActivity with an address not yet in use.
	 * Verification must finish with result code 100 and a result intent. Handing both back must
	 * update the email shown, and the new address must then log in with the unchanged password.
	 */
	@Test
	public void theAccountChangesItsEmailAfterTheNewOneIsVerified() throws Exception {
		Screens.login("lily@example.com", "lily123");
		MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
		Screens.waitFor(() -> "lily@example.com".equals(Screens.text(account, R.id.email)));

		account.findViewById(R.id.change_email).performClick();
		IntentForResult change = shadowOf(account).getNextStartedActivityForResult();
		ForgetPasswordActivity forget = verify(change.intent, "lily.new@example.com");
		assertEquals(100, shadowOf(forget).getResultCode());
		shadowOf(account).receiveResult(change.intent, 100, shadowOf(forget).getResultIntent());
		Screens.waitFor(() -> "lily.new@example.com".equals(Screens.text(account, R.id.email)));
		assertEquals(MainActivity.class.getName(), Screens.login("lily.new@example.com", "lily123").getComponent().getClassName());
	}

	/**
	 * The password change opened from the account screen must prefill the current email, disable
	 * that field and show the password change title.
	 */
	@Test
	public void changingThePasswordKeepsTheAccountsEmail() throws Exception {
		Screens.login("lily@example.com", "lily123");
		MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
		Screens.waitFor(() -> "lily@example.com".equals(Screens.text(account, R.id.email)));
		account.findViewById(R.id.change_password).performClick();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		assertEquals("lily@example.com", Screens.text(forget, R.id.editText_email));
		assertFalse(forget.findViewById(R.id.editText_email).isEnabled());
		assertEquals("修改密码", Screens.text(forget, R.id.title));
	}

	@Test
	public void moreOpensAboutUsAndLogOutClosesTheMainScreen() {
		Screens.login("lily@example.com", "lily123");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_center).performClick();
		Screens.waitFor(() -> main.findViewById(R.id.listView) != null);
		ListView center = (ListView) main.findViewById(R.id.listView);
		// Position 7 of the personal center list is the row expected to open MoreActivity for a
		// result.
		center.performItemClick(null, 7, 7);
		IntentForResult toMore = shadowOf(main).getNextStartedActivityForResult();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, toMore.intent).setup().get();
		more.findViewById(R.id.about_us).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

		// Logout must clear the token and start LoginActivity; handing More's result back must
		// then finish MainActivity, so it does not stay beneath the login screen.
		more.findViewById(R.id.logout).performClick();
		assertNull(WaiGuoApplication.token);
		assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).receiveResult(toMore.intent, shadowOf(more).getResultCode(), null);
		assertTrue(main.isFinishing());
	}
}

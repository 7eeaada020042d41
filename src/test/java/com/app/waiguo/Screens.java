package com.app.waiguo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.app.waiguo.activity.LoginActivity;
import com.app.waiguo.application.WaiGuoApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** What the tests do as a user would: wait for answers, log in, read what a screen shows. */
public final class Screens {
	private Screens() {
	}

	/**
	 * Runs the main looper until the condition holds; Volley's answers come from other threads, and
	 * its image loader hands pictures on after a short delay, so the clock moves on too.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not get there in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the answers already on their way arrive. */
	public static void idle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Runs the action once on the main thread when the first request to a path is sent, before the
	 * request's values are read; the flag tells whether it has run.
	 */
	public static AtomicBoolean whenSent(String path, Runnable action) {
		return once(path, RequestQueue.RequestEvent.REQUEST_QUEUED, action);
	}

	/** Runs the action once when the answer to a path has come and is still to be read. */
	public static AtomicBoolean whenAnswered(String path, Runnable action) {
		return once(path, RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED,
				() -> new Handler(Looper.getMainLooper()).postAtFrontOfQueue(action));
	}

	private static AtomicBoolean once(String path, int event, Runnable action) {
		AtomicBoolean done = new AtomicBoolean();
		WaiGuoApplication.getInstance().getRequestQueue().addRequestEventListener((request, happened) -> {
			if (happened == event && request.getUrl().endsWith(path) && done.compareAndSet(false, true)) {
				action.run();
			}
		});
		return done;
	}

	/** Logs in through the login screen and returns the screen it started next. */
	public static Intent login(String email, String password) {
		WaiGuoApplication.token = null;
		WaiGuoApplication.uid = 0;
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.editText_email, email);
		type(login, R.id.editText_password, password);
		shadowOf(login).clearNextStartedActivities();
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of the visible TextViews under a view, in screen order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The texts of one list row, as the list's adapter shows it. */
	public static List<String> row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}
}

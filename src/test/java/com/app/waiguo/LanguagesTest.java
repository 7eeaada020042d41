/*
 * Exercises the language screens against the backend that BackendTestRunner resets before each
 * test. It covers choosing languages to learn with targets, saving them and finding them
 * preselected on return, and adding a custom target. It also checks the refusal of a language with
 * no targets, setting levels for known languages, an error answer, and a new account's path from
 * login to MainActivity. The helpers open a screen and wait for its list to fill, build rows
 * straight from the adapter, and hand results back with receiveResult.
 */
package com.app.waiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.app.waiguo.activity.GoodLanguageActivity;
import com.app.waiguo.activity.LanguageTypeActivity;
import com.app.waiguo.activity.LearnLanguageActivity;
import com.app.waiguo.activity.LearnTargetActivity;
import com.app.waiguo.activity.LoginActivity;
import com.app.waiguo.activity.MainActivity;
import com.app.waiguo.activity.SettingsUserInfoActivity;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.Info;
import com.app.waiguo.data.Learning;
import com.app.waiguo.view.PredicateLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(BackendTestRunner.class)
public class LanguagesTest {

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The list is filled only after the backend answers, so the helper waits for an adapter
		// that has rows.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return activity;
	}

	private static LearnLanguageActivity learnFromCenter() {
		// With isFromAbout set to true the screen opens outside the login flow; the new-account
		// test instead opens it with the intent that login starts.
		return open(LearnLanguageActivity.class, new Intent().putExtra("isFromAbout", true));
	}

	private static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Builds a fresh row from the adapter rather than reading a laid-out child, so any
		// position works whether or not it is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(Activity activity, int position, int id) {
		row(activity, position).findViewById(id).performClick();
	}

	/** Opens the targets of a selected row, taps some, may add a new one, and hands them back. */
	private static IntentForResult chooseTargets(LearnLanguageActivity learn, int position, String newTarget, int... picks) {
		// Tapping text_select_type on a selected row starts LearnTargetActivity for a result. Each
		// pick taps a target chip by its index in the order shown.
		tap(learn, position, R.id.text_select_type);
		IntentForResult next = shadowOf(learn).getNextStartedActivityForResult();
		LearnTargetActivity targets = Robolectric.buildActivity(LearnTargetActivity.class, next.intent).setup().get();
		PredicateLayout layout = (PredicateLayout) targets.findViewById(R.id.linear_layout);
		Screens.waitFor(() -> layout.getChildCount() > 0);
		for (int pick : picks) {
			layout.getChildAt(pick).performClick();
		}
		if (newTarget != null) {
			// The count is taken before submitting, so the wait can tell when the new chip has
			// been added.
			int before = layout.getChildCount();
			EditText editText = (EditText) targets.findViewById(R.id.editText);
			editText.setText(newTarget);
			editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
			Screens.waitFor(() -> layout.getChildCount() == before + 1);
		}
		targets.findViewById(R.id.finish_button).performClick();
		// Finish makes the target screen return its choices, which are handed to the language
		// screen here.
		shadowOf(learn).receiveResult(next.intent, shadowOf(targets).getResultCode(), shadowOf(targets).getResultIntent());
		return next;
	}

	/**
	 * An account with no saved languages selects rows 1 and 2, gives row 1 a pick plus a custom
	 * target, and gives row 2 one pick. After saving and reopening, row 1 shows its first target
	 * followed by an ellipsis, row 2 shows its single target, and the Learning passed on lists row
	 * 1's two targets in order. With two languages chosen, a third is accepted and a fourth is
	 * refused with the three-language limit toast.
	 */
	@Test
	public void learningLanguagesWithTargetsAreSavedAndComeBackPreselected() {
		Screens.login("fang@example.com", "fang123");
		LearnLanguageActivity learn = learnFromCenter();
		tap(learn, 1, R.id.clever_item);
		chooseTargets(learn, 1, "看动漫学日语", 0);
		tap(learn, 2, R.id.clever_item);
		chooseTargets(learn, 2, null, 1);
		learn.findViewById(R.id.finish_button).performClick();
		Screens.waitFor(learn::isFinishing);

		LearnLanguageActivity again = learnFromCenter();
		Screens.waitFor(() -> "日常会话…".equals(Screens.text(row(again, 1), R.id.text_select_type)));
		assertEquals("留学", Screens.text(row(again, 2), R.id.text_select_type));
		tap(again, 1, R.id.text_select_type);
		Learning learning = (Learning) shadowOf(again).getNextStartedActivity().getSerializableExtra("learning");
		List<String> names = new ArrayList<>();
		for (Info info : learning.getObjectives()) {
			names.add(info.getName());
		}
		assertEquals(List.of("日常会话", "看动漫学日语"), names);

		// two are chosen: a third is taken, a fourth is one too many
		tap(again, 3, R.id.clever_item);
		assertNull(ShadowToast.getLatestToast());
		tap(again, 4, R.id.clever_item);
		assertEquals("最多只能选择3种语言", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The saved targets come back one per record, and the screen must group them so that row 0
	 * shows several targets while row 2 keeps its own single target and stays marked selected.
	 */
	@Test
	public void targetsSavedApartStayWithTheirLanguage() {
		Screens.login("lily@example.com", "lily123");
		LearnLanguageActivity learn = learnFromCenter();
		Screens.waitFor(() -> "日常会话…".equals(Screens.text(row(learn, 0), R.id.text_select_type)));
		assertEquals("日常会话", Screens.text(row(learn, 2), R.id.text_select_type));
		assertEquals(View.VISIBLE, row(learn, 2).findViewById(R.id.select_icon).getVisibility());
	}

	/**
	 * A target typed and submitted inside the hook, after target/get is answered but before the
	 * screen reads the list, must not be added then. After idling only two chips exist, and a
	 * second Done on the same text adds the third.
	 */
	@Test
	public void aNewTargetWaitsForTheTargetList() {
		Screens.login("lily@example.com", "lily123");
		ActivityController<LearnTargetActivity> controller = Robolectric.buildActivity(LearnTargetActivity.class,
				new Intent().putExtra("id", "2"));
		LearnTargetActivity targets = controller.get();
		// a new target is typed in when the target list has come and is still to be read
		Screens.whenAnswered("target/get", () -> {
			EditText typed = (EditText) targets.findViewById(R.id.editText);
			typed.setText("看日剧");
			typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		});
		// Setup runs after the hook is registered, so the screen's first target/get request
		// triggers it.
		controller.setup();
		PredicateLayout layout = (PredicateLayout) targets.findViewById(R.id.linear_layout);
		Screens.waitFor(() -> layout.getChildCount() > 0);
		// Idling drains pending work, so a late add from the early Done would show up in the
		// count.
		Screens.idle();
		assertEquals(2, layout.getChildCount());
		((EditText) targets.findViewById(R.id.editText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		Screens.waitFor(() -> layout.getChildCount() == 3);
	}

	/**
	 * A language that is selected but comes back from the target screen with no picks must block
	 * saving with a toast and keep the screen open.
	 */
	@Test
	public void aLanguageLeftWithNoTargetsIsNotSaved() {
		Screens.login("fang@example.com", "fang123");
		LearnLanguageActivity learn = learnFromCenter();
		tap(learn, 0, R.id.clever_item);
		chooseTargets(learn, 0, null);
		learn.findViewById(R.id.finish_button).performClick();
		assertEquals("请选择学习的语言和目标", ShadowToast.getTextOfLatestToast());
		assertTrue(!learn.isFinishing());
	}

	/**
	 * The known-language screen is reached from language_more and shows the saved levels first.
	 * Picking index 2 in LanguageTypeActivity replaces row 2's label, and reopening after saving
	 * shows the new level kept and row 0 unchanged. With rows 0, 2 and 5 already holding levels, a
	 * fourth language hits the limit of three.
	 */
	@Test
	public void goodAtLanguagesGetLevelsAndComeBack() {
		Screens.login("lily@example.com", "lily123");
		LearnLanguageActivity learn = learnFromCenter();
		learn.findViewById(R.id.language_more).performClick();
		Intent intent = shadowOf(learn).getNextStartedActivity();
		GoodLanguageActivity good = open(GoodLanguageActivity.class, intent);
		Screens.waitFor(() -> row(good, 0).findViewById(R.id.select_icon).getVisibility() == View.VISIBLE);
		assertEquals("熟练", Screens.text(row(good, 0), R.id.text_select_type));
		assertEquals("母语", Screens.text(row(good, 5), R.id.text_select_type));

		tap(good, 2, R.id.text_select_type);
		IntentForResult next = shadowOf(good).getNextStartedActivityForResult();
		LanguageTypeActivity type = open(LanguageTypeActivity.class, next.intent);
		ListView levels = (ListView) type.findViewById(R.id.listView);
		levels.performItemClick(null, 2, 2);
		shadowOf(good).receiveResult(next.intent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		assertEquals("精通", Screens.text(row(good, 2), R.id.text_select_type));
		good.findViewById(R.id.finish_button).performClick();
		Screens.waitFor(good::isFinishing);

		GoodLanguageActivity again = open(GoodLanguageActivity.class, intent);
		Screens.waitFor(() -> row(again, 2).findViewById(R.id.select_icon).getVisibility() == View.VISIBLE);
		assertEquals("精通", Screens.text(row(again, 2), R.id.text_select_type));
		assertEquals("熟练", Screens.text(row(again, 0), R.id.text_select_type));
		tap(again, 3, R.id.clever_item);
		assertEquals("最多只能选择3种语言", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * With a token the backend does not accept, the language request gets an error answer and the
	 * screen must show its no_data view.
	 */
	@Test
	public void goodAtLanguagesShowNoDataOnAnErrorAnswer() {
		WaiGuoApplication.token = "stale";
		GoodLanguageActivity good = Robolectric.setupActivity(GoodLanguageActivity.class);
		Screens.waitFor(() -> good.findViewById(R.id.no_data).isShown());
	}

	/**
	 * A fresh account's login starts LearnLanguageActivity for a result, and saving a language
	 * with one target then starts SettingsUserInfoActivity, where row 5's language icon is
	 * selected. Each finished screen's result is handed back in turn, and only after that does the
	 * login screen start MainActivity.
	 */
	@Test
	public void aNewUserGoesThroughLearningLanguagesAndAppLanguageToTheMainScreen() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		Screens.type(login, R.id.editText_email, "fang@example.com");
		Screens.type(login, R.id.editText_password, "fang123");
		login.findViewById(R.id.login_button).performClick();
		Screens.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		IntentForResult toLearn = shadowOf(login).getNextStartedActivityForResult();
		LearnLanguageActivity learn = open(LearnLanguageActivity.class, toLearn.intent);
		tap(learn, 0, R.id.clever_item);
		chooseTargets(learn, 0, null, 0);
		learn.findViewById(R.id.finish_button).performClick();
		Screens.waitFor(() -> shadowOf(learn).peekNextStartedActivityForResult() != null);

		IntentForResult toSettings = shadowOf(learn).getNextStartedActivityForResult();
		SettingsUserInfoActivity settings = open(SettingsUserInfoActivity.class, toSettings.intent);
		tap(settings, 5, R.id.language_icon);
		assertTrue(row(settings, 5).findViewById(R.id.select_icon).getVisibility() == View.VISIBLE);
		settings.findViewById(R.id.finish_button).performClick();
		Screens.waitFor(settings::isFinishing);
		shadowOf(learn).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), null);
		assertTrue(learn.isFinishing());
		shadowOf(login).receiveResult(toLearn.intent, shadowOf(learn).getResultCode(), null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}

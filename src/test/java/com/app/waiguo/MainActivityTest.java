/*
 * Logs in the seeded user before each test, opens the main screen and checks its tabs: the message
 * tab's rows, its reloads and its recovery after a failure, the center tab's profile and counts,
 * and the recommend tab's paging and refresh. A tab's list is found through the single visible
 * child of the content container. Expected row counts always add two, for the pull-down header and
 * the more footer. Tests set a stale or cleared token so that replies are refused, and then read a
 * smaller row count as the sign of a reload whose answers failed.
 */
package com.app.waiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;

import com.app.waiguo.activity.ChatActivity;
import com.app.waiguo.activity.HomePageActivity;
import com.app.waiguo.activity.LatelyBrowseActivity;
import com.app.waiguo.activity.LearnLanguageActivity;
import com.app.waiguo.activity.MainActivity;
import com.app.waiguo.activity.MoreActivity;
import com.app.waiguo.activity.MyAccountActivity;
import com.app.waiguo.activity.MyFriendActivity;
import com.app.waiguo.activity.NearbyActivity;
import com.app.waiguo.activity.NewFriendActivity;
import com.app.waiguo.activity.SearchFriendActivity;
import com.app.waiguo.activity.UserInfoActivity;
import com.app.waiguo.application.WaiGuoApplication;
import com.app.waiguo.data.FriendEntity;
import com.app.waiguo.fragment.MyFriendFragment;
import com.app.waiguo.pulldown.PullDownView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(BackendTestRunner.class)
public class MainActivityTest {
	/**
	 * Rebuilt for each test in logIn, after the login, so the screen's first load runs with a
	 * valid token.
	 */
	private MainActivity main;

	@Before
	public void logIn() {
		Screens.login("lily@example.com", "lily123");
		main = Robolectric.setupActivity(MainActivity.class);
	}

	/** The shown tab: hidden fragments' views are gone. */
	private View tab() {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.content);
		// Returns the first visible child in order; it throws instead of returning null, so a
		// missing tab fails the test at once.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return content.getChildAt(i);
			}
		}
		throw new AssertionError("no tab shown");
	}

	/** The tab's list; its first row is the pull-down header, its last the "more" footer. */
	private ListView list() {
		return ((PullDownView) tab().findViewById(R.id.pullDownView)).getListView();
	}

	/**
	 * Waits for the data rows plus header and footer: waitForRows(5) waits for an adapter count of
	 * 7. list() is called again on each poll, so it follows whichever tab is shown.
	 */
	private ListView waitForRows(int rows) {
		Screens.waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == rows + 2);
		return list();
	}

	/** The request threads running now: each request queue starts its own. */
	private static long dispatchers() {
		// Counts every NetworkDispatcher thread in the process, so comparing the count before and
		// after a reload shows whether the reload started another queue.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	private String opened(ListView list, int position) {
		// Clicks by position with no view. Robolectric's getNextStartedActivity removes the intent
		// it returns, so each call sees only its own launch.
		list.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theMessageTabShowsTheCountsTheNoticeTheNewChatsAndTheRestOfTheHistory() {
		// Five data rows: new friends, visitors, the official notice, one new chat and one history
		// chat. Position 0 is the header, so data starts at 1.
		ListView list = waitForRows(5);
		assertEquals(View.GONE, tab().findViewById(R.id.progressBar).getVisibility());
		assertEquals(List.of("新朋友", "2", "有人想加你为好友"), Screens.row(list, 1));
		assertEquals(List.of("最近浏览", "2", "看看谁访问过你"), Screens.row(list, 2));
		assertTrue(Screens.row(list, 3).containsAll(List.of("外国朋友", "新功能：附近的人")));
		assertTrue(Screens.row(list, 4).containsAll(List.of("Tom", "Hi Lily, how is your English going?", "1")));
		// Tom's chat is new again, so history only adds Emma's
		assertTrue(Screens.row(list, 5).containsAll(List.of("Emma", "See you at the English corner!")));

		assertEquals(NewFriendActivity.class.getName(), opened(list, 1));
		assertEquals(LatelyBrowseActivity.class.getName(), opened(list, 2));
		// Clicking a chat row passes that friend's id and name to the chat screen.
		list.performItemClick(null, 4, 4);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1002", chat.getStringExtra("friendId"));
		assertEquals("Tom", chat.getStringExtra("name"));
		// Row 3 is the official notice, so its chat screen is opened with isNotification set.
		list.performItemClick(null, 3, 3);
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isNotification", false));
	}

	@Test
	public void theMessageTabReloadsOnABroadcast() {
		waitForRows(5);
		// Thread count taken before the reload and compared after it.
		long threads = dispatchers();
		WaiGuoApplication.token = "stale";
		main.sendBroadcast(new Intent("ACTION_MESSAGE_CHANGED"));
		// with the answers refused, only the new-friend and visitor rows are left
		waitForRows(2);
		assertEquals(threads, dispatchers());
	}

	@Test
	public void aReloadWaitsForTheLoadUnderWayAndAFailedOneLeavesNothingBehind() {
		waitForRows(5);
		// a broadcast comes while the load that the first one started is under way
		AtomicBoolean sent = Screens.whenSent("msg/visit", () -> main.sendBroadcast(new Intent("ACTION_MESSAGE_CHANGED")));
		main.sendBroadcast(new Intent("ACTION_MESSAGE_CHANGED"));
		Screens.waitFor(sent::get);
		Screens.idle();
		// One settled load gives 5 rows plus header and footer, which is 7. Overlapping loads must
		// not double the rows.
		assertEquals(7, list().getAdapter().getCount());

		// the third request of the next load fails on its way out
		String token = WaiGuoApplication.token;
		// Clearing the token just as the third request goes out makes that request fail, and so
		// the whole load.
		Screens.whenSent("msg/official", () -> WaiGuoApplication.token = null);
		main.sendBroadcast(new Intent("ACTION_MESSAGE_CHANGED"));
		Screens.waitFor(() -> tab().findViewById(R.id.loading_failure).isShown());
		WaiGuoApplication.token = token;
		// Retrying from the failure view must bring back exactly the full rows, with nothing kept
		// from the failed load and the progress bar hidden.
		tab().findViewById(R.id.load_button).performClick();
		waitForRows(5);
		Screens.idle();
		assertEquals(7, list().getAdapter().getCount());
		assertEquals(View.GONE, tab().findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void answersAfterTheMainScreenIsClosedAreDropped() {
		// The screen is built and destroyed at once. Idling then lets replies still in flight
		// arrive, and the test passes only if handling them throws nothing.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		Screens.idle();
	}

	@Test
	public void theMessageTabReloadsEveryMinuteUntilItIsLeft() {
		ListView messages = waitForRows(5);
		WaiGuoApplication.token = "stale";
		// Advancing the main looper by a minute fires the timed reload. With the stale token, that
		// reload leaves two rows.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		waitForRows(2);

		WaiGuoApplication.token = null;
		Screens.login("lily@example.com", "lily123");
		main.sendBroadcast(new Intent("ACTION_MESSAGE_CHANGED"));
		waitForRows(5);
		// After the center tab is shown, the minute passes with a stale token, yet the message
		// list keeps its 7 entries. This shows the timer stopped when the tab was left.
		main.findViewById(R.id.tab_center).performClick();
		WaiGuoApplication.token = "stale";
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		Screens.idle();
		assertEquals(7, messages.getAdapter().getCount());
	}

	@Test
	public void theCenterTabShowsTheUserAndTheCountsAndEachRowOpensItsScreen() {
		main.findViewById(R.id.tab_center).performClick();
		// The center tab's view is created after the click, so its list is looked up only once it
		// exists.
		Screens.waitFor(() -> main.findViewById(R.id.listView) != null);
		ListView center = (ListView) main.findViewById(R.id.listView);
		Screens.waitFor(() -> Screens.row(center, 0).contains("ID 1001"));
		assertEquals(List.of("Lily", "ID 1001"), Screens.row(center, 0));
		// The avatar loads asynchronously, so the test waits for its drawable.
		Screens.waitFor(() -> ((ImageView) center.getChildAt(0).findViewById(R.id.head_icon)).getDrawable() != null);
		assertEquals(List.of("我的好友", "2个"), Screens.row(center, 2));
		assertEquals(List.of("新朋友", "2个"), Screens.row(center, 3));
		assertEquals(List.of("最近浏览", "3个"), Screens.row(center, 4));
		// the header's view shown again for a plain row takes back the plain row's size
		View fresh = center.getAdapter().getView(2, null, center);
		View friends = center.getAdapter().getView(2, center.getAdapter().getView(0, null, center), center);
		assertEquals(fresh.findViewById(R.id.relativeLayout).getLayoutParams().height,
				friends.findViewById(R.id.relativeLayout).getLayoutParams().height);
		assertEquals(fresh.findViewById(R.id.head_icon).getLayoutParams().width,
				friends.findViewById(R.id.head_icon).getLayoutParams().width);
		Class<?>[] screens = {UserInfoActivity.class, HomePageActivity.class, MyFriendActivity.class, NewFriendActivity.class,
				LatelyBrowseActivity.class, LearnLanguageActivity.class, MyAccountActivity.class, MoreActivity.class};
		// Each index is both the clicked row and the expected screen, so a mismatch names the
		// class expected at that row.
		for (int row = 0; row < screens.length; row++) {
			assertEquals(screens[row].getName(), opened(center, row));
		}
	}

	@Test
	public void theRecommendTabPagesRefreshesAndOpensScreens() {
		main.findViewById(R.id.tab_recommend).performClick();
		// Four recommended users plus header and footer.
		ListView list = waitForRows(4);
		assertEquals("Yuki", Screens.row(list, 1).get(0));
		((FriendEntity) list.getAdapter().getItem(2)).setCity(null);
		assertEquals("", Screens.text(list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list), R.id.city));
		Screens.waitFor(() -> tab().findViewById(R.id.textView_back).isShown());

		// Position 5 is the footer (header plus four rows). Clicking it loads the next page, for
		// seven rows.
		View more = list.getAdapter().getView(5, null, list);
		more.performClick();
		waitForRows(7);
		assertEquals("王芳", Screens.row(list, 7).get(0));

		long now = SystemClock.uptimeMillis();
		// A press at y 10, released at y 400 a tenth of a second later, is a pull-down that
		// refreshes the list back to its first page of four.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		waitForRows(4);

		list.performItemClick(null, 1, 1);
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		// Row 1 is Yuki, whose uid is 1003.
		assertEquals("1003", home.getStringExtra("uid"));
		tab().findViewById(R.id.textView_back).performClick();
		assertEquals(NearbyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tab().findViewById(R.id.title_right).performClick();
		assertEquals(SearchFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefreshBeforeTheConfigReplyLeavesEachReplyItsOwn() {
		// the list is refreshed when the config reply has come and is still to be read
		AtomicBoolean refreshed = Screens.whenAnswered("config/extension",
				() -> ((MyFriendFragment) main.getFragmentManager().findFragmentById(R.id.content)).onRefresh());
		// The tab is opened after the hook is set, so its first config reply is the one caught.
		// Waiting for both the flag and the back button shows that the refresh ran and the config
		// reply was still applied.
		main.findViewById(R.id.tab_recommend).performClick();
		Screens.waitFor(() -> refreshed.get() && tab().findViewById(R.id.textView_back).isShown());
		waitForRows(4);
	}

	@Test
	public void theRecommendTabShowsNoDataOnAnErrorAnswer() {
		// With a stale token the first load fails, and the tab shows its no-data view instead of
		// rows.
		WaiGuoApplication.token = "stale";
		main.findViewById(R.id.tab_recommend).performClick();
		Screens.waitFor(() -> tab().findViewById(R.id.no_data).isShown());
	}
}

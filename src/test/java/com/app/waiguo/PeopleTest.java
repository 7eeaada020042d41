/*
 * Checks the people screens against seeded data: friend requests, visitors, home pages, group
 * applications, chats, official notices, search and nearby users. Each test logs in through
 * Screens, builds a screen with Robolectric and waits for its list to reach an expected count,
 * because lists fill from replies that arrive later. Several tests render one row into a view that
 * showed another, to prove the adapter clears pictures the reused view held. Results between
 * screens are handed back with receiveResult, because Robolectric does not deliver them between
 * separately built activities.
 */
package com.app.waiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.waiguo.activity.ApplicationAddGroup;
import com.app.waiguo.activity.ChatActivity;
import com.app.waiguo.activity.HomePageActivity;
import com.app.waiguo.activity.LatelyBrowseActivity;
import com.app.waiguo.activity.LearnLanguageActivity;
import com.app.waiguo.activity.MainActivity;
import com.app.waiguo.activity.MyFriendActivity;
import com.app.waiguo.activity.NearbyActivity;
import com.app.waiguo.activity.NewFriendActivity;
import com.app.waiguo.activity.SearchFriendActivity;
import com.app.waiguo.adapter.MessageAdapter;
import com.app.waiguo.adapter.NewFriendAdapter;
import com.app.waiguo.data.FriendEntity;
import com.app.waiguo.data.MessageResponse;
import com.app.waiguo.data.NewFriendResponse;
import com.google.gson.Gson;
import com.app.waiguo.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(BackendTestRunner.class)
public class PeopleTest {

	private static <T extends Activity> T open(Class<T> screen, Intent intent, int rows) {
		// Runs the screen through all its start-up steps, then waits until its listView holds
		// exactly rows adapter entries. Unlike the main screen's tabs, there is no header or
		// footer to add.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return activity;
	}

	/**
	 * Collects the first text Screens.row gives for each row, in adapter order.
	 */
	private static List<String> firstTexts(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(Screens.row(list, i).get(0));
		}
		return texts;
	}

	private static String centerCount(ListView center, int row) {
		// Renders into a new view each time, so the count is read from the adapter's current data,
		// not from a view drawn earlier.
		return Screens.text(center.getAdapter().getView(row, null, center), R.id.count);
	}

	@Test
	public void agreeingToARequestAddsTheFriendAndTheCenterCountsDrop() {
		Screens.login("lily@example.com", "lily123");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_center).performClick();
		Screens.waitFor(() -> main.findViewById(R.id.listView) != null);
		ListView center = (ListView) main.findViewById(R.id.listView);
		// Row 3 is new friends. Waiting for its 2个 makes sure the counts have loaded before the
		// click.
		Screens.waitFor(() -> "2个".equals(centerCount(center, 3)));
		center.performItemClick(null, 3, 3);
		IntentForResult toRequests = shadowOf(main).getNextStartedActivityForResult();

		// Three requests: rows 0 and 1 still to agree, row 2 already agreed.
		NewFriendActivity requests = open(NewFriendActivity.class, toRequests.intent, 3);
		ListView list = (ListView) requests.findViewById(R.id.listView);
		assertEquals("Minji", Screens.text(list.getAdapter().getView(0, null, list), R.id.name));
		assertEquals("已添加", Screens.text(list.getAdapter().getView(2, null, list), R.id.ok_button));
		list.getAdapter().getView(0, null, list).findViewById(R.id.ok_button).performClick();
		// Agreeing goes through a request, so the test waits for row 0's button to change label.
		Screens.waitFor(() -> "已添加".equals(Screens.text(list.getAdapter().getView(0, null, list), R.id.ok_button)));
		// a row that showed a request still to agree, shown again for an agreed one, agrees to nothing
		View pending = list.getAdapter().getView(1, null, list);
		list.getAdapter().getView(2, pending, list).findViewById(R.id.ok_button).performClick();
		// Idling lets any request that click started finish. Had it agreed to row 1, the counts
		// checked below would differ.
		Screens.idle();

		// Even a cancelled result makes the center tab reload: requests drop to 1 and friends rise
		// to 3.
		shadowOf(main).receiveResult(toRequests.intent, Activity.RESULT_CANCELED, null);
		Screens.waitFor(() -> "1个".equals(centerCount(center, 3)) && "3个".equals(centerCount(center, 2)));
		MyFriendActivity friends = open(MyFriendActivity.class, new Intent(), 3);
		assertTrue(firstTexts(friends).contains("Minji"));
	}

	@Test
	public void aRowWithoutPicturesClearsTheOnesItsViewShowed() {
		Screens.login("lily@example.com", "lily123");
		NewFriendActivity screen = Robolectric.setupActivity(NewFriendActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// Builds the adapter straight from JSON. Tom has an avatar and a country, and Ann has
		// neither.
		NewFriendAdapter requests = new NewFriendAdapter(new Gson().fromJson("{'result': [{'username': 'Tom', 'country_id': 2, "
				+ "'icon': 'http://api.app-backend.example/img/avatar/1002.png'}, {'username': 'Ann'}]}", NewFriendResponse.class)
				.getResult(), screen);
		View row = requests.getView(0, null, list);
		// Pictures load asynchronously, so both must be set before the view is reused.
		Screens.waitFor(() -> ((ImageView) row.findViewById(R.id.head_icon)).getDrawable() != null
				&& ((ImageView) row.findViewById(R.id.country)).getDrawable() != null);
		// Rendering Ann into Tom's view must clear both images.
		requests.getView(1, row, list);
		assertNull(((ImageView) row.findViewById(R.id.head_icon)).getDrawable());
		assertNull(((ImageView) row.findViewById(R.id.country)).getDrawable());

		// A type 100 message followed by a plain one from Ann. Reusing the first row's view for
		// Ann must leave no head icon.
		MessageAdapter messages = new MessageAdapter(new Gson().fromJson("{'result': [{'type': 100}, {'userName': 'Ann', 'uid': 1}]}",
				MessageResponse.class).getResult(), screen);
		View message = messages.getView(0, null, list);
		messages.getView(1, message, list);
		assertNull(((ImageView) message.findViewById(R.id.head_icon)).getDrawable());
	}

	@Test
	public void aVisitToAHomePageShowsFirstAmongTheVisitors() {
		// Tom opens Lily's home page (uid 1001), which counts as a visit. The page's list has two
		// entries.
		Screens.login("tom@example.com", "tom123");
		open(HomePageActivity.class, new Intent().putExtra("uid", "1001"), 2);
		Screens.login("lily@example.com", "lily123");
		LatelyBrowseActivity visitors = open(LatelyBrowseActivity.class, new Intent(), 4);
		// Tom, the newest visitor, comes ahead of the seeded ones.
		assertEquals(List.of("Tom", "Minji", "Pierre", "Hans"), firstTexts(visitors));
		ListView list = (ListView) visitors.findViewById(R.id.listView);
		// Seeded visitors show a visit time.
		assertFalse(Screens.text(list.getAdapter().getView(1, null, list), R.id.time).isEmpty());
		// a visitor with no avatar and no country, shown in a row that had both, shows neither
		View tom = list.getAdapter().getView(0, null, list);
		Screens.waitFor(() -> ((ImageView) tom.findViewById(R.id.head_icon)).getDrawable() != null
				&& ((ImageView) tom.findViewById(R.id.country_icon)).getDrawable() != null);
		FriendEntity minji = (FriendEntity) list.getAdapter().getItem(1);
		// Clearing Minji's avatar and country, then rendering her into Tom's loaded view, must
		// clear both images.
		minji.setAvatar(null);
		minji.setCountry_id(0);
		minji.setCountry(null);
		list.getAdapter().getView(1, tom, list);
		assertNull(((ImageView) tom.findViewById(R.id.head_icon)).getDrawable());
		assertNull(((ImageView) tom.findViewById(R.id.country_icon)).getDrawable());
		list.performItemClick(null, 1, 1);
		// The row keeps its user: clicking Minji opens uid 1006.
		assertEquals("1006", shadowOf(visitors).getNextStartedActivity().getStringExtra("uid"));
	}

	@Test
	public void anotherUsersHomePageShowsTheProfileAndAGroupOpensTheApplication() {
		Screens.login("lily@example.com", "lily123");
		// With isMySelf false the page belongs to someone else, so its groups open the application
		// screen.
		Intent intent = new Intent().putExtra("uid", "1004").putExtra("isMySelf", false);
		HomePageActivity home = open(HomePageActivity.class, intent, 1);
		assertEquals("Pierre", Screens.text(home, R.id.name));
		assertEquals("擅长的语言：法语(母语)、英语(精通)", Screens.text(home, R.id.good_language));
		assertEquals("学习的语言：中文", Screens.text(home, R.id.learn_language));
		ListView groups = (ListView) home.findViewById(R.id.listView);
		// The first three texts of the group row: name, language and member count.
		assertEquals(List.of("法语沙龙", "法语", "3人"), Screens.row(groups, 0).subList(0, 3));
		groups.performItemClick(null, 0, 0);
		Intent toGroup = shadowOf(home).getNextStartedActivity();
		assertEquals(ApplicationAddGroup.class.getName(), toGroup.getComponent().getClassName());

		// Lily is a member already: the stand-in refuses and the screen stays
		ApplicationAddGroup member = Robolectric.buildActivity(ApplicationAddGroup.class, toGroup).setup().get();
		member.findViewById(R.id.ok_button).performClick();
		// Idling lets the refusal arrive before the screen is checked.
		Screens.idle();
		assertFalse(member.isFinishing());

		// Yuki's page lists one group Lily is not in. Applying to it finishes the screen once
		// accepted.
		HomePageActivity yuki = open(HomePageActivity.class, new Intent().putExtra("uid", "1003"), 1);
		ListView yukiGroups = (ListView) yuki.findViewById(R.id.listView);
		yukiGroups.performItemClick(null, 0, 0);
		ApplicationAddGroup apply = Robolectric.buildActivity(ApplicationAddGroup.class,
				shadowOf(yuki).getNextStartedActivity()).setup().get();
		assertEquals("日语学习群", Screens.text(apply, R.id.name));
		apply.findViewById(R.id.ok_button).performClick();
		Screens.waitFor(apply::isFinishing);
	}

	@Test
	public void ownHomePageGroupsOpenNothing() {
		Screens.login("lily@example.com", "lily123");
		// Lily's own page has two groups, and clicking one starts no activity.
		HomePageActivity home = open(HomePageActivity.class, new Intent().putExtra("uid", "1001").putExtra("isMySelf", true), 2);
		((ListView) home.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aSentMessageIsThereAfterReopeningAndTheChatIsRead() {
		Screens.login("lily@example.com", "lily123");
		Intent intent = new Intent().putExtra("name", "Tom").putExtra("friendId", "1002");
		// Two seeded messages, shown with the sender before the text.
		ChatActivity chat = open(ChatActivity.class, intent, 2);
		assertEquals(List.of("我：你好 Tom", "Tom：Hi Lily, how is your English going?"), firstTexts(chat));
		Screens.type(chat, R.id.editText, "Nice to meet you");
		chat.findViewById(R.id.send_button).performClick();
		ListView list = (ListView) chat.findViewById(R.id.listView);
		// Waits for the third row, after which the input box must be empty.
		Screens.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("", Screens.text(chat, R.id.editText));

		// A fresh chat screen loads three messages, so the sent one was stored.
		assertEquals("我：Nice to meet you", firstTexts(open(ChatActivity.class, intent, 3)).get(2));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView messages = ((PullDownView) main.findViewById(R.id.pullDownView)).getListView();
		// Seven entries: header, footer and five data rows.
		Screens.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 7);
		// Tom's chat is read now: it comes back from history, without a count
		assertTrue(Screens.row(messages, 4).containsAll(List.of("Tom", "Nice to meet you")));
		assertEquals(View.GONE, messages.getAdapter().getView(4, null, messages).findViewById(R.id.count).getVisibility());
	}

	@Test
	public void officialNoticesAreReadOnly() {
		Screens.login("lily@example.com", "lily123");
		// isNotification with friendId 100000 opens the official notice as a chat.
		Intent intent = new Intent().putExtra("name", "外国朋友").putExtra("friendId", "100000").putExtra("isNotification", true);
		ChatActivity notices = open(ChatActivity.class, intent, 2);
		assertEquals("外国朋友：新功能：附近的人", firstTexts(notices).get(1));
		// The send bar is not shown for notices.
		assertFalse(notices.findViewById(R.id.send_layout).isShown());
	}

	@Test
	public void searchFindsOnlyUsersWhoLearnThePickedLanguage() {
		Screens.login("lily@example.com", "lily123");
		SearchFriendActivity search = Robolectric.setupActivity(SearchFriendActivity.class);
		// The search screen starts the language picker for a result as soon as it opens.
		IntentForResult toLanguages = shadowOf(search).getNextStartedActivityForResult();
		LearnLanguageActivity pick = Robolectric.buildActivity(LearnLanguageActivity.class, toLanguages.intent).setup().get();
		ListView languages = (ListView) pick.findViewById(R.id.listView);
		Screens.waitFor(() -> languages.getAdapter() != null);
		// Clicking row 5's item on a fresh view finishes the picker at once with its result.
		languages.getAdapter().getView(5, null, languages).findViewById(R.id.clever_item).performClick();
		assertTrue(pick.isFinishing());
		shadowOf(search).receiveResult(toLanguages.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		ListView found = (ListView) search.findViewById(R.id.listView);
		// Four users learn the picked language.
		Screens.waitFor(() -> found.getAdapter().getCount() == 4);
		assertEquals(List.of("Tom", "Yuki", "Pierre", "Minji"), firstTexts(search));
		// Clicking the row view itself opens Tom's home page, uid 1002.
		found.getAdapter().getView(0, null, found).performClick();
		assertEquals("1002", shadowOf(search).getNextStartedActivity().getStringExtra("uid"));
	}

	@Test
	public void nearbyUsersComeInOrderOfDistance() {
		Screens.login("lily@example.com", "lily123");
		// Nine rows, of which only the first three are checked for order by distance.
		NearbyActivity nearby = open(NearbyActivity.class, new Intent(), 9);
		assertEquals(List.of("Minji", "王芳", "Yuki"), firstTexts(nearby).subList(0, 3));
	}
}

/*
 * Starts every activity declared for the package while logged in, each with a GroupEntity extra
 * under "data" for screens that read it, then pauses it. It looks in the MobclickAgent log tag for
 * "onResume" and "onPause" entries carrying the simple class name. Screens missing either entry
 * are collected so that a single failure names them all, and the count of 22 catches screens added
 * or removed without notice.
 */
package com.app.waiguo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.app.waiguo.data.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(BackendTestRunner.class)
public class AnalyticsTest {
	@Test
	public void everyScreenReportsItsResumeAndPause() throws Exception {
		Screens.login("lily@example.com", "lily123");
		ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.app.waiguo", PackageManager.GET_ACTIVITIES).activities;
		List<String> missing = new ArrayList<>();
		for (ActivityInfo screen : screens) {
			// Cleared for each screen so log entries from an earlier screen cannot count for this
			// one.
			ShadowLog.clear();
			Intent intent = new Intent().putExtra("data", new GroupEntity());
			Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent).setup().pause();
			String name = screen.name.substring(screen.name.lastIndexOf('.') + 1);
			List<String> calls = new ArrayList<>();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
				calls.add(item.msg);
			}
			if (!calls.contains("onResume " + name) || !calls.contains("onPause " + name)) {
				missing.add(name);
			}
		}
		assertEquals(22, screens.length);
		assertEquals(List.of(), missing);
	}
}

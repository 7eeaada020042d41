/*
 * Checks Util.formatTime on send times made by taking a span off the current time and writing it
 * as "yyyy-MM-dd HH:mm:ss". Two hours back reads as a clock time, then as days, months and years
 * ago, and text in another form reads as empty.
 */
package com.app.waiguo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.app.waiguo.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private static final long HOUR = 60 * 60 * 1000L;

	private static String ago(long millis) {
		Context context = RuntimeEnvironment.getApplication();
		// Both the format and the Date use the JVM's default time zone.
		return Util.formatTime(context, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis)));
	}

	@Test
	public void sendTimesReadAsHoursDaysMonthsAndYearsAgo() {
		Date twoHoursAgo = new Date(System.currentTimeMillis() - 2 * HOUR);
		assertEquals(new SimpleDateFormat("HH:mm").format(twoHoursAgo), ago(2 * HOUR));
		assertEquals("3天前", ago(3 * 24 * HOUR + HOUR));
		assertEquals("29天前", ago(29 * 24 * HOUR + HOUR));
		assertEquals("1个月前", ago(45 * 24 * HOUR));
		assertEquals("11个月前", ago(359 * 24 * HOUR));
		assertEquals("1年前", ago(400 * 24 * HOUR));
		// Text that is not in the date pattern gives an empty string rather than an exception.
		assertEquals("", Util.formatTime(RuntimeEnvironment.getApplication(), "yesterday"));
	}
}

/*
 * Starts AboutUsActivity under the default Robolectric runner, so no backend is involved, and
 * checks the exact text of the version_name view, label prefix included.
 */
package com.app.waiguo;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.app.waiguo.activity.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	@Test
	public void showsTheVersionNameFromTheManifest() {
		AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
		TextView version = (TextView) activity.findViewById(R.id.version_name);
		assertEquals("版本号：1.0", version.getText().toString());
	}
}

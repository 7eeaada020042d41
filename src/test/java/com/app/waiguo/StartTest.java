/*
 * Builds the launch intent from the package manager, starts whatever Activity the manifest names
 * as launcher on a 360x640 dp mdpi screen, draws its window into a PNG and collects the visible
 * texts with Screens.texts. The test passes only if that launcher is the login screen and its
 * texts include the forgotten-password string.
 */
package com.app.waiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.waiguo.activity.LoginActivity;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does, through the launcher Activity of the manifest; saves a picture of
 * the screen to target/screen.png and prints the texts that it shows. The README's start command.
 */
@RunWith(BackendTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartTest {
	@Test
	public void theLauncherShowsTheLoginScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the intent's component rather than being named directly, so the
		// later assertEquals checks what the manifest declares.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs the tasks posted to the main looper during setup, so the picture and the texts show
		// the screen after that work.
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		// The size is that of the decor view after setup's layout, and ARGB_8888 keeps full
		// colour.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// FileOutputStream throws FileNotFoundException if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = Screens.texts(screen);
		System.out.println("The screen (target/screen.png) shows: " + texts);
		assertEquals(LoginActivity.class, launcher);
		assertTrue(texts.contains(context.getString(R.string.forget_password)));
	}
}

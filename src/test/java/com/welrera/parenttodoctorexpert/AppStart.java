/*
 * Launches the app through its launcher intent under Robolectric with native graphics, printing
 * each screen's visible text to standard output and saving a PNG under target/screenshots. The
 * first launch shows the guide pager, and its second page is captured after setCurrentItem and an
 * idle looper. The second launch shows the splash, and after 2.5 seconds of looper time it shows
 * the login screen that the splash started.
 */
package com.welrera.parenttodoctorexpert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README (kept out of the plain test run): launches the app from its
 * launcher activity as Android does, once as a first start and once as a later one, prints the
 * texts on each screen and saves screenshots under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup runs create through resume and makes the activity visible, so the decor view has a
		// size to draw.
		Activity first = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		show(first, "guide-page1");
		((ViewPager) first.findViewById(R.id.showViewPagers)).setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		show(first, "guide-page2");

		Activity later = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		show(later, "splash");
		// Moves the main looper clock forward 2500ms so that delayed posts due by then run; next
		// then requires the splash to have started LoginActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		show(next(later, LoginActivity.class), "login");
	}

	private static void show(Activity act, String name) throws Exception {
		System.out.println("== " + name + ": " + act.getClass().getSimpleName());
		View decor = act.getWindow().getDecorView();
		print(decor);
		// Needs a laid-out decor view, because createBitmap throws when the width or height is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		// Creates target/screenshots the first time it is used.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}

	private static void print(View view) {
		// Skips hidden subtrees, so only text actually on screen is printed, depth first and in
		// child order.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}

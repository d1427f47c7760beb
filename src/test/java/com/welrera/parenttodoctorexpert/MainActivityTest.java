/*
 * Checks the launch screen in two cases: on a first start it shows guide pages whose dots and
 * start text follow the pager, and on a later start it shows a splash that opens login after a
 * delay.
 */
package com.welrera.parenttodoctorexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTestBase {

	@Test
	public void guideStartTextOpensLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView dot2 = main.findViewById(R.id.imageView2);
		((ViewPager) main.findViewById(R.id.showViewPagers)).setCurrentItem(1);
		// Runs the pending page-change work so the dot drawables are updated before they are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.green_ball, shadowOf(dot2.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.textView2).getVisibility());
		click(main, R.id.textView2);
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void laterStartShowsSplashThenLogin() {
		// A first run of MainActivity is set up, paused and finished, so the next build behaves as
		// a later start.
		Robolectric.buildActivity(MainActivity.class).setup().pause().get().finish();
		assertTrue(ShadowLog.getLogsForTag("JPush").stream().map(l -> l.msg).collect(Collectors.toList())
				.containsAll(Arrays.asList("onResume MainActivity", "onPause MainActivity")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The splash starts nothing at once; only after 2500 ms of main-looper time does it open
		// LoginActivity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		next(main, LoginActivity.class);
	}
}

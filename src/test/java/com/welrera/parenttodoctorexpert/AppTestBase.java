package com.welrera.parenttodoctorexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrera.parenttodoctorexpert.util.SharedPreUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in backend of stubs/, reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String PHONE = "13800138000";
	public static final String PSW = "abc123";

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void resetState() {
		// Each test starts from the seeded server data, no stored user, and push switched on.
		StubServer.reset();
		SharedPreUtil.getInstance().DeleteUser();
		SharedPreUtil.getInstance().putJpushState(true);
	}

	/** Runs the main looper until the condition holds: replies come back on other threads. */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is 10 seconds. Each round runs posted main-thread work, then sleeps 20 ms so
		// worker threads can reply.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The activity that the given one started last, built and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when nothing was started, or when a different activity was started.
		assertTrue("no activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), cls.getName().equals(intent.getComponent().getClassName()));
		// setup runs create, start and resume, so the screen is fully shown.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** True when some shown TextView of the screen holds the text. */
	public static boolean shows(Activity act, String text) {
		return shows(act.getWindow().getDecorView(), text);
	}

	public static boolean shows(View view, String text) {
		// A view that is not VISIBLE hides its children too.
		if (view.getVisibility() != View.VISIBLE)
			return false;
		// Matches a substring, not the whole text.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
			return true;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				if (shows(group.getChildAt(i), text))
					return true;
		}
		return false;
	}

	/** Logs the seeded expert in through the login screen and opens the home screen. */
	public static HomeActivity login() {
		return login(PHONE, PSW);
	}

	/** Logs that user in; with a user stored already, the login screen would go straight on. */
	public static HomeActivity login(String phone, String psw) {
		// With no stored user, which resetState ensures, the login form is shown.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.userNumberEditText, phone);
		type(login, R.id.pwdEditText, psw);
		click(login, R.id.loginButton);
		// The screen finishes only once the login has gone through.
		waitFor(login::isFinishing);
		return next(login, HomeActivity.class);
	}

	public static void click(Activity act, int id) {
		assertTrue(act.findViewById(id).performClick());
		// Runs work the click posted before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a finger dy pixels down (up when negative) over the view, as a pull to refresh. */
	public static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// Starts from the view's centre.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Two moves, e.g. 150 then 300 px for dy 300. The first one lets the view decide on the
		// pull before the full distance is reached.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	public static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Hands the finished child's result back to the activity that started it, as Android does when the child closes. */
	public static void returnTo(Activity parent, Activity child) {
		// Only a finished child has a result to hand back.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The screen comes to the front again, as after Back from the screen it opened. */
	public static void comeBack(Activity act) {
		Instrumentation ins = ShadowInstrumentation.getInstrumentation();
		// Pause then resume, so the screen's onResume work runs again.
		ins.callActivityOnPause(act);
		ins.callActivityOnResume(act);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** In the picture picker, chooses 从相册选择 and answers the gallery with a PNG of that size. */
	public static void pickFromGallery(Activity select, int width, int height) throws IOException {
		click(select, R.id.pickPhotoBtn);
		Intent gallery = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File png = File.createTempFile("pic", ".png");
		png.deleteOnExit();
		// A blank RGB PNG of the given size, deleted when the JVM exits.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}
}

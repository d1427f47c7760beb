/*
 * Stands in for the JPush push SDK's JPushInterface (cn.jpush.android.api), whose push server
 * can't be had here. It keeps the stopped state and the alias and tags in this JVM, and logs each
 * call under the tag "JPush" (Robolectric's ShadowLog shows them).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

	private static final String TAG = "JPush";

	private static boolean stopped = false;

	private static String alias;

	private static Set<String> tags;

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void resumePush(Context context) {
		stopped = false;
		Log.i(TAG, "resumePush");
	}

	public static void stopPush(Context context) {
		stopped = true;
		Log.i(TAG, "stopPush");
	}

	/**
	 * A null alias or null tags leave the kept ones unchanged; the callback gets 0 once they are
	 * kept.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (alias != null) {
			JPushInterface.alias = alias;
		}
		if (tags != null) {
			JPushInterface.tags = tags;
		}
		Log.i(TAG, "setAliasAndTags alias=" + JPushInterface.alias + " tags=" + JPushInterface.tags);
		// Always 0, at once. The JPush SDK answers later and can report errors.
		callback.gotResult(0, alias, tags);
	}
}

/*
 * Holds app-wide constants: the image loader cache folder on external storage, the identifiers and
 * keys for third-party sign-in and API services, and string keys grouped under ShowMsgActivity.
 */
package com.welrera.parenttodoctorexpert.util;

import android.os.Environment;

import java.io.File;

public class Constants {

	public static final String IAMGELOADER_CACHE_PATH = Environment
			.getExternalStorageDirectory().getPath() + File.separator+"parenttodoctorexpert/cache/imageloader/";

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String APP_secret = "YOUR_WECHAT_APP_SECRET";

	public static final String API_KEY = "YOUR_API_KEY";
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";

	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}

}

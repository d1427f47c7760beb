/*
 * Sets up process-wide services once, when the app process starts: the preference-backed user
 * store, the shared image loader with an unlimited disk cache in a fixed directory, and the push
 * service. Code that calls ImageLoader.getInstance() to display images depends on the init call
 * here having run first.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welrera.parenttodoctorexpert.util.Constants;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;

import java.io.File;

/**
 * 程序启动时的初始化：保存用户的SharedPreUtil、图片加载器和推送服务
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreUtil.initSharedPreference(this);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(Constants.IAMGELOADER_CACHE_PATH)))
				.build();
		ImageLoader.getInstance().init(config);
		JPushInterface.init(this);
	}
}

/*
 * Static helpers that read window and display sizes in pixels. Each casts the Context to Activity,
 * so any other Context throws ClassCastException.
 */
package com.welrera.parenttodoctorexpert.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * @手机屏幕数据封装
 *
 */
public class MyPhoneValue {
	
	// 获取状态栏高度
		public static int getDecorHeight(Context context) {
			Rect frame = new Rect();
			Activity aty = (Activity)context;
			aty.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top edge of the window's visible frame is taken as the status bar height.
			int statusBarHeight = frame.top;
			return statusBarHeight;
		}
		
		// 获取手机 屏幕高度
		public static  int getScreenHeight(Context context) {
			Activity aty = (Activity)context;
			DisplayMetrics metric = new DisplayMetrics();
			// Fills metric from the default display, and heightPixels or widthPixels is then read
			// from it.
			aty.getWindowManager().getDefaultDisplay().getMetrics(metric);
			return metric.heightPixels;
		}

		// 获取满屏的宽
		public static  int getScreeWidth(Context context) {
			Activity aty = (Activity)context;
			DisplayMetrics metric = new DisplayMetrics();
			aty.getWindowManager().getDefaultDisplay().getMetrics(metric);
			return metric.widthPixels;
}
}

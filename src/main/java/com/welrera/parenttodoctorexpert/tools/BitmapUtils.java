/*
 * Decodes an image twice: the first pass reads only its bounds, and the second reads the pixels at
 * a power-of-two scale.
 */
package com.welrera.parenttodoctorexpert.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片的缩小读取。
 */
public class BitmapUtils {

	/**
	 * 按 2 的幂缩小读取 path 的图片，使其长边不小于 size 且接近 size
	 */
	public Bitmap getBitmapSize(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int inSampleSize = 1;
		// Keeps doubling while halving once more would still leave the long side at least size.
		// For example, 4000 px with size 1000 gives 4, a 1000 px long side.
		while (longSide / (inSampleSize * 2) >= size) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}

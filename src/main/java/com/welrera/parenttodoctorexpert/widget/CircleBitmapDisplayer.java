/*
 * Universal Image Loader displayer that shows each loaded bitmap cropped to a centred circle.
 * display passes the bitmap to toCircleBitmap, which fills a circle through a shader of the source
 * and sets the new bitmap on the target.
 */
package com.welrera.parenttodoctorexpert.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 把图片裁成圆形显示
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(toCircleBitmap(bitmap));
	}

	/**
	 * 以短边为直径，取图片中间的圆
	 */
	private Bitmap toCircleBitmap(Bitmap bitmap) {
		// The output is a square of the shorter side, so 300x200 becomes 200x200.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Moves the source so its centre lands on the square's centre: for 300x200 the shift is
		// (-50, 0), so columns 50 to 250 show.
		matrix.setTranslate((size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		// The circle touches all four edges of the square output; the corners stay transparent.
		float radius = size / 2f;
		new Canvas(output).drawCircle(radius, radius, radius, paint);
		return output;
	}
}

/*
 * Lets the user take a photo or pick one from the gallery, and hands the image's file path back to
 * the caller under "picUrl". A camera shot is written to a new timestamp-named JPEG in the
 * external cache directory. A gallery pick returns a Uri, which getPath turns into a path. The
 * cancel button finishes with RESULT_CANCELED.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import java.io.File;

/**
 * 选择图片：拍照或从相册选择，返回图片的文件路径（picUrl）
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/**
	 * Set before the camera starts, because onActivityResult reads the path back for TAKE_PHOTO.
	 */
	private File photoFile;//拍照保存的文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_pic);
		findViewById(R.id.takePhotoBtn).setOnClickListener(this);
		findViewById(R.id.pickPhotoBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takePhotoBtn:
			takePhoto();
			break;
		case R.id.pickPhotoBtn:
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, PICK_PHOTO);
			break;
		// Covers the cancel button and any other view that sends its clicks here.
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	/**
	 * 拍照，照片存入photoFile
	 */
	private void takePhoto() {
		// The name comes from the current time in milliseconds, so each shot gets its own file,
		// e.g. 1500000000000.jpg.
		photoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery returns here without finishing, which leaves this screen
		// open so the user can choose again.
		if (resultCode != RESULT_OK) {
			return;
		}
		String picPath = null;
		if (requestCode == TAKE_PHOTO) {
			picPath = photoFile.getPath();
		}
		if (requestCode == PICK_PHOTO) {
			picPath = getPath(data.getData());
		}
		Intent result = new Intent();
		result.putExtra("picUrl", picPath);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 图片Uri转成文件路径：file://直接取路径，content://从媒体库查询
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}

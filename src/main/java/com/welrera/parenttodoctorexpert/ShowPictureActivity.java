/*
 * Displays the image whose URL arrives as the "showPicUrl" extra, loaded through the shared
 * ImageLoader under a back bar titled 查看图片.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrera.parenttodoctorexpert.common.CommonUI;

public class ShowPictureActivity extends Activity implements OnClickListener {
	String showPicUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showpicture);
		// The URL is read before initView, which hands it straight to the loader.
		showPicUrl = getIntent().getStringExtra("showPicUrl");
		initView();
	}

	private void initView() {
		CommonUI.getCommonUI().backEvent(this, "查看图片", true);
		ImageView showPicImageView = (ImageView) findViewById(R.id.showPicImageView);
		ImageLoader.getInstance().displayImage(showPicUrl, showPicImageView);
	}

	@Override
	public void onClick(View v) {

	}

}

/*
 * Shows one points-mall product that arrives in the launching Intent under the key "scoreCity".
 * The product is read once in onCreate and kept in a field. initViewOther fills the screen from
 * it: an image sized to the screen width, the name, a struck-through market price, the points
 * price and an HTML description in a WebView. The exchange button passes the same object on to
 * ScoreCityAddAdressActivity under the same key. initViewOther dereferences the field directly, so
 * the extra is expected to be present.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.Product;

/**
 * 积分商城商品详情
 */
public class ScoreCityDetailActivity extends Activity implements OnClickListener {
	private Product scoreCity;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call has to stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_city_detail);
		CommonUI.getCommonUI().backEvent(this, "商品详情", true);
		// The product must be read before initViewOther runs, because every view is filled from
		// this field.
		scoreCity = (Product) getIntent().getSerializableExtra("scoreCity");
		initViewOther();
	}

	private void initViewOther() {
		ImageView shopImageView = (ImageView) findViewById(R.id.shopImageView);
		TextView nameTextView = (TextView) findViewById(R.id.nameTextView);
		TextView shopPriceTextView = (TextView) findViewById(R.id.shopPriceTextView);
		WebView shopDespWebView = (WebView) findViewById(R.id.shopDespWebView);
		TextView marketPriceTextView = (TextView) findViewById(R.id.marketPriceTextView);
		// setFlags replaces the paint's whole flag set with strike-through alone, which marks this
		// as the crossed-out reference price.
		marketPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		TextView iwantExchageTextView = (TextView) findViewById(R.id.iwantExchageTextView);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 按屏幕宽度设置图片高度
		int screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams lp = shopImageView.getLayoutParams();
		// The image is made nearly square at the screen width minus 20 raw pixels. For example, a
		// 1080-pixel-wide screen gives a height of 1060 pixels.
		lp.height = screenWidth - 20;
		shopImageView.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(scoreCity.getpImage(), shopImageView);
		nameTextView.setText(scoreCity.getpName());
		// The price is turned into a String first. If the getter returns an int, setText(int)
		// would take it as a string resource id.
		marketPriceTextView.setText(scoreCity.getMarketPrice() + "");
		shopPriceTextView.setText(scoreCity.getScore() + "");
		// The description is inserted as raw HTML, so any markup in it is rendered; loadDataWithBaseURL
		// takes it as it is, so a # or % in it is not read as part of a data URL.
		shopDespWebView.loadDataWithBaseURL(null, "<html><head></head><body><div style='white-space:normal;font-size: 10px;'>" + scoreCity.getDescription() + "</div></body></html>", "text/html", "UTF-8", null);
		iwantExchageTextView.setOnClickListener(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iwantExchageTextView:
			Intent inte = new Intent(this, ScoreCityAddAdressActivity.class);
			Bundle bundle = new Bundle(); // 创建Bundle对象
			// The key matches the one onCreate reads, so the next screen can fetch the product the
			// same way.
			bundle.putSerializable("scoreCity", scoreCity); // 装入数据
			inte.putExtras(bundle); // 把Bundle塞入Intent里面
			startActivity(inte);
			break;
		}
	}
}

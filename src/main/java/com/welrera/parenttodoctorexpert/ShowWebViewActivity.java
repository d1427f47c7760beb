/*
 * Shows a fixed expert protocol page from the service host in a WebView, with the back bar title
 * taken from a string resource.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.welrera.parenttodoctorexpert.common.CommonUI;

public class ShowWebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showwebview);
		CommonUI.getCommonUI().backEvent(this, getResources().getString(R.string.ShowWebViewActivity), true);
		initView();
	}

	public void initView() {
		WebView showWebView = (WebView) findViewById(R.id.showWebView);
		// The page loads with default WebView settings, under which JavaScript stays off.
		showWebView.loadUrl("http://app.service.example:8888/jzww/expert_protocol.html");
	}
}

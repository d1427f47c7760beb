package com.welrera.parenttodoctorexpert.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 所有界面共用的一个异步请求客户端；相对地址接在 BASE_URL 之后。
 */
public class HttpClient {

	private static final String BASE_URL = "http://app.example:8888/jzww/admin/";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return BASE_URL + url;
	}
}

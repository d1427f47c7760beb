/*
 * Wraps one static AsyncHttpClient that all callers share. Relative paths get the fixed base
 * address put in front of them, while full http or https URLs pass through unchanged. Responses
 * arrive on the handler the caller supplies.
 */
package com.welrera.parenttodoctorexpert.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 所有界面共用的一个异步请求客户端；相对地址接在 BASE_URL 之后。
 */
public class HttpClient {

	private static final String BASE_URL = "http://app.example:8888/jzww/admin/";

	private static AsyncHttpClient client = new AsyncHttpClient() {
		/**
		 * 每个请求用自己的 HttpContext（以共用的为父）：同时发出的请求共用一个时，会拿到别的请求已释放的连接
		 * （IllegalStateException: Adapter is detached），请求就丢了。
		 */
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// A BasicHttpContext built on the shared one reads its attributes but keeps its own
			// writes, so each request's state stays separate.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String url) {
		// Only these two prefixes count as absolute. For example, "expertApprove/getWorkLevel.slh"
		// gets BASE_URL put in front of it.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return BASE_URL + url;
	}
}

/*
 * Uploads text parameters and FormFile files through SocketHttpRequester.post on a background
 * thread while a full-screen loading dialog is shown. Once the upload finishes it closes the
 * dialog and passes the response to a DataFinishListener on the UI thread. The URL, parameters and
 * files come from the constructor, and the arguments passed to execute are ignored.
 */
package com.welrera.parenttodoctorexpert.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.downloader.SocketHttpRequester;
import com.welrera.parenttodoctorexpert.entity.FormFile;

import java.util.Map;

public class HuDongBaseAsync extends AsyncTask<String, Void, String> {

	private Map<String, Object> params = null;

	private String url;

	DataFinishListener dataFinishListener;

	private ProgressDialog pdialog;

	private FormFile[] forms;

	public void setFinishListener(DataFinishListener dataFinishListener) {
		this.dataFinishListener = dataFinishListener;
	}

	/**
	 * url :提交路径 prams : 提交参数,可以放 文件 形式,和string形式混合提交。 ctx:传递调用活动的上下文
	 */
	public HuDongBaseAsync(String url, Map<String, Object> prams,
			FormFile[] forms, Context ctx) {
		params = prams;
		this.url = url;
		this.forms = forms;
		this.ctx = ctx;

	}

	private Context ctx;

	@Override
	protected void onPreExecute() {
		pdialog = CommonUI.getCommonUI().loadingDialog("正在加载...", ctx);
		// 显示等待框
	}

	@Override
	protected String doInBackground(String... arg0) {
		// 后台执行,提交进入异步线程。
		String result = null;
		try {
			System.out.println("files:" + forms.length);
			result = SocketHttpRequester.post(url, params, forms);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// result stays null when the post throws, and the listener receives that null.
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// 后台任务完成后,释放dialog
		if (pdialog != null && pdialog.isShowing()) {
			pdialog.dismiss();
		}
		// A listener must be set before execute, because it is called on every completion.
		dataFinishListener.dataFinishSuccessfully(result);
	}

	public interface DataFinishListener {
		public void dataFinishSuccessfully(String data);
	}

}

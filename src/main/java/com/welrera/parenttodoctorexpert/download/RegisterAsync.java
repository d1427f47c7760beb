/*
 * Posts a JSON body to a URL on a background thread and can show a loading dialog while it runs.
 * On the UI thread it then shows a failure toast when the response is null, dismisses the dialog
 * and passes the response to a DataFinishListener. HttpNet.getAsyBackResult creates it with a
 * display type and executes it with the URL and the map converted to JSON.
 */
package com.welrera.parenttodoctorexpert.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrera.parenttodoctorexpert.common.CommonUI;

public class RegisterAsync extends AsyncTask<String, Void, String> {

	private Activity act = null;

	private ProgressDialog progressDialog;

	private View v = null;

	private DataFinishListener dataFinishListener;

	private String msg = "";

	private int type;

	public RegisterAsync(Activity act, String msg) {
		this.act = act;
		// The two-argument constructor defaults to PROGRESSVISIBLE, which shows the loading dialog.
		this.type = HttpNet.PROGRESSVISIBLE;
		this.msg = msg;
	}

	public RegisterAsync(Activity act, int type, String msg) {
		this.act = act;
		this.type = type;
		this.msg = msg;
	}

	public void setFinishListener(DataFinishListener dataFinishListener) {
		this.dataFinishListener = dataFinishListener;

	}

	@Override
	protected void onPreExecute() {
		// Only PROGRESSVISIBLE shows a dialog; other types run without one.
		if (type == HttpNet.PROGRESSVISIBLE) {
			progressDialog = CommonUI.getCommonUI().loadingDialog(msg, act);

		}
		if (type == HttpNet.PROGRESSINVISIBLE) {// 进度条隐藏
			 v = null;
		}
	}

	@Override
	protected String doInBackground(String... arg0) {

		// arg0[0] is the URL and arg0[1] the request body, so execute needs at least two
		// arguments.
		return BaseNetWork.postConnection(arg0[0], arg0[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		// The toast does not stop the flow, so listeners still receive the null and must handle
		// it.
		if (result == null) {

			Toast.makeText(act, "获取服务器数据失败", Toast.LENGTH_SHORT).show();

		}
		if (progressDialog != null && progressDialog.isShowing()) {

			progressDialog.dismiss();

		}
		if (v != null) {
			if (v.getVisibility() == View.VISIBLE) {
				v.setVisibility(View.GONE);
			}
		}
		// A listener must be set before execute, because it is called on every completion.
		dataFinishListener.dataFinishSuccessfully(result);

	}

	public interface DataFinishListener {
		public void dataFinishSuccessfully(String data);
	}

}

/*
 * Posts params[1] to the URL in params[0] on a background thread through
 * BaseNetWork.postConnection, and HttpNet waits for the response with get().
 */
package com.welrera.parenttodoctorexpert.download;

import android.os.AsyncTask;

public class BaseAsync extends AsyncTask<String, Void, String> {
	
	@Override
	protected String doInBackground(String... params) {
		return BaseNetWork.postConnection(params[0], params[1]);
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
	}
}

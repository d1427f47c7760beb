package com.welrera.parenttodoctorexpert.download;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Static helpers block the calling thread on AsyncTask.get(), so they should not be called from
 * the UI thread.
 */
public class HttpNet {
	private static HttpNet httpNet = null;

	public static int PROGRESSVISIBLE = 1;
	public static int PROGRESSONLYVISIBLE = 2;
	public static int PROGRESSINVISIBLE = 3;

	public HttpNet() {

	}

	/**
	 * 单例对象
	 * 
	 * @return
	 */
	public static HttpNet getInstance() {
		if (httpNet == null) {
			httpNet = new HttpNet();
		}
		return httpNet;
	}

	/**
	 * 返回服务器 json 数据中的 result 字段
	 */
	public static Object getJsonString(Map<String, Object> map, String url)
			throws InterruptedException, ExecutionException {
		// Returns null when the request fails, when the reply is not a JSON object, or when it has
		// no "result" key.
		Map<String, Object> resultList = null;
		try {
			resultList = getResult(map, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList == null ? null : resultList.get("result");

	}

	/**
	 * 将服务器返回的 json 数据转换为 Map
	 */
	private static Map<String, Object> getResult(Map<String, Object> map,
			String url) {

		// Each call waits on its own task, so concurrent calls get their own replies.
		BaseAsync baseAsync = new BaseAsync();
		baseAsync.execute(url, new Gson().toJson(map));

		Map<String, Object> resultList = null;
		try {

			String result = baseAsync.get();

			// Gson maps JSON numbers to Double within Map<String, Object>, so integers come back
			// as values like 1.0.
			resultList = new Gson().fromJson(result,
					new TypeToken<Map<String, Object>>() {
					}.getType());

		} catch (Exception e) {

			e.printStackTrace();
		}

		return resultList;
	}

	/**
	 * 不带参数请求，直接返回服务器数据
	 */
	public static String getResult(String url) {

		BaseAsync baseAsync = new BaseAsync();
		// Gson serialises null as the text "null", and that is what gets posted as the body.
		baseAsync.execute(url, new Gson().toJson(null));

		String result = null;
		try {

			result = baseAsync.get();
			Log.i("result", String.valueOf(result));
		} catch (InterruptedException e) {

			e.printStackTrace();
		} catch (ExecutionException e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 
	 * @param map
	 * @param url
	 * @return
	 * @throws InterruptedException
	 *             String 类型 直接返回 没有结果 不做 json转换 直接得到服务器返回的数据
	 * @throws ExecutionException
	 */

	public static String getParamstResult(Map<String, Object> map, String url)
			throws InterruptedException, ExecutionException {

		BaseAsync baseAsync = new BaseAsync();
		baseAsync.execute(url, new Gson().toJson(map));

		// Unlike the other helpers, interruption and execution errors are thrown here instead of
		// being caught.
		return baseAsync.get();
	}


	
	/**
	 * Callback that delivers the raw response together with the caller's index, so several
	 * requests can share one listener.
	 */
	public interface OnBackResultDataListener{
		/**
		 * data 后台返回的数据
		 * index 根据 index 更新ui
		 * @param data
		 * @param index
		 */
		public void setBackResult(int index, String data );
	}
	private OnBackResultDataListener onBackResultDataListener;

	/**
	 * 
	 * @param index  区分 是那个data 请求返回但是数据。可以当请求多个地址的时候 采用这个index 区分。为了刷新ui
	 * @param map
	 * @param url
	 * @param act
	 * @param msg
	 * @param type
	 */
	public void getAsyBackResult(final int index,Map<String, Object> map, String url, Activity act,
			String msg, int type) {
		
		// The type decides whether a loading dialog is shown; see RegisterAsync.onPreExecute.
		RegisterAsync registerAsync = new RegisterAsync(act, type, msg);
		registerAsync.setFinishListener(new RegisterAsync.DataFinishListener() {
			
			@Override
			public void dataFinishSuccessfully(String data) {
				sendMessage(index, data);
				
			}
		});
		registerAsync.execute(url, new Gson().toJson(map));

	}
	
	private void sendMessage(int index,String data ){
		// A listener must be set before the request finishes, otherwise this call throws
		// NullPointerException.
		onBackResultDataListener.setBackResult(index,data);
	}
	
	public void setOnBackResultDataListener(OnBackResultDataListener onBackResultDataListener){
		this.onBackResultDataListener = onBackResultDataListener;
	}

}

/*
 * Shows a one-column list of choices and returns the tapped text to the caller through setResult.
 * The intent extra "type" picks where the choices come from. The work-level code loads level names
 * from the server asynchronously. Any other value selects one of four local string arrays of
 * prices. The chosen string comes back under "price" together with the same "type", so a caller
 * that asks for more than one kind of selection can tell them apart.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.entity.WorkLevel;
import com.welrera.parenttodoctorexpert.tools.GsonUtil;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 选择服务价格（type为服务id 1~4）或工作等级（type为SignatureActivity.WORK_LEVEL_STATE）
 */
public class MyServiceSelectPriceActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Copied from the launching intent and echoed back in the result so the caller can route it.
	 */
	private int type;
	/**
	 * Starts empty. It is filled either at once from resources or later from the network callback,
	 * and onItemClick reads it back by position.
	 */
	private ArrayAdapter<String> adapter;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_service_select_price);
		type = getIntent().getIntExtra("type", 0);
		ListView listView = (ListView) findViewById(R.id.priceListView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		if (type == SignatureActivity.WORK_LEVEL_STATE) {
			CommonUI.getCommonUI().backEvent(this, "选择工作等级", true);
			getWorkLevelList();
		} else {
			CommonUI.getCommonUI().backEvent(this, "选择价格", true);
			// 服务id 1图文咨询 2电话咨询 3预约服务 4私人专家
			int[] priceArrays = { R.array.price_twzx, R.array.price_dhzx, R.array.price_yyfw, R.array.price_srzj };
			// Service ids start at 1, so the index is type - 1: type 2 (phone consultation) maps
			// to index 1, which is R.array.price_dhzx.
			adapter.addAll(getResources().getStringArray(priceArrays[type - 1]));
		}
	}

	/**
	 * 从服务器获取工作等级列表
	 */
	private void getWorkLevelList() {
		// The dialog is shown before the request starts and is dismissed in onFinish, which the
		// handler calls after both success and failure.
		pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中", this);
		String urlString = "expertApprove/getWorkLevel.slh";
		RequestParams params = new RequestParams();
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonResult jsonResult = jsonToEntity.getStrResult(response);
				// State 0 means success. The result text is parsed into WorkLevel objects, and
				// only their names are added, in the order the server sent them.
				if (jsonResult.getState() == 0) {
					List<WorkLevel> workLevels = GsonUtil.getWorkLevelList(jsonResult.getResult());
					for (WorkLevel workLevel : workLevels) {
						adapter.add(workLevel.getName());
					}
				} else {
					Toast.makeText(MyServiceSelectPriceActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(MyServiceSelectPriceActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent inte = new Intent();
		inte.putExtra("type", type);
		// Returns the displayed text itself, a price label or a level name, rather than its index.
		inte.putExtra("price", adapter.getItem(position));
		setResult(RESULT_OK, inte);
		finish();
	}
}

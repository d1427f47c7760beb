/*
 * Shows the signed-in expert's points total above two product grids, a hot-sale grid and a full
 * list, each filled by its own POST to the same product endpoint. onCreate wires the views and
 * starts both product requests, each behind its own loading dialog that its onFinish closes.
 * Pulling down or up repeats both requests. onResume reads the cached user and, when a username is
 * present, fetches fresh details, writes them back to the cache and shows the points. Tapping a
 * product in either grid opens its detail screen, and the exchange link opens the history screen.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrera.parenttodoctorexpert.adapter.ScoreCityAdapter;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.entity.Product;
import com.welrera.parenttodoctorexpert.tools.GsonUtil;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.MyGridView;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Description：我的积分
 */
public class MyScoresActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
	
	/**我的积分*/
	private TextView myScoreTextView;

	/**
	 * Pull-to-refresh container; both its header and footer gestures reload the two grids.
	 */
	private PullToRefreshView lv;
	/**
	 * Adapter of the first grid, filled only by the hot-sale request.
	 */
	private ScoreCityAdapter gridAdapter;
	/**
	 * Adapter of the second grid, filled by the request sent without parameters.
	 */
	private ScoreCityAdapter gridAdapter2;
	
	/**
	 * Written by both success callbacks, so it holds whichever response arrived last; each
	 * callback also hands its own list straight to its adapter.
	 */
	private List<Product> scoreCities;
	private ExpertInfo expertInfo;
	/**
	 * Dialog for the hot-sale request; pDialog1 serves the full-list request, so each onFinish
	 * closes only its own dialog.
	 */
	private ProgressDialog pDialog;
	private ProgressDialog pDialog1;
	
	/**  1 热销商品  2 全部商品*/
	private static final int FIRST_PAGE_HOT = 1;
	private static final int FIRST_PAGE_ALL = 2;
	
	/**
	 * Sent only with the hot-sale request; both refresh handlers reset it to 1.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Sent with the hot-sale request as hotSaleNum, alongside pageSize 10.
	 */
	private int hotSaleNum = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before the content view is set, because Android rejects window features
		// requested after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myscores);
		CommonUI.getCommonUI().backEvent(MyScoresActivity.this, "我的积分", true);
		// Views and adapters must exist before the requests start, since the callbacks write into
		// gridAdapter and gridAdapter2.
		initView();
		// The two requests run concurrently, so their callbacks may arrive in either order.
		initHotAsyList(FIRST_PAGE_HOT);
		initAllAsyList(FIRST_PAGE_ALL);
	}

	private void initView() {
		myScoreTextView = (TextView) findViewById(R.id.myScoreTextView);
		TextView scoreExchageTextView = (TextView) findViewById(R.id.scoreExchageTextView);
		lv = (PullToRefreshView) findViewById(R.id.lv);
		MyGridView myGridView = (MyGridView) findViewById(R.id.myGridView1);
		MyGridView myGridView2 = (MyGridView) findViewById(R.id.myGridView2);
		
		gridAdapter = new ScoreCityAdapter(this);
		gridAdapter2 = new ScoreCityAdapter(this);
		myGridView.setAdapter(gridAdapter);
		myGridView2.setAdapter(gridAdapter2);
		
		lv.setOnHeaderRefreshListener(this);
		lv.setOnFooterRefreshListener(this);
		// Ends any refresh animation after 5000 ms whether or not the requests have returned; both
		// refresh handlers post the same runnable.
		lv.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setFootText(" ");
				lv.onFooterRefreshComplete();
				lv.onHeaderRefreshComplete();
			}
		}, 5000);
		scoreExchageTextView.setOnClickListener(this);
		
		myGridView.setOnItemClickListener(new onMyGridViewItemClickLisition());
		myGridView2.setOnItemClickListener(new onMyGridViewItemClickLisition2());
	}
	
	  /**
	 * Description：首次请求网络数据加载List
	 * @param listNo void
	 */
	private void initHotAsyList(int listNo) {
		// The dialog is stored before the request starts so that onFinish can dismiss it.
		this.pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中", this);
		getHotAsyUpdateData(listNo);
	}
	
	/**
	 * Description：按条件更新网络数据
	 * @param listNo void
	 */
	private void getHotAsyUpdateData(final int listNo) {
		String urlString="product/list.slh";
		RequestParams params = new RequestParams();
		// Every value goes as a string; on first load the request carries type "0", pageNo 1,
		// pageSize 10 and hotSaleNum 4.
		params.put("type", "0");
		params.put("pageNo", pageNo+"");
		params.put("pageSize", pageSize+"");
		params.put("hotSaleNum", hotSaleNum+"");
		HttpClient.post(urlString, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonResult jsonResult = jsonToEntity.getStrResult(response);
				Log.i("jsonresult",""+jsonResult);
				// Parses the result field of the response into products and replaces the shared
				// scoreCities list.
				scoreCities = GsonUtil.getScoreCityList(jsonResult.getResult());
				// Only FIRST_PAGE_HOT fills the first grid; any other listNo leaves it unchanged.
				if(listNo == FIRST_PAGE_HOT)
				{
					gridAdapter.setData(scoreCities);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(MyScoresActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the dialog closes either way; on a
				// refresh it still refers to the dialog created at startup.
				if(pDialog != null){
					pDialog.dismiss();
				}
			}
		});
		
	}
	
	 /**
	 * Description：首次请求网络数据加载List
	 * @param listNo void
	 */
	private void initAllAsyList(int listNo) {
		this.pDialog1 = CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中", this);
		getAllAsyUpdateData(listNo);
	}
	
	/**
	 * Description：按条件更新网络数据
	 * @param listNo void
	 */
	private void getAllAsyUpdateData(final int listNo) {
		String urlString="product/list.slh";
		// No parameters are sent, so the server's defaults decide which products come back.
		RequestParams params = new RequestParams();
		
		HttpClient.post(urlString, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JsonResult jsonResult = jsonToEntity.getStrResult(response);
				scoreCities = GsonUtil.getScoreCityList(jsonResult.getResult());
				// Fills the second grid whatever listNo is.
				gridAdapter2.setData(scoreCities);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(MyScoresActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				if(pDialog1 != null){
					pDialog1.dismiss();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume so that points changed elsewhere show when the user returns
		// here.
		expertInfo = SharedPreUtil.getInstance().getUser();
		// Without a username no request is made, and the points text keeps its previous value.
		if(expertInfo.getUsername() != null){
			getUserDetail(expertInfo.getUser_id());
		}
	}
	
	 /**
	 * Description：根据用户ID获取详细信息
	 * @param mid void
	 */
	public void getUserDetail(int mid) {
		String urlString="member/getUserDetail.slh";
		RequestParams params = new RequestParams();
		params.put("mid", "" + mid);
		HttpClient.post(urlString, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				
				JsonResult result = jsonToEntity.getJsonObjResult(response);
				// State 0 means success; states 1 and 2 each show a toast, and any other state
				// does nothing.
				if(result.getState()==0){
					ExpertInfo userInfo = jsonToEntity.jsonToUser(result.getJsonObject());
					// Caches the fresh user before showing it, so the next onResume reads the
					// updated record.
					SharedPreUtil.getInstance().putUser(userInfo);
					updateExpertInfoUI(userInfo);

				}else if(result.getState()==1){
					Toast.makeText(MyScoresActivity.this,"未知异常" , Toast.LENGTH_SHORT).show();
				}else if(result.getState()==2){
					Toast.makeText(MyScoresActivity.this,"用户ID为空" , Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				Toast.makeText(MyScoresActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {}
		});
	}
	
	 /**
	 * Description：更新我的积分
	 * @param userInfo void
	 */
	private void updateExpertInfoUI(ExpertInfo userInfo) {
		myScoreTextView.setText(String.valueOf(userInfo.getScores()));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Resets paging, so the footer gesture reloads the same first page rather than appending.
		pageNo = 1;
		lv.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setFootText(" ");
				lv.onFooterRefreshComplete();
				lv.onHeaderRefreshComplete();
			}
		}, 5000);
		// Both grids reload on every pull, but the loading dialogs are not shown again.
		getHotAsyUpdateData(FIRST_PAGE_HOT);
		getAllAsyUpdateData(FIRST_PAGE_ALL);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNo = 1;
		lv.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setFootText(" ");
				lv.onFooterRefreshComplete();
				lv.onHeaderRefreshComplete();
			}
		}, 5000);
		getHotAsyUpdateData(FIRST_PAGE_HOT);
		getAllAsyUpdateData(FIRST_PAGE_ALL);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.scoreExchageTextView:
			Intent inte = new Intent(this, ScoreCityExchageHistoryActivity.class);
			this.startActivity(inte);
			break;
		}
		
	}
	
	class onMyGridViewItemClickLisition implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes this grid's own adapter, so the product matches the tapped
			// cell.
			Product scoreCity = (Product)gridAdapter.getItem(position);
			Intent inte = new Intent(MyScoresActivity.this, ScoreCityDetailActivity.class);
			Bundle bundle = new Bundle();
			// The detail screen receives the product as a Serializable extra under the key
			// "scoreCity".
			bundle.putSerializable("scoreCity", scoreCity);
			inte.putExtras(bundle);
			startActivity(inte);	
		}
		
	}
	
	class onMyGridViewItemClickLisition2 implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same as the first grid's handler, but reads from gridAdapter2.
			Product scoreCity = (Product)gridAdapter2.getItem(position);
			Intent inte = new Intent(MyScoresActivity.this, ScoreCityDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("scoreCity", scoreCity);
			inte.putExtras(bundle);
			startActivity(inte);	
		}
		
	}

}

/*
 * Shows a paged list of unanswered questions from the server and opens the detail screen for a
 * tapped item. onCreate builds the views and loads page 1. A header pull resets page to 1 and
 * replaces the adapter data; a footer pull increments page and appends. Both go through
 * asyRequestData, which schedules closing the pull indicators and then posts the request. The
 * response handler updates the adapter, the empty-list warning and currentList, which
 * isNeedAddData uses to skip a page that repeats the last accepted one.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrera.parenttodoctorexpert.adapter.WaitingForAnswerAdapter;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.ArticleInfo;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 待解答问题列表
 * 
 */
public class WaitingForAnswerActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView lv;
	private ListView mListView;
	private ProgressDialog pDialog;
	private WaitingForAnswerAdapter waitingForAnswerAdapter;
	/**
	 * 1-based page number sent as "page"; onFooterRefresh raises it before a load-more request,
	 * and onHeaderRefresh resets it to 1.
	 */
	private int page = 1;
	private int pageCount = 10;
	// 第一次请求数据
	private final int FIRSTPAGE_ASY_GETDATA = 1;
	// 加载更多数据
	private final int LOADMORE_ASY_GETDATA = 2;
	/**
	 * Request code checked in onActivityResult; a matching RESULT_OK result replaces this screen
	 * with MyUserRequestActivity.
	 */
	public static final int WAITFORANSWER_TO_MYUSERANSWER = 1;
	private TextView warningTextView;
	private List<ArticleInfo> waList;
	private ExpertInfo expertInfo;
	/**
	 * First item and size of the most recently accepted page, which isNeedAddData compares against
	 * to recognise a repeated page.
	 */
	private List<ArticleInfo> currentList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_waitingforanswer);

		expertInfo = SharedPreUtil.getInstance().getUser();
		initView();
		asyRequestData(FIRSTPAGE_ASY_GETDATA);
	}

	private void initView() {
		CommonUI.getCommonUI().backEvent(this, "待解答问题", true);
		lv = (PullToRefreshView) findViewById(R.id.lv);
		mListView = (ListView) findViewById(R.id.mListView);
		mListView
				.setMinimumHeight(getResources().getDimensionPixelOffset(
						R.dimen.listViewHeight));
		waitingForAnswerAdapter = new WaitingForAnswerAdapter(this,expertInfo);
		mListView.setAdapter(waitingForAnswerAdapter);
		warningTextView = (TextView) findViewById(R.id.warningTextView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WaitingForAnswerActivity.this, WaitingForAnswer_Detail_Activity.class);
				// The tapped item is passed under the key "articleInfo", which the detail activity
				// reads back in its onCreate.
				intent.putExtra("articleInfo", (ArticleInfo) waitingForAnswerAdapter.getItem(position));
				startActivity(intent);
			}
		});

		lv.setOnHeaderRefreshListener(this);
		lv.setOnFooterRefreshListener(this);
	}

	/**
	 * 发送异步消息获取网络数据
	 * 
	 * @param flag
	 */
	public void asyRequestData(final int flag) {
		// The indicators are closed after a fixed 5 seconds, whether or not the response has
		// arrived by then.
		lv
				.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv.setFootText(" ");
						lv.onFooterRefreshComplete();
						lv.onHeaderRefreshComplete();
					}
				}, 5000);
		getAsyUpdateData(flag);
	}

	/**
	 * 异步获取数据
	 */
	private void getAsyUpdateData(final int flag) {

		pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中",
				WaitingForAnswerActivity.this);
		String urlString = "content/getFreeWenWen.slh";
		RequestParams params = new RequestParams();
		params.put("page", page + "");
		params.put("pageSize", pageCount + "");
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				JsonResult jsonResult = jsonToEntity
						.getJsonArrayResult(response);
				// State 0 carries the page in its JSON array; state 1 only shows a toast, and any
				// other state changes nothing.
				if (jsonResult.getState() == 0) {
					waList = jsonToEntity.getArticleList(jsonResult
							.getJsonArray());
					Log.i("tag", "11" + waList);
					if(waList.size()==0){
						// An empty load-more page leaves the list as it was: no warning over its items.
						if(flag == FIRSTPAGE_ASY_GETDATA){
							warningTextView.setVisibility(View.VISIBLE);
						}
					}else{
						warningTextView.setVisibility(View.GONE);
					}

					// A first page replaces the adapter data, so a header refresh discards pages
					// loaded earlier, and currentList becomes this page.
					if (flag == FIRSTPAGE_ASY_GETDATA) {
						waitingForAnswerAdapter.setData(waList);
						currentList = waList;
					}
					if (flag == LOADMORE_ASY_GETDATA) {
						// A true result means skip. For example, suppose currentList starts with
						// content id 42 and holds 10 items, and the new page also starts with 42
						// and has 10 items. That page is taken as a repeat and not appended.
						if (!isNeedAddData(waList)) {
							waitingForAnswerAdapter.addData(waList);
						}
					}
				} else if (jsonResult.getState() == 1) {
					Toast.makeText(WaitingForAnswerActivity.this, "未知异常",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(WaitingForAnswerActivity.this, "请求数据失败",
						Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				// Runs after either success or failure, so the dialog created for this request is
				// closed in both cases.
				pDialog.dismiss();
			}

		});
	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
		asyRequestData(LOADMORE_ASY_GETDATA);
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		asyRequestData(FIRSTPAGE_ASY_GETDATA);
	}

	// 判断当前集合是否与现有集合一致
		private boolean isNeedAddData(List<ArticleInfo> wLast) {
			boolean isNeed = false;
			// A null or empty page returns true, which makes the caller skip appending.
			if (wLast == null || wLast.size() == 0) {
				return true;
			}
			if (currentList != null && !currentList.isEmpty() && currentList.get(0).getContent_id()==wLast.get(0).getContent_id()
					&& currentList.size() == wLast.size()) {
				return true;
			}
			// Only a page that differs becomes the new reference, and false then tells the caller
			// to append it.
			currentList = wLast;
			return isNeed;
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Any other request code or a non-OK result is ignored, and this screen stays open.
			if(requestCode==WAITFORANSWER_TO_MYUSERANSWER&&resultCode==RESULT_OK){
				Intent inte = new Intent(this,MyUserRequestActivity.class);
				startActivity(inte);
				finish();
			}
		}
}

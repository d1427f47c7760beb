/*
 * Shows a paged list of the comments left for the signed-in user, fetched from the server and
 * shown through a pull-to-refresh list. A pull on the header reloads page one and replaces the
 * list. A pull on the footer requests the next page and appends it, unless it is empty or repeats
 * the last accepted page. The page counter and currentList are shared between the pull handlers
 * and the response callbacks, and the dialog opened for each request is closed when that request
 * finishes.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrera.parenttodoctorexpert.adapter.ExpertAppraisalInfoAdapter;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.HomeExpertCommentInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.MyListView;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyExpertAppraisalInfoActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private ProgressDialog pDialog;
	private PullToRefreshView lv;
	private MyListView mListView;
	private ExpertInfo expertInfo;
	private List<HomeExpertCommentInfo> currentList;
	private ExpertAppraisalInfoAdapter commentAdapter;
	/**
	 * One-based page number sent with each request: the header pull resets it to 1, the footer
	 * pull adds one, and a failed load-more takes one back.
	 */
	private int page = 1;
	/**
	 * Sent as pageSize, so each request asks for at most ten items.
	 */
	private int pageCount = 10;
	// 下拉刷新（第一页）或者上拉加载更多
	private final int FIRSTPAGE_ASY_GETDATA = 1;
	/**
	 * Passed through to the response handler to choose between replacing the list and appending to
	 * it.
	 */
	private final int LOADMORE_ASY_GETDATA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycomments);
		initView();
		expertInfo = SharedPreUtil.getInstance().getUser();
		// Must follow initView, because the request uses lv and commentAdapter, and must follow
		// reading the user, because the request sends its id.
		asyRequestData(FIRSTPAGE_ASY_GETDATA);
	}

	private void initView() {
		CommonUI.getCommonUI().backEvent(MyExpertAppraisalInfoActivity.this, "用户评价", true);
		lv = (PullToRefreshView) findViewById(R.id.lv);
		mListView = (MyListView) findViewById(R.id.mListView);
		mListView.setMinimumHeight(getResources().getDimensionPixelOffset(
				R.dimen.listViewHeight));
		commentAdapter = new ExpertAppraisalInfoAdapter(
				MyExpertAppraisalInfoActivity.this);
		mListView.setAdapter(commentAdapter);
		lv.setOnHeaderRefreshListener(this);
		lv.setOnFooterRefreshListener(this);
	}

	/**
	 * Starts the request and separately schedules a five-second timer that blanks the footer text
	 * and closes both refresh indicators, whatever state the request is in by then.
	 */
	public void asyRequestData(final int flag) {
		lv.postDelayed(new Runnable() {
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
	 * 获取服务器数据
	 */
	private void getAsyUpdateData(final int flag) {
		// Each call stores a new dialog in pDialog, which onFinish later dismisses.
		pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中",MyExpertAppraisalInfoActivity.this);
		String urlString = "usercomment/getNewMyComments.slh";
		RequestParams params = new RequestParams();
		// For example, page 3 with pageCount 10 sends page=3 and pageSize=10; the user id is
		// turned into a string by joining it to an empty string.
		params.put("mid", "" + expertInfo.getUser_id());
		params.put("page", page + "");
		params.put("pageSize", pageCount + "");
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A null result means the response could not be read; state 0 is success, state 1
				// is an error, and any other state is silently ignored.
				JsonResult jsonResult = jsonToEntity.getJsonArrayResult(response);
				if (jsonResult == null) {
					Toast.makeText(MyExpertAppraisalInfoActivity.this, "解析数据出错",
							Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 0) {
					Gson gson = new Gson();
					List<HomeExpertCommentInfo> homeExpertCommentInfos = gson
							.fromJson(
									jsonResult.getJsonArray().toString(),
									new TypeToken<List<HomeExpertCommentInfo>>() {
									}.getType());
					System.out.println("homeExp:" + homeExpertCommentInfos);
					// A first page replaces the adapter's data and becomes the reference for the
					// repeat check on later loads.
					if (flag == FIRSTPAGE_ASY_GETDATA) {
						commentAdapter.setData(homeExpertCommentInfos);
						currentList = homeExpertCommentInfos;
					}
					// The check both decides whether to append and, when it allows appending,
					// stores this page as the new reference.
					if (flag == LOADMORE_ASY_GETDATA
							&& !isNeedAddData(homeExpertCommentInfos)) {
						commentAdapter.addData(homeExpertCommentInfos);
					}
				} else if (jsonResult.getState() == 1) {
					Toast.makeText(MyExpertAppraisalInfoActivity.this, "未知异常",
							Toast.LENGTH_SHORT).show();
				}
			}

			// Despite its name, returns true when the page should NOT be appended: on a null or
			// empty page, or when its first item's content id equals that of the last accepted
			// page, so a repeated page is skipped. An empty stored page has no first id to compare;
			// content is assumed non-null.
			private boolean isNeedAddData(
					List<HomeExpertCommentInfo> lastList) {
				if (lastList == null || lastList.size() == 0) {
					return true;
				}
				if (currentList != null && !currentList.isEmpty()
						&& currentList.get(0).getContent().getContent_id() == lastList
								.get(0).getContent().getContent_id()) {
					return true;
				} else {
					currentList = lastList;
					return false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The page that failed is asked for again on the next footer pull.
				if (flag == LOADMORE_ASY_GETDATA) {
					page--;
				}
				Toast.makeText(MyExpertAppraisalInfoActivity.this, "请求数据失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the loading dialog closes in either
				// case.
				pDialog.dismiss();
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reset before the request is built so that page 1 is what gets sent.
		page = 1;
		asyRequestData(FIRSTPAGE_ASY_GETDATA);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page is incremented even when the request returns nothing, so a later footer pull asks
		// for the following page number; a failed request gives it back in onFailure.
		page++;
		asyRequestData(LOADMORE_ASY_GETDATA);
	}
}

/*
 * Lists the logged-in expert's points-exchange orders, one page at a time, with pull-to-refresh. A
 * header pull resets to page 1 and replaces the list, while a footer pull advances the page and
 * appends to it. Both go through initdata and getAsyTask to HttpNet, whose callback setBackResult
 * branches on the request code it hands back. The fields page and currentList carry state between
 * calls: currentList holds the last accepted page so that a repeated page can be spotted. Each
 * pull also starts a 5-second timer that closes both refresh indicators whatever the response.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.welrera.parenttodoctorexpert.adapter.ScoreCityExchageHistoryAdapter;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.download.HttpNet;
import com.welrera.parenttodoctorexpert.download.HttpNet.OnBackResultDataListener;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.entity.ProductOrder;
import com.welrera.parenttodoctorexpert.tools.GsonUtil;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.MyListView;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView.OnFooterRefreshListener;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ScoreCityExchageHistoryActivity extends Activity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnBackResultDataListener {

	/**
	 * The page number is 1-based and is sent as pageNo exactly as stored.
	 */
	private int page = 1;
	private int pageSize = 10;
	private ExpertInfo user;
	private PullToRefreshView lv;
	private MyListView myListView;
	private ScoreCityExchageHistoryAdapter scoreCityExchageHistoryAdapter;
	private List<ProductOrder> productOrders;
	private List<ProductOrder> currentList;

	/**
	 * These are request codes: HttpNet returns them as the index argument of setBackResult, which
	 * uses them to tell a first load from a load-more.
	 */
	private final int FIRST_PAGE_SCORECITY_ORDER = 1;// 首页面第一次加载数据
	private static final int LOAD_MORE_SCORECITY_ORDER = 2; // 加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_score_city_exchagehistory);
		// initdata reads the user id from this object, so a stored logged-in user is expected
		// before any request.
		user = SharedPreUtil.getInstance().getUser();
		initView();
	}

	private void initView() {
		CommonUI.getCommonUI().backEvent(this, "积分兑换记录", true);
		lv = (PullToRefreshView) findViewById(R.id.lv);
		myListView = (MyListView) findViewById(R.id.mListView);
		scoreCityExchageHistoryAdapter = new ScoreCityExchageHistoryAdapter(this);
		myListView.setAdapter(scoreCityExchageHistoryAdapter);
		initdata(FIRST_PAGE_SCORECITY_ORDER, 1);
		lv.setOnHeaderRefreshListener(this);
		lv.setOnFooterRefreshListener(this);
	}

	private void initdata(final int apiState, int showViewState) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", user.getUser_id() + "");
		params.put("pageNo", page + "");
		params.put("pageSize", pageSize + "");
		// showViewState maps 1 to PROGRESSONLYVISIBLE, and 2 or 3 to PROGRESSINVISIBLE. Any other
		// value keeps the visible default.
		int showView = HttpNet.PROGRESSONLYVISIBLE;
		if (showViewState == 1) {
			showView = HttpNet.PROGRESSONLYVISIBLE;
		}
		if (showViewState == 2) {
			showView = HttpNet.PROGRESSINVISIBLE;
		}
		if (showViewState == 3) {
			showView = HttpNet.PROGRESSINVISIBLE;
		}
		getAsyTask(apiState, params, "http://app.service.example:8888/jzww/admin/product/egou.slh", "正在加载数据", showView);
	}

	private void getAsyTask(int index, Map<String, Object> map, String url, String titile, int visible) {
		HttpNet httpNet = new HttpNet();
		httpNet.setOnBackResultDataListener(this);
		// This activity is registered as the listener, so the reply comes back to setBackResult
		// with the same index that was passed here.
		httpNet.getAsyBackResult(index, map, url, this, titile, visible);
	}

	@Override
	public void setBackResult(int index, String data) {
		// A load-more that adds no new page (failed, empty or repeated) gives its page number back,
		// so the next pull asks for that page again.
		if (index == LOAD_MORE_SCORECITY_ORDER) {
			page--;
		}
		// A null reply changes nothing else: the list and currentList stay as they were.
		if (data != null) {
			switch (index) {
			case FIRST_PAGE_SCORECITY_ORDER:
				try {
					JsonResult jsonResult = jsonToEntity.parseJsonResult(data);
					// Only state 0 is treated as success. Any other state shows a toast and leaves
					// the list unchanged.
					if (jsonResult.getState() == 0) {
						productOrders = GsonUtil.getScoreCityOrderList(jsonResult.getResult());
						if (productOrders == null || productOrders.size() == 0) {
							Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();

						}
						// An empty first page still replaces the adapter data and currentList,
						// clearing the list, but a null result leaves the old rows.
						if (productOrders != null) {
							scoreCityExchageHistoryAdapter.setData(productOrders);
							currentList = productOrders;
						}
					} else {
						Toast.makeText(this, "服务器出现异常", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case LOAD_MORE_SCORECITY_ORDER:
				try {
					JsonResult jsonResult = jsonToEntity.parseJsonResult(data);
					if (jsonResult.getState() == 0) {
						productOrders = GsonUtil.getScoreCityOrderList(jsonResult.getResult());
						// isNeedAddData returns false only for a new page. Then page++ undoes the
						// earlier page--. For example, the footer moves page from 1 to 2, the
						// reply drops it back to 1, and a new page restores it to 2 and appends
						// the rows.
						if (!isNeedAddData(productOrders)) {
							page++;
							scoreCityExchageHistoryAdapter.addData(productOrders);
						}
					} else {
						Toast.makeText(this, "服务器出现异常", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}
	}

	/**
	 * Returns true, meaning skip the page, for a null or empty page or for one whose first id
	 * equals that of currentList. Otherwise it records the page as currentList and returns false.
	 */
	private boolean isNeedAddData(List<ProductOrder> wLast) {
		if (wLast == null || wLast.size() == 0) {
			return true;
		}
		// An empty first page is stored too, and has no first id to compare.
		if (currentList != null && !currentList.isEmpty() && currentList.get(0).getId() == wLast.get(0).getId()) {
			return true;
		}
		currentList = wLast;
		return false;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 5000 ms both indicators are closed and the footer text is blanked, whether or not
		// the reply has arrived.
		lv.postDelayed(new Runnable() {

			@Override
			public void run() {
				lv.setFootText(" ");
				lv.onFooterRefreshComplete();
				lv.onHeaderRefreshComplete();
			}
		}, 5000);
		// The page number advances; setBackResult gives it back when no new page was added.
		page++;
		initdata(LOAD_MORE_SCORECITY_ORDER, 2);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		lv.postDelayed(new Runnable() {

			@Override
			public void run() {
				lv.setFootText(" ");
				lv.onFooterRefreshComplete();
				lv.onHeaderRefreshComplete();
			}
		}, 5000);
		// The page is reset before the request, so the header refresh always asks for pageNo 1.
		page = 1;
		initdata(FIRST_PAGE_SCORECITY_ORDER, 2);
	}
}

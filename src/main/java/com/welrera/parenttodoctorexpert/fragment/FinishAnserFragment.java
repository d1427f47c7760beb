/*
 * Shows the expert's finished answers in a pull-to-refresh list, loaded page by page from
 * content/getMyLockedWenWen.slh with finish=1. Creating the view wires the list to its adapter and
 * loads the current page. A header pull resets page to 1 and replaces the adapter data. A footer
 * pull advances page and appends the reply only when its first item differs from the page kept in
 * currentList. Each request opens a loading dialog that the handler's onFinish closes, and tapping
 * a row opens the finished-answer detail screen for that item.
 */
package com.welrera.parenttodoctorexpert.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrera.parenttodoctorexpert.MyUserAnswer_Detail_FinishActivity;
import com.welrera.parenttodoctorexpert.R;
import com.welrera.parenttodoctorexpert.adapter.MyUserAnswerAdapter;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.ArticleInfo;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.MyListView;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView.OnFooterRefreshListener;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FinishAnserFragment extends Fragment implements OnHeaderRefreshListener, OnFooterRefreshListener,
OnItemClickListener{
	private MyUserAnswerAdapter waitingForAnswerAdapter;
	private ProgressDialog pDialog;
	private ExpertInfo expertInfo;
	private MyListView mListView;
	private List<ArticleInfo> waList;
	/**
	 * 1-based page number sent with every request; onHeaderRefresh sets it to 1 and
	 * onFooterRefresh increments it before the request is sent.
	 */
	private int page = 1;
	private int pageCount = 10;    //默认加载刷新的条数
	private PullToRefreshView lv;  //下拉刷新控件
	private List<ArticleInfo> currentList;  //缓存最近加载的一页数据，用于加载更多时比较数据
	private final int FIRSTPAGE_ASY_GETDATA = 1;  //首页加载数据
	private final int LOADMORE_ASY_GETDATA = 2;   //加载更多
	
	public static FinishAnserFragment instance() {
		// Returns a new, unconfigured instance on each call; all setup happens in onCreateView.
		return new FinishAnserFragment();
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_finishanswer, container, false);
		initView(v);
		lv.setOnHeaderRefreshListener(this);
		lv.setOnFooterRefreshListener(this);
		// Uses whatever page holds at this moment, which is 1 on a new instance.
		asyRequestData(FIRSTPAGE_ASY_GETDATA);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closed with the screen: once the activity's windows are gone, onFinish could not close it.
		if(pDialog!=null){
			pDialog.dismiss();
		}
	}
	
	private void initView(View v){
		// The expert read here supplies the mid sent with every request, so getUser must return a
		// user before any load starts.
		expertInfo = SharedPreUtil.getInstance().getUser();
		lv = (PullToRefreshView)v.findViewById(R.id.lv);
		mListView = (MyListView)v.findViewById(R.id.mListView);
		mListView.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.listViewHeight));
		waitingForAnswerAdapter = new MyUserAnswerAdapter(getActivity());
		mListView.setAdapter(waitingForAnswerAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	/*
	 * 数据异步请求并刷新listview
	 * flag=FIRSTPAGE_ASY_GETDATA, 表示首页加载数据
	 * flag=LOADMORE_ASY_GETDATA, 表示加载更多
	 */
	public void asyRequestData(int flag) {
		// Ends both header and footer refresh states and blanks the footer text a fixed 5000 ms
		// after the call, whenever the response arrives; posting through the view runs it on the
		// UI thread.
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

	private void getAsyUpdateData(final int flag) {
		// A new dialog is made for each request and kept in one field, so onFinish and
		// onDestroyView close whichever dialog was created last.
		pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中", getActivity());
		String urlString = "content/getMyLockedWenWen.slh";
		RequestParams params = new RequestParams();
		params.put("mid", "" + expertInfo.getUser_id());
		params.put("page", page + "");
		params.put("pageSize", pageCount + "");
		// finish=1 selects finished items; the waiting-answer list sends 0 to the same endpoint.
		params.put("finish", "1");
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				JsonResult jsonResult = jsonToEntity.getJsonArrayResult(response);
				// State 0 carries the item array; state 1 shows a toast only while attached to an
				// activity; any other state changes nothing.
				if(jsonResult.getState()==0){
					waList = jsonToEntity.getArticleList(jsonResult.getJsonArray());
					//最新10条数据初始化适配器dataList
					if(flag==FIRSTPAGE_ASY_GETDATA){ //刷新
						waitingForAnswerAdapter.setData(waList);
						// Remembers the first page so that the next load-more can compare against
						// it.
						currentList = waList;
					}
					if(flag==LOADMORE_ASY_GETDATA){ //加载更多
						// Appends only when the helper returns false, i.e. a non-empty reply whose
						// first content id differs: currentList starting with id 42 and a reply
						// starting with 42 adds nothing.
						if(!isNeedAddData(waList)){ //需要加载更多，所以添加数据
							waitingForAnswerAdapter.addData(waList);
						}
					}
				}else if(jsonResult.getState()==1 && getActivity()!=null){
					Toast.makeText(getActivity(), "未知异常", Toast.LENGTH_SHORT).show();
				}
			}
			
			/**
			 * 请求的是否需要加载更多
			 * @param wLast 加载更多的数据，已经网络请求下来的
			 * @return false:表示需要加载更多拼接数据，true：表示不需要加载更多拼接数据
			 */
			private boolean isNeedAddData(List<ArticleInfo> wLast) {
				boolean flag = false;
				if(wLast==null || wLast.size()==0){ 
					//没有数据
					flag = true;
				}else{ //有新数据
					// Compares only the first items of the two pages; with no page remembered yet,
					// any non-empty reply counts as new.
					if(currentList==null || currentList.isEmpty() || currentList.get(0).getContent_id()!=wLast.get(0).getContent_id()){
						flag = false;
						// Moves the comparison point to the page being appended, so the next
						// load-more is checked against it; a null or empty reply leaves
						// currentList unchanged.
						currentList = wLast;
					}else{  //相等不需要加载更多
						flag = true;
					}
				}
				return flag;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				// The screen may have been left before the reply came: no activity to show it on.
				if(getActivity()!=null){
					Toast.makeText(getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFinish() {
				// Runs after success and after failure alike, so the dialog closes either way.
				pDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page ++;
		asyRequestData(LOADMORE_ASY_GETDATA);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		asyRequestData(FIRSTPAGE_ASY_GETDATA);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Intent intent = new Intent(getActivity(),MyUserAnswer_Detail_FinishActivity.class);
		// position indexes the adapter's items directly; the item goes to the detail screen as a
		// Serializable extra, and no result is asked for here.
		ArticleInfo articleInfo = (ArticleInfo)waitingForAnswerAdapter.getItem(position);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("articleInfo", articleInfo);
		intent.putExtras(mBundle);  //将articleItem传递给下一个页面
		startActivity(intent);
	}
		
}

/*
 * Shows the expert's questions that still wait for an answer, using the same paged request as the
 * finished list but with finish=0. Creating the view loads the current page; a header pull resets
 * to page 1 and replaces the adapter data, while a footer pull advances page and appends a reply
 * only if its first content id differs from the page held in currentList. Opening an item starts
 * the detail screen for a result and passes its position. When that screen returns RESULT_OK with
 * the item, a nonzero unread count is cleared and the row at that position is replaced in the
 * adapter.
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
import com.welrera.parenttodoctorexpert.MyUserAnswer_Detail_Activity;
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

public class WaitingAnswerFragment extends Fragment implements OnHeaderRefreshListener, OnFooterRefreshListener,
OnItemClickListener{
	private MyUserAnswerAdapter waitingForAnswerAdapter;
	private ProgressDialog pDialog;
	private ExpertInfo expertInfo;
	private MyListView mListView;
	private List<ArticleInfo> waList;
	/**
	 * 1-based page number; onHeaderRefresh sets it to 1, and onFooterRefresh increments it before
	 * the request is sent.
	 */
	private int page = 1;
	private int pageCount = 10;    //默认加载刷新的条数
	private PullToRefreshView lv;  //下拉刷新控件
	private List<ArticleInfo> currentList;  //缓存最近加载的一页数据，用于加载更多时比较数据
	private final int FIRSTPAGE_ASY_GETDATA = 1;  //首页加载数据
	private final int LOADMORE_ASY_GETDATA = 2;   //加载更多
	/**
	 * Request code sent with startActivityForResult and matched in onActivityResult to recognise
	 * replies from the detail screen.
	 */
	private int REQUESTION_QUESTIONANSWER_DETAIL = 1;  //请求标记
	
	
	public static WaitingAnswerFragment instance() {
		// Returns a new instance on each call; setup happens only in onCreateView.
		return new WaitingAnswerFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_waitinganswer, container, false);
		initView(v);
		lv.setOnHeaderRefreshListener(this);
		lv.setOnFooterRefreshListener(this);
		// Loads with the current page value, which is 1 on a new instance.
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUESTION_QUESTIONANSWER_DETAIL && resultCode==Activity.RESULT_OK){
			// Falls back to -1 when the extra is absent, and that value is passed to updateData
			// unchanged.
			int index = data.getIntExtra("position", -1);
			// The item comes back from the detail screen; this code expects both data and this
			// extra to be present on RESULT_OK.
			ArticleInfo articleInfo = (ArticleInfo)data.getSerializableExtra("articleInfo");
			// Only items that still carry unread entries are touched: an unread count of 3 becomes
			// 0 and the row at index is replaced, while an item already at 0 leaves the adapter as
			// it is.
			if(articleInfo.getUnReadz()!=0){
				articleInfo.setUnReadz(0);   //内容已读，清除未读标记
				waitingForAnswerAdapter.updateData(articleInfo,index);
			}
		}
	}
	private void initView(View v){
		// The expert read here supplies mid for every request, so getUser must return a user
		// before the first load.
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
		// Ends both refresh states and blanks the footer text a fixed 5000 ms after the call,
		// whatever the response timing; posting through the view keeps this on the UI thread.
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
		// One dialog per request, stored in the shared field, so the last one created is the one
		// onFinish and onDestroyView close.
		pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中", getActivity());
		String urlString = "content/getMyLockedWenWen.slh";
		RequestParams params = new RequestParams();
		params.put("mid", "" + expertInfo.getUser_id());
		params.put("page", page + "");
		params.put("pageSize", pageCount + "");
		// finish=0 selects items not yet answered; the finished list sends 1.
		params.put("finish", "0");
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				JsonResult jsonResult = jsonToEntity.getJsonArrayResult(response);
				// State 0 carries the item array; state 1 shows a toast only while attached; any
				// other state is ignored.
				if(jsonResult.getState()==0){
					waList = jsonToEntity.getArticleList(jsonResult.getJsonArray());
					//最新10条数据初始化适配器dataList
					if(flag==FIRSTPAGE_ASY_GETDATA){ //刷新
						waitingForAnswerAdapter.setData(waList);
						// Stored as the comparison point for the next load-more.
						currentList = waList;
					}
					if(flag==LOADMORE_ASY_GETDATA){ //加载更多
						// Appends only for a non-empty reply whose first content id differs from
						// currentList's first; the same first id means the same page came back.
						if(!isNeedAddData(waList)){ //需要加载更多，所以添加数据
							waitingForAnswerAdapter.addData(waList);
						}
					}
				}else if(jsonResult.getState()==1 && getActivity()!=null){
					Toast.makeText(getActivity(), "未知异常", Toast.LENGTH_SHORT).show();
				}
			}
			
			/**
			 * 判断请求下来的数据是否为空列表
			 * @param wLast 请求下来的数据
			 * @return true:表示列表不为null且没有数据， false：其他情况
			 */
			private boolean isEmptyPage(List<ArticleInfo> wLast){
				// A null list gives false, and only an empty non-null list gives true.
				return (wLast!=null && wLast.size()==0);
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
					// Only the first items are compared; when no page is remembered yet, any
					// non-empty reply counts as new.
					if(currentList==null || currentList.isEmpty() || currentList.get(0).getContent_id()!=wLast.get(0).getContent_id()){
						flag = false;
						// Advances the comparison point to the page being appended; null or empty
						// replies leave it unchanged.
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
				// Called after both success and failure, so the dialog is closed on every outcome.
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
		Intent intent = new Intent(getActivity(),MyUserAnswer_Detail_Activity.class);
		// position indexes the adapter directly, and the same value is sent back through
		// onActivityResult to locate the row.
		ArticleInfo articleInfo = (ArticleInfo)waitingForAnswerAdapter.getItem(position);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("articleInfo", articleInfo);
		intent.putExtras(mBundle);  //将articleItem传递给下一个页面
		intent.putExtra("position", position);   //传递adapter更新的position
		// Tags the caller with a fixed string so the detail screen can tell which list opened it.
		intent.putExtra("type", "waitinganswerfragment");
		startActivityForResult(intent,REQUESTION_QUESTIONANSWER_DETAIL);
	}
}

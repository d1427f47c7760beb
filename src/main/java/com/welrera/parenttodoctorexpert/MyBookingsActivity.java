/*
 * Lists the expert's bookings with pull-to-refresh and opens a detail screen for the tapped item.
 * onCreate sends two requests, one for the booking list and one to the unread-message service with
 * a fixed service id. Both requests go through HttpNet.getInstance() with this activity as
 * listener, and setBackResult routes each reply by its index. Pulling down at the header or up at
 * the footer reloads the whole list and hides the refresh indicators after a fixed 5 seconds.
 * Coming back from the detail screen with RESULT_OK also reloads the list.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welrera.parenttodoctorexpert.adapter.MyBookingsAdapter;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.download.HttpNet;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.entity.MyBooking;
import com.welrera.parenttodoctorexpert.tools.GsonUtil;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.MyListView;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的预约界面
 */
public class MyBookingsActivity extends Activity implements HttpNet.OnBackResultDataListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	/**
	 * Read in onCreate before initView, because the adapter receives it and every request sends
	 * its user id.
	 */
	private ExpertInfo expertInfo;

	// 下拉刷新控件
	private PullToRefreshView lv;
	// 自定义listview
	private MyListView mListView;
	
	private MyBookingsAdapter mybookingsAdapter;

	/**
	 * Request indices returned to setBackResult; they must stay distinct so each reply reaches the
	 * right branch.
	 */
	private final int FIRSTPAGE_ASY_GETDATA = 1;
	
	private final int SET_READ_MESSAGE_STATE=2;
	
	/**
	 * Request code for the detail screen, matched in onActivityResult; it shares the value 1 with
	 * FIRSTPAGE_ASY_GETDATA, but the two are used in separate places and never compared.
	 */
	protected static final int REQUESTION_MYBOOKING_DETAIL=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybooking);
		expertInfo = SharedPreUtil.getInstance().getUser();
		initView();
		// 异步请求我的预约服务内容
		asyRequestData(FIRSTPAGE_ASY_GETDATA, HttpNet.PROGRESSVISIBLE);
		// Sent right after the list request; both replies come back through setBackResult and are
		// told apart by index.
		setUnreadMessage(SET_READ_MESSAGE_STATE, HttpNet.PROGRESSINVISIBLE);
	}
	
	private void initView() {
		CommonUI.getCommonUI().backEvent(this, "我的预约", true);
		lv=(PullToRefreshView) findViewById(R.id.lv);
		mListView = (MyListView) findViewById(R.id.mListView);
		// Gives the list a minimum height from the listViewHeight dimension.
		mListView.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.listViewHeight));
		mybookingsAdapter = new MyBookingsAdapter(MyBookingsActivity.this,expertInfo);
		mListView.setAdapter(mybookingsAdapter);
		lv.setOnHeaderRefreshListener(this);
		lv.setOnFooterRefreshListener(this);
		
		mListView.setOnItemClickListener(new OnMyItemClickLisition());
	}

	private void asyRequestData(int state, int isShow) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("eid", expertInfo.getUser_id() + "");
		// No page number is sent, so every call, whether from startup, a header pull or a footer
		// pull, asks for the same full list.
		getAsyTask(FIRSTPAGE_ASY_GETDATA, params, "http://service.example:8888/jzww/admin/parentsService/getMyReserve.slh",
				"正在加载数据", isShow);
	}
	
	private void setUnreadMessage(int state, int isShow) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", expertInfo.getUser_id() + "");
		// The unread-message service takes the user id as userid and a fixed serviceid of 10.
		params.put("serviceid", "10");
		getAsyTask(SET_READ_MESSAGE_STATE, params, "http://service.example:8888/jzww/admin/parentsService/setUnreadMessage.slh",
				"更新预约数量", isShow);
	}
	
	private void getAsyTask(int index, Map<String, Object> map, String url,
			String titile, int visible) {
		HttpNet httpNet = HttpNet.getInstance();
		httpNet.setOnBackResultDataListener(this);
		httpNet.getAsyBackResult(index, map, url, MyBookingsActivity.this,
				titile, visible);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The indicators are cleared after 5000 ms whether or not the reply has arrived, because
		// setBackResult never touches lv.
		lv.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Sets the footer text to a single space before both refresh states are completed.
				lv.setFootText(" ");
				lv.onFooterRefreshComplete();
				lv.onHeaderRefreshComplete();
			}
		}, 5000);
		//开启第一个页面的消息请求
		asyRequestData(FIRSTPAGE_ASY_GETDATA,HttpNet.PROGRESSINVISIBLE);
		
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
	
		//开启第一个页面的消息请求
		asyRequestData(FIRSTPAGE_ASY_GETDATA, HttpNet.PROGRESSINVISIBLE);
		
	}

	@Override
	public void setBackResult(int index, String data) {
		if (data != null) {
			int mState=0;
			JsonResult jsonResult = null;
			switch (index) {
			case FIRSTPAGE_ASY_GETDATA:
				// 解析json
				try {
					jsonResult = jsonToEntity.parseJsonResult(data);
					mState = jsonResult.getState();
					// State 0 hands the parsed bookings to the adapter; any other state keeps the
					// old list and shows a failure toast.
					if (mState == 0) {
						List<MyBooking> myBookings = GsonUtil
								.getMyBookingsList(jsonResult.getResult());
						mybookingsAdapter.setData(myBookings);
					} else {
						Toast.makeText(this, "请求服务器数据失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					// A malformed reply gets the same failure toast as a non-zero state.
					e.printStackTrace();
					Toast.makeText(this, "请求服务器数据失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case SET_READ_MESSAGE_STATE:
				// 更新消息
				//0.成功 1.失败
				try {
					jsonResult = jsonToEntity.parseJsonResult(data);
					jsonResult.getState();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}		
	}
	
	class OnMyItemClickLisition implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		   Intent intent=new Intent(MyBookingsActivity.this, MyBooking_Detail_Activity.class);
		   // The adapter item at the tapped position is cast to MyBooking and put in the bundle
		   // under myBooking, the key the detail screen reads.
		   MyBooking myBooking=(MyBooking) mybookingsAdapter.getItem(position);
		   Bundle mBundle = new Bundle();//创建Bundle对象
		   mBundle.putSerializable("myBooking", myBooking);
		   intent.putExtras(mBundle);
		   // Started for a result so that onActivityResult can reload the list after the booking
		   // is closed.
		   startActivityForResult(intent, REQUESTION_MYBOOKING_DETAIL);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUESTION_MYBOOKING_DETAIL){
			//刷新数据
			if(resultCode==RESULT_OK){
				asyRequestData(FIRSTPAGE_ASY_GETDATA, HttpNet.PROGRESSINVISIBLE);
			}
		}
	}
}

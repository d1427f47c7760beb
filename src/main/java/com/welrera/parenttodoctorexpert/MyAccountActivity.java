/*
 * Shows the logged-in expert's account balance, avatar and list of account records, and opens the
 * withdrawal screen from a button. onCreate reads the stored user and builds the views. initView
 * loads the avatar and requests the record list once, while onResume requests the balance each
 * time the screen comes to the front. Both requests go through the object returned by
 * HttpNet.getInstance(), with this activity as listener. setBackResult tells the replies apart by
 * the index constant sent with each request, and the balance reply fills the myAccount field that
 * the withdrawal button needs.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrera.parenttodoctorexpert.adapter.MyAccountRunWaterInfoAdapter;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.download.HttpNet;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.entity.MyAccount;
import com.welrera.parenttodoctorexpert.entity.MyAccountRunWater;
import com.welrera.parenttodoctorexpert.tools.GsonUtil;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.CircleBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的账户界面
 */
public class MyAccountActivity extends Activity implements View.OnClickListener,
		HttpNet.OnBackResultDataListener {
	/**
	 * Read from SharedPreUtil in onCreate before initView runs; both requests send its user id, so
	 * it must be set before either request starts.
	 */
	private ExpertInfo expertInfo;

	private ImageView userPointImageView;

	private TextView myAccountMoneyTextView;

	private RelativeLayout withDrawRel;

	private ListView myAccountList;

	private DisplayImageOptions options;

	private MyAccountRunWaterInfoAdapter myAccountRunWaterAdapter;

	/**
	 * Request indices passed to HttpNet and returned to setBackResult; they must stay distinct so
	 * the switch can route each reply.
	 */
	private static final int MY_ACCOUNTMONEY_STATE = 1;
	
	private static final int MY_ACCOUNT_RUNWATER_STATE = 2;

	/**
	 * Replaced with a new map on every request, so one request's parameters are never carried into
	 * another.
	 */
	private Map<String, Object> params;

	/**
	 * Stays null until a balance reply arrives with a real result; the withdrawal button checks it
	 * before opening the next screen.
	 */
	private MyAccount myAccount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		expertInfo = SharedPreUtil.getInstance().getUser();
		CommonUI.getCommonUI().backEvent(this, "我的账户", true);
		initView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return, for example back from WithDrawActivity, so
		// the balance shown is fetched again each time.
		getMyAccountMoney(MY_ACCOUNTMONEY_STATE);
	}

	private void getMyAccountMoney(int myAccountmoneyState) {
		params = new HashMap<String, Object>();
		params.put("uid", expertInfo.getUser_id() + "");
		getAsyTask(MY_ACCOUNTMONEY_STATE, params,
				"http://service.example:8888/jzww/admin/parentsService/getMyAccount.slh", "获取账户余额",
				HttpNet.PROGRESSINVISIBLE);
	}

	/**
	 * Registers this activity as listener before the request starts, so the reply reaches
	 * setBackResult with the same index.
	 */
	private void getAsyTask(int index, Map<String, Object> map, String url,
			String titile, int visible) {
		HttpNet httpNet = HttpNet.getInstance();
		httpNet.setOnBackResultDataListener(this);
		httpNet.getAsyBackResult(index, map, url, MyAccountActivity.this,
				titile, visible);
	}

	private void initView() {
		// Uses the default avatar for an empty URI, while loading and on failure, caches in memory
		// and on disk, and draws the image through CircleBitmapDisplayer.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.user_img_default)
				.showImageOnFail(R.drawable.user_img_default)
				.showImageOnLoading(R.drawable.user_img_default)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer()).build();

		withDrawRel=(RelativeLayout) findViewById(R.id.withDrawRel);
		myAccountMoneyTextView = (TextView) findViewById(R.id.myAccountMoneyTextView);
		userPointImageView = (ImageView) findViewById(R.id.userPointImageView);
		myAccountList = (ListView) findViewById(R.id.myAccountList);
		myAccountRunWaterAdapter = new MyAccountRunWaterInfoAdapter(this);
		myAccountList.setAdapter(myAccountRunWaterAdapter);
		// 加载头像
		ImageLoader.getInstance().displayImage("http://service.example:8888/jzww" + expertInfo.getUser_img(),
				userPointImageView, options);

		withDrawRel.setOnClickListener(this);
		// Called only from initView, so the record list loads once per creation, unlike the
		// balance.
		getMyAccountRunWater();
	}

	private void getMyAccountRunWater() {
		params = new HashMap<String, Object>();
		// The record service takes the same user id as the balance request, but under the key eid
		// instead of uid.
		params.put("eid", expertInfo.getUser_id() + "");
		getAsyTask(MY_ACCOUNT_RUNWATER_STATE, params,
				"http://service.example:8888/jzww/admin/parentsService/getMyAccountDetail.slh", "获取账户流水",
				HttpNet.PROGRESSINVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withDrawRel:
			// 开启提现页面
			startIntentWithDrawActivity();
			break;

		default:
			break;
		}
	}

	public void startIntentWithDrawActivity() {
		// A null myAccount means no balance reply with a result has arrived yet, so the user gets
		// a toast instead of the withdrawal screen.
		if(myAccount!=null){
		Intent intent = new Intent(this, WithDrawActivity.class);
		// Passes the parsed account to the withdrawal screen under the key myAccount.
		intent.putExtra("myAccount", myAccount);
		startActivity(intent);
		}else{
			Toast.makeText(this, "您的账户金额不足", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void setBackResult(int index, String data) {
		// A null reply is ignored, so the views keep their previous values.
		if (data != null) {
			JsonResult jsonResult = null;
			switch (index) {
			case MY_ACCOUNT_RUNWATER_STATE:
				try {
					jsonResult = jsonToEntity.parseJsonResult(data);
					// Only state 0 updates the list; any other state leaves the adapter's current
					// data in place.
					if (jsonResult.getState() == 0) {
						List<MyAccountRunWater> myaccList = GsonUtil
								.getMyAccountRunWaterList(jsonResult.getResult());
						myAccountRunWaterAdapter.setData(myaccList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 获取账户金额
			case MY_ACCOUNTMONEY_STATE:
				try {
					jsonResult = jsonToEntity.parseJsonResult(data);
					// A missing result, or the literal text "null", shows 0元 and leaves myAccount
					// as it was.
					if (jsonResult.getResult() == null
							| "null".equals(jsonResult.getResult())) {
						myAccountMoneyTextView.setText("0元");
					} else {
						// 解析myaccount对象
						myAccount = GsonUtil.getMyAccount(jsonResult
								.getResult());
						// The money value is shown with 元 appended, for example 50 becomes 50元.
						myAccountMoneyTextView.setText(myAccount.getMoney()
								+ "元");
					}

				} catch (JSONException e) {
					// A malformed reply is only logged; the balance text and myAccount are not
					// changed.
					e.printStackTrace();
				}
				break;
			}
		}
	}
}

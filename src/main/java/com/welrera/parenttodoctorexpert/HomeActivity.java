/*
 * Runs the home screen of a signed-in expert: it shows a profile header, the newest comment on the
 * expert and an unread-booking badge, and opens other screens from its rows. onCreate wires the
 * views and fills the header from the user stored by SharedPreUtil. Each onResume reads that
 * stored user again. A null username sends the user to LoginActivity and closes this screen;
 * otherwise three separate POST requests go out. The user-detail reply is saved back to storage
 * and redraws the header, while the other two replies fill the comment block and the badge. Back
 * must be pressed twice within 2000 ms to leave.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.ArticleInfo;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.HomeExpertCommentInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.CommonUtils;
import com.welrera.parenttodoctorexpert.util.DateUtill;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.CircleBitmapDisplayer;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements View.OnClickListener {
	/**
	 * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
	 * always prompt, since now minus 0 exceeds 2000.
	 */
	private long mExitTime = 0;
	private TextView lookCommentTextView, mainGoodTextView, tjzsBarTextView,
			workLevelTextView, commentConTextView, commentUserTextView,
			questionContTextView, expertInfoNameTextView, signatureTextView,myBookingMessageNotReadTextView;
	private TextView questionCommentTime;
	
	private ImageView pointImageView;
	private ExpertInfo expertInfo;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	// 分页获取评论
	private int page = 1, pageSize = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.activity_home);
		initView();
	}

	/**
	 * Builds the avatar options, finds every view, registers this activity as the click handler
	 * for each row, then fills the header from the stored user so it shows before any network
	 * reply.
	 */
	private void initView() {
		// The default avatar covers an empty URI, a failed load and the loading state; images are
		// cached in memory and on disk and drawn through CircleBitmapDisplayer.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.user_img_default)
				.showImageOnFail(R.drawable.user_img_default)
				.showImageOnLoading(R.drawable.user_img_default)
				.resetViewBeforeLoading(false)  // default
				.cacheInMemory(true)  
				.cacheOnDisk(true)  
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				/* 这个属性声明缩放策略 */
				.bitmapConfig(Bitmap.Config.ARGB_8888)// default
				.displayer(new CircleBitmapDisplayer())
				.build();
		CommonUI.getCommonUI().backEvent(this, "我的问问咨询室", false);
		RelativeLayout expertInfoRel = (RelativeLayout) findViewById(R.id.expertInfoRel);
		LinearLayout waitForAnswerLin = (LinearLayout) findViewById(R.id.waitForAnswerLin);
		LinearLayout myProFileLin = (LinearLayout) findViewById(R.id.myProFileLin);
		LinearLayout myUserLin = (LinearLayout) findViewById(R.id.myUserLin);
		LinearLayout myBookingLin = (LinearLayout) findViewById(R.id.myBookingLin);
		LinearLayout myAccountLin = (LinearLayout) findViewById(R.id.myAccountLin);
		LinearLayout myScoresLin = (LinearLayout) findViewById(R.id.myScoresLin);
		lookCommentTextView = (TextView) findViewById(R.id.lookCommentTextView);
		expertInfoNameTextView = (TextView) findViewById(R.id.expertInfoNameId);
		signatureTextView = (TextView) findViewById(R.id.signatureTextView);
		pointImageView = (ImageView) findViewById(R.id.pointImageView);
		commentConTextView = (TextView) findViewById(R.id.commentConTextView);
		commentUserTextView = (TextView) findViewById(R.id.commentUserTextView);
		questionContTextView = (TextView) findViewById(R.id.questionContTextView);
		questionCommentTime=(TextView) findViewById(R.id.commentTime);
		mainGoodTextView = (TextView) findViewById(R.id.mainGoodTextView);
		tjzsBarTextView = (TextView) findViewById(R.id.tjzsBarTextView);
		workLevelTextView = (TextView) findViewById(R.id.workLevelTextView);
		myBookingMessageNotReadTextView=(TextView) findViewById(R.id.myBookingMessageNotReadTextView);
		waitForAnswerLin.setOnClickListener(this);
		myProFileLin.setOnClickListener(this);
		myUserLin.setOnClickListener(this);
		lookCommentTextView.setOnClickListener(this);
		myBookingLin.setOnClickListener(this);
		myAccountLin.setOnClickListener(this);
		myScoresLin.setOnClickListener(this);
		expertInfoRel.setOnClickListener(this);
		// This is the same stored user that onResume re-reads and that getAsyUserData overwrites
		// after a successful fetch.
		expertInfo = SharedPreUtil.getInstance().getUser();
		updateExpertInfoUI(expertInfo);
			Log.i("expertInfo", "" + expertInfo);
		}

	/**
	 * A new Intent is built per click; expertInfoRel and myProFileLin both open MyProfileActivity,
	 * and ids not listed here do nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.expertInfoRel:
			//跳转到个人资料界面
			intent.setClass(this, MyProfileActivity.class);
			startActivity(intent);
			break;
		case R.id.myProFileLin:
			// 跳转到我的资料界面
			intent.setClass(this, MyProfileActivity.class);
			startActivity(intent);
			break;
		case R.id.waitForAnswerLin:
			// 跳转到待回答问题
			intent.setClass(this, WaitingForAnswerActivity.class);
			startActivity(intent);
			break;
		case R.id.myUserLin:
			// 跳转到我的咨询单位
			intent.setClass(this, MyUserRequestActivity.class);
			startActivity(intent);
			break;
		case R.id.myBookingLin:
			// 跳转到我的预约单位
			intent.setClass(this, MyBookingsActivity.class);
			startActivity(intent);
			break;
		case R.id.myAccountLin:
			// 跳转到账户
			intent.setClass(this, MyAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.myScoresLin:
			// 跳转到我的积分
			intent.setClass(this, MyScoresActivity.class);
			startActivity(intent);
			break;
		case R.id.lookCommentTextView:
			// 我的评价信息
			intent.setClass(this, MyExpertAppraisalInfoActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Runs after onCreate and on every return to this screen, so the header, comment and badge are
	 * requested again each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		expertInfo = SharedPreUtil.getInstance().getUser();
		// A null username counts as not logged in; finish() removes this screen so back from login
		// does not return here.
		if (expertInfo.getUsername() == null) {
			Intent inte = new Intent(this, LoginActivity.class);
			startActivity(inte);
			finish();
		} else {
			// The three requests are independent and their replies can arrive in any order, each
			// updating only its own views.
			getAsyUserData(expertInfo.getUser_id());//获取异步用户数据
			getMyCommentData();//获取评论信息
			getMyBookingMessageNotRead();//获取我的预约消息
		}
	}
	//获取未读预约消息
	private void getMyBookingMessageNotRead(){
		// Asks for the unread booking-message count for this user with type "10".
		String urlString = "parentsService/getReserveUnreadMessage.slh";
		RequestParams params = new RequestParams();
		params.put("userid", expertInfo.getUser_id() + "");
		params.put("type", "10");
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				int state;
				try {
					state = response.getInt("state");
					Log.i("data", response+ "");
					// A non-zero state or a JSON error leaves the badge untouched; the error is
					// only printed.
					if(state == 0){
						int result = response.getInt("result");
						// A positive count is shown and the badge made visible (result 3 shows
						// "3"); zero hides it; a negative value changes nothing.
						if(result > 0){
							myBookingMessageNotReadTextView.setText(result + "");
							myBookingMessageNotReadTextView.setVisibility(View.VISIBLE);
						}else if(result == 0){
							myBookingMessageNotReadTextView.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(HomeActivity.this, "请求数据失败", Toast.LENGTH_SHORT)
						.show();
			}
			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * @Description: 获取当前用户异步数据
	 * @param id
	 */
	private void getAsyUserData(int id) {
		// Fetches the full user record by id, sends it through jsonToEntity, and on state 0 saves
		// it and redraws the header.
		String urlString = "member/getUserDetail.slh";
		RequestParams params = new RequestParams();
		params.put("mid", id + "");
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonResult jsonResult = jsonToEntity.getJsonObjResult(response);
				if (jsonResult.getState() == 0) {
					// This local variable shadows the field, so the field keeps the earlier value
					// until the next onResume reads storage again.
					ExpertInfo expertInfo = jsonToEntity.jsonToUser(jsonResult
							.getJsonObject());
					Log.i("expertInfo", expertInfo + "");
					// Overwrites the stored user, which LoginActivity also checks to decide
					// whether to skip the login form.
					SharedPreUtil.getInstance().putUser(expertInfo);
					updateExpertInfoUI(expertInfo);

				} else if (jsonResult.getState() == 1) {
					Toast.makeText(HomeActivity.this, "未知异常",
							Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 2) {
					Toast.makeText(HomeActivity.this, "用户ID为空",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(HomeActivity.this, "请求数据失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				
			}
		});
	}

	/**
	 * @Description: 获取我的评论信息
	 */
	private void getMyCommentData() {
		// With page 1 and pageSize 1 the server is asked for one page of one item, so at most the
		// newest comment is shown.
		String urlString = "usercomment/getNewMyComments.slh";
		RequestParams params = new RequestParams();
		params.put("mid", expertInfo.getUser_id() + "");
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonResult jsonResult = jsonToEntity.getJsonArrayResult(response);
				// A null result is treated as a parse failure and only a toast is shown.
				if (jsonResult == null) {
					Toast.makeText(HomeActivity.this, "解析数据出错",Toast.LENGTH_SHORT).show();
				}else{
					if(jsonResult.getState() == 0){
						Gson gson = new Gson();
						// Gson turns the JSON array into HomeExpertCommentInfo objects through a
						// TypeToken, because the generic list type is lost at runtime.
						List<HomeExpertCommentInfo> homeExpertCommentInfos = gson.fromJson(jsonResult.getJsonArray().toString(), new TypeToken<List<HomeExpertCommentInfo>>() {}.getType());
						System.out.println("homeExp:" + homeExpertCommentInfos);
						// An empty or null list leaves the comment views as they were; only
						// element 0 is ever used.
						if((homeExpertCommentInfos != null) && (homeExpertCommentInfos.size() > 0)){
							String body = homeExpertCommentInfos.get(0).getBody();
							ExpertInfo parentUser = homeExpertCommentInfos.get(0).getParentUser();
							ArticleInfo articleInfo = homeExpertCommentInfos.get(0).getContent();
							long commentTime = homeExpertCommentInfos.get(0).getDate();
							commentConTextView.setText("评价："+ body);
							commentUserTextView.setText("用户："+ parentUser.getRealname());
							questionContTextView.setText("问题：" +CommonUtils.getQuestionContent(articleInfo.getTxt()));
							// The long date is turned into a string and handed to
							// DateUtill.TimeStamp2Date with a year-month-day pattern.
							questionCommentTime.setText(DateUtill.TimeStamp2Date(String.valueOf(commentTime), "yyyy-MM-dd"));
						}
					}
					// A separate if rather than else-if; states 0 and 1 cannot both match, so the
					// effect is the same.
					if(jsonResult.getState() == 1){
						Toast.makeText(HomeActivity.this, "未知异常",Toast.LENGTH_SHORT).show();
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(HomeActivity.this, "请求数据失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {

			}

		});

	}

	/**
	 * Copies the expert's fields into the header views; public, and called both from initView and
	 * after a user-detail fetch.
	 */
	public void updateExpertInfoUI(ExpertInfo exp) {
		expertInfoNameTextView.setText(exp.getRealname());
		signatureTextView.setText(exp.getEspertgood());
		// Only the work address gets a fallback text when null; the other setters receive the
		// getter values as returned.
		mainGoodTextView
				.setText(exp.getWorkaddress() == null ? "未知" : exp
						.getWorkaddress());
		// Appending "" turns the recommendation value into text, so setText takes it as a string
		// rather than as a resource id.
		tjzsBarTextView.setText(exp.getRecomment() + "");
		workLevelTextView.setText(exp.getWorklevel());
		// The avatar URL is a fixed server base plus the path from getUser_img; the options show
		// the default avatar if that load fails.
		ImageLoader.getInstance().displayImage("http://app.example:8888/jzww" + exp.getUser_img(), pointImageView,options);
	}

	/**
	 * Example: a press at time t prompts; a second press at t+1500 is within 2000 ms and finishes;
	 * a press at t+2500 prompts again and resets the time.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default handling does not also close
			// the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Lets the logged-in user post a comment on an article. onCreate wires the submit button and the
 * surrounding container, then reads the ArticleInfo passed in the launching Intent and the current
 * user from SharedPreUtil. Tapping submit goes through activitySignup to getRegisterData, which
 * shows a loading dialog and posts the user id, the article's content id and the typed text. It
 * then maps the returned state code to a toast. Tapping the container closes the screen. The
 * dialog is dismissed in onFinish, so it closes after both success and failure.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.ArticleInfo;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加评论
 */
public class AddComment_Activity extends Activity implements View.OnClickListener{
	/**
	 * Submit button; a tap on it sends the comment.
	 */
	private Button realRegActivityBtn;
	/**
	 * Outer layout; a tap on it lands in the default branch of onClick and closes the activity.
	 */
	private RelativeLayout container;
	private EditText commentContentEditText;
	/**
	 * Created anew for each request in getRegisterData and dismissed in the response handler's
	 * onFinish.
	 */
	private ProgressDialog pDialog;
	/**
	 * Article being commented on; its content id is sent as contentId.
	 */
	private ArticleInfo ariArticleInfo;
	/**
	 * Current user; its user id is sent as mid.
	 */
	private ExpertInfo expertInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_layout);
		initView();
		Intent intent=getIntent();
		// The launching Intent must carry a Serializable ArticleInfo under the key "articleInfo",
		// because getRegisterData reads it on every submit.
		ariArticleInfo=(ArticleInfo)intent.getExtras().getSerializable("articleInfo");
		expertInfo=SharedPreUtil.getInstance().getUser();
	}
	private void initView() {
		// The comment text is read from the view with id activityTelEditText.
		commentContentEditText=(EditText) findViewById(R.id.activityTelEditText);
		realRegActivityBtn=(Button)findViewById(R.id.realRegActivityButton);
		realRegActivityBtn.setOnClickListener(this);
		container=(RelativeLayout) findViewById(R.id.container);
		container.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the submit button and the container have this listener, so the default branch is
		// reached by a tap on the container.
		switch (v.getId()) {
		case R.id.realRegActivityButton:
			activitySignup();
			break;
		default:
			finish();
			break;
		}
		
	}
	/**
	 * 提交评论
	 */
	private void activitySignup() {
		getRegisterData();
		
	}
	/**
	 * 
	 * 发送添加评论请求
	 */
	private void getRegisterData() {
		pDialog=CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中", this);
		// The text is sent as typed, with no local empty check; a state of 2 in the response shows
		// the empty-content message instead.
		String commentContent=commentContentEditText.getText().toString();
		String urlString="comment/addNewComment.slh";
    	RequestParams params = new RequestParams();
    	
        params.put("mid", expertInfo.getUser_id());
        params.put("contentId", ariArticleInfo.getContent_id());
        params.put("strBody", commentContent);
        // The call is asynchronous, and only the JSONObject form of onSuccess is overridden.
        // States 0 to 7 map to the messages below, and any other state shows nothing.
        HttpClient.post(urlString, params, new JsonHttpResponseHandler(){
    		@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
    			System.out.println("resp:"+response);
    			JsonResult jsonResult=jsonToEntity.getJsonObjResult(response);
    			// State 0 is the only branch that closes the screen; every other branch leaves the
    			// typed text in place for another try.
    			if(jsonResult.getState()==0){//发表评论成功
    				Toast.makeText(AddComment_Activity.this, "评论成功", Toast.LENGTH_SHORT).show();
    				finish();//关闭当前Activity
    			}else if(jsonResult.getState()==1){//未知异常
    				Toast.makeText(AddComment_Activity.this, "未知异常", Toast.LENGTH_SHORT).show();
    			}else if (jsonResult.getState()==2) {//评论内容为空
    				Toast.makeText(AddComment_Activity.this, "评论内容为空", Toast.LENGTH_SHORT).show();
				}else if (jsonResult.getState()==3) {//该问题不存在
					Toast.makeText(AddComment_Activity.this, "该问题不存在", Toast.LENGTH_SHORT).show();
				}else if (jsonResult.getState()==4) {//你没有权限，不能评论
					Toast.makeText(AddComment_Activity.this, "你没有权限，不能评论", Toast.LENGTH_SHORT).show();
				}else if (jsonResult.getState()==5) {//需要登录才可以评论
					Toast.makeText(AddComment_Activity.this, "需要登录才可以评论", Toast.LENGTH_SHORT).show();
				}else if (jsonResult.getState()==6) {//用户ID不能为空
					Toast.makeText(AddComment_Activity.this, "用户ID不能为空", Toast.LENGTH_SHORT).show();
				}else if (jsonResult.getState()==7) {//文章ID不能为空
					Toast.makeText(AddComment_Activity.this, "文章ID不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(AddComment_Activity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
        });
		
	}
}

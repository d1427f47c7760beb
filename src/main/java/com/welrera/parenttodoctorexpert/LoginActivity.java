/*
 * Runs the login screen. If a user with a username is already stored, initView goes straight to
 * HomeActivity and finishes this screen. Otherwise the login button posts the phone number and
 * password. On state 0 the reply is saved as the stored user, JPush is resumed if stopped, the
 * username is registered as a push tag, and HomeActivity opens. Other states map to error toasts.
 * A progress dialog is shown before the request and dismissed in onFinish, and the tag callback
 * only logs non-success codes.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.tools.ExampleUtil;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{

	private TextView register,loginButton,findpsw;
	private EditText userEditText,pwdEditText;
	private ProgressDialog pDialog;
	private ExpertInfo expertInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_login);
		CommonUI.getCommonUI().backEvent(this, "登录", false);
		initView();
	}
	
	/**
	 * @Description: 验证用户是否已经登录
	 */
	private void initView(){
		// Uses the same username-not-null test as HomeActivity.onResume, so the two screens agree
		// on what counts as logged in.
		expertInfo = SharedPreUtil.getInstance().getUser();
		if(expertInfo.getUsername() != null){
			pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，正在登录", this);
			Intent intent = new Intent(this,HomeActivity.class);
			startActivity(intent);
			pDialog.dismiss();
			finish();
		}
		register = (TextView) findViewById(R.id.register);
		findpsw = (TextView) findViewById(R.id.forgetpsw);
		loginButton = (TextView) findViewById(R.id.loginButton);
		userEditText = (EditText) findViewById(R.id.userNumberEditText);
		pwdEditText = (EditText) findViewById(R.id.pwdEditText);
		register.setOnClickListener(this);
		findpsw.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Login submits the form; the other two buttons open registration and password recovery
		// without closing this screen.
		switch (v.getId()) {
		case R.id.loginButton:
			getRegisterData();
			break;
		case R.id.register:
			Intent intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.forgetpsw:
			intent = new Intent(this,ForgetPswActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * @Description: 提交登录数据
	 */
	private void getRegisterData() {
		// The dialog is dismissed in onFinish, which the response handler calls after either
		// success or failure.
		pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，正在登录", this);
		String userNumber = userEditText.getText().toString();
		String pasWord = pwdEditText.getText().toString();
		String urlString = "user/login2.slh";
		RequestParams params = new RequestParams();
		params.put("phonenum", userNumber);
		params.put("psw", pasWord);
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println("resp:"+ response);
				JsonResult jsonResult = jsonToEntity.getJsonObjResult(response);
				// States 1 to 4 each map to their own toast; any other state leaves the user on
				// this screen with no message.
				if (jsonResult.getState() == 0) {
					Toast.makeText(LoginActivity.this, "登录成功",Toast.LENGTH_SHORT).show();
					ExpertInfo expertInfo = jsonToEntity.jsonToUser(jsonResult.getJsonObject());
					// Saving the user here is what lets later launches skip the form and lets
					// HomeActivity find the stored user.
					SharedPreUtil.getInstance().putUser(expertInfo);
					if(JPushInterface.isPushStopped(getApplicationContext())){
						JPushInterface.resumePush(getApplicationContext());
					}

					// The tag set holds only the logged-in username; the outcome is reported to
					// mTagsCallback.
					Set<String> tagNames = new HashSet<String>();
					tagNames.add(expertInfo.getUsername());
					JPushInterface.setAliasAndTags(LoginActivity.this, null,
							tagNames, mTagsCallback);
					Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
					startActivity(intent);
					// finish() keeps back from HomeActivity from returning to the login form.
					finish();
				} else if (jsonResult.getState() == 1) {
					Toast.makeText(LoginActivity.this, "未知异常",Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 2) {
					Toast.makeText(LoginActivity.this, "用户名或密码为空",Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 3) {
					Toast.makeText(LoginActivity.this, "账户不存在",Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 4) {
					Toast.makeText(LoginActivity.this, "密码错误",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(LoginActivity.this, "请求数据失败",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}
	
	
	
	
	
	
	
	private static final String TAG = "JPush";
	/**
	 * Receives the tag result: code 0 does nothing, code 6002 logs only when
	 * ExampleUtil.isConnected reports no network, and every other code is logged as an error.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
		    switch (code) {
		    case 0:
		        break;
		    case 6002: 
		        if (!ExampleUtil.isConnected(getApplicationContext())) { 
		            Log.i(TAG, "No network" ); 
		          } 
		        break;
		
		    default:
		        logs = "Failed with errorCode = " + code;
		        Log.e(TAG, logs);
		    }
		
		}

	};
}

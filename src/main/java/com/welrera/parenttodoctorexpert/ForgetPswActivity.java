/*
 * Resets a forgotten password in two steps keyed on a phone number. In step one, the user requests
 * a verification code for the entered number, types it in and taps next, which posts the code for
 * checking. On success the step indicators swap styles, the first panel is replaced by the second,
 * the button text changes and step becomes 2. In step two the same button posts the phone number
 * with both password entries, and success closes the activity. The step field is the only state
 * shared between click handling and the verification callback, and each request shows its own
 * loading dialog that its handler's onFinish dismisses.
 */
package com.welrera.parenttodoctorexpert;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 忘记密码页面
 * 
 */
public class ForgetPswActivity extends Activity implements View.OnClickListener {
	/**
	 * Stage of the flow: 1 while the code is being verified, 2 while the new password is being
	 * set. Only the verification success callback changes it, and onClick reads it to decide which
	 * request the next button sends.
	 */
	private int step = 1;
	/**
	 * The step number indicators and their labels are restyled when the flow moves to step 2.
	 */
	private TextView oneStep;
	private TextView twoStep;
	private TextView oneStepString;
	private TextView twoStepString;
	/**
	 * Bound to the view with id buttonYan; a tap on it requests a verification code.
	 */
	private TextView getYanCode;
	private TextView next;
	private EditText userNumberEditText;
	private EditText YanEditText;
	private EditText pswEditText;
	private EditText pswAgainEditText;
	private TextView buttonYan;
	/**
	 * First-stage panel, hidden once the code is verified; twoConLayout is shown in its place.
	 */
	private LinearLayout oneConLayout;
	private LinearLayout twoConLayout;
	/**
	 * Shared by all three requests; each request assigns a new dialog before posting.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android only accepts window feature requests
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_psw);
		CommonUI.getCommonUI().backEvent(this, "找回密码", true);
		initView();
	}

	private void initView() {
		oneStep = (TextView) findViewById(R.id.oneStep);
		twoStep = (TextView) findViewById(R.id.twoStep);
		oneStepString = (TextView) findViewById(R.id.oneStepString);
		twoStepString = (TextView) findViewById(R.id.twoStepString);
		getYanCode = (TextView) findViewById(R.id.buttonYan);
		oneConLayout = (LinearLayout) findViewById(R.id.oneContentLin);
		twoConLayout = (LinearLayout) findViewById(R.id.twoContentLin);
		userNumberEditText = (EditText) findViewById(R.id.userNumberEditText);
		YanEditText = (EditText) findViewById(R.id.YanEditText);
		pswEditText = (EditText) findViewById(R.id.psw);
		pswAgainEditText = (EditText) findViewById(R.id.pswmORE);
		next = (TextView) findViewById(R.id.next);
		getYanCode.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.buttonYan:
			getYanCodeData();
			break;
		case R.id.next:
			// Both checks run on the same tap, but step changes only inside the asynchronous
			// verification callback, so a tap in step 1 sends only the verification request.
			if (step == 1) {
				getNextForgetPswData();
			}
			if (step == 2) {
				getFinishForPswData();
			}
			break;
		default:
			break;
		}

	}
	/**
	 * 发送获取验证码请求
	 */
	private void getYanCodeData() {
		pDialog=CommonUI.getCommonUI().loadingDialog("请稍等，正在获取验证码", this);
		// The number is sent as typed; a state of 3 in the response shows the invalid-number
		// message.
		String userNumber = userNumberEditText.getText().toString();
		String urlString = "member/sendRetrieveCode.slh";
		RequestParams params = new RequestParams();
		params.put("phonenum", userNumber);
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonResult jsonResult = jsonToEntity
						.getJsonObjResult(response);
				if (jsonResult.getState() == 0) {
					Toast.makeText(ForgetPswActivity.this, "验证码获取成功",
							Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 1) {
					Toast.makeText(ForgetPswActivity.this, "验证码获取失败",
							Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 2) {
					Toast.makeText(ForgetPswActivity.this, "用户名已注册",
							Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 3) {
					Toast.makeText(ForgetPswActivity.this, "请输人正确的手机号",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(ForgetPswActivity.this, "请求数据失败",
						Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}

	/**
	 * 转入下一页（重新设置密码页）
	 */
	private void getNextForgetPswData() {
		pDialog=CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中", this);
		String yanCode = YanEditText.getText().toString();
		String urlString = "member/verifRetrieveCode.slh";
		RequestParams params = new RequestParams();
		// Only the code is posted here; the phone number is not sent with it.
		params.put("code", yanCode);
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println("resp:" + response);
				JsonResult jsonResult = jsonToEntity
						.getJsonObjResult(response);
				if (jsonResult.getState() == 0) {// 校验成功
					// The restyling runs only while still in step 1, so a late repeat success
					// cannot redo the switch.
					if (step == 1) {
						oneStep.setTextColor(getResources().getColor(
								R.color.darkgray));
						// View.setBackground needs API 16 (JELLY_BEAN), which the annotations on
						// onClick and on this callback refer to.
						oneStep.setBackground(getResources().getDrawable(
								R.drawable.grey_circle));
						oneStepString.setTextColor(getResources().getColor(
								R.color.darkgray));
						twoStep.setTextColor(getResources().getColor(
								android.R.color.white));
						twoStep.setBackground(getResources().getDrawable(
								R.drawable.blue_circle));
						twoStepString.setTextColor(getResources().getColor(
								R.color.blue_cirlce));
						oneConLayout.setVisibility(View.GONE);
						twoConLayout.setVisibility(View.VISIBLE);
						next.setText("完成");
						// From now on, the next button routes to getFinishForPswData.
						step = 2;
					}
				} else if (jsonResult.getState() == 1) {// 校验失败
					Toast.makeText(ForgetPswActivity.this, "验证码输入错误",
							Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 2) {// 验证码不能为空
					Toast.makeText(ForgetPswActivity.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(ForgetPswActivity.this, "请求数据失败",
						Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}

	/**
	 * 完成重置密码
	 */
	private void getFinishForPswData() {
		pDialog=CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中", this);
		// The phone number is read again from the step-one field, so the user does not enter it
		// twice.
		String userNumber = userNumberEditText.getText().toString();
		String pwd = pswEditText.getText().toString();
		String pwdAgain = pswAgainEditText.getText().toString();
		String urlString = "member/retrieve.slh";
		RequestParams params = new RequestParams();
		params.put("phonenum", userNumber);
		// Both entries are posted without local comparison or length checks; states 4 and 2 in the
		// response report a mismatch or a bad format.
		params.put("psw1", pwd);
		params.put("psw2", pwdAgain);
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println("resp:" + response);
				JsonResult jsonResult = jsonToEntity
						.getJsonObjResult(response);
				if (jsonResult.getState() == 0) {// 修改密码成功
					Toast.makeText(ForgetPswActivity.this, "密码修改成功",
							Toast.LENGTH_SHORT).show();
					// Success is the only outcome that closes the screen; the failure states keep
					// the entered passwords for correction.
					finish();
				} else if (jsonResult.getState() == 1) {// 密码不能为空
					Toast.makeText(ForgetPswActivity.this, "密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 2) {// 密码必须是6-16位数字字母组合
					Toast.makeText(ForgetPswActivity.this, "密码必须是6-16位数字字母组合",
							Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 3) {// 账号不存在
					Toast.makeText(ForgetPswActivity.this, "账号不存在",
							Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 4) {// 两次输入密码不一致
					Toast.makeText(ForgetPswActivity.this, "两次输入密码不一致",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(ForgetPswActivity.this, "请求数据失败",
						Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				// Runs after both success and failure, so the dialog never stays open after a
				// response.
				pDialog.dismiss();
			}
		});
	}
}

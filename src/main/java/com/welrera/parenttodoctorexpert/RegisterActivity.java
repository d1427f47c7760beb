/*
 * Runs a two-step account sign-up screen. Step one collects a phone number, the password twice and
 * an SMS code. The code button sends the number through HttpNet, whose reply arrives in
 * setBackResult, and it also starts a Timer that counts down on the UI thread through a Handler.
 * The next button posts the step-one fields with HttpClient; a success reply hides the first
 * layout, shows the second and moves step to 2. From then on the same button checks the agreement
 * box and posts the final registration. A successful registration stores the returned ExpertInfo
 * through SharedPreUtil and replaces this screen with HomeActivity.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.download.HttpNet;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.ChooseAreaPopWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 *
 */
public class RegisterActivity extends Activity implements View.OnClickListener,
		HttpNet.OnBackResultDataListener {

	private EditText userNumberEditText,// 手机号输入框
			pswEditText, // 密码输入框
			pswAginEditText, // 重新输入密码
			textYanEditText; // 验证码
	private TextView buttonYan,// 获取验证码
			areaText01;// 地区
	private LinearLayout oneStep, twoStep; // 第一步，第二步
	private TextView next; // 下一步
	private ProgressDialog pDialog; // 加载中
	private CheckBox agreeXieCheckBox;// 协议是否知道
	private TextView agreeXieTextView;// 同意协议
	private ImageView imageArea1;
	private ChooseAreaPopWindow myAreaDiolog;

	/**
	 * Only ever 1 or 2. It moves to 2 solely inside the step-one success callback and never goes
	 * back, so onClick uses it to pick which request the next button sends.
	 */
	private int step = 1;// 是第一步还是第二步

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏掉程序标题
		setContentView(R.layout.activity_register);
		CommonUI.getCommonUI().backEvent(this, "注册", true);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its task does not keep posting messages that touch this screen's
		// views after it is gone; timer is still null if the code button was never used.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 初始化相关组件
	 */
	private void initView() {
		oneStep = (LinearLayout) findViewById(R.id.oneStep);
		twoStep = (LinearLayout) findViewById(R.id.twoStep);
		next = (TextView) findViewById(R.id.next);
		imageArea1 = (ImageView) findViewById(R.id.imageArea1);
		buttonYan = (TextView) findViewById(R.id.buttonYan);
		userNumberEditText = (EditText) findViewById(R.id.userNumberEditText);
		pswEditText = (EditText) findViewById(R.id.psw);
		pswAginEditText = (EditText) findViewById(R.id.pswAgin);
		textYanEditText = (EditText) findViewById(R.id.textYan);
		areaText01 = (TextView) findViewById(R.id.areaText01);
		agreeXieTextView = (TextView) findViewById(R.id.agreeXieTextView);
		agreeXieCheckBox = (CheckBox) findViewById(R.id.agreeXieCheckBox);
		agreeXieTextView.setOnClickListener(this);
		next.setOnClickListener(this);
		imageArea1.setOnClickListener(this);
		buttonYan.setOnClickListener(this);
		myAreaDiolog = new ChooseAreaPopWindow(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action; every other item falls through to the
		// default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.buttonYan:
			getYanCodeData(); // 获取验证码
			break;
		case R.id.next:
			// The two checks are sequential, not else-if, but step changes only later in the
			// asynchronous success callback. So one click sends just one request: the step-one
			// check while step is 1, and the final registration once it is 2.
			if (step == 1) {
				getNextRegisterData();
			}
			if (step == 2) {
				getRegisterData();
			}
			break;
		case R.id.imageArea1:
			// Opens the area picker 5 pixels right of and below the icon. The confirm listener is
			// set again on every opening and copies the picker's area string into areaText01,
			// which getRegisterData later sends as comefrom.
			myAreaDiolog.showAsDropDown(findViewById(R.id.imageArea1), 5, 5);
			myAreaDiolog.configArea().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					areaText01.setText(myAreaDiolog.areaString());
				}
			});
			break;
		case R.id.agreeXieTextView:
			Intent inte = new Intent(this, ShowWebViewActivity.class);
			startActivity(inte);
			break;
		default:
			break;
		}

	}

	/**
	 * Sets this activity as the listener on the HttpNet.getInstance() object right before each
	 * request, so the reply for index comes back through setBackResult; title and visible are
	 * passed on for the progress display.
	 */
	private void getAsyTask(int index, Map<String, Object> map, String url,
			String titile, int visible) {
		HttpNet httpNet = HttpNet.getInstance();
		httpNet.setOnBackResultDataListener(this);
		httpNet.getAsyBackResult(index, map, url, this, titile, visible);
	}

	/**
	 * Seconds left on the code-button countdown; the timer thread decrements it and the Handler
	 * reads it on the UI thread.
	 */
	private int recLen;

	/**
	 * The running countdown; cancelled when the screen is destroyed.
	 */
	private Timer timer;

	/**
	 * 获取手机验证码
	 */
	private void getYanCodeData() {
		String userNumber = userNumberEditText.getText().toString();
		// Only the length is checked, so any 11-character entry passes; for other lengths nothing
		// is sent and no countdown starts.
		if (userNumber.length() != 11) {
			Toast.makeText(RegisterActivity.this, "账号输入有误", Toast.LENGTH_SHORT)
					.show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("phonenum", userNumber);

			// Index 1 marks this request, but setBackResult does not look at the index, so every
			// reply there is treated as the code result. No progress dialog is shown.
			getAsyTask(1, params, "https://app.example:8443/jzww/admin/member/sendVerifyCode.slh",
					"", HttpNet.PROGRESSINVISIBLE);

			// With 60 and one tick per second, the button reads 59 after one second and 0 after
			// sixty. On the sixty-first tick recLen becomes -1, which cancels the timer and makes
			// the button clickable and white again.
			recLen = 60;
			buttonYan
					.setTextColor(RegisterActivity.this.getResources().getColor(
							R.color.grey_text));
			buttonYan.setClickable(false);
			timer = new Timer();
			// Created here on the UI thread, so handleMessage runs there. The TimerTask runs on
			// the Timer's own thread and must not touch views, so it only decrements recLen and
			// posts a message.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					buttonYan.setText(recLen + "秒后重新获取");
					if (recLen < 0) {
						timer.cancel();
						buttonYan.setText("重新获取验证码");
						buttonYan.setClickable(true);
						buttonYan.setTextColor(RegisterActivity.this
								.getResources().getColor(
										android.R.color.white));
					}
				}
			};
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					recLen--;
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// The first tick comes after one second, then one per second until the timer is
			// cancelled below or in onDestroy.
			timer.schedule(task, 1000, 1000);
		}
	}

	/**
	 * 验证第一步表单是否填写正确
	 */
	private void getNextRegisterData() {
		// The dialog is shown before any field is read and is dismissed in onFinish, which the
		// response handler calls after either success or failure.
		pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中",
				RegisterActivity.this);
		String userNumber = userNumberEditText.getText().toString();
		String pasWord = pswEditText.getText().toString();
		String pasAginWord = pswAginEditText.getText().toString();
		String textYan = textYanEditText.getText().toString();
		// There are no client-side checks here. The server validates the phone number, matching
		// passwords, password format and code, and answers with a state that is mapped to a
		// message below.
		String urlString = "member/nextregist.slh";
		RequestParams params = new RequestParams();
		params.put("phonenum", userNumber);
		params.put("verifyCode", textYan);
		params.put("psw1", pasWord);
		params.put("psw2", pasAginWord);

		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonResult jsonResult = jsonToEntity.getJsonObjResult(response);
				if (jsonResult.getState() == 0) {
					// Switching hides the first layout rather than clearing it, so the phone and
					// password fields still hold their values for getRegisterData.
					if (step == 1) {
						oneStep.setVisibility(View.GONE);
						twoStep.setVisibility(View.VISIBLE);
						step = 2;
						next.setText("完成");
					}
				} else {
					// Nonzero states 1 to 7 each show one message; any other value shows nothing.
					if (jsonResult.getState() == 1) {
						Toast.makeText(RegisterActivity.this, "未知异常",
								Toast.LENGTH_SHORT).show();
					} else if (jsonResult.getState() == 2) {
						Toast.makeText(RegisterActivity.this, "用户名或者密码为空",
								Toast.LENGTH_SHORT).show();
					} else if (jsonResult.getState() == 3) {
						Toast.makeText(RegisterActivity.this, "账号已经存在",
								Toast.LENGTH_SHORT).show();
					} else if (jsonResult.getState() == 4) {
						Toast.makeText(RegisterActivity.this, "请输入正确的手机号",
								Toast.LENGTH_SHORT).show();
					} else if (jsonResult.getState() == 5) {
						Toast.makeText(RegisterActivity.this, "两次密码输入不一致",
								Toast.LENGTH_SHORT).show();
					} else if (jsonResult.getState() == 6) {
						Toast.makeText(RegisterActivity.this, "密码必须是6-16位数字和密码组成",
								Toast.LENGTH_SHORT).show();
					} else if (jsonResult.getState() == 7) {
						Toast.makeText(RegisterActivity.this, "验证码输入错误",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(RegisterActivity.this, "请求数据失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});

	}

	/**
	 * 注册
	 */
	private void getRegisterData() {
		// Checked before the loading dialog is created, so the early return leaves no dialog open.
		if (!agreeXieCheckBox.isChecked()) {
			Toast.makeText(RegisterActivity.this, "请同意家长问问使用协议",
					Toast.LENGTH_SHORT).show();
			return;
		}

		pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，正在注册",
				RegisterActivity.this);
		String userNumber = userNumberEditText.getText().toString();
		String pasWord = pswEditText.getText().toString();
		// The area is whatever text areaText01 currently shows, as filled in by the area picker.
		String area = areaText01.getText().toString();
		String urlString = "member/regist2.slh";
		RequestParams params = new RequestParams();
		params.put("phonenum", userNumber);
		params.put("psw", pasWord);
		params.put("comefrom", area);
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonResult jsonResult = jsonToEntity.getJsonObjResult(response);
				// On state 0 the reply's JSON object is turned into an ExpertInfo and saved as the
				// user before HomeActivity opens; finish() removes this screen so back does not
				// return to sign-up. States 1 to 3 show a message and other states show none.
				if (jsonResult.getState() == 0) {
					Toast.makeText(RegisterActivity.this, "注册成功",
							Toast.LENGTH_SHORT).show();
					ExpertInfo expertInfo = jsonToEntity.jsonToUser(jsonResult
							.getJsonObject());
					SharedPreUtil.getInstance().putUser(expertInfo);
					Intent intent = new Intent(RegisterActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
				} else if (jsonResult.getState() == 1) {
					Toast.makeText(RegisterActivity.this, "未知异常",
							Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 2) {
					Toast.makeText(RegisterActivity.this, "用户名或密码为空",
							Toast.LENGTH_SHORT).show();
				} else if (jsonResult.getState() == 3) {
					Toast.makeText(RegisterActivity.this, "学校年级或地区不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(RegisterActivity.this, "请求数据失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});

	}

	@Override
	public void setBackResult(int index, String data) {
		// No reply: RegisterAsync has told the user already.
		if (data == null) {
			return;
		}
		// Handles the verification-code reply. The text is parsed into a JsonResult and states 0
		// to 3 each get a message, with no message for other states; a parse error is reported as
		// a failed code request.
		JsonResult jsonResult;
		try {
			jsonResult = jsonToEntity.parseJsonResult(data);
			if (jsonResult.getState() == 0) {
				Toast.makeText(RegisterActivity.this, "验证码获取成功",
						Toast.LENGTH_SHORT).show();
			} else if (jsonResult.getState() == 1) {
				Toast.makeText(RegisterActivity.this, "验证码获取失败",
						Toast.LENGTH_SHORT).show();
			} else if (jsonResult.getState() == 2) {
				Toast.makeText(RegisterActivity.this, "用户名已注册",
						Toast.LENGTH_SHORT).show();
			} else if (jsonResult.getState() == 3) {
				Toast.makeText(RegisterActivity.this, "请输人正确的手机号",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(RegisterActivity.this, "验证码获取失败",
					Toast.LENGTH_SHORT).show();
		}

	}
}

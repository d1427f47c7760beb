/*
 * Lets the logged-in expert change their password: three fields are checked for emptiness, then
 * the old password and both new entries are posted with the user id through HttpNet. The reply
 * arrives in setBackResult, which maps the server's state code to a toast and closes the screen on
 * success. Comparing the two new passwords and checking their format are left to the server, whose
 * states 4 and 5 report those cases.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.download.HttpNet;
import com.welrera.parenttodoctorexpert.download.HttpNet.OnBackResultDataListener;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 更改密码界面
 */

public class UpdatePswWordActivity extends Activity implements OnClickListener,OnBackResultDataListener {

	private EditText oldPswEditText;
	private EditText newPswEditText;
	private EditText yesPswEditText;
	private ExpertInfo user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_psw);
		CommonUI.getCommonUI().backEvent(this, "修改密码", true);

		initView();
		// The user is loaded before any click can reach updatePsw, which reads it.
		user = SharedPreUtil.getInstance().getUser();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		oldPswEditText = (EditText) findViewById(R.id.oldPswEditText);
		newPswEditText =(EditText) findViewById(R.id.newPswEditText);
		yesPswEditText = (EditText) findViewById(R.id.yesPswEditText);
		TextView tijiaoTextView = (TextView) findViewById(R.id.tijiaoTextView);
		tijiaoTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tijiaoTextView:
			updatePsw();
			break;
		}
	}

	private void updatePsw() {
		String oldPsw = oldPswEditText.getText().toString();
		String newPsw1 = newPswEditText.getText().toString();
		String newPsw2 = yesPswEditText.getText().toString();
		// Checks stop at the first empty field; whether the two new passwords match is not checked
		// here.
		if(TextUtils.isEmpty(oldPsw)){
			Toast.makeText(this, "原密码输入不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(newPsw1)){
			Toast.makeText(this, "新密码输入不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(newPsw2)){
			Toast.makeText(this, "确认密码输入不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// The request is sent only when the stored user has a username; otherwise the click
			// does nothing visible. The user id is sent as "mid".
			if (user.getUsername()!=null) {
				Map<String,Object> paramsMap = new HashMap<String, Object>();
				Map<String,Object> params = new HashMap<String, Object>();
				params.put("mid", user.getUser_id()+"");
				params.put("oldPsw", oldPsw+"");
				params.put("newPsw1", newPsw1+"");
				params.put("newPsw2",newPsw2+"");
				// Index 0 is passed, but setBackResult never reads it, since this screen makes
				// only this one request; PROGRESSVISIBLE is passed with the progress message.
				getAsyTask(0, params, "https://app.example:8443/jzww/admin/member/changepsw.slh", "正在更改密码", HttpNet.PROGRESSVISIBLE);
			}
		}
	}
	/**
	 * 获取网络数据
	 * @param index  标识
	 * @param map 参数
	 * @param url 接口
	 * @param titile 提示信息
	 * @param visible 是否显示进度条
	 */
	private void getAsyTask(int index,Map<String,Object> map,String url,String titile,int visible) {
		HttpNet httpNet = new HttpNet();
		httpNet.setOnBackResultDataListener(this);
		httpNet.getAsyBackResult(index, map,url,this, titile, visible);
	}

	@Override
	public void setBackResult(int index, String data) {
		// States 0 to 5 each get their own toast, and only state 0 closes the screen. Any other
		// state shows nothing, a null reply is ignored, and unparseable data gives the generic
		// failure toast.
		if (data!=null) {
			try {
				JsonResult jsonResult = jsonToEntity.parseJsonResult(data);
				if(jsonResult.getState()==0){
					Toast.makeText(this, "密码更改成功", Toast.LENGTH_SHORT).show();
					finish();
				}
				if(jsonResult.getState()==1){
					Toast.makeText(this, "账号密码不能为空", Toast.LENGTH_SHORT).show();
				}
				if(jsonResult.getState()==2){
					Toast.makeText(this, "原密码错误", Toast.LENGTH_SHORT).show();
				}
				if(jsonResult.getState()==3){
					Toast.makeText(this, "账号不存在", Toast.LENGTH_SHORT).show();
				}
				if(jsonResult.getState()==4){
					Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				}
				if(jsonResult.getState()==5){
					Toast.makeText(this, "密码必须是6-16位数字字母组合", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "密码更改失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

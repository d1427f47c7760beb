/*
 * Collects bank account, holder name, phone and amount for a withdrawal request and sends them to
 * the server through the shared HttpNet instance. onCreate reads the stored expert, whose user id
 * is sent as eid, and the MyAccount passed under "myAccount", whose balance is shown. Tapping the
 * submit view runs withDraw, which checks the fields in order and stops at the first failure with
 * a toast. Only when all checks pass is the request sent with index WITH_DRAW_MONEY_STATE. HttpNet
 * reports back through setBackResult, which maps the returned state to a message and closes the
 * screen on success.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.download.HttpNet;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.MyAccount;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现界面
 */
public class WithDrawActivity extends Activity implements View.OnClickListener,HttpNet.OnBackResultDataListener{

	private EditText myBankAccountNumEditText,myBankNameEditText,myBankTelEditText,inputCashMoneyEditText;//持卡人信息
	private TextView withDrawTJTextView;//提交提现申请
	private MyAccount myAccount;
	/**
	 * Index passed to HttpNet and returned to setBackResult to tell which request a result belongs
	 * to.
	 */
	private final int WITH_DRAW_MONEY_STATE=1;//提现到服务器返回状态
	private ExpertInfo expertInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		CommonUI.getCommonUI().backEvent(this, "提现", true);
		expertInfo = SharedPreUtil.getInstance().getUser();
		// The extra must be present, because initView reads its balance straight away.
		myAccount = (MyAccount) getIntent().getSerializableExtra("myAccount");
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		myBankAccountNumEditText = (EditText) findViewById(R.id.myBankAccountNumEditText);
		myBankNameEditText = (EditText) findViewById(R.id.myBankNameEditText);
		myBankTelEditText = (EditText) findViewById(R.id.myBankTelEditText);
		TextView useAccountMoneyTextView = (TextView) findViewById(R.id.useAccountMoneyTextView);
		inputCashMoneyEditText = (EditText) findViewById(R.id.inputCashMoneyEditText);
		withDrawTJTextView = (TextView) findViewById(R.id.withDrawTJTextView);
		useAccountMoneyTextView.setText(myAccount.getMoney()+"元");
		withDrawTJTextView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withDrawTJTextView://提交提现操作
			withDraw();
			break;
		}
	}
	/**
	 * 提交提现申请操作
	 */
	private void withDraw() {
		String myBankAccountNum = myBankAccountNumEditText.getText().toString();//我的银行帐号
		String myBankName = myBankNameEditText.getText().toString();//持卡人姓名
		String myBankTel = myBankTelEditText.getText().toString();//持卡人联系方式
		String inputCashMoney = inputCashMoneyEditText.getText().toString();//输入提现金额
		if(TextUtils.isEmpty(myBankAccountNum)){
			Toast.makeText(this, "银行账号不能为空", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(myBankName)){
			Toast.makeText(this, "持卡人姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(myBankTel)){
			Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(inputCashMoney)){
			Toast.makeText(this, "提现金额不能为空", Toast.LENGTH_SHORT).show();
		} else if(!inputCashMoney.matches("\\d+(\\.\\d*)?|\\.\\d+")){
			Toast.makeText(this, "提现金额输入有误", Toast.LENGTH_SHORT).show();
		} else if(Double.parseDouble(inputCashMoney)<100){
			Toast.makeText(this, "提现金额最低不能少于100元", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("eid", ""+expertInfo.getUser_id());
			// The amount goes to the server as typed, not as the parsed number. The balance is not
			// compared here; the server answers with state 1 when it is too low.
			map.put("num", inputCashMoney);
			map.put("bankNum", myBankAccountNum);
			map.put("name", myBankName);
			map.put("phone", myBankTel);
			getAsyTask(WITH_DRAW_MONEY_STATE,map, "https://app.example:8443/jzww/admin/parentsService/withdrawDeposit.slh", "正在提交数据", HttpNet.PROGRESSVISIBLE);
		}
	}
	/**
	 * 执行异步任务
	 * @param index
	 * @param map
	 * @param url
	 * @param titile
	 * @param visible
	 */
	private void getAsyTask(int index,Map<String, Object> map,String url,String titile,int visible){
		HttpNet httpNet = HttpNet.getInstance();
		// The listener is set on the shared instance before every request, so the result is
		// delivered to this activity.
		httpNet.setOnBackResultDataListener(this);
		httpNet.getAsyBackResult(index, map, url, this, titile, visible);
	}
	@Override
	public void setBackResult(int index, String data) {
		// A null result is ignored without a message.
		if(data!=null){
			int state;
			switch (index) {
			case WITH_DRAW_MONEY_STATE://提现申请
				state = jsonToEntity.getJsonResultState(data);
				if(state==0){
					Toast.makeText(this, "提现操作申请成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if(state==1){
					Toast.makeText(this, "账户余额不足", Toast.LENGTH_SHORT).show();
				} else if(state==2){
					Toast.makeText(this, "提现操作申请失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "服务器出现异常情况", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

}

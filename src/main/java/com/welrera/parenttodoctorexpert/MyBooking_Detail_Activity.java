/*
 * Shows one booking received in the intent under the key myBooking and lets the expert close it.
 * initView fills every view once from that object and wires the close button. The close button
 * sends the booking id to the server unless the booking's state is already 1. setBackResult reads
 * the reply state; on success it returns RESULT_OK and finishes, so the list screen that opened it
 * reloads its data.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.download.HttpNet;
import com.welrera.parenttodoctorexpert.entity.MyBooking;
import com.welrera.parenttodoctorexpert.util.DateUtill;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约详情页面
 */
public class MyBooking_Detail_Activity extends Activity implements
		View.OnClickListener, HttpNet.OnBackResultDataListener {
	private TextView userRealNameTextView;

	private TextView myBookingServiceStateTextView;

	private TextView myBookingServiceNameTextView;

	private TextView myBookingServiceDespTextView;

	private TextView myBookingServiceTimeTextView;

	private ImageView serviceImageView;

	/**
	 * Set from the intent in onCreate before initView; initView and onClick read it without a null
	 * check, so the caller must always supply it.
	 */
	private MyBooking myBooking;

	private TextView closeMyBookingTextView;
	
	private TextView userTelTextView;

	/**
	 * Index of the close request; setBackResult acts only on this value.
	 */
	private final int CLOASE_MYBOOKING_STATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybooking_detail);
		myBooking=(MyBooking) getIntent().getSerializableExtra("myBooking");
		
		initView();
	}

	private void initView() {
		CommonUI.getCommonUI().backEvent(this, "预约详情", true);
		serviceImageView = (ImageView) findViewById(R.id.serviceImageView);
		userRealNameTextView = (TextView) findViewById(R.id.userRealNameTextView);
		myBookingServiceStateTextView = (TextView) findViewById(R.id.myBookingServiceStateTextView);
		myBookingServiceNameTextView = (TextView) findViewById(R.id.myBookingServiceNameTextView);
		myBookingServiceDespTextView = (TextView) findViewById(R.id.myBookingServiceDespTextView);
		myBookingServiceTimeTextView = (TextView) findViewById(R.id.myBookingServiceTimeTextView);
		closeMyBookingTextView=(TextView) findViewById(R.id.closeMyBookingTextView);
		userTelTextView=(TextView) findViewById(R.id.userTelTextView);
		
		// reserveTime is turned into a string and formatted by DateUtill with the pattern
		// yyyy-MM-dd HH:mm.
		String myBookingTime=DateUtill.TimeStamp2Date(myBooking.getReserveTime()+"", "yyyy-MM-dd HH:mm");
		
		userRealNameTextView.setText(myBooking.getUname());
		// State 0 is shown as in progress; every other state value is shown as closed.
		myBookingServiceStateTextView.setText(myBooking.getState()==0?"正在进行中":"已关闭");
		myBookingServiceDespTextView.setText(myBooking.getContent());
		myBookingServiceTimeTextView.setText(myBookingTime);
		userTelTextView.setText(myBooking.getPhone());
		// Type 0 shows the booking consultation icon and name, and type 1 the phone consultation
		// ones; any other type leaves these two views as the layout defines them.
		if(myBooking.getType()==0){
			serviceImageView.setImageResource(R.drawable.myservice_yyfw_open);
			myBookingServiceNameTextView.setText("预约咨询");
		}
		if(myBooking.getType()==1){
			serviceImageView.setImageResource(R.drawable.myservice_dhzx_open);
			myBookingServiceNameTextView.setText("电话咨询");
		}
		closeMyBookingTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeMyBookingTextView:
			// State 1 means the booking is already closed, so a toast is shown and no request is
			// sent.
			if(myBooking.getState()==1){
				Toast.makeText(this, "预约已经关闭", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("rid", myBooking.getId()+"");
			// The server identifies the booking by rid, taken from the booking id as a string.
			getAsyTask(CLOASE_MYBOOKING_STATE, params, "http://service.example:8888/jzww/admin/parentsService/closeReserve.slh", "正在关闭预约服务，请稍等", HttpNet.PROGRESSVISIBLE);
			break;

		default:
			break;
		}
	}

	private void getAsyTask(int index, Map<String, Object> map, String url,
			String titile, int visible) {
		// Each close request gets its own HttpNet object, with this activity as its listener.
		HttpNet httpNet = new HttpNet();
		httpNet.setOnBackResultDataListener(this);
		httpNet.getAsyBackResult(index, map, url, this, titile, visible);
	}

	@Override
	public void setBackResult(int index, String data) {
		if (data != null) {
			int state=0;
			switch (index) {
			case CLOASE_MYBOOKING_STATE:
				// 关闭预约服务
				// 0.显示预约关闭 1.显示预约服务关闭失败
				state = jsonToEntity.getJsonResultState(data);
				// On state 0 the activity returns RESULT_OK and finishes, which makes
				// MyBookingsActivity reload its list in onActivityResult.
				if(state==0){
					Toast.makeText(this, "预约服务关闭成功", Toast.LENGTH_SHORT).show();
					//刷新界面
					setResult(RESULT_OK);
					finish();
					
				}else if(state==1){
					Toast.makeText(this, "预约服务关闭失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "服务器出现异常", Toast.LENGTH_SHORT).show();
				}
				
				break;

			default:
				break;
			}
		}

	}

}

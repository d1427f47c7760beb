/*
 * Settings screen with four actions: clear image caches, open the password change screen, switch
 * push notifications through JPush, and log out. The push choice is kept in SharedPreUtil, and
 * that stored flag sets the toggle on entry. All taps land in onClick, which branches on the view
 * id. Log-out removes the stored user, stops push, reports RESULT_OK to the caller and closes the
 * screen.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;

public class SettingActivity extends Activity implements OnClickListener {
	private ToggleButton jpushOnOffToggle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		CommonUI.getCommonUI().backEvent(this, "设置", true);
		initView();
	}
	
	private void initView(){
		// The toggle reflects the saved flag, not a live query of JPush.
		boolean jpushState = SharedPreUtil.getInstance().getJpushState();
		RelativeLayout clearCache = (RelativeLayout) findViewById(R.id.clearCache);
		RelativeLayout modify_password = (RelativeLayout) findViewById(R.id.modify_password);
		TextView log_out = (TextView) findViewById(R.id.log_out);
		jpushOnOffToggle = (ToggleButton) findViewById(R.id.jpushOnOffToggle);
		if(jpushState){
			jpushOnOffToggle.setChecked(true);
		}else{
			jpushOnOffToggle.setChecked(false);
		}
		modify_password.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		log_out.setOnClickListener(this);
		jpushOnOffToggle.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.clearCache:
			deleteCache();
			break;
		case R.id.modify_password: {
			Intent inte = new Intent(SettingActivity.this, UpdatePswWordActivity.class);
			startActivity(inte);
			break;
		}
		case R.id.jpushOnOffToggle:{
			// ToggleButton flips its own state before the click listener runs, so isChecked here
			// is the new state the user chose.
			if(jpushOnOffToggle.isChecked()){
				// Resume and the stored flag happen only when JPush reports push as stopped. If
				// push is already running, nothing is saved.
				if(JPushInterface.isPushStopped(getApplicationContext())){
					JPushInterface.resumePush(getApplicationContext());  
					SharedPreUtil.getInstance().putJpushState(true);
					 Log.i("open", "open");
				}
			}else{
				JPushInterface.stopPush(getApplicationContext());
				SharedPreUtil.getInstance().putJpushState(false);
				 Log.i("close", "close");
			}
			break;
		}
		case R.id.log_out:
			// The stored user is removed first; push is then stopped so this device stops
			// receiving notifications after log-out.
			SharedPreUtil.getInstance().DeleteUser();
			JPushInterface.stopPush(getApplicationContext());
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	
	private void deleteCache(){
		// Both caches belong to the shared ImageLoader, so images on every screen will be fetched
		// again.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		Toast.makeText(SettingActivity.this, "恭喜您，缓存成功清理", Toast.LENGTH_SHORT).show();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}

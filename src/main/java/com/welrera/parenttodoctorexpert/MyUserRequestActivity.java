/*
 * Hosts two tabbed fragments, waiting questions and answered questions, inside R.id.msgContent,
 * switched by a RadioGroup. The waiting fragment is added on start. The answered fragment is
 * created the first time its tab is checked. Later switches hide and show these fragments instead
 * of replacing them, so each keeps its state. currentF records the visible fragment so the next
 * switch knows what to hide. The fragment tags let restored fragments be found again after the
 * activity is recreated.
 */
package com.welrera.parenttodoctorexpert;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.fragment.FinishAnserFragment;
import com.welrera.parenttodoctorexpert.fragment.WaitingAnswerFragment;

public class MyUserRequestActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{

	private RadioGroup radioGroup;
	private RadioButton radioButton1,radioButton2;
	private WaitingAnswerFragment  waitingAnswerFragment;	//待回答
    private FinishAnserFragment finishAnserFragment;		//  已回答
	private FragmentTransaction ft;
	private FragmentManager fm;
	private Fragment currentF;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myuserquest);
		initListView();
		fm = this.getSupportFragmentManager();
		// On recreation the FragmentManager restores the fragments it had. Fetching them by tag
		// prevents a second copy from being added below.
		if (savedInstanceState != null) {
			waitingAnswerFragment =(WaitingAnswerFragment) fm.findFragmentByTag("waitingAnswerFragment");
			finishAnserFragment =(FinishAnserFragment) fm.findFragmentByTag("finishAnserFragment");
		}

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);

		ft = fm.beginTransaction();
		// Only the waiting fragment is added here. The answered fragment stays null until
		// radioButton2 is checked.
		if (waitingAnswerFragment == null) {
			waitingAnswerFragment = WaitingAnswerFragment.instance();
			ft.add(R.id.msgContent, waitingAnswerFragment,"waitingAnswerFragment");
		}
		
		// The waiting fragment is treated as visible at startup, so the first tab switch hides it.
		currentF = waitingAnswerFragment;
		ft.commit();
	}

	private void initListView() {
		CommonUI.getCommonUI().backEvent(this, "我的用户", true);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A committed transaction cannot be reused, so each switch begins a new one.
		ft= fm.beginTransaction();
		// The fragment shown now is hidden first. Then the target is shown if it already exists,
		// or added on first use.
		ft.hide(currentF);  //隐藏当前fragment
		switch (checkedId) {
		case R.id.radioButton1:
		    if (waitingAnswerFragment == null) {
		    	waitingAnswerFragment =  WaitingAnswerFragment.instance();
				ft.add(R.id.msgContent, waitingAnswerFragment,"waitingAnswerFragment");
            } else {
            	ft.show(waitingAnswerFragment);
            }
			currentF = waitingAnswerFragment;
			// Selected tab text is white and the other is black.
			radioButton1.setTextColor(getResources().getColor(R.color.white));
			radioButton2.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.radioButton2:
			if (finishAnserFragment == null) {
				finishAnserFragment = FinishAnserFragment.instance();
				ft.add(R.id.msgContent, finishAnserFragment,"finishAnserFragment");
            } else {
            	ft.show(finishAnserFragment);
            }
			currentF = finishAnserFragment;
			radioButton1.setTextColor(getResources().getColor(R.color.black));
			radioButton2.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
		ft.commit();
	}
}

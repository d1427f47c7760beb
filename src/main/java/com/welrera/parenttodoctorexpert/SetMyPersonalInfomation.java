/*
 * Edits one text field of an ExpertInfo passed in as "user": either the nickname, stored in
 * realname, or the work address. The "personalInfoType" extra, compared with constants in
 * MyProfileActivity, picks the field, the title and the starting text. Save copies the edit box
 * into that field and returns the whole object to the caller through setResult, echoing the type
 * so the caller knows which field changed.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;

public class SetMyPersonalInfomation extends Activity implements OnClickListener {
	private TextView savemypersonalButton, titleTextView;
	private EditText despEditView;
	private int personalInfoType;
	private ExpertInfo user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_mypersonal_infomation);
		initView();
		initData();
	}

	private void initView() {
		despEditView = (EditText) findViewById(R.id.mypersonalDespEditText);
		savemypersonalButton = (TextView) findViewById(R.id.savemypersonalButton);
		savemypersonalButton.setOnClickListener(this);
	}

	private void initData() {
		user = (ExpertInfo) getIntent().getSerializableExtra("user");
		// A missing extra gives 0. If the value matches neither constant, no title is set, the box
		// starts empty and save returns the user unchanged.
		personalInfoType = getIntent().getIntExtra("personalInfoType", 0);
		System.out.println("user:" + user + "," + personalInfoType);
		if (personalInfoType == MyProfileActivity.KEY_NICKNAME_ID) {
			CommonUI.getCommonUI().backEvent(this, "修改昵称", true);
			// user is dereferenced here, so the "user" extra must be present for either known
			// type.
			despEditView.setText(user.getRealname());
		}
		if (personalInfoType == MyProfileActivity.KEY_WORKADDRESS_ID) {
			CommonUI.getCommonUI().backEvent(this, "修改所在单位", true);
			despEditView.setText(user.getWorkaddress());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.savemypersonalButton) {
			// The same type test as initData picks which field receives the edited text.
			if (personalInfoType == MyProfileActivity.KEY_NICKNAME_ID) {
				user.setRealname(despEditView.getText().toString());
			}
			if (personalInfoType == MyProfileActivity.KEY_WORKADDRESS_ID) {
				user.setWorkaddress(despEditView.getText().toString());
			}
			backResult(user);
		}
	}

	public void backResult(ExpertInfo u) {
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		// The caller has to read the result under this key, together with the "personalInfoType"
		// extra added below.
		bundle.putSerializable("activity_b_bundle", u);
		in.putExtras(bundle);
		in.putExtra("personalInfoType", personalInfoType);
		this.setResult(RESULT_OK, in);
		this.finish();
	}
}

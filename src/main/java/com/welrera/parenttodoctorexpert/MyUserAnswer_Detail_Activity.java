/*
 * Reuses the finished-question detail screen for a question the expert has claimed, and swaps in a
 * layout that adds an answer button. The button opens AddComment_Activity with the same article.
 * When that screen returns, the conversation is reloaded through the parent's pull-to-refresh
 * handler.
 */
package com.welrera.parenttodoctorexpert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView;

/**
 * 专家已认领问题的详情：与已完成问题详情相同，另可通过AddComment_Activity回答
 */
public class MyUserAnswer_Detail_Activity extends MyUserAnswer_Detail_FinishActivity {
	private static final int REQUEST_ADD_COMMENT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 返回时带回position和articleInfo，用于清除未读标记
		Intent inte = new Intent();
		// -1 marks a missing position. Both values are passed through unchanged so the list screen
		// can clear the unread mark on the right row.
		inte.putExtra("position", getIntent().getIntExtra("position", -1));
		inte.putExtra("articleInfo", getIntent().getSerializableExtra("articleInfo"));
		CommonUI.getCommonUI().backEventSetResult(this, "问题详情", true, inte);
		findViewById(R.id.answerButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent commentInte = new Intent(MyUserAnswer_Detail_Activity.this, AddComment_Activity.class);
				commentInte.putExtra("articleInfo", getIntent().getSerializableExtra("articleInfo"));
				startActivityForResult(commentInte, REQUEST_ADD_COMMENT);
			}
		});
	}

	/**
	 * 已完成问题详情的布局下方加上回答按钮
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Ignores the requested id, so any layout the parent asks for is replaced by the one with
		// the answer button.
		super.setContentView(R.layout.activity_myanswer_answerdetail);
	}

	/**
	 * 回答后重新加载对话
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes whatever the resultCode is, so returning from the answer screen without
		// answering also reloads.
		if (requestCode == REQUEST_ADD_COMMENT) {
			onHeaderRefresh((PullToRefreshView) findViewById(R.id.lv));
		}
	}
}

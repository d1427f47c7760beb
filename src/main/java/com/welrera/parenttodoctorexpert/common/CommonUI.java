/*
 * Provides shared screen helpers through one lazily created instance: it fills in a title bar and
 * wires its back button, builds a full-screen loading ProgressDialog, and sends the user to
 * LoginActivity when no stored user name exists. The title-bar methods expect the activity's
 * layout to contain backRel holding titileBarName and backImageView. HuDongBaseAsync and
 * RegisterAsync call loadingDialog in onPreExecute and dismiss the returned dialog when their task
 * ends.
 */
package com.welrera.parenttodoctorexpert.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrera.parenttodoctorexpert.LoginActivity;
import com.welrera.parenttodoctorexpert.R;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;

public class CommonUI {
	
	private static CommonUI commUi = null;
	
	public static CommonUI getCommonUI(){
		
		// Created on the first call; later calls return that same instance, which carries no state
		// of its own.
		if(commUi==null){
			
			commUi = new CommonUI();
		
		}
		
		
		
		return commUi;
		
		
	}
	
	
	/**
	 * 带返回键title布局
	 * @param ctx
	 * @param title
	 */
	public void backEvent(final Activity ctx,String title, boolean isBack){
		
		// The view is looked up in the activity's current content, so this must run after
		// setContentView, otherwise the lookup yields null and the next line throws.
		RelativeLayout titileTop = (RelativeLayout)ctx.findViewById(R.id.backRel);
		TextView textTitile = (TextView)titileTop.findViewById(R.id.titileBarName);
		textTitile.setText(title);
		// When isBack is false only the title is set and the back image gets no click listener
		// here.
		if(isBack){
			
			ImageView back =  (ImageView)titileTop.findViewById(R.id.backImageView);

			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Finishing without setResult leaves a caller that started this activity for a
					// result with RESULT_CANCELED.
					ctx.finish();
					
				}
			});
		
		}
		
	}
	
	
	
	
	public void backEventSetResult(final Activity ctx,String title, boolean isBack,final Intent inte){
		
		RelativeLayout titileTop = (RelativeLayout)ctx.findViewById(R.id.backRel);
		TextView textTitile = (TextView)titileTop.findViewById(R.id.titileBarName);
		textTitile.setText(title);
		if(isBack){
			
			ImageView back =  (ImageView)titileTop.findViewById(R.id.backImageView);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The result is set before finish so the caller receives RESULT_OK with inte
					// as its data.
					ctx.setResult(Activity.RESULT_OK, inte);
					ctx.finish();
					
				}
			});
		
		}
		
	}
	
	
	/**
	 * 显示全屏的加载等待框
	 * @param showMsg
	 * @param context
	 */
	
	
	public ProgressDialog loadingDialog(String showMsg,Context context){
		int screenWidth = 0;
		int screenHeight = 0;
		// The dialog content is sized to the full display in pixels, for example 1080 by 1920.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

	    LayoutInflater loading = LayoutInflater.from(context);
		View viewLoading = loading.inflate(R.layout.layout_progressbar, null);
		LinearLayout layout = (LinearLayout)viewLoading.findViewById(R.id.dialog_view);
		// 填充对话框的布局
		TextView loadingText = (TextView)layout.findViewById(R.id.emptyView);
		loadingText.setText(showMsg);
		ProgressDialog progressDialog = new ProgressDialog(context, R.style.new_circle_progress1);
		// Showing first lets the dialog build its default content, which the custom layout set
		// next then replaces.
		progressDialog.show();
		// 将布局设置给Dialog
		progressDialog.setContentView(layout, new LinearLayout.LayoutParams(
				screenWidth,
				screenHeight));

		// The caller owns the returned dialog and must dismiss it.
		return progressDialog;
	}
	
	
	/**
	 * 判断是否已经登录
	 * @param ctx
	 */
	public void filterLogin(Activity ctx){
		SharedPreUtil sharedPreUtil = SharedPreUtil.getInstance();
		ExpertInfo expertInfo =	sharedPreUtil.getUser();
		// The check relies only on the stored user name being null, so getUser is expected to
		// return an object even when nobody is logged in.
		if(expertInfo.getUsername()==null){
			Intent intent = new Intent(ctx,LoginActivity.class);
			ctx.startActivity(intent);
			// Finishing the current activity means pressing back on the login screen does not
			// return here.
			ctx.finish();
		}
	}
}

/*
 * Shows the signed-in expert's profile, read from SharedPreUtil, and sends each edit to the
 * server. Every onResume reloads the stored record, may ask the server for fresh details, and
 * rebinds all views through initView. Name and work-address edits go to SetMyPersonalInfomation;
 * the result comes back through onActivityResult, which stores it and posts it with updateUserData
 * or updateWorkAddress. The specialty picker loads its options and saves the choice on plain
 * background threads, and hands results back with runOnUiThread. Avatar changes pass through
 * SelectPicActivity, the handler and UploadUtil, whose callbacks the handler also carries onto the
 * main thread.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.jsoup.Connection;
import org.jsoup.helper.HttpConnection;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.download.HuDongBaseAsync;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.FormFile;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.UploadUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.vo.Like;
import com.welrera.parenttodoctorexpert.vo.Likes;
import com.welrera.parenttodoctorexpert.widget.ChooseAreaPopWindow;
import com.welrera.parenttodoctorexpert.widget.CircleBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, upload listener and async-form listener, so results from all
 * three sources land on this one instance and share its fields.
 */
public class MyProfileActivity extends Activity implements View.OnClickListener,UploadUtil.OnUploadProcessListener,HuDongBaseAsync.DataFinishListener{
		
	/**
	 * Sent as the personalInfoType extra and read back from the result; it picks which update
	 * onActivityResult makes.
	 */
	public final static int KEY_NICKNAME_ID = 1;
	public final static int KEY_WORKADDRESS_ID = 100;
	public final static int TO_SELECT_PHOTO = 3;
	/**
	 * These codes are only read by the handler; they share no meaning with the request codes
	 * above.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	/**
	 * Settings is started with this code, and a RESULT_OK reply closes this screen as well.
	 */
	private static final int REQUEST_LOGIN_OUT = 4;
	/**
	 * Request code for the SetMyPersonalInfomation edit screen; onActivityResult accepts that
	 * screen's result only under this code.
	 */
	private int REQUEST_CODE = 1;
	private ExpertInfo expertInfo;
	private TextView unameTextView, hobbyTextView,authTextView,workAddressTextView,expertGoodTextView;
	private ImageView faceImageView;
	
	private ChooseAreaPopWindow myAreaDiolog;
	/**
	 * Holds the edited field's code from the last edit result until the next onResume. It is zero
	 * otherwise, and a missing extra stores -1, which also counts as an edit.
	 */
	private int personalInfoType;
	private String picPath = null;
	private ProgressDialog pDialog;
	/**
	 * Shared by the specialty load and the specialty save; each one overwrites it, and only the
	 * latest one is dismissed.
	 */
	private ProgressDialog dialog;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	private Likes likes = null;
	/**
	 * Indices of the checked specialties, in the order they were checked, so the saved text
	 * follows that order and not list order.
	 */
	ArrayList<Integer> myChose = new ArrayList<Integer>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myprofile);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so edits saved by other screens or by an earlier server reply
		// appear here.
		expertInfo = SharedPreUtil.getInstance().getUser();
		// back from an edit, its update is under way: a detail read sent beside it could answer older and undo the edit
		if(personalInfoType == 0){
			getAysUserDetail();
		}
		personalInfoType = 0;
		// The detail request above is async, so this binds the stored record; the reply only saves
		// to storage and shows on the next resume.
		initView();
	}
	
	/**
	 * Runs on every resume, so it rebinds all listeners and builds a new area popup each time
	 * instead of once in onCreate.
	 */
	public void initView(){ 
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			    .showImageForEmptyUri(R.drawable.user_img_default)
			    .showImageOnFail(R.drawable.user_img_default)
			    .resetViewBeforeLoading(false)
			    .cacheInMemory(true)
			    .cacheOnDisk(true)
			    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			    .bitmapConfig(Bitmap.Config.ARGB_8888)
			    .displayer(new CircleBitmapDisplayer())
			    .build();

		CommonUI.getCommonUI().backEvent(this, "我的资料", true);
		
		RelativeLayout faceRel = (RelativeLayout) findViewById(R.id.faceRel);
		RelativeLayout nickRel = (RelativeLayout) findViewById(R.id.nickNameRel);
		RelativeLayout hobbyRel = (RelativeLayout) findViewById(R.id.hobbyRel);
		RelativeLayout shezhiRel = (RelativeLayout) findViewById(R.id.shezhiRel);
		RelativeLayout signatureRel = (RelativeLayout) findViewById(R.id.signatureRel);
		RelativeLayout myServiceProjectRel = (RelativeLayout) findViewById(R.id.myServiceProjectRel);
		RelativeLayout areaRel = (RelativeLayout) findViewById(R.id.areaRel);
		RelativeLayout expertGoodRel = (RelativeLayout) findViewById(R.id.expertGoodRel);
		RelativeLayout myAccountRel = (RelativeLayout) findViewById(R.id.myAccountRel);
		unameTextView = (TextView) findViewById(R.id.unameTextView);
		hobbyTextView = (TextView) findViewById(R.id.hobbyTextView);
		faceImageView = (ImageView) findViewById(R.id.faceImageView);
		authTextView = (TextView)findViewById(R.id.authTextView);
		workAddressTextView = (TextView)findViewById(R.id.workAddressTextView);
		expertGoodTextView = (TextView)findViewById(R.id.expertGoodTextView);
		myAreaDiolog = new ChooseAreaPopWindow(this);
		faceRel.setOnClickListener(this);
		nickRel.setOnClickListener(this);
		hobbyRel.setOnClickListener(this);
		shezhiRel.setOnClickListener(this);
		signatureRel.setOnClickListener(this);
		myServiceProjectRel.setOnClickListener(this);
		areaRel.setOnClickListener(this);
		expertGoodRel.setOnClickListener(this);
		myAccountRel.setOnClickListener(this);
		// All four text fields come straight from expertInfo, which onResume has just loaded.
		unameTextView.setText(expertInfo.getRealname());
		hobbyTextView.setText(expertInfo.getComefrom());
		workAddressTextView.setText(expertInfo.getWorkaddress());
		expertGoodTextView.setText(expertInfo.getEspertgood());
		
		String authName = getAuthenTication(expertInfo.getAuthentication());
		authTextView.setText(authName);
		// The stored image path is appended to a fixed server prefix; if it loads nothing, the
		// default avatar shown through the empty-URI and fail options takes its place.
		ImageLoader.getInstance().displayImage("http://app.expertserver.example:8888/jzww"+expertInfo.getUser_img(), faceImageView, options);
	}
	
	/**
	 * Maps the status code to a label. Any code outside 0 to 3, for example 5, keeps the initial
	 * "未认证".
	 */
	private String getAuthenTication(int authentication){
		String authenTiCation ="未认证";
		if(authentication ==0){
			authenTiCation = "未认证";
		}
		if(authentication ==1){
			authenTiCation = "已认证";
		}
		if(authentication ==2){
			authenTiCation = "正在审核中";
		}
		if(authentication ==3){
			authenTiCation = "审核未通过";
		}
		return authenTiCation;
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faceRel:
			// A status of 1 (verified) blocks changes to the avatar, name, specialties and work
			// address. The signature is also blocked at 2, while review is pending.
			if(expertInfo.getAuthentication()==1){
				Toast.makeText(this, "已经通过认证，不能修改", Toast.LENGTH_SHORT).show();
			}else{
			selectPicUrl();	
			}
			
			break;
		case R.id.nickNameRel:
			
			if(expertInfo.getAuthentication()==1){
				Toast.makeText(this, "已经通过认证，不能修改", Toast.LENGTH_SHORT).show();
			}else{
			startIntentActivity(KEY_NICKNAME_ID);
			}
			break;
		case R.id.expertGoodRel:
			if(expertInfo.getAuthentication()==1){
				Toast.makeText(this, "已经通过认证，不能修改", Toast.LENGTH_SHORT).show();
			}else{
			showdatas();
			}
			break;
		case R.id.signatureRel:
			if(expertInfo.getAuthentication()==1){
				Toast.makeText(this, "已经通过认证，不能修改", Toast.LENGTH_SHORT).show();
			}else if(expertInfo.getAuthentication()==2){
				Toast.makeText(this, "正在审核中，不能修改", Toast.LENGTH_SHORT).show();
			}else{
			Intent inte = new Intent(this, SignatureActivity.class);
			startActivity(inte);
			}
			break;
		case R.id.myAccountRel:
			Intent inteMyAccount = new Intent();
			inteMyAccount.setClass(this, MyAccountActivity.class);
			startActivity(inteMyAccount);
			break;
		// The origin field has no verification check; confirming in the popup posts the whole
		// expertInfo through updateUserData.
		case R.id.hobbyRel:
			
			myAreaDiolog.showAsDropDown(findViewById(R.id.hobbyRel));
			// The confirm listener is set again each time the popup opens, so only the latest one
			// runs.
			myAreaDiolog.configArea().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hobbyTextView.setText(myAreaDiolog.areaString());
							expertInfo.setComefrom(myAreaDiolog.areaString());
							updateUserData(expertInfo);
						}
					});
			
			
			break;
		case R.id.areaRel:
			if(expertInfo.getAuthentication()==1){
				Toast.makeText(this, "已经通过认证，不能修改", Toast.LENGTH_SHORT).show();
			}else{
			startIntentActivity(KEY_WORKADDRESS_ID);
			}
			break;
		case R.id.myServiceProjectRel:
			Intent myServiceInte = new Intent(this, MyServiceProjectActivity.class);
			startActivity(myServiceInte);
			break;
		case R.id.shezhiRel:
			 Intent intent = new Intent(this, SettingActivity.class);
			 startActivityForResult(intent, REQUEST_LOGIN_OUT);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * The options request runs on a plain thread because it blocks; the dialog can be cancelled,
	 * but the thread still finishes and calls showdailog.
	 */
	private void showdatas() {
		dialog = 	ProgressDialog.show(this, "", "数据加载中...");
		dialog.setCancelable(true);
		new Thread(new Runnable() {   
			
			@Override
			public void run() {
				try {
					String datas = HttpConnection.connect("http://app.expertserver.example:8888/jzww/admin/expertApprove/getExpertGood.slh").execute().body();
					Gson gson = new Gson();
					// Written on the worker thread and read later on the UI thread inside
					// showMultiChosDia.
					likes = gson.fromJson(datas, Likes.class);
					showdailog();
				} catch (IOException e) {
					e.printStackTrace();
					likes = null;
					showdailog();
				}
			}
		}).start();
	}
	
	/**
	 * An empty or missing option list is treated like a network failure: the dialog is dismissed
	 * and a failure toast is shown.
	 */
	private void showdailog() {
		if(likes !=null && likes.getResult()!=null &&likes.getResult().size()>0){
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(dialog!=null){
						dialog.dismiss();
					}
					showMultiChosDia();
				}
			});

		}else{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(dialog!=null){
						dialog.dismiss();
					}
					Toast.makeText(MyProfileActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	
	}
	
	/**
	 * Every option starts unchecked, because earlier choices are cleared and not matched against
	 * the saved specialty string.
	 */
	private void showMultiChosDia() {
	
		myChose.clear();//每次重新选择前都要清空上次选择的结果
		if(dialog!=null){
			dialog.dismiss();
		}
		List<String> ls = new ArrayList<String>();
		for(Like like:likes.getResult()){
			ls.add(like.getName());
		}
		// Names are in server order, so a checked index from the dialog is also an index into this
		// array.
		final String[] mList =  new String[likes.getResult().size()];
		for(int i = 0; i < mList.length; i++){
			mList[i] = likes.getResult().get(i).getName();
			}
		
		boolean[] mChoseSts = new boolean[likes.getResult().size()]; // 设置默认选择
		for(int i=0; i< mChoseSts.length; i++){
		mChoseSts[i]=false;
		}
		
		final AlertDialog.Builder multiChosDia = new AlertDialog.Builder(this);
		multiChosDia.setTitle("请选择你的擅长");
		multiChosDia.setMultiChoiceItems(mList,mChoseSts,new DialogInterface.OnMultiChoiceClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			Log.i("which",which+"");
			if (isChecked) {// 选择
			myChose.add(which);
			}else{//取消选择
			// Unchecking removes every copy of that index, so the list never holds an index that
			// is shown as unchecked.
			Iterator<Integer> iter = myChose.iterator();
			while (iter.hasNext()) {
			int s = iter.next();
			if (s == which) {
			iter.remove();
			}
			}
			}
		}
		});

		multiChosDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			 // Allows 1 to 3 choices. An AlertDialog button closes the dialog even on the two
			 // error toasts, so the user must reopen it to pick again.
			 int size = myChose.size();
			 if(size==0){
				 Toast.makeText(MyProfileActivity.this, "擅长领域选择不能为空", Toast.LENGTH_SHORT).show();
			 }else if(size<=3){
				 	// Joins names with commas in click order: checking items 4 then 1 gives
				 	// mList[4] + "," + mList[1].
				 	String str = "";
					for(int i = 0; i < size; i++){
					 if( i > 0 ){
					 str += ",";
					 }
					 str += mList[myChose.get(i)];
					}
					// The label and the in-memory record take the new value before the request is
					// sent, and stay set whatever the request returns.
					expertGoodTextView.setText(""+str);
					expertInfo.setEspertgood(str);
				 add(str);
			 }else{
				 Toast.makeText(MyProfileActivity.this, "擅长领域最多选择3项", Toast.LENGTH_SHORT).show();
			 }
			 
			}
		});
		multiChosDia.create().show();
		
		
	}
	

	/**
	 * Posts the expert id and the joined specialty names with a blocking jsoup call on a worker
	 * thread, then reports through showstate.
	 */
	public void add(final String msg){
		dialog = 	ProgressDialog.show(this, "", "数据修改中...");
		dialog.setCancelable(true);
		new Thread(new Runnable() {   
			
			@Override
			public void run() {
				try {
					Connection con = HttpConnection.connect("http://app.expertserver.example:8888/jzww/admin/expertApprove/setMygood.slh");
					con.data("eid", ""+expertInfo.getUser_id());
					con.data("name", ""+msg);
					con.method(Connection.Method.POST);
					
					String datas = con.execute().body();
					Log.i("updatedatas", datas);
					int state = jsonToEntity.getJsonResultState(datas);
					showstate(state);
				} catch (IOException e) {
					e.printStackTrace();
					// On a network error the dialog closes without a toast.
					closedialog();
				}
			}
		}).start();
	}

	private void closedialog() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
		

	/**
	 * State 0 counts as success; every other value, including any error code from jsonToEntity,
	 * shows the failure toast.
	 */
	private void showstate(final int state) {
	 runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				if(state ==0){
					Toast.makeText(MyProfileActivity.this, "添加主擅长成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MyProfileActivity.this, "添加主擅长失败", Toast.LENGTH_SHORT).show();
				}
			}
		});	
		
	}

	
	/**
	 * Sends the whole record as a Serializable extra, together with the field code, and waits for
	 * the edited copy under REQUEST_CODE.
	 */
	private void startIntentActivity(int id) {

		Intent intent = new Intent(this, SetMyPersonalInfomation.class);

		Bundle mBundle = new Bundle();

		mBundle.putSerializable("user", expertInfo);

		intent.putExtras(mBundle);
		intent.putExtra("personalInfoType", id);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		// The returned record replaces memory and storage before the server call, so the screen
		// shows the edit even if the call fails.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			expertInfo = (ExpertInfo) in.getSerializableExtra("activity_b_bundle");
			SharedPreUtil.getInstance().putUser(expertInfo);
			// A non-zero value here stops the next onResume from sending a detail request.
			personalInfoType =  in.getIntExtra("personalInfoType",-1);
			if(KEY_WORKADDRESS_ID == personalInfoType){
				updateWorkAddress(expertInfo);
			}
			if(KEY_NICKNAME_ID == personalInfoType){
				updateUserData(expertInfo);
			}
		}
		// The picture is decoded and shown at once; the upload starts from the handler once the
		// current main-thread work is done.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO && null != in) {
			picPath = in.getStringExtra("picUrl");
			Bitmap bm = getBitmap(picPath);
			handler.sendEmptyMessage(TO_UPLOAD_FILE);
			faceImageView.setImageBitmap(bm);
		}
		if(requestCode==REQUEST_LOGIN_OUT && resultCode == RESULT_OK)
		{
			finish();
		}
	}


	/**
	 * Reads the field rather than its parameter; the one caller passes that same field, so both
	 * are the same object.
	 */
	private void updateWorkAddress(ExpertInfo expertInfo2) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid",expertInfo.getUser_id());
		params.put("workAddress", expertInfo.getWorkaddress());
		FormFile[] forms = new FormFile[]{};
		// Sent as a form post with no files; the reply comes back in dataFinishSuccessfully.
		HuDongBaseAsync asy = new HuDongBaseAsync("http://app.expertserver.example:8888/jzww/admin/expertApprove/save.slh", params, forms, this);
		asy.setFinishListener(this);
		asy.execute();
		
	}
	
	/**
	 * Decodes from the picPath field, not from its argument. The first pass reads only the size,
	 * and the second decodes a sample scaled toward 200 pixels.
	 */
	public Bitmap getBitmap(String picUrl) { 
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(picPath, options);
		
		
		 
		// Longest side divided by 200. For 3000x2000 that gives 15, which the decoder rounds down
		// to 8 for about 375x250. For 150x100 it gives 0, raised to 1.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
		
		options.inJustDecodeBounds = false;

		
		return BitmapFactory.decodeFile(picPath, options);
	}

	/**
	 * On state 0 it replaces the record and saves it, but redraws no views. States 1 and 2 show
	 * toasts, and other states do nothing.
	 */
	public void getAysUserDetail(){
		String urlString = "member/getUserDetail.slh";
		RequestParams params=new RequestParams();
		params.put("mid", expertInfo.getUser_id());
		  HttpClient.post(urlString, params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            	JsonResult jsonResult = jsonToEntity.getJsonObjResult(response);
            	if(jsonResult.getState()==0){
            		expertInfo= jsonToEntity.jsonToUser(jsonResult.getJsonObject());
            		SharedPreUtil.getInstance().putUser(expertInfo); 
            	}else if(jsonResult.getState() == 1){
            		Toast.makeText(MyProfileActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
            	}else if(jsonResult.getState() == 2){
            		Toast.makeText(MyProfileActivity.this, "用户ID不能为空", Toast.LENGTH_SHORT).show();
            	}
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
            	Toast.makeText(MyProfileActivity.this,"请求数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
            	
            }
            
        });
	}
	
	//更新用户信息
	private void updateUserData(ExpertInfo exp) {
		// Dismissed in onFinish, which runs after both success and failure.
		pDialog =  CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中", MyProfileActivity.this);
		String urlString = "member/editUserDetail.slh";
		RequestParams params=new RequestParams();
		// Every editable field is sent, so one call saves any single change to the record.
		params.put("mid", exp.getUser_id());
		params.put("realname", exp.getRealname());
		params.put("comefrom", exp.getComefrom());
		params.put("workaddress", exp.getWorkaddress());
		params.put("espertgood", exp.getEspertgood());
		  HttpClient.post(urlString, params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            	JsonResult jsonResult = jsonToEntity.getJsonObjResult(response);
            	if(jsonResult.getState()==0){
            		
            		// Takes the server's copy of the record. The name and work address are redrawn
            		// here because they may differ from what was sent; the origin label was set by
            		// the caller.
            		expertInfo= jsonToEntity.jsonToUser(jsonResult.getJsonObject());
            		SharedPreUtil.getInstance().putUser(expertInfo); 
            		unameTextView.setText(expertInfo.getRealname());
            		workAddressTextView.setText(expertInfo.getWorkaddress());
            		Toast.makeText(MyProfileActivity.this,"更改成功", Toast.LENGTH_SHORT).show();
            	}else if(jsonResult.getState() == 1){
            		Toast.makeText(MyProfileActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
            	}else if(jsonResult.getState() == 2){
            		Toast.makeText(MyProfileActivity.this, "用户ID不能为空", Toast.LENGTH_SHORT).show();
            	}
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
            	Toast.makeText(MyProfileActivity.this,"请求数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
            	pDialog.dismiss();
            	
            }
            
        });
	}

	/**
	 * Created while the activity is constructed, so it runs messages on the main thread. Upload
	 * callbacks go through it before touching views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only upload start and completion are handled; progress and init messages go on to
			// the default handler.
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				// onResume's initView, run after onActivityResult, asked for the stored avatar: the chosen picture replaces it
				ImageLoader.getInstance().displayImage("file://" + picPath, faceImageView);
				uploadFile();
				break;
			case UPLOAD_FILE_DONE:
				// Shows the message UploadUtil passed to onUploadDone; the response code in arg1
				// is not used.
				Toast.makeText(MyProfileActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}

		
	};
	private void selectPicUrl() {
		
		Intent intent = new Intent(this, SelectPicActivity.class);
		startActivityForResult(intent, TO_SELECT_PHOTO);
		// Replaces the default transition for the picker with the push-up animations.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}


	/**
	 * These three callbacks only wrap their values in messages, so UploadUtil can call them from
	 * any thread.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	
	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}
	/**
	 * The user id goes in the query string and the file goes under the "upfile" part; no other
	 * form fields are sent.
	 */
	private void uploadFile() {
		String fileKey = "upfile";
		String requestUrl = "http://app.expertserver.example:8888/jzww/admin/member/editUserDetailImage.slh?mid="+expertInfo.getUser_id();
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);  
		uploadUtil.uploadFile(picPath,fileKey, requestUrl,null);
	}

	@Override
	public void dataFinishSuccessfully(String data) {
		// A null reply means the form post failed; a reply that is not JSON or has no "state" also
		// counts as failure.
		if(data == null){
			Toast.makeText(this,"提交数据失败", Toast.LENGTH_SHORT).show();
		}else{
			try {
				JSONObject jsonObject = new JSONObject(data);
				int  state = jsonObject.getInt("state");
				if(state == 0){
					Toast.makeText(this,"更新成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this,"更新失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this,"更新失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	
}

/*
 * Collects an expert's certification details (ID number, a 15-character certificate number,
 * workplace address and phone, a chosen work level and introductions) plus ID-card and optional
 * extra photos, checks them in order, and posts them as a file upload. On create it loads the
 * stored user and asks the server for the last rejection message, which is shown only when the
 * reply state is 0. Each image view and the work-level label open a picker activity with its own
 * request code. onActivityResult stores the returned path or level in fields that saveSign reads
 * later. The upload result arrives in dataFinishSuccessfully, which closes the screen on state 0.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.download.HttpNet;
import com.welrera.parenttodoctorexpert.download.HttpNet.OnBackResultDataListener;
import com.welrera.parenttodoctorexpert.download.HuDongBaseAsync;
import com.welrera.parenttodoctorexpert.download.HuDongBaseAsync.DataFinishListener;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.FormFile;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.entity.SignMessage;
import com.welrera.parenttodoctorexpert.tools.BitmapUtils;
import com.welrera.parenttodoctorexpert.tools.GsonUtil;
import com.welrera.parenttodoctorexpert.util.IdcardValidator;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 申请认证功能
 *
 */
public class SignatureActivity extends Activity implements OnClickListener, DataFinishListener, OnBackResultDataListener {
	/**
	 * Index passed to HttpNet for the rejection-message request; setBackResult switches on it to
	 * recognise that reply.
	 */
	private static final int GET_SIGN_RESULT_STATE =1001;
	/** 选择图片的请求码 */
	public static final int TO_SELECT_PHOTO1 = 3;
	/**
	 * Request codes 3 to 7 map one-to-one to the five image views: 3 is the ID-card front, 4 the
	 * back, and 5 to 7 the three optional extra images.
	 */
	public static final int TO_SELECT_PHOTO2 = 4;
	public static final int TO_SELECT_PHOTO3 = 5;
	public static final int TO_SELECT_PHOTO4 = 6;
	public static final int TO_SELECT_PHOTO5 = 7;
	/**
	 * Request code for the work-level picker; it differs from 3 to 7 so onActivityResult can tell
	 * the results apart.
	 */
	private static final int REQUESTION_WORK_LEVEL = 2;

	/**
	 * Stored user, read once in onCreate; its user id is sent with both requests and its
	 * authentication value as the state of the message query.
	 */
	private ExpertInfo expertInfo;
	private EditText idCardEditText;
	private EditText ziGeNumberEditText;
	private EditText comPanyAddressEditText;
	private EditText comPanyTelEditText;
	private ImageView idCardZhengImageView;
	private ImageView idCardFanImageView;
	private ImageView otherOneImageView;
	private ImageView otherTwoImageView;
	private ImageView otherThreeImageView;
	private TextView saveSignTextView;
	/**
	 * Becomes true only after the work-level picker returns RESULT_OK; saveSign refuses to submit
	 * while it is false, whatever text the label shows.
	 */
	private boolean selectWorkLevel = false;
	private TextView worklevel;         //工作等级

	/**
	 * Passed as the "type" extra so MyServiceSelectPriceActivity is opened for choosing a work
	 * level; the choice comes back in its "price" extra.
	 */
	protected static final int WORK_LEVEL_STATE = 100;
	private EditText edustory; // 受教介绍
	private EditText intro; // 个人介绍

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it is the first call here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_signature);
		// The user is loaded before getSignResult, which reads its id and authentication value.
		expertInfo = SharedPreUtil.getInstance().getUser();
		initView();
		getSignResult();
	}
	private void initView() {
		CommonUI.getCommonUI().backEvent(this, "问问认证", true);
		idCardZhengImageView = (ImageView) findViewById(R.id.idCardZhengImageView);
		idCardFanImageView = (ImageView) findViewById(R.id.idCardFanImageView);
		otherOneImageView = (ImageView) findViewById(R.id.otherOneImageView);
		otherTwoImageView = (ImageView) findViewById(R.id.otherTwoImageView);
		otherThreeImageView = (ImageView) findViewById(R.id.otherThreeImageView);
		idCardEditText =(EditText) findViewById(R.id.idCardEditText);
		ziGeNumberEditText = (EditText) findViewById(R.id.ziGeNumberEditText);
		comPanyAddressEditText = (EditText) findViewById(R.id.comPanyAddressEditText);
		comPanyTelEditText = (EditText) findViewById(R.id.comPanyTelEditText);
		// This view is declared further down the class; setBackResult makes it visible only when a
		// rejection message arrives.
		signResultTextView = (TextView) findViewById(R.id.signResultTextView);
		edustory = (EditText) findViewById(R.id.edustory);
		intro = (EditText) findViewById(R.id.intro);
		worklevel=(TextView)findViewById(R.id.worklevel);      //工作等级
		saveSignTextView = (TextView) findViewById(R.id.saveSignTextView);
		// 设置监听
		idCardZhengImageView.setOnClickListener(this);
		idCardFanImageView.setOnClickListener(this);
		otherOneImageView.setOnClickListener(this);
		otherTwoImageView.setOnClickListener(this);
		otherThreeImageView.setOnClickListener(this);
		saveSignTextView.setOnClickListener(this);
		worklevel.setOnClickListener(this);
	}
	/**
	 * 获取签名未通过的提示
	 */
	private void getSignResult() {
		Map<String,Object> params = new HashMap<String, Object>();
		// Concatenating with an empty string stores both values in the map as strings.
		params.put("userid", expertInfo.getUser_id()+"");
		params.put("state", expertInfo.getAuthentication() + "");
		// Uses HttpNet.PROGRESSINVISIBLE as the progress flag; the reply comes back through
		// setBackResult tagged with GET_SIGN_RESULT_STATE.
		getAsyTask(GET_SIGN_RESULT_STATE, params, "http://app.host.example:8888/jzww/admin/expertApprove/getAlertMessage.slh", "正在获取数据", HttpNet.PROGRESSINVISIBLE);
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
		// A new HttpNet is made for each call and this activity is registered as its listener, so
		// the reply reaches setBackResult with the index given here.
		HttpNet httpNet = new HttpNet();
		httpNet.setOnBackResultDataListener(this);
		httpNet.getAsyBackResult(index, map,url,this, titile, visible);
	}

	@Override
	public void onClick(View v) {
		// Each image view opens SelectPicPLActivity with its own request code so onActivityResult
		// knows which slot the picture fills; the submit button runs all validation in saveSign.
		switch (v.getId()) {
			case R.id.worklevel:  //点击选择工作等级
			selectWorkLevel();
			break;
			case R.id.otherOneImageView:
				Intent otherImageOneInte = new Intent(this,SelectPicPLActivity.class);
				startActivityForResult(otherImageOneInte, TO_SELECT_PHOTO3);
			break;
			case R.id.otherTwoImageView:
				Intent otherImageTwoInte = new Intent(this,SelectPicPLActivity.class);
				startActivityForResult(otherImageTwoInte, TO_SELECT_PHOTO4);
			break;
			case R.id.otherThreeImageView:
				Intent otherImageThreeInte  = new Intent(this,SelectPicPLActivity.class);
				startActivityForResult(otherImageThreeInte, TO_SELECT_PHOTO5);
			break;
			case R.id.idCardZhengImageView:
				Intent mIntent = new Intent(this, SelectPicPLActivity.class);
				startActivityForResult(mIntent, TO_SELECT_PHOTO1);
				break;
			case R.id.idCardFanImageView:
				Intent mIntent2 = new Intent(this, SelectPicPLActivity.class);
				startActivityForResult(mIntent2, TO_SELECT_PHOTO2);
				break;
			case R.id.saveSignTextView:
				saveSign();
				break;
		}
	}
	/**
	 * 选择最高等级职业资格认证
	 */
	private void selectWorkLevel() {
		Intent inte = new Intent(this, MyServiceSelectPriceActivity.class);
		inte.putExtra("type", WORK_LEVEL_STATE);
		startActivityForResult(inte, REQUESTION_WORK_LEVEL);
	}
	/**
	 * Paths of the three optional extra images; each stays null until picked, and each non-null
	 * one adds one file to the upload.
	 */
	private String otherImageOneUrl;
	private String otherImageTwoUrl;
	private String otherImageThreeUrl;
	/**
	 * 保存认证信息
	 */
	private void saveSign() {
		// Fields are read as raw text without trimming, and TextUtils.isEmpty only tests for zero
		// length, so a field holding only spaces passes the emptiness checks.
		String idCard = idCardEditText.getText().toString();                                //身份证
		String ziGeNumber = ziGeNumberEditText.getText().toString();                       //资格证书
		String compAddress = comPanyAddressEditText.getText().toString();                //公司地址
		String compTel = comPanyTelEditText.getText().toString();                            //公司座机电话
		String workLevel = worklevel.getText().toString();                                       //工作等级
		String introReduce = intro.getText().toString();
		String edust = edustory.getText().toString();

		// Checks run in a fixed order and stop at the first failure with a toast: ID number,
		// certificate number, address, phone, work level, personal introduction, then both ID-card
		// images. The education text is never checked and may be empty.
		if (TextUtils.isEmpty(idCard)) {    //身份证号码为空
			Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
		} else {

			// The validator only sees non-empty input, because the empty case was handled above.
			IdcardValidator idcardValidator = new IdcardValidator();            //验证身份证
			boolean iscard = idcardValidator.isValidatedAllIdcard(idCard);
			if (iscard) {
				if(TextUtils.isEmpty(ziGeNumber)){             //验证资格证号码为空
					Toast.makeText(this, "心理资格证号不能为空", Toast.LENGTH_SHORT).show();
				}else{                                                        //验证资格证不为空
					boolean is15Digit =false;
					// Only the length is checked, so any 15 characters pass, letters included; 14
					// or 16 characters get the 15-digit toast.
					int digit = ziGeNumber.length();
					if (digit==15) {
						is15Digit = true;
					}
					if(is15Digit){                                                      //验证资格证15位
						if(TextUtils.isEmpty(compAddress)){              //公司地址是否为空
							Toast.makeText(this, "公司地址不能为空", Toast.LENGTH_SHORT).show();
						}else{                                                                //公司地址不为空
							if(TextUtils.isEmpty(compTel)){                //公司座机为空
								Toast.makeText(this, "公司电话不能为空", Toast.LENGTH_SHORT).show();
							}else{                                                              //公司座机不为空

								if(selectWorkLevel){                     //工作等级
									if (TextUtils.isEmpty(introReduce)) {      //自我介绍
										Toast.makeText(this, "个人介绍不能为空", Toast.LENGTH_SHORT).show();
									}
									else {
										// Both ID-card sides are required; these paths are set
										// only by a RESULT_OK reply for request codes 3 and 4.
										if(localPicUrl1!=null&&localPicUrl2!=null){
											Map<String,Object> params = new HashMap<String,Object>();
											params.put("userid", expertInfo.getUser_id()+"");
											params.put("cardNum", idCard);
											params.put("certificate",ziGeNumber);
											params.put("workAddress", compAddress);
											params.put("workNum", compTel);
											params.put("worklevel", workLevel);
											params.put("intro",introReduce);
											params.put("edustory",edust);

											//网络上传文件
											int length = 2;
											// The array is sized exactly: 2 for the ID-card sides
											// plus one per optional image picked. With only the
											// second extra image chosen, length is 3.
											if(otherImageOneUrl!=null){
												length = length+1;
											}
											if(otherImageTwoUrl!=null){
												length = length+1;
											}
											if(otherImageThreeUrl!=null){
												length = length+1;
											}
											FormFile[] formFiles = new FormFile[length];
											// Pre-increment packs the files without gaps in the
											// order front, back, imagea, imageb, imagec. In the
											// example above the imageb file lands at position 2,
											// and index always ends at length - 1.
											int index = 0;
											File file1 = new File(localPicUrl1);
											// Each file gets its own name string as the third
											// argument, and all five use the same content type,
											// "image/pjpeg".
											FormFile formFile1 = new FormFile(file1.getName(), file1, "cardimagez", "image/pjpeg");
											formFiles[index] = formFile1;
											File file2 = new File(localPicUrl2);
											FormFile formFile2 = new FormFile(file2.getName(), file2, "cardimagef", "image/pjpeg");
											formFiles[++index] = formFile2;
											if(otherImageOneUrl!=null){
												File otherFileOne = new File(otherImageOneUrl);
												FormFile otherFormFileOne = new FormFile(otherFileOne.getName(), otherFileOne, "imagea", "image/pjpeg");
												formFiles[++index] = otherFormFileOne;
											}
											if(otherImageTwoUrl!=null){
												File otherFileTwo = new File(otherImageTwoUrl);
												FormFile otherFormFileTwo = new FormFile(otherFileTwo.getName(), otherFileTwo, "imageb", "image/pjpeg");
												formFiles[++index] = otherFormFileTwo;
											}
											if(otherImageThreeUrl!=null){
												File otherFileThree = new File(otherImageThreeUrl);
												FormFile otherFormFileThree = new FormFile(otherFileThree.getName(), otherFileThree, "imagec", "image/pjpeg");
												formFiles[++index] = otherFormFileThree;
											}
											// Logs the parameters, both ID-card paths, the final
											// index and the array length.
											Log.i("params",params+","+localPicUrl1+","+localPicUrl2+","+index+","+length);
											// The background task posts the parameters and files.
											// Its listener is set before execute so the result
											// reaches dataFinishSuccessfully.
											HuDongBaseAsync asy = new HuDongBaseAsync("https://app.example:8443/jzww/admin/expertApprove/save.slh", params, formFiles, this);
											asy.setFinishListener(this);
											asy.execute();

										}else{
											Toast.makeText(this, "请上传身份证正反面图片", Toast.LENGTH_SHORT).show();
										}

									}
								}else{
									Toast.makeText(this, "请选择您的心理咨询职业资格认证", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}else{
						Toast.makeText(this, "请输入15位正确的证书编号", Toast.LENGTH_SHORT).show();
					}
				}
			}else {
				Toast.makeText(this, "身份证号格式不正确", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Paths of the ID-card front and back images; saveSign uploads only when both are non-null.
	 */
	private String localPicUrl1;
	private String localPicUrl2;
	private TextView signResultTextView;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		// Each photo branch acts only on RESULT_OK with a non-null intent, so a cancelled pick
		// keeps the earlier path and preview. The path comes from the "picUrl" extra and is turned
		// into a preview with BitmapUtils.getBitmapSize(path, 200).
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO1) {
			if (in != null) {
				localPicUrl1 = in.getStringExtra("picUrl");
				BitmapUtils bitmapUtils = new BitmapUtils();
				Bitmap bm = bitmapUtils.getBitmapSize(localPicUrl1, 200);
				idCardZhengImageView.setImageBitmap(bm);
			}
		}
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO2) {
			if (in != null) {
				localPicUrl2 = in.getStringExtra("picUrl");
				BitmapUtils bitmapUtils = new BitmapUtils();
				Bitmap bm = bitmapUtils.getBitmapSize(localPicUrl2, 200);
				idCardFanImageView.setImageBitmap(bm);
			}
		}
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO3) {
			if (in != null) {
				otherImageOneUrl = in.getStringExtra("picUrl");
				BitmapUtils bitmapUtils = new BitmapUtils();
				Bitmap bm = bitmapUtils.getBitmapSize(otherImageOneUrl, 200);
				otherOneImageView.setImageBitmap(bm);
			}
		}
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO4) {
			if (in != null) {
				otherImageTwoUrl = in.getStringExtra("picUrl");
				BitmapUtils bitmapUtils = new BitmapUtils();
				Bitmap bm = bitmapUtils.getBitmapSize(otherImageTwoUrl, 200);
				otherTwoImageView.setImageBitmap(bm);
			}
		}
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO5) {
			if (in != null) {
				otherImageThreeUrl = in.getStringExtra("picUrl");
				BitmapUtils bitmapUtils = new BitmapUtils();
				Bitmap bm = bitmapUtils.getBitmapSize(otherImageThreeUrl, 200);
				otherThreeImageView.setImageBitmap(bm);
			}
		}
		// 获取选择的工作等级
		if (requestCode == REQUESTION_WORK_LEVEL) {
			if (resultCode == RESULT_OK) {
				String price = in.getStringExtra("price");
				worklevel.setText(price);
				selectWorkLevel = true;
			}
		}
	}

	@Override
	public void dataFinishSuccessfully(String data) {
		// A null reply counts as a failed submission.
		if(data==null){
			Toast.makeText(this, "提交数据失败", Toast.LENGTH_SHORT).show();
		}else{
			try {
				JSONObject jsonObject = new JSONObject(data);
				// Only state 0 counts as success and closes the screen; any other state, a missing
				// "state" key or malformed JSON gives the generic failure toast.
				int state = jsonObject.getInt("state");
				if(state==0){
					Toast.makeText(this, "信息提交成功，等待认证", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void setBackResult(int index, String data) {
		// Null data is ignored. Only the rejection-message index is handled, and the reason is
		// shown only when the state is 0; a parse failure is just logged.
		if(data!=null){
			switch (index) {
				case GET_SIGN_RESULT_STATE:
					try {
						JsonResult jsonResult = jsonToEntity.parseJsonResult(data);
						String result =jsonResult.getResult();
						if(jsonResult.getState()==0){
						// The result string is parsed again into a SignMessage, and its text is
						// shown after the "not passed reason" label.
						SignMessage signMessage = GsonUtil.getSignMessage(result);
							signResultTextView.setText("未通过原因："+signMessage.getMesssgae());
							signResultTextView.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}

	}
}

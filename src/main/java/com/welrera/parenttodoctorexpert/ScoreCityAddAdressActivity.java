/*
 * Collects the recipient's name, phone and delivery address for a points-shop product and submits
 * the purchase. onCreate reads the saved user through SharedPreUtil and the Product passed in the
 * intent, and the name row starts with the user's real name. Each row opens the same kind of input
 * dialog, whose type number decides which TextView it edits. The exchange button checks phone and
 * address before posting the order through HttpNet, whose reply returns through setBackResult
 * under index BUY_SCORE_TO_SHOP.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.download.HttpNet;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.Product;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.widget.MyAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分城市，填写收货人信息，地址信息
 * 
 * 
 */
public class ScoreCityAddAdressActivity extends Activity implements
		View.OnClickListener, HttpNet.OnBackResultDataListener {

	/**
	 * Used both as the request index matched in setBackResult and as the dialog-state argument,
	 * where 1 maps to a visible progress display.
	 */
	private static final int BUY_SCORE_TO_SHOP = 1; // 购买积分商品

	private Product scoreCity; // 积分城市商品
	private TextView iwantExchageTextView; // 我要兑换
	private TextView nameTextView; // 姓名
	private TextView telTextView;// 电话
	private TextView addressTextView;// 收货地址
	private ExpertInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏掉程序标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_city_addaddress);
		user = SharedPreUtil.getInstance().getUser();
		// Read from the intent extra named scoreCity; its id is sent as productId on purchase.
		scoreCity = (Product) getIntent().getSerializableExtra("scoreCity");
		initView();
	}

	/**
	 * 初始化相应的界面
	 */
	private void initView() {
		CommonUI.getCommonUI().backEvent(this, "收货地址", true);
		RelativeLayout nameRel = (RelativeLayout) findViewById(R.id.nameRel);
		RelativeLayout telRel = (RelativeLayout) findViewById(R.id.telRel);
		RelativeLayout addressRel = (RelativeLayout) findViewById(R.id.addressRel);
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		telTextView = (TextView) findViewById(R.id.telTextView);
		addressTextView = (TextView) findViewById(R.id.addressTextView);
		iwantExchageTextView = (TextView) findViewById(R.id.iwantExchageTextView);
		nameTextView.setText(user.getRealname());
		nameRel.setOnClickListener(this);
		telRel.setOnClickListener(this);
		addressRel.setOnClickListener(this);
		iwantExchageTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Types 1, 2 and 3 select the name, phone and address rows in showDialog_Layout.
		case R.id.nameRel:
			showDialog_Layout(this, 1);
			break;
		case R.id.telRel:
			showDialog_Layout(this, 2);
			break;
		case R.id.addressRel:
			showDialog_Layout(this, 3);
			break;
		case R.id.iwantExchageTextView:
			buyScoreToShop(1, BUY_SCORE_TO_SHOP);
			break;
		}
	}

	/*
	 * 弹出输入框，修改姓名(1)、电话(2)或地址(3)
	 */
	private void showDialog_Layout(Context context, int type) {
		LayoutInflater inflaterDl = LayoutInflater.from(this);
		View textEntryView = inflaterDl
				.inflate(R.layout.dialoglayout, null);
		// 得到标题对象
		TextView titleTextView = (TextView) textEntryView
				.findViewById(R.id.titleTextView);
		// 得到输入框对象
		final EditText edtInput = (EditText) textEntryView
				.findViewById(R.id.edtInput);
		// 得到取消默认按钮对象
		TextView cancleDialogTextView = (TextView) textEntryView
				.findViewById(R.id.cancleDialogTextView);
		// 得到确定默认按钮对象
		TextView okDialogTextView = (TextView) textEntryView
				.findViewById(R.id.okDialogTextView);
		// The title and starting text follow type; a type other than 1 to 3 sets neither here, and
		// the OK button then changes nothing.
		if (type == 1) {
			titleTextView.setText("完善您的姓名");
			edtInput.setText(nameTextView.getText().toString());
		}
		if (type == 2) {
			titleTextView.setText("完善联系方式");
			edtInput.setText(telTextView.getText().toString());
		}
		if (type == 3) {
			titleTextView.setText("完善详情地址");
			edtInput.setText(addressTextView.getText().toString());
		}
		final MyAlertDialog buider = new MyAlertDialog(context);
		buider.setInverseBackgroundForced(true);
		buider.setView(textEntryView);
		buider.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = buider.getWindow().getAttributes();
		// The width is set after show(), making the dialog the display width less 30 pixels; a
		// 1080-pixel display gives 1050.
		lp.width = display.getWidth() - 30; // 设置宽度
		buider.getWindow().setAttributes(lp);

		// 点击取消按钮
		cancleDialogTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				buider.dismiss();
			}
		});

		// 点击确定按钮
		okDialogTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK copies the entered text into the row that opened the dialog; nothing is sent
				// to the server until the exchange button is pressed.
				if (type == 1) {
					nameTextView.setText(edtInput.getText());
				}
				if (type == 2) {
					telTextView.setText(edtInput.getText());
				}
				if (type == 3) {
					addressTextView.setText(edtInput.getText());
				}
				buider.dismiss();
			}
		});

	}

	/**
	 * 积分兑换
	 */
	private void buyScoreToShop(int apiState, int showDialogState) {
		String tel = telTextView.getText().toString();
		String address = addressTextView.getText().toString();
		// Phone and address must be non-empty. The name is not checked here; the server's -9 state
		// covers an empty name.
		if (TextUtils.isEmpty(tel)) {
			Toast.makeText(ScoreCityAddAdressActivity.this, "请填写您的手机号码",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(address)) {
			Toast.makeText(ScoreCityAddAdressActivity.this,
					"请填写详细收货地址，确保及时收到物品", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			// The numeric ids are turned into strings with + "".
			map.put("userId", user.getUser_id() + "");
			map.put("productId", scoreCity.getId() + "");
			map.put("recipientsName", nameTextView.getText().toString());
			map.put("phoneNum", tel);
			map.put("address", address);
			// Dialog state 1, and any value other than 2 or 3, keeps the progress display visible,
			// while 2 and 3 hide it. The exchange button passes 1.
			int showView = HttpNet.PROGRESSONLYVISIBLE;
			if (showDialogState == 1) {
				showView = HttpNet.PROGRESSONLYVISIBLE;
			}
			if (showDialogState == 2) {
				showView = HttpNet.PROGRESSINVISIBLE;
			}
			if (showDialogState == 3) {
				showView = HttpNet.PROGRESSINVISIBLE;
			}
			getAsyTask(apiState, map, "https://app.example:8443/jzww/admin/product/buy.slh",
					"正在提交数据", showView);
		}
	}

	private void getAsyTask(int index, Map<String, Object> map, String url,
			String titile, int visible) {
		// Registers this activity on the HttpNet instance before each request, so the reply
		// reaches setBackResult with the same index.
		HttpNet httpNet = HttpNet.getInstance();
		httpNet.setOnBackResultDataListener(this);
		httpNet.getAsyBackResult(index, map, url, this, titile, visible);
	}

	@Override
	public void setBackResult(int index, String data) {
		// A null reply is ignored, and only index BUY_SCORE_TO_SHOP is handled.
		if (data != null) {
			switch (index) {
			case BUY_SCORE_TO_SHOP:
				try {
					Log.i("score", data + "");
					JSONObject jsonObject = new JSONObject(data);
					// getInt throws JSONException when state is missing or not a number; the catch
					// only logs it, so the user sees no message.
					int state = jsonObject.getInt("state");
					// State 0 opens MyScoresActivity without finishing this screen. States -1 to
					// -10 each map to one message, and any other value shows none.
					if (state == 0) {
						Toast.makeText(ScoreCityAddAdressActivity.this, "兑换成功",
								Toast.LENGTH_SHORT).show();
						Intent in  = new Intent(this, MyScoresActivity.class);
						startActivity(in);
					}
					if (state == -1) {
						Toast.makeText(ScoreCityAddAdressActivity.this, "参数有误",
								Toast.LENGTH_SHORT).show();
					}
					if (state == -2) {
						Toast.makeText(ScoreCityAddAdressActivity.this,
								"用户不存在", Toast.LENGTH_SHORT).show();
					}
					if (state == -3) {
						Toast.makeText(ScoreCityAddAdressActivity.this,
								"商品仅供家长兑换", Toast.LENGTH_SHORT).show();
					}
					if (state == -4) {
						Toast.makeText(ScoreCityAddAdressActivity.this,
								"商品仅供专家兑换", Toast.LENGTH_SHORT).show();
					}
					if (state == -5) {
						Toast.makeText(ScoreCityAddAdressActivity.this,
								"商品库存不足", Toast.LENGTH_SHORT).show();
					}
					if (state == -6) {
						Toast.makeText(ScoreCityAddAdressActivity.this,
								"积分不足", Toast.LENGTH_SHORT).show();
					}
					if (state == -7) {
						Toast.makeText(ScoreCityAddAdressActivity.this,
								"收货地址不能为空", Toast.LENGTH_SHORT).show();
					}
					if (state == -8) {
						Toast.makeText(ScoreCityAddAdressActivity.this,
								"用户收货电话不能为空", Toast.LENGTH_SHORT).show();
					}
					if (state == -9) {
						Toast.makeText(ScoreCityAddAdressActivity.this,
								"收件人姓名不能为空", Toast.LENGTH_SHORT).show();
					}
					if (state == -10) {
						Toast.makeText(ScoreCityAddAdressActivity.this,
								"服务器异常", Toast.LENGTH_SHORT).show();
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

/*
 * Pop-up picker for province, city and county, built from three radio groups filled from the
 * AddressData arrays. The constructor inflates the layout and sizes the window to full screen
 * width and 7/18 of the screen height (1800 px tall gives 700 px). It then fills all three groups
 * for the current indices. Checking a province rebuilds the city and county groups, and checking a
 * city rebuilds only the county group. Each check stores its index in pid, cid or ccid and copies
 * the name into the matching label. areaString joins the three labels, and configArea hands out
 * the layout's button.
 */
package com.welrera.parenttodoctorexpert.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gghl.view.wheelcity.AddressData;
import com.welrera.parenttodoctorexpert.R;

/**
 * 选择省市区
 * @自定义的控件
 */
public class ChooseAreaPopWindow extends PopupWindow{
	/**
	 * Indices of the chosen province, city and county, each equal to the checked button id because
	 * every button gets its array position as id; all start at 0.
	 */
	public int pid, cid, ccid;
	private Context context;
	private TextView proText,cityText,ccityText;
	private ScrollView mlistView,mlistViewC,mlistViewP,mlistViewCc;
	private RadioGroup mRadioGroup,radioGroupP,radioGroupC,radioGroupCc;
	private Button button;
	
	public ChooseAreaPopWindow(Context context) {
		super(context);
		this.context=context;
		LayoutInflater inflater=( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pup_window_area, null);
		
		proText=(TextView) view.findViewById(R.id.textView1);
		cityText=(TextView) view.findViewById(R.id.textView2);
		ccityText=(TextView) view.findViewById(R.id.textView3);
		mlistViewC=(ScrollView) view.findViewById(R.id.wheelcity_city);
		mlistViewP=(ScrollView) view.findViewById(R.id.wheelcity_pro);
		mlistViewCc=(ScrollView) view.findViewById(R.id.wheelcity_cctity);
		radioGroupP=(RadioGroup) view.findViewById(R.id.radioGroupP);
		radioGroupC=(RadioGroup) view.findViewById(R.id.radioGroupC);
		radioGroupCc=(RadioGroup) view.findViewById(R.id.radioGroupCc);
		button=(Button) view.findViewById(R.id.button1);
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(MyPhoneValue.getScreeWidth(context));
		// 设置弹出窗体的高
		this.setHeight((MyPhoneValue.getScreenHeight(context)*7)/18);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
	ColorDrawable	dw = new ColorDrawable(0x00FDFD44);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	
		// Runs after sizing; with pid and cid still 0 the groups open on the first province, its
		// cities, and the counties of its first city.
		ProData(AddressData.PROVINCES);
		CityData(AddressData.CITIES[pid]);
		CCityData(AddressData.COUNTIES[pid][cid]);
	

	}
	/**
	 * Exposes the layout's button; this class sets no click handler on it, so the caller decides
	 * what a tap does.
	 */
	public Button configArea(){
		
		return button;
		
	}
	
	/**
	 * One button per province with id equal to its index, so the listener can index pro and
	 * AddressData.CITIES directly with checkedId.
	 */
	private void ProData(final String[] pro){
		radioGroupP.removeAllViews();
		for(int i=0;i<pro.length;i++){
			RadioButton tempButton = (RadioButton) LayoutInflater.from(context).inflate(
					R.layout.tabmenu_radiobutton, null);
			tempButton.setText(pro[i]);
			tempButton.setId(i);
		radioGroupP.addView(tempButton, RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.FILL_PARENT);
		}
		radioGroupP.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				ChooseAreaPopWindow.this.pid=checkedId;
				// cid and ccid reset to 0 so the county list follows the new province's first
				// city, while the labels fall back to the placeholders.
				ChooseAreaPopWindow.this.cid=0;
				ChooseAreaPopWindow.this.ccid=0;
				proText.setText(pro[checkedId]);
				CityData(AddressData.CITIES[ChooseAreaPopWindow.this.pid]);
				cityText.setText("市");
				ccityText.setText("区");
				CCityData(AddressData.COUNTIES[ChooseAreaPopWindow.this.pid][ChooseAreaPopWindow.this.cid]);
			}
		});
		
	}
	private void CityData(final String[] city){
		// The group still holds the id checked in the old list; cleared, or tapping the new button
		// with that id would uncheck it.
		radioGroupC.setOnCheckedChangeListener(null);
		// The listener was detached first because clearCheck reports a change with id -1, which
		// would otherwise index city[-1].
		radioGroupC.clearCheck();
		radioGroupC.removeAllViews();
		for(int i=0;i<city.length;i++){
			RadioButton tempButton = (RadioButton) LayoutInflater.from(context).inflate(
					R.layout.tabmenu_radiobutton, null);
			tempButton.setText(city[i]);
			tempButton.setId(i);
		radioGroupC.addView(tempButton, RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.FILL_PARENT);
		}
		radioGroupC.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// A new city keeps pid and resets only ccid, so just the county group is rebuilt
				// below.
				ChooseAreaPopWindow.this.cid=checkedId;
				ChooseAreaPopWindow.this.ccid=0;
				cityText.setText(city[checkedId]);
				ccityText.setText("区");
				CCityData(AddressData.COUNTIES[ChooseAreaPopWindow.this.pid][ChooseAreaPopWindow.this.cid]);
			}
		});
		
	}
	
	private void CCityData(final String[] ccity){
		// Same order as CityData: detach the listener, clear the check, then drop the old buttons,
		// so no callback arrives with -1 or a stale id.
		radioGroupCc.setOnCheckedChangeListener(null);
		radioGroupCc.clearCheck();
		radioGroupCc.removeAllViews();
		for(int i=0;i<ccity.length;i++){
			RadioButton tempButton = (RadioButton) LayoutInflater.from(context).inflate(
					R.layout.tabmenu_radiobutton, null);
			tempButton.setText(ccity[i]);
			tempButton.setId(i);
		radioGroupCc.addView(tempButton, RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.FILL_PARENT);
		}
		radioGroupCc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				ChooseAreaPopWindow.this.ccid=checkedId;
				// Only the label and ccid change here, since nothing depends on the county choice.
				ccityText.setText(ccity[checkedId]);
			}
		});
		
	}
	/**
	 * Joins the three label texts with '|', so a province picked with no city or county gives
	 * "name|市|区".
	 */
	public String areaString(){
		
		return proText.getText().toString() + "|" + cityText.getText().toString() + "|" + ccityText.getText().toString();
		
		
	}
}

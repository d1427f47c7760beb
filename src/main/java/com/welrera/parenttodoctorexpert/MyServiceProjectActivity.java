/*
 * Shows the four services the logged-in expert can offer, each as a row with an icon, label, price
 * text, on/off toggle and price picker, and switches them on or off on the server. On creation it
 * posts the user id to the service-list endpoint, and updateUI resets every row to its closed
 * defaults, then marks each returned service open by its numeric id (4, 1, 2 and 3 for the srzj,
 * twzx, dhzx and yyfw rows). Tapping a price row opens MyServiceSelectPriceActivity, whose result
 * only changes the displayed price. Tapping a toggle asks for confirmation, then calls openService
 * with that displayed price or calls closeService. Both write calls redraw the rows from the list
 * the server sends back on success, and all three requests share the pDialog field for their
 * loading dialog.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.entity.ServiceProject;
import com.welrera.parenttodoctorexpert.tools.GsonUtil;
import com.welrera.parenttodoctorexpert.util.DateUtill;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyServiceProjectActivity extends Activity implements View.OnClickListener {
	/**
	 * Row icons, swapped between the open and close drawables by initUI and updateUI.
	 */
	private ImageView srzjImageView;
	private ImageView twzxImageView;
	private ImageView dhzxImageView;
	private ImageView yyfwImageView;
	
	/**
	 * Label, price text and clickable price row of the service with id 4; the three groups below
	 * follow the same pattern for ids 1, 2 and 3.
	 */
	private TextView srzjLableNameTextView;
	private TextView srzjCostTextView;
	/**
	 * Tapping this row starts the price picker with type 4.
	 */
	private LinearLayout srzjUnitPriceLin;
	
	private TextView twzxLableNameTextView;
	private TextView twzxCostTextView;
	private LinearLayout twzxUnitPriceLin;
	
	private TextView dhzxLableNameTextView;
	private TextView dhzxCostTextView;
	private LinearLayout dhzxUnitPriceLin;
	
	private TextView yyfwLableNameTextView;
	private TextView yyfwCostTextView;
	private LinearLayout yyfwUnitPriceLin;
	
	/**
	 * Click handlers read these toggles after the tap has already flipped their checked state, so
	 * isChecked() is the state the expert is asking for.
	 */
	private ToggleButton srzjToggle;
	private ToggleButton twzxToggle;
	private ToggleButton dhzxToggle;
	private ToggleButton yyfwToggle;
	
	
	/**
	 * Tapping any of these four views only shows a short toast; no request is made.
	 */
	private TextView srzjTjTextView;
	private TextView twzxTjTextView;
	private TextView dhzxTjTextView;
	private TextView yyfwTjTextView;
	
	/**
	 * Set to true by updateUI when the server lists the matching service; initUI does not set them
	 * back to false.
	 */
	private boolean isSrzj=false;
	private boolean isDhzx=false;
	private boolean isTwzx=false;
	private boolean isYyfw=false;
	
	/**
	 * Holds the loading dialog of the most recent request; every request overwrites it, and each
	 * onFinish dismisses whatever it holds at that moment.
	 */
	private ProgressDialog pDialog;
	/**
	 * Logged-in expert read from SharedPreUtil in onCreate; every request takes its user id from
	 * here.
	 */
	private ExpertInfo expertInfo;
	/**
	 * The last ServiceProject the server returned for each id, stored by updateUI.
	 */
	private ServiceProject srzjServiceProject;
	private ServiceProject twzxServiceProject;
	private ServiceProject dhzxServiceProject;
	private ServiceProject yyfwServiceProject;
	/**
	 * Request code that onActivityResult checks, so only results from the price picker are
	 * applied.
	 */
	private static final int REQUESTION_SERVICE_PRICE=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView; Android throws if it is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myservice_project);
		// Read before any request is sent, because getMyServiceList below dereferences it at once.
		expertInfo=SharedPreUtil.getInstance().getUser();
		CommonUI.getCommonUI().backEvent(this,"服务项目",true);
		initView();
		// Requires initView to have run first, since the response handler writes into the views it
		// finds.
		getMyServiceList(1);
	}
    /**
     * Binds all row views by id and sends every click to the single onClick switch below.
     */
    private void initView(){
    	srzjImageView=(ImageView)findViewById(R.id.srzjImageView);
    	srzjLableNameTextView=(TextView)findViewById(R.id.srzjLableNameTextView);
    	srzjCostTextView=(TextView)findViewById(R.id.srzjCostTextView);
    	srzjUnitPriceLin=(LinearLayout)findViewById(R.id.srzjUnitPriceLin);
    	
    	twzxImageView=(ImageView)findViewById(R.id.twzxImageView);
    	twzxLableNameTextView=(TextView)findViewById(R.id.twzxLableNameTextView);
    	twzxCostTextView=(TextView)findViewById(R.id.twzxCostTextView);
    	twzxUnitPriceLin=(LinearLayout)findViewById(R.id.twzxUnitPriceLin);
    	
    	
    	dhzxImageView=(ImageView)findViewById(R.id.dhzxImageView);
    	dhzxLableNameTextView=(TextView)findViewById(R.id.dhzxLableNameTextView);
    	dhzxCostTextView=(TextView)findViewById(R.id.dhzxCostTextView);
    	dhzxUnitPriceLin=(LinearLayout)findViewById(R.id.dhzxUnitPriceLin);
    	
    	// This image view is looked up under the resource id yufwImageView, not yyfwImageView.
    	yyfwImageView=(ImageView)findViewById(R.id.yufwImageView);
    	yyfwLableNameTextView=(TextView)findViewById(R.id.yyfwLableNameTextView);
    	yyfwCostTextView=(TextView)findViewById(R.id.yyfwCostTextView);
    	yyfwUnitPriceLin=(LinearLayout)findViewById(R.id.yyfwUnitPriceLin);
    	
    	
    	srzjToggle=(ToggleButton)findViewById(R.id.srzjToggle);
    	twzxToggle=(ToggleButton)findViewById(R.id.twzxToggle);
    	dhzxToggle=(ToggleButton)findViewById(R.id.dhzxToggle);
    	yyfwToggle=(ToggleButton)findViewById(R.id.yyfwToggle);
    	
    	
    	srzjTjTextView=(TextView)findViewById(R.id.srzjTjTextView);
    	twzxTjTextView=(TextView)findViewById(R.id.twzxTjTextView);
    	dhzxTjTextView=(TextView)findViewById(R.id.dhzxTjTextView);
    	yyfwTjTextView=(TextView)findViewById(R.id.yyfwTjTextView);
    	
    	srzjToggle.setOnClickListener(this);
    	twzxToggle.setOnClickListener(this);
    	dhzxToggle.setOnClickListener(this);
    	yyfwToggle.setOnClickListener(this);
    	
    	srzjUnitPriceLin.setOnClickListener(this);
    	twzxUnitPriceLin.setOnClickListener(this);
    	dhzxUnitPriceLin.setOnClickListener(this);
    	yyfwUnitPriceLin.setOnClickListener(this);
    	
    	srzjTjTextView.setOnClickListener(this);
    	twzxTjTextView.setOnClickListener(this);
    	dhzxTjTextView.setOnClickListener(this);
    	yyfwTjTextView.setOnClickListener(this);
    
    }
    /**
     * Confirmation dialog for the id 4 row. It is shown after the toggle has flipped, so OK
     * applies the new state: checked opens the service at the price now shown, unchecked closes
     * it.
     */
    protected void srzjDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setTitle("温馨提示");  
	    builder.setMessage("服务状态和价格每个月只能修改一次，请再次确认修改。"); 
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	             @Override  
	             public void onClick(DialogInterface dialog, int which) { 
	            	 if(srzjToggle.isChecked()){
	            		 String srzjPrice=srzjCostTextView.getText().toString();
	            		 // The price comes from the displayed text, which is the server price, a
	            		 // price picked in MyServiceSelectPriceActivity, or the closed default
	            		 // "300".
	            		 openService(4, srzjPrice);
	            	 }else{
	            		closeService(4);
	            	 }
	             }  
	         });  
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {                        
	             @Override  
	             public void onClick(DialogInterface dialog, int which) { 
	            	 // Cancel only closes the dialog; no request is sent, and the toggle keeps the
	            	 // state the tap gave it.
	            	 dialog.dismiss();
	             }  
	         });  
	             builder.create().show(); 
	}
	/**
	 * Same confirmation flow as srzjDialog, for service id 1 and the twzx row.
	 */
	protected void twzxDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setTitle("温馨提示");  
	    builder.setMessage("服务状态和价格每个月只能修改一次，请再次确认修改。"); 
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	             @Override  
	             public void onClick(DialogInterface dialog, int which) { 
	            	 if(twzxToggle.isChecked()){
	            		 String twzxPrice=twzxCostTextView.getText().toString();
	            		 openService(1, twzxPrice);
	            	 }else{
	            		closeService(1);
	            	 }
	             }  
	         });  
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {                        
	             @Override  
	             public void onClick(DialogInterface dialog, int which) { 
	            	 dialog.dismiss();
	             }  
	         });  
	             builder.create().show(); 
	}
	/**
	 * Same confirmation flow as srzjDialog, for service id 2 and the dhzx row.
	 */
	protected void dhzxDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setTitle("温馨提示");  
	    builder.setMessage("服务状态和价格每个月只能修改一次，请再次确认修改。"); 
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	             @Override  
	             public void onClick(DialogInterface dialog, int which) { 
	            	 if(dhzxToggle.isChecked()){
	            		 String dhzxPrice= dhzxCostTextView.getText().toString();
	            		 openService(2,dhzxPrice);
	            	 }else{
	            		 closeService(2);
	            	 }
	             }  
	         });  
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {                        
	             @Override  
	             public void onClick(DialogInterface dialog, int which) { 
	            	 dialog.dismiss();
	             }  
	         });  
	             builder.create().show(); 
	}
	/**
	 * Same confirmation flow as srzjDialog, for service id 3 and the yyfw row.
	 */
	protected void yyfwDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setTitle("温馨提示");  
	    builder.setMessage("服务状态和价格每个月只能修改一次，请再次确认修改。"); 
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	             @Override  
	             public void onClick(DialogInterface dialog, int which) { 
	            	 if(yyfwToggle.isChecked()){
           		     	String yyfwPrice=yyfwCostTextView.getText().toString();
           		     	openService(3, yyfwPrice);
           		     }else{
           		    	 closeService(3);
           		     }
	             }  
	         });  
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {                        
	             @Override  
	             public void onClick(DialogInterface dialog, int which) { 
	            	 dialog.dismiss();
	             }  
	         });  
	             builder.create().show(); 
	}
	@Override
	public void onClick(View v) {
		// Price rows start the picker, tj views show a toast, and toggles open a confirmation
		// dialog; each row passes its own service id as "type".
		switch (v.getId()) {
		case R.id.srzjUnitPriceLin:
			// The picker sends back the same "type" it was started with, so onActivityResult can
			// find the row to update.
			Intent inte = new Intent(this,MyServiceSelectPriceActivity.class);
			inte.putExtra("type", 4);
			startActivityForResult(inte, REQUESTION_SERVICE_PRICE);
			break;
		case R.id.srzjTjTextView:
			Toast.makeText(this, "此功能尚未开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.twzxUnitPriceLin:
			Intent inte2 = new Intent(this,MyServiceSelectPriceActivity.class);
			inte2.putExtra("type", 1);
			startActivityForResult(inte2, REQUESTION_SERVICE_PRICE);
			break;
		case R.id.twzxTjTextView:
			Toast.makeText(this, "此功能尚未开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.dhzxUnitPriceLin:
			Intent inte3 = new Intent(this,MyServiceSelectPriceActivity.class);
			inte3.putExtra("type", 2);
			startActivityForResult(inte3, REQUESTION_SERVICE_PRICE);
			break;
		case R.id.dhzxTjTextView:
			Toast.makeText(this, "此功能尚未开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.yyfwUnitPriceLin:
			Intent inte4 = new Intent(this,MyServiceSelectPriceActivity.class);
			inte4.putExtra("type", 3);
			startActivityForResult(inte4, REQUESTION_SERVICE_PRICE);
			break;
		case R.id.yyfwTjTextView:
			Toast.makeText(this, "此功能尚未开放", Toast.LENGTH_SHORT).show();
			break;
		// Only the dialog sends anything to the server; the toggle tap itself changes nothing
		// there.
		case R.id.srzjToggle:
			srzjDialog();
			break;
		case R.id.twzxToggle:
			twzxDialog();
			break;
		case R.id.dhzxToggle:
			dhzxDialog();
			break;
		case R.id.yyfwToggle:
			yyfwDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the expert's open services and redraws all rows. The flag argument is not read.
	 */
	private void getMyServiceList(int flag){
		pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中", this);
		String urlString = "expertservice/getServiceByUser.slh";
		RequestParams params = new RequestParams();
		params.put("userId", ""+expertInfo.getUser_id());
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The server wraps its payload in a JsonResult. Here the state code is not
				// checked, and the result string is parsed straight into a list.
				JsonResult jsonResult = jsonToEntity.getStrResult(response);
				List<ServiceProject> serviceProjects=GsonUtil.getServiceProjectList(jsonResult.getResult());
				//更新界面
				updateUI(serviceProjects);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On a failed request the rows keep whatever they showed before, which is the
				// layout defaults on the first load.
				Toast.makeText(MyServiceProjectActivity.this,
						"请求数据失败", Toast.LENGTH_SHORT).show();
			}

			// Runs after both success and failure, so the loading dialog closes either way.
			public void onFinish() {
				if (pDialog != null) {
					pDialog.dismiss();
				}
			}
		});
	}
	/**
	 * Redraws the rows from the full list of open services: it resets all four to closed, then
	 * reopens only those whose id is in the list. A null list leaves every row closed.
	 */
	private void updateUI(List<ServiceProject> serviceProjects){
		//先初始化为关闭模式
		initUI();
		//更新开启项目的界面
		if(serviceProjects!=null){
			// Each entry is matched by getExpertServices().getId(). For example, a list holding
			// ids 1 and 3 opens the twzx and yyfw rows, and the srzj and dhzx rows stay at their
			// closed defaults.
			for(int i=0;i<serviceProjects.size();i++){
				ServiceProject serviceProject=serviceProjects.get(i);
				if(serviceProject.getExpertServices().getId()==4){
					srzjImageView.setImageResource(R.drawable.myservice_srzj_open);
					srzjLableNameTextView.setText(serviceProject.getExpertServices().getsName());
					srzjCostTextView.setText(serviceProject.getPrice()+"");
					srzjToggle.setChecked(true);
					// Stored so the last server copy of each open service is kept.
					srzjServiceProject=serviceProject;
					isSrzj=true;
				}
				if(serviceProject.getExpertServices().getId()==1){
					twzxImageView.setImageResource(R.drawable.myservice_twzx_open);
					twzxLableNameTextView.setText(serviceProject.getExpertServices().getsName());
					twzxCostTextView.setText(serviceProject.getPrice()+"");
					twzxToggle.setChecked(true);
					twzxServiceProject=serviceProject;
					isTwzx=true;
				}
				if(serviceProject.getExpertServices().getId()==2){
					dhzxImageView.setImageResource(R.drawable.myservice_dhzx_open);
					dhzxLableNameTextView.setText(serviceProject.getExpertServices().getsName());
					dhzxCostTextView.setText(serviceProject.getPrice()+"");
					dhzxToggle.setChecked(true);
					dhzxServiceProject=serviceProject;
					isDhzx=true;
				}
				if(serviceProject.getExpertServices().getId()==3){
					yyfwImageView.setImageResource(R.drawable.myservice_yyfw_open);
					yyfwLableNameTextView.setText(serviceProject.getExpertServices().getsName());
					yyfwCostTextView.setText(serviceProject.getPrice()+"");
					yyfwToggle.setChecked(true);
					yyfwServiceProject=serviceProject;
					isYyfw=true;
				}
			}
		}
	}
	/**
	 * Sets closed icons, default prices and unchecked toggles; labels and the is* flags are left
	 * unchanged.
	 */
	private void initUI(){
		//设置关闭模式时的默认值
		srzjImageView.setImageResource(R.drawable.myservice_srzj_close);
		// These default price texts become the price sent if the expert opens a service without
		// picking one first.
		srzjCostTextView.setText("300");
		srzjToggle.setChecked(false);
		
		
		twzxImageView.setImageResource(R.drawable.myservice_twzx_close);
		twzxCostTextView.setText("30");
		twzxToggle.setChecked(false);
		
		dhzxImageView.setImageResource(R.drawable.myservice_dhzx_close);
		dhzxCostTextView.setText("2");
		dhzxToggle.setChecked(false);
		
		yyfwImageView.setImageResource(R.drawable.myservice_yyfw_close);
		yyfwCostTextView.setText("400");
		yyfwToggle.setChecked(false);
	}
	/**
	 * id 为服务 id，price 为服务价格
	 * */
	private void openService(int id,String price){
		// Adds service id at the given price for this user; the server may refuse because of the
		// monthly change limit that the dialog mentions.
		pDialog = CommonUI.getCommonUI().loadingDialog("正在添加服务，请稍等", this);
		String urlString = "expertservice/expertSaveService.slh";
		RequestParams params = new RequestParams();
		params.put("uid", ""+expertInfo.getUser_id());
		params.put("sid", id+"");
		params.put("price", price);
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonResult jsonResult = jsonToEntity.getStrResult(response);
				// State 0 means success, and the result holds the updated service list, so the
				// rows are redrawn from it.
				if(jsonResult.getState()==0){
					Toast.makeText(MyServiceProjectActivity.this, "添加服务成功", Toast.LENGTH_SHORT).show();
					List<ServiceProject> serviceProjects=GsonUtil.getServiceProjectList(jsonResult.getResult());
					//更新界面
					updateUI(serviceProjects);
				}else if(jsonResult.getState()==1){
					Toast.makeText(MyServiceProjectActivity.this, "添加服务失败", Toast.LENGTH_SHORT).show();
				}else if(jsonResult.getState()==2){
					// State 2 means the change is not allowed yet: the result is turned into a
					// yyyy-MM-dd date and shown as the earliest date of the next change. On this
					// state and on state 1 the toggle keeps its flipped state until the next
					// redraw.
					String jlNextTime=DateUtill.TimeStamp2Date(jsonResult.getResult(), "yyyy-MM-dd");
					// The long duration gives time to read the date.
					Toast.makeText(MyServiceProjectActivity.this, "温馨提示："+jlNextTime+"时间之后可以再次修改价格", Toast.LENGTH_LONG).show();
				}else{
					// Any other state code gets a generic server error toast.
					Toast.makeText(MyServiceProjectActivity.this, "服务器获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(MyServiceProjectActivity.this,
						"请求数据失败", Toast.LENGTH_SHORT).show();
			}

			public void onFinish() {
				if (pDialog != null) {
					pDialog.dismiss();
				}
			}
		});
	}
	/**
	 * Removes service fid for this user. The state codes are handled the same way as in
	 * openService, so a successful close redraws from the returned list, in which fid no longer
	 * appears.
	 */
	private void closeService(int fid){
		pDialog = CommonUI.getCommonUI().loadingDialog("正在关闭服务，请稍等", this);
		String urlString = "expertservice/expertRemoveService.slh";
		RequestParams params = new RequestParams();
		params.put("sid", fid+"");
		params.put("uid", ""+expertInfo.getUser_id());
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonResult jsonResult = jsonToEntity.getStrResult(response);
				if(jsonResult.getState()==0){
					Toast.makeText(MyServiceProjectActivity.this, "关闭服务成功", Toast.LENGTH_SHORT).show();
					List<ServiceProject> serviceProjects=GsonUtil.getServiceProjectList(jsonResult.getResult());
					//更新界面
					updateUI(serviceProjects);
				}else if(jsonResult.getState()==1){
					Toast.makeText(MyServiceProjectActivity.this, "关闭服务失败", Toast.LENGTH_SHORT).show();
				}else if(jsonResult.getState()==2){
					// As in openService, state 2 carries a timestamp that is shown as the date of
					// the next allowed change.
					String jlNextTime=DateUtill.TimeStamp2Date(jsonResult.getResult(), "yyyy-MM-dd");
					Toast.makeText(MyServiceProjectActivity.this, "温馨提示："+jlNextTime+"时间之后可以再次修改价格", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(MyServiceProjectActivity.this, "服务器获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(MyServiceProjectActivity.this,
						"请求数据失败", Toast.LENGTH_SHORT).show();
			}

			public void onFinish() {
				if (pDialog != null) {
					pDialog.dismiss();
				}
			}
		});
	}
	/**
	 * Applies the price picked in MyServiceSelectPriceActivity to the matching row's text only;
	 * nothing is sent until that row's toggle is confirmed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUESTION_SERVICE_PRICE&&resultCode==RESULT_OK){
			// A missing "type" reads as 0, which matches no row, so nothing changes.
			int type=data.getIntExtra("type", 0);
			String price=data.getStringExtra("price");
			// For example, type 2 with price "5" sets the dhzx price text to 5, and a later
			// confirmed check of the dhzx toggle posts sid=2 with price=5.
			if(type==4){
				srzjCostTextView.setText(price);
			}
			if(type==1){
				twzxCostTextView.setText(price);
			}
			if(type==2){
				dhzxCostTextView.setText(price);
			}
			if(type==3){
				yyfwCostTextView.setText(price);
			}
		}
	}
}

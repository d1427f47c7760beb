/*
 * Starts the app, deciding between a first-run guide and a splash. The "is_first" flag in the
 * "first" preferences defaults to true. On a first run it is cleared at once, then a two-page
 * ViewPager guide is built whose start button appears only on the last page. On later runs a
 * splash layout is shown and a delayed task opens LoginActivity after 2500 ms. JPush is told of
 * each pause and resume.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welrera.parenttodoctorexpert.adapter.PhotoAdapter;

import java.util.ArrayList;

public class MainActivity extends Activity {
	private ViewPager viewpager;// 声明ViewPager
	private ImageView currView,image1,image2// 声明当前View
	,point1,point2;
	private TextView start;
	/**
	 * Pages of the guide; index i here matches dot i in listpoint.
	 */
	private ArrayList<View> list = new ArrayList<View>();
	private ArrayList<ImageView> listpoint = new ArrayList<ImageView>();// 位置图片存放在ArrayList集合中
	/**
	 * Created on the main thread, so the delayed splash task runs there.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		SharedPreferences preferences=getSharedPreferences("first", MODE_PRIVATE);
		// The default true means a fresh install, or cleared data, shows the guide.
		if(preferences.getBoolean("is_first", true)){
			setContentView(R.layout.activity_main_first);
			SharedPreferences.Editor editor= preferences.edit();
			editor.putBoolean("is_first", false);
			// commit writes synchronously, so the next launch skips the guide even if the user
			// never reaches the start button.
			editor.commit();
			initView();
		}else{
			setContentView(R.layout.activity_main);
			// The delayed task is removed in onDestroy, so it does not open login once the user has
			// left this screen.
			handler.postDelayed(new Runnable()  {  
			    public void run()  {  
			    	
			    	Intent intent= new Intent(MainActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
			    }  
			   }, 2500); 
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	/**
	 * Inflates two pages from the same layout with different images, gives them to PhotoAdapter,
	 * and marks dot 0 as selected.
	 */
	private void initView() {
		start=(TextView) findViewById(R.id.textView2);
		point1 = (ImageView) findViewById(R.id.imageView1);
		point2 = (ImageView) findViewById(R.id.imageView2);
		listpoint.add(point1);
		listpoint.add(point2);
		LayoutInflater inflater = this.getLayoutInflater();
		LayoutInflater inflater1 = LayoutInflater.from(this);
		View view1 = inflater1.inflate(R.layout.item_for_view_pager, null);
		View view2 = inflater1.inflate(R.layout.item_for_view_pager, null);
		image1 = (ImageView) view1.findViewById(R.id.item_view);
		image2 = (ImageView) view2.findViewById(R.id.item_view);
		image1.setImageResource(R.drawable.view1);
		image2.setImageResource(R.drawable.view2);

		// 将View存放到集合中
		list.add(view1);
		list.add(view2);
		viewpager = (ViewPager) findViewById(R.id.showViewPagers);
		PhotoAdapter photodapter = new PhotoAdapter(list);
		viewpager.setAdapter(photodapter);
		viewpager.setCurrentItem(0);
		// currView tracks the filled dot so onPageSelected can reset it before filling the new
		// one.
		currView = point1;
		currView.setImageResource(R.drawable.green_ball);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 滑动过程中，实时调用该方法
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// 只调用一次，指哪个被选择
			@Override
			public void onPageSelected(int position) {
				// 将之前选中的小点恢复为未选中状态
				currView.setImageResource(R.drawable.green_circle);
				// 将当前位置的小点设为选中状态
				listpoint.get(position).setImageResource(R.drawable.green_ball);
				currView = listpoint.get(position);
				// Page 0 hides the start button and page 1 shows it, e.g. swiping to page 1 fills
				// dot two and shows start, and swiping back hides it.
				if(position<1){
					start.setVisibility(View.GONE);
				}
				if(position==1){
					start.setVisibility(View.VISIBLE);
					// The listener is set again on each visit to page 1; it replaces the earlier
					// one, so one tap still opens login once.
					start.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent= new Intent(MainActivity.this,LoginActivity.class);
							startActivity(intent);
							// Slide-left animation for the change to LoginActivity, applied right
							// after startActivity.
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							finish();
							
						}
					});
				}
			}

			// 状态改变时，调用该方法
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}
}

/*
 * Shows an expert's bookings as mybooking_item rows. setData and addData update the backing list
 * and notify the ListView, and getView inflates a row or recycles one through its Hodler tag.
 * setItemData sets the client name, the state text, a reservation time with a coloured label
 * prefix, and an icon and service name chosen by booking type. The ExpertInfo given to the
 * constructor is only stored.
 */
package com.welrera.parenttodoctorexpert.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrera.parenttodoctorexpert.R;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.MyBooking;
import com.welrera.parenttodoctorexpert.util.DateUtill;

import java.util.ArrayList;
import java.util.List;

public class MyBookingsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MyBooking> itemlist;
	DisplayImageOptions options;
	private ExpertInfo expertInfo;

	public MyBookingsAdapter(Context context,ExpertInfo expertInfo) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemlist = new ArrayList<MyBooking>();
		this.context = context;
		this.expertInfo=expertInfo;
	}

	/**
	 * Replaces all bookings. A null argument makes ArrayList.addAll throw NullPointerException.
	 */
	public void setData(List<MyBooking> items) {
		itemlist.clear();
		itemlist.addAll(items);
		notifyDataSetChanged();
	}
	public void addData(List<MyBooking> items){
		itemlist.addAll(items);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return itemlist == null ? 0 : itemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return itemlist.get(position);

	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int location, View mView, final ViewGroup parent) {
		final MyBooking entity = itemlist.get(location);
		Hodler hodler = null;
		if (mView == null) {
			hodler = new Hodler();
			mView = inflater.inflate(R.layout.mybooking_item, null);
			hodler.serviceImageView = (ImageView) mView.findViewById(R.id.serviceImageView);
			hodler.nickNameTextView = (TextView) mView.findViewById(R.id.nickNameTextView);
			hodler.mybookFinishTextView = (TextView) mView.findViewById(R.id.mybookFinishTextView);
			hodler.myBookingServiceNameTextView = (TextView) mView.findViewById(R.id.myBookingServiceNameTextView);
			hodler.myBookingTimeTextView = (TextView) mView.findViewById(R.id.myBookingTimeTextView);
			mView.setTag(hodler);
		} else {
			hodler = (Hodler) mView.getTag();
		}
		setItemData(entity, hodler);
		return mView;
	}

	private void setItemData(MyBooking item, Hodler hodler) {
		String reserverTime = item.getReserveTime() + "";
		String preText="预约时间：";
		SpannableStringBuilder style=new SpannableStringBuilder(preText+DateUtill.TimeStamp2Date(reserverTime,"yyyy-MM-dd HH:mm"));  
		ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.maingreen));
		// The span covers indices 0 up to preText.length(), which is 5 characters here, so only
		// the label takes the maingreen colour and the date keeps the view's default colour.
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
		style.setSpan(redSpan, 0, preText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		hodler.nickNameTextView.setText(item.getUname());
		// State 0 gives the in-progress label, and any other state value gives the closed label.
		hodler.mybookFinishTextView.setText(item.getState()==0?"正在进行":"已关闭");
		hodler.myBookingTimeTextView.setText(style);
		// Types 0 and 1 each set both the icon and the service name. For any other type neither is
		// set, so a recycled row keeps what its previous booking showed.
		if(item.getType()==0)//预约
		{
			hodler.serviceImageView.setImageResource(R.drawable.myservice_yyfw_open);
			hodler.myBookingServiceNameTextView.setText("预约咨询");
		}
		if(item.getType()==1)//电话
		{
			hodler.serviceImageView.setImageResource(R.drawable.myservice_dhzx_open);
			hodler.myBookingServiceNameTextView.setText("电话咨询");
		}
		
		 
	}
	public class Hodler {
		ImageView imgLeft1;
		
		ImageView serviceImageView;
		TextView nickNameTextView;
		TextView mybookFinishTextView;
		TextView myBookingServiceNameTextView;
		TextView myBookingTimeTextView;
	}
}

/*
 * Binds account ledger entries to myaccount_runwater_item rows. The list is filled through
 * setData, which replaces it, or addData, which appends to it, and both call notifyDataSetChanged.
 * getView either reuses a recycled row's Hodler tag or inflates a new row and caches its three
 * TextViews. setItemData then fills in the description, date and amount.
 */
package com.welrera.parenttodoctorexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrera.parenttodoctorexpert.R;
import com.welrera.parenttodoctorexpert.entity.MyAccountRunWater;
import com.welrera.parenttodoctorexpert.util.DateUtill;

import java.util.ArrayList;
import java.util.List;

public class MyAccountRunWaterInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MyAccountRunWater> itemlist;

	public MyAccountRunWaterInfoAdapter(Context context) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemlist = new ArrayList<MyAccountRunWater>();
		this.context = context;
	}

	public void setData(List<MyAccountRunWater> items) {
		itemlist.clear();
		itemlist.addAll(items);
		notifyDataSetChanged();
	}
	/**
	 * Appends after the existing entries, so earlier positions and their ids stay the same.
	 */
	public void addData(List<MyAccountRunWater> items){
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
		final MyAccountRunWater entity = itemlist.get(location);
		Hodler hodler = null;
		// Only a freshly inflated row runs findViewById. Every recycled row must already carry the
		// Hodler set here as its tag.
		if (mView == null) {
			hodler = new Hodler();
			mView = inflater.inflate(R.layout.myaccount_runwater_item, null);
			hodler.myAccountRunWaterDespTextView = (TextView) mView.findViewById(R.id.myAccountRunWaterDespTextView);
			hodler.myAccountRunWaterBuyTimeTextView = (TextView) mView.findViewById(R.id.myAccountRunWaterBuyTimeTextView);
			hodler.myAccountRunWaterBuyMoneyTextView = (TextView) mView.findViewById(R.id.myAccountRunWaterBuyMoneyTextView);
			mView.setTag(hodler);
		} else {
			hodler = (Hodler) mView.getTag();
		}
		setItemData(entity, hodler);
		return mView;
	}

	/**
	 * All three texts are rewritten on every bind, so recycled rows never keep stale text. For
	 * example, realname "A" and description "B" show as "A B", and a price of 30 shows as "+30".
	 * The time value is passed to DateUtill as a string with the pattern yyyy-MM-dd.
	 */
	private void setItemData(MyAccountRunWater item, Hodler hodler) {
		
		hodler.myAccountRunWaterDespTextView.setText(item.getRealname()+" "+item.getDescription());
		hodler.myAccountRunWaterBuyTimeTextView.setText(DateUtill.TimeStamp2Date(String.valueOf(item.getTime()),"yyyy-MM-dd"));
		hodler.myAccountRunWaterBuyMoneyTextView.setText("+"+item.getPrice());
		 
	}
	public class Hodler {
		TextView myAccountRunWaterDespTextView;
		TextView myAccountRunWaterBuyTimeTextView;
		TextView myAccountRunWaterBuyMoneyTextView;
	}
}

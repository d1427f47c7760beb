/*
 * Lists point-exchange orders in scorecity_productorder_item rows. setData replaces orders and
 * addData appends them, and both notify the ListView. getView inflates a row once and caches its
 * four TextViews in a Hodler tag. Each time a row is shown, it writes the product name with its
 * score, the order number, the date and the shipping state.
 */
package com.welrera.parenttodoctorexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrera.parenttodoctorexpert.R;
import com.welrera.parenttodoctorexpert.entity.ProductOrder;
import com.welrera.parenttodoctorexpert.util.DateUtill;

import java.util.ArrayList;
import java.util.List;

public class ScoreCityExchageHistoryAdapter extends BaseAdapter {
	private ArrayList<ProductOrder> itemlist;
	private LayoutInflater inflater;
	private Context context;

	public ScoreCityExchageHistoryAdapter(Context context) {
		itemlist = new ArrayList<ProductOrder>();
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the adapter's own ArrayList and copies the given entries into it. A null list makes
	 * addAll throw NullPointerException.
	 */
	public void setData(List<ProductOrder> newlist) {
		itemlist.clear();
		itemlist.addAll(newlist);
		notifyDataSetChanged();
	}

	public void addData(List<ProductOrder> newlist) {
		itemlist.addAll(newlist);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = null;
		final ProductOrder entity = itemlist.get(position);
		if (entity != null) {
			Hodler hodler = new Hodler();
			if (view == null) {
				view = inflater.inflate(
						R.layout.scorecity_productorder_item, null);
				hodler.orderDespTextView = (TextView) view
						.findViewById(R.id.orderDespTextView);
				hodler.orderNumTextView = (TextView) view
						.findViewById(R.id.orderNumTextView);
				hodler.addTimeTextView = (TextView) view
						.findViewById(R.id.addTimeTextView);
				hodler.shipStateTextView = (TextView) view
						.findViewById(R.id.shipStateTextView);

				view.setTag(hodler);
			} else {
				hodler = (Hodler) view.getTag();
			}
			// getProduct must not return null. Name, score and a fixed label are joined with no
			// separator, so product X with score 50 reads "X50" followed by the label.
			hodler.orderDespTextView.setText(entity.getProduct().getpName()
					+ entity.getProduct().getScore() + "积分");
			hodler.orderNumTextView.setText("订单号：" + entity.getOrderId());
			hodler.addTimeTextView.setText(DateUtill.TimeStamp2Date(
					entity.getTime(), "yyyy-MM-dd"));
			// State 1 picks the awaiting-shipment label, and every other value shows the shipped
			// label.
			hodler.shipStateTextView.setText(entity.getState() == 1 ? "待发货"
					: "已发货");
			convertView = view;
		}
		return convertView;
	}

	public class Hodler {
		TextView orderDespTextView;
		TextView orderNumTextView;
		TextView addTimeTextView;
		TextView shipStateTextView;
	}
}

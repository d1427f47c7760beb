/*
 * Presents shop products in item_for_scorecity rows showing a name, a score, a struck-through
 * market price and a picture. setData, addData and updateData change the internal list and call
 * notifyDataSetChanged. getView inflates a row once and keeps its views in a Hodler tag. On every
 * call it rewrites the texts and asks ImageLoader to fetch the product image into the row.
 */
package com.welrera.parenttodoctorexpert.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrera.parenttodoctorexpert.R;
import com.welrera.parenttodoctorexpert.entity.Product;
import com.welrera.parenttodoctorexpert.widget.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ScoreCityAdapter extends BaseAdapter {
	private List<Product> itemList;
	private Context context;
	DisplayImageOptions options;

	private LayoutInflater inflater;

	public ScoreCityAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = new ArrayList<Product>();
		// Builds circular display options that show user_img_default while loading, for an empty
		// URI and on failure. The options also turn on memory and disk caching and power-of-two
		// subsampling.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.user_img_default)
				.showImageOnFail(R.drawable.user_img_default)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer())
				.showImageOnLoading(R.drawable.user_img_default).build();
	}

	public void setData(List<Product> items) {
		this.itemList.clear();
		this.itemList.addAll(items);
		notifyDataSetChanged();
	}

	public void addData(List<Product> items) {
		this.itemList.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * location must be an existing index, or ArrayList.set throws. The list size never changes.
	 */
	public void updateData(Product item, int location) {
		itemList.set(location, item);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int id, View convertView, ViewGroup parent) {
		View itemView = null;
		final Product entity = itemList.get(id);
		if (entity != null) {
			Hodler hodler;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_for_scorecity, null);

				hodler = new Hodler();
				hodler.shopNameTextView = (TextView) convertView
						.findViewById(R.id.shopNameTextView);
				hodler.shopPriceTextView = (TextView) convertView
						.findViewById(R.id.shopPriceTextView);
				hodler.shopPicImageView = (ImageView) convertView
						.findViewById(R.id.shopPicImageView);

				hodler.marketPriceTextView = (TextView) convertView
						.findViewById(R.id.marketPriceTextView);
				convertView.setTag(hodler);

			} else {
				hodler = (Hodler) convertView.getTag();
			}

			// Score and market price are numbers turned into text by appending an empty string, so
			// a score of 200 shows as 200.
			hodler.shopNameTextView.setText(entity.getpName());
			hodler.shopPriceTextView.setText(entity.getScore() + "");
			hodler.marketPriceTextView.setText(entity.getMarketPrice() + "");
			// The flag is applied on every bind, so each row, whether new or recycled, draws its
			// market price struck through.
			hodler.marketPriceTextView.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);// 加横实线
			// displayImage takes the product's image URI directly and loads it asynchronously into
			// the holder's ImageView.
			ImageLoader.getInstance().displayImage(entity.getpImage(),
					hodler.shopPicImageView);
			itemView = convertView;
		}
		return itemView;
	}

	public class Hodler {
		TextView shopNameTextView;
		TextView shopPriceTextView;

		ImageView shopPicImageView;
		TextView marketPriceTextView;
	}

}

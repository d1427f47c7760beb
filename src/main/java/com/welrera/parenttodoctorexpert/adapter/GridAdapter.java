/*
 * Feeds a grid with one thumbnail per image URL and loads each one through the shared ImageLoader.
 * Views are recycled through convertView, so only newly created ImageViews get their size and
 * scale settings.
 */
package com.welrera.parenttodoctorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 问题里的图片缩略图，每个地址一张
 */
public class GridAdapter extends BaseAdapter {
	private Context context;
	private String[] urls;

	public GridAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// 80 dp converted to pixels: at density 2.0 this is 160 px. The width fills the grid
			// column.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Whitespace around each URL is removed so that padded entries still resolve.
		ImageLoader.getInstance().displayImage(urls[position].trim(), imageView);
		return imageView;
	}
}

/*
 * Pages through a fixed list of prebuilt views. Each page key is the view itself, which is added
 * to the pager when it is needed and removed when the pager drops it. Views are never recreated,
 * so the list must stay intact while the adapter is in use.
 */
package com.welrera.parenttodoctorexpert.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页ViewPager的适配器，每页是一个View
 */
public class PhotoAdapter extends PagerAdapter {
	private ArrayList<View> list;

	public PhotoAdapter(ArrayList<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

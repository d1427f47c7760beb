/*
 * Feeds a ListView with comment entries. setData replaces the internal list and addData appends to
 * it, and each then calls notifyDataSetChanged so the list asks getCount and getView again.
 * getView inflates a comment_item row once and keeps its TextViews in a Hodler stored as the
 * view's tag. Recycled rows reuse that holder, and setItemData then writes the date, the comment
 * body and the user name.
 */
package com.welrera.parenttodoctorexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrera.parenttodoctorexpert.R;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.HomeExpertCommentInfo;
import com.welrera.parenttodoctorexpert.util.DateUtill;

import java.util.ArrayList;
import java.util.List;

public class ExpertAppraisalInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<HomeExpertCommentInfo> itemlist;

	public ExpertAppraisalInfoAdapter(Context context) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemlist = new ArrayList<HomeExpertCommentInfo>();
		this.context = context;
	}

	/**
	 * Replaces every entry. items must not be null, because ArrayList.addAll throws
	 * NullPointerException on null.
	 */
	public void setData(List<HomeExpertCommentInfo> items) {
		itemlist.clear();
		itemlist.addAll(items);
		notifyDataSetChanged();
	}
	public void addData(List<HomeExpertCommentInfo> items){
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
		final HomeExpertCommentInfo entity = itemlist.get(location);
		Hodler hodler = null;
		// A null view means there is no row to recycle, so the row is inflated and its children
		// looked up once. Otherwise the tag already holds those lookups.
		if (mView == null) {
			hodler = new Hodler();
			mView = inflater.inflate(R.layout.comment_item, null);
			hodler.userNameTextView = (TextView) mView.findViewById(R.id.userNameTextView);
			hodler.UserCommentTimeTextView = (TextView) mView.findViewById(R.id.UserCommentTimeTextView);
			hodler.UserCommentContentTextView = (TextView) mView.findViewById(R.id.UserCommentContentTextView);
			hodler.UserQuestionContentTextView = (TextView) mView.findViewById(R.id.UserQuestionContentTextView);
			mView.setTag(hodler);
		} else {
			hodler = (Hodler) mView.getTag();
		}
		setItemData(entity, hodler);
		return mView;
	}

	/**
	 * getParentUser must not return null, or the name line throws. The date is the long from
	 * getDate turned into a string and formatted by DateUtill with the pattern yyyy-MM-dd.
	 */
	private void setItemData(HomeExpertCommentInfo item, Hodler hodler) {
		long publishTime = item.getDate();
		ExpertInfo UserInfo = item.getParentUser();
		hodler.UserCommentTimeTextView.setText(DateUtill.TimeStamp2Date(String.valueOf(publishTime),"yyyy-MM-dd"));
		
		hodler.UserCommentContentTextView.setText("评价："+item.getBody());
		hodler.userNameTextView.setText("用户："+UserInfo.getRealname());
		 
	}
	public class Hodler {
		ImageView imgLeft1;

		TextView userNameTextView;
		TextView UserCommentTimeTextView;
		TextView UserCommentContentTextView;
		TextView UserQuestionContentTextView;
	}
}

/*
 * Lists consultation threads in myuseranswer_item rows, each with a circular avatar, a name, a
 * question preview, an unread badge and a time. Besides setData and addData, updateData swaps one
 * entry in place, and getAllArticleList exposes the backing list itself. getView reuses rows
 * through the Hodler tag. setItemData loads the avatar asynchronously with the options built in
 * the constructor.
 */
package com.welrera.parenttodoctorexpert.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.welrera.parenttodoctorexpert.entity.ArticleInfo;
import com.welrera.parenttodoctorexpert.util.CommonUtils;
import com.welrera.parenttodoctorexpert.util.DateUtill;
import com.welrera.parenttodoctorexpert.widget.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyUserAnswerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<ArticleInfo> itemlist;

	private DisplayImageOptions options;
 

	public MyUserAnswerAdapter(Context context) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemlist = new ArrayList<ArticleInfo>();
		this.context = context;

		// If the URI is empty or the load fails, avatars fall back to user_img_default. They are
		// cached in memory and on disk, decoded at a power-of-two sample size and drawn round by
		// CircleBitmapDisplayer. With resetViewBeforeLoading(false), a recycled ImageView keeps
		// its old image until the new one arrives.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.user_img_default)
				.showImageOnFail(R.drawable.user_img_default)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer()).build();
	}

	public void setData(List<ArticleInfo> items) {
		itemlist.clear();
		itemlist.addAll(items);
		notifyDataSetChanged();
	}
	public void addData(List<ArticleInfo> items){
		itemlist.addAll(items);
		notifyDataSetChanged();
	}
	/**
	 * location must be between 0 and size-1, or ArrayList.set throws IndexOutOfBoundsException.
	 */
	public void updateData(ArticleInfo item,int location){
		itemlist.set(location, item);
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

	/**
	 * Returns the live list, not a copy. Changes made through it are not shown until some other
	 * call triggers notifyDataSetChanged.
	 */
	public List<ArticleInfo> getAllArticleList() {
		return itemlist;
	}

	@Override
	public View getView(final int location, View mView, final ViewGroup parent) {
		final ArticleInfo entity = itemlist.get(location);
		Hodler hodler = null;
		if (mView == null) {
			hodler = new Hodler();
			mView = inflater.inflate(R.layout.myuseranswer_item, null);
			hodler.nickNameTextView = (TextView) mView.findViewById(R.id.nickNameTextView);
			hodler.waitingAnswerTextView = (TextView) mView.findViewById(R.id.waitingAnswerTextView);
			hodler.userImageView = (ImageView) mView.findViewById(R.id.userImageView);
			hodler.notreadCountTextView = (TextView) mView.findViewById(R.id.notreadCountTextView);
			hodler.publishTimeTextView = (TextView) mView.findViewById(R.id.publishTimeTextView);
			mView.setTag(hodler);
		} else {
			hodler = (Hodler) mView.getTag();
		}
		setItemData(entity, hodler);
		return mView;
	}

	private void setItemData(ArticleInfo item, Hodler hodler) {
		int  notreadCount=item.getUnReadz();
		
		// Visibility is set in both branches because a recycled row may arrive with the badge
		// shown or hidden from an earlier item.
		if(notreadCount==0){
			hodler.notreadCountTextView.setVisibility(View.GONE);
		}else{
			hodler.notreadCountTextView.setVisibility(View.VISIBLE);
			hodler.notreadCountTextView.setText(notreadCount + "");	
		
		}
			String txt = item.getTxt();//咨询内容
			String desp=CommonUtils.getQuestionContent(txt);		
		// The avatar URL is a fixed server prefix joined to the expert's user_img path.
		// getExpertInfo must not return null, here or on the name line.
		ImageLoader.getInstance().displayImage(
				"http://media.example:8888/img"+item.getExpertInfo().getUser_img(), hodler.userImageView,options);
		// The preview keeps the first 20 chars, so a 25-char desp shows indices 0 to 19 and a
		// 12-char one is shown whole.
		hodler.waitingAnswerTextView.setText(desp.length()>20?desp.substring(0, 20):desp);

		hodler.nickNameTextView.setText(item.getExpertInfo().getRealname());
		hodler.publishTimeTextView.setText(DateUtill.TimeStamp2Date(""+item.getSort_date(), "yyyy-MM-dd HH:mm"));
	}

	public class Hodler {
		TextView nickNameTextView;
		TextView waitingAnswerTextView;
		ImageView userImageView;
		TextView notreadCountTextView;
		TextView publishTimeTextView;
	}
}

/*
 * Shows the back-and-forth replies under one question, using one row layout for expert messages
 * and another for user messages. getView inflates a row for each call, picks the layout from
 * is_zhuanjia and gathers its views into a holder. setItemData then shows either text or a
 * tappable picture, loads the avatar on user rows, and decides whether the time label shows by
 * comparing with the previous comment. setData and addData change the shared list and redraw it.
 */
package com.welrera.parenttodoctorexpert.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrera.parenttodoctorexpert.R;
import com.welrera.parenttodoctorexpert.ShowPictureActivity;
import com.welrera.parenttodoctorexpert.entity.CommentInfo;
import com.welrera.parenttodoctorexpert.util.CommonUtils;
import com.welrera.parenttodoctorexpert.util.DateUtill;
import com.welrera.parenttodoctorexpert.widget.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WaitingForAnswer_Detail_Adapter  extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CommentInfo> itemlist;
	private Context context;

	public WaitingForAnswer_Detail_Adapter(Context context)
	{
		this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemlist=new ArrayList<CommentInfo>();
		this.context=context;
	}
	
	/**
	 * Replaces the list; setItemData reads neighbouring entries from it to decide whether a time
	 * label shows.
	 */
	public void setData(List<CommentInfo> list) {
		itemlist.clear();
		itemlist.addAll(list);
		notifyDataSetChanged();
	}

	public void addData(List<CommentInfo> list) {
		itemlist.addAll(list);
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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		CommentInfo entity=itemlist.get(position);
		Hodler v;
		// A fresh holder and view are made on every call and convertView is not reused, since the
		// two layouts differ and a recycled row could be of the other kind.
		v=new Hodler();
		// A value of 1 picks the expert layout, which has no avatar looked up here; 0 picks the
		// user layout and keeps its avatar view in imgLeft1.
		if(entity.getIs_zhuanjia()==1)
		{
			convertView=inflater.inflate(R.layout.myuseranswer_zj_item, null);
		}
		
		if(entity.getIs_zhuanjia()==0)
		{
			convertView=inflater.inflate(R.layout.myuseranswer_yh_item, null);
			v.imgLeft1=(ImageView) convertView.findViewById(R.id.userImageView);
		}
		// These three ids are looked up in whichever layout was inflated, so both layouts must
		// contain them.
		v.waitingAnswerTextView=(TextView) convertView.findViewById(R.id.waitingAnswerTextView);
		v.publishTimeTextView=(TextView) convertView.findViewById(R.id.publishTimeTextView);
		v.showPicImageView=(ImageView) convertView.findViewById(R.id.showPicImageView);
		setItemData(entity,v,position);
		return convertView;
	}
	
	
	/**
	 * Circular cropping, used for user avatars.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.user_img_default)
	.showImageOnFail(R.drawable.user_img_default)
	.resetViewBeforeLoading(false).cacheInMemory(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.displayer(new CircleBitmapDisplayer())
	.showImageOnLoading(R.drawable.user_img_default)
	.build();
	
	/**
	 * Rounded corners with radius 20, used for pictures sent as messages.
	 */
	DisplayImageOptions options1 = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.user_img_default)
	.showImageOnFail(R.drawable.user_img_default)
	.resetViewBeforeLoading(false).cacheInMemory(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.displayer(new RoundedBitmapDisplayer(20))
	.showImageOnLoading(R.drawable.user_img_default)
	.build();
	
	/**
	 *真正的给每个item填值
	 * @param article
	 * @param holder
	 * @param position
	 */
	private void setItemData(final CommentInfo article, Hodler holder,int position) {
		// 设置分享的是文字还是图片
		if (CommonUtils.isHttpUrl(article.getText())) {
			// Text that is an http URL counts as a picture: the text view is hidden, the image is
			// loaded, and a tap opens the full picture with the URL as showPicUrl.
			holder.waitingAnswerTextView.setVisibility(View.GONE);
			holder.showPicImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(article.getText(),
					holder.showPicImageView, options1);
			holder.showPicImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent showPicInt = new Intent(context,ShowPictureActivity.class);
							showPicInt.putExtra("showPicUrl", article.getText());
							context.startActivity(showPicInt);
						}
					});
		} else {
			holder.showPicImageView.setVisibility(View.GONE);
			holder.waitingAnswerTextView.setVisibility(View.VISIBLE);
			holder.waitingAnswerTextView.setText(article.getText());
		}
		int isZhuanJia = article.getIs_zhuanjia();
		// Avatars load only on user rows, because imgLeft1 is set only for the user layout.
		if (isZhuanJia == 0) {
			ImageLoader.getInstance().displayImage(
					"http://images.example:8888/jzww" + article.getExpertInfo().getUser_img(),
					holder.imgLeft1, options);
		}
		// 设置分享的时间
		String pubTime = DateUtill.TimeStamp2Date(article.getCreate_time()+"",
				"yyyy-MM-dd HH:mm");
		// The first row keeps the layout's default time visibility; each later row is compared
		// with the comment just before it.
		if(position>0)
		{
			CommentInfo preComment=itemlist.get(position-1);
			if(preComment!=null)
			{
				String preCommentTime=DateUtill.TimeStamp2Date(preComment.getCreate_time()+"",
						"yyyy-MM-dd HH:mm");
				// Called with the argument 5; when the result is true the time label is hidden,
				// and otherwise it is shown.
				boolean isExceed=DateUtill.getExceedDisPublishTime(pubTime, preCommentTime,5);
				if(isExceed)
				{
					holder.publishTimeTextView.setVisibility(View.GONE);
				}
				else{
					holder.publishTimeTextView.setVisibility(View.VISIBLE);
				}
			}
		}
		// The label text is set even when hidden, worked out from the comment time and the current
		// time, both at minute precision.
		holder.publishTimeTextView.setText(DateUtill.getDisPublishTime(
				pubTime, DateUtill.DateToStrYMDHm(new Date())));
	}
	
	public class Hodler {
		ImageView imgLeft1;//头像框
		TextView publishTimeTextView;//发表时间
		TextView waitingAnswerTextView;//问题回复内容
		ImageView showPicImageView;//显示图片
		TextView waitingAnswerTypeTextView;//问题分类
	}
  
}

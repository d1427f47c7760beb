/*
 * Lists questions waiting for an answer and lets the current expert claim one. setData replaces
 * the adapter's own item list and addData appends to it, and both redraw the list. getView reuses
 * rows through a holder kept in the view's tag, then setItemData fills the text, avatar and image
 * grid and sets a claim handler. A claim first checks the expert's authentication flag, then posts
 * the content and user ids. On state 0 it opens the detail screen for a result through the hosting
 * activity, so the context passed in must be a WaitingForAnswerActivity.
 */
package com.welrera.parenttodoctorexpert.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrera.parenttodoctorexpert.MyUserAnswer_Detail_Activity;
import com.welrera.parenttodoctorexpert.R;
import com.welrera.parenttodoctorexpert.WaitingForAnswerActivity;
import com.welrera.parenttodoctorexpert.entity.ArticleInfo;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.CommonUtils;
import com.welrera.parenttodoctorexpert.util.DateUtill;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.CircleBitmapDisplayer;
import com.welrera.parenttodoctorexpert.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class WaitingForAnswerAdapter  extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ArticleInfo> itemlist;
	private Context context;
	/**
	 * The expert using the screen: its authentication flag decides whether claiming is allowed,
	 * and its user_id is sent as mid.
	 */
	private ExpertInfo expertInfo;

	public WaitingForAnswerAdapter(Context context,ExpertInfo expertInfo)
	{
		this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemlist=new ArrayList<ArticleInfo>();
		this.context=context;
		this.expertInfo=expertInfo;
	}
	
	/**
	 * Clears first so the list is replaced rather than grown; an empty list leaves the adapter
	 * with no rows.
	 */
	public void setData(List<ArticleInfo> list) {
		itemlist.clear();
		itemlist.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Appends without checking for duplicates, so an article passed twice shows up as two rows.
	 */
	public void addData(List<ArticleInfo> list) {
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
		// The position doubles as the id, so ids are not stable once setData or addData changes
		// the list.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ArticleInfo entity=itemlist.get(position);
		Hodler v;
		// A holder is built only when a new row is inflated; recycled rows get their views back
		// from the tag, which saves repeated findViewById calls.
		if(convertView==null)
		{
			v=new Hodler();
			convertView=inflater.inflate(R.layout.waitingforanswer_item, null);
			v.nickNameTextView=(TextView) convertView.findViewById(R.id.nickNameTextView);
			v.publishTimeTextView=(TextView) convertView.findViewById(R.id.publishTimeTextView);
			v.waitingAnswerTextView=(TextView) convertView.findViewById(R.id.waitingAnswerTextView);
			v.waitingAnswerTypeTextView=(TextView) convertView.findViewById(R.id.waitingAnswerTypeTextView);
			v.receiveRequestTextView=(TextView) convertView.findViewById(R.id.receiveRequestTextView);
			v.userImageView=(ImageView) convertView.findViewById(R.id.userImageView);
			v.gridView=(MyGridView) convertView.findViewById(R.id.noScrollgridview);
			convertView.setTag(v);
		}
		else
		{
			v=(Hodler)convertView.getTag();
		}
		// Every bind overwrites all shown fields, because a recycled row still holds the previous
		// question's contents.
		setItemData(entity,v);
		return convertView;
	}
	
	/**
	 * Shared by every avatar: the default avatar is shown while loading, for an empty URI and on
	 * failure, and loaded images are cached in memory and on disk and drawn as circles.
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
	 *真正的给每个item填值
	 * @param article
	 * @param holder
	 */
	private void setItemData(final ArticleInfo article, Hodler holder) {
		String txt=article.getTxt();
		String desp=CommonUtils.getQuestionContent(txt);
		// sort_date is turned into a string and formatted to minute precision for display.
		String sendTime=DateUtill.TimeStamp2Date(article.getSort_date()+"", "yyyy-MM-dd HH:mm");
		
		holder.publishTimeTextView.setText(sendTime);//发表时间
		holder.waitingAnswerTextView.setText(desp);//问题描述
		// The category label is the same fixed text for every row, whatever the article is.
		holder.waitingAnswerTypeTextView.setText("儿童心理健康");//问题类型
		holder.nickNameTextView.setText(article.getExpertInfo().getRealname());
		// The expert's image path is appended to a fixed image-host prefix to form the avatar URL.
		ImageLoader.getInstance().displayImage("http://images.example:8888/jzww"+article.getExpertInfo().getUser_img(), holder.userImageView, options);
		 
		// Image URLs are taken from the same txt as the description, and null means the question
		// has no images.
		final String[] imgs=CommonUtils.getQuestionImagesList(txt);
		if(imgs!=null)
		{
			// A new GridAdapter is made on each bind, so a recycled row shows only the current
			// question's images.
			GridAdapter gridAdapter=new GridAdapter(context,imgs);
			holder.gridView.setAdapter(gridAdapter);
		}
		else
		{
			// 复用的item不保留上一个问题的图片
			holder.gridView.setAdapter(null);
		}
		
		// The listener is replaced on each bind, so a recycled row's button claims the article it
		// shows now, captured through the final parameter.
		holder.receiveRequestTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//如果当前的专家身份不是认证状态，则不能认领问题
				
				if(expertInfo.getAuthentication()!=1)
				{
					Toast.makeText(context, "您的身份还未认证，不能认领问题", Toast.LENGTH_SHORT).show();
				}
				else
				{
					getReceiveQuestion(article);
				}
				
			}
		});
	}
	
	public class Hodler {
		TextView nickNameTextView;//昵称
		TextView publishTimeTextView;//发表时间
		TextView waitingAnswerTextView;//问题内容
		ImageView userImageView;//专家头像
		TextView waitingAnswerTypeTextView;//问题分类
		ImageView imgLeft1;//图片占位图
		TextView receiveRequestTextView;//认领问题
		MyGridView gridView;//图片展示
	}
	
	
	/**
	 * 专家认领问题
	 */
	private void getReceiveQuestion(final ArticleInfo articleInfo){
		String urlString="content/LockingWenWen.slh";
		RequestParams params = new RequestParams();
		// Both ids are sent as strings built by concatenation.
		params.put("contentId",articleInfo.getContent_id()+"");
		params.put("mid",expertInfo.getUser_id()+"");
		HttpClient.post(urlString, params,  new JsonHttpResponseHandler(){
			@Override
			public void onFinish() {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println("json:"+response);
				JsonResult jsonResult=jsonToEntity.getJsonObjResult(response);
				// Server states map to messages: 0 claimed, 1 unknown error, 2 empty user id, 3
				// empty article id, 4 already claimed. Any other state gives no feedback.
				if(jsonResult.getState()==0)
				{
					Toast.makeText(context, "恭喜您，问题认领成功", Toast.LENGTH_SHORT).show();
					//将数据传入详情页面
					Intent intent=new Intent(context, MyUserAnswer_Detail_Activity.class);
					Bundle mBundle = new Bundle();   
					// The whole article goes to the detail screen as a Serializable extra. The
					// type extra marks this screen as its source.
					mBundle.putSerializable("articleInfo", articleInfo);                                            
					intent.putExtra("type", "waitingansweractivity");
					// The context is cast to WaitingForAnswerActivity to start the detail screen
					// for a result; the request code lets that activity recognise the return.
					intent.putExtras(mBundle);
					((WaitingForAnswerActivity)context).startActivityForResult(intent, WaitingForAnswerActivity.WAITFORANSWER_TO_MYUSERANSWER);
				}  
				else if(jsonResult.getState()==1){
					Toast.makeText(context, "未知异常", Toast.LENGTH_SHORT).show();
				}
				else if(jsonResult.getState()==2){
					Toast.makeText(context, "用户ID为空", Toast.LENGTH_SHORT).show();
				}
				else if(jsonResult.getState()==3){
					Toast.makeText(context, "文章ID为空", Toast.LENGTH_SHORT).show();
				}
				else if(jsonResult.getState()==4){
					Toast.makeText(context, "问题已经被认领过了", Toast.LENGTH_SHORT).show();
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Covers a failed request in this handler signature with one generic toast.
				Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
  
  
}

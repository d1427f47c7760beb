/*
 * Shows one answered question and pages through its comments. onCreate reads the ArticleInfo
 * extra, fills the header (avatar, relative publish time, question text, attached images) and asks
 * for comment page 1. Pull-down and pull-up on the PullToRefreshView reset or advance the shared
 * page counter and call asyRequestData. A network callback then replaces the adapter's data or
 * appends to it. The fields page and currentList carry state between requests: page drives pageNo,
 * and currentList holds the page last accepted, which is used to spot a repeated page.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrera.parenttodoctorexpert.adapter.WaitingForAnswer_Detail_Adapter;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.ArticleInfo;
import com.welrera.parenttodoctorexpert.entity.CommentInfo;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.CommonUtils;
import com.welrera.parenttodoctorexpert.util.DateUtill;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.CircleBitmapDisplayer;
import com.welrera.parenttodoctorexpert.widget.MyListView;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyUserAnswer_Detail_FinishActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, 
												PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener{

	private PullToRefreshView lv;
	private MyListView mListView;
	private int page = 1;
	private int pageCount = 10;
	private WaitingForAnswer_Detail_Adapter waitingForAnswer_Detail_Adapter;
	private ArticleInfo ariArticleInfo;
	/**
	 * Tells the response handler whether to replace the adapter's data (first page) or append to
	 * it (load more).
	 */
	private final int FIRSTPAGE_ASY_GETDATA=1,LOADMORE_ASY_GETDATA=2;
	private ProgressDialog pDialog;
	public static final int TO_SELECT_PHOTO = 3;
	private List<CommentInfo> commentInfos;
	private List<CommentInfo> currentList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myanswer_finishdetail);

		Intent intent=this.getIntent();
		// The starting Intent must carry a Serializable ArticleInfo under the key "articleInfo".
		// Without it, this line fails before any view is set up.
		ariArticleInfo=(ArticleInfo) intent.getExtras().getSerializable("articleInfo");
		// initView has to run before asyRequestData, because asyRequestData posts to lv, which is
		// only assigned inside initView.
		initView();
		// With page starting at 1, the first request fetches page 1.
		asyRequestData(FIRSTPAGE_ASY_GETDATA);
	}

	public void initView(){
		CommonUI.getCommonUI().backEvent(this, "问题详情", true);
		// Avatar options: a circular displayer, with the default user image shown while loading,
		// on failure and for an empty URI.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.user_img_default)
		.showImageOnFail(R.drawable.user_img_default)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new CircleBitmapDisplayer())
		.showImageOnLoading(R.drawable.user_img_default)
		.build();
		
		// Options for the question's attached pictures: the same settings as the avatar, but drawn
		// with corners rounded by 20 px instead of as circles.
		DisplayImageOptions options1 = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.user_img_default)
		.showImageOnFail(R.drawable.user_img_default)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new RoundedBitmapDisplayer(20))
		.showImageOnLoading(R.drawable.user_img_default)
		.build();

		TextView sendTimeTextView = (TextView)findViewById(R.id.sendTimeTextView);
		ImageView userImageView = (ImageView)findViewById(R.id.userImageView);
		TextView content = (TextView)findViewById(R.id.content);
		ViewGroup imageLin=(ViewGroup) findViewById(R.id.imageLin);
		lv = (PullToRefreshView)findViewById(R.id.lv);
		mListView = (MyListView)findViewById(R.id.mListView);
		mListView.setDividerHeight(0);
		mListView.setMinimumHeight(this.getResources().getDimensionPixelOffset(R.dimen.listViewHeight));
		waitingForAnswer_Detail_Adapter = new WaitingForAnswer_Detail_Adapter(this);
		mListView.setAdapter(waitingForAnswer_Detail_Adapter);

		mListView.setOnItemClickListener(this);
		lv.setOnHeaderRefreshListener(this);
		lv.setOnFooterRefreshListener(this);
		ExpertInfo expertInfo = ariArticleInfo.getExpertInfo();
		if(expertInfo != null){
			// The relative avatar path from the expert record is appended to a fixed server base.
			ImageLoader.getInstance().displayImage("http://app.host.example:8888/jzww"+ariArticleInfo.getExpertInfo().getUser_img(), 
					userImageView, options);
			// sort_date is formatted as "yyyy-MM-dd HH:mm". It is then passed to getDisPublishTime
			// together with the current time in the same shape to produce the shown publish text.
			String pubTime = DateUtill.TimeStamp2Date(ariArticleInfo.getSort_date()+"", "yyyy-MM-dd HH:mm");
			sendTimeTextView.setText(DateUtill.getDisPublishTime(pubTime, DateUtill.DateToStrYMDHm(new Date())));
		}
		String txt = ariArticleInfo.getTxt();
		// txt holds both the question text and its image list. CommonUtils splits them into the
		// body text and the URL array.
		final String[] imgs = CommonUtils.getQuestionImagesList(txt);
		// When expert info exists, its gender and age are added after the text; gender G and age 3
		// give " (G,3 岁)".
		content.setText(CommonUtils.getQuestionContent(txt)+(expertInfo == null ? "" : " ("+ expertInfo.getGender() +"," +
				expertInfo.getAge() +" 岁)"));
		// A null array adds no image rows at all.
		if(imgs != null){
			ImageView[] imageViews = new ImageView[imgs.length];
			for (int i = 0; i < imageViews.length; i++) {
				 // Trimmed, and declared final so each row's click listener opens its own URL.
				 final String imageUrl = imgs[i].trim();
				LayoutInflater infalter = this.getLayoutInflater();
				View plItem = infalter.inflate(R.layout.myuseranswer_yh_img_item, null);
				ImageView showPicImageView =(ImageView) plItem.findViewById(R.id.showPicImageView);
				ImageView userImgView = (ImageView) plItem.findViewById(R.id.userImageView);
				ImageLoader.getInstance().displayImage(imageUrl, showPicImageView, options1);
				if(expertInfo != null){
					// Each image row also repeats the expert's avatar next to the picture.
					ImageLoader.getInstance().displayImage("http://app.host.example:8888/jzww"+ariArticleInfo.getExpertInfo().getUser_img(),
							userImgView, options);
				}
				imageLin.addView(plItem);
				showPicImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent showPicInt = new Intent(MyUserAnswer_Detail_FinishActivity.this, ShowPictureActivity.class);
						showPicInt.putExtra("showPicUrl", imageUrl);
						startActivity(showPicInt);
					}
				});
			}
		}
	}

	public void asyRequestData(final int flag){
		// After 1000 ms the header and footer refresh indicators are closed, whether or not the
		// request has returned. The request itself starts at once.
		lv.postDelayed(new Runnable() {
			public void run() {
				lv.setFootText(" ");
				lv.onFooterRefreshComplete();
				lv.onHeaderRefreshComplete();
			}
		}, 1000);
		getAsyUpdateData(flag);
	}

	private void getAsyUpdateData(final int flag) {
		// A loading dialog opens for each request. It is closed in onSuccess or onFailure.
		pDialog=CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中", this);
		String urlString = "comment/getAllCommentList.slh";
		RequestParams params = new RequestParams();
		params.put("contentId",ariArticleInfo.getContent_id()+"");
		// pageNo comes from the shared page field, which onFooterRefresh and onHeaderRefresh
		// change before calling here. pageSize is fixed at 10.
		params.put("pageNo",page+"");
		params.put("pageSize",pageCount+"");
		params.put("type",1+"");
		params.put("order", 1+"");
		HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonResult jsonResult=jsonToEntity.getJsonArrayResult(response);
				// State 0 means success and 1 shows an unknown-error toast. Any other state only
				// closes the dialog.
				if(jsonResult.getState() == 0){
					commentInfos = jsonToEntity.getCommentInfoList(jsonResult.getJsonArray());

					if(flag==FIRSTPAGE_ASY_GETDATA){
						waitingForAnswer_Detail_Adapter.setData(commentInfos);
						// Resets the repeat check so the next load-more is compared with page 1.
						currentList = commentInfos;
					}
					if(flag==LOADMORE_ASY_GETDATA){
						// A page is appended only when its first comment_id differs from the last
						// page kept. For example, if the server sends page 3 again with the same
						// first item, nothing is added.
						if(!isNeedAddData(commentInfos)){
							waitingForAnswer_Detail_Adapter.addData(commentInfos);
						}
					}

				}else if(jsonResult.getState() == 1){
					Toast.makeText(MyUserAnswer_Detail_FinishActivity.this,"未知异常",Toast.LENGTH_SHORT).show();
				}
				pDialog.dismiss();
			}

			// true when the page is empty or repeats the current one, so nothing should be appended
			private boolean isNeedAddData(List<CommentInfo> wLast) {
				// Returns true (skip) for a null or empty page. For example, if currentList starts
				// with comment_id 41 and the new page also starts with 41, it returns true. If the
				// new page starts with 51, the new page becomes currentList and it returns false.
				boolean flag=true;
				if(wLast == null || wLast.size() == 0){
					return flag;
				}else{
					// Only the first items are compared. Two pages that start with the same
					// comment_id count as a repeat.
					if(currentList != null&&!currentList.isEmpty()&&currentList.get(0).getComment_id()== wLast.get(0).getComment_id()){
						flag=true;
					}else {
						// currentList moves forward only when a page is accepted, so each check is
						// against the most recently appended page.
						currentList=wLast;
						flag=false;
					}
					return flag;
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Shows a toast and closes the dialog. The page counter keeps whatever value it
				// had been given.
				Toast.makeText(MyUserAnswer_Detail_FinishActivity.this,"请求数据失败",Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			}

			@Override
			public void onFinish() {

			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances before requesting. After the first load, page goes from 1 to 2, and the request
		// asks for pageNo 2.
		page++;
		asyRequestData(LOADMORE_ASY_GETDATA);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Starting again from page 1 replaces the whole list rather than appending to it.
		page=1;
		asyRequestData(FIRSTPAGE_ASY_GETDATA);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
}

/*
 * Shows the comments for one question passed in under "articleInfo" and loads them from the server
 * in pages of 10. onCreate reads the question, builds the list and loads the first page. A header
 * pull resets page to 1 and replaces the adapter data; a footer pull increments page and appends
 * whatever comes back. asyRequestData first posts a runnable that closes both pull indicators on
 * the next pass of the message queue. getAsyUpdateData then sends contentId, pageNo, pageSize and
 * type and handles the reply.
 */
package com.welrera.parenttodoctorexpert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrera.parenttodoctorexpert.adapter.WaitingForAnswer_Detail_Adapter;
import com.welrera.parenttodoctorexpert.common.CommonUI;
import com.welrera.parenttodoctorexpert.entity.ArticleInfo;
import com.welrera.parenttodoctorexpert.entity.CommentInfo;
import com.welrera.parenttodoctorexpert.entity.JsonResult;
import com.welrera.parenttodoctorexpert.util.HttpClient;
import com.welrera.parenttodoctorexpert.util.jsonToEntity;
import com.welrera.parenttodoctorexpert.widget.MyListView;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 问问详情
 *
 */
public class WaitingForAnswer_Detail_Activity extends Activity implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshView lv;
    private MyListView mListView;
    private ProgressDialog pDialog;
    private WaitingForAnswer_Detail_Adapter waitingForAnswer_Detail_Adapter;
    /**
     * 1-based page number sent as "pageNo"; onFooterRefresh raises it and onHeaderRefresh resets
     * it to 1.
     */
    private int page = 1;
    private int pageCount = 10;
    // 第一次请求数据
    private final int FIRSTPAGE_ASY_GETDATA = 1;
    // 加载更多数据
    private final int LOADMORE_ASY_GETDATA = 2;
    /**
     * The question whose comments are listed. Its content id is sent with every request, so it
     * must be set before the first load.
     */
    private ArticleInfo ariArticleInfo;
    private List<CommentInfo> commentInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myanswer_detail);
        Intent intent = getIntent();
        // getExtras() and the "articleInfo" entry are expected to be present, as
        // WaitingForAnswerActivity sets them when an item is tapped.
        ariArticleInfo = (ArticleInfo) intent.getExtras().getSerializable(
                "articleInfo");
        System.out.println("articleinfo:" + ariArticleInfo);
        initView();
        asyRequestData(FIRSTPAGE_ASY_GETDATA);
    }

    public void initView() {
        CommonUI.getCommonUI().backEvent(this, "待解答问题详情", true);
        lv = (PullToRefreshView) findViewById(R.id.lv);
        mListView = (MyListView) findViewById(R.id.mListView);
        mListView
                .setMinimumHeight(getResources().getDimensionPixelOffset(
                        R.dimen.listViewHeight));
        waitingForAnswer_Detail_Adapter = new WaitingForAnswer_Detail_Adapter(
                WaitingForAnswer_Detail_Activity.this);
        mListView.setAdapter(waitingForAnswer_Detail_Adapter);
        mListView.setOnItemClickListener(this);
        lv.setOnHeaderRefreshListener(this);
        lv.setOnFooterRefreshListener(this);
    }

    /**
     * 发送异步消息获取网络数据
     *
     * @param flag
     */
    public void asyRequestData(final int flag) {
        // With a delay of 0, the indicators close as soon as the queue reaches the runnable,
        // usually before the response arrives.
        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setFootText(" ");
                lv.onFooterRefreshComplete();
                lv.onHeaderRefreshComplete();
            }
        }, 0);
        getAsyUpdateData(flag);
    }

    /**
     * 异步获取数据
     */
    private void getAsyUpdateData(final int flag) {
        // A new loading dialog is created for each request and stored in pDialog, which onFinish
        // dismisses after success or failure.
        pDialog = CommonUI.getCommonUI().loadingDialog("请稍等，数据加载中",
                WaitingForAnswer_Detail_Activity.this);
        String urlString = "comment/getAllCommentList.slh";
        RequestParams params = new RequestParams();
        params.put("contentId",
                ariArticleInfo.getContent_id() + "");
        params.put("pageNo", page + "");
        params.put("pageSize", pageCount + "");
        params.put("type", "1");
        HttpClient.post(urlString, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                JsonResult jsonResult = jsonToEntity
                        .getJsonArrayResult(response);
                // A null parse result shows a parsing-error toast and leaves the list unchanged.
                if (jsonResult == null) {
                    Toast.makeText(WaitingForAnswer_Detail_Activity.this, "解析数据出错",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (jsonResult.getState() == 0) {
                        commentInfos = jsonToEntity.getCommentInfoList(jsonResult
                                .getJsonArray());
                        // A first page replaces the list, so a header refresh discards comments
                        // appended by earlier load-more requests.
                        if (flag == FIRSTPAGE_ASY_GETDATA) {
                            waitingForAnswer_Detail_Adapter.setData(commentInfos);
                        }
                        if (flag == LOADMORE_ASY_GETDATA) {
                            // Fewer items than pageSize marks the last page. For example, a
                            // load-more returning 7 comments shows the toast and still appends the
                            // 7. A last page that is exactly full gives no toast.
                            if (commentInfos.size() < pageCount)
                                Toast.makeText(WaitingForAnswer_Detail_Activity.this,
                                        "已经是最后一页", Toast.LENGTH_SHORT).show();
                            waitingForAnswer_Detail_Adapter
                                    .addData(commentInfos);
                        }
                    } else if (jsonResult.getState() == 1) {
                        // State 1 shows a generic error toast; any other non-zero state is ignored
                        // without a message.
                        Toast.makeText(WaitingForAnswer_Detail_Activity.this, "未知异常",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Toast.makeText(WaitingForAnswer_Detail_Activity.this,
                        "请求数据失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish() {
                pDialog.dismiss();
            }
        });
    }

    /**
     * item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Tapping any comment opens this same activity again with the same question, not with the
        // tapped comment.
        Intent intent = new Intent(WaitingForAnswer_Detail_Activity.this,
                WaitingForAnswer_Detail_Activity.class);
        intent.putExtra("articleInfo", ariArticleInfo);
        startActivity(intent);
    }

    /**
     * 加载更多数据
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is raised before the request is sent, so the next load-more asks for the
        // following page whatever this response was.
        page++;
        asyRequestData(LOADMORE_ASY_GETDATA);
    }

    /**
     * 刷新数据
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = 1;
        asyRequestData(FIRSTPAGE_ASY_GETDATA);
    }

    /**
     * view的点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

}

/*
 * Turns a drag at the content's top or bottom into refresh callbacks, inside a vertical
 * LinearLayout of header label, content view and footer label. onInterceptTouchEvent records the
 * down point and takes the gesture once startPull sees a pull begin. onTouchEvent then updates the
 * labels as the finger moves, and on a release past refreshDistance it shows a busy text and calls
 * the listener. The owner must later call onHeaderRefreshComplete or onFooterRefreshComplete to
 * restore the labels. downY and pullState are shared by both touch methods.
 */
package com.welrera.parenttodoctorexpert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多
 * 竖直的LinearLayout，包着一个列表（ListView、GridView或ScrollView）：
 * 列表在顶部时下拉，松开后回调OnHeaderRefreshListener；在底部时上拉，松开后回调OnFooterRefreshListener
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	private TextView headerTextView;//头部状态文字
	private TextView footerTextView;//底部状态文字
	private View contentView;//被包着的列表
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;
	private String footText = "";
	private int touchSlop;
	/**
	 * 60dp in pixels: at density 2 this is 120px, so a 100px drag only shows the pull prompt.
	 */
	private int refreshDistance;//拉动超过这个距离松开才刷新
	private float downY;
	private int pullState = PULL_NONE;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		refreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
		headerTextView = newStateTextView();
		headerTextView.setVisibility(View.GONE);
		// The header is added before inflation adds the layout's children, so it is always child
		// 0.
		addView(headerTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView newStateTextView() {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(12);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, padding);
		return textView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的列表在头部之后，占满头部和底部之间的空间
		contentView = getChildAt(1);
		LayoutParams params = (LayoutParams) contentView.getLayoutParams();
		params.height = 0;
		params.weight = 1;
		contentView.setLayoutParams(params);
		// The footer is added last, so it sits below the content; unlike the header it stays
		// visible, showing footText (empty at first).
		footerTextView = newStateTextView();
		addView(footerTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true once a pull has started sends the rest of the gesture to
			// onTouchEvent; an ordinary scroll stays with the content.
			return startPull(e.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// dy counts from the down point saved by either touch method; on ACTION_DOWN it is
		// computed before downY is reset and then not used.
		float dy = e.getY() - downY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// This covers gestures that reach onTouchEvent without having passed through
			// interception, for example when no child took the down event.
			if (pullState == PULL_NONE) {
				startPull(dy);
			}
			if (pullState == PULL_DOWN) {
				headerTextView.setVisibility(View.VISIBLE);
				headerTextView.setText(dy >= refreshDistance ? "松开刷新" : "下拉刷新");
			}
			if (pullState == PULL_UP) {
				footerTextView.setText(-dy >= refreshDistance ? "松开加载更多" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
			// A pull counts only past refreshDistance in its own direction: dy 130 against 120
			// refreshes, dy 100 goes to resetState. The matching listener is non-null here because
			// startPull only sets a pull state when that listener is set.
			if (pullState == PULL_DOWN && dy >= refreshDistance) {
				headerTextView.setText("正在刷新...");
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else if (pullState == PULL_UP && -dy >= refreshDistance) {
				footerTextView.setText("正在加载...");
				onFooterRefreshListener.onFooterRefresh(this);
			} else {
				resetState();
			}
			// Cleared only after resetState, which needs the old state to know which label to
			// restore.
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			resetState();
			pullState = PULL_NONE;
			break;
		}
		// Consumes every event, so the whole gesture keeps arriving here.
		return true;
	}

	/**
	 * 列表在顶部往下拉，或在底部往上拉，且设置了对应的监听时，开始拉动
	 */
	private boolean startPull(float dy) {
		// canScrollVertically(-1) being false means the content is at its top; the drag must pass
		// touchSlop, so with a slop of 16 a dy of 16 does not count yet.
		if (dy > touchSlop && onHeaderRefreshListener != null && !contentView.canScrollVertically(-1)) {
			pullState = PULL_DOWN;
		} else if (dy < -touchSlop && onFooterRefreshListener != null && !contentView.canScrollVertically(1)) {
			pullState = PULL_UP;
		}
		return pullState != PULL_NONE;
	}

	private void resetState() {
		if (pullState == PULL_DOWN) {
			headerTextView.setVisibility(View.GONE);
		}
		if (pullState == PULL_UP) {
			footerTextView.setText(footText);
		}
	}

	/**
	 * 头部刷新完成
	 */
	public void onHeaderRefreshComplete() {
		headerTextView.setVisibility(View.GONE);
	}

	/**
	 * 底部加载完成
	 */
	public void onFooterRefreshComplete() {
		// Puts back the text last given to setFootText, which is empty by default.
		footerTextView.setText(footText);
	}

	/**
	 * 底部显示的文字
	 */
	public void setFootText(String text) {
		// Can only be called after onFinishInflate, because footerTextView is created there.
		footText = text;
		footerTextView.setText(text);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}

/*
 * Tests the scores shop: the scores screen with its two product grids, a product's detail, the
 * address form that places an exchange, and the exchange history. openScores logs in and waits
 * until the stubbed score and both grids have loaded, and the other helpers walk on from there,
 * either from a product to its form or through a form's edit dialog. An exchange lowers the stored
 * score and adds an order to the history, which later steps check.
 */
package com.welrera.parenttodoctorexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScoreShopTest extends AppTestBase {

	private static MyScoresActivity openScores() {
		HomeActivity home = login();
		click(home, R.id.myScoresLin);
		MyScoresActivity scores = next(home, MyScoresActivity.class);
		// The stubs give 500 scores, two hot products and four in the full list; childCount counts
		// only rows that are laid out.
		waitFor(() -> shows(scores, "500") && grid(scores, R.id.myGridView1).getChildCount() == 2
				&& grid(scores, R.id.myGridView2).getChildCount() == 4);
		return scores;
	}

	/**
	 * Returns AbsListView so that the grids and the history list can all be handled by one helper.
	 */
	private static AbsListView grid(Activity act, int id) {
		return (AbsListView) act.findViewById(id);
	}

	/** Opens the product at that place of the full list, then its address form. */
	private static ScoreCityAddAdressActivity openForm(MyScoresActivity scores, int position) {
		AbsListView all = grid(scores, R.id.myGridView2);
		// The position serves as both view index and item position, which holds while all four
		// products are on screen.
		all.performItemClick(all.getChildAt(position), position, position);
		ScoreCityDetailActivity detail = next(scores, ScoreCityDetailActivity.class);
		click(detail, R.id.iwantExchageTextView);
		return next(detail, ScoreCityAddAdressActivity.class);
	}

	/** Taps a row of the form, types into the dialog and presses 确定. */
	private static void fill(ScoreCityAddAdressActivity form, int row, String text) {
		click(form, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edtInput)).setText(text);
		assertTrue(dialog.findViewById(R.id.okDialogTextView).performClick());
		// 确定 applies the text and closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void myScoresShowScoresAndProducts() {
		MyScoresActivity scores = openScores();
		AbsListView hot = grid(scores, R.id.myGridView1);
		assertTrue(shows(hot, "儿童绘本套装") && shows(hot, "智能保温杯") && !shows(hot, "益智拼图"));
		AbsListView all = grid(scores, R.id.myGridView2);
		assertTrue(shows(all, "亲子乐园门票") && shows(all, "益智拼图"));
		TextView market = all.getChildAt(0).findViewById(R.id.marketPriceTextView);
		assertEquals("200", ((TextView) all.getChildAt(0).findViewById(R.id.shopPriceTextView)).getText().toString());
		// The shop price shows as a whole number and the market price with one decimal, struck
		// through.
		assertEquals("89.0", market.getText().toString());
		assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		ImageView pic = all.getChildAt(0).findViewById(R.id.shopPicImageView);
		waitFor(() -> pic.getDrawable() != null);

		Object before = all.getAdapter().getItem(0);
		pull(scores.findViewById(R.id.lv), 300);
		// Compares by identity, so the wait ends only when the pull-down has replaced the items,
		// even if they show the same content.
		waitFor(() -> all.getAdapter().getItem(0) != before);
		assertTrue(shows(all, "儿童绘本套装"));

		click(scores, R.id.scoreExchageTextView);
		next(scores, ScoreCityExchageHistoryActivity.class);
	}

	@Test
	public void detailShowsProductAndOpensForm() {
		MyScoresActivity scores = openScores();
		AbsListView hot = grid(scores, R.id.myGridView1);
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		ScoreCityDetailActivity detail = next(scores, ScoreCityDetailActivity.class);
		assertTrue(shows(detail, "商品详情") && shows(detail, "智能保温杯") && shows(detail, "600") && shows(detail, "199.0"));
		WebView desp = detail.findViewById(R.id.shopDespWebView);
		// handed over as it is: a # or % in a data url would cut or garble it
		assertTrue(shadowOf(desp).getLastLoadDataWithBaseURL().data.contains("<p style='color:#666'>316不锈钢内胆，温度实时显示，100%密封。</p>"));
		ImageView pic = detail.findViewById(R.id.shopImageView);
		waitFor(() -> pic.getDrawable() != null);
		click(detail, R.id.iwantExchageTextView);
		ScoreCityAddAdressActivity form = next(detail, ScoreCityAddAdressActivity.class);
		assertTrue(shows(form, "收货地址") && shows(form, "张敏"));
	}

	@Test
	public void exchangeLowersScoresAndShowsOrder() {
		ScoreCityAddAdressActivity form = openForm(openScores(), 0);
		fill(form, R.id.nameRel, "张敏敏");
		fill(form, R.id.telRel, "13800138001");
		click(form, R.id.addressRel);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edtInput)).setText("不要的地址");
		// Cancel closes the dialog without applying the typed address.
		assertTrue(dialog.findViewById(R.id.cancleDialogTextView).performClick());
		assertFalse(shows(form, "不要的地址"));
		fill(form, R.id.addressRel, "深圳市南山区科技园路2号");
		assertTrue(shows(form, "张敏敏") && shows(form, "13800138001"));
		click(form, R.id.iwantExchageTextView);
		waitForToast("兑换成功");
		MyScoresActivity again = next(form, MyScoresActivity.class);
		// The exchange costs 200, so the score drops from 500 to 300.
		waitFor(() -> shows(again, "300"));

		click(again, R.id.scoreExchageTextView);
		ScoreCityExchageHistoryActivity history = next(again, ScoreCityExchageHistoryActivity.class);
		AbsListView list = grid(history, R.id.mListView);
		waitFor(() -> list.getChildCount() == 10);
		// The newest order comes first and shows the product name joined to its price.
		assertTrue(shows(list.getChildAt(0), "儿童绘本套装200积分") && shows(list.getChildAt(0), "待发货"));
	}

	@Test
	public void exchangeRefusals() {
		MyScoresActivity scores = openScores();
		ScoreCityAddAdressActivity form = openForm(scores, 2);
		click(form, R.id.iwantExchageTextView);
		// Checked right after the click, so the phone check runs on the screen without waiting;
		// the name field comes filled in.
		assertEquals("请填写您的手机号码", ShadowToast.getTextOfLatestToast());
		fill(form, R.id.telRel, "13800138000");
		click(form, R.id.iwantExchageTextView);
		assertEquals("请填写详细收货地址，确保及时收到物品", ShadowToast.getTextOfLatestToast());
		fill(form, R.id.addressRel, "深圳市南山区科技园路1号");
		click(form, R.id.iwantExchageTextView);
		// The third product passes the form checks but the server refuses it for experts.
		waitForToast("商品仅供家长兑换");

		assertEquals(null, shadowOf(form).getNextStartedActivity());

		// 智能保温杯 costs 600 of the 500 scores; 益智拼图 is out of stock
		String[] refusals = { "", "积分不足", "", "商品库存不足" };
		for (int position : new int[] { 1, 3 }) {
			form = openForm(scores, position);
			fill(form, R.id.telRel, "13800138000");
			fill(form, R.id.addressRel, "深圳市南山区科技园路1号");
			click(form, R.id.iwantExchageTextView);
			waitForToast(refusals[position]);
			assertEquals(null, shadowOf(form).getNextStartedActivity());
		}
	}

	@Test
	public void historyPages() {
		MyScoresActivity scores = openScores();
		click(scores, R.id.scoreExchageTextView);
		ScoreCityExchageHistoryActivity history = next(scores, ScoreCityExchageHistoryActivity.class);
		AbsListView list = grid(history, R.id.mListView);
		waitFor(() -> list.getChildCount() == 10);
		// Formats the order time in the local time zone, so the expected text matches wherever the
		// test runs.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1784858400000L));
		assertTrue(shows(list.getChildAt(0), "订单号：202607241000000011") && shows(list.getChildAt(0), date)
				&& shows(list.getChildAt(0), "已发货"));
		// The list sits two levels inside a ScrollView, which must be at its bottom for the
		// pull-up to load more.
		ScrollView scroll = (ScrollView) ((View) list.getParent()).getParent();
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		pull(history.findViewById(R.id.lv), -300);
		// The second page adds the oldest order as row 11.
		waitFor(() -> list.getChildCount() == 11);
		assertTrue(shows(list.getChildAt(10), "订单号：202601051000000001"));
	}

	@Test
	public void historyEmptyForExpertWithoutOrders() {
		// This account has no orders, so the history shows "暂无数据" and an empty list.
		HomeActivity home = login("13900139000", PSW);
		click(home, R.id.myScoresLin);
		MyScoresActivity scores2 = next(home, MyScoresActivity.class);
		click(scores2, R.id.scoreExchageTextView);
		ScoreCityExchageHistoryActivity none = next(scores2, ScoreCityExchageHistoryActivity.class);
		waitForToast("暂无数据");
		assertEquals(0, grid(none, R.id.mListView).getCount());
	}
}

/*
 * Robolectric tests of the account screen, withdrawal, and the booking list and detail, run
 * against StubServer's seeded data, which is reset before each test. Each test logs in, opens
 * screens by clicking entries and building the activity that was started next, and then runs the
 * main looper until the reply shows up as visible text. A balance changed by one test therefore
 * never carries over into another.
 */
package com.welrera.parenttodoctorexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrera.parenttodoctorexpert.download.BaseNetWork;
import com.welrera.parenttodoctorexpert.widget.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class AccountBookingTest extends AppTestBase {

	/**
	 * Formats in the JVM's default time zone and locale, so the expected text is built at run time
	 * rather than written as a fixed string.
	 */
	private static String date(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * The balance comes from a server reply, so the test waits for it before it returns the
	 * screen.
	 */
	private static MyAccountActivity openAccount(HomeActivity home, String balance) {
		click(home, R.id.myAccountLin);
		MyAccountActivity account = next(home, MyAccountActivity.class);
		waitFor(() -> shows(account, balance));
		return account;
	}

	private static WithDrawActivity openWithdrawal() {
		// The seeded expert's balance, which is the sum of the two entries (400 and 30) checked in
		// accountShowsBalanceEntriesAndAvatar.
		MyAccountActivity account = openAccount(login(), "430.0元");
		click(account, R.id.withDrawRel);
		return next(account, WithDrawActivity.class);
	}

	@Test
	public void accountShowsBalanceEntriesAndAvatar() {
		MyAccountActivity account = openAccount(login(), "430.0元");
		// Two visible rows, one for each seeded entry.
		waitFor(() -> ((ListView) account.findViewById(R.id.myAccountList)).getChildCount() == 2);
		assertTrue(shows(account, "刘洋 预约服务"));
		assertTrue(shows(account, "+400.0"));
		assertTrue(shows(account, "王芳 图文咨询"));
		assertTrue(shows(account, "+30.0"));
		assertTrue(shows(account, date(1795143600000L, "yyyy-MM-dd")));
		ImageView avatar = account.findViewById(R.id.userPointImageView);
		// Passes once the avatar is no longer the default drawable resource, that is, once a
		// loaded image has replaced it.
		waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.user_img_default);
		click(account, R.id.withDrawRel);
		assertTrue(shows(next(account, WithDrawActivity.class), "430.0元"));
	}

	@Test
	public void expertWithoutAccountHasNothingToWithdraw() {
		// The second expert has a zero balance, so the withdraw entry refuses with a toast and
		// starts no screen.
		MyAccountActivity account = openAccount(login("13900139000", PSW), "0元");
		click(account, R.id.withDrawRel);
		assertEquals("您的账户金额不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(account).getNextStartedActivity());
	}

	@Test
	public void withdrawalLowersBalance() {
		HomeActivity home = login();
		MyAccountActivity account = openAccount(home, "430.0元");
		click(account, R.id.withDrawRel);
		WithDrawActivity withdraw = next(account, WithDrawActivity.class);
		type(withdraw, R.id.myBankAccountNumEditText, "6222020200001234567");
		type(withdraw, R.id.myBankNameEditText, "张敏");
		type(withdraw, R.id.myBankTelEditText, PHONE);
		type(withdraw, R.id.inputCashMoneyEditText, "200");
		click(withdraw, R.id.withDrawTJTextView);
		waitForToast("提现操作申请成功");
		assertTrue(withdraw.isFinishing());
		// overHttps confirms that the withdrawal request for this path came in over HTTPS.
		assertTrue(StubServer.overHttps("parentsService/withdrawDeposit.slh"));
		// Resuming the account screen reloads the balance: 430 minus 200 gives 230.
		comeBack(account);
		waitFor(() -> shows(account, "230.0元"));
	}

	@Test
	public void withdrawalRefusals() {
		WithDrawActivity withdraw = openWithdrawal();
		// each field filled in turn moves the refusal on to the next one
		int[] fields = { R.id.myBankAccountNumEditText, R.id.myBankNameEditText, R.id.myBankTelEditText,
				R.id.inputCashMoneyEditText };
		String[] values = { "6222020200001234567", "张敏", PHONE, "99.5" };
		String[] toasts = { "银行账号不能为空", "持卡人姓名不能为空", "联系方式不能为空", "提现金额不能为空",
				"提现金额最低不能少于100元" };
		// There are five toasts but only four fields: step i fills field i-1 before clicking, so
		// in the last step every field is filled and 99.5 is refused as below the minimum of 100.
		for (int i = 0; i < toasts.length; i++) {
			if (i > 0)
				type(withdraw, fields[i - 1], values[i - 1]);
			click(withdraw, R.id.withDrawTJTextView);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// a lone point, which the amount field lets through
		type(withdraw, R.id.inputCashMoneyEditText, ".");
		click(withdraw, R.id.withDrawTJTextView);
		assertEquals("提现金额输入有误", ShadowToast.getTextOfLatestToast());
		// 430.5 passes the local checks but is above the 430 balance; the refusal is awaited
		// rather than read at once, and the screen stays open.
		type(withdraw, R.id.inputCashMoneyEditText, "430.5");
		click(withdraw, R.id.withDrawTJTextView);
		waitForToast("账户余额不足");
		assertFalse(withdraw.isFinishing());
	}

	@Test
	public void bookingsListDetailAndClose() {
		HomeActivity home = login();
		TextView badge = home.findViewById(R.id.myBookingMessageNotReadTextView);
		// The home badge shows one unread booking before the list is opened.
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
		click(home, R.id.myBookingLin);
		MyBookingsActivity bookings = next(home, MyBookingsActivity.class);
		ListView list = bookings.findViewById(R.id.mListView);
		waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		assertTrue(shows(row, "刘洋"));
		assertTrue(shows(row, "正在进行"));
		assertTrue(shows(row, "预约咨询"));
		// The open consultation row shows the open-state service icon.
		assertEquals(R.drawable.myservice_yyfw_open,
				shadowOf(((ImageView) row.findViewById(R.id.serviceImageView)).getDrawable()).getCreatedFromResId());
		TextView time = row.findViewById(R.id.myBookingTimeTextView);
		assertEquals("预约时间：" + date(1797577200000L, "yyyy-MM-dd HH:mm"), time.getText().toString());
		// The first five characters, the label in front of the time, carry the main green colour
		// span.
		ForegroundColorSpan green = ((Spanned) time.getText()).getSpans(0, 5, ForegroundColorSpan.class)[0];
		assertEquals(bookings.getResources().getColor(R.color.maingreen), green.getForegroundColor());
		assertTrue(shows(list.getChildAt(1), "王芳"));
		assertTrue(shows(list.getChildAt(1), "已关闭"));
		assertTrue(shows(list.getChildAt(1), "电话咨询"));
		// Coming back home after the list has been viewed hides the unread badge.
		comeBack(home);
		waitFor(() -> badge.getVisibility() == View.GONE);

		// Position 0 is the open booking; clicking it opens that booking's detail screen.
		assertTrue(list.performItemClick(row, 0, 0));
		MyBooking_Detail_Activity detail = next(bookings, MyBooking_Detail_Activity.class);
		for (String text : new String[] { "刘洋", "正在进行中", "预约咨询", "孩子最近厌学，希望当面聊一次。",
				date(1797577200000L, "yyyy-MM-dd HH:mm"), "13700137002" })
			assertTrue(text, shows(detail, text));
		click(detail, R.id.closeMyBookingTextView);
		waitForToast("预约服务关闭成功");
		assertTrue(detail.isFinishing());
		// Hands the detail's result to the list by hand, and the list then shows the first booking
		// as closed.
		shadowOf(bookings).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		waitFor(() -> shows(list.getChildAt(0), "已关闭"));
	}

	@Test
	public void closedBookingRefusedAndPullReloads() {
		HomeActivity home = login();
		click(home, R.id.myBookingLin);
		MyBookingsActivity bookings = next(home, MyBookingsActivity.class);
		ListView list = bookings.findViewById(R.id.mListView);
		waitFor(() -> list.getChildCount() == 2);
		// Position 1 is a booking that is already closed; the close button refuses it at once and
		// the detail stays open.
		assertTrue(list.performItemClick(list.getChildAt(1), 1, 1));
		MyBooking_Detail_Activity detail = next(bookings, MyBooking_Detail_Activity.class);
		click(detail, R.id.closeMyBookingTextView);
		assertEquals("预约已经关闭", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());

		// the parent's side closes the open booking meanwhile; pulling the list down shows it
		BaseNetWork.postConnection("http://service.example:8888/jzww/admin/parentsService/closeReserve.slh", "{\"rid\":\"1\"}");
		PullToRefreshView lv = bookings.findViewById(R.id.lv);
		// A 300-pixel drag is past the 60dp threshold at the density used here, so the release
		// starts the header refresh.
		pull(lv, 300);
		// The busy header text stays on screen until the reload finishes.
		assertTrue(shows(lv, "正在刷新..."));
		waitFor(() -> !shows(list.getChildAt(0), "正在进行"));
		assertTrue(shows(list.getChildAt(0), "已关闭"));
	}
}

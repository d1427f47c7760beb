/*
 * Drives the expert certification form and the service-project screen through Robolectric against
 * StubServer, checking toasts, shown text and what the server recorded. Each test logs in and
 * walks from HomeActivity onward by taking the activity the last click started, so a click must
 * come before the next(...) call that picks up its screen. The private helpers below bundle one
 * person's steps: filling the form, picking from MyServiceSelectPriceActivity, answering the
 * gallery and confirming a toggle's dialog.
 */
package com.welrera.parenttodoctorexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.welrera.parenttodoctorexpert.util.IdcardValidator;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The certification application, the service projects and their prices.
 */
public class SignatureServiceTest extends AppTestBase {

	/**
	 * An 18-character id card number that IdcardValidator accepts (asserted in idcardRules), so
	 * form checks after the id card can be reached.
	 */
	private static final String ID_CARD = "11010519491231002X";

	@Test
	public void refusedExpertSeesReasonAndApplies() throws Exception {
		// This account's certification was refused: its profile shows 审核未通过, and openSignature
		// waits for a refusal reason, which getAlertMessage.slh returns only for authentication 3.
		HomeActivity home = login("13900139000", PSW);
		click(home, R.id.myProFileLin);
		// Built through a controller rather than next(...) so the profile can be paused and
		// resumed below.
		ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		assertTrue(shows(profile.get(), "审核未通过"));
		SignatureActivity sign = openSignature(profile.get());
		fill(sign, ID_CARD, "123456789012345", "北京市海淀区阳光心理工作室", "010-62345678");
		assertEquals("国家二级心理咨询师", chooseLevel(sign, 1));
		type(sign, R.id.intro, "十年青少年心理咨询经验");
		picture(sign, R.id.idCardZhengImageView);
		picture(sign, R.id.idCardFanImageView);
		picture(sign, R.id.otherTwoImageView);
		// The save goes to expertApprove/save.slh, which stores the application and sets the
		// user's authentication to 2.
		click(sign, R.id.saveSignTextView);
		waitForToast("信息提交成功，等待认证");
		assertTrue(sign.isFinishing());
		assertTrue(StubServer.overHttps("expertApprove/save.slh"));
		// back on the profile, which fetches the user again; the next visit shows the new state
		profile.pause().resume();
		// Polls until the re-fetched user with authentication 2 is stored, so the second visit to
		// the profile does not read the old user.
		waitFor(() -> SharedPreUtil.getInstance().getUser().getAuthentication() == 2);
		click(home, R.id.myProFileLin);
		assertTrue(shows(next(home, MyProfileActivity.class), "正在审核中"));
	}

	/**
	 * Each save reports only the first check that fails, so the fields are filled one at a time in
	 * the order of those checks.
	 */
	@Test
	public void certificationFormIsCheckedInOrder() throws Exception {
		HomeActivity home = login("13900139000", PSW);
		click(home, R.id.myProFileLin);
		SignatureActivity sign = openSignature(next(home, MyProfileActivity.class));
		saveGives(sign, "身份证号不能为空");
		// Eighteen digits whose last one fails the check (see idcardRules), so the format message
		// comes rather than the empty one.
		fill(sign, "110105194912310021", "", "", "");
		saveGives(sign, "身份证号格式不正确");
		// Fourteen digits, one fewer than the 15 the message asks for.
		fill(sign, ID_CARD, "12345678901234", "", "");
		saveGives(sign, "请输入15位正确的证书编号");
		fill(sign, ID_CARD, "123456789012345", "", "");
		saveGives(sign, "公司地址不能为空");
		fill(sign, ID_CARD, "123456789012345", "北京市海淀区", "");
		saveGives(sign, "公司电话不能为空");
		fill(sign, ID_CARD, "123456789012345", "北京市海淀区", "010-62345678");
		saveGives(sign, "请选择您的心理咨询职业资格认证");
		chooseLevel(sign, 0);
		saveGives(sign, "个人介绍不能为空");
		type(sign, R.id.intro, "介绍");
		// Only the front picture is given, so the picture check still fails.
		picture(sign, R.id.idCardZhengImageView);
		saveGives(sign, "请上传身份证正反面图片");
	}

	@Test
	public void idcardRules() {
		IdcardValidator v = new IdcardValidator();
		assertTrue(v.isValidatedAllIdcard(ID_CARD));
		assertTrue(v.isValidatedAllIdcard("110105491231002"));
		assertFalse(v.isValidatedAllIdcard("110105194912310021")); // check digit
		assertFalse(v.isValidatedAllIdcard("110105194902300021")); // 2月30日
		assertFalse(v.isValidatedAllIdcard("110105491331002")); // 13月
		assertFalse(v.isValidatedAllIdcard("11010549123100A"));
		// Sixteen digits, which is neither accepted length.
		assertFalse(v.isValidatedAllIdcard("1101051949123100"));
	}

	@Test
	public void serviceProjectsShowPriceOpenAndClose() {
		MyServiceProjectActivity service = openServices();
		// At the start two services are open, with the server's prices shown as doubles ("30.0");
		// the closed rows show plain numbers ("300", "2").
		row(service, R.id.twzxImageView, R.drawable.myservice_twzx_open, R.id.twzxCostTextView, "30.0", R.id.twzxToggle, true);
		row(service, R.id.yufwImageView, R.drawable.myservice_yyfw_open, R.id.yyfwCostTextView, "400.0", R.id.yyfwToggle, true);
		row(service, R.id.srzjImageView, R.drawable.myservice_srzj_close, R.id.srzjCostTextView, "300", R.id.srzjToggle, false);
		row(service, R.id.dhzxImageView, R.drawable.myservice_dhzx_close, R.id.dhzxCostTextView, "2", R.id.dhzxToggle, false);
		assertTrue(shows(service, "图文咨询"));

		click(service, R.id.dhzxUnitPriceLin);
		MyServiceSelectPriceActivity picker = next(service, MyServiceSelectPriceActivity.class);
		assertEquals(2, picker.getIntent().getIntExtra("type", 0));
		// Row 2 of the price list is "5"; the picked price is shown as typed until the service is
		// saved.
		assertEquals("5", tap(picker, 2));
		returnTo(service, picker);
		assertEquals("5", text(service, R.id.dhzxCostTextView));

		toggle(service, R.id.dhzxToggle);
		waitForToast("添加服务成功");
		// Once opened, the row shows "5.0", the price as the server returns it.
		row(service, R.id.dhzxImageView, R.drawable.myservice_dhzx_open, R.id.dhzxCostTextView, "5.0", R.id.dhzxToggle, true);
		toggle(service, R.id.twzxToggle);
		waitForToast("关闭服务成功");
		row(service, R.id.twzxImageView, R.drawable.myservice_twzx_close, R.id.twzxCostTextView, "30", R.id.twzxToggle, false);
		// Closing the text service leaves the phone service it opened just before untouched.
		row(service, R.id.dhzxImageView, R.drawable.myservice_dhzx_open, R.id.dhzxCostTextView, "5.0", R.id.dhzxToggle, true);
	}

	@Test
	public void serviceChangeRefusedWithinMonthAndTjNotOpen() {
		MyServiceProjectActivity service = openServices();
		toggle(service, R.id.srzjToggle);
		waitForToast("添加服务成功");
		toggle(service, R.id.srzjToggle);
		// The stub refuses a second change within a month of the last one and returns that moment
		// plus one month, so the expected date is one month from today.
		String date = LocalDate.now().plusMonths(1).format(DateTimeFormatter.ISO_LOCAL_DATE);
		waitForToast("温馨提示：" + date + "时间之后可以再次修改价格");
		for (int id : new int[] { R.id.srzjTjTextView, R.id.twzxTjTextView, R.id.dhzxTjTextView, R.id.yyfwTjTextView }) {
			// Cleared before each click so the assertion reads the toast of this click alone.
			ShadowToast.reset();
			click(service, id);
			assertEquals("此功能尚未开放", ShadowToast.getTextOfLatestToast());
		}
	}

	// ---- the steps a person takes

	private static SignatureActivity openSignature(MyProfileActivity profile) {
		// Waits for the refusal reason from the server, so this helper only suits the refused
		// account.
		click(profile, R.id.signatureRel);
		SignatureActivity sign = next(profile, SignatureActivity.class);
		waitFor(() -> shows(sign, "未通过原因：资格证书照片不清晰，请重新上传"));
		return sign;
	}

	/**
	 * Types all four fields every time; an empty string clears what an earlier call typed.
	 */
	private static void fill(SignatureActivity sign, String idCard, String ziGe, String address, String tel) {
		type(sign, R.id.idCardEditText, idCard);
		type(sign, R.id.ziGeNumberEditText, ziGe);
		type(sign, R.id.comPanyAddressEditText, address);
		type(sign, R.id.comPanyTelEditText, tel);
	}

	/**
	 * The toast is read right after the click, with no waiting, so this fits checks that fail on
	 * the phone before any request.
	 */
	private static void saveGives(SignatureActivity sign, String toast) {
		click(sign, R.id.saveSignTextView);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Picks the work level at that row of the server's list; returns the text shown. */
	private static String chooseLevel(SignatureActivity sign, int row) {
		click(sign, R.id.worklevel);
		MyServiceSelectPriceActivity picker = next(sign, MyServiceSelectPriceActivity.class);
		// The list comes from getWorkLevel.slh; waiting for its first entry makes sure the rows
		// exist before one is tapped.
		waitFor(() -> shows(picker, "国家一级心理咨询师"));
		String level = tap(picker, row);
		returnTo(sign, picker);
		assertEquals(level, text(sign, R.id.worklevel));
		return level;
	}

	/** Taps the picture's place, chooses 从相册选择 and answers the gallery with a small PNG. */
	private static void picture(SignatureActivity sign, int id) throws Exception {
		click(sign, id);
		SelectPicPLActivity select = next(sign, SelectPicPLActivity.class);
		pickFromGallery(select, 40, 30);
		returnTo(sign, select);
		// A drawable on the picture's place shows that the gallery result reached the form.
		assertNotNull(((ImageView) sign.findViewById(id)).getDrawable());
	}

	private static MyServiceProjectActivity openServices() {
		HomeActivity home = login();
		click(home, R.id.myProFileLin);
		MyProfileActivity profile = next(home, MyProfileActivity.class);
		click(profile, R.id.myServiceProjectRel);
		MyServiceProjectActivity service = next(profile, MyServiceProjectActivity.class);
		// 400.0 is a server price, so seeing it means the open services have loaded.
		waitFor(() -> shows(service, "400.0"));
		return service;
	}

	/** Taps a toggle and accepts the 温馨提示 that it asks. */
	private static void toggle(MyServiceProjectActivity service, int id) {
		// Clears earlier toasts, so a later toast check cannot be met by a message from an earlier
		// action.
		ShadowToast.reset();
		click(service, id);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Checks a service row: its icon by the drawable resource it was created from, its cost text
	 * and whether its toggle is checked.
	 */
	private static void row(Activity act, int icon, int drawable, int cost, String price, int toggle, boolean open) {
		assertEquals(drawable, shadowOf(((ImageView) act.findViewById(icon)).getDrawable()).getCreatedFromResId());
		assertEquals(price, text(act, cost));
		assertEquals(open, ((ToggleButton) act.findViewById(toggle)).isChecked());
	}

	/**
	 * Reads the row's text before performing the click and returns it, so the caller can compare
	 * it with what the calling screen shows afterwards.
	 */
	private static String tap(MyServiceSelectPriceActivity picker, int row) {
		ListView list = picker.findViewById(R.id.priceListView);
		String item = (String) list.getItemAtPosition(row);
		shadowOf(list).performItemClick(row);
		return item;
	}

}

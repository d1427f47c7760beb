/*
 * Robolectric tests of the home screen, the profile screen and its edits, avatar upload, settings
 * and password change, run against StubServer. Screens are opened by clicking entries and building
 * the intent that was started. Results are returned through back or returnTo, so the parent's
 * result handling and onResume run in the order a device uses. Two seeded experts are used: PHONE,
 * whose profile is certified and locked, and PHONE2, whose profile can be edited. StubServer.lag
 * delays chosen paths to test how an update and a read are ordered.
 */
package com.welrera.parenttodoctorexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class HomeProfileTest extends AppTestBase {

	/**
	 * The second seeded expert, whose profile is not certified and so can be edited.
	 */
	private static final String PHONE2 = "13900139000";

	/** The class of the activity that `from` started last (the screens of other jobs are not opened). */
	private static String started(Activity from) {
		// Takes the last started intent (removing it from the queue) and returns its short class
		// name, so a screen is checked without being built.
		return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
	}

	private static MyProfileActivity profile(HomeActivity home) {
		click(home, R.id.myProFileLin);
		return next(home, MyProfileActivity.class);
	}

	/** Hands the finished child's result back to the parent, which then comes to the front again. */
	private static void back(Activity parent, Activity child) {
		// Clears old toasts so that a later waitForToast only matches a toast made after this
		// return.
		ShadowToast.reset();
		// Pausing first, then delivering the result, then resuming makes the result arrive before
		// onResume, as it does on a device.
		Instrumentation ins = new Instrumentation();
		ins.callActivityOnPause(parent);
		returnTo(parent, child);
		ins.callActivityOnResume(parent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the 擅长 choice, which shows once the server's list has come. */
	private static AlertDialog goods(MyProfileActivity profile) {
		// Reset so that the wait below only sees the dialog opened by this click.
		ShadowAlertDialog.reset();
		click(profile, R.id.expertGoodRel);
		// A ProgressDialog is also an AlertDialog and shows while the list loads, so it is
		// excluded here.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void choose(AlertDialog dialog, int... items) {
		// Clicks each given position once and then presses the positive button; with no positions
		// it submits an empty choice.
		for (int i : items)
			dialog.getListView().performItemClick(null, i, i);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeShowsStoredUserThenServerOneAppraisalAndBadge() {
		// With a stored user, HomeActivity can show cached values during create, before any reply
		// arrives.
		ExpertInfo stored = new ExpertInfo();
		stored.setUser_id(1);
		stored.setUsername(PHONE);
		stored.setRealname("张敏老师");
		SharedPreUtil.getInstance().putUser(stored);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).create();
		HomeActivity home = c.get();
		assertEquals("张敏老师", text(home, R.id.expertInfoNameId));
		// A field the stored user lacks shows the fallback text until the server's data comes.
		assertEquals("未知", text(home, R.id.mainGoodTextView));
		// Starting and resuming the activity triggers the server load that replaces the cached
		// name.
		c.start().resume().visible();
		waitFor(() -> text(home, R.id.expertInfoNameId).equals("张敏"));
		assertEquals("深圳市儿童医院心理科", text(home, R.id.mainGoodTextView));
		assertEquals("儿童情绪,学习困难", text(home, R.id.signatureTextView));
		assertEquals("12", text(home, R.id.tjzsBarTextView));
		assertEquals("国家二级心理咨询师", text(home, R.id.workLevelTextView));
		// The latest appraisal arrives in its own reply, so it is awaited separately.
		waitFor(() -> text(home, R.id.commentConTextView).startsWith("评价："));
		assertEquals("评价：回复很及时，分析得很到位。", text(home, R.id.commentConTextView));
		assertEquals("用户：刘洋", text(home, R.id.commentUserTextView));
		assertEquals("问题：孩子升入初中后成绩下滑，整天闷闷不乐，不愿意和我们说话。", text(home, R.id.questionContTextView));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1796821200000L)), text(home, R.id.commentTime));
		waitFor(() -> home.findViewById(R.id.myBookingMessageNotReadTextView).getVisibility() == View.VISIBLE);
		assertEquals("1", text(home, R.id.myBookingMessageNotReadTextView));
		ImageView avatar = home.findViewById(R.id.pointImageView);
		// The avatar counts as loaded once a BitmapDrawable has been set.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void homeEntriesOpenTheirScreensAndBackTwiceCloses() {
		HomeActivity home = login();
		// Parallel arrays: clicking each id must start the screen at the same index; two of the
		// entries both lead to the profile.
		int[] ids = { R.id.expertInfoRel, R.id.myProFileLin, R.id.waitForAnswerLin, R.id.myUserLin, R.id.myBookingLin,
				R.id.myAccountLin, R.id.myScoresLin, R.id.lookCommentTextView };
		String[] screens = { ".MyProfileActivity", ".MyProfileActivity", ".WaitingForAnswerActivity", ".MyUserRequestActivity",
				".MyBookingsActivity", ".MyAccountActivity", ".MyScoresActivity", ".MyExpertAppraisalInfoActivity" };
		for (int i = 0; i < ids.length; i++) {
			click(home, ids[i]);
			assertEquals(screens[i], started(home));
		}
		// The first Back only warns with a toast; a second Back finishes the home screen.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeWithoutStoredUserGoesToLogin() {
		// With no stored user (resetState deletes it), home finishes at once and starts the login
		// screen.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(home.isFinishing());
		next(home, LoginActivity.class);
	}

	@Test
	public void certifiedProfileShowsDataRefusesEditsAndOpensRows() {
		MyProfileActivity profile = profile(login());
		assertEquals("张敏", text(profile, R.id.unameTextView));
		assertEquals("广东省|深圳市|南山区", text(profile, R.id.hobbyTextView));
		assertEquals("深圳市儿童医院心理科", text(profile, R.id.workAddressTextView));
		assertEquals("儿童情绪,学习困难", text(profile, R.id.expertGoodTextView));
		assertEquals("已认证", text(profile, R.id.authTextView));
		// Each locked row must refuse with the same toast and start nothing; the toast is reset
		// for each row so that a stale toast cannot pass.
		for (int id : new int[] { R.id.faceRel, R.id.nickNameRel, R.id.areaRel, R.id.expertGoodRel, R.id.signatureRel }) {
			ShadowToast.reset();
			click(profile, id);
			assertEquals("已经通过认证，不能修改", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(profile).getNextStartedActivity());
		}
		click(profile, R.id.myServiceProjectRel);
		assertEquals(".MyServiceProjectActivity", started(profile));
		click(profile, R.id.myAccountRel);
		assertEquals(".MyAccountActivity", started(profile));
		click(profile, R.id.shezhiRel);
		assertEquals(".SettingActivity", started(profile));
	}

	@Test
	public void uncertifiedExpertEditsNameWorkUnitAreaAndGoods() {
		MyProfileActivity profile = profile(login(PHONE2, PSW));
		assertEquals("审核未通过", text(profile, R.id.authTextView));
		click(profile, R.id.signatureRel);
		assertEquals(".SignatureActivity", started(profile));
		// nickname
		click(profile, R.id.nickNameRel);
		Intent edit = shadowOf(profile).getNextStartedActivity();
		// Built from the intent the profile started, so it carries the field's title and its
		// current value.
		SetMyPersonalInfomation set = Robolectric.buildActivity(SetMyPersonalInfomation.class, edit).setup().get();
		assertEquals("修改昵称", text(set, R.id.titileBarName));
		assertEquals("李强", text(set, R.id.mypersonalDespEditText));
		type(set, R.id.mypersonalDespEditText, "李强强");
		click(set, R.id.savemypersonalButton);
		// the update reaches the server late, and any read sent beside it answers late: the edit still holds
		StubServer.lag("member/editUserDetail.slh", 300, 0);
		StubServer.lag("member/getUserDetail.slh", 0, 700);
		back(profile, set);
		waitForToast("更改成功");
		// Waits one more second so that the read's 700ms-late reply has arrived before the name is
		// checked.
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		// The lags are cleared so the later steps run at normal speed.
		StubServer.lag("member/editUserDetail.slh", 0, 0);
		StubServer.lag("member/getUserDetail.slh", 0, 0);
		assertEquals("李强强", text(profile, R.id.unameTextView));
		// goods
		AlertDialog goods = goods(profile);
		// The server's list has six items; choosing positions 2 and 4 gives the joined text
		// checked below.
		assertEquals(6, goods.getListView().getCount());
		choose(goods, 2, 4);
		waitForToast("添加主擅长成功");
		assertEquals("亲子沟通,注意力训练", text(profile, R.id.expertGoodTextView));
		// area, after the goods: its update sends the goods just chosen along
		ShadowToast.reset();
		click(profile, R.id.hobbyRel);
		// The area picker is a PopupWindow, reached through the application's shadow.
		PopupWindow popup = shadowOf(profile.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View area = popup.getContentView();
		((ViewGroup) area.findViewById(R.id.radioGroupP)).getChildAt(3).performClick();
		((ViewGroup) area.findViewById(R.id.radioGroupC)).getChildAt(1).performClick();
		((ViewGroup) area.findViewById(R.id.radioGroupCc)).getChildAt(2).performClick();
		// Confirms the child indexes picked above (province 3, city 1, district 2); the profile
		// shows them joined by "|".
		area.findViewById(R.id.button1).performClick();
		assertEquals("浙江|宁波市|鄞州区", text(profile, R.id.hobbyTextView));
		waitForToast("更改成功");
		// work unit
		click(profile, R.id.areaRel);
		edit = shadowOf(profile).getNextStartedActivity();
		set = Robolectric.buildActivity(SetMyPersonalInfomation.class, edit).setup().get();
		assertEquals("修改所在单位", text(set, R.id.titileBarName));
		type(set, R.id.mypersonalDespEditText, "北京儿童医院");
		click(set, R.id.savemypersonalButton);
		back(profile, set);
		// This update answers with its own success text, different from the nickname's.
		waitForToast("更新成功");
		assertEquals("北京儿童医院", text(profile, R.id.workAddressTextView));
		// the server keeps all of it
		SharedPreUtil.getInstance().DeleteUser();
		MyProfileActivity again = profile(login(PHONE2, PSW));
		assertEquals("李强强", text(again, R.id.unameTextView));
		assertEquals("北京儿童医院", text(again, R.id.workAddressTextView));
		assertEquals("浙江|宁波市|鄞州区", text(again, R.id.hobbyTextView));
		assertEquals("亲子沟通,注意力训练", text(again, R.id.expertGoodTextView));
	}

	@Test
	public void goodsNeedOneToThreeAndReviewBlocksCertification() throws Exception {
		// expert 2 has sent a new application (SignatureActivity's job): he is under review
		new URL("http://app.example:8888/jzww/admin/expertApprove/save.slh?userid=2&cardNum=110101198001010011").openStream().close();
		MyProfileActivity profile = profile(login(PHONE2, PSW));
		assertEquals("正在审核中", text(profile, R.id.authTextView));
		click(profile, R.id.signatureRel);
		assertEquals("正在审核中，不能修改", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(profile).getNextStartedActivity());
		// An empty choice is refused, and four items are refused as more than three.
		choose(goods(profile));
		assertEquals("擅长领域选择不能为空", ShadowToast.getTextOfLatestToast());
		choose(goods(profile), 0, 1, 2, 3);
		assertEquals("擅长领域最多选择3项", ShadowToast.getTextOfLatestToast());
		// Both choices were refused, so the seeded value is still shown.
		assertEquals("青春期教育", text(profile, R.id.expertGoodTextView));
	}

	@Test
	public void avatarPickedIsShownUploadedAndKept() throws Exception {
		MyProfileActivity profile = profile(login(PHONE2, PSW));
		click(profile, R.id.faceRel);
		Intent pick = shadowOf(profile).getNextStartedActivity();
		SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, pick).setup().get();
		// A 5x4 picture is small enough to be shown at its own width.
		pickFromGallery(select, 5, 4);
		back(profile, select);
		// The upload reply is shown as a toast with the server's JSON, so the test waits for the
		// toast that contains state 0.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("\"state\":0"));
		ImageView face = profile.findViewById(R.id.faceImageView);
		// ImageLoader clears the view's loading URI once its task ends, so the drawable checked
		// next is the final one.
		waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(face) == null);
		assertEquals(5, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());
		// the home screen, refreshed from the server, shows it too
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> String.valueOf(SharedPreUtil.getInstance().getUser().getUser_img()).startsWith("/upload/2_"));
		ImageView avatar = home.findViewById(R.id.pointImageView);
		// Width 4 is the shorter side of the 5x4 picture.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 4);
		// a camera-sized photo is first shown read at a smaller size
		click(profile, R.id.faceRel);
		select = Robolectric.buildActivity(SelectPicActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		pickFromGallery(select, 4000, 3000);
		// returnTo delivers the result without a resume, and the face is set straight from it.
		returnTo(profile, select);
		// A 4000x3000 pick is shown decoded to 200 pixels wide, one twentieth of the original.
		assertEquals(200, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());
		// Reset so that the wait sees the upload toast for this second picture, not the first one.
		ShadowToast.reset();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("\"state\":0"));
	}

	@Test
	public void settingsPushCacheAndLogout() {
		HomeActivity home = login();
		MyProfileActivity profile = profile(home);
		click(profile, R.id.shezhiRel);
		Intent open = shadowOf(profile).getNextStartedActivity();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		// Push starts switched on because resetState stored the push state as true.
		assertTrue(((ToggleButton) settings.findViewById(R.id.jpushOnOffToggle)).isChecked());
		click(settings, R.id.jpushOnOffToggle);
		assertTrue(JPushInterface.isPushStopped(settings));
		assertFalse(SharedPreUtil.getInstance().getJpushState());
		// A second settings screen built from the same intent reads the saved state, which is now
		// off.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.jpushOnOffToggle)).isChecked());
		click(again, R.id.jpushOnOffToggle);
		assertFalse(JPushInterface.isPushStopped(settings));
		assertTrue(SharedPreUtil.getInstance().getJpushState());
		click(again, R.id.clearCache);
		assertEquals("恭喜您，缓存成功清理", ShadowToast.getTextOfLatestToast());
		// Logout clears the stored user and stops push.
		click(again, R.id.log_out);
		assertNull(SharedPreUtil.getInstance().getUser().getUsername());
		assertTrue(JPushInterface.isPushStopped(settings));
		// After logout the profile finishes when it gets the result back, and home finishes when
		// it resumes and starts the login screen.
		back(profile, again);
		assertTrue(profile.isFinishing());
		comeBack(home);
		assertTrue(home.isFinishing());
		next(home, LoginActivity.class);
	}

	private static UpdatePswWordActivity passwordScreen() {
		MyProfileActivity profile = profile(login());
		click(profile, R.id.shezhiRel);
		SettingActivity settings = next(profile, SettingActivity.class);
		click(settings, R.id.modify_password);
		return next(settings, UpdatePswWordActivity.class);
	}

	/**
	 * Fills the three fields and submits, resetting toasts first so each check only sees this
	 * attempt's message.
	 */
	private static void change(UpdatePswWordActivity act, String old, String new1, String new2) {
		type(act, R.id.oldPswEditText, old);
		type(act, R.id.newPswEditText, new1);
		type(act, R.id.yesPswEditText, new2);
		ShadowToast.reset();
		click(act, R.id.tijiaoTextView);
	}

	@Test
	public void passwordChangeLetsTheNewOneLogIn() {
		UpdatePswWordActivity act = passwordScreen();
		change(act, PSW, "xyz789", "xyz789");
		waitForToast("密码更改成功");
		assertTrue(act.isFinishing());
		// Checks that the change request came in over HTTPS.
		assertTrue(StubServer.overHttps("member/changepsw.slh"));
		SharedPreUtil.getInstance().DeleteUser();
		// login only gets past its wait if the new password is accepted.
		login(PHONE, "xyz789");
	}

	@Test
	public void passwordChangeRefusals() {
		UpdatePswWordActivity act = passwordScreen();
		// The three empty-field refusals are read at once; the wrong old password and the mismatch
		// wait for their toasts.
		change(act, "", "xyz789", "xyz789");
		assertEquals("原密码输入不能为空", ShadowToast.getTextOfLatestToast());
		change(act, PSW, "", "xyz789");
		assertEquals("新密码输入不能为空", ShadowToast.getTextOfLatestToast());
		change(act, PSW, "xyz789", "");
		assertEquals("确认密码输入不能为空", ShadowToast.getTextOfLatestToast());
		change(act, "abc124", "xyz789", "xyz789");
		waitForToast("原密码错误");
		change(act, PSW, "xyz789", "xyz788");
		waitForToast("两次密码不一致");
		assertFalse(act.isFinishing());
	}
}

/*
 * Drives the login, registration and forgotten-password screens through Robolectric by typing into
 * fields, clicking buttons and checking the toasts, finishing state and next activity that result.
 * Each login attempt builds a fresh LoginActivity, so no typed text or state carries over from an
 * earlier attempt. Verification codes are read back from StubServer after the success toast and
 * typed into the code field. A successful login or registration leaves the expert stored in
 * SharedPreUtil, and from then on a newly built login screen finishes at once and opens
 * HomeActivity.
 */
package com.welrera.parenttodoctorexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrera.parenttodoctorexpert.entity.ExpertInfo;
import com.welrera.parenttodoctorexpert.util.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class LoginRegisterTest extends AppTestBase {

	/**
	 * Has no account on the stubs, so login refuses it with "账户不存在", the reset screen cannot get a
	 * code for it, and registration accepts it.
	 */
	private static final String NEW_PHONE = "13700137000";

	/**
	 * The caller checks the returned screen for its toast and finishing state.
	 */
	private static LoginActivity tryLogin(String phone, String psw) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.userNumberEditText, phone);
		type(login, R.id.pwdEditText, psw);
		click(login, R.id.loginButton);
		return login;
	}

	/**
	 * id is a control on a new login screen; the result is the activity of class cls that the
	 * click started, as returned by next.
	 */
	private static <T extends Activity> T openFromLogin(int id, Class<T> cls) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, id);
		return next(login, cls);
	}

	/** Asks for a code on the screen and types the one that the phone receives. */
	private static String getCode(Activity act, String phone, int codeId) {
		type(act, R.id.userNumberEditText, phone);
		click(act, R.id.buttonYan);
		// The code is read only after the success toast, when the request has gone through and
		// StubServer holds a code for the phone.
		waitForToast("验证码获取成功");
		type(act, codeId, StubServer.lastCode(phone));
		// The caller gets the right code so it can type a wrong one that differs from it, then the
		// right one again.
		return StubServer.lastCode(phone);
	}

	/** Picks the entry at the index in one of the area popup's three lists. */
	private static void pick(View popup, int groupId, int index) {
		((ViewGroup) popup.findViewById(groupId)).getChildAt(index).performClick();
	}

	@Test
	public void loginStoresUserSetsTagAndOpensHome() {
		LoginActivity login = tryLogin(PHONE, PSW);
		waitForToast("登录成功");
		// A successful login finishes the login screen and starts HomeActivity.
		assertTrue(login.isFinishing());
		next(login, HomeActivity.class);
		assertEquals(PHONE, SharedPreUtil.getInstance().getUser().getUsername());
		// The push tag set after login holds exactly the logged-in phone number.
		assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.endsWith("tags=[" + PHONE + "]")));
		// with the user stored, the login screen goes straight on
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(again.isFinishing());
		next(again, HomeActivity.class);
	}

	@Test
	public void loginRefusals() {
		// Each row is phone, password and expected toast; the last two rows show that an empty
		// password and an empty phone give the same message.
		String[][] cases = { { PHONE, "abc124", "密码错误" }, { NEW_PHONE, PSW, "账户不存在" }, { PHONE, "", "用户名或密码为空" },
				{ "", PSW, "用户名或密码为空" } };
		for (String[] c : cases) {
			// Clears earlier toasts so the previous case's message cannot satisfy this case's
			// wait.
			ShadowToast.reset();
			LoginActivity login = tryLogin(c[0], c[1]);
			waitForToast(c[2]);
			assertFalse(login.isFinishing());
		}
		// No refused attempt stores a user.
		assertNull(SharedPreUtil.getInstance().getUser().getUsername());
	}

	@Test
	public void registerNewExpert() {
		RegisterActivity reg = openFromLogin(R.id.register, RegisterActivity.class);
		getCode(reg, NEW_PHONE, R.id.textYan);
		// Once a code is sent, the code button counts down in seconds and cannot be clicked until
		// the countdown ends.
		waitFor(() -> text(reg, R.id.buttonYan).matches("\\d+秒后重新获取"));
		assertFalse(reg.findViewById(R.id.buttonYan).isClickable());
		type(reg, R.id.psw, "pass1234");
		type(reg, R.id.pswAgin, "pass1234");
		click(reg, R.id.next);
		// An accepted first step swaps the step panels and turns the button text from "下一步" to
		// "完成".
		waitFor(() -> text(reg, R.id.next).equals("完成"));
		assertEquals(View.GONE, reg.findViewById(R.id.oneStep).getVisibility());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.twoStep).getVisibility());

		click(reg, R.id.imageArea1);
		View popup = shadowOf(reg.getApplication()).getLatestPopupWindow().getContentView();
		// Entries 2, 1 and 1 of the three lists give the joined text "广东|深圳市|南山区" once 确定 is
		// pressed.
		pick(popup, R.id.radioGroupP, 2);
		pick(popup, R.id.radioGroupC, 1);
		pick(popup, R.id.radioGroupCc, 1);
		popup.findViewById(R.id.button1).performClick();
		assertEquals("广东|深圳市|南山区", text(reg, R.id.areaText01));

		click(reg, R.id.agreeXieTextView);
		ShowWebViewActivity web = next(reg, ShowWebViewActivity.class);
		assertTrue(shows(web, "专家用户协议"));
		assertEquals("http://app.service.example:8888/jzww/expert_protocol.html",
				shadowOf((WebView) web.findViewById(R.id.showWebView)).getLastLoadedUrl());

		// Registration is refused until the agreement checkbox is ticked.
		click(reg, R.id.next);
		waitForToast("请同意家长问问使用协议");
		reg.findViewById(R.id.agreeXieCheckBox).performClick();
		click(reg, R.id.next);
		waitForToast("注册成功");
		next(reg, HomeActivity.class);
		ExpertInfo user = SharedPreUtil.getInstance().getUser();
		assertEquals(NEW_PHONE, user.getUsername());
		// The chosen area is stored unchanged as the user's comefrom.
		assertEquals("广东|深圳市|南山区", user.getComefrom());
	}

	@Test
	public void registrationRefusals() {
		RegisterActivity reg = openFromLogin(R.id.register, RegisterActivity.class);
		// A ten-digit number is refused on the screen: the button keeps its text and stays
		// clickable, and no code reaches the stub.
		type(reg, R.id.userNumberEditText, "1370013700");
		click(reg, R.id.buttonYan);
		waitForToast("账号输入有误");
		assertEquals("获取验证码", text(reg, R.id.buttonYan));
		assertTrue(reg.findViewById(R.id.buttonYan).isClickable());
		assertNull(StubServer.lastCode("1370013700"));

		String code = getCode(reg, NEW_PHONE, R.id.textYan);
		// Picks whichever of two fixed codes differs from the real one, so the wrong code is wrong
		// in every case.
		type(reg, R.id.textYan, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.psw, "pass1234");
		type(reg, R.id.pswAgin, "pass1234");
		click(reg, R.id.next);
		waitForToast("验证码输入错误");
		// With the right code back in place, only the mismatched repeat password remains to be
		// refused, and the screen stays on step one.
		type(reg, R.id.textYan, code);
		type(reg, R.id.pswAgin, "pass12345");
		click(reg, R.id.next);
		waitForToast("两次密码输入不一致");
		assertEquals("下一步", text(reg, R.id.next));
	}

	@Test
	public void forgottenPasswordIsReset() {
		ForgetPswActivity forget = openFromLogin(R.id.forgetpsw, ForgetPswActivity.class);
		getCode(forget, PHONE, R.id.YanEditText);
		click(forget, R.id.next);
		waitFor(() -> text(forget, R.id.next).equals("完成"));
		int blue = forget.getResources().getColor(R.color.blue_cirlce);
		// In step two the second label is drawn in the blue colour and the first in dark gray.
		assertEquals(blue, ((TextView) forget.findViewById(R.id.twoStepString)).getCurrentTextColor());
		assertEquals(forget.getResources().getColor(R.color.darkgray), ((TextView) forget.findViewById(R.id.oneStepString)).getCurrentTextColor());
		type(forget, R.id.psw, "xyz789");
		type(forget, R.id.pswmORE, "xyz789");
		click(forget, R.id.next);
		waitForToast("密码修改成功");
		assertTrue(forget.isFinishing());

		// Logging in with the new password proves that the stubs stored it.
		LoginActivity login = tryLogin(PHONE, "xyz789");
		waitForToast("登录成功");
		next(login, HomeActivity.class);
	}

	@Test
	public void forgottenPasswordRefusals() {
		ForgetPswActivity forget = openFromLogin(R.id.forgetpsw, ForgetPswActivity.class);
		// The code request fails for a number with no account.
		type(forget, R.id.userNumberEditText, NEW_PHONE);
		click(forget, R.id.buttonYan);
		waitForToast("验证码获取失败");
		String code = getCode(forget, PHONE, R.id.YanEditText);
		type(forget, R.id.YanEditText, code.equals("000000") ? "111111" : "000000");
		click(forget, R.id.next);
		waitForToast("验证码输入错误");
		assertEquals("下一步", text(forget, R.id.next));
	}
}

/*
 * Covers login by SMS code and the main tab screen it opens: requesting a code, logging in with
 * right, wrong or malformed input, the stored phone and the details the server records, the main
 * screen's services and tabs, and the confirm-before-exit dialog. The type and press helpers act
 * on the login field, so requestCode, which launches the screen, must run before them unless the
 * test launches it itself.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.erp.service.MessageService;
import com.erp.storage.OwnSharePreference;
import com.rd.llbld.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Member;

public class LoginTest extends AppTestBase {

	private LoginActivity login;

	private void type(int id, String text) {
		type(login, id, text);
	}

	private void press(int id) {
		login.findViewById(id).performClick();
	}

	/**
	 * Requests a code for PHONE and waits for the sent toast, after which smsCode can read that
	 * code from the stub server.
	 */
	private void requestCode() throws Exception {
		login = launch(LoginActivity.class);
		type(R.id.phonenum, PHONE);
		press(R.id.captcha_button);
		awaitToast("验证码已发送，请注意查收短信");
	}

	@Test
	public void loginWithTheSmsCodeOpensTheMainTabsWithHome() throws Exception {
		requestCode();
		type(R.id.captcha, smsCode(PHONE));
		press(R.id.login_button);
		// The right code opens MainTabActivity and finishes login; the phone is stored with IMSI
		// "-1", and the server records the same IMSI and app version 1.0.
		assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		OwnSharePreference osp = new OwnSharePreference(app);
		assertEquals(PHONE, osp.getPhone());
		assertEquals("-1", osp.getIMSI());
		Member member = server.state.accounts.get(PHONE);
		assertEquals("-1", member.imsi);
		assertEquals("1.0", member.version);

		MainTabActivity main = launch(MainTabActivity.class);
		List<String> services = new ArrayList<String>();
		// All started services are drained in a loop, since the test fixes neither their number
		// nor their order.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			services.add(i.getComponent().getClassName());
		}
		assertTrue(services.contains(MessageService.class.getName()));
		TabHost tabs = main.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("首页", tabs.getCurrentTabTag());
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("首页");
		assertEquals("您好" + PHONE, ((TextView) home.findViewById(R.id.phonenum)).getText().toString());
		((RadioGroup) main.findViewById(R.id.main_radiogroup)).check(R.id.radio_btn_mine);
		// The radio group drives the tab host: checking radio_btn_mine selects the 我的 tab.
		assertEquals("我的", tabs.getCurrentTabTag());
	}

	@Test
	public void aWrongCodeStaysOnLoginWithTheServersText() throws Exception {
		requestCode();
		// The server's rejection is shown as a toast, login stays open, no screen starts and no
		// phone is stored.
		type(R.id.captcha, wrong(smsCode(PHONE)));
		press(R.id.login_button);
		awaitToast("验证码错误或已过期，请重新获取");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", new OwnSharePreference(app).getPhone());
	}

	@Test
	public void theLoginScreenChecksItsFieldsAndTheNetwork() throws Exception {
		login = launch(LoginActivity.class);
		press(R.id.login_button);
		awaitToast("请将验证码和电话号码填写完整");
		type(R.id.phonenum, PHONE);
		// A five-digit code, a ten-digit number and an empty number are each refused on the screen
		// with their own toast.
		type(R.id.captcha, "12345");
		press(R.id.login_button);
		awaitToast("验证码错误");
		type(R.id.phonenum, "1391234567");
		type(R.id.captcha, "123456");
		press(R.id.login_button);
		awaitToast("请填写11位江苏电信手机号");
		type(R.id.phonenum, "");
		press(R.id.captcha_button);
		awaitToast("电话号码不能为空");

		// Without a network no code is sent, so the server's inbox for PHONE stays empty.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(R.id.phonenum, PHONE);
		press(R.id.captcha_button);
		awaitToast("当前没有网络！");
		assertTrue(server.state.inbox(PHONE).isEmpty());
	}

	@Test
	public void backOnTheMainTabsAsksBeforeClosing() throws Exception {
		loggedIn(PHONE);
		MainTabActivity main = launch(MainTabActivity.class);
		// The first back opens the dialog and cancel only dismisses it; the second back followed
		// by ok finishes the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.cancle).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.ok).performClick();
		assertTrue(main.isFinishing());
	}
}

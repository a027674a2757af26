/*
 * Tests run against the stub server's Member record for PHONE, which member() returns after
 * logging in, and assert both the screens and that record's points, birthday and info. fillForm
 * fills the profile form the same way every time, so its choices always yield one info string.
 * Tests that need the perks screen loaded wait for its account query with awaitRequests, counting
 * the queries of earlier launches too.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;

import com.erp.js.ContactPlugin;
import com.erp.storage.OwnSharePreference;
import com.rd.llbld.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;

/**
 * Points and prizes, member perks with the birthday gift, and the profile form.
 */
public class MemberTest extends AppTestBase {

	private Member member() {
		loggedIn(PHONE);
		return server.state.member(PHONE);
	}

	/**
	 * Builds year-month-day for today minus yearsAgo years without zero padding; Calendar.MONTH
	 * counts from 0, hence the + 1.
	 */
	private static String today(int yearsAgo) {
		Calendar c = Calendar.getInstance();
		return (c.get(Calendar.YEAR) - yearsAgo) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void pointsScreenSignsInShowsItsPageAndOpensPrizes() throws Exception {
		Member m = member();
		// setJf seeds the stored points shown in jfnum, and the page's JavaScript bridge is
		// registered under itcast.
		new OwnSharePreference(app).setJf("25");
		MineIntegrationActivity points = launch(MineIntegrationActivity.class);
		assertEquals("25", text(points, R.id.jfnum));
		WebView page = (WebView) points.findViewById(R.id.webview);
		assertEquals("http://203.0.113.10:9002/bfxr/djs.jsp", shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getJavascriptInterface("itcast") instanceof ContactPlugin);

		// Signing in here adds 5 points on the server.
		points.findViewById(R.id.qd).performClick();
		awaitDialogText(R.id.msg_content, "签到成功，获得5积分！");
		assertEquals(5, m.points);

		points.findViewById(R.id.jf_gz).performClick();
		Intent rules = assertStarted(points, WebActivity.class);
		assertEquals("http://203.0.113.10:9002/fcs/jf_wap.html", rules.getStringExtra("cur_url"));
		points.findViewById(R.id.add_jf).performClick();
		assertEquals("此功能暂未开启，正在玩命开发中~", ShadowToast.getTextOfLatestToast());
		points.findViewById(R.id.ued_jf).performClick();
		PrizesExchangeActivity prizes = launch(PrizesExchangeActivity.class, assertStarted(points, PrizesExchangeActivity.class));
		GridView grid = (GridView) prizes.findViewById(R.id.gv_pe);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent prize = assertStarted(prizes, WebActivity.class);
		assertEquals("http://promo.example/seckill.jsp", prize.getStringExtra("cur_url"));
		assertEquals("周末狂欢", prize.getStringExtra("title"));
	}

	@Test
	public void theBirthdayGiftIsClaimedOnceOnTheBirthday() throws Exception {
		Member m = member();
		// Today's month and day 30 years back make the gift button clickable once the account
		// loads; confirming gives 50 points and turns the button off.
		m.birthday = today(30);
		MemberPrivilegeActivity perks = launch(MemberPrivilegeActivity.class);
		idleUntil("the birthday button", () -> perks.findViewById(R.id.h24).isClickable());
		perks.findViewById(R.id.h24).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		awaitDialogText(R.id.msg_content, "亲爱的用户，祝您生日快乐！50积分生日礼包已经放入您的账户。");
		assertFalse(perks.findViewById(R.id.h24).isClickable());
		assertEquals(50, m.points);

		// A new perks screen, after its own account query (the second in all), keeps the button
		// off with the btn_unclick background, so the gift cannot be claimed twice.
		MemberPrivilegeActivity again = launch(MemberPrivilegeActivity.class);
		awaitRequests("/fcs/account?action=query", 2);
		assertFalse(again.findViewById(R.id.h24).isClickable());
		assertEquals(R.drawable.btn_unclick, shadowOf(again.findViewById(R.id.h24).getBackground()).getCreatedFromResId());
	}

	@Test
	public void onAnotherDayTheGiftCannotBeClaimed() throws Exception {
		Member m = member();
		// Tomorrow's month and day: the button stays unclickable and a click sends no rec request.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		m.birthday = "1990-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		MemberPrivilegeActivity perks = launch(MemberPrivilegeActivity.class);
		awaitRequests("/fcs/account?action=query", 1);
		assertFalse(perks.findViewById(R.id.h24).isClickable());
		perks.findViewById(R.id.h24).performClick();
		settle();
		assertFalse(server.state.log.contains("/fcs/account?action=rec"));
	}

	private MemberDataActivity fillForm(MemberDataActivity form) throws Exception {
		// btn_sr is only pressed while visible, so a form that already shows a birthday keeps it;
		// DatePicker months count from 0, so 11 means December and gives 1990-12-16. The five
		// choices that follow give the info string asserted later.
		if (form.findViewById(R.id.btn_sr).getVisibility() == android.view.View.VISIBLE) {
			form.findViewById(R.id.btn_sr).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(1990, 11, 16);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
		}
		((RadioButton) form.findViewById(R.id.ld2)).setChecked(true);
		((RadioButton) form.findViewById(R.id.syl3)).setChecked(true);
		((RadioButton) form.findViewById(R.id.cs1)).setChecked(true);
		((CheckBox) form.findViewById(R.id.sw1)).setChecked(true);
		((CheckBox) form.findViewById(R.id.fs2)).setChecked(true);
		return form;
	}

	@Test
	public void theProfileFormSavesAndThePerksScreenShowsIt() throws Exception {
		Member m = member();
		MemberPrivilegeActivity perks = launch(MemberPrivilegeActivity.class);
		awaitRequests("/fcs/account?action=query", 1);
		perks.findViewById(R.id.member_data).performClick();
		MemberDataActivity form = fillForm(launch(MemberDataActivity.class, assertStarted(perks, MemberDataActivity.class)));
		assertEquals("(1990-12-16)", text(form, R.id.member_sr));
		form.findViewById(R.id.member_data).performClick();
		awaitToast("资料保存成功");
		assertTrue(form.isFinishing());
		// The five choices of fillForm produce this text in this order, and the birthday is saved
		// next to it.
		String info = "选择流量段：100-300,使用流量：玩游戏,上网时间段 ：上午,适合您的流量包:加餐流量,订购的套餐外流量包次数：1-2次";
		assertEquals(info, m.info);
		assertEquals("1990-12-16", m.birthday);

		// The saved info is already in the perks dialog without reopening the screen.
		perks.findViewById(R.id.member_data).performClick();
		assertEquals("个人资料", dialogText(R.id.msg_title));
		assertTrue(dialogText(R.id.msg_content).contains("玩游戏"));

		// After a reload the dialog leads with the birthday, and ok opens the form with isBirt
		// set; switching to syl1 changes the info to 网络聊天 and is sent with the umd action.
		MemberPrivilegeActivity later = launch(MemberPrivilegeActivity.class);
		awaitRequests("/fcs/account?action=query", 2);
		later.findViewById(R.id.member_data).performClick();
		assertTrue(dialogText(R.id.msg_content).startsWith("您的生日：1990-12-16"));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent edit = assertStarted(later, MemberDataActivity.class);
		assertTrue(edit.getBooleanExtra("isBirt", false));
		MemberDataActivity again = fillForm(launch(MemberDataActivity.class, edit));
		((RadioButton) again.findViewById(R.id.syl1)).setChecked(true);
		assertEquals("1990-12-16", text(again, R.id.member_sr));
		again.findViewById(R.id.member_data).performClick();
		awaitRequests("/fcs/account?action=umd", 1);
		assertTrue(m.info.contains("网络聊天"));
		assertEquals("1990-12-16", m.birthday);
	}

	@Test
	public void aPrefixedNumberSendsItsProfileOnce() throws Exception {
		Member m = server.state.member(PHONE);
		// The stored phone carries an fcs prefix, yet the info lands on the plain PHONE record;
		// settle lets any second send arrive before exactly one imd request is counted.
		loggedIn("fcs" + PHONE);
		MemberDataActivity form = fillForm(launch(MemberDataActivity.class));
		form.findViewById(R.id.member_data).performClick();
		awaitToast("资料保存成功");
		assertTrue(m.info.contains("玩游戏"));
		settle();
		assertEquals(1, served("/fcs/account?action=imd"));
	}

	@Test
	public void aProfileSavedWhileThePerksAreNotLoadedLeavesThemOpen() throws Exception {
		member();
		// With no network the perks screen never loads its account, and a profile broadcast
		// arriving then must not close it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MemberPrivilegeActivity perks = launch(MemberPrivilegeActivity.class);
		awaitToast("当前没有网络！");
		app.sendBroadcast(new Intent("com.erp.minebroadcast").putExtra("info", "使用流量：玩游戏"));
		settle();
		assertFalse(perks.isFinishing());
	}

	@Test
	public void aFormWithNothingChosenIsNotSent() throws Exception {
		member();
		MemberDataActivity form = launch(MemberDataActivity.class);
		// An empty form is stopped on the screen with a toast and stays open.
		form.findViewById(R.id.member_data).performClick();
		assertEquals("信息没有选择完整！", toastText());
		assertFalse(form.isFinishing());
	}
}

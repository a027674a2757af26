/*
 * Exercises ordering against the stub server's catalogue and member record. Catalogue screens must
 * list each type's items and open the points rules. A package detail opened from a list can apply
 * red packets chosen in HBActivity. Each order is confirmed with the SMS code the server sent to
 * the phone. member() logs PHONE in and returns that member's server record, so tests can seed red
 * packets and later read orders, points and packet status. HBActivity's result reaches the detail
 * screen by hand through receiveResult, because the two screens are launched separately.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.erp.js.ContactPlugin;
import com.erp.util.AES;
import com.erp.view.LscMsg2Dialog;
import com.erp.view.SGridView;
import com.erp.vo.SortFlow;
import com.rd.llbld.R;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Catalogue;
import stubserver.Member;
import stubserver.Order;
import stubserver.RedPacket;

/**
 * Ordering data packages: the catalogues, the package detail with red packets and the SMS code.
 */
public class OrderingTest extends AppTestBase {

	private Member member() {
		loggedIn(PHONE);
		return server.state.member(PHONE);
	}

	/**
	 * Polls until the grid has an adapter; every catalogue screen here uses the same lv_snf grid.
	 */
	private SGridView awaitGrid(final Activity screen) throws Exception {
		final SGridView grid = (SGridView) screen.findViewById(R.id.lv_snf);
		idleUntil("the catalogue", () -> grid.getAdapter() != null);
		return grid;
	}



	@Test
	public void eachCatalogueListsItsTypeAndShowsThePointsRules() throws Exception {
		member();
		Class<?>[] screens = { Sort_NFlowActivity.class, Sort_PFlowActivity.class, Sort_TLimitFlowActivity.class,
				Sort_DirFlowActivity.class, FourByFlowActivity.class, FourJcFlowActivity.class, FourXsFlowActivity.class,
				FourYhFlowActivity.class, FourDgFlowActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Screen i lists catalogue type 10+i; for example, Sort_DirFlowActivity at i=3 shows
			// type "13".
			String type = String.valueOf(10 + i);
			Activity screen = launch(screens[i].asSubclass(Activity.class));
			SGridView grid = awaitGrid(screen);
			int count = 0;
			Catalogue.Item first = null;
			// The expected count and first item come from the server's own catalogue, so the check
			// follows whatever items it holds.
			for (Catalogue.Item item : server.state.catalogue.items) {
				if (item.type.equals(type)) {
					first = first == null ? item : first;
					count++;
				}
			}
			// The type string serves as the failure message, naming the screen whose count
			// differed.
			assertEquals(type, count, grid.getAdapter().getCount());
			View cell = grid.getAdapter().getView(0, null, grid);
			assertEquals(first.detail, ((TextView) cell.findViewById(R.id.sort_f)).getText().toString());
			assertEquals(first.title, ((TextView) cell.findViewById(R.id.sort_f2)).getText().toString());
			// Only some screens have a tc view; where there is one, it opens an LscMsg2Dialog that
			// ok closes.
			if (screen.findViewById(R.id.tc) != null) {
				screen.findViewById(R.id.tc).performClick();
				assertTrue(ShadowDialog.getLatestDialog() instanceof LscMsg2Dialog);
				ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
			// The screen at i=3 opens the points rules from gv_pe; the others use gv_pe2.
			screen.findViewById(i == 3 ? R.id.gv_pe : R.id.gv_pe2).performClick();
			Intent rules = assertStarted(screen, WebActivity.class);
			assertEquals("http://203.0.113.10:9002/fcs/jf_wap.html", rules.getStringExtra("cur_url"));
			assertEquals("积分规则", rules.getStringExtra("title"));
		}
	}

	@Test
	public void sortOpensTheFourKindsAndFollowsTheBadge() throws Exception {
		member();
		SortActivity sort = launch(SortActivity.class);
		int[] rows = { R.id.sort_nf, R.id.sort_pf, R.id.sort_tlf, R.id.sort_df };
		Class<?>[] screens = { Sort_NFlowActivity.class, Sort_PFlowActivity.class, Sort_TLimitFlowActivity.class,
				Sort_DirFlowActivity.class };
		for (int i = 0; i < rows.length; i++) {
			sort.findViewById(rows[i]).performClick();
			assertStarted(sort, screens[i]);
		}
		// On com.erp.sortmsg the badge shows the preference count: 3 shows "3", and 0 hides it.
		new com.erp.storage.OwnSharePreference(app).setNewMsg(3);
		app.sendBroadcast(new Intent("com.erp.sortmsg"));
		settle();
		assertEquals(View.VISIBLE, sort.findViewById(R.id.top_msg_num).getVisibility());
		assertEquals("3", text(sort, R.id.top_msg_num));
		new com.erp.storage.OwnSharePreference(app).setNewMsg(0);
		app.sendBroadcast(new Intent("com.erp.sortmsg"));
		settle();
		assertEquals(View.GONE, sort.findViewById(R.id.top_msg_num).getVisibility());
	}

	@Test
	public void anEmptyCatalogueSaysLoadingFailed() throws Exception {
		member();
		// Looping over a copy lets items be removed from the live list; with no type "11" items
		// left, that screen shows the load-failure toast.
		for (Catalogue.Item item : server.state.catalogue.items.toArray(new Catalogue.Item[0])) {
			if (item.type.equals("11")) {
				server.state.catalogue.items.remove(item);
			}
		}
		launch(Sort_PFlowActivity.class);
		awaitToast("加载失败！");
	}

	/** Opens the detail of the catalogue's second package (60M上网包, 10元) from its list. */
	private FlowCoupondDetailActivity openDetail() throws Exception {
		Sort_NFlowActivity list = launch(Sort_NFlowActivity.class);
		SGridView grid = awaitGrid(list);
		// Row 1's btn_dg starts the detail with a sortFlow extra, and that same intent is then
		// launched to get a live detail screen.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_dg).performClick();
		Intent detail = assertStarted(list, FlowCoupondDetailActivity.class);
		assertEquals("300509001302", ((SortFlow) detail.getSerializableExtra("sortFlow")).code);
		return launch(FlowCoupondDetailActivity.class, detail);
	}

	/** Chooses red packets in HBActivity, opened for a result from the detail screen. */
	private void chooseRedPackets(Activity detail, int... positions) throws Exception {
		detail.findViewById(R.id.ok2).performClick();
		// ok2 starts HBActivity for a result; the recorded intent is launched directly, and its
		// result is returned by hand.
		ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
		HBActivity hb = launch(HBActivity.class, forResult.intent);
		ListView list = (ListView) hb.findViewById(R.id.hbList);
		idleUntil("the red packets", () -> list.getAdapter() != null);
		for (int p : positions) {
			((CheckBox) list.getAdapter().getView(p, null, list).findViewById(R.id.kg)).setChecked(true);
		}
		hb.findViewById(R.id.ok).performClick();
		assertTrue(hb.isFinishing());
		// The result code and intent that HBActivity set when it finished are handed to the detail
		// as if it had returned normally.
		shadowOf(detail).receiveResult(forResult.intent, shadowOf(hb).getResultCode(), shadowOf(hb).getResultIntent());
	}

	@Test
	public void aPackageIsOrderedWithARedPacketAndTheCodeFromTheOutbox() throws Exception {
		Member m = member();
		// Two unused packets worth 5 and 10 against a price of 10; only position 0, worth 5, is
		// chosen.
		m.redPackets.add(new RedPacket("R9", 5, "2027-01-31"));
		m.redPackets.add(new RedPacket("R8", 10, "2027-01-31"));
		FlowCoupondDetailActivity detail = openDetail();
		assertTrue(text(detail, R.id.title).contains("60M上网包 10元"));
		chooseRedPackets(detail, 0);
		assertEquals("您选中总价值5元红包", text(detail, R.id.am));

		detail.findViewById(R.id.ok).performClick();
		awaitCodeDialog();
		confirmWithCode(smsCode(PHONE));
		awaitDialogText(R.id.msg_content, "订购成功，获赠10积分！");
		// Status "0" marks the packet that was spent and "1" the untouched one, and the order's 10
		// points bring the member to 10.
		assertEquals("0", m.redPacket("R9").status);
		assertEquals("1", m.redPacket("R8").status);
		assertEquals(10, m.points);
		Order order = m.orders.get(0);
		assertEquals("60M上网包", order.name);
		// Pressing ok on the success dialog finishes the detail screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		settle();
		assertTrue(detail.isFinishing());

		OrderTrackingActivity orders = launch(OrderTrackingActivity.class);
		idleUntil("the order list", () -> ((ListView) orders.findViewById(R.id.lv_ot)).getAdapter() != null);
		assertEquals(1, ((ListView) orders.findViewById(R.id.lv_ot)).getAdapter().getCount());
		HomeActivity home = launch(HomeActivity.class);
		// Once the order is in place, the home screen must show "1.1G" in the_month_lave.
		awaitText(home, R.id.the_month_lave, "1.1G");
	}

	@Test
	public void aWrongCodeIsRefusedWithTheServersText() throws Exception {
		Member m = member();
		FlowCoupondDetailActivity detail = openDetail();
		detail.findViewById(R.id.ok).performClick();
		awaitCodeDialog();
		confirmWithCode(wrong(smsCode(PHONE)));
		awaitDialogText(R.id.msg_content, "验证码错误，请重新输入");
		assertTrue(m.orders.isEmpty());
	}

	@Test
	public void anExpiredPendingOrderIsRefused() throws Exception {
		Member m = member();
		// A lifetime of 0 plus a 5 ms sleep makes the code expire before it is entered, so the
		// server refuses it and places no order.
		server.state.codeLifetime = 0;
		FlowCoupondDetailActivity detail = openDetail();
		detail.findViewById(R.id.ok).performClick();
		awaitCodeDialog();
		String code = smsCode(PHONE);
		Thread.sleep(5);
		confirmWithCode(code);
		awaitDialogText(R.id.msg_content, "验证码已过期，请重新获取");
		assertTrue(m.orders.isEmpty());
	}

	@Test
	public void redPacketsOverThePriceAreNotTaken() throws Exception {
		Member m = member();
		m.redPackets.add(new RedPacket("R1", 5, "2027-01-31"));
		m.redPackets.add(new RedPacket("R2", 10, "2027-01-31"));
		FlowCoupondDetailActivity detail = openDetail();
		// The two packets total 15 against a price of 10, so the detail warns and orders without
		// them, and both stay "1".
		chooseRedPackets(detail, 0, 1);
		assertEquals("选中红包的总值不能超过流量包价格", text(detail, R.id.am));
		detail.findViewById(R.id.ok).performClick();
		awaitCodeDialog();
		confirmWithCode(smsCode(PHONE));
		awaitDialogText(R.id.msg_content, "订购成功，获赠10积分！");
		assertEquals("1", m.redPacket("R1").status);
		assertEquals("1", m.redPacket("R2").status);
	}

	@Test
	public void theCouponBundleCanBeClaimedOnce() throws Exception {
		Member m = member();
		Activity page = launch(ActActivity.class);
		// A ContactPlugin on ActActivity whose receive() starts the coupon claim, which opens a
		// code dialog.
		ContactPlugin bridge = new ContactPlugin(page);
		bridge.receive();
		awaitCodeDialog();
		confirmWithCode(smsCode(PHONE));
		// The first claim sets bundleClaimed and adds three red packets.
		idleUntil("the claim", () -> m.bundleClaimed);
		assertEquals(3, m.redPackets.size());
		settle();
		bridge.receive();
		// A second receive sends another code, so the test waits until the phone's inbox holds two
		// codes before confirming.
		idleUntil("the second code", () -> server.state.inbox(PHONE).size() == 2);
		awaitCodeDialog();
		confirmWithCode(smsCode(PHONE));
		awaitDialogText(R.id.msg_content, "您已经领取过优惠券，请到客户端我的便利店-我的优惠券点击使用。");
		// The repeated claim is refused with the already-claimed text, and the packet count stays
		// at 3.
		assertEquals(3, m.redPackets.size());
	}

	@Test
	public void redPacketsWhenNoneIsUsableOfferTheCampaignAndATimeoutSaysSo() throws Exception {
		Member m = member();
		RedPacket used = new RedPacket("R1", 5, "2027-01-31");
		// Status "0" leaves the only packet unusable, so HBActivity offers the campaign page
		// instead of a list.
		used.status = "0";
		m.redPackets.add(used);
		HBActivity hb = launch(HBActivity.class);
		awaitDialogText(R.id.msg_content, "您当前没有可用红包，赶快参与“疯狂抢红包”活动获取红包吧！");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent campaign = assertStarted(hb, WebActivity.class);
		// The campaign page receives the phone number AES-encrypted in its query.
		assertEquals("http://203.0.113.1:9002/doubleEle/init?phone=" + AES.Encrypt(PHONE), campaign.getStringExtra("cur_url"));

		// With the server stopped, opening HBActivity ends in the timeout toast.
		server.stop();
		launch(HBActivity.class);
		awaitToast("请求超时，稍后重试!");
	}

	@Test
	public void aDirectionalPackageIsOrderedFromItsOwnDetail() throws Exception {
		Member m = member();
		SortFlow flow = new SortFlow();
		// The detail is filled by hand from catalogue item 300509001331 and launched with num and
		// jc extras, not through its list.
		Catalogue.Item item = server.state.catalogue.find("300509001331");
		flow.code = item.code;
		flow.name = item.name;
		flow.title = item.title;
		flow.detail = item.detail;
		flow.price = item.price;
		ActivityController<Sort_DirDetailFlowActivity> screen = Robolectric.buildActivity(Sort_DirDetailFlowActivity.class,
				new Intent(app, Sort_DirDetailFlowActivity.class).putExtra("sortFlow", flow).putExtra("num", PHONE).putExtra("jc", "0"));
		Sort_DirDetailFlowActivity detail = screen.setup().get();
		assertEquals("微信定向流量包", text(detail, R.id.content));
		detail.findViewById(R.id.ok).performClick();
		awaitCodeDialog();
		confirmWithCode(smsCode(PHONE));
		awaitDialogText(R.id.msg_content, "订购成功，获赠5积分！");
		assertEquals("微信定向流量包", m.orders.get(0).name);
		// After destroy, no receiver for com.erp.fcd may remain registered.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.erp.fcd")).isEmpty());
	}

	@Test
	public void theAddFlowMenusOpenTheirOrderPages() throws Exception {
		member();
		AddFlowHomeActivity menus = launch(AddFlowHomeActivity.class);
		// There are two tabs: tab2 switches to index 1, and top_menu opens DownloadActivity.
		assertEquals(2, menus.getTabHost().getTabWidget().getTabCount());
		menus.findViewById(R.id.tab2).performClick();
		assertEquals(1, menus.getTabHost().getCurrentTab());
		menus.findViewById(R.id.top_menu).performClick();
		assertStarted(menus, com.erp.down.DownloadActivity.class);

		AddThreeGFlowActivity three = launch(AddThreeGFlowActivity.class);
		three.findViewById(R.id.flow_sw).performClick();
		Intent page = assertStarted(three, WebActivity.class);
		// The monthly order page takes the plain phone number, while the day-package page takes it
		// AES-encrypted.
		assertEquals("http://203.0.113.10:9002/jsflowconv/order?action=goby&phone=" + PHONE, page.getStringExtra("cur_url"));
		assertEquals("包月流量", page.getStringExtra("title"));
		three.findViewById(R.id.day_pec).performClick();
		assertEquals("http://203.0.113.10:9002/provide/?phone=" + AES.Encrypt(PHONE),
				assertStarted(three, WebActivity.class).getStringExtra("cur_url"));

		AddFourGFlowActivity four = launch(AddFourGFlowActivity.class);
		four.findViewById(R.id.flow_jc).performClick();
		assertEquals("http://203.0.113.10:9002/jsflowconv/order?action=gojc4g&phone=" + PHONE,
				assertStarted(four, WebActivity.class).getStringExtra("cur_url"));
		// flow_dg starts nothing and shows a toast saying the feature is not yet available.
		four.findViewById(R.id.flow_dg).performClick();
		assertEquals("此功能暂未开启，敬请期待！", toastText());
	}
}

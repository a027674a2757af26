/*
 * Tests the order-tracking screen with orders seeded in the stub server. open() logs in, adds
 * three orders and one package, launches the screen and waits for the list adapter. A row action
 * goes through a confirm dialog and then an SMS code dialog. confirmAndAwaitCode covers the first
 * two steps, and confirmWithCode with smsCode(PHONE) or a wrong code completes them. open() sets
 * the member and screen fields that the row helpers and the assertions read.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rd.llbld.R;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Member;
import stubserver.Order;
import stubserver.Pack;

/**
 * Order tracking: the orders, reordering and cancelling with the SMS code.
 */
public class OrderTrackingTest extends AppTestBase {

	private OrderTrackingActivity screen;
	private Member member;

	private void open() throws Exception {
		loggedIn(PHONE);
		member = server.state.member(PHONE);
		// Only order 11 has a package with the same code, and only its row shows the cancel
		// button.
		member.orders.add(new Order(11, "300509001302", "60M上网包", "2026-12-01 10:00:00"));
		member.packages.add(new Pack("300509001302", "60M上网包", "国内流量", 60 * 1024));
		member.orders.add(new Order(12, "300509001311", "30M加餐包", "2026-12-02 11:00:00"));
		member.orders.add(new Order(13, "300509001321", "5元24小时流量包", "2026-12-03 12:00:00"));
		screen = launch(OrderTrackingActivity.class);
		idleUntil("the orders", () -> rows() != null);
	}

	private ListAdapter rows() {
		return ((ListView) screen.findViewById(R.id.lv_ot)).getAdapter();
	}

	/**
	 * Each row is bound fresh from the adapter with no convert view, so clicks act on a new view
	 * bound to that position.
	 */
	private View row(int position) {
		ListView list = (ListView) screen.findViewById(R.id.lv_ot);
		return rows().getView(position, null, list);
	}

	/** Presses a row's button, confirms, and waits for the code dialog. */
	private void confirmAndAwaitCode(View row, int button) throws Exception {
		row.findViewById(button).performClick();
		// The confirm dialog's ok must be pressed before the code dialog appears.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		awaitCodeDialog();
	}

	@Test
	public void ordersShowWithNameAndTimeAndOnlySomeCanBeCancelled() throws Exception {
		open();
		assertEquals(3, rows().getCount());
		View first = row(0);
		assertEquals("产品：60M上网包", ((android.widget.TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("订单时间：2026-12-01 10:00:00", ((android.widget.TextView) first.findViewById(R.id.content)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.cancle).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.cancle).getVisibility());
		assertEquals(View.GONE, row(2).findViewById(R.id.cancle).getVisibility());
	}

	@Test
	public void anOrderIsCancelledWithTheCodeFromTheOutboxAndLeavesTheList() throws Exception {
		open();
		confirmAndAwaitCode(row(0), R.id.cancle);
		// The code from the outbox cancels the order: the row leaves the list, the order becomes
		// inactive and its package is removed on the server.
		confirmWithCode(smsCode(PHONE));
		awaitToast("退订成功");
		assertEquals(2, rows().getCount());
		assertTrue(!member.orders.get(0).active);
		for (Pack p : member.packages) {
			assertTrue(!p.code.equals("300509001302"));
		}
	}

	@Test
	public void aWrongCodeLeavesTheOrder() throws Exception {
		open();
		confirmAndAwaitCode(row(0), R.id.cancle);
		// A wrong code keeps all three rows and leaves the order active.
		confirmWithCode(wrong(smsCode(PHONE)));
		awaitToast("验证码错误，请重新输入");
		assertEquals(3, rows().getCount());
		assertTrue(member.orders.get(0).active);
	}

	@Test
	public void reorderingPlacesTheOrderAgain() throws Exception {
		open();
		// Reordering uses the row's ok button; success appends a fourth order with the same name,
		// and the dialog reports 5 points.
		confirmAndAwaitCode(row(1), R.id.ok);
		confirmWithCode(smsCode(PHONE));
		awaitDialogText(R.id.msg_content, "订购成功，获赠5积分！");
		assertEquals(4, member.orders.size());
		assertEquals("30M加餐包", member.orders.get(3).name);
	}

	@Test
	public void aTrackedOrderAfterAFailedQueryLeavesTheScreenOpen() throws Exception {
		loggedIn(PHONE);
		// The server is down before launch, so the order query fails; a later com.erp.orderTrack
		// broadcast with id 11 must not finish the screen.
		server.stop();
		screen = launch(OrderTrackingActivity.class);
		awaitToast("服务器繁忙，稍后重试!");
		app.sendBroadcast(new android.content.Intent("com.erp.orderTrack").putExtra("id", 11));
		settle();
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void withoutOrdersTheScreenSaysSo() throws Exception {
		loggedIn(PHONE);
		// With no orders seeded, the screen reports that there are none with a toast.
		screen = launch(OrderTrackingActivity.class);
		awaitToast("您当前没有订单记录！");
	}
}

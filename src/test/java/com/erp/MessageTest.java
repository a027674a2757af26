/*
 * Drives the push-message flow under Robolectric and checks where it ends up. push() builds the
 * broadcast that the push library delivers. Each test then checks the unread count kept in
 * preferences and in the message database, the badge on the home title bar, and the list in the
 * message centre. openMessages keeps its ActivityController in a field, so a test can later pause,
 * stop and destroy the centre and then inspect the home screen. The counts asserted, such as two
 * unread after two pushes, depend on each test starting with no stored messages.
 */
package com.erp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.erp.datebase.MsgDataBase;
import com.erp.storage.OwnSharePreference;
import com.rd.llbld.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import cn.jpush.android.api.JPushInterface;

/**
 * Push messages: received and stored, the message centre, and the unread badge.
 */
public class MessageTest extends AppTestBase {

	/** A push as the push service delivers it. */
	private void push(String title, String message, String url) throws Exception {
		// The intent carries the push library's received-message action, the app's package as its
		// category, and the title and body in the library's own extras, as the app's receiver
		// reads a delivered push.
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message);
		// A null url leaves the extra out entirely, which gives a stored message with no page to
		// open.
		if (url != null) {
			// The url is spliced into the JSON text unescaped, so it must hold no quote or
			// backslash; the extra then reads {"url":"…"}.
			intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"" + url + "\"}");
		}
		app.sendBroadcast(intent);
		// settle() comes after the broadcast so that callers assert on the stored count and badge
		// only after the receiver's work.
		settle();
	}

	/**
	 * Kept in a field so that a test can drive the centre's later lifecycle after openMessages has
	 * returned.
	 */
	private ActivityController<MessageActivity> controller;

	private MessageActivity openMessages() throws Exception {
		controller = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity centre = controller.get();
		// The centre counts as loaded once the list has an adapter or the empty view is visible,
		// which covers both a centre with messages and an empty one.
		idleUntil("the messages", () -> ((ListView) centre.findViewById(R.id.msgList)).getAdapter() != null
				|| centre.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		return centre;
	}

	/** Where the title bar's message, refresh and share icons stand in the window, left and right edges. */
	private static int[] titleBarIcons(HomeActivity home) {
		// Three icons with two edges each: slots 0–1 are the message icon, 2–3 refresh and 4–5
		// share, in the loop's order.
		int[] edges = new int[6];
		int[] at = new int[2];
		int i = 0;
		for (int id : new int[] { R.id.top_msg_bg, R.id.top_refresh, R.id.top_share }) {
			View icon = home.findViewById(id);
			icon.getLocationInWindow(at);
			edges[i++] = at[0];
			edges[i++] = at[0] + icon.getWidth();
		}
		// The row must lie inside the window: the message icon's left edge is past 0 and the share
		// icon's right edge is within the decor view's width.
		assertTrue(edges[0] > 0 && edges[5] <= home.getWindow().getDecorView().getWidth());
		return edges;
	}

	@Test
	public void pushesShowAsUnreadMessagesWithTheBadge() throws Exception {
		loggedIn(PHONE);
		HomeActivity home = launch(HomeActivity.class);
		settle();
		int[] icons = titleBarIcons(home);
		// After these two pushes the preference counter must read 2, and the badge text must show
		// that same number.
		push("周末狂欢", "流量包半价", "http://203.0.113.10:9002/fcs/act?action=goAct&id=9");
		push("系统通知", "您的积分已到账", "http://203.0.113.10:9002/fcs/jf_wap.html");
		assertEquals(2, new OwnSharePreference(app).getNewMsg());
		assertEquals("2", text(home, R.id.top_msg_num));
		View badge = home.findViewById(R.id.top_msg_num), icon = home.findViewById(R.id.top_msg_bg);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge sits on the message icon's top-right corner; no icon of the bar moves for it.
		assertArrayEquals(icons, titleBarIcons(home));
		// getRight and getTop are positions within the parent view, so equal values put the
		// badge's top-right corner on the icon's only because both views share a parent.
		assertEquals(icon.getRight(), badge.getRight());
		assertEquals(icon.getTop(), badge.getTop());

		home.findViewById(R.id.top_msg_bg).performClick();
		assertStarted(home, MessageActivity.class);
		MessageActivity centre = openMessages();
		ListView list = (ListView) centre.findViewById(R.id.msgList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.unread_icon).getVisibility());

		// Row 0's title is read before the click so that the started WebActivity can be matched to
		// the tapped message.
		String title = ((com.erp.vo.MsgInfo) list.getAdapter().getItem(0)).title;
		list.performItemClick(null, 0, 0);
		Intent page = assertStarted(centre, WebActivity.class);
		assertEquals(title, page.getStringExtra("title"));
		// Opening a message marks it read: its unread dot becomes INVISIBLE and the database's
		// unread count drops from 2 to 1.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.unread_icon).getVisibility());
		assertEquals(1, new MsgDataBase(app).getUnReadMsg());

		// A long click followed by menu item id 1 deletes that row; deleting position 1 and then
		// position 0 empties the list, so the empty view takes the list's place.
		centre.onItemLongClick(list, null, 1, 1);
		centre.onContextItemSelected(new RoboMenuItem(1));
		assertEquals(1, list.getAdapter().getCount());
		centre.onItemLongClick(list, null, 0, 0);
		centre.onContextItemSelected(new RoboMenuItem(1));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// The home badge is checked only after the centre has been paused, stopped and destroyed,
		// and it must be GONE once nothing is unread.
		controller.pause().stop().destroy();
		settle();
		assertEquals(View.GONE, home.findViewById(R.id.top_msg_num).getVisibility());
	}

	@Test
	public void aMessageWithoutAPageOpensNothing() throws Exception {
		// With no url the stored message has no page: a click starts nothing, yet the message
		// still counts as read, which leaves zero unread.
		push("提醒", "明天签到有惊喜", null);
		MessageActivity centre = openMessages();
		((ListView) centre.findViewById(R.id.msgList)).performItemClick(null, 0, 0);
		settle();
		assertNull(shadowOf(centre).getNextStartedActivity());
		assertEquals(0, new MsgDataBase(app).getUnReadMsg());
	}

	@Test
	public void withoutANetworkTheCentreShowsTheStoredMessages() throws Exception {
		push("提醒", "明天签到有惊喜", null);
		// A null active network makes the device look offline; the centre must still list the one
		// stored push rather than show the empty view.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MessageActivity centre = openMessages();
		assertEquals(View.GONE, centre.findViewById(R.id.empty).getVisibility());
		assertEquals(1, ((ListView) centre.findViewById(R.id.msgList)).getAdapter().getCount());
		// The zq view must open MemberPrivilegeActivity even while offline.
		centre.findViewById(R.id.zq).performClick();
		assertStarted(centre, MemberPrivilegeActivity.class);
	}

	@Test
	public void aPushIntoTheEmptyCentreShowsAndOpens() throws Exception {
		// The centre is open and empty when the push arrives, so the list must appear and the
		// empty view hide without the screen being reopened.
		MessageActivity centre = openMessages();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.empty).getVisibility());
		push("周末狂欢", "流量包半价", "http://203.0.113.10:9002/fcs/act?action=goAct&id=9");
		ListView list = (ListView) centre.findViewById(R.id.msgList);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.empty).getVisibility());
		list.performItemClick(null, 0, 0);
		assertEquals("周末狂欢", assertStarted(centre, WebActivity.class).getStringExtra("title"));
	}

	@Test
	public void messageSettingsOpens() throws Exception {
		// The settings screen shows its own title, and the unread badge in its title bar stays
		// GONE.
		MessageSettingsActivity settings = launch(MessageSettingsActivity.class);
		assertEquals("消息设置", text(settings, R.id.top_title));
		assertEquals(View.GONE, settings.findViewById(R.id.top_msg_num).getVisibility());
	}
}

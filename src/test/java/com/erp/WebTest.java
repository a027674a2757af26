/*
 * Exercises the in-app web screens (WebActivity, Web2Activity and the activity tab) and the
 * ContactPlugin bridge that each registers on its WebView under the name itcast. Some tests launch
 * a screen and read the shadow WebView's last URL, clients and listeners. Others fetch the bridge
 * through bridge(page) and call its methods directly, as page script would, then check the started
 * intent, the toast or the test server's state. page() logs in and opens a WebActivity with a URL
 * and title as extras, and most bridge tests start from it.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.erp.js.ContactPlugin;
import com.erp.storage.OwnSharePreference;
import com.erp.util.AES;
import com.erp.util.UIController;
import com.rd.llbld.R;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Member;
import stubserver.RedPacket;

/**
 * The in-app web pages and the JavaScript bridge (itcast) that the pages call.
 */
public class WebTest extends AppTestBase {

	private static WebView webView(Activity screen) {
		return (WebView) screen.findViewById(R.id.webview);
	}

	@Test
	public void theActivityTabLoadsItsPageWithTheToken() throws Exception {
		loggedIn(PHONE);
		MainTabActivity main = launch(MainTabActivity.class);
		main.findViewById(R.id.radio_btn_act).performClick();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof WebActivity);
		// The page URL carries the AES-encrypted phone number as its token, which requires the
		// login stored just above.
		assertEquals("http://203.0.113.10:9002/fcs/act?action=goAct&token=" + AES.Encrypt(PHONE),
				shadowOf(webView(tab)).getLastLoadedUrl());
		assertEquals("活动", text(tab, R.id.top_title));
		assertTrue(shadowOf(webView(tab)).getJavascriptInterface("itcast") instanceof ContactPlugin);

		ActActivity act = launch(ActActivity.class);
		assertEquals("活动", text(act, R.id.top_title));
		assertEquals(View.VISIBLE, act.findViewById(R.id.top_refresh).getVisibility());
	}

	@Test
	public void aPageShowsItsProgressChildWindowsAndHandsDownloadsOn() throws Exception {
		UIController.showWebPageInCustomer(app, "http://203.0.113.10:9002/fcs/jf_wap.html", "积分规则");
		// showWebPageInCustomer starts from the application context, so the intent is taken with
		// no activity (null) and then launched into WebActivity.
		WebActivity web = launch(WebActivity.class, nextStarted(null));
		WebView view = webView(web);
		assertEquals("http://203.0.113.10:9002/fcs/jf_wap.html", shadowOf(view).getLastLoadedUrl());
		assertEquals("积分规则", text(web, R.id.top_title));
		assertTrue(view.getSettings().getJavaScriptEnabled());

		ProgressBar pb = (ProgressBar) web.findViewById(R.id.pb);
		// A progress value below 100 shows the bar at that value; 100 hides it.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
		assertEquals(40, pb.getProgress());
		assertEquals(View.VISIBLE, pb.getVisibility());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.GONE, pb.getVisibility());

		// Simulates a page opening a new window: onCreateWindow must put a child WebView into the
		// message's transport and return true.
		Message open = Message.obtain(new android.os.Handler());
		WebView.WebViewTransport transport = view.new WebViewTransport();
		open.obj = transport;
		assertTrue(shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, open));
		assertNotNull(transport.getWebView());

		// Downloads are handed to another app as a VIEW intent on the same URL instead of being
		// fetched in the page.
		shadowOf(view).getDownloadListener().onDownloadStart("http://203.0.113.1/share_jiangsu/files/a.apk", "", "", "", 10);
		Intent download = nextStarted(web);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("http://203.0.113.1/share_jiangsu/files/a.apk"), download.getData());

		// With no history, back leaves the page for MainTabActivity and finishes the screen.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertStarted(web, MainTabActivity.class);
		assertTrue(web.isFinishing());
	}

	@Test
	public void web2OpensTheStoredClickPageWithTheBridge() throws Exception {
		// Web2Activity loads whatever click URL is stored and shows a fixed title.
		new OwnSharePreference(app).setClickURl("http://203.0.113.10:9002/fcs/act?action=goAct&id=4");
		Web2Activity web = launch(Web2Activity.class);
		assertEquals("http://203.0.113.10:9002/fcs/act?action=goAct&id=4", shadowOf(webView(web)).getLastLoadedUrl());
		assertEquals("流量便利店", text(web, R.id.top_title));
		assertTrue(shadowOf(webView(web)).getJavascriptInterface("itcast") instanceof ContactPlugin);
	}

	private ContactPlugin bridge(Activity page) {
		return (ContactPlugin) shadowOf(webView(page)).getJavascriptInterface("itcast");
	}

	private WebActivity page() {
		loggedIn(PHONE);
		return launch(WebActivity.class, new Intent(app, WebActivity.class)
				.putExtra("cur_url", "http://203.0.113.10:9002/doubleEle/init").putExtra("title", "红包"));
	}

	@Test
	public void backReturnsThroughTheVisitedPagesFirst() throws Exception {
		WebActivity web = page();
		WebView view = webView(web);
		String next = "http://203.0.113.10:9002/doubleEle/rule";
		// The client is told of the navigation, then two history entries are pushed so the WebView
		// can go back; back must call goBack once and keep the screen open.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next);
		shadowOf(view).pushEntryToHistory("http://203.0.113.10:9002/doubleEle/init");
		shadowOf(view).pushEntryToHistory(next);
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(web.isFinishing());
	}

	@Test
	public void theBridgeOpensScreensAsThePageAsks() throws Exception {
		WebActivity page = page();
		ContactPlugin itcast = bridge(page);
		itcast.receive2();
		assertTrue(assertStarted(page, AddThreeGFlowActivity.class).getBooleanExtra("is", false));
		Class<?>[] lists = { Sort_DirFlowActivity.class, Sort_TLimitFlowActivity.class, Sort_PFlowActivity.class,
				Sort_NFlowActivity.class };
		for (int i = 0; i < lists.length; i++) {
			// receive3 codes 1 to 4 map in order to the four list screens, and code 7 opens
			// SortActivity with is set.
			itcast.receive3(i + 1);
			assertStarted(page, lists[i]);
		}
		itcast.receive3(7);
		assertTrue(assertStarted(page, SortActivity.class).getBooleanExtra("is", false));
		itcast.goWeb("http://203.0.113.10:9002/provide/", "今日特供");
		Intent web = assertStarted(page, WebActivity.class);
		assertEquals("http://203.0.113.10:9002/provide/", web.getStringExtra("cur_url"));
		assertEquals("今日特供", web.getStringExtra("title"));
	}

	@Test
	public void aPageOrdersAPackageWithARedPacket() throws Exception {
		WebActivity page = page();
		Member m = server.state.member(PHONE);
		// A red packet worth 5 is added before ordering; after the SMS code is confirmed, the
		// order is recorded and the packet's status becomes 0.
		m.redPackets.add(new RedPacket("R5", 5, "2027-01-31"));
		bridge(page).gowebOrder(PHONE, "0", "300509001302", "R5");
		awaitCodeDialog();
		confirmWithCode(smsCode(PHONE));
		awaitDialogText(R.id.msg_content, "订购成功，获赠10积分！");
		assertEquals("60M上网包", m.orders.get(0).name);
		assertEquals("0", m.redPacket("R5").status);
	}

	@Test
	public void aPageOrderOfAnUnknownPackageIsRefused() throws Exception {
		WebActivity page = page();
		// An unknown product id is refused before any code is sent, so the member's SMS inbox
		// stays empty.
		bridge(page).gowebOrder(PHONE, "0", "999", "");
		awaitDialogText(R.id.msg_content, "该流量包暂时不能订购");
		assertTrue(server.state.inbox(PHONE).isEmpty());
	}

	@Test
	public void pagesShareTheRedPacketLinks() throws Exception {
		WebActivity page = page();
		ContactPlugin itcast = bridge(page);
		// Type 1 shares the download link carrying the encrypted phone; type 2 shares the update
		// link, which includes the packet's sequence.
		itcast.sendSMS("1", "");
		Intent sms = nextStarted(page);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body")
				.endsWith("http://203.0.113.10:9002/doubleEle/shareDown?puck=init&phoneFrom=" + AES.Encrypt(PHONE)));
		itcast.sendSMS("2", "R7");
		assertTrue(nextStarted(page).getStringExtra("sms_body").contains("shareupdate?puck=init&sequence=R7&phoneFrom="));

		itcast.share_Wx("1", "");
		// Sharing to an app that is not installed only shows a toast; after installApp, the share
		// intent is addressed to that package.
		assertEquals("分享失败，请先安装微信", toastText());
		itcast.share_Yx("1", "");
		assertEquals("分享失败，请先安装易信", toastText());
		installApp("com.tencent.mm", "1.0");
		itcast.share_Wx("2", "R7");
		Intent toWechat = nextStarted(page);
		assertEquals("com.tencent.mm", toWechat.getPackage());
		assertTrue(toWechat.getStringExtra(Intent.EXTRA_TEXT).contains("sequence=R7"));

		itcast.share_QQ("1", "");
		// Sharing to QQ without the app starts nothing; settle lets any queued work run before the
		// check.
		settle();
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		installApp("com.tencent.mobileqq", "1.0");
		itcast.share_QQ("1", "");
		assertEquals("com.tencent.mobileqq", nextStarted(page).getPackage());
	}
}

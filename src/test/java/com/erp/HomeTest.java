/*
 * Checks the home screen against the stub server: the month's used, remaining and directional
 * figures with the share and gauge, the cached summary and its refresh, the daily sign-in, the
 * picture carousel, the ad marquee, the shortcuts, the push setup and the K/M/G units. Figures are
 * set up in kilobytes on the server-side Member through its packages and use(). openHome then logs
 * in and launches the screen, and assertions wait with awaitText or awaitRequests because the
 * screen loads after launch. Reflection is used to read values that the animation and the push
 * library keep in fields with no getter.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.erp.datebase.ActBase;
import com.erp.datebase.AdBase;
import com.erp.storage.OwnSharePreference;
import com.erp.task.QianDaoTask;
import com.erp.util.AES;
import com.erp.view.GalleryFlow;
import com.erp.view.PageControlView;
import com.erp.vo.ActPic;
import com.rd.llbld.R;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import stubserver.Member;
import stubserver.Pack;

public class HomeTest extends AppTestBase {

	/**
	 * Set by openHome; gaugeDegrees and the assertions read the screen through it.
	 */
	private HomeActivity home;

	/** 300M used of a 1G plan, with a 500M directional package. */
	private Member account() {
		// Sizes are in kilobytes: 500 * 1024 shows as 500.0M and use(300 * 1024) as 300.0M used.
		// The directional pack is shown in the integral field, not in the remaining figure.
		Member m = server.state.member(PHONE);
		m.packages.add(new Pack("dx", "定向流量包", "定向流量", 500 * 1024));
		m.use(300 * 1024);
		return m;
	}

	private HomeActivity openHome() throws Exception {
		loggedIn(PHONE);
		home = launch(HomeActivity.class);
		return home;
	}

	private float gaugeDegrees() {
		// RotateAnimation keeps its end angle only in the private mToDegrees field, so it is read
		// by reflection from the pointer's current animation.
		return (Float) ReflectionHelpers.getField(home.findViewById(R.id.index).getAnimation(), "mToDegrees");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void summaryShowsTheMonthsFiguresAndTurnsTheGauge() throws Exception {
		account();
		openHome();
		// Worked figures: 1024M less 300M used leaves 724.0M, and 300 / 1024 = 0.29296875 shows as
		// 29.3%; the pointer's angle is that share of 290 degrees, about 84.96.
		awaitText(home, R.id.the_month_used, "300.0M");
		assertEquals("724.0M", text(home, R.id.the_month_lave));
		assertEquals("500.0M", text(home, R.id.integral));
		assertEquals("29.3%", text(home, R.id.home_pre));
		assertTrue(home.findViewById(R.id.index).getAnimation() instanceof RotateAnimation);
		assertEquals(290 * 0.29296875f, gaugeDegrees(), 0.01f);
		// The pointer turns about the gauge's centre and, at any angle, stays above the percentage.
		ImageView pointer = (ImageView) home.findViewById(R.id.index);
		RectF drawn = new RectF(pointer.getDrawable().getBounds());
		pointer.getImageMatrix().mapRect(drawn);
		// Half the diagonal of the drawn image is the farthest any corner reaches while it turns
		// about its centre, so a circle of that radius must end above the percentage text.
		float reach = (float) Math.hypot(drawn.width(), drawn.height()) / 2;
		assertTrue(pointer.getTop() + pointer.getHeight() / 2f + reach <= home.findViewById(R.id.home_pre).getTop());
	}

	@Test
	public void theCachedSummaryHoldsUntilRefresh() throws Exception {
		Member m = account();
		new OwnSharePreference(app).IsNeedQd(); // signed in today already, so no refresh follows
		openHome();
		awaitText(home, R.id.the_month_used, "300.0M");
		// A broadcast without a state extra leaves the cached 300.0M on screen although the server
		// now holds 500M used.
		m.use(200 * 1024);
		app.sendBroadcast(new Intent("com.erp.broadcast"));
		settle();
		assertEquals("300.0M", text(home, R.id.the_month_used));
		m.packages.add(new Pack("dx2", "定向流量包", "定向流量", 100 * 1024));
		// The refresh button fetches anew: 500M used of 1024M gives 48.8%, and the two directional
		// packs add up to 600.0M.
		home.findViewById(R.id.top_refresh).performClick();
		awaitText(home, R.id.the_month_used, "500.0M");
		assertEquals("48.8%", text(home, R.id.home_pre));
		assertEquals("600.0M", text(home, R.id.integral));
		m.use(100 * 1024);
		// With state "1" the broadcast does refresh, picking up the extra 100M to show 600.0M.
		app.sendBroadcast(new Intent("com.erp.broadcast").putExtra("state", "1"));
		awaitText(home, R.id.the_month_used, "600.0M");
	}

	@Test
	public void signInOnceADayAfterTheSummary() throws Exception {
		Member m = account();
		openHome();
		// With no sign-in recorded today, opening home signs in after the summary and the server
		// adds 5 points; a second sign-in task gets the already-signed text and the points stay at
		// 5.
		awaitDialogText(R.id.msg_title, "签到拿积分");
		assertEquals("签到成功，获得5积分！", dialogText(R.id.msg_content));
		assertEquals(5, m.points);
		new QianDaoTask(home).execute();
		awaitDialogText(R.id.msg_content, "您今天已经签到过了，明天再来吧！");
		assertEquals(5, m.points);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void carouselShowsThePicturesWithDotsAndOpensThePage() throws Exception {
		openHome();
		final GalleryFlow gallery = (GalleryFlow) home.findViewById(R.id.gy);
		// The served pictures are each one colour; the placeholder huodong_def is another.
		final int served = ImageIO.read(new URL(server.state.actPics.get(0).pic)).getRGB(0, 0);
		idleUntil("the served picture", new Callable<Boolean>() {
			public Boolean call() {
				// While loading, the gallery may have no adapter or children or may be scrolled,
				// so only a laid-out item at position 0 is checked.
				if (gallery.getAdapter() == null || gallery.getChildCount() == 0 || gallery.getFirstVisiblePosition() != 0) {
					return false;
				}
				Drawable shown = ((ImageView) gallery.getChildAt(0).findViewById(R.id.iamgeview)).getDrawable();
				return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == served;
			}
		});
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.jz).getVisibility());
		PageControlView dots = (PageControlView) home.findViewById(R.id.galleryPv);
		assertEquals(3, dots.getChildCount());
		// Position 1 is the second picture, whose page URL carries id=2 and the AES-encrypted
		// phone as its token.
		gallery.performItemClick(null, 1, 1);
		Intent page = assertStarted(home, WebActivity.class);
		assertEquals("http://203.0.113.10:9002/fcs/act?action=goAct&id=2&token=" + AES.Encrypt(PHONE), page.getStringExtra("cur_url"));
		assertEquals("签到赚积分", page.getStringExtra("title"));
	}

	@Test
	public void aStoredCarouselPictureIsFoundAndUpdatedByItsImage() throws Exception {
		ActPic pic = new ActPic();
		pic.version = 1;
		pic.pic = "http://203.0.113.10:9002/fcs/images/act1.png";
		pic.url = "http://203.0.113.10:9002/fcs/act?action=goAct&id=1&token=";
		pic.title = "流量包半价";
		ActBase pictures = new ActBase(app);
		pictures.insertPic(pic, 1);
		assertTrue(pictures.hasPic(pic));
		pic.version = 2;
		pic.path = "/sdcard/act1.png";
		assertTrue(pictures.updatePic(pic));
		ActPic stored = pictures.getActPic(pic.pic);
		assertEquals(2, stored.version);
		assertEquals("/sdcard/act1.png", stored.path);
		assertEquals(pic.url, stored.url);
	}

	@Test
	public void noPicturesShowThePlaceholder() throws Exception {
		// With no pictures served, once the actPic request is logged the jz placeholder shows and
		// the bottom view stays gone.
		server.state.actPics.clear();
		openHome();
		idleUntil("placeholder", new Callable<Boolean>() {
			public Boolean call() {
				return server.state.log.contains("/fcs/act?action=actPic") && home.findViewById(R.id.jz).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, home.findViewById(R.id.bottom).getVisibility());
	}

	@Test
	public void marqueeShowsTheNewestAdAndOpensItsPage() throws Exception {
		openHome();
		awaitText(home, R.id.home_msg, "本周末流量包半价，快来抢购！");
		// The marquee's ad is stored in AdBase at version 1, and its click opens the ad's URL in a
		// web page.
		home.findViewById(R.id.home_msg_bg).performClick();
		assertEquals(server.state.adUrl, assertStarted(home, WebActivity.class).getStringExtra("cur_url"));
		assertEquals(1, new AdBase(app).getAd().version);

		// New text under the same version is not shown after a refresh; only when adVersion rises
		// to 2 does the marquee change and AdBase store the new version.
		server.state.adMsg = "同一版本改过的文字";
		home.findViewById(R.id.top_refresh).performClick();
		awaitRequests("/fcs/act?action=ad", 2);
		assertEquals("本周末流量包半价，快来抢购！", text(home, R.id.home_msg));
		server.state.adMsg = "新版本的活动";
		server.state.adVersion = 2;
		home.findViewById(R.id.top_refresh).performClick();
		awaitText(home, R.id.home_msg, "新版本的活动");
		assertEquals(2, new AdBase(app).getAd().version);
	}

	@Test
	public void withoutAnAdTheMarqueeWaitsForEvents() throws Exception {
		// With no ad served, the marquee keeps its fallback text once the ad request has been
		// made.
		server.state.adMsg = null;
		openHome();
		awaitRequests("/fcs/act?action=ad", 1);
		assertEquals("活动敬请期待！", text(home, R.id.home_msg));
	}

	@Test
	public void shortcutsOpenTheirScreensAndPages() throws Exception {
		openHome();
		home.findViewById(R.id.day_pec).performClick();
		Intent page = assertStarted(home, WebActivity.class);
		// The page shortcuts append the AES-encrypted phone to their URLs; give_flow, llxq and
		// mine_flow_btn open screens instead, and the last two open the same one.
		assertEquals("http://203.0.113.20:9002/provide/?phone=" + AES.Encrypt(PHONE), page.getStringExtra("cur_url"));
		assertEquals("天天低价", page.getStringExtra("title"));
		home.findViewById(R.id.add_flow).performClick();
		page = assertStarted(home, WebActivity.class);
		assertEquals("http://flow.provider.example/app/index.jsp?id=003&aPhone=" + AES.Encrypt(PHONE), page.getStringExtra("cur_url"));
		assertEquals("加流量", page.getStringExtra("title"));
		home.findViewById(R.id.give_flow).performClick();
		assertStarted(home, TabeGiveFlowActivity.class);
		home.findViewById(R.id.llxq).performClick();
		assertStarted(home, Mine_FlowActivity.class);
		home.findViewById(R.id.mine_flow_btn).performClick();
		assertStarted(home, Mine_FlowActivity.class);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void startSetsUpPushAndReportsThePageView() throws Exception {
		openHome();
		// The push library keeps its tags and notification builders in static fields: three tags,
		// among them the phone, and builder 2 uses the custom notification layout.
		Set<String> tags = (Set<String>) ReflectionHelpers.getStaticField(JPushInterface.class, "tags");
		assertEquals(3, tags.size());
		assertTrue(tags.contains("1391234") && tags.contains(PHONE) && tags.contains("1_0"));
		Object builders = ReflectionHelpers.getStaticField(JPushInterface.class, "builders");
		CustomPushNotificationBuilder builder = (CustomPushNotificationBuilder) ((java.util.Map<Integer, ?>) builders).get(2);
		assertEquals(R.layout.customer_notitfication_layout, builder.layout);
		// The home page view is reported to the server as the phone followed by the page name.
		idleUntil("page view", new Callable<Boolean>() {
			public Boolean call() {
				return server.state.clicks.contains(PHONE + " 首页");
			}
		});
	}

	@Test
	public void figuresSwitchFromKToMToG() throws Exception {
		// 999K used stays in K as 999.0K, while the 2047 - 999 = 1048K remaining shows as 1.0M.
		Member m = server.state.member(PHONE);
		m.packages.clear();
		m.packages.add(new Pack("p", "流量包", "国内流量", 2047));
		m.use(999);
		openHome();
		awaitText(home, R.id.the_month_used, "999.0K");
		assertEquals("1.0M", text(home, R.id.the_month_lave));
		m.packages.clear();
		m.packages.add(new Pack("big", "流量包", "国内流量", 2 * 1024 * 1024));
		// 1048576 - 25600 = 1022976K, exactly 999M, so the figure shows 999.0M.
		m.use(1048576 - 25600);
		home.findViewById(R.id.top_refresh).performClick();
		awaitText(home, R.id.the_month_used, "999.0M");
		// One more kilobyte after that must already show as 1.0G.
		m.use(1);
		home.findViewById(R.id.top_refresh).performClick();
		awaitText(home, R.id.the_month_used, "1.0G");
	}

	@Test
	public void anAccountWithoutPackagesShowsNoShare() throws Exception {
		// With every package removed, the summary keeps 0.0K and 0.0% once the total query has
		// been made.
		server.state.member(PHONE).packages.clear();
		openHome();
		awaitRequests("/fcs/account?action=queryFlowTotal", 1);
		assertEquals("0.0K", text(home, R.id.the_month_used));
		assertEquals("0.0%", text(home, R.id.home_pre));
	}

	@Test
	public void onlyDirectionalPackagesShowNoShare() throws Exception {
		Member m = server.state.member(PHONE);
		m.packages.clear();
		m.packages.add(new Pack("dx", "定向流量包", "定向流量", 200 * 1024));
		// IsNeedQd records today's sign-in so no sign-in dialog follows; directional flow fills
		// the integral field yet gives no share, before and after a refresh.
		new OwnSharePreference(app).IsNeedQd();
		openHome();
		awaitText(home, R.id.integral, "200.0M");
		assertEquals("0.0%", text(home, R.id.home_pre));
		home.findViewById(R.id.top_refresh).performClick();
		awaitRequests("/fcs/account?action=queryFlowTotal", 2);
		assertEquals("0.0%", text(home, R.id.home_pre));
	}

	@Test
	public void withoutANetworkTheSummarySaysSo() throws Exception {
		// With no active network the screen toasts and keeps its zero figures.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openHome();
		awaitToast("当前没有网络！");
		assertEquals("0.0K", text(home, R.id.the_month_used));
		assertEquals("0.0%", text(home, R.id.home_pre));
	}
}

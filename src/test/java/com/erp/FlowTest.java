/*
 * Robolectric tests for the data-use screen, run against the stub server. Each test seeds the
 * member's packages, monthly use or flow cards, then opens Mine_FlowActivity as a logged-in user.
 * It waits until the package list is set or the screen is finishing, then checks list order,
 * history values, chart label placement, request counts and the flow-card texts.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.erp.vo.Flow;
import com.rd.llbld.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Member;
import stubserver.Pack;

/**
 * My data use: the packages, the six-month history and the flow card.
 */
public class FlowTest extends AppTestBase {

	/**
	 * Screen opened by the latest call to open, kept for the assertions.
	 */
	private Mine_FlowActivity screen;

	/**
	 * Time string in yyyyMMddHHmmss, shifted from now by the given hours; time(-2) is two hours
	 * ago.
	 */
	private static String time(int hours) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
	}

	/**
	 * yyyyMM of the month shifted from now; month(-1) is last month.
	 */
	private static String month(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, offset);
		return new SimpleDateFormat("yyyyMM").format(c.getTime());
	}

	/**
	 * Builds a package with total and used amounts both in K.
	 */
	private static Pack pack(String offerName, long totalK, long usedK) {
		Pack p = new Pack(offerName, offerName, offerName + "流量", totalK);
		p.usedK = usedK;
		return p;
	}

	private Mine_FlowActivity open(Intent intent) throws Exception {
		loggedIn(PHONE);
		screen = launch(Mine_FlowActivity.class, intent);
		idleUntil("the packages", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for either outcome: the list has loaded, or the screen gave up and is
				// finishing.
				return screen.newlist != null || screen.isFinishing();
			}
		});
		// Runs the main looper a little longer so work still queued after the list arrives can
		// finish.
		settle();
		return screen;
	}

	private Mine_FlowActivity open() throws Exception {
		return open(new Intent(app, Mine_FlowActivity.class));
	}

	@Test
	public void detailListsThePackagesInTheCodesOrderWithHistoryAndCard() throws Exception {
		Member m = server.state.member(PHONE);
		m.packages.clear();
		m.packages.add(pack("手机上网套餐", 1024 * 1024, 300 * 1024));
		m.packages.add(pack("定向流量包", 500 * 1024, 100 * 1024));
		// Day pack active from two hours ago until 22 hours ahead.
		Pack day = pack("5元24小时流量包", 800 * 1024, 200 * 1024);
		day.startTime = time(-2);
		day.endTime = time(22);
		m.packages.add(day);
		m.packages.add(pack("翼多米流量包", 100 * 1024, 10 * 1024));
		// Same name, but it ended six hours ago, so it must not appear in the five listed entries.
		Pack expired = pack("5元24小时流量包", 800 * 1024, 800 * 1024);
		expired.startTime = time(-30);
		expired.endTime = time(-6);
		m.packages.add(expired);
		m.packages.add(pack("30M加餐包", 30 * 1024, 5 * 1024));
		for (int i = 1; i <= 6; i++) {
			m.monthUse.put(month(-i), i * 100 * 1024L);
		}
		// Card with 512000 K left, expected as 500.0M (512000 / 1024).
		m.flowCards.add(new String[] { "512000", "20271231235959" });

		open();
		List<String> names = new ArrayList<String>();
		for (Flow f : screen.newlist) {
			names.add(f.offerName);
		}
		// Expected order: the active 24-hour pack comes second and the 30M top-up third, ahead of
		// the targeted and other packs.
		assertEquals("[手机上网套餐, 5元24小时流量包, 30M加餐包, 定向流量包, 翼多米流量包]", names.toString());
		assertTrue(screen.newlist.get(1).accuName.contains("有效期从"));
		ListView list = (ListView) screen.findViewById(R.id.lv_mf);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(5, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals("已使用：300.00M", ((TextView) first.findViewById(R.id.txt1)).getText().toString());
		// 300 M used out of 1024 M is 29.3%, truncated to 29.
		assertEquals(29, ((ProgressBar) first.findViewById(R.id.progress_pre)).getProgress());

		// Six past months plus one entry for the current month.
		assertEquals(7, screen.map.size());
		for (int i = 0; i < 6; i++) {
			// Key 0 is the oldest month. Key i holds month i-6, seeded with (6-i)*100 M, shown by
			// its MM part.
			assertEquals((6 - i) * 100 * 1024f, screen.map.get(i).left, 0.1f);
			assertEquals(month(i - 6).substring(4), screen.map.get(i).date);
		}
		// The current month is the sum of the five listed packages' use, 300+100+200+10+5 M; the
		// expired pack's 800 M is left out.
		assertEquals((300 + 100 + 200 + 10 + 5) * 1024f, screen.map.get(6).left, 0.1f);

		assertEquals("流量卡剩余流量:500.0M", text(screen, R.id.d_leftflow_card));
		assertEquals("失效时间:2027-12-31", text(screen, R.id.d_exp_time));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chartLabelsStayApartAndInsideForALargeMonth() throws Exception {
		Member m = server.state.member(PHONE);
		for (int i = 1; i <= 6; i++) {
			m.monthUse.put(month(-i), i * 500 * 1024L);
		}
		open();
		View chart = screen.findViewById(R.id.menulist);
		final List<Float> axis = new ArrayList<Float>();
		final List<Float> months = new ArrayList<Float>();
		final Paint[] used = new Paint[1];
		// This Canvas records drawText calls instead of drawing. It keeps the y of axis labels
		// ending in M and the right edge of month labels ending in 月.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				used[0] = paint;
				if (text.endsWith("M")) {
					axis.add(y);
				} else if (text.endsWith("月")) {
					months.add(x + paint.measureText(text));
				}
			}
		});
		// Use up to 3000 M yields several gridlines. Each axis label must sit at least one text
		// size above the one before it.
		assertTrue(axis.size() > 1);
		for (int i = 1; i < axis.size(); i++) {
			assertTrue(axis.get(i - 1) - axis.get(i) >= used[0].getTextSize());
		}
		// Six past months plus the current one, each label ending inside the chart's width.
		assertEquals(7, months.size());
		for (float right : months) {
			assertTrue(right <= chart.getWidth());
		}
	}

	@Test
	public void historyIsFetchedOncePerMonth() throws Exception {
		open();
		// One history request per past month.
		assertEquals(6, served("/fcs/account?action=qf4"));
		screen.finish();
		open();
		// Reopening leaves the count at six: the history is not requested again.
		assertEquals(6, served("/fcs/account?action=qf4"));
	}

	@Test
	public void withoutPackagesOrCardTheScreenSaysSoAndCloses() throws Exception {
		server.state.member(PHONE).packages.clear();
		open();
		// With no packages the screen shows the failure toast and closes, yet the card fields
		// still hold their empty texts.
		assertEquals("查询失败，请稍后再试！", toastText());
		assertTrue(screen.isFinishing());
		assertEquals("流量卡剩余流量:0M", text(screen, R.id.d_leftflow_card));
		assertEquals("失效时间:无", text(screen, R.id.d_exp_time));
	}

	@Test
	public void openedFromAReminderBackLeadsToTheMainTabs() throws Exception {
		// The tz extra keeps the screen open. Back then starts MainTabActivity and finishes the
		// screen.
		open(new Intent(app, Mine_FlowActivity.class).putExtra("tz", true));
		assertFalse(screen.isFinishing());
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertStarted(screen, MainTabActivity.class);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void flowDetailShowsTheCardAndItsChart() throws Exception {
		// Opened directly, without calling loggedIn first.
		FlowDetailActivity detail = launch(FlowDetailActivity.class);
		assertEquals("流量卡剩余流量:0M", text(detail, R.id.d_leftflow_card));
		assertEquals("失效时间:2014-08-30", text(detail, R.id.d_exp_time));
		assertTrue(detail.findViewById(R.id.menulist) instanceof com.erp.view.MyChartView);
	}
}

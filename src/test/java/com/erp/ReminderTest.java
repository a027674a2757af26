/*
 * Drives MessageService's reminder pass and TraffSetActivity's threshold settings for a member
 * that the test server holds for PHONE. account() logs in and creates the service before each
 * test. Each test then changes the member's usage or packages, may save a threshold through the
 * real settings screen, and calls cycle(), which makes the service refetch usage and decide which
 * reminders to post. Results are read from the shadow NotificationManager under ids 1 and 2, from
 * each notification's content view and pending intent, and from OwnSharePreference flags. Two
 * tests depend on the wall clock and assert whichever outcome matches the current time.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.erp.manager.AccountManager;
import com.erp.service.MessageService;
import com.erp.storage.OwnSharePreference;
import com.rd.llbld.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Member;
import stubserver.Pack;

/**
 * The usage reminders (MessageService) and their settings (TraffSetActivity).
 */
public class ReminderTest extends AppTestBase {

	/**
	 * Created fresh in account() for each test and destroyed in stopService(), so no service state
	 * carries from one test to the next.
	 */
	private MessageService service;
	/**
	 * The test server's record for PHONE; calling use() on it raises the usage that the service
	 * reads in the next cycle.
	 */
	private Member member;

	/**
	 * The login is stored before the service is built, so the service's first reminder pass
	 * already has an account to query.
	 */
	@Before
	public void account() {
		loggedIn(PHONE);
		member = server.state.member(PHONE);
		service = Robolectric.buildService(MessageService.class).create().get();
	}

	@After
	public void stopService() {
		service.onDestroy();
	}

	/** One reminder cycle, as the service runs it every few minutes, once the cached figures are old. */
	private void cycle() {
		// Zeroing both stored times makes the cached figures look stale, so getMessage fetches
		// fresh usage instead of reusing what an earlier cycle stored.
		new OwnSharePreference(app).setcz_mflow(0, AccountManager.FLOWTOTALTIME);
		new OwnSharePreference(app).setcz_mflow(0, AccountManager.CZ_MFLOW);
		// getMessage is private, so the test reaches it by reflection instead of waiting for the
		// service's own schedule.
		ReflectionHelpers.callInstanceMethod(service, "getMessage");
	}

	private Notification notification(int id) {
		// Returns null when nothing has been posted under that id, which the time-window tests
		// rely on.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static String title(Notification n) {
		// The notification uses a custom RemoteViews layout, so its title is read by applying
		// contentView into a throwaway FrameLayout and looking up text_title.
		View v = n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
		return ((TextView) v.findViewById(R.id.text_title)).getText().toString();
	}

	/**
	 * Saves a threshold percentage and the kg_3g choice through the real settings screen, then
	 * asserts that the screen finishes, which it does only when the input is accepted.
	 */
	private void setThreshold(String percent, boolean turnDataOff) throws Exception {
		TraffSetActivity set = launch(TraffSetActivity.class);
		type(set, R.id.dialog_waring_edit, percent);
		((CheckBox) set.findViewById(R.id.kg_3g)).setChecked(turnDataOff);
		set.findViewById(R.id.dialog_sure).performClick();
		assertTrue(set.isFinishing());
	}

	private static boolean inMorning() {
		// Reads the current time as an HHmm integer, so 10:30 becomes 1030; both bounds are
		// strict, so the window runs from 09:01 to 11:59.
		int hhmm = Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date()));
		return hhmm > 900 && hhmm < 1200;
	}

	@Test
	public void halfAndThresholdRemindOncePerMonth() throws Exception {
		// This much use crosses the half-way reminder while no threshold has been saved yet.
		member.use(600 * 1024);
		cycle();
		Notification half = notification(1);
		assertEquals("不好！流量用了辣么多，赶紧去加油吧！", title(half));
		assertEquals(Mine_FlowActivity.class.getName(), shadowOf(half.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(half.contentIntent).getSavedIntent().getBooleanExtra("tz", false));

		// Saving 55% after the half reminder makes the next cycle post a different message under
		// the same id 1.
		setThreshold("55", false);
		cycle();
		Notification threshold = notification(1);
		assertEquals("尊敬的用户，您设定的流量提醒区间为55%，现已达标，请您关闭手机上网数据开关。", title(threshold));
		assertEquals("android.settings.AIRPLANE_MODE_SETTINGS", shadowOf(threshold.contentIntent).getSavedIntent().getAction());
		// A third cycle must leave the very same Notification object in place, showing that the
		// threshold reminder is not posted again within the month.
		cycle();
		assertSame(threshold, notification(1));
	}

	@Test
	public void aThresholdOf50GetsItsOwnReminder() throws Exception {
		// Saving 50 with kg_3g checked shows that a 50% threshold gets its own reminder instead of
		// being taken over by the built-in half reminder, and that the choice is stored as
		// getKG3gSuccess.
		setThreshold("50", true);
		member.use(600 * 1024);
		cycle();
		assertEquals("尊敬的用户，您设定的流量提醒区间为50%，现已达标，请您关闭手机上网数据开关。", title(notification(1)));
		assertTrue(new OwnSharePreference(app).getKG3gSuccess());
	}

	@Test
	public void useWithoutATotalSpendsNoReminder() throws Exception {
		// A package with a total of 0 but with usage set, so no percentage can be reached and
		// neither the month's reminder flag nor the data-off flag may be set.
		Pack none = new Pack("z", "零流量套餐", "套餐内国内流量", 0);
		none.usedK = 100 * 1024;
		member.packages.clear();
		member.packages.add(none);
		cycle();
		OwnSharePreference osp = new OwnSharePreference(app);
		// The key is the current year-month string followed by the digits 50.
		assertFalse(osp.getNT(new SimpleDateFormat("yyyy-MM").format(new Date()) + 50));
		assertFalse(osp.getKG3gSuccess());
	}

	@Test
	public void theThresholdReminderCanTurnMobileDataOff() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Mobile data starts on and the kg3g flag is preset, so after heavy use the cycle is
		// expected to switch data off through TelephonyManager.
		shadowOf(tm).setDataEnabled(true);
		new OwnSharePreference(app).setKG3gSuccess(true);
		member.use(900 * 1024);
		cycle();
		assertFalse(tm.isDataEnabled());
	}

	@Test
	public void theMorningUsageNoticeComesOnlyInItsWindow() throws Exception {
		// A 100% threshold keeps the threshold reminder from firing, so any notification on id 1
		// after light use can only be the morning notice.
		setThreshold("100", false);
		member.use(10 * 1024);
		cycle();
		if (inMorning()) {
			assertEquals("流量便利店正在关心您的流量", title(notification(1)));
		} else {
			assertNull(notification(1));
		}
	}

	@Test
	public void theDayPackageRemindsOnlyInItsTwoWindows() throws Exception {
		Pack day = new Pack("d", "5元24小时流量包", "24小时流量", 800 * 1024);
		// The end time is one hour ahead in yyyyMMddHHmmss form, so the day package is still
		// running during the cycle.
		day.endTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 3600000L));
		member.packages.add(day);
		cycle();
		int hhmm = Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date()));
		// These strict bounds give windows of 09:02 to 11:59 and 15:01 to 16:59; notification id 2
		// must exist exactly when the clock falls inside one of them.
		boolean window = (hhmm > 901 && hhmm < 1200) || (hhmm > 1500 && hhmm < 1700);
		assertEquals(window, notification(2) != null);
	}

	@Test
	public void settingsAreCheckedAndKeptAcrossStarts() throws Exception {
		TraffSetActivity set = launch(TraffSetActivity.class);
		// On first open the threshold defaults to 80 and kg is checked.
		assertEquals("80", ((EditText) set.findViewById(R.id.dialog_waring_edit)).getText().toString());
		assertTrue(((CheckBox) set.findViewById(R.id.kg)).isChecked());
		((CheckBox) set.findViewById(R.id.kg)).setChecked(false);
		// Each pair is an invalid input and the toast it must produce: empty, above 100, and
		// non-numeric.
		for (String[] c : new String[][] { { "", "请输入预警流量值!" }, { "101", "请输入大于0小于100的预警流量值!" },
				{ "abc", "请输入数字类型的预警值!" } }) {
			type(set, R.id.dialog_waring_edit, c[0]);
			set.findViewById(R.id.dialog_sure).performClick();
			assertEquals(c[1], toastText());
		}
		type(set, R.id.dialog_waring_edit, "70");
		set.findViewById(R.id.dialog_sure).performClick();
		assertEquals("设置警流量区间70%成功。", toastText());

		// Reopening the screen proves the saved value and checkbox states were persisted, not just
		// held by the first instance.
		TraffSetActivity again = launch(TraffSetActivity.class);
		assertEquals("70", ((EditText) again.findViewById(R.id.dialog_waring_edit)).getText().toString());
		assertFalse(((CheckBox) again.findViewById(R.id.kg)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.kg_3g)).isChecked());
	}
}

package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.erp.storage.OwnSharePreference;
import com.erp.util.ActivityManager;
import com.erp.util.PhoneState;
import com.rd.llbld.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs each test against a fresh server stand-in, reached as the HTTP proxy, and helps drive the
 * app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String PHONE = "13912345678";

	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.useAsProxy();
		app = RuntimeEnvironment.getApplication();
		// A phone with its storage mounted; some of the app's downloads go to /sdcard by name.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard").mkdirs();
		// Each test is a fresh start of the app: no main screen from an earlier test is alive.
		ActivityManager.getInstance().close();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, waiting for background work. */
	protected void idleUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what + " (toast: " + toastText() + ", requests: " + server.state.log + ")");
	}

	/** Lets running work finish: runs the main looper for a while. */
	protected void settle() throws Exception {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** How many times the server has served this request (path?action=...). */
	protected int served(String request) {
		int n = 0;
		for (String r : server.state.log.toArray(new String[0])) {
			n += r.equals(request) ? 1 : 0;
		}
		return n;
	}

	/** Waits until the server has served this request (path?action=...) count times. */
	protected void awaitRequests(final String request, final int count) throws Exception {
		idleUntil(count + " x " + request, new Callable<Boolean>() {
			public Boolean call() {
				return served(request) >= count;
			}
		});
		settle();
	}

	/** The code in the latest SMS the phone got. */
	protected String smsCode(String phone) {
		List<String> inbox = server.state.inbox(phone);
		Matcher m = Pattern.compile("\\d{6}").matcher(inbox.get(inbox.size() - 1));
		assertTrue(m.find());
		return m.group();
	}

	/** A 6-digit code other than this one. */
	protected static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	/** Installs another app on the phone. */
	protected void installApp(String packageName, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = versionName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The text of a view in the latest dialog, or null. */
	protected static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog == null ? null : dialog.findViewById(id);
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** Waits for the latest dialog to show this text in that view. */
	protected void awaitDialogText(final int id, final String text) throws Exception {
		idleUntil("dialog " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(dialogText(id));
			}
		});
	}

	/** Waits for the code dialog; then the SMS is in the outbox. */
	protected void awaitCodeDialog() throws Exception {
		idleUntil("the code dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.code) != null);
	}

	/** Types the code into the code dialog and confirms. */
	protected void confirmWithCode(String code) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.code)).setText(code);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	/** The text of the latest toast, the app's own (LscToast) or a plain one. */
	protected String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View info = toast.getView() == null ? null : toast.getView().findViewById(R.id.TextViewInfo);
		return info != null ? ((TextView) info).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with exactly this text. */
	protected void awaitToast(final String text) throws Exception {
		idleUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toastText());
			}
		});
	}

	/** The next activity the app started (from an activity or from the application). */
	protected Intent nextStarted(Activity from) throws Exception {
		final Activity a = from;
		final Intent[] found = new Intent[1];
		idleUntil("an activity to start", new Callable<Boolean>() {
			public Boolean call() {
				found[0] = a == null ? null : shadowOf(a).getNextStartedActivity();
				if (found[0] == null) {
					found[0] = shadowOf(app).getNextStartedActivity();
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app, cls));
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits until the view shows exactly this text. */
	protected void awaitText(final Activity screen, final int id, final String text) throws Exception {
		idleUntil("text " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(screen, id));
			}
		});
	}

	/** Asserts that the screen started this activity class, and returns its intent. */
	protected Intent assertStarted(Activity from, Class<?> cls) throws Exception {
		Intent intent = nextStarted(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Types into a field as a user does: the field takes the focus, then the text. */
	protected static void type(Activity screen, int id, String text) {
		View field = screen.findViewById(id);
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		((TextView) field).setText(text);
	}

	/** Stores the login state as a successful login does. */
	protected void loggedIn(String phone) {
		OwnSharePreference osp = new OwnSharePreference(app);
		osp.setPhone(phone);
		osp.setIMSI(PhoneState.getIMSI(app));
	}
}

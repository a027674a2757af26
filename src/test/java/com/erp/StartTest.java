/*
 * Opens the app through its single launcher activity and checks where each start leads, depending
 * on the stored guide flag and the login. openFromLauncher resolves the MAIN/LAUNCHER intent and
 * launches the activity it names. The tests then read the next started activity instead of running
 * it, except for the guide, which is launched so its pages can be turned. The first test needs the
 * guide flag unset; the second sets it and logs in between two launches.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ViewFlipper;

import com.erp.storage.ClientSharePreference;
import com.rd.llbld.R;

import java.util.List;

import org.junit.Test;

/**
 * The app opened from the launcher, as on a phone without a SIM card that has never run it.
 */
public class StartTest extends AppTestBase {

	private Activity openFromLauncher() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		// Exactly one launcher entry is required, so found.get(0) is unambiguous.
		assertEquals(1, found.size());
		return launch(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launcher);
	}

	@Test
	public void firstStartShowsSplashThenGuideThenLogin() throws Exception {
		Activity splash = openFromLauncher();
		assertTrue(splash instanceof SplashActivity);
		Intent next = nextStarted(splash);
		assertEquals(NavgActivity.class.getName(), next.getComponent().getClassName());

		NavgActivity guide = launch(NavgActivity.class, next);
		ViewFlipper pages = (ViewFlipper) guide.findViewById(R.id.ScrollLayout);
		View start = guide.findViewById(R.id.startBtn);
		int turned = 0;
		while (start.getVisibility() != View.VISIBLE) {
			// A down and an up at the same point, 50 ms apart, turn one page; the loop repeats
			// until startBtn shows.
			pages.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
			pages.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
			turned++;
		}
		// startBtn appears only on the last page, so a guide of n pages needs n − 1 turns; for
		// example, 4 pages need 3 turns.
		assertEquals(pages.getChildCount() - 1, turned);
		start.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
	}

	@Test
	public void laterStartsFollowTheStoredLogin() throws Exception {
		new ClientSharePreference(app).setNav(true);
		assertEquals(LoginActivity.class.getName(), nextStarted(openFromLauncher()).getComponent().getClassName());

		loggedIn(PHONE);
		assertEquals(MainTabActivity.class.getName(), nextStarted(openFromLauncher()).getComponent().getClassName());
	}
}

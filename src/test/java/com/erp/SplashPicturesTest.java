/*
 * Runs DownPicService against the test server's splash picture list and checks what it stores in
 * ImageBase and OwnSharePreference, then how SplashActivity uses the stored pictures.
 * runDownPicService starts the service and waits until it stops itself, so each test reads storage
 * only after the download pass has ended. Tests edit server.state.splashPics between runs to show
 * that stored pictures change only when the version rises. The last test follows a tap from the
 * splash through MainTabActivity and HomeActivity to WebActivity and the click report.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.erp.datebase.ImageBase;
import com.erp.service.DownPicService;
import com.erp.storage.ClientSharePreference;
import com.erp.storage.OwnSharePreference;
import com.erp.vo.PicV;
import com.rd.llbld.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubserver.Picture;

/**
 * The splash pictures that DownPicService keeps and the next start shows.
 */
public class SplashPicturesTest extends AppTestBase {

	private void runDownPicService() throws Exception {
		// startCommand with flags 0 and start id 1 triggers the download work, which create alone
		// would not start.
		final ServiceController<DownPicService> service = Robolectric.buildService(DownPicService.class).create()
				.startCommand(0, 1);
		// The service stopping itself marks the end of its work and serves as the completion
		// signal instead of a fixed delay.
		idleUntil("the pictures to be stored", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service.get()).isStoppedBySelf();
			}
		});
	}

	@Test
	public void downPicServiceKeepsThePicturesAsLocalFiles() throws Exception {
		runDownPicService();
		List<PicV> stored = new ImageBase(app).getList();
		assertEquals(2, stored.size());
		for (PicV p : stored) {
			// Each stored path must point at a non-empty file, showing that the images were
			// written locally and not kept only as addresses.
			assertTrue(new File(p.path).length() > 0);
		}
		// The first picture's click target is its server URL, and the stored version becomes 1.
		assertEquals(server.state.splashPics.get(0).url, stored.get(0).click);
		assertEquals(1, new OwnSharePreference(app).getV());
	}

	@Test
	public void picturesAreReplacedOnlyForANewVersion() throws Exception {
		runDownPicService();
		String path = new ImageBase(app).getList().get(0).path;
		// Dropping a picture on the server without changing the version must leave both stored
		// entries and the first file path untouched.
		server.state.splashPics.remove(1);
		runDownPicService();
		assertEquals(2, new ImageBase(app).getList().size());
		assertEquals(path, new ImageBase(app).getList().get(0).path);

		Picture newer = new Picture("splash3", "新图", "http://203.0.113.10:9002/fcs/act?action=goAct&id=6");
		// Version 2 is higher than the stored 1, so this run replaces the whole set with the
		// single newer picture.
		newer.version = 2;
		server.state.splashPics.clear();
		server.state.splashPics.add(newer);
		runDownPicService();
		List<PicV> stored = new ImageBase(app).getList();
		assertEquals(1, stored.size());
		assertEquals(newer.url, stored.get(0).click);
		assertEquals(2, new OwnSharePreference(app).getV());
	}

	@Test
	public void storedPicturesWaitForALogin() throws Exception {
		runDownPicService();
		new ClientSharePreference(app).setNav(true);
		SplashActivity splash = launch(SplashActivity.class);
		// Without a login the splash goes on to LoginActivity and keeps the default welcome image
		// visible.
		assertStarted(splash, LoginActivity.class);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.welcome_image_view).getVisibility());
	}

	@Test
	public void theNextStartShowsAStoredPictureWhoseTapOpensItsPageOnHome() throws Exception {
		runDownPicService();
		new ClientSharePreference(app).setNav(true);
		loggedIn(PHONE);
		final SplashActivity splash = launch(SplashActivity.class);
		final View relate = splash.findViewById(R.id.relate);
		// The picture loads asynchronously, so the test waits until relate's background becomes a
		// BitmapDrawable.
		idleUntil("a picture", new Callable<Boolean>() {
			public Boolean call() {
				return relate.getBackground() instanceof BitmapDrawable;
			}
		});
		assertEquals(View.GONE, splash.findViewById(R.id.welcome_image_view).getVisibility());
		relate.performClick();
		Intent main = assertStarted(splash, MainTabActivity.class);
		String url = server.state.splashPics.get(0).url;
		assertEquals(url, main.getStringExtra("url"));

		HomeActivity home = launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("url", url));
		assertEquals(url, assertStarted(home, WebActivity.class).getStringExtra("cur_url"));
		idleUntil("the click report", new Callable<Boolean>() {
			public Boolean call() {
				// The report is expected to carry -1 followed by the picture's URL, and it arrives
				// after the page has opened.
				return server.state.clicks.contains("-1 " + url);
			}
		});
	}
}

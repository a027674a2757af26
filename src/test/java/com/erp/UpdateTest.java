/*
 * Checks the version check made when HomeActivity starts and from AboutActivity, and the downloads
 * that end in an install intent. Before opening a screen, each test sets releaseVersion,
 * releaseFlag or a served file on the test server, then waits for a dialog, toast or request
 * count. awaitAlert polls the latest AlertDialog by its title. assertInstalls checks that the
 * started intent views an APK at a non-empty downloaded file. openHome logs in first, so Home's
 * start runs its checks for a logged-in user.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.rd.llbld.R;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update check on Home's start and in About, and the APK downloads that end in the installer.
 */
public class UpdateTest extends AppTestBase {

	private AlertDialog awaitAlert(final String title) throws Exception {
		// The dialog appears after a background check, so this polls until the newest AlertDialog
		// is showing with the given title; an earlier dialog with another title does not match.
		idleUntil("dialog " + title, new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && title.equals(shadowOf(d).getTitle().toString());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void assertInstalls(Intent intent, String path) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// Compares only the URI path, then checks that the file at that path was actually written.
		assertEquals(path, intent.getData().getPath());
		assertTrue(new File(path).length() > 0);
	}

	private HomeActivity openHome() {
		loggedIn(PHONE);
		return launch(HomeActivity.class);
	}

	@Test
	public void homeOffersANewerReleaseAndInstallsItsDownload() throws Exception {
		// A release version of 2 is newer than the installed V1.0, so Home offers an update.
		server.state.releaseVersion = 2;
		HomeActivity home = openHome();
		AlertDialog offer = awaitAlert("有新的版本");
		assertEquals(server.state.releaseDescription, shadowOf(offer).getMessage().toString());
		assertEquals("下次再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertInstalls(nextStarted(home), "/sdcard/com.rd.llbld.apk");
	}

	@Test
	public void aForcedReleaseOffersOnlyUpdatingNow() throws Exception {
		server.state.releaseVersion = 2;
		// Flag Y makes the update mandatory: the negative button is hidden and the positive one
		// offers to update now.
		server.state.releaseFlag = "Y";
		HomeActivity home = openHome();
		AlertDialog offer = awaitAlert("有新的版本");
		assertEquals("立即更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(android.view.View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertInstalls(nextStarted(home), Environment.getExternalStorageDirectory() + "/com.rd.llbld.apk");
	}

	@Test
	public void theSameOrAnOlderVersionOffersNothing() throws Exception {
		openHome();
		// Waiting for the first request to the update file ensures the check has finished before
		// the title is read, so the dialog found is the start tip and not an offer.
		awaitRequests("/fcs/version/update.xml", 1);
		assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Version 0 is older than the installed one and must also produce no offer, checked on a
		// second Home start once the request count reaches 2.
		server.state.releaseVersion = 0;
		openHome();
		awaitRequests("/fcs/version/update.xml", 2);
		assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aboutChecksForUpdates() throws Exception {
		AboutActivity about = launch(AboutActivity.class);
		assertEquals("版本信息：V1.0", text(about, R.id.version));
		about.findViewById(R.id.chkupdate).performClick();
		// With the default release version, the check reports that the app is already up to date.
		awaitToast("您当前已经是最新版本了！");
		server.state.releaseVersion = 2;
		about.findViewById(R.id.chkupdate).performClick();
		// About's offer is a custom dialog, so its message is read from msg_content and it is
		// confirmed with its ok button.
		awaitDialogText(R.id.msg_content, server.state.releaseDescription);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertInstalls(nextStarted(about), "/sdcard/com.rd.llbld.apk");
	}

	@Test
	public void homesStartDialogDownloadsTheClient() throws Exception {
		HomeActivity home = openHome();
		AlertDialog tip = awaitAlert("温馨提示");
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertInstalls(nextStarted(home), Environment.getExternalStorageDirectory() + "/com.rd.llbld.apk");
		// One request to the download_78845 path confirms that the client file was fetched from
		// the server.
		awaitRequests("/share_jiangsu/files/download_78845", 1);
	}

	@Test
	public void aClientOfOver21MegabytesEndsAtAHundredPercent() throws Exception {
		// A 22 MiB body, larger than 21 megabytes, checks that the progress still completes and
		// the done toast appears for large files.
		server.state.files.put("/share_jiangsu/files/download_78845", new byte[22 * 1024 * 1024]);
		HomeActivity home = openHome();
		awaitAlert("温馨提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("下载完成，准备安装...");
		assertInstalls(nextStarted(home), Environment.getExternalStorageDirectory() + "/com.rd.llbld.apk");
	}
}

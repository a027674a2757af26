/*
 * Runs two background services under Robolectric against the test server that AppTestBase
 * provides, and checks what reaches that server. DeamonService gets two start commands and must
 * log in with the device's IMSI through a single rl request. AndroidLogcatScannerService is fed
 * log text directly and must report an uninstall for the logged-in phone only on the second scan.
 * It must also stop itself when started with no device log, reporting nothing.
 */
package com.erp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.erp.AppTestBase;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The services that Home starts in the background.
 */
public class ServicesTest extends AppTestBase {

	@Test
	public void deamonServiceLogsInInTheBackgroundWithOneTimer() throws Exception {
		// The IMSI is put on the shadowed TelephonyManager so the check below can match it against
		// the value the server stores from the rl request.
		String imsi = "460030912345678";
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		loggedIn(PHONE);
		ServiceController<DeamonService> service = Robolectric.buildService(DeamonService.class).create();
		// Two start commands in a row, yet the count check below expects only one rl request at
		// the server.
		service.startCommand(0, 1);
		service.startCommand(0, 2);
		awaitRequests("/fcs/account?action=rl", 1);
		// The pause gives any second rl request time to arrive, so the count of 1 is not read too
		// early.
		Thread.sleep(500);
		settle();
		assertEquals(imsi, server.state.accounts.get(PHONE).imsi);
		assertEquals(1, served("/fcs/account?action=rl"));
		service.destroy();
	}

	@Test
	public void theLogScannerReportsThisAppsRemoval() throws Exception {
		loggedIn(PHONE);
		AndroidLogcatScannerService service = Robolectric.buildService(AndroidLogcatScannerService.class).create().get();
		service.scan(new BufferedReader(new StringReader(
				"I/ActivityManager(  512): START u0 {act=android.intent.action.DELETE dat=package:com.other.app cmp=com.android.packageinstaller/.UninstallerActivity}\n")));
		assertTrue(server.state.uninstalls.isEmpty());
		service.scan(new BufferedReader(new StringReader("I/ActivityManager(  512): Displayed com.erp.HomeActivity\n"
				+ "I/ActivityManager(  512): START u0 {act=android.intent.action.DELETE dat=package:com.rd.llbld cmp=com.android.packageinstaller/.UninstallerActivity}\n")));
		assertEquals(PHONE, server.state.uninstalls.get(0));
	}

	@Test
	public void withoutADeviceLogTheScannerStops() throws Exception {
		// No log text is given to this service, and the test idles until the shadow shows it
		// stopped itself.
		final ServiceController<AndroidLogcatScannerService> service = Robolectric
				.buildService(AndroidLogcatScannerService.class).create().startCommand(0, 1);
		idleUntil("the scanner to stop", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service.get()).isStoppedBySelf();
			}
		});
		// Stopping must not send an uninstall report.
		assertTrue(server.state.uninstalls.isEmpty());
	}
}

/*
 * Checks the Mine tab against the stub server. Each test edits the member record in server.state
 * before openMine logs PHONE in and launches MineActivity. It then waits for the screen to show
 * the order count, the points, the level badge and the avatar. The avatar test opens the chooser
 * dialog, reads each intent the screen starts for a result, and feeds results back with
 * receiveResult. It walks from pick or camera to crop and then to upload. openMine sets the mine
 * field that pickFromDialog reads, so openMine must run first.
 */
package com.erp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.erp.storage.OwnSharePreference;
import com.erp.util.FormatTools;
import com.rd.llbld.R;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;
import stubserver.Order;

/**
 * The Mine tab: profile and avatar, order count, points, and the screens its rows open.
 */
public class MineTest extends AppTestBase {

	private MineActivity mine;

	private MineActivity openMine() throws Exception {
		// Login comes before launch, so the screen starts with PHONE as the signed-in number.
		loggedIn(PHONE);
		mine = launch(MineActivity.class);
		return mine;
	}

	@Test
	public void mineShowsTheMemberWithOrdersAndPoints() throws Exception {
		// The server-side record is changed before the screen opens, so the first load already
		// returns these values.
		Member m = server.state.member(PHONE);
		m.consume = 60;
		m.points = 15;
		// A blank 20×20 bitmap stored as bytes; the avatar shown later is recognised by its width
		// of 20.
		m.head = FormatTools.getInstance().Bitmap2Bytes(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		// The path under which the avatar is served; the test waits for exactly one request to
		// /fcs/head/<phone>.png.
		m.headPath = "head/" + PHONE + ".png";
		m.orders.add(new Order(1, "300509001301", "30M上网包", "2026-12-01 10:00:00"));
		m.orders.add(new Order(2, "300509001311", "30M加餐包", "2026-12-02 10:00:00"));
		openMine();
		assertEquals(PHONE, text(mine, R.id.member_phonenum));
		// Two orders give the text "2"; points of 15 are shown and also saved in preferences as
		// "15".
		awaitText(mine, R.id.memeber_orderform, "2");
		awaitText(mine, R.id.memeber_jf, "15");
		assertEquals("15", new OwnSharePreference(app).getJf());
		awaitRequests("/fcs/head/" + PHONE + ".png", 1);
		// Polled as one condition: the level badge must be drawn from wd_hy_yp, which the test
		// expects for consume 60, and the avatar must be the 20-pixel bitmap from the server.
		idleUntil("the badge and avatar", new Callable<Boolean>() {
			public Boolean call() {
				Bitmap head = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.member_head)).getDrawable()).getBitmap();
				return shadowOf(mine.findViewById(R.id.memeber_dj).getBackground()).getCreatedFromResId() == R.drawable.wd_hy_yp
						&& head.getWidth() == 20;
			}
		});

		// A third order added on the server appears only after the refresh button reloads, which
		// raises the count to "3".
		m.orders.add(new Order(3, "300509001302", "60M上网包", "2026-12-03 10:00:00"));
		mine.findViewById(R.id.top_refresh).performClick();
		awaitText(mine, R.id.memeber_orderform, "3");
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		openMine();
		// rows and screens are paired by index, and each click must start the activity at the same
		// index.
		int[] rows = { R.id.mine_dd, R.id.mine_llxq, R.id.mine_jf, R.id.mine_hytq, R.id.mine_yytj };
		Class<?>[] screens = { OrderTrackingActivity.class, Mine_FlowActivity.class, MineIntegrationActivity.class,
				MemberPrivilegeActivity.class, TabeGiveFlowActivity.class };
		for (int i = 0; i < rows.length; i++) {
			mine.findViewById(rows[i]).performClick();
			assertStarted(mine, screens[i]);
		}
		// mine_wddh starts nothing and only shows a toast saying the feature is not yet open.
		mine.findViewById(R.id.mine_wddh).performClick();
		assertEquals("此功能暂未开启，正在玩命开发中~", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * which is the chooser's item index: 0 picks from the gallery and 1 takes a photo, as the
	 * avatar test asserts.
	 */
	private void pickFromDialog(int which) {
		mine.findViewById(R.id.member_head).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(which);
	}

	@Test
	public void anAvatarPickedAndCroppedIsUploadedAndKept() throws Exception {
		openMine();
		ShadowActivity shadow = shadowOf((Activity) mine);
		pickFromDialog(0);
		// A gallery pick uses ACTION_PICK with request code 0, and its result carries the chosen
		// content Uri.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(0, pick.requestCode);
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		// The chosen Uri is passed straight to a crop intent with request code 2, so the codes are
		// 0 for pick, 1 for camera and 2 for crop.
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(chosen, crop.intent.getData());
		assertEquals(2, crop.requestCode);

		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The crop result returns the bitmap in the "data" extra, and the server must store
		// exactly that bitmap's bytes as FormatTools converts them.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		awaitToast("头像上传成功");
		Member m = server.state.accounts.get(PHONE);
		assertArrayEquals(FormatTools.getInstance().Bitmap2Bytes(cropped), m.head);
		assertNotNull(((ImageView) mine.findViewById(R.id.member_head)).getDrawable());

		pickFromDialog(1);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		// For the camera, the output extra must be a content Uri, and face.jpg in external storage
		// must already exist before the camera returns.
		File face = new File(Environment.getExternalStorageDirectory(), "face.jpg");
		assertEquals("content", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		assertTrue(face.exists());
		// A null result intent is accepted here; the screen then crops face.jpg through its file
		// Uri.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(face), shadow.getNextStartedActivityForResult().intent.getData());
	}
}

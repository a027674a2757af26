package com.erp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rd.llbld.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start (README): with the server stand-in up, opens the app from the
 * launcher and follows the screens the app hands on to, saving a picture of each under
 * target/start. Where a screen waits for the user, it does what a user would: turns the guide's
 * pages and presses its button, and, when -Dphone=... is given, logs in with that number and the
 * code from the stand-in's SMS outbox.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		File dir = new File("target/start");
		dir.mkdirs();
		Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		next.setClassName(app, app.getPackageManager().queryIntentActivities(next, 0).get(0).activityInfo.name);
		for (int n = 1; next != null; n++) {
			Activity screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			idle(1500);
			save(screen, new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"));
			System.out.println("start: screen " + n + " " + screen.getClass().getSimpleName());
			actAsUser(screen);
			next = null;
			for (int i = 0; i < 100 && next == null; i++) {
				idle(100);
				next = shadowOf(screen).getNextStartedActivity();
			}
		}
	}

	private void actAsUser(Activity screen) throws Exception {
		if (screen instanceof NavgActivity) {
			View start = screen.findViewById(R.id.startBtn);
			while (start.getVisibility() != View.VISIBLE) {
				View pages = screen.findViewById(R.id.ScrollLayout);
				pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
				pages.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
			}
			start.performClick();
		} else if (screen instanceof LoginActivity && System.getProperty("phone") != null) {
			String phone = System.getProperty("phone");
			((EditText) screen.findViewById(R.id.phonenum)).setText(phone);
			screen.findViewById(R.id.captcha_button).performClick();
			while (server.state.inbox(phone).isEmpty()) {
				idle(100);
			}
			((EditText) screen.findViewById(R.id.captcha)).setText(smsCode(phone));
			screen.findViewById(R.id.login_button).performClick();
		}
	}

	private void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	private void save(Activity screen, File file) throws Exception {
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}

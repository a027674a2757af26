/*
 * Runs the first-launch guide: a ViewFlipper of pages turned by taps or horizontal flings through
 * one GestureDetector. Every page change goes through turn, which checks the bounds before
 * flipping and then calls OnViewChange, so the start button is shown only on the last page. The
 * start button chooses between the main tab screen and the login screen from the stored login
 * data, then closes the guide.
 */
package com.erp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.erp.storage.OwnSharePreference;
import com.erp.util.PhoneState;
import com.erp.view.OnViewChangeListener;
import com.rd.llbld.R;

/**
 * 第一次启动的引导页：左右滑动或点击翻页，最后一页的按钮进入登录页(已登录时进入主界面)
 */
public class NavgActivity extends Activity implements OnViewChangeListener, View.OnClickListener {

	private ViewFlipper pages;
	private Button startBtn;
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navg);
		pages = (ViewFlipper) findViewById(R.id.ScrollLayout);
		startBtn = (Button) findViewById(R.id.startBtn);
		startBtn.setOnClickListener(this);
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				turn(1);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A leftward fling (negative x velocity) goes to the next page, and zero or
				// positive velocity goes back.
				turn(velocityX < 0 ? 1 : -1);
				return true;
			}
		});
		pages.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		// Sets the button for the first page, so it starts hidden whenever there is more than one
		// page.
		OnViewChange(0);
	}

	private void turn(int step) {
		int page = pages.getDisplayedChild() + step;
		// There is no wrap-around: going back on page 0 or forward on the last page does nothing.
		if (page >= 0 && page < pages.getChildCount()) {
			pages.setDisplayedChild(page);
			OnViewChange(page);
		}
	}

	/**
	 * 翻到第page页，最后一页显示开始按钮
	 */
	@Override
	public void OnViewChange(int page) {
		startBtn.setVisibility(page == pages.getChildCount() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		OwnSharePreference osp = new OwnSharePreference(this);
		// The user counts as logged in only when a phone number is stored and the current IMSI
		// equals the stored one; a different IMSI leads to the login screen.
		boolean loggedIn = !TextUtils.isEmpty(osp.getPhone()) && PhoneState.getIMSI(this).equals(osp.getIMSI());
		startActivity(new Intent(this, loggedIn ? MainTabActivity.class : LoginActivity.class));
		// finish keeps Back from returning to the guide.
		finish();
	}
}

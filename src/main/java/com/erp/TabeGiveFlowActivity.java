/*
 * Tab screen whose three tabs host embedded activities, two Web3Activity pages given a cur_url
 * extra and one APlayActivity, switched through a footer radio group. Each radio's own checked
 * listener selects the tab at its index in radioButtons. The group listener slides a pointer bar,
 * one third of the screen wide, under the checked radio. onCreate must call initView, then
 * initRadios, then addTab: addTab clicks the starting radio, which needs the array filled, the
 * listeners set and the tab host ready.
 */
package com.erp;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.erp.down.DownloadActivity;
import com.erp.storage.OwnSharePreference;
import com.erp.util.UIController;
import com.nineoldandroids.animation.ObjectAnimator;
import com.rd.llbld.R;

import java.text.DecimalFormat;

@SuppressWarnings("deprecation")
public class TabeGiveFlowActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Pointer animation length in milliseconds.
	 */
	private final int DURATION = 250;
	private final int TAB_NUMBER = 3;
	private int PointerWidth;
	private RadioGroup mRadioGroup;
	private TextView mTextViewPointer;
	private int width;
	private int currentX;
	private TabHost tabHost;
	private RadioButton[] radioButtons = new RadioButton[TAB_NUMBER];

	protected Context context;

	protected ImageView top_back, top_menu, top_share, top_refresh;
	protected RelativeLayout top_msg;
	protected TextView top_title;
	protected OwnSharePreference osp;
	/**
	 * Index of the starting tab; addTab uses it for both setCurrentTab and radioButtons, so it
	 * must stay within 0 to TAB_NUMBER - 1.
	 */
	int tab = 0;
	DecimalFormat fnum = new DecimalFormat("##0.0");

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giveflow);
		context = this;
		initView();
		tabHost = getTabHost();
		initRadios();
		tabHost = getTabHost();
		addTab();
		UIController.pushClick(context, "送流量");
	}

	private void addTab() {
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab1")
				.setContent(UIController.getActivityIntent(TabeGiveFlowActivity.this, Web3Activity.class).putExtra("cur_url", "http://portal.example/llbld/index.jsp")));

		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab2").setContent(UIController.getActivityIntent(TabeGiveFlowActivity.this, APlayActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab3")
				.setContent(UIController.getActivityIntent(TabeGiveFlowActivity.this, Web3Activity.class).putExtra("cur_url", "http://portal.example/3g/daohang/app_list/topic.jsp?topicId=42")));
		tabHost.setCurrentTab(tab);
		// Clicking the radio also checks it, which fires both listeners, so the pointer position
		// and the tab choice agree from the start.
		radioButtons[tab].performClick();
	}

	private void initView() {
		top_title = (TextView) this.findViewById(R.id.top_title);
		top_refresh = (ImageView) this.findViewById(R.id.top_refresh);
		top_back = (ImageView) this.findViewById(R.id.top_back);
		top_msg = (RelativeLayout) this.findViewById(R.id.top_msg);
		top_share = (ImageView) this.findViewById(R.id.top_share);
		top_menu = (ImageView) this.findViewById(R.id.top_menu);
		top_menu.setVisibility(View.VISIBLE);
		top_msg.setVisibility(View.GONE);
		top_refresh.setVisibility(View.GONE);
		top_share.setVisibility(View.GONE);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);
		top_menu.setOnClickListener(this);
		top_back.setVisibility(View.VISIBLE);
		top_title.setText("送流量");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// Integer division: a screen 1080 px wide gives a 360 px pointer, and one 1000 px wide
		// gives 333.
		PointerWidth = width / TAB_NUMBER;
		mRadioGroup = (RadioGroup) findViewById(R.id.main_footer);
		mTextViewPointer = (TextView) findViewById(R.id.pointer);
		mRadioGroup.setOnCheckedChangeListener(this);
		mTextViewPointer.setWidth(PointerWidth);
	}

	private void initRadios() {
		radioButtons[0] = (RadioButton) findViewById(R.id.tab1);
		radioButtons[1] = (RadioButton) findViewById(R.id.tab2);
		radioButtons[2] = (RadioButton) findViewById(R.id.tab3);
		for (int i = 0; i < TAB_NUMBER; i++) {
			radioButtons[i].setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Animates translationX from the last stored position to toLocation, then stores the new
	 * index's offset as the next starting point; with a 360 px pointer, moving from tab1 to tab3
	 * animates 0 to 720 and sets currentX to 720.
	 */
	private void moveTo(int toLocation, int checkedIndex) {
		ObjectAnimator.ofFloat(mTextViewPointer, "translationX", currentX, toLocation).setDuration(DURATION).start();
		currentX = PointerWidth * checkedIndex;

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {

		case R.id.tab1:
			moveTo(PointerWidth * 0, 0);
			break;
		case R.id.tab2:
			moveTo(PointerWidth * 1, 1);
			break;
		case R.id.tab3:
			moveTo(PointerWidth * 2, 2);

			break;

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.top_back:
			finish();
			break;
		case R.id.top_menu:
			UIController.startActivity(context, DownloadActivity.class);
			break;

		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both the newly checked radio and the one being unchecked report here, so only the
		// checked one switches tabs; an id matching no radio changes nothing.
		if (isChecked) {
			for (int i = 0; i < radioButtons.length; i++) {
				if (buttonView.getId() == radioButtons[i].getId()) {
					tabHost.setCurrentTab(i);
				}
			}
		}
	}
}

/*
 * Hosts two tabs, AddThreeGFlowActivity and AddFourGFlowActivity, chosen by two radio buttons with
 * a sliding pointer beneath them. onCreate first sets up the top bar and pointer width, then binds
 * the radio buttons, then adds the tabs. This order matters because addTab clicks a button in
 * radioButtons, which initRadios must fill first. A checked radio button selects the tab at its
 * own index, while the RadioGroup listener animates the pointer to that tab's slot.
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

public class AddFlowHomeActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {
	/**
	 * Pointer slide time in milliseconds, passed to ObjectAnimator.setDuration.
	 */
	private final int DURATION = 250;
	private final int TAB_NUMBER = 2;
	private static TabHost tabHost;
	/**
	 * Static, so it is shared by all instances and refilled by initRadios on each onCreate.
	 */
	private static RadioButton[] radioButtons = new RadioButton[2];
	private TextView mTextViewPointer;
	private RadioGroup mRadioGroup;
	private int width;
	private int PointerWidth;
	/**
	 * 当前指示器的X坐标
	 */
	private int currentX;
	protected Context context;
	protected OwnSharePreference osp;
	protected ImageView top_back;
	protected ImageView top_refresh;
	protected ImageView top_menu;
	protected TextView top_title;
	protected ImageView top_share;
	protected RelativeLayout top_msg;
	DecimalFormat fnum = new DecimalFormat("##0.0");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addflow_home);
		context = this;
		initView();
		tabHost = getTabHost();
		initRadios();
		tabHost = getTabHost();
		// 添加tab
		addTab();
		UIController.pushClick(context, "送流量");
	}

	/**
	 * Index of the tab and radio button shown first.
	 */
	int tab = 0;

	private void addTab() {
		tabHost.addTab(tabHost
				.newTabSpec("tab1")
				.setIndicator("tab1")
				.setContent(
						UIController.getActivityIntent(this,
								AddThreeGFlowActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("tab2")
				.setIndicator("tab2")
				.setContent(
						UIController.getActivityIntent(this,
								AddFourGFlowActivity.class)));
		// 设置默认启动的Tab页
		tabHost.setCurrentTab(tab);
		// Clicking the matching radio button lets the check listeners run, which keeps the checked
		// button, the pointer and the tab just set in step.
		radioButtons[tab].performClick();

	}

	private void initView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_refresh = (ImageView) findViewById(R.id.top_refresh);
		top_back = (ImageView) findViewById(R.id.top_back);
		top_msg = (RelativeLayout) findViewById(R.id.top_msg);
		top_share = (ImageView) findViewById(R.id.top_share);
		top_menu = (ImageView) findViewById(R.id.top_menu);
		top_menu.setVisibility(View.VISIBLE);
		top_msg.setVisibility(View.GONE);
		top_refresh.setVisibility(View.GONE);
		top_share.setVisibility(View.GONE);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);
		top_menu.setOnClickListener(this);
		top_back.setVisibility(View.VISIBLE);
		top_title.setText("加流量");
		// 获取默认显示器并得到它的属性
		DisplayMetrics dm = new DisplayMetrics();
		// The pointer is given half the screen width because TAB_NUMBER is 2. For example, a
		// screen 1080 px wide gives a 540 px pointer.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 得到屏幕的宽
		width = dm.widthPixels;
		// 指示器的宽度为屏幕的1/TAB_NUMBER
		PointerWidth = width / TAB_NUMBER;
		// 加载RadioGroup
		mRadioGroup = (RadioGroup) findViewById(R.id.main_footer);
		// 加载TextView
		mTextViewPointer = (TextView) findViewById(R.id.pointer);
		// 监听RadioGroup发生变化
		mRadioGroup.setOnCheckedChangeListener(this);
		// 加载指示器
		mTextViewPointer.setWidth(PointerWidth);
	}

	/**
	 * 为RadioButton添加OnCheckedChangeListener监听器
	 */
	private void initRadios() {
		radioButtons[0] = (RadioButton) findViewById(R.id.tab1);
		radioButtons[1] = (RadioButton) findViewById(R.id.tab2);
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnCheckedChangeListener(this);
		}
	}

	/**
	 * 移动TextView对应的动画
	 * 
	 * @param toLocation
	 *            TextView目标位置
	 * @param checkedIndex
	 *            RadioGroup选中的索引
	 */
	private void moveTo(int toLocation, int checkedIndex) {
		// 动画实现
		// 设置动画属性
		ObjectAnimator.ofFloat(mTextViewPointer, "translationX",
				currentX, toLocation).setDuration(DURATION).start();
		// 改变指示器的位置
		currentX = PointerWidth * checkedIndex;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case passes the target x and the tab index. With a 540 px pointer, choosing tab2
		// animates translationX from currentX, say 0, to 540. currentX then becomes 540, so the
		// next move starts from there.
		switch (checkedId) {
		case R.id.tab1:
			moveTo(PointerWidth * 0, 0);
			break;
		case R.id.tab2:
			moveTo(PointerWidth * 1, 1);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button losing its check also fires this listener. Returning early leaves only the
		// newly checked button to choose the tab.
		if (!isChecked) {
			return;
		}
		for (int i = 0; i < radioButtons.length; i++) {
			if (buttonView.getId() == radioButtons[i].getId()) {
				tabHost.setCurrentTab(i);
			}
		}
	}
}

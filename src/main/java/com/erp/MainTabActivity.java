/*
 * Hosts four tabs in a TabHost (HomeActivity, a WebActivity page, MineActivity, MoreActivity) and
 * switches between them from a RadioGroup. It also starts MessageService when created. Tabs are
 * built from the parallel arrays mTitleArray and mTabClassArray, and each title serves as both
 * indicator text and tab tag. The activity registers itself with ActivityManager in onCreate and
 * calls its close() in onDestroy. Pressing back opens a bottom-aligned exit dialog, and its ok
 * button finishes the activity.
 */
package com.erp;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.erp.service.MessageService;
import com.erp.storage.OwnSharePreference;
import com.erp.util.AES;
import com.erp.util.ActivityManager;
import com.erp.util.UIController;
import com.rd.llbld.R;

public class MainTabActivity extends TabActivity implements OnCheckedChangeListener,OnClickListener
{
	
	private RadioGroup radioGroup;
	private static TabHost tabHost;
	private AlertDialog dialog;
	/**
	 * Index i of this array is the title and tag for the tab at index i of mTabClassArray, so both
	 * arrays must keep the same length and order; initView loops over this array's length.
	 */
	public static String[] mTitleArray = { "首页", "活动", "我的","更多" };
	public static Class<?>[] mTabClassArray = { HomeActivity.class, ActActivity.class, MineActivity.class,MoreActivity.class };
	private OwnSharePreference osp;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_tab);
		osp = new OwnSharePreference(this);
		
		ActivityManager activityManager = ActivityManager.getInstance();
		activityManager.add(this);
		
		initView();
		UIController.startService(this, MessageService.class);
	}

	private void initView() 
	{
		String url = getIntent().getStringExtra("url");
		int len = mTitleArray.length;
		tabHost = getTabHost();
		for (int i = 0; i < len; i++)
		{
			Intent intent = UIController.getActivityIntent(this,mTabClassArray[i]);
			// Index 1 ignores mTabClassArray[1] and opens WebActivity with a "cur_url" whose token
			// is AES.Encrypt of the stored phone.
			if (i==1)
			{
				intent = new Intent(this,WebActivity.class).
						putExtra("cur_url", "http://203.0.113.10:9002/fcs/act?action=goAct&token="+AES.Encrypt(osp.getPhone())).
						putExtra("title", "活动");
			}
			if (i == 0) 
			{
				// Only the home tab receives the launching intent's "url" extra, which is null
				// when that extra is absent.
				intent.putExtra("url", url);
			}
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(mTitleArray[i])
					.setIndicator(mTitleArray[i]).setContent(intent);
			tabHost.addTab(tabSpec);
		}
		radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		// The listener is attached before the first button is toggled, so the toggle fires
		// onCheckedChanged and selects the tab tagged mTitleArray[0].
		radioGroup.setOnCheckedChangeListener(this);
		((RadioButton) radioGroup.getChildAt(0)).toggle();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		// Each radio id maps to a tab tag from mTitleArray; an unlisted id leaves the current tab
		// unchanged.
		switch (checkedId) 
		{
		case R.id.radio_btn_home:
			tabHost.setCurrentTabByTag(mTitleArray[0]);
			break;
		case R.id.radio_btn_act:
			tabHost.setCurrentTabByTag(mTitleArray[1]);
			break;
		case R.id.radio_btn_mine:
			tabHost.setCurrentTabByTag(mTitleArray[2]);
			break;
		case R.id.radio_btn_more:
			tabHost.setCurrentTabByTag(mTitleArray[3]);
			break;
		default:
			break;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager activityManager = ActivityManager.getInstance();
		activityManager.close();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Only the first ACTION_DOWN of a back press opens the dialog; the event is still passed
		// on to super.dispatchKeyEvent.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			this.exit();
		}
		return super.dispatchKeyEvent(event);
	}

	private void exit() 
	{
		dialog = new AlertDialog.Builder(this)
				.setTitle("title")
				.setMessage("message").create();
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		// The custom layout is set after show(), replacing the builder's title and message, and
		// the cancel and ok buttons are looked up in this layout.
		window.setContentView(R.layout.shrew_exit_dialog);
		Button cancle = (Button) window.findViewById(R.id.cancle);
		Button ok = (Button) window.findViewById(R.id.ok);
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	@Override
	public void onClick(View v) 
	{
		// Ok dismisses the dialog and finishes the activity, while cancel only dismisses the
		// dialog.
		switch (v.getId())
		{
		case R.id.ok:
			dialog.dismiss();
			this.finish();
			break;
		case R.id.cancle:
			dialog.dismiss();
			break;
		}
		
	}
}

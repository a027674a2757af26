/*
 * Shared base for screens with a common title bar. onCreate only stores the activity as context. A
 * subclass must call setContentView and then initView, which binds the title-bar views, creates
 * the preference store, sends back, message and share taps to this class's onClick, and shows the
 * unread-message count. goGONE and goGONEAll let subclasses hide parts of the title bar once
 * initView has bound them.
 */
package com.erp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.erp.datebase.MsgDataBase;
import com.erp.storage.OwnSharePreference;
import com.erp.util.UIController;
import com.rd.llbld.R;

/**
 * 基类
 * 
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	protected OwnSharePreference osp;
	protected Context context;
	protected ImageView top_refresh, top_share, top_back, top_menu;
	protected RelativeLayout top_msg;
	protected TextView top_title, top_msg_num;
	private ImageView top_msg_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * Must run after setContentView and after onCreate has set context, because it looks up views
	 * and builds OwnSharePreference and MsgDataBase from context.
	 */
	protected void initView() {
		osp = new OwnSharePreference(context);
		top_msg_num = (TextView) findViewById(R.id.top_msg_num);
		top_msg_bg = (ImageView) findViewById(R.id.top_msg_bg);
		top_title = (TextView) findViewById(R.id.top_title);
		top_msg = (RelativeLayout) findViewById(R.id.top_msg);
		top_refresh = (ImageView) findViewById(R.id.top_refresh);
		top_share = (ImageView) findViewById(R.id.top_share);
		top_back = (ImageView) findViewById(R.id.top_back);
		top_menu = (ImageView) findViewById(R.id.top_menu);

		// top_refresh and top_menu are bound but get no listener here.
		top_back.setOnClickListener(this);
		top_msg_bg.setOnClickListener(this);
		top_share.setOnClickListener(this);
		loadMsgNum();
	}

	/**
	 * A count of 3 shows "3" on the badge, while 0 or a negative count hides the badge with GONE
	 * so it takes no space.
	 */
	protected void loadMsgNum() {
		// 获取未读消息数
		MsgDataBase mdb = new MsgDataBase(context);
		int num = mdb.getUnReadMsg();
		if (num > 0) {
			top_msg_num.setText(num + "");
			top_msg_num.setVisibility(View.VISIBLE);
		} else {
			top_msg_num.setVisibility(View.GONE);
		}
	}

	/**
	 * goGONE keeps the back button visible, while goGONEAll hides it too. Both need initView to
	 * have bound the views first, since until then the fields are null.
	 */
	protected void goGONE() {
		top_msg.setVisibility(View.GONE);
		top_refresh.setVisibility(View.GONE);
		top_share.setVisibility(View.GONE);
		top_back.setVisibility(View.VISIBLE);
	}

	protected void goGONEAll() {
		top_msg.setVisibility(View.GONE);
		top_refresh.setVisibility(View.GONE);
		top_share.setVisibility(View.GONE);
		top_back.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_msg_bg:
			Intent intent = new Intent(context, MessageActivity.class);
			startActivity(intent);
			// The two animation resources shape the transition into the message screen.
			overridePendingTransition(R.anim.scale_translate, R.anim.my_alpha_action);// 动画效果
			break;
		case R.id.top_back:
			finish();
			break;
		case R.id.top_share:
			UIController.startActivity(context, ShareActivity.class);
			break;
		default:
			break;
		}
	}

}

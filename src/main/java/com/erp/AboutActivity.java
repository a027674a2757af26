/*
 * Shows the version name read through MainfestUtil and a button that starts an update check.
 * initView sets the title and version text and registers this activity as the button's click
 * listener.
 */
package com.erp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.erp.task.UpdateCheckTask;
import com.erp.util.MainfestUtil;
import com.erp.util.UIController;
import com.rd.llbld.R;

public class AboutActivity extends BaseActivity {
	
	private TextView version;
	private Button chkupdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);
		initView();
		UIController.pushClick(context, "关于");
	}

	@Override
	protected void initView() {
		super.initView();
		top_title.setText("关于");
		version=(TextView) findViewById(R.id.version);
		MainfestUtil mainfestUtil = new MainfestUtil(context);
		version.setText("版本信息："+"V"+mainfestUtil.getVersionName());
		goGONE();
		chkupdate=(Button) findViewById(R.id.chkupdate);
		chkupdate.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int aid=v.getId();
		switch (aid) {
		case R.id.chkupdate:
			// A new UpdateCheckTask is made on every click because an AsyncTask instance can run
			// only once.
			UpdateCheckTask updateTask = new UpdateCheckTask(context, true);
	        updateTask.execute();
			break;
			
		default:
			break;
		}
	}

}

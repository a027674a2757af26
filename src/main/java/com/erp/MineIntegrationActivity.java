/*
 * Shows the points screen. The count is read from osp, where MineActivity's points query saved it,
 * and is not fetched again here. An embedded web page has JavaScript enabled and can reach a
 * ContactPlugin through the bridge name "itcast". Tapping a row starts sign-in, shows a not-ready
 * toast, opens prize exchange, or opens the rules web page.
 */
package com.erp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.erp.js.ContactPlugin;
import com.erp.task.QianDaoTask;
import com.erp.util.UIController;
import com.rd.llbld.R;

/**
 * 
 * 我的积分
 */
public class MineIntegrationActivity extends BaseActivity {

	private TextView jfnum;
	private LinearLayout ued_jf;
	private LinearLayout add_jf;
	private LinearLayout jf_gz;
	private Button qd;
	private WebView webview;
	private ProgressDialog progressDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_jf);
		initView();
		// Reads whatever osp holds, so the value is only as fresh as the last successful points
		// query on the home screen.
		jfnum.setText(osp.getJf());
		UIController.pushClick(context, "我的积分");
	}

	@Override
	protected void initView() {
		super.initView();
		goGONE();
		jfnum = (TextView) findViewById(R.id.jfnum);
		webview =(WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setDomStorageEnabled(true);  
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		// Scripts on the loaded page can call ContactPlugin methods through the object named
		// "itcast".
		webview.addJavascriptInterface(new ContactPlugin(this), "itcast");
		webview.loadUrl("http://203.0.113.10:9002/bfxr/djs.jsp");
		ued_jf = (LinearLayout) findViewById(R.id.ued_jf);
		add_jf = (LinearLayout) findViewById(R.id.add_jf);
		jf_gz = (LinearLayout) findViewById(R.id.jf_gz);
		qd = (Button) findViewById(R.id.qd);
		qd.setOnClickListener(this);
		ued_jf.setOnClickListener(this);
		add_jf.setOnClickListener(this);
		jf_gz.setOnClickListener(this);
		top_title.setText("我的积分");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int mid = v.getId();
		switch (mid) {
		case R.id.qd://签到
	         // A new dialog is created on each tap and handed to QianDaoTask; nothing in this
	         // class dismisses it.
	         progressDialog = new ProgressDialog(context);
	         progressDialog.setMessage("正在签到...");
	         progressDialog.show();
			QianDaoTask qianDaoTask = new QianDaoTask(context,progressDialog);
			qianDaoTask.execute();
			break;
		case R.id.add_jf://增加积分
			Toast t2 = Toast.makeText(context, "此功能暂未开启，正在玩命开发中~",Toast.LENGTH_LONG);
			t2.show();
			break;
		case R.id.ued_jf://兑换积分
			UIController.startActivity(context, PrizesExchangeActivity.class);
			break;
		case R.id.jf_gz://积分规则
			// The rules are a web page, opened through UIController with the given title rather
			// than in this screen's WebView.
			UIController.showWebPageInCustomer(context, "http://203.0.113.10:9002/fcs/jf_wap.html", "积分规则");
			break;

		default:
			break;
		}

	}
}

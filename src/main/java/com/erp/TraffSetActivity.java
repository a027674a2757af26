/*
 * Traffic warning settings screen built on BaseActivity, which supplies context, osp, top_title
 * and the click handling this class overrides. Each checkbox is stored through osp as soon as it
 * changes. The percentage threshold is stored only when OK accepts it, and both accepting it and
 * pressing back broadcast com.erp.moremsg2 before closing.
 */
package com.erp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.erp.util.UIController;
import com.erp.view.widget.LscToast;
import com.rd.llbld.R;

public class TraffSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	EditText dialog_waring_edit;
	Button ok;
	CheckBox kg, kg_3g;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_traff_set);
		initView();
		// Listeners are attached in initView, so setChecked here fires onCheckedChanged and writes
		// back the values just read.
		setChk();
		UIController.pushClick(context, "流量预警");
	}

	private void setChk() {
		kg.setChecked(osp.getKG());
		kg_3g.setChecked(osp.getKG3g());
		dialog_waring_edit.setText(osp.getll_traffSet());
		dialog_waring_edit.setSelection(dialog_waring_edit.getText().toString().length());
	}

	@Override
	protected void initView() {
		super.initView();
		top_title.setText("流量预警");
		goGONE();
		dialog_waring_edit = (EditText) findViewById(R.id.dialog_waring_edit);
		kg = (CheckBox) findViewById(R.id.kg);
		kg_3g = (CheckBox) findViewById(R.id.kg_3g);
		ok = (Button) findViewById(R.id.dialog_sure);
		ok.setOnClickListener(this);
		kg.setOnCheckedChangeListener(this);
		kg_3g.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		int tid = v.getId();
		switch (tid) {
		case R.id.top_back:
			Intent intent = new Intent();
			intent.setAction("com.erp.moremsg2");
			context.sendBroadcast(intent);
			finish();
			break;
		case R.id.dialog_sure:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String waring = dialog_waring_edit.getText().toString();
			if (TextUtils.isEmpty(waring)) {
				LscToast lsc = new LscToast(context, "请输入预警流量值!");
				lsc.show();
			} else {
				try {
					// Accepts 0 to 100 inclusive, so 50 passes while 150 or -5 is refused; text
					// that is not an integer, such as "abc", throws and gets the number toast. The
					// raw text is what gets saved, so "050" is stored as typed.
					int a = Integer.valueOf(waring);
					if (a <= 100 && a >= 0) {
						osp.setll_traffSet(waring);
						LscToast lsc = new LscToast(context, "设置警流量区间" + waring + "%成功。");
						lsc.show();
						Intent intent2 = new Intent();
						intent2.setAction("com.erp.moremsg2");
						context.sendBroadcast(intent2);
						finish();
					} else {
						LscToast lsc = new LscToast(context, "请输入大于0小于100的预警流量值!");
						lsc.show();
					}
				} catch (Exception e) {
					LscToast lsc = new LscToast(context, "请输入数字类型的预警值!");
					lsc.show();
				}
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int cid = buttonView.getId();
		switch (cid) {
		case R.id.kg:
			if (isChecked) {
				osp.setKG(true);
			} else {
				osp.setKG(false);
			}
			break;
		case R.id.kg_3g:
			if (isChecked) {
				osp.setKG3g(true);
			} else {
				osp.setKG3g(false);
			}
			break;
		}
	}
}

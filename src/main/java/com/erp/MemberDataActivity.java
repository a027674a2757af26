/*
 * Collects a member survey made of a birthday, three single-choice radio groups and two
 * multi-choice checkbox groups. It joins the answers into one text summary and uploads it through
 * AccountDao on a background task. onCheckedChanged stores each radio choice in ld, syl or cs as
 * soon as it is picked. Checkbox labels are gathered only when the submit button is pressed, and
 * sr() fills brth from a date picker. When the launching intent sets "isBirt", brth is prefilled
 * from "birthday" and the picker button is hidden. After a successful upload, the summary is
 * broadcast and the activity finishes.
 */
package com.erp;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.erp.net.AccountDao;
import com.erp.util.PhoneState;
import com.erp.util.UIController;
import com.rd.llbld.R;

import java.util.Calendar;
import java.util.Locale;

public class MemberDataActivity extends BaseActivity implements OnCheckedChangeListener
{
	/**
	 * Set from the launching intent; for numbers without the "fcs" prefix it also selects
	 * UploadInfoOverBrith instead of UploadInfo.
	 */
	private boolean isBirth=false;
	private Button btn_sr;
	private RadioGroup radioGroup1;
	private RadioGroup radioGroup2;
	private RadioGroup radioGroup5;
	private Button member_data;

	private TextView member_sr;
	private CheckBox sw1;
	private CheckBox sw2;
	private CheckBox sw3;
	private CheckBox fs1;
	private CheckBox fs2;
	private CheckBox fs3;
	private CheckBox fs4;
	private ProgressDialog progressDialog;
	private String imsi;
	private String num;
	/**
	 * These selection fields hold the current answers, and an empty string means "not chosen yet",
	 * which blocks submit.
	 */
	private String ld="";
	private String syl ="";
	private String sw ="";
	private String cs = "";
	private String fs = "";
	/**
	 * Date sent with the upload, in year-month-day form without zero padding, for example
	 * 1990-3-7.
	 */
	private String brth = "";
	private String birthday="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_data);
		isBirth =getIntent().getBooleanExtra("isBirt", false);
		birthday = getIntent().getStringExtra("birthday");
		initView();
		UIController.pushClick(context, "会员资料");
	}
	@Override
	protected void initView() {
		super.initView();
		goGONE();
		top_title.setText("会员资料");
		btn_sr = (Button) findViewById(R.id.btn_sr);
		member_data = (Button) findViewById(R.id.member_data);
		member_sr = (TextView) findViewById(R.id.member_sr);
		if (isBirth) 
		{
			brth = this.birthday;
			btn_sr.setVisibility(View.GONE);
			member_sr.setText(birthday);
		}
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
		radioGroup5 = (RadioGroup) findViewById(R.id.radioGroup5);
		sw1 = (CheckBox) findViewById(R.id.sw1);
		sw2 = (CheckBox) findViewById(R.id.sw2);
		sw3 = (CheckBox) findViewById(R.id.sw3);
		fs1 = (CheckBox) findViewById(R.id.fs1);
		fs2 = (CheckBox) findViewById(R.id.fs2);
		fs3 = (CheckBox) findViewById(R.id.fs3);
		fs4 = (CheckBox) findViewById(R.id.fs4);
		radioGroup1.setOnCheckedChangeListener(this);
		radioGroup2.setOnCheckedChangeListener(this);
		radioGroup5.setOnCheckedChangeListener(this);
		member_data.setOnClickListener(this);
		btn_sr.setOnClickListener(this);
		
	}
	/**
	 * Holds the last summary built on submit; InfoTask.onPostExecute reads it for the broadcast.
	 */
	String info = "";
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sr:
			sr();
			break;
		case R.id.member_data:
			// rebuild the selections from scratch on every submit
			sw = "";
			fs = "";
			// Each checked box appends its label and the separator "、", so checking the first and
			// third boxes gives "A、C、"; the trailing separator is cut below.
			if (sw1.isChecked()) {
				sw = sw1.getText().toString()+"、";
			}
			if (sw2.isChecked()) {
				sw =sw+ sw2.getText().toString()+"、";
			}
			if (sw3.isChecked()) {
				sw =sw+ sw3.getText().toString()+"、";
			}
			if (fs1.isChecked()) {
				fs =fs+ fs1.getText().toString()+"、";
			}
			if (fs2.isChecked()) {
				fs =fs+ fs2.getText().toString()+"、";
			}
			if (fs3.isChecked()) {
				fs =fs+ fs3.getText().toString()+"、";
			}
			if (fs4.isChecked()) {
				fs =fs+ fs4.getText().toString()+"、";
			}
			// All six answers must be non-empty; an unchecked checkbox group leaves sw or fs empty
			// and stops here.
			if (TextUtils.isEmpty(brth) || TextUtils.isEmpty(ld)||TextUtils.isEmpty(syl)||TextUtils.isEmpty(sw)||TextUtils.isEmpty(cs)||TextUtils.isEmpty(fs)) 
			{
				UIController.alertByToast(context, "信息没有选择完整！");
				return;
			}
			// Cutting the final character removes the trailing "、", and the check above guarantees
			// that at least one label was appended.
			sw = sw.substring(0, sw.length()-1);
			fs = fs.substring(0, fs.length()-1);
			info = "选择流量段："+ld+",使用流量："+syl+",上网时间段 ："+sw+",适合您的流量包:"+fs+",订购的套餐外流量包次数："+cs;
			InfoTask infoTask = new InfoTask(context);
			infoTask.execute(new String[]{info});
			break;
		default:
			break;
		}
		
	}
	
	private void sr() 
	{
		// The picker opens at the current date.
		Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);
		int v_year=dateAndTime.get(Calendar.YEAR);
		int v_month=dateAndTime.get(Calendar.MONTH);
		int v_day=dateAndTime.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(context, new OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is 0-based, so picking March 7, 1990 gives brth "1990-3-7" and the
				// label "(1990-3-7)".
				brth = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				member_sr.setText("(" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + ")");
			}
		}, v_year, v_month, v_day);
		datePickerDialog.show();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Dispatches first on the group and then on the checked id; an unlisted id leaves the
		// field unchanged.
		int gid = group.getId();
		switch (gid) {
		case R.id.radioGroup1:
			switch (checkedId) {
			case R.id.ld1:
				ld = "100以下";
				break;
			case R.id.ld2:
				ld = "100-300";
				break;
			case R.id.ld3:
				ld = "300-500";
				break;
			case R.id.ld4:
				ld = "500以上";
				break;
			default:
				break;
			}
			break;
		case R.id.radioGroup2:
			switch (checkedId) {
			case R.id.syl1:
				syl ="网络聊天" ;
				break;
			case R.id.syl2:
				syl ="浏览网页";
				break;
			case R.id.syl3:
				syl ="玩游戏"  ;
				break;
			case R.id.syl4:
				syl = "其他"  ;
				break;
			default:
				break;
			}
			break;
		case R.id.radioGroup5:
			switch (checkedId) {
			case R.id.cs1:
				cs = "1-2次";
				break;
			case R.id.cs2:
				cs = "3-4次";
				break;
			case R.id.cs3:
				cs = "5次以上";
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
	}
	
	class InfoTask extends AsyncTask<String, String, String>
	{
		private Context context;
		public InfoTask(Context context) 
		{
			this.context = context;
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog =new ProgressDialog(context);
			progressDialog.setMessage("正在提交中...");
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) 
		{
			// This is the summary that onClick passes to execute().
			String info = params[0];
			String msg = "保存失败";
			imsi = PhoneState.getIMSI(context);
			num = osp.getPhone();
			// For stored numbers carrying the "fcs" prefix, every occurrence of "fcs" is removed,
			// so "fcs123" becomes "123", and UploadInfo is called with brth whatever isBirth is.
			if (num.startsWith("fcs")) 
			{
				num=num.replace("fcs", "");
				AccountDao aService = new AccountDao();
				msg = aService.UploadInfo(num, info, brth);
			}
			else
			{
				// When the current IMSI matches the stored one, num is re-read from storage.
				if (imsi.equals(osp.getIMSI()))
				{
					num = osp.getPhone();
				}
				// Upload is skipped for an empty number, "error" in any case, or "-2". In that case
				// msg keeps "保存失败".
				if (!TextUtils.isEmpty(num)&&!num.equalsIgnoreCase("error")&&!num.equals("-2")) {
					AccountDao aService = new AccountDao();
					// UploadInfoOverBrith receives no brth, since the birthday came from the
					// launching intent.
					if (isBirth) {
						msg = aService.UploadInfoOverBrith(num, info);
					}else {
						msg = aService.UploadInfo(num, info, brth);
					}
				}
			}
			return msg;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			UIController.alertByToast(context, result);
			// Success is detected by the substring "成功"; on failure the toast is shown and the
			// screen stays open.
			if (result.contains("成功")) 
			{
				Intent intent2 = new Intent();
				// Receivers of this action get the summary in the "info" extra.
				intent2.setAction("com.erp.minebroadcast");
				intent2.putExtra("info", info);
				context.sendBroadcast(intent2);
				MemberDataActivity.this.finish();
			}
			
		}
	}
}

/*
 * Lets the user request a captcha for an 11-character phone number and then log in with a
 * 6-character captcha, with the network calls made on background AsyncTasks. onClick checks the
 * input on the UI thread and starts either CaptchaTask or LoginTask. Each task shows
 * progressDialog in onPreExecute, checks connectivity before calling LoginDao in doInBackground,
 * and dismisses the dialog in onPostExecute. After a successful login, the phone and the IMSI
 * (read during the background step) are saved through osp, this activity finishes and
 * MainTabActivity starts.
 */
package com.erp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.erp.net.LoginDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.Network;
import com.erp.util.PhoneState;
import com.erp.util.UIController;
import com.erp.view.LscMaxProgressDialog;
import com.rd.llbld.R;

public class LoginActivity extends Activity implements OnClickListener
{
	
	private Button loginBtn;
	private Button captchaBtn;
	private EditText captchaEdt;
	private EditText phonenumEdt;
	private Context context;
	/**
	 * Assigned in each task's onPreExecute and dismissed in that task's onPostExecute.
	 */
	private LscMaxProgressDialog progressDialog;
	/**
	 * Written by LoginTask.doInBackground so that onPostExecute can save it after a successful
	 * login.
	 */
	private String imsi;
	private OwnSharePreference osp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		context = this;
		osp = new OwnSharePreference(context);
		loginBtn = (Button) findViewById(R.id.login_button);
		captchaBtn = (Button) findViewById(R.id.captcha_button);
		phonenumEdt = (EditText) findViewById(R.id.phonenum);
		captchaEdt = (EditText) findViewById(R.id.captcha);
		loginBtn.setOnClickListener(this);
		captchaBtn.setOnClickListener(this);

	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.login_button:
			String captcha = captchaEdt.getText().toString();
			String phonenum = phonenumEdt.getText().toString();
			// Whitespace-only input counts as empty here, but the length checks below count the
			// raw text, spaces included.
			if (TextUtils.isEmpty(captcha.trim()) || TextUtils.isEmpty(phonenum.trim())) 
			{
				UIController.alertByToast(context, "请将验证码和电话号码填写完整");
				return;
			}
			// Only the length is checked, so any six characters, for example "12ab34", go to the
			// server.
			if (captcha.length() != 6) 
			{
				UIController.alertByToast(context, "验证码错误");
				return;
			}
			if (phonenum.length()!=11) 
			{
				UIController.alertByToast(context, "请填写11位江苏电信手机号");
				return;
			}
			// The constructor takes the phone first and the captcha second, which is the reverse
			// of the local variable order above.
			LoginTask loginTask = new LoginTask(context,phonenum,captcha);
			loginTask.execute();
			break;
		case R.id.captcha_button:
			String phonenum2 = phonenumEdt.getText().toString();
			if (TextUtils.isEmpty(phonenum2.trim())) 
			{
				UIController.alertByToast(context, "电话号码不能为空");
				return;
			}
			if (phonenum2.length()!=11) 
			{
				UIController.alertByToast(context, "请填写11位江苏电信手机号");
				return;
			}
			CaptchaTask captchaTask = new CaptchaTask(context, phonenum2);
			captchaTask.execute();
			break;

		default:
			break;
		}
	}
	
	/**
	 * execute() is called with no parameters, so the number comes from the constructor and params
	 * is ignored.
	 */
	class CaptchaTask extends AsyncTask<String, String, String>
	{

		private Context context;
		private String phonenum;
		public CaptchaTask(Context context, String phonenum)
		{
			this.context = context;
			this.phonenum = phonenum;
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog = LscMaxProgressDialog.createDialog(context);
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			String result = null;
			boolean flag = Network.checkNetworkAvailable(context);
			if (!flag) 
			{
				// This message becomes the toast text, and LoginDao is never called without a
				// connection.
				result = "当前没有网络！";
				return result;
			}
			LoginDao loginDao = new LoginDao();
			
			result = loginDao.getCaptcha(phonenum);
			
			return  result;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A null result dismisses the dialog and shows nothing.
			if (result == null) 
			{
				return;
			}
			UIController.alertByToast(context, result);
		}
		
	}
	
	class LoginTask extends AsyncTask<String, String, String>
	{

		private Context context;
		private String captcha;
		private String phonenum;
		public LoginTask(Context context,String phonenum,String captcha)
		{
			this.context = context;
			this.captcha = captcha;
			this.phonenum = phonenum;
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog = LscMaxProgressDialog.createDialog(context);
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			String result = null;
			boolean flag = Network.checkNetworkAvailable(context);
			if (!flag) 
			{
				result = "当前没有网络！";
				return result;
			}
			LoginDao loginDao = new LoginDao();
			// The IMSI is read on the background thread and kept in the outer field so that
			// onPostExecute can persist it.
			imsi =  PhoneState.getIMSI(context);
			result = loginDao.login(phonenum,captcha, imsi,context);
			return  result;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result == null) 
			{
				return;
			}
			// Success is detected only by the substring "成功" in the returned text; any other text
			// is shown as a toast.
			if (result.contains("成功")) 
			{
				osp.setPhone(phonenum);
				osp.setIMSI(imsi);
				LoginActivity.this.finish();
				UIController.startActivity(context, MainTabActivity.class);
			}else 
			{
				UIController.alertByToast(context, result);
			}
		}
		
	}
}

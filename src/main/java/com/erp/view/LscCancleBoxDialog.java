/*
 * Full-screen dialog for cancelling a flow package with an entered verification code. Callers set
 * num, codes and id before the user presses the confirm button. Pressing it starts an OrderTask,
 * which shows a progress dialog and reads the code field. It then calls OrderDao.cancleFlowPkg in
 * the background. On a reply containing "成功" it broadcasts the id and closes the dialog, and any
 * non-null reply is shown as a toast.
 */
package com.erp.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.erp.net.OrderDao;
import com.erp.util.UIController;
import com.rd.llbld.R;

/**
 * 取消流量包对话框
 */
public class LscCancleBoxDialog extends Dialog {

	/** The context */
	private Context context;
	
	/** 标题显示 */
	private TextView msg_title;
	/** 内容显示 */
	private TextView msg_content;
	/** 按钮 */
	public Button ok;
	public Button cancle;
	
	private ProgressDialog progressDialog;
	
	private String title = "";
	private String content = "";
	private String btname = "确定";
	/**
	 * Cancel button is made visible in onCreate only when this is true; otherwise it keeps the
	 * visibility set in the layout.
	 */
	private boolean is = false;
	
	private EditText code;
	
	/**
	 * Passed with codes to cancleFlowPkg; both default to "" if their setters are not called
	 * before confirming.
	 */
	private String num = "";
	private String codes = "";
	private int id = 0;
	
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCodes() {
		return codes;
	}

	public void setCodes(String codes) {
		this.codes = codes;
	}

	public int getId() {
		return id;
	}

	/**
	 * 设置取消成功后广播中回传的id
	 */
	public void setId(int id) {
		this.id = id;
	}

	public LscCancleBoxDialog(Context context, int theme,String title,String content) {
		super(context, theme);
		this.title = title;
		this.content = content;
		this.context = context;
	}
	
	public LscCancleBoxDialog(Context context,int theme){
		super(context,theme);
		this.context = context;
	}
	
	public LscCancleBoxDialog(Context context,String btname,int theme,String title,String content){
		super(context,theme);
		this.title = title;
		this.content = content;
		this.btname = btname;
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sub_box);
        
    	msg_title = (TextView)findViewById(R.id.msg_title);
    	msg_content = (TextView)findViewById(R.id.msg_content);
    	code = (EditText) findViewById(R.id.code);
		// Title and content are applied only when both are non-empty; otherwise the layout's own
		// text stays, and content is rendered as HTML.
		if (!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(title)) {
			msg_title.setText(title);
			msg_content.setText(Html.fromHtml(content));
		}
		// getAttributes returns WindowManager.LayoutParams, so the cast back is valid; both
		// dimensions are set to fill the screen.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);
		
		ok = (Button) findViewById(R.id.ok);
		cancle = (Button) findViewById(R.id.cancle);
		ok.setText(btname);
		if (is) {
			cancle.setVisibility(View.VISIBLE);
		}
		 ok.setOnClickListener(onClickListener);
		 cancle.setOnClickListener(onClickListener);
		
	}
	
	private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok:
				// A new task is created on each click because an AsyncTask instance can be
				// executed only once.
				OrderTask orderTask = new OrderTask(context);
				orderTask.execute();
				
				break;
			case R.id.cancle:
				dismiss();
				break;
			}
		}
	};
	
	
	class OrderTask extends AsyncTask<String, String, String>{

	    private String c;
		private Context context;
		public OrderTask(Context context) {
			super();
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the outer field so onPostExecute can dismiss the same progress dialog.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在请求中...");
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			String msg = null;
			c = code.getText().toString();
			
			// An empty code returns an error message at once, without calling OrderDao.
			if (TextUtils.isEmpty(c)) {
				msg = "验证码不能为空！";
			}else {
				
				OrderDao orderDao = new OrderDao();
				msg = orderDao.cancleFlowPkg(num,c,codes);
				System.out.println("LscCancleBoxDialog:"+msg);
				
			}
			
			return msg;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			progressDialog.dismiss();
			
			// A null reply leaves the dialog open and shows no toast.
			if(result!= null){
				
				// Success is detected only by the reply text containing "成功". The
				// "com.erp.orderTrack" broadcast carries the id set through setId.
				if (result.contains("成功")) {
					Intent intent = new Intent();
					intent.setAction("com.erp.orderTrack");
					intent.putExtra("id", id);
		    		context.sendBroadcast(intent);
		    		dismiss();
				}
				
		    	UIController.alertByToast(context, result);
			}
		}
	}
}

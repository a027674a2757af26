/*
 * Shows a full-screen dialog where the user types a code and submits an order request built from
 * values set on the dialog beforehand. The ok button starts an OrderTask: it shows a progress
 * dialog, checks the code and the network in the background, then calls OrderDao.orderFlowPkg.
 * Back on the UI thread, it closes this dialog, sends broadcasts on success and shows the outcome
 * in an LscMsgDialog, while cancel only dismisses. The task reads num, codes, pid and hb when it
 * runs, so their setters must be called before ok is pressed.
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
import com.erp.util.Network;
import com.rd.llbld.R;

public class LscSubBoxDialog extends Dialog {

	private String title = "", content = "", btname = "确定";
	private boolean is = false;
	private TextView msg_title, msg_content;

	public Button cancle, ok;
	private EditText code;
	/**
	 * These order parameters are passed unchanged to orderFlowPkg; pid stays -1 when setPid is
	 * never called.
	 */
	private String num = "", codes = "", pid = "-1", hb = "";
	/**
	 * This is shared with OrderTask, which creates it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	private ProgressDialog progressDialog;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok:
				// A new task is made for each click because an AsyncTask instance can be executed
				// only once.
				OrderTask orderTask = new OrderTask(context);
				orderTask.execute();
				break;
			case R.id.cancle:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	private Context context;

	public LscSubBoxDialog(Context context, int theme) {
		super(context, theme);

		this.context = context;
	}

	public LscSubBoxDialog(Context context, int theme, String title, String content) {
		super(context, theme);
		this.title = title;
		this.content = content;

		this.context = context;
	}

	public LscSubBoxDialog(Context context, String btname, int theme, String title, String content) {
		super(context, theme);
		this.title = title;
		this.content = content;
		this.btname = btname;

		this.context = context;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getHb() {
		return hb;
	}

	public void setHb(String hb) {
		this.hb = hb;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCodes() {
		return codes;
	}

	public void setCodes(String codes) {
		this.codes = codes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sub_box);
		msg_title = (TextView) findViewById(R.id.msg_title);
		msg_content = (TextView) findViewById(R.id.msg_content);
		code = (EditText) findViewById(R.id.code);

		// Title and content are applied only when both are non-empty.
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
			msg_title.setText(title);
			msg_content.setText(Html.fromHtml(content));
		}

		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);

		ok = (Button) findViewById(R.id.ok);
		cancle = (Button) findViewById(R.id.cancle);
		ok.setText(btname);

		if (is)
			cancle.setVisibility(View.VISIBLE);
		ok.setOnClickListener(onClickListener);
		cancle.setOnClickListener(onClickListener);
	}

	class OrderTask extends AsyncTask<String, String, String> {
		private Context context;

		public OrderTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在请求中...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Problems are returned as message strings rather than thrown, so every outcome
			// reaches onPostExecute as text; the empty-code check runs before the network check.
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			String err = "";
			String c = code.getText().toString();
			if (TextUtils.isEmpty(c)) {
				err = "验证码不能为空！";
				return err;
			} else if (!isNetworkAvailable) {
				err = "当前没有网络！";
				return err;
			} else {

				OrderDao orderDao = new OrderDao();
				err = orderDao.orderFlowPkg(num, c, codes, pid, hb);
			}

			return err;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			// Any non-null result closes this dialog, including the empty-code and no-network
			// messages.
			if (null != result) {
				dismiss();
				// A result containing the success marker sends two broadcasts, the second with
				// state set to 1.
				if (result.contains("成功")) {
					Intent intent2 = new Intent();
					intent2.setAction("com.erp.minebroadcast");
					context.sendBroadcast(intent2);
					Intent intent3 = new Intent();
					intent3.setAction("com.erp.broadcast");
					intent3.putExtra("state", "1");
					context.sendBroadcast(intent3);

				}
				// For this exact codes list, a success or already-opened result shows no follow-up
				// message. Otherwise, an order-once result gets a fixed message with its own
				// button label, and any other result is shown as it is.
				if (codes.equals("300509023817,300509023818,300509023819")
						&& (result.contains("成功") || result.contains("已经开通"))) {
					// no message dialog for this package once it is ordered
				} else if (result.contains("仅能订购一次")) {
					final LscMsgDialog lscMsgDialog = new LscMsgDialog(context, "进入我的优惠券", R.style.dialog, "提示",
							"您已经领取过优惠券，请到客户端我的便利店-我的优惠券点击使用。");
					lscMsgDialog.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.ok:
								break;
							default:
								break;
							}

						}
					});
					lscMsgDialog.show();

				} else {
					// The result text becomes HTML content here; a button press closes the message
					// and, on success, sends a third broadcast and dismisses this dialog again.
					final LscMsgDialog lscMsgDialog = new LscMsgDialog(context, R.style.dialog, "提示", result);
					lscMsgDialog.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							lscMsgDialog.dismiss();
							if (result.contains("成功")) {
								Intent intent4 = new Intent();
								intent4.setAction("com.erp.fcd");
								context.sendBroadcast(intent4);
								dismiss();
							}

						}
					});
					lscMsgDialog.show();
				}

			}

		}
	}
}

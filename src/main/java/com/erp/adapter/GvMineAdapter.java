/*
 * Shows SortFlow packages as cells with a title and an order button, with the adapter itself as
 * the click listener. A click stores the tapped package in sortFlow and resolves the phone number
 * num. It then shows one of three things: a not-logged-in prompt, a "not yet available" toast when
 * the package has no code, or a confirm dialog. Confirming runs SmsTask, which asks
 * OrderDao.sendSms for a verification SMS in the background. On success it opens LscSubBoxDialog
 * carrying num, the code and the pid for entering that code. Because sortFlow, num, orderFrom and
 * dialog are shared fields, a second click before the task finishes changes the values the task
 * reads.
 */
package com.erp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.erp.net.OrderDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.Network;
import com.erp.util.PhoneState;
import com.erp.util.UIController;
import com.erp.view.LscMsgDialog;
import com.erp.view.LscSubBoxDialog;
import com.erp.vo.OrderFrom;
import com.erp.vo.SortFlow;
import com.rd.llbld.R;

import java.util.List;

public class GvMineAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context = null;
	private List<SortFlow> sortFlows;// 数据列表
	private LayoutInflater inflater = null;// loyout布局加载类
	/**
	 * Written by onClick and read later by SmsTask, so it always holds the most recently tapped
	 * package.
	 */
	SortFlow sortFlow;// 当前选中的流量包
	/**
	 * Set in doInBackground and read in onPostExecute to pass the pid on.
	 */
	OrderFrom orderFrom;// 向后台发送信息，获取验证码
	private String imsi;// SIM卡的IMSI
	/**
	 * A single instance, shown in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;
	LscMsgDialog dialog;
	private String num;
	private OwnSharePreference osp;

	public GvMineAdapter(Context context, List<SortFlow> sortFlows) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.sortFlows = sortFlows;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在请求中...");
		osp = new OwnSharePreference(context);

	}

	@Override
	public int getCount() {
		return sortFlows.size();
	}

	@Override
	public Object getItem(int position) {
		return sortFlows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SortFlow act = sortFlows.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gv_sort_flow, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ok = (TextView) convertView.findViewById(R.id.ok);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(act.title);
		// The tag carries the SortFlow, so the one shared listener can tell which cell was tapped.
		holder.ok.setTag(act);
		holder.ok.setOnClickListener(this);
		return convertView;
	}

	// 响应点击事件
	@Override
	public void onClick(View v) {
		sortFlow = (SortFlow) v.getTag();
		imsi = PhoneState.getIMSI(context);
		// num must be non-null here, since startsWith is called on it next.
		num = osp.getPhone(); 
		// Numbers starting with "fcs" skip the login check, and their confirm message also
		// includes sortFlow.detail.
		if(num.startsWith("fcs")){
			if (TextUtils.isEmpty(sortFlow.code)) {
			UIController.alertByToast(context, "暂未开发，敬请期待！");
		} else {
			dialog = new LscMsgDialog(context, "确认", R.style.dialog, "提示",
					"亲爱的用户，您确定要为" + num + "订购" + sortFlow.detail + " " + sortFlow.title
							+ " 流量包?", true);
			dialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// R.id.ok dismisses the dialog and starts the SMS request; R.id.cancle only
					// dismisses it.
					switch (v.getId()) {
					case R.id.ok:
						dialog.dismiss();
						SmsTask smsTask = new SmsTask(context);
						smsTask.execute();
						break;
					case R.id.cancle:
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			dialog.show();
		}
		}else{
			// imsi must be non-null for this comparison.
			if(imsi.equals(osp.getIMSI())){
				 num = osp.getPhone();
			}
			// An empty value, "error" in any letter case, or "-2" all count as not logged in.
			if (TextUtils.isEmpty(num) || num.equalsIgnoreCase("error")
					|| num.equals("-2")) {
				dialog = new LscMsgDialog(context, "登录", R.style.dialog, "提示",
						"亲爱的用户，您当前尚未登录!");
				dialog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				if (TextUtils.isEmpty(sortFlow.code)) {
					UIController.alertByToast(context, "暂未开发，敬请期待！");
				} else {
					dialog = new LscMsgDialog(context, "确认", R.style.dialog, "提示",
							"亲爱的用户，您确定要为" + num + "订购" + sortFlow.title + " 流量包?",
							true);
					dialog.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.ok:
								dialog.dismiss();
								SmsTask smsTask = new SmsTask(context);
								smsTask.execute();
								break;
							case R.id.cancle:
								dialog.dismiss();
								break;
							default:
								break;
							}

						}
					});
					dialog.show();
				}
			}
		}

	}


	class ViewHolder {
		TextView name;
		TextView ok;
	}

	/**
	 * Runs the SMS request off the UI thread and returns a message string for onPostExecute to act
	 * on.
	 */
	class SmsTask extends AsyncTask<String, String, String> {
		private Context context;

		public SmsTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// With no network, the request is skipped and the fixed message is shown as a toast.
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			if (!isNetworkAvailable) {
				return "当前没有网络！";
			} else {
				OrderDao orderDao = new OrderDao();
				// This default is returned when sendSms gives null.
				String msg = "请求失败";
				orderFrom = orderDao.sendSms(num, sortFlow.code);
				if (orderFrom != null) {
					msg = orderFrom.msg;
				}
				return msg;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result != null) {
				// Success is detected by the substring 成功 in the server message. Any other result
				// is shown as a toast.
				if (result.contains("成功")) {
					LscSubBoxDialog lscSubBoxDialog = new LscSubBoxDialog(
							context, "确认", R.style.dialog, "提示",
							"亲爱的用户您好，短信验证码已经发送你手机上,输入验证码确定即立刻订购。");
					// Not cancelable, so the back key cannot close the code-entry dialog.
					lscSubBoxDialog.setCancelable(false);
					lscSubBoxDialog.setNum(num);
					lscSubBoxDialog.setCodes(sortFlow.code);
					// orderFrom is non-null here, because neither fixed message (no network, or
					// 请求失败) contains 成功, so the text must have come from orderFrom.msg.
					lscSubBoxDialog.setPid(orderFrom.pid);
					lscSubBoxDialog.show();
				} else {
					UIController.alertByToast(context, result);
				}
			}
		}

	}
}

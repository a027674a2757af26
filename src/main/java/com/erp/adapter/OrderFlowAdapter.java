/*
 * Shows a list of flow-package orders, each row with a re-order button and a cancel button that
 * share one click handler. A click checks the stored phone number and the record's business code,
 * then asks for confirmation in an LscMsgDialog. On confirmation, an SmsTask calls
 * OrderDao.sendSms in the background and, if the reply message contains "成功", opens a
 * verification-code dialog for re-ordering or cancelling. The clicked record, phone number and
 * action label are kept in adapter fields that SmsTask reads when it runs, not copied when it is
 * created.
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
import android.widget.Button;
import android.widget.TextView;

import com.erp.net.OrderDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.Network;
import com.erp.util.PhoneState;
import com.erp.util.UIController;
import com.erp.view.LscCancleBoxDialog;
import com.erp.view.LscMsgDialog;
import com.erp.view.LscSubBoxDialog;
import com.erp.vo.OrderFrom;
import com.rd.llbld.R;

import java.util.List;

/**
 * 流量订购列表适配器
 */
public class OrderFlowAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private Context context;
	private List<OrderFrom> orderFroms;
	/**
	 * Shared by every SmsTask: it is shown in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Re-read from the phone on every click, then compared with the IMSI saved in preferences.
	 */
	private String imsi;
	private OwnSharePreference osp;

	public OrderFlowAdapter(Context context, List<OrderFrom> froms) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.orderFroms = froms;
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage("正在请求中...");
		this.osp = new OwnSharePreference(context);
	}

	@Override
	public int getCount() {
		return orderFroms.size();
	}

	@Override
	public Object getItem(int position) {
		return orderFroms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderFrom act = orderFroms.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_ot, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.ok = (Button) convertView.findViewById(R.id.ok);
			holder.cancle = (Button) convertView.findViewById(R.id.cancle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cancel is hidden when the name contains "加餐包" or "24小时". The VISIBLE branch is needed
		// because a recycled row may still carry GONE from an earlier item.
		if (act.name.contains("加餐包")) {
			holder.cancle.setVisibility(View.GONE);
		} else if (act.name.contains("24小时")) {
			holder.cancle.setVisibility(View.GONE);
		} else {
			holder.cancle.setVisibility(View.VISIBLE);
		}
		holder.content.setText("订单时间：" + act.dgtime);
		holder.title.setText("产品：" + act.name);
		// Each button's tag holds its row's record, so the single listener (this adapter) can tell
		// which order was clicked.
		holder.ok.setTag(act);
		holder.ok.setOnClickListener(this);
		holder.cancle.setTag(act);
		holder.cancle.setOnClickListener(this);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		Button ok;
		Button cancle;
	}

	/**
	 * Written by onClick and read later by SmsTask on a background thread and in onPostExecute.
	 */
	private String num;
	OrderFrom sortFlow;

	@Override
	public void onClick(View v) {
		// Both buttons come here; v.getId() later tells re-order (R.id.ok) from cancel.
		sortFlow = (OrderFrom) v.getTag();
		// 取得IMSI
		imsi = PhoneState.getIMSI(context);
		num = osp.getPhone();
		final int oid = v.getId();
		// A stored number prefixed with "fcs" skips the IMSI and login checks, and the prefix is
		// removed, e.g. "fcs123" becomes "123".
		if (num.startsWith("fcs")) {
			num = num.replace("fcs", "");
			// 没有业务编码的套餐提示暂未开通
			if (TextUtils.isEmpty(sortFlow.code)) {
				UIController.alertByToast(context, "暂未开发，敬请期待！");
			} else {
				// tmpmsg is both the wording in the prompt and the argument passed to SmsTask,
				// which compares it with "再次订购" to choose the follow-up dialog.
				tmpmsg = oid == R.id.ok ? "再次订购" : "取消订购";
				dialog = new LscMsgDialog(context, "确认", R.style.dialog, "提示",
						"亲爱的用户，您确定为" + num + tmpmsg + sortFlow.name + "流量包?", true);
				dialog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.ok:
							dialog.dismiss();
							SmsTask smsTask = new SmsTask(context);
							// 发送订购命令
							smsTask.execute(tmpmsg);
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

		} else {
			// IMSI未变时使用本地保存的号码
			if (imsi.equals(osp.getIMSI())) {
				num = osp.getPhone();
			}
			// An empty number, "error" in any case, or "-2" counts as not logged in, and only a
			// notice dialog is shown.
			if (TextUtils.isEmpty(num) || num.equalsIgnoreCase("error")
					|| num.equals("-2")) {
				dialog = new LscMsgDialog(context, "确定", R.style.dialog, "提示",
						"亲爱的用户，您当前尚未登录!");
				dialog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				// Without a business code no request can be sent, so only a toast is shown.
				if (TextUtils.isEmpty(sortFlow.code)) {
					UIController.alertByToast(context, "暂未开发，敬请期待！");
				} else {
					tmpmsg = oid == R.id.ok ? "再次订购" : "取消订购";
					dialog = new LscMsgDialog(context, "确认", R.style.dialog, "提示",
							"亲爱的用户，您确定为" + num + tmpmsg + sortFlow.name + "流量包?", true);
					dialog.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.ok:
								dialog.dismiss();
								SmsTask smsTask = new SmsTask(context);
								smsTask.execute(tmpmsg);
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

	/**
	 * Default action label, overwritten before each confirmation dialog is built.
	 */
	String tmpmsg = "再次订购";
	/**
	 * Kept as a field so the anonymous listeners can dismiss it; each click replaces it with a new
	 * dialog.
	 */
	LscMsgDialog dialog;
	/**
	 * Holds the server reply from doInBackground; onPostExecute reads its pid for the re-order
	 * dialog.
	 */
	OrderFrom orderFrom;

	/**
	 * params[0] is the action label; the task returns a message that decides between the code
	 * dialog and a toast.
	 */
	class SmsTask extends AsyncTask<String, String, String> {

		/**
		 * Stays "" when there is no network, and that result then goes to the toast branch.
		 */
		private String tmp = "";

		public SmsTask(Context context) {
			this.context = context;
		}

		private Context context;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String msg;
			// With no network the request is skipped and the returned text is later shown as a
			// toast.
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			if (!isNetworkAvailable) {
				msg = "当前没有网络！";
			} else {
				OrderDao orderDao = new OrderDao();
				// Sends the number and the clicked record's code; a null reply leaves the message
				// as "请求失败".
				orderFrom = orderDao.sendSms(num, sortFlow.code);
				msg = "请求失败";
				if (orderFrom != null) {
					msg = orderFrom.msg;
				}
				tmp = params[0];
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Success is detected only by the substring "成功" in the message; any other message is
			// shown as a toast.
			if (result != null) {
				if (result.contains("成功")) {
					// Re-order passes the pid from the server reply; cancel instead passes the
					// record's own id.
					if (tmp.equals("再次订购")) {
						// 弹出订购验证码对话框，传入号码、业务ID和编码
						LscSubBoxDialog dialog = new LscSubBoxDialog(context,
								"确认", R.style.dialog, "提示",
								"亲爱的用户您好，短信验证码已经发送你手机上,输入验证码确定即再次订购。");
						// The code dialog cannot be dismissed with the back key or an outside
						// touch.
						dialog.setCancelable(false);
						dialog.setNum(num);
						dialog.setPid(orderFrom.pid);
						// 编码取自当前记录，不同套餐编码不同
						dialog.setCodes(sortFlow.code);
						dialog.show();

					} else {
						LscCancleBoxDialog dialog = new LscCancleBoxDialog(context,
								"确认", R.style.dialog, "提示",
								"亲爱的用户您好，短信验证码已经发送你手机上,输入验证码确定即取消订购。");
						dialog.setCancelable(false);
						dialog.setNum(num);
						dialog.setId(sortFlow.id);
						dialog.setCodes(sortFlow.code);
						dialog.show();
					}
				} else {
					UIController.alertByToast(context, result);
				}
			}
		}
	}
}

/*
 * Shows the user's feedback as a chat list, pushes it to a server and records it locally. The
 * first bubble is always a fixed greeting from support, followed by the issue/answer pairs stored
 * locally for the current number. On start, initData shows the cached history and GetTask then
 * pulls the server copy in the background, reloading the list only when records arrive. Sending
 * checks the length, adds the bubble at once, and hands the text to MsgTask, which stores it
 * locally and posts it. The fields num, imsi and feedBacks are shared by the UI thread and both
 * tasks.
 */
package com.erp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.erp.adapter.ChatMsgViewAdapter;
import com.erp.datebase.FeedbackDataBase;
import com.erp.net.FeedBackDao;
import com.erp.storage.OwnSharePreference;
import com.erp.util.Network;
import com.erp.util.PhoneState;
import com.erp.util.UIController;
import com.erp.vo.ChatMsgEntity;
import com.erp.vo.FeedBack;
import com.rd.llbld.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 反馈意见界面
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	/**
	 * Only index 0 is read, as the greeting bubble that starts every load.
	 */
	private String[] msgArray = new String[] { "亲爱的用户您好，这里是流量便利店客服中心，如果您有什么问题可以在这里反馈，我们将会在1-3个工作日内为您解答！" };
	/**
	 * Backing list handed to the adapter; initData rebuilds it in place and send appends to it, so
	 * the adapter always works on this same list.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	private ChatMsgViewAdapter mAdapter;
	private OwnSharePreference osp;
	/**
	 * Rewritten by initData and by both tasks, so they hold whatever the last of these wrote.
	 */
	private String num, imsi;
	private ListView mListView;
	private Button mBtnSend;
	private EditText mEditTextContent;
	/**
	 * Filled from the local database by initData and from the server by GetTask; GetTask's
	 * onPostExecute checks it to decide whether to reload.
	 */
	private List<FeedBack> feedBacks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feedback);
		context = this;
		osp = new OwnSharePreference(context);
		initView();
		// Cached history is shown first, so the list has content before the server reply arrives.
		initData();
		GetTask task = new GetTask(context);
		task.execute();
		UIController.pushClick(context, "意见反馈");
	}

	@Override
	protected void initView() {
		super.initView();
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		top_title.setText("意见反馈");
		goGONE();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Cleared in place rather than replaced, because the adapter built on the first call keeps
		// a reference to this list.
		mDataArrays.removeAll(mDataArrays);
		FeedbackDataBase dataBase = new FeedbackDataBase(context);
		imsi = PhoneState.getIMSI(context);
		num = osp.getPhone();
		// A stored phone with the "fcs" prefix is used with the prefix stripped; otherwise it is
		// used only when the device IMSI matches the saved one, and num becomes empty if not.
		if (num.startsWith("fcs")) {
			num = num.replace("fcs", "");
		} else {
			if (imsi.equals(osp.getIMSI())) {
				num = osp.getPhone();
			} else {
				num = "";
			}
		}

		ChatMsgEntity entity1 = new ChatMsgEntity();
		entity1.setDate("");
		entity1.setName("客服");
		entity1.setMsgType(true);
		entity1.setText(msgArray[0]);
		mDataArrays.add(entity1);

		// Each record can yield the user's issue with its time and then the support answer, and
		// empty parts are skipped; any database error is swallowed so the greeting still shows.
		try {
			feedBacks = dataBase.getFeedBacks(num);
			for (FeedBack feedBack : feedBacks) {
				if (!TextUtils.isEmpty(feedBack.issue)) {
					ChatMsgEntity entity2 = new ChatMsgEntity();
					entity2.setDate(feedBack.istime);
					entity2.setName("我");
					entity2.setMsgType(false);
					entity2.setText(feedBack.issue);
					mDataArrays.add(entity2);
				}
				if (!TextUtils.isEmpty(feedBack.answer)) {
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate("");
					entity.setName("客服");
					entity.setMsgType(true);
					entity.setText(feedBack.answer);
					mDataArrays.add(entity);
				}
			}
		} catch (Exception e) {

		}

		if (mAdapter == null) {
			mAdapter = new ChatMsgViewAdapter(FeedbackActivity.this, mDataArrays, osp.getHead());
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.refresh(mDataArrays);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_send:
			// 点击发送消息
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String contString = mEditTextContent.getText().toString();
		// Trimmed length falls into four bands: 0 is empty, 1 to 5 is too short, 6 to 80 is sent,
		// and over 80 is too long. For example, "  hello!  " trims to 6 characters and is sent,
		// and the stored text keeps its spaces.
		int len = contString.trim().length();
		if (len == 0) {
			UIController.alertByToast(context, "发送内容不能为空");
		}
		if (len > 0 && len < 6) {
			UIController.alertByToast(context, "发送内容不能小于6个字符");
		}
		if (len > 5 && len < 81) {
			ChatMsgEntity entity = new ChatMsgEntity();
			String date = getDate();
			entity.setDate(date);
			entity.setName("我");
			entity.setMsgType(false);
			entity.setText(contString);
			// The bubble is added before any network call, so it appears even if the post later
			// fails.
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged(); // 通知ListView，数据已发生改变
			mEditTextContent.setText(""); // 清空编辑框数据
			mListView.setSelection(mListView.getCount() - 1);// 发送一条消息时，ListView显示选择最后一项
			MsgTask task = new MsgTask(context);
			// The same date string is written into the local record.
			task.execute(contString, date);
		}
		if (len > 80) {
			UIController.alertByToast(context, "发送内容不能超过80个字");
		}
	}

	/**
	 * 发送时间
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private String getDate() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so five past nine
		// renders as "9:5".
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DATE));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);
		return sbBuffer.toString();
	}

	class GetTask extends AsyncTask<String, String, String> {

		private Context context;

		public GetTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The returned message is ignored by onPostExecute; only the feedBacks field affects
			// the screen.
			String msg = null;
			boolean isOk = Network.checkNetworkAvailable(context);
			if (!isOk) {
				msg = "当前没有网络！";
			} else {
				num = osp.getPhone();
				if (num.startsWith("fcs")) {
					num = num.replace("fcs", "");
					FeedBackDao dao = new FeedBackDao();
					feedBacks = dao.getFeedBacks(num);
					try {
						// Local rows for the number are replaced only when the server returns a
						// non-empty list, so a null or empty reply keeps the cached history.
						if (feedBacks != null && feedBacks.size() > 0) {
							FeedbackDataBase dataBase = new FeedbackDataBase(context);
							dataBase.deleteItems(num);
							dataBase.insertFeedBack(feedBacks);
						}
					} catch (Exception e) {

					}
				} else {
					imsi = PhoneState.getIMSI(context);
					msg = "消息发送失败";
					if (imsi.equals(osp.getIMSI())) {
						num = osp.getPhone();
					}
					// Numbers that are empty, "error" (any case) or "-2" are not queried.
					if (!TextUtils.isEmpty(num) && !num.equalsIgnoreCase("error") && !num.equals("-2")) {
						FeedBackDao dao = new FeedBackDao();
						feedBacks = dao.getFeedBacks(num);
						try {
							if (feedBacks != null && feedBacks.size() > 0) {
								FeedbackDataBase dataBase = new FeedbackDataBase(context);
								dataBase.deleteItems(num);
								dataBase.insertFeedBack(feedBacks);
							}
						} catch (Exception e) {

						}
					}
				}
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (feedBacks != null && feedBacks.size() > 0) {
				initData();
			}
		}

	}

	class MsgTask extends AsyncTask<String, String, String> {

		private Context context;

		public MsgTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String msg = null;
			String contString = params[0];
			String date = params[1];
			boolean isOk = Network.checkNetworkAvailable(context);
			if (!isOk) {
				msg = "当前没有网络！";
			} else {
				imsi = PhoneState.getIMSI(context);
				msg = "消息发送失败";
				num = osp.getPhone();
				if (num.startsWith("fcs")) {
					num = num.replace("fcs", "");
					// The message is saved locally before posting, so it stays in the history
					// whether or not the post succeeds; a database error is ignored and the post
					// still goes out.
					try {
						FeedbackDataBase dataBase = new FeedbackDataBase(context);
						FeedBack feedBack = new FeedBack();
						feedBack.issue = contString;
						feedBack.istime = date;
						feedBack.num = num;
						dataBase.insertFeedBack(feedBack);
					} catch (Exception e) {

					}
					FeedBackDao dao = new FeedBackDao();
					// The string from postMsg becomes the task result, and onPostExecute reports
					// failure for anything but "true".
					msg = dao.postMsg(num, contString);
				} else {
					if (imsi.equals(osp.getIMSI())) {
						num = osp.getPhone();
					}
					if (!TextUtils.isEmpty(num) && !num.equalsIgnoreCase("error") && !num.equals("-2")) {
						try {
						FeedbackDataBase dataBase = new FeedbackDataBase(context);
						FeedBack feedBack = new FeedBack();
							feedBack.issue = contString;
							feedBack.istime = date;
							feedBack.num = num;
							dataBase.insertFeedBack(feedBack);
						} catch (Exception e) {

						}
						FeedBackDao dao = new FeedBackDao();
						msg = dao.postMsg(num, contString);
					}
				}
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals("true")) {
				UIController.alertByToast(context, "消息发送失败！");
			}
		}

	}

}

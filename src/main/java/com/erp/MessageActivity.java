/*
 * Lists push messages kept in the local MsgDataBase. At start QueryTask clears desktop
 * notifications and reads the list, and each "com.erp.msg" broadcast re-reads it and refreshes the
 * adapter. Tapping an item marks it read and opens its url. Long-pressing offers a delete menu.
 * Leaving by back finishes this screen, first opening MainTabActivity when ActivityManager.has()
 * is false, and onDestroy broadcasts "com.erp.homemsg".
 */
package com.erp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.erp.adapter.MsgAdapter;
import com.erp.datebase.MsgDataBase;
import com.erp.util.ActivityManager;
import com.erp.util.Network;
import com.erp.util.UIController;
import com.erp.vo.MsgInfo;
import com.rd.llbld.R;

import java.util.List;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{

	private Button zq;
	private TextView empty;

	private ListView msgList;
	private List<MsgInfo> msgInfos;

	private MsgAdapter msgAdapter;

	public static boolean isForeground = false;
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	public static final String MESSAGE_RECEIVED_ACTION = "com.erp.MESSAGE_RECEIVED_ACTION";

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_message);
		initView();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.erp.msg");
		myBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(myBroadcastReciver, intentFilter);
		
		// QueryTask was started in initView, but its onPostExecute runs on the main thread only
		// after onCreate returns, so this dialog exists when it is dismissed.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		
		UIController.pushClick(context,"消息中心");
	}

	@Override
	protected void initView() {
		super.initView();
		goGONE();
		top_title.setText("消息中心");
		zq = (Button) findViewById(R.id.zq);
		msgList = (ListView) findViewById(R.id.msgList);
		zq.setOnClickListener(this);
		empty = (TextView) findViewById(R.id.empty);
		QueryTask queryTask = new QueryTask();
		queryTask.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:
			ActivityManager activityManager = ActivityManager.getInstance();
			// When has() is false, MainTabActivity is started before this screen finishes.
			if (activityManager.has()) {
				finish();
			} else {
				UIController.startActivity(context, MainTabActivity.class);
				finish();
			}
			break;
		case R.id.zq:
			// Both this case and birthdayLayout close this screen and open the member-privilege
			// screen.
			finish();
			UIController.startActivity(context, MemberPrivilegeActivity.class);
			break;
		case R.id.birthdayLayout:
			finish();
			UIController.startActivity(context, MemberPrivilegeActivity.class);
			break;
		}
		
	}

	MyBroadcastReciver myBroadcastReciver;

	@Override
	protected void onDestroy() {
		// Sent on every destroy so the home screen can update its message state.
		Intent intent=new Intent();
		intent.setAction("com.erp.homemsg");
		context.sendBroadcast(intent);
		super.onDestroy();
		unregisterReceiver(myBroadcastReciver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the first ACTION_DOWN of back; the event still goes to super, so the
		// default back handling runs as well.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			ActivityManager activityManager = ActivityManager.getInstance();
			if (activityManager.has()) {
				finish();
			} else {
				UIController.startActivity(context, MainTabActivity.class);
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.erp.msg")) {
				
				/**清空桌面通知*/
				JPushInterface.clearAllNotifications(context);
				
				MsgDataBase msgDataBase=new MsgDataBase(context);
				// The whole list is re-read from the database; if QueryTask found no messages, the
				// adapter is created here on the first broadcast.
				msgInfos=msgDataBase.getMsgInfos();
				if (msgAdapter != null) {
					msgAdapter.refresh(msgInfos);
				} else {
					msgAdapter = new MsgAdapter(context, msgInfos);
					msgList.setAdapter(msgAdapter);
				}
				showMessages();
			}
		}
	}

	/**
	 * Shows the list, with its click and long-click listeners, when there are messages, and the
	 * empty view when there are none.
	 */
	private void showMessages() {
		if (msgInfos == null || msgInfos.size() == 0) {
			msgList.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		} else {
			msgList.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			msgList.setOnItemLongClickListener(this);
			msgList.setOnItemClickListener(this);
		}
	}

	class QueryTask extends AsyncTask<String, String, String> {

		public QueryTask() {

		}

		@Override
		protected String doInBackground(String... params) {
			
			/**清空桌面通知*/
			JPushInterface.clearAllNotifications(context);
			String result = null;
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			// The messages are stored locally, so they are read with or without a network.
			if (!isNetworkAvailable) {
				result = "当前没有网络！" ;
			}
			MsgDataBase msgDataBase=new MsgDataBase(context);
			msgInfos=msgDataBase.getMsgInfos();
			return result;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The adapter is built only for a non-empty list; showMessages shows the empty view
			// otherwise.
			if (msgInfos!=null&&msgInfos.size() > 0) {
				msgAdapter=new MsgAdapter(context, msgInfos);
				msgList.setAdapter(msgAdapter);
			}
			showMessages();
			
		}
	}
	
	/**
	 * 长按删除
	 */
	int i=0;
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The position is kept in i for onContextItemSelected. The menu gets one "删除" item with id
		// 1, and returning false lets the long press go on to open the context menu.
		i=arg2;
		msgList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 1, 0, "删除");		
			}
		});
		return false;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			MsgDataBase msgDataBase = new MsgDataBase(context);
			// Deletes by the id at the stored position and then reloads the list; when the list
			// becomes empty it is hidden and the empty view shown.
			msgDataBase.deleteItems(msgInfos.get(i).id);
			msgInfos = msgDataBase.getMsgInfos();
			if (msgAdapter != null) {
				msgAdapter.refresh(msgInfos);
			}
			if (msgInfos == null || msgInfos.size() == 0) {
				msgList.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The message is marked read by its id and the list reloaded; the item at the same
		// position is then read again for its url, which relies on the order staying the same.
		int upid=msgInfos.get(position).id;
		MsgDataBase msgDataBase=new MsgDataBase(context);
		msgDataBase.updateMsgInfo(upid);
		msgInfos = msgDataBase.getMsgInfos();
		if (msgAdapter != null) {
			msgAdapter.refresh(msgInfos);
		}
		if (msgInfos == null || msgInfos.size() == 0) {
			msgList.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		}
		
		MsgInfo tmp = msgInfos.get(position);
		// Only messages with a non-empty url open a web page, titled with the message title.
		if(tmp.url != null && tmp.url.length() > 0) {
			UIController.showWebPageInCustomer(context, tmp.url, tmp.title);
		}
	}

}

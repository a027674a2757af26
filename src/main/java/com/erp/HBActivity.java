/*
 * Loads the user's red packets on a background thread, keyed by the AES-encrypted phone number,
 * and shows a progress dialog until a result arrives. The worker stores the list in hbs and posts
 * a code: 1 for a null result, 2 for an empty list, 3 when an entry has status "1", and 4
 * otherwise. The main-thread handler turns that code into a toast, a prompt dialog or a bound
 * list. Pressing ok returns the checked entries to the caller with result code 20.
 */
package com.erp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.erp.adapter.HBListAdapter;
import com.erp.net.HBDao;
import com.erp.util.AES;
import com.erp.util.UIController;
import com.erp.view.LscMsgDialog;
import com.erp.view.SListView;
import com.erp.vo.HB;
import com.rd.llbld.R;

import java.util.List;
import java.util.Map;

public class HBActivity extends BaseActivity{
	private Button ok,cancle;
	private SListView hbList;
	List<HB> hbs;
	private LinearLayout bottom;
	private HBListAdapter hbListAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Runs on the main thread, and every message first dismisses the progress dialog, so each code
	 * from load ends the loading state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消加载对话框
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				UIController.alertByToast(context, "请求超时，稍后重试!");
				break;
			case 2:
				final LscMsgDialog lscDialog = new LscMsgDialog(context, "参与", R.style.CustomProgressDialog,
						"提示", "您当前没有可用红包，赶快参与“疯狂抢红包”活动获取红包吧！");
				lscDialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.ok:
							// 点击确定
							lscDialog.dismiss();
							finish();
							UIController.showWebPageInCustomer(context, "http://203.0.113.1:9002/doubleEle/init?phone="+AES.Encrypt(osp.getPhone()));
							break;
						case R.id.cancle:
							// 点击取消
							lscDialog.dismiss();
							finish();
							break;
						}
					}
				});
				lscDialog.show();
				break;
			case 3:				
				// load sends 3 only for a non-empty list; this branch also creates hbListAdapter,
				// which onClick later reads.
				if(hbs.size()>0){
					hbListAdapter=new HBListAdapter(context, hbs);
					hbList.setAdapter(hbListAdapter);
					bottom.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				// Same prompt as case 2, but built with the extra true argument, and its buttons
				// finish the activity before dismissing the dialog.
				final LscMsgDialog forcedLscDialog = new LscMsgDialog(context, "参与", R.style.CustomProgressDialog,
						"提示", "您当前没有可用红包，赶快参与“疯狂抢红包”活动获取红包吧！",true);
				forcedLscDialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.ok:
							// 点击确定
							finish();
							forcedLscDialog.dismiss();
							UIController.showWebPageInCustomer(context, "http://203.0.113.1:9002/doubleEle/init?phone="+AES.Encrypt(osp.getPhone()));
							break;
						case R.id.cancle:
							// 点击取消
							finish();
							forcedLscDialog.dismiss();
							break;
						}
					}
				});
				forcedLscDialog.show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb);
		initView();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
		load();
	}
	
	@Override
	protected void initView() {
		super.initView();
		top_title.setText("使用红包");
		goGONE();
		hbList=(SListView) findViewById(R.id.hbList);
		cancle=(Button) findViewById(R.id.cancle);
		bottom=(LinearLayout) findViewById(R.id.bottom);
		ok=(Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}
	
	private void load(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HBDao hbDao=new HBDao();
				// hbs is written on this worker thread and read later by the handler and by
				// onClick; a null result is reported as a timeout.
				hbs=hbDao.getHBs(AES.Encrypt(osp.getPhone()));
				if(hbs==null){
					handler.sendEmptyMessage(1);
				}else if(hbs.size()==0){
					handler.sendEmptyMessage(2);
				}else{
					boolean hasUsedHB=false;
					// Stops at the first entry whose status equals "1", which selects code 3; if
					// there is no such entry, code 4 is sent.
					for(HB hb:hbs){
						if(hb.status.equals("1")){
							hasUsedHB=true;
							break;
						}
					}
					if(hasUsedHB){
						handler.sendEmptyMessage(3);
					}else{
						handler.sendEmptyMessage(4);
					}
				}
			}
		});
		thread.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok:
			String tmp="";
			int totalAmount=0;
			Map<Integer, Boolean> map=hbListAdapter.checkedMap;
			// Indices 0 to map.size()-1 are read as positions in hbs, so the map needs one key per
			// list position. Amounts that fail to parse are skipped. Example: checked sequences A
			// and C with amounts 5 and 10 give tmp "A,C," and a total of 15.
			for(int i=0;i<map.size();i++){
				boolean flag=map.get(i);
				if(flag){
					tmp+=(hbs.get(i).sequence+",");
					try{
						totalAmount+=Integer.valueOf(hbs.get(i).amount);
					}catch(Exception e){}
				}
			}
			if(tmp.length()>0){
				// Drops the trailing comma. With nothing checked, tmp stays empty and the amount
				// stays 0.
				tmp=tmp.substring(0, tmp.length()-1);
			}
			Intent data=new Intent();
			data.putExtra("hb", tmp);
			data.putExtra("amount", totalAmount);
			setResult(20,data);
			finish();
			break;
		case R.id.cancle:
			finish();
			break;
		}
	}
	
}

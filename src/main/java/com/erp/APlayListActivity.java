/*
 * Lists apps for one category, loaded a page at a time, and lets the user tick rows to send to
 * DownloadActivity. The category comes from the "type" extra. initView wires the views and starts
 * the first LoadAppDAoTask. In the background step, that task asks AppDao for a page beginning at
 * startIndex. Its post step then creates or extends the AppListAdapter. The adapter's checkedMap,
 * keyed by row position, is shared by the select-all checkbox and the download button.
 */
package com.erp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.erp.adapter.AppListAdapter;
import com.erp.down.DownloadActivity;
import com.erp.down.Track;
import com.erp.net.AppDao;
import com.erp.util.Network;
import com.erp.util.UIController;
import com.erp.view.LscMsgDialog;
import com.erp.view.widget.LscToast;
import com.erp.vo.App;
import com.erp.vo.Topic;
import com.rd.llbld.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class APlayListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView appList;
	private AppListAdapter adapter;
	private View loadMoreView;
	private TextView load_more;
	private int startIndex = 0;
	private int typeId;
	private LinearLayout progressBar;
	private ProgressDialog progressDialog;
	private Topic topic;
	private Button yj;
	private RelativeLayout bg_yj;
	/**
	 * Static, so it holds the checkbox of whichever instance ran initView most recently.
	 */
	public static CheckBox kg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aplaylist);
		typeId = this.getIntent().getIntExtra("type", 0);
		initView();
		UIController.pushClick(context, "送流量-分类-type:"+typeId);
	}

	@Override
	protected void initView() {
		super.initView();
		goGONE();
		yj=(Button) findViewById(R.id.yj);
		kg=(CheckBox) findViewById(R.id.kg);
		bg_yj=(RelativeLayout) findViewById(R.id.bg_yj);
		top_menu.setVisibility(View.VISIBLE);
		kg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Checking the box ticks every row. Unchecking clears all rows only when either
				// every row or no row was ticked. With a mixed selection, such as 3 of 5 ticked,
				// the rows stay as they are. adapter is assigned only after the first successful
				// load.
				int index = adapter.getCount();
				int is = 0, isnot = 0;
				if (isChecked) {
					for (int i = 0; i < index; i++) {
						adapter.checkedMap.put(i, isChecked);
					}
					adapter.notifyDataSetChanged();
				} else {
					// Only clear all items when the selection was uniform
					for (int i = 0; i < index; i++) {
						if (adapter.checkedMap.get(i)) {
							is = is + 1;
						} else {
							isnot = isnot + 1;
						}
					}
					if (is == index || isnot == index) {
						for (int i = 0; i < index; i++) {
							adapter.checkedMap.put(i, isChecked);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		top_title.setText(R.string.m_aplay);
		appList = (ListView) findViewById(R.id.appList);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		load_more = (TextView) loadMoreView.findViewById(R.id.load_more);
		progressBar = (LinearLayout) loadMoreView.findViewById(R.id.dialog_progress);
		ImageView img_loading=(ImageView) loadMoreView.findViewById(R.id.img_load);
		RotateAnimation rotateAnimation=(RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.refresh);
		img_loading.setAnimation(rotateAnimation);
		appList.addFooterView(loadMoreView);
		appList.setOnItemClickListener(this);
		load_more.setOnClickListener(this);
		yj.setOnClickListener(this);
		top_menu.setOnClickListener(this);
		LoadAppDAoTask loadapp = new LoadAppDAoTask(context);
		loadapp.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The footer row yields no App, so the instanceof check ignores taps on it.
		Object app = arg0.getItemAtPosition(arg2);
		if (app instanceof App) {
			startActivity(new Intent(context, AppDetailActivity.class).putExtra("app", (App) app));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.yj:
			// Builds one Track per ticked row from the app's name and download URL. The list goes
			// out as a Serializable ArrayList in the "tracks" extra, and it is sent even when it
			// is empty.
			List<Track> selList=new ArrayList<Track>();
			int index = adapter.getCount();
			for (int i = 0; i < index; i++) {
				if (adapter.checkedMap.get(i)) {
					App app = (App) adapter.getItem(i);
					Track track = new Track();
					track.setName(app.appName);
					track.setUrl(app.downUrl);
					selList.add(track);
				}
			}
			System.out.println("selList:"+selList.size());
			
			Intent intent=new Intent(context, DownloadActivity.class);
			Bundle mBundle = new Bundle();  
			mBundle.putSerializable("tracks", (Serializable) selList);  
			intent.putExtras(mBundle);  
			startActivity(intent);
			break;
		case R.id.top_menu:
			UIController.startActivity(context, DownloadActivity.class);
			break;
		case R.id.load_more:
			progressBar.setVisibility(View.VISIBLE);
			load_more.setVisibility(View.GONE);
			// Each page needs a fresh task because an AsyncTask instance can be executed only
			// once. The spinner replaces the footer text until onPostExecute swaps them back.
			LoadAppDAoTask loadapp = new LoadAppDAoTask(context);
			loadapp.execute();
			break;
		default:
			break;
		}
	}

	class LoadAppDAoTask extends AsyncTask<String, String, String> {

		private Context context;

		public LoadAppDAoTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在请求中...");
			// The dialog is created on every run so onPostExecute can always dismiss it. It is
			// shown only for the first page, while no adapter exists yet.
			if (adapter == null) {
				progressDialog.show();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String res;
			// Returns a message instead of data: the no-network text, the failure text, or the
			// success marker. The success marker is returned only when AppDao yields a non-null
			// topic, which is stored in the outer field for onPostExecute.
			boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
			if (!isNetworkAvailable) {
				res = "当前没有网络！";
			} else {
				res = "请求失败，请稍后重试！";
				AppDao appDao = new AppDao(context);
				String phonenum=osp.getPhone();
				topic = appDao.getAppByType(typeId, startIndex, phonenum,osp.getIMSI());
				if (topic != null) {
					res = "成功";
				}
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			progressBar.setVisibility(View.GONE);
			load_more.setVisibility(View.VISIBLE);
			// Only the exact success marker from doInBackground leads to reading topic. Any other
			// result is shown as a toast.
			if (result.equals("成功")) {
				if (topic.resCode == 0) {
					if (topic.itemCount > 0) {
						bg_yj.setVisibility(View.VISIBLE);
						// The offset advances by the count the server actually returned. For
						// example, it goes from 0 to 20 after a full page.
						startIndex += topic.currentCount;
						if (adapter == null) {
							adapter = new AppListAdapter(context, topic.apps);
							appList.setAdapter(adapter);
						} else {
							adapter.add(topic.apps);
						}
						// A page shorter than 20 is treated as the last one. With pages of 20 and
						// then 7, the footer is removed after the second page and startIndex ends
						// at 27.
						if (topic.currentCount < 20) {
							appList.removeFooterView(loadMoreView);
						}
					} else {
						LscMsgDialog dialog = new LscMsgDialog(context,R.style.dialog, "提示","服务器暂无该专题的应用列表。");
						dialog.show();
					}
				} else {
					LscToast lscToast = new LscToast(context, topic.resDesc);
					lscToast.show();
				}
			} else {
				LscToast lscToast = new LscToast(context, result);
				lscToast.show();
			}

		}
	}

}

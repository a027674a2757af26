/*
 * Shows the details of one app passed in the starting intent under the "app" extra, then refreshes
 * them from the network. onCreate fills the title, icon, size text and button label from the
 * passed App, then starts QueryTask. That task works out a phone number and IMSI, asks AppDao for
 * fresh details, and then fills the description and image gallery on the UI thread. The button's
 * Down listener reads the App stored as its tag and either downloads it through AppDownloader or
 * opens the installed package.
 */
package com.erp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.erp.adapter.SoftDetailGalleryAdapter;
import com.erp.net.AppDao;
import com.erp.util.ApkUtil;
import com.erp.util.AppDownloader;
import com.erp.util.ImageLoader;
import com.erp.util.Network;
import com.erp.util.PhoneState;
import com.erp.util.UIController;
import com.erp.view.widget.LscToast;
import com.erp.vo.App;
import com.rd.llbld.R;

import java.text.DecimalFormat;

/**
 * 应用详情
 * 
 */
public class AppDetailActivity extends BaseActivity {
	private App appDetail;
	private ImageView app_icon;
	private TextView content, appName, size;
	private Button btn_downLoad;
	private Gallery detailPic;
	private ScrollView application_parent;

	final int DOWN_ERROR = 0;
	private String num, imsi;// 手机号码，imsi
	DecimalFormat fnum = new DecimalFormat("##0.0");// float类型一位小数
	/**
	 * Byte thresholds for the size text built in onCreate: 1048576 bytes per MB and 1024 per KB.
	 */
	private float megaByteUnit = 1048576;
	private float kiloByteUnit = 1024;
	private String realnum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail);
		// The extras must hold a Serializable App under "app", and initView reads
		// appDetail.appName for the title, so this has to run before initView.
		Bundle bundle = getIntent().getExtras();
		appDetail = (App) bundle.getSerializable("app");
		initView();

		application_parent = (ScrollView) findViewById(R.id.application_parent);
		application_parent.scrollTo(0, 0);
		btn_downLoad.setOnClickListener(new Down());
		// Down.onClick reads this tag, so the click always acts on the App taken from the intent.
		btn_downLoad.setTag(appDetail);

		ImageLoader asyncImageLoader = new ImageLoader(this);// 图片异步加载类
		asyncImageLoader.displayImage(appDetail.iconUrl, app_icon);

		// 设置大小显示
		String szStr = "0MB";
		// Worked example: 1536 bytes fails the first check and passes the second, giving 1536/1024
		// = 1.5 and "1.5KB". Exactly 1024 passes only the first check and gives "1024B", 3145728
		// gives "3.0MB", and 0 or less keeps "0MB".
		int size1 = appDetail.appSize;
		if (size1 > 0 && size1 < kiloByteUnit + 1) {// 在0和1024之间
			szStr = size1 + "B";
		}
		if (size1 > kiloByteUnit && size1 < megaByteUnit) {// 在1048576和1024之间
			float temp = ((float) size1) / kiloByteUnit;
			szStr = fnum.format(temp) + "KB";
		}
		if (size1 > megaByteUnit - 1) {// 大于1048575
			float temp = ((float) size1) / megaByteUnit;
			szStr = fnum.format(temp) + "MB";
		}
		size.setText("大小" + szStr);
		appName.setText(appDetail.appName + "(" + szStr + ")");

		// The label follows the same two flags that Down.onClick branches on, so the text matches
		// the action a tap will take.
		if (appDetail.isInstall) {
			if (appDetail.isUpdate) {
				btn_downLoad.setText("更新");

			} else {
				btn_downLoad.setText("打开");
			}
		} else {
			btn_downLoad.setText("点击下载");
		}

		// The task reads osp, which super.initView created, so it must start after initView has
		// run.
		QueryTask queryTask = new QueryTask(context);
		queryTask.execute();
		UIController.pushClick(context, "送流量-分类-应用详情");
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		// super.initView binds the shared title bar, creates osp and loads the unread count, and
		// it must finish before top_title is used below.
		super.initView();
		top_title.setText(appDetail.appName);
		goGONE();
		app_icon = (ImageView) findViewById(R.id.app_icon);
		content = (TextView) findViewById(R.id.content);
		appName = (TextView) findViewById(R.id.appName);
		size = (TextView) findViewById(R.id.size);

		detailPic = (Gallery) findViewById(R.id.detailPic);

		btn_downLoad = (Button) findViewById(R.id.btn_downLoad);
	}

	class QueryTask extends AsyncTask<String, String, String> {

		private Context context;

		public QueryTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			// Only the no-network path returns a message, and every other path returns null, so
			// onPostExecute then shows no toast.
			String warn = null;

			boolean checkNetwork = Network.checkNetworkAvailable(context);
			if (!checkNetwork) {
				warn = "当前没有网络！";
				return warn;

			} else {// 有网络
				num = osp.getPhone();

				// A stored number starting with "fcs" has that text removed, and the detail lookup
				// below is skipped, so appDetail keeps the intent's values.
				if (num.startsWith("fcs")) {
					num = num.replace("fcs", "");
				} else {
					imsi = PhoneState.getIMSI(context);
					// Whether the IMSI reads as "-1", differs from the stored one or matches it,
					// num ends up holding the stored phone value.
					if (imsi.equals("-1") || !imsi.equals(osp.getIMSI())) {// 没有SIM或换卡使用
					} else {
						if (!osp.getPhone().equals("-2")) {// 手机能准确读到
							num = osp.getPhone();
						}
					}

					// Fixed values replace the "-2" phone marker and the "-1" IMSI marker, so the
					// lookup always receives a number and an IMSI.
					if (num.equals("-2")) {
						num = "13300000000";
					}
					if (imsi.equals("-1")) {
						imsi = "460030000000000";
					}
					
					if (appDetail != null) {
						AppDao appDao = new AppDao(context);
						// This runs on the background thread and replaces the field that
						// onPostExecute then reads on the UI thread.
						appDetail = appDao.getAppByTypeId(appDetail.appId, num, imsi);
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String warn) {
			super.onPostExecute(warn);

			if (warn != null) {
				LscToast lscToast = new LscToast(context, warn);
				lscToast.show();
			}

			// This shows the refreshed appDetail when the lookup ran, and the intent's values
			// otherwise.
			content.setText(Html.fromHtml(appDetail.appBrief));

			if (!TextUtils.isEmpty(appDetail.cutUrl)) {
				// cutUrl is split on commas, and each piece becomes one gallery item.
				// setSelection(0) then starts the gallery at the first item.
				String[] pictures = appDetail.cutUrl.split(",");
				if (pictures != null && pictures.length > 0) {
					SoftDetailGalleryAdapter softDetailGalleryAdapter = new SoftDetailGalleryAdapter(
							AppDetailActivity.this, pictures, detailPic);
					detailPic.setAdapter(softDetailGalleryAdapter);
					detailPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
						}
					});
					detailPic.setSelection(0);
				}
			}
		}

	}

	class Down implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			App model1 = (App) v.getTag();
			if (model1.isInstall) {// 安装
				if (model1.isUpdate) {// 更新
					// The update path and the not-installed path build the same AppDownloader with
					// trailing argument 1. Only an installed app with no update is opened through
					// ApkUtil instead.
					AppDownloader downloader = new AppDownloader(context, v,
							model1.downUrl, model1.pkgName, model1.appName, 1);
					downloader.start();// 点击更新下载
				} else {// 打开
					ApkUtil.openFile(model1.pkgName, (Activity) context);// 打开应用
				}

			} else {// 没有安装的应用
				AppDownloader downloader = new AppDownloader(context, v,
						model1.downUrl, model1.pkgName, model1.appName, 1);
				downloader.start();// 点击下载
			}
		}

	}
}

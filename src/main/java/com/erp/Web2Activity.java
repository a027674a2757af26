/*
 * Shows one web page in a WebView, loading the address from getPageUrl, which by default is the
 * click URL stored in OwnSharePreference; subclasses can swap the layout and the address by
 * overriding getLayout and getPageUrl. JavaScript is enabled with ContactPlugin exposed to pages
 * as itcast, link clicks stay in this view, pages that open new windows get a child WebView, and
 * downloads go to the system as a view intent. Back steps through web history, and once that is
 * empty the screen closes, first opening MainTabActivity when ActivityManager.has() returns false.
 */
package com.erp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.erp.js.ContactPlugin;
import com.erp.storage.OwnSharePreference;
import com.erp.util.ActivityManager;
import com.erp.util.UIController;
import com.rd.llbld.R;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class Web2Activity extends Activity implements View.OnClickListener {
	private Context context;
	private WebView mWebView = null;
	private ProgressBar pb = null;
	private String url = null;
	OwnSharePreference osp;
	final int sendMMSSuccess = 0;
	final int sendMMSFail = 1;
	protected ImageView top_back;
	private RelativeLayout top_msg;
	protected TextView top_title, top_msg_num;
	protected ImageView top_refresh, top_share;
	protected PopupWindow popup;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayout());
		context = this;
		osp = new OwnSharePreference(context);
		initView();
		// osp is created before this call, so an overriding getPageUrl may read preferences;
		// initView has also run by now.
		url = getPageUrl();
		HttpHost proxy = new HttpHost("10.0.0.200", 80);// 电信网络的代理
		HttpParams params = new BasicHttpParams();
		HttpClient client = new DefaultHttpClient(params);
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		mWebView = (WebView) this.findViewById(R.id.webview);
		pb = (ProgressBar) this.findViewById(R.id.pb);
		pb.incrementProgressBy(1);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new ContactPlugin(this), "itcast");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar is shown on every progress report and hidden once progress reaches 100,
				// so each new page load brings it back.
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(progress);
				if (progress >= 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				WebView childView = new WebView(Web2Activity.this);
				WebSettings settings = childView.getSettings();
				settings.setJavaScriptEnabled(true);
				childView.setWebChromeClient(this);
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(childView);
				resultMsg.sendToTarget();
				return true;
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// The download URL goes to whatever app handles ACTION_VIEW for it rather than
				// being downloaded here.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	/** 页面布局 */
	protected int getLayout() {
		return R.layout.webview_layout;
	}

	/** 要打开的网址 */
	protected String getPageUrl() {
		return osp.getClickUrl();
	}

	protected void initView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("流量便利店");
		top_msg_num = (TextView) findViewById(R.id.top_msg_num);
		top_title = (TextView) findViewById(R.id.top_title);
		top_msg = (RelativeLayout) findViewById(R.id.top_msg);
		top_refresh = (ImageView) findViewById(R.id.top_refresh);
		top_share = (ImageView) findViewById(R.id.top_share);
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back = (ImageView) findViewById(R.id.top_back);
		top_msg.setVisibility(View.GONE);
		top_msg_num.setVisibility(View.GONE);
		top_refresh.setVisibility(View.GONE);
		top_share.setVisibility(View.GONE);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);
		top_back.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed whether or not history exists: with history the page goes back, and
		// without it the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		// The WebView is hidden and destroyed before super.onDestroy runs.
		mWebView.setVisibility(View.GONE);
		mWebView.destroy();
		super.onDestroy();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// This sees the back key before onKeyDown. With empty history it acts once, on the first
		// ACTION_DOWN without repeats, and it still passes the event on to super, which reaches
		// onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
			if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
				ActivityManager activityManager = ActivityManager.getInstance();
				if (activityManager.has()) {
					finish();
				} else {
					UIController.startActivity(context, MainTabActivity.class);
					finish();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// Same exit rule as the back key: finish alone when has() is true, otherwise open
			// MainTabActivity first.
			ActivityManager activityManager = ActivityManager.getInstance();
			if (activityManager.has()) {
				finish();
			} else {
				UIController.startActivity(context, MainTabActivity.class);
				finish();
			}
			break;
		}
	}
}

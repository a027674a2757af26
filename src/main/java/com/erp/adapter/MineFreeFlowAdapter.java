/*
 * Lists App records with an icon resource, name, size and description, plus one button whose label
 * and action depend on whether the app is installed. The adapter is the shared click listener. The
 * button tag carries the App, and onClick either opens the installed package through ApkUtil or
 * starts an AppDownloader for it.
 */
package com.erp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.erp.util.ApkUtil;
import com.erp.util.AppDownloader;
import com.erp.util.ImageLoader;
import com.erp.vo.App;
import com.rd.llbld.R;

import java.util.List;

public class MineFreeFlowAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context = null;
	private List<App> list = null; // 存放数据正文List
	private LayoutInflater inflater = null;
	ImageLoader loader;

	public MineFreeFlowAdapter(Context context, List<App> aps) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.list = aps;
		loader = new ImageLoader(context);
		loader.setStub_id(R.drawable.ic_launcher);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void add(List<App> aps) {
		// There is no per-row state to extend, so add only appends and refreshes.
		list.addAll(aps);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		App app = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_free_flow, null);
			holder.app_image = (ImageView) convertView
					.findViewById(R.id.app_image);
			holder.downtime = (TextView) convertView
					.findViewById(R.id.downtime);
			holder.app_name = (TextView) convertView
					.findViewById(R.id.app_name);
			holder.app_size = (TextView) convertView
					.findViewById(R.id.app_size);
			holder.content = (TextView) convertView
					.findViewById(R.id.app_contet);
			holder.zq = (Button) convertView.findViewById(R.id.zq);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 由于是holder是复用的，每次复用都要判断一下安装和更新状态，避免显示有误
		if (app.isInstall) {
			holder.zq.setText("打开");
		} else {
			holder.zq.setText("下载");
		}

		holder.app_name.setText(app.appName);
		// app.icon is used as a drawable resource id, not an image URL.
		holder.app_image.setBackgroundResource(app.icon);
		holder.app_size.setText("大小：" + app.resDesc);
		holder.content.setText(app.content);
		// The tag lets the single shared listener find which app's button was tapped.
		holder.zq.setTag(app);
		holder.zq.setOnClickListener(this);
		return convertView;
	}

	class ViewHolder {
		public ImageView app_image;
		public TextView downtime;
		public TextView app_name;
		public TextView app_size;
		public TextView content;
		public Button zq;
	}

	@Override
	public void onClick(View v) {
		// Only R.id.zq is handled; clicks from any other view fall through.
		switch (v.getId()) {
		case R.id.zq:
			 App app = (App) v.getTag();
			if(app.isInstall){
				// The context must be an Activity, or this cast throws ClassCastException.
				ApkUtil.openFile(app.pkgName, (Activity) context);
			}else{
				// The clicked view is passed on to the downloader together with the app's URL,
				// package, name and id.
				AppDownloader downloader=new AppDownloader(context, v, app.downUrl, app.pkgName, app.appName, app.appId);
				downloader.start();
			}
			break;

		default:
			break;
		}

	}
}

/*
 * Binds a list of App records to rows that show an icon, a name, an intro, an action button and a
 * checkbox. Checkbox states are kept in checkedMap, keyed by row position, and every entry starts
 * true, both in the constructor and in add. Ticking or unticking a row writes the map and updates
 * the static APlayListActivity.kg master checkbox, which ends up checked only when every entry is
 * true. The row button wraps that row's app in a one-element Track list and starts
 * DownloadActivity with the list under the "tracks" extra.
 */
package com.erp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.erp.APlayListActivity;
import com.erp.down.DownloadActivity;
import com.erp.down.Track;
import com.erp.util.ImageLoader;
import com.erp.vo.App;
import com.rd.llbld.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListAdapter extends BaseAdapter {

	private Context context = null;
	private List<App> list = null; // 存放数据正文List
	private LayoutInflater inflater = null;
	ImageLoader loader;

	public AppListAdapter(Context context, List<App> list) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.list = list;
		loader = new ImageLoader(context);
		loader.setStub_id(R.drawable.ic_launcher);
		checkedMap = new HashMap<Integer, Boolean>();
		// Every position needs a key, because getView and the check listener unbox
		// checkedMap.get(position); a missing key would throw NullPointerException.
		for (int i = 0; i < list.size(); i++) { // 设置开关初始状态
			checkedMap.put(i, true);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void add(List<App> aps) {
		// New keys continue from the old size, so with 3 rows and 2 appended apps, keys 3 and 4
		// are set to true.
		int start = list.size();
		list.addAll(aps);
		// 新增条目也要有开关状态
		for (int i = start; i < list.size(); i++) {
			checkedMap.put(i, true);
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final App app = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// 导入列表中每一个节点布局
			convertView = inflater.inflate(R.layout.activity_aplaylist_item,
					null);
			holder = new ViewHolder();
			holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
			holder.btn_down = (Button) convertView.findViewById(R.id.btn_down);
			holder.appName = (TextView) convertView.findViewById(R.id.appName);
			holder.intro = (TextView) convertView.findViewById(R.id.intro);
			holder.kg = (CheckBox) convertView.findViewById(R.id.kg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 由于是holder是复用的，每次复用都要判断一下安装和更新状态，避免显示有误
		if (app.isInstall) {
			if (app.isUpdate) {
				holder.btn_down.setText("更新");
			} else {
				holder.btn_down.setText("打开");
			}
		} else {
			holder.btn_down.setText("点击下载");
		}
		holder.kg.setTag(position);
		// 开关点击事件
		holder.kg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkedMap.put(position, isChecked);
				if (isChecked) {
					boolean tag = true;
					// The loop relies on keys 0..size-1 being contiguous, which the constructor
					// and add keep; for example {0:true, 1:false, 2:true} stops at 1 and leaves
					// the master unchecked.
					for (int i = 0; i < checkedMap.size(); i++) {
						// 判断开关是否都开启了,checkedMap.size()就是总条目数量
						if (!checkedMap.get(i)) {
							tag = false;
							break;
						}
					}
					APlayListActivity.kg.setChecked(tag);
				} else {
					APlayListActivity.kg.setChecked(false);
				}
				// Redraws the rows so they again match the map.
				notifyDataSetChanged();
			}
		});
		// 设置开关状态
		holder.kg.setChecked(checkedMap.get(position));
		// 应用图标的显示
		loader.displayImage(app.iconUrl, holder.appIcon);
		// 独立下载点击事件,复用时也不用判断，直接设置即可，tag，直接用当前的app对象即可。
		holder.btn_down.setTag(app);
		// The click reads the App back from the view tag, so a recycled button always acts on the
		// app it was last bound to.
		holder.btn_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				App app = (App) v.getTag();
				List<Track> selList = new ArrayList<Track>();
				Track track = new Track();
				track.setName(app.appName);
				track.setUrl(app.downUrl);
				selList.add(track);

				Intent intent = new Intent(AppListAdapter.this.context,
						DownloadActivity.class);
				Bundle mBundle = new Bundle();
				// The cast holds because ArrayList is Serializable, which the Bundle extra
				// requires.
				mBundle.putSerializable("tracks", (Serializable) selList);
				intent.putExtras(mBundle);
				AppListAdapter.this.context.startActivity(intent);
			}
		});

		holder.appName.setText(app.appName);
		holder.intro.setText(app.content);

		return convertView;
	}

	/** 存放开关状态 */
	public Map<Integer, Boolean> checkedMap;
	class ViewHolder {
		public TextView appName;
		public TextView intro;
		public ImageView appIcon;
		public Button btn_down;
		public CheckBox kg;
	}
}

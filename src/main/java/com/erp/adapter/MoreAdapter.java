/*
 * Binds MoreItem entries to gv_item_more cells, showing each item's icon, name and background
 * resource. It has no click handling and no per-cell state.
 */
package com.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.erp.vo.MoreItem;
import com.rd.llbld.R;

import java.util.List;

public class MoreAdapter extends BaseAdapter {
	private Context context = null;
	private List<MoreItem> items;// 数据列表
	private LayoutInflater inflater = null;// loyout布局加载类

	public MoreAdapter(Context context, List<MoreItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreItem act = items.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gv_item_more, null);
			holder = new ViewHolder();
			holder.pe_icon = (ImageView) convertView.findViewById(R.id.pe_icon);
			holder.pe_txt = (TextView) convertView.findViewById(R.id.pe_txt);
			holder.pre_bg = (LinearLayout) convertView.findViewById(R.id.pre_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置控件状态
		holder.pe_icon.setBackgroundResource(act.icon);
		holder.pe_txt.setText(act.name);
		holder.pre_bg.setBackgroundResource(act.backGround);
		return convertView;
	}

	/**
	 * Caches the three child views, which are looked up once when the cell is inflated.
	 */
	class ViewHolder {
		ImageView pe_icon;
		TextView pe_txt;
		LinearLayout pre_bg;
	}
}

/*
 * Fills a grid of share targets, one cell per MoreItem, by setting its icon resource and name on a
 * cell reused through a ViewHolder stored in the view's tag.
 */
package com.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.erp.vo.MoreItem;
import com.rd.llbld.R;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<MoreItem> items;

	public ShareAdapter(Context context, List<MoreItem> moreItems) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = moreItems;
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
		MoreItem item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gv_item_share, null);
			holder = new ViewHolder();
			holder.pe_icon = (ImageView) convertView.findViewById(R.id.pe_icon);
			holder.pe_txt = (TextView) convertView.findViewById(R.id.pe_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// item.icon must be a drawable resource id, since it is passed to setBackgroundResource.
		holder.pe_icon.setBackgroundResource(item.icon);
		holder.pe_txt.setText(item.name);
		return convertView;
	}

	class ViewHolder {
		ImageView pe_icon;
		TextView pe_txt;
	}
}

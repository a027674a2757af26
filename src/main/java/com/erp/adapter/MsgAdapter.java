/*
 * Shows MsgInfo rows for the message center and keeps each row's views in a ViewHolder tag, so
 * recycled rows skip findViewById; refresh swaps in the list and redraws.
 */
package com.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.erp.vo.MsgInfo;
import com.rd.llbld.R;

import java.util.List;

/**
 * 消息中心列表，未读消息带标记
 */
public class MsgAdapter extends BaseAdapter {
	private List<MsgInfo> list;
	private LayoutInflater inflater;

	public MsgAdapter(Context context, List<MsgInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void refresh(List<MsgInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of failing, so the adapter can exist before data
		// is loaded.
		return list == null ? 0 : list.size();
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
		MsgInfo msg = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_msg, null);
			holder = new ViewHolder();
			holder.unread_icon = (ImageView) convertView.findViewById(R.id.unread_icon);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// State "0" marks a message as unread, the value MessageReceiver stores for new pushes;
		// any other state hides the icon with INVISIBLE, which keeps its space so the text lines
		// up on every row.
		holder.unread_icon.setVisibility("0".equals(msg.state) ? View.VISIBLE : View.INVISIBLE);
		holder.txt_title.setText(msg.title);
		holder.content.setText(msg.content);
		holder.txt_time.setText(msg.time);
		return convertView;
	}

	class ViewHolder {
		ImageView unread_icon;
		TextView txt_title;
		TextView content;
		TextView txt_time;
	}
}

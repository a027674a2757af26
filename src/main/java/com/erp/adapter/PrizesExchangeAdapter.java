/*
 * Fills a grid with one cell per PrizesExcAct, showing an icon and a title, and reuses recycled
 * cells through a ViewHolder kept in the view's tag.
 */
package com.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.erp.vo.PrizesExcAct;
import com.rd.llbld.R;

import java.util.List;

public class PrizesExchangeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<PrizesExcAct> peActs;

	public PrizesExchangeAdapter(Context context, List<PrizesExcAct> peActs) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.peActs = peActs;
	}

	@Override
	public int getCount() {
		return peActs.size();
	}

	@Override
	public Object getItem(int position) {
		return peActs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrizesExcAct act = peActs.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gv_home_prizes_exc, null);
			holder = new ViewHolder();
			holder.pe_icon = (ImageView) convertView
					.findViewById(R.id.pe_icon);
			holder.pe_txt = (TextView) convertView.findViewById(R.id.pe_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon view is tagged with the item's URL, while act.id is used directly as the
		// drawable resource for its background.
		holder.pe_icon.setTag(act.url);
		holder.pe_icon.setBackgroundResource(act.id);
		// Each bound field is set on every call, so a recycled cell keeps nothing from the item it
		// showed before.
		holder.pe_txt.setText(act.title);
		return convertView;
	}

	class ViewHolder {
		ImageView pe_icon;
		TextView pe_txt;
	}
}

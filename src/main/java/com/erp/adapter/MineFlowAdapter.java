/*
 * Renders Flow usage records as rows with the plan name, used and remaining text, a progress bar
 * for used over total, and a button that opens AddThreeGFlowActivity. The text color and the
 * background cycle through three entries by position.
 */
package com.erp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.erp.AddThreeGFlowActivity;
import com.erp.util.UIController;
import com.erp.vo.Flow;
import com.rd.llbld.R;

import java.util.List;

public class MineFlowAdapter extends BaseAdapter {
	private Context context = null;
	private List<Flow> flows;// 数据列表
	private LayoutInflater inflater = null;// loyout布局加载类
	/**
	 * Indexed by position%3, so these three drawables repeat every three rows. csls is indexed the
	 * same way and must hold at least 3 entries.
	 */
	private int[] draws = { R.drawable.flow_blue, R.drawable.flow_green,
			R.drawable.flow_yellow };
	private List<ColorStateList> csls;

	public MineFlowAdapter(Context context, List<Flow> flows, List<ColorStateList> csls) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.flows = flows;
		this.csls=csls;
	}

	@Override
	public int getCount() {
		return flows.size();
	}

	@Override
	public Object getItem(int position) {
		return flows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 Flow act = flows.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_flow_detail, null);
			holder = new ViewHolder();
			holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
			holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
			holder.tc_name = (TextView) convertView.findViewById(R.id.tc_name);
			holder.bg_t = (TextView) convertView.findViewById(R.id.bg_t);
			holder.txt3 = (TextView) convertView.findViewById(R.id.txt3);
			holder.progress_pre = (ProgressBar) convertView
					.findViewById(R.id.progress_pre);
			holder.add_flow = (Button) convertView.findViewById(R.id.add_flow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置控件状态
		holder.tc_name.setText(act.offerName);
		holder.txt1.setText("已使用："+act.scumulationAlready);
		holder.txt2.setText("剩余:"+act.scumulationLeft);
		// For example, position 4 gives index 1, which is the second color and flow_green.
		holder.txt3.setTextColor(csls.get(position%3));
		holder.bg_t.setBackgroundResource(draws[position%3]);
		// Used over total as a percentage, truncated to int; with floating-point fields, 30 used
		// of 120 total gives 25.
		int progress = (int) (act.cumulationAlready/act.cumulationTotal*100.0F);
		holder.progress_pre.setProgress(progress);
		// A new listener is set on each bind, and it launches the activity from the adapter's
		// context.
		holder.add_flow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加流量
				UIController.startActivity(context, AddThreeGFlowActivity.class);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView txt1;
		TextView txt2;
		TextView tc_name;
		TextView bg_t;
		ProgressBar progress_pre;
		TextView txt3;
		Button add_flow;
	}

}

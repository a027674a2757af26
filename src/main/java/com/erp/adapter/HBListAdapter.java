/*
 * Lists HB entries with their amount and status in rows, each with a checkbox whose state is kept
 * in checkedMap by position, starting false in both the constructor and add. The checkbox is
 * visible only when status is "1". Rows with any other status show 已经使用 and hide the box, although
 * its stored state is still restored.
 */
package com.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.erp.util.ImageLoader;
import com.erp.vo.HB;
import com.rd.llbld.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HBListAdapter extends BaseAdapter {

	private Context context = null;
	private List<HB> list = null; // 存放数据正文List
	private LayoutInflater inflater = null;
	ImageLoader loader;

	public HBListAdapter(Context context, List<HB> list) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.list = list;
		loader = new ImageLoader(context);
		loader.setStub_id(R.drawable.ic_launcher);
		checkedMap = new HashMap<Integer, Boolean>();
		// getView unboxes checkedMap.get(position), so every position needs a key or it throws
		// NullPointerException.
		for (int i = 0; i < list.size(); i++) { // 设置开关初始状态
			checkedMap.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void add(List<HB> aps) {
		// New keys continue from the old size; for example, 2 rows plus 3 new ones adds keys 2, 3
		// and 4 as false.
		int start = list.size();
		list.addAll(aps);
		// 新增条目也要有开关状态
		for (int i = start; i < list.size(); i++) {
			checkedMap.put(i, false);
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
		final HB hb = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// 导入列表中每一个节点布局
			convertView = inflater.inflate(R.layout.activity_hb_item, null);
			holder = new ViewHolder();
			holder.appName = (TextView) convertView.findViewById(R.id.appName);
			holder.intro = (TextView) convertView.findViewById(R.id.intro);
			holder.kg = (CheckBox) convertView.findViewById(R.id.kg);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.kg.setTag(position);
		// 开关点击事件
		holder.kg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkedMap.put(position, isChecked);
				notifyDataSetChanged();
			}
		});

		// hb.status must be non-null. INVISIBLE, unlike GONE, keeps the checkbox's space, so the
		// row layout does not shift.
		if (hb.status.equals("1")) {
			holder.kg.setVisibility(View.VISIBLE);
			holder.intro.setText("到期时间" + hb.losedate);
		} else {
			holder.kg.setVisibility(View.INVISIBLE);
			holder.intro.setText("已经使用");
		}
		// 设置开关状态
		holder.kg.setChecked(checkedMap.get(position));
		// The amount is shown followed by the currency unit 元.
		holder.appName.setText(hb.amount + "元");

		return convertView;
	}

	/** 存放开关状态 */
	public Map<Integer, Boolean> checkedMap;
	class ViewHolder {
		public TextView appName;
		public TextView intro;
		public CheckBox kg;
	}
}

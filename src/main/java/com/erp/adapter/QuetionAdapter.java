/*
 * Lists Question items, each row showing a question and its answer, with a ViewHolder tag so a
 * recycled row reuses its two TextViews.
 */
package com.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.erp.vo.Question;
import com.rd.llbld.R;

import java.util.List;

/**
 * 常见问题列表，每行一个问题和它的回答
 */
public class QuetionAdapter extends BaseAdapter {
	private List<Question> list;
	private LayoutInflater inflater;

	public QuetionAdapter(Context context, List<Question> list) {
		this.inflater = LayoutInflater.from(context);
		// The list is kept by reference and must not be null, since getCount calls size on it
		// directly.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		Question q = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_question, null);
			holder = new ViewHolder();
			holder.question = (TextView) convertView.findViewById(R.id.question);
			holder.answer = (TextView) convertView.findViewById(R.id.answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, so a recycled row never shows a previous question.
		holder.question.setText(q.question);
		holder.answer.setText(q.answer);
		return convertView;
	}

	class ViewHolder {
		TextView question;
		TextView answer;
	}
}

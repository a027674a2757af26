/*
 * Backs the home banner: each row reuses or inflates R.layout.image and passes the item's pic
 * address to an ImageLoader whose stub is the default activity picture.
 */
package com.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.erp.util.ImageLoader;
import com.erp.vo.ActPic;
import com.rd.llbld.R;

import java.util.List;

/**
 * 首页轮播图片，每项显示活动的图片
 */
public class GunPictureAdapter extends BaseAdapter {
	private List<ActPic> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public GunPictureAdapter(Context context, List<ActPic> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		imageLoader = new ImageLoader(context);
		imageLoader.setStub_id(R.drawable.huodong_def);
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
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row the parent's layout params and
			// leaves the attaching to the adapter view.
			convertView = inflater.inflate(R.layout.image, parent, false);
		}
		// Looked up on every call, since no holder is kept on the row.
		ImageView image = (ImageView) convertView.findViewById(R.id.iamgeview);
		imageLoader.displayImage(list.get(position).pic, image);
		return convertView;
	}
}

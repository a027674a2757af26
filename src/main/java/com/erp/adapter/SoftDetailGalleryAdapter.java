/*
 * Supplies a Gallery with one picture per URL in the array; loading is delegated to an ImageLoader
 * created with R.drawable.app_detail as its stub id.
 */
package com.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.erp.util.ImageLoader;
import com.rd.llbld.R;

/**
 * gallery图片列表适配器
 */
public class SoftDetailGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private String[] galleryRes;
	private ImageLoader asyncImageLoader;
	private Gallery gallery;

	/**
	 * @param context
	 *            上下文
	 * @param resources
	 *            图片url数组
	 */
	public SoftDetailGalleryAdapter(Context context, String[] resources,
			Gallery mgallery) {
		mContext = context;
		galleryRes = resources;
		asyncImageLoader = new ImageLoader(context);
		asyncImageLoader.setStub_id(R.drawable.app_detail);
		gallery = mgallery;
	}

	public int getCount() {
		return galleryRes.length;
	}

	public Object getItem(int position) {
		// Returns the position rather than the URL; callers must index the URL array themselves.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回Image View对象实例
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		String picUrl = galleryRes[position];
		// A new view is inflated on every call instead of reusing convertView, so each image view
		// is bound to only one URL.
		View imageView = LayoutInflater.from(mContext).inflate(R.layout.softdetailpic, null);
		ImageView image = (ImageView) imageView.findViewById(R.id.detail_pic);
		image.setTag(picUrl);
		asyncImageLoader.displayImage(picUrl, image);
		return imageView;
	}

}

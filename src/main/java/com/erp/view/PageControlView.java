/*
 * Row of dot indicators for a GalleryFlow. bindScrollLayout creates one ImageView per item and
 * registers a listener that highlights the dot at the selected position. Calling it again clears
 * the old dots and replaces the gallery's listener.
 */
package com.erp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rd.llbld.R;

/**
 * 轮播图片下面的圆点，当前图片的圆点高亮
 */
public class PageControlView extends LinearLayout {

	public PageControlView(Context context) {
		super(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 画count个圆点并跟随gallery的选中项
	 */
	public void bindScrollLayout(GalleryFlow gallery, int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(4, 0, 4, 0);
			addView(dot);
		}
		// Sets the highlight at once rather than waiting for a selection event.
		select(gallery.getSelectedItemPosition());
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void select(int position) {
		// A position outside 0..count-1 leaves every dot unfocused.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(
					i == position ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
		}
	}
}

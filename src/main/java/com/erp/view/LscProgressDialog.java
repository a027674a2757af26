/*
 * Loading dialog built by createDialog with the custom theme and a spinning image. Unlike the
 * login version, it stays cancelable by Back.
 */
package com.erp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.rd.llbld.R;

/**
 * 加载中的对话框
 */
public class LscProgressDialog extends Dialog {

	public LscProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LscProgressDialog createDialog(Context context) {
		LscProgressDialog dialog = new LscProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		ImageView image = (ImageView) dialog.findViewById(R.id.loadingImageView);
		image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.refresh));
		return dialog;
	}
}

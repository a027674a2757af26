/*
 * Full-screen loading dialog for login. createDialog applies the custom theme, makes the dialog
 * non-cancelable, and starts the spinning animation on its image.
 */
package com.erp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.rd.llbld.R;

/**
 * 登录时的大号加载对话框
 */
public class LscMaxProgressDialog extends Dialog {

	public LscMaxProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LscMaxProgressDialog createDialog(Context context) {
		LscMaxProgressDialog dialog = new LscMaxProgressDialog(context, R.style.CustomProgressDialog);
		// The user cannot dismiss it with Back; the caller must call dismiss.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_loading);
		ImageView image = (ImageView) dialog.findViewById(R.id.loadingImageView);
		image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.refresh));
		return dialog;
	}
}

/*
 * One-button prompt dialog that fills the screen, and its button dismisses the dialog unless a
 * caller supplies a different click listener.
 */
package com.erp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.rd.llbld.R;

/**
 * 提示对话框
 */
public class LscMsg2Dialog extends Dialog {

	/** 按钮 */
	public Button ok;
	
	public LscMsg2Dialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_msg2);
		
		ok = (Button) findViewById(R.id.ok);
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);
		// The listener is attached here, so setOnClickListener takes effect only if it is called
		// before the dialog is first created. A replacement listener closes the dialog only if it
		// calls dismiss itself.
		ok.setOnClickListener(onClickListener);
		
	}

	private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	public void setOnClickListener(android.view.View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	
}

/*
 * Shows a full-screen message dialog with a title, HTML-formatted content and up to three buttons.
 * The constructors only store texts and flags. onCreate inflates the layout, fills in the texts,
 * applies the flags and wires every button to one shared click listener, which by default just
 * dismisses the dialog. A caller that needs other behaviour replaces that listener with
 * setOnClickListener before the dialog is first shown.
 */
package com.erp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rd.llbld.R;

public class LscMsgDialog extends Dialog {

	/**
	 * These defaults stay in place when a shorter constructor leaves a value unset, and btname
	 * becomes the ok button label.
	 */
	private String title = "", content = "", btname = "确定";
	private boolean is = false, isyhq = false;
	private TextView msg_title, msg_content;

	public Button  cancle, ok, yhq;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};


	public LscMsgDialog(Context context, int theme) {
		super(context, theme);

	}

	public LscMsgDialog(Context context, int theme, String title, String content) {
		super(context, theme);
		this.title = title;
		this.content = content;
	}

	public LscMsgDialog(Context context, String btname, int theme, String title, String content) {
		super(context, theme);
		this.title = title;
		this.content = content;
		this.btname = btname;
	}

	public LscMsgDialog(Context context, String btname, int theme, String title, String content, boolean is) {
		super(context, theme);
		this.title = title;
		this.content = content;
		this.btname = btname;
		this.is = is;
	}

	public LscMsgDialog(Context context, String btname, int theme, String title, String content, boolean is,
			boolean isyhq) {
		super(context, theme);
		this.title = title;
		this.content = content;
		this.btname = btname;
		this.is = is;
		this.isyhq = isyhq;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_msg);
		msg_title = (TextView) findViewById(R.id.msg_title);
		msg_content = (TextView) findViewById(R.id.msg_content);
		// Both texts must be non-empty to be applied; if either one is empty, the layout's own
		// texts stay.
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
			msg_title.setText(title);
			msg_content.setText(Html.fromHtml(content));
		}

		// The window is resized after setContentView so that it fills the screen in both
		// directions.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);

		ok = (Button) findViewById(R.id.ok);
		cancle = (Button) findViewById(R.id.cancle);
		yhq = (Button) findViewById(R.id.yhq);

		ok.setText(btname);

		// The flags can only make the cancel and yhq buttons visible; when a flag is false, that
		// button keeps whatever visibility the layout gives it.
		if (is)
			cancle.setVisibility(View.VISIBLE);
		if (isyhq)
			yhq.setVisibility(View.VISIBLE);

		// All three buttons get whichever listener is current at this point, so a handler can tell
		// them apart only by the view id.
		ok.setOnClickListener(onClickListener);
		cancle.setOnClickListener(onClickListener);
		yhq.setOnClickListener(onClickListener);
	}

	/**
	 * This takes effect only if called before onCreate runs, because the field is read there once.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}

/*
 * A long-duration toast whose view is inflated from a custom layout, with the message placed in
 * its TextViewInfo view at construction.
 */
package com.erp.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.llbld.R;

/**
 * 
 * 常用状态展示Toast类
 * 
 */
public class LscToast extends Toast {

	private LayoutInflater mInflater;
	private String msg = "";
	private Context context;

	public LscToast(Context context,String msg){
		super(context);
		this.context=context;
		this.msg=msg;
		init();
	}
	 /**
	  * Runs from the constructor only after context and msg are stored, because it needs both.
	  */
	 private void init(){
		  mInflater=LayoutInflater.from(context);
		  View toastRoot = mInflater.inflate(R.layout.widget_toast, null);
		  this.setView(toastRoot);
		  this.setDuration(LENGTH_LONG);
		  TextView info=(TextView)toastRoot.findViewById(R.id.TextViewInfo);
		  info.setText(msg);
	  }

	public void show() {
		super.show();
	}
}

/*
 * A TextView that always reports itself as focused, so any TextView logic that checks focus
 * behaves as if this view had it.
 */
package com.erp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * 类描述：使子view获取焦点
 * 
 */
public class LcsFocusedtrue4TV extends TextView{
	public LcsFocusedtrue4TV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean isFocused() {
        return true;
    }
}

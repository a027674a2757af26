/*
 * A TextView subclass that adds no behaviour and offers only the constructor taking a default
 * style.
 */
package com.erp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView{

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

/*
 * Paints the fixed text 25 three times as outlined glyphs, each shifted one pixel in a different
 * colour, before the normal TextView text is drawn on top.
 */
package com.erp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rd.llbld.R;

public class LscTextView extends TextView {
	private Paint mPaint;
	private Context mContext;

	public LscTextView(Context context) {
		super(context);
		mContext = context;
	}

	public LscTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public LscTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new Paint is built on every draw.
		mPaint = new Paint();
		mPaint.setColor(mContext.getResources().getColor(R.color.top_txt_cl));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setTextSize(80);
		mPaint.setTypeface(Typeface.SANS_SERIF);
		// The origins 10,110 then 11,111 then 12,112 stack the outlines into a layered edge;
		// drawing them before super.onDraw keeps the view's own text above them.
		canvas.drawText("25", 10, 110, mPaint);
		mPaint.setColor(Color.BLACK);
		canvas.drawText("25", 11, 111, mPaint);
		mPaint.setColor(mContext.getResources().getColor(R.color.bgColor));
		canvas.drawText("25", 12, 112, mPaint);
		
		super.onDraw(canvas);
	}
	
}

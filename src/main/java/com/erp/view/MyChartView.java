/*
 * Draws a line chart of monthly data use. onDraw sorts the points by integer key and scales the
 * vertical axis in megabytes from HistoryFlow.left, which is in kilobytes. It draws gridlines with
 * labels kept at least one text height apart. It then spaces the points evenly across the width,
 * puts a date label under each, and joins them with lines. Each setter stores its values and calls
 * invalidate to trigger a redraw.
 */
package com.erp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.erp.vo.HistoryFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 每月已用流量的折线图。数据的键是点的顺序，HistoryFlow.left是已用流量(K)，纵轴按M显示
 */
public class MyChartView extends View {

	public enum Mstyle {
		Line
	}

	private HashMap<Integer, HistoryFlow> map;
	private int totalValue = 100;
	private int stepValue = 100;
	private String xUnit = "";
	private String yUnit = "";
	private boolean verticalLines;
	private Mstyle mstyle = Mstyle.Line;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyChartView(Context context) {
		super(context);
	}

	public MyChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置坐标轴：纵轴最大值和刻度间隔(M)、横轴和纵轴的单位、是否画竖线
	 */
	public void SetTuView(HashMap<Integer, HistoryFlow> map, int totalValue, int stepValue, String xUnit,
			String yUnit, boolean verticalLines) {
		this.map = map;
		this.totalValue = totalValue;
		// A step of zero or less would stop the gridline loop from advancing, so it is clamped to
		// 1.
		this.stepValue = stepValue > 0 ? stepValue : 1;
		this.xUnit = xUnit;
		this.yUnit = yUnit;
		this.verticalLines = verticalLines;
		invalidate();
	}

	public void setMap(HashMap<Integer, HistoryFlow> map) {
		this.map = map;
		invalidate();
	}

	public void setMstyle(Mstyle mstyle) {
		this.mstyle = mstyle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<HistoryFlow> points = new ArrayList<HistoryFlow>();
		if (map != null) {
			// TreeMap orders the points by ascending key, whatever the HashMap's iteration order.
			points.addAll(new TreeMap<Integer, HistoryFlow>(map).values());
		}
		// The axis covers at least totalValue and grows to the largest point in megabytes.
		float maxValue = totalValue;
		for (HistoryFlow p : points) {
			maxValue = Math.max(maxValue, p.left / 1024f);
		}
		// Rounds the maximum up to a whole number of steps. For example, a maximum of 1234.5 M
		// with step 100 gives ceil(12.345) = 13, so top is 1300.
		int top = (int) Math.ceil(maxValue / stepValue) * stepValue;
		// Margins in pixels: 60 on the left for axis labels, 20 on the right, 30 at the top, 40 at
		// the bottom for date labels.
		float left = 60, right = getWidth() - 20, upper = 30, bottom = getHeight() - 40;
		paint.setTextSize(20);
		paint.setStrokeWidth(1);
		paint.setColor(Color.GRAY);
		float labelY = Float.MAX_VALUE;
		for (int v = 0; v <= top; v += stepValue) {
			float y = bottom - (bottom - upper) * v / top;
			canvas.drawLine(left, y, right, y, paint);
			// A label is drawn only if it sits at least one text size (20 px) above the last drawn
			// label. With gridlines 15 px apart, every second line gets a label.
			if (labelY - y >= paint.getTextSize()) {
				canvas.drawText(v + "M", 2, y + 6, paint);
				labelY = y;
			}
		}
		canvas.drawText(yUnit, 2, upper - 10, paint);
		// With a single point, step is 0 and the point sits at the left edge. With n points, they
		// span the width in n-1 gaps.
		float step = points.size() > 1 ? (right - left) / (points.size() - 1) : 0;
		float lastX = 0, lastY = 0;
		for (int i = 0; i < points.size(); i++) {
			HistoryFlow p = points.get(i);
			float x = left + step * i;
			float y = bottom - (bottom - upper) * (p.left / 1024f) / top;
			paint.setColor(Color.GRAY);
			if (verticalLines) {
				canvas.drawLine(x, upper, x, bottom, paint);
			}
			String label = (p.date == null ? "" : p.date) + xUnit;
			// The label starts 15 px left of its point, but is pulled left so its end stays within
			// the view width.
			canvas.drawText(label, Math.min(x - 15, getWidth() - paint.measureText(label)), bottom + 30, paint);
			paint.setColor(Color.rgb(0x2b, 0x8f, 0xe0));
			paint.setStrokeWidth(3);
			// The first point has no predecessor, so segments start from the second point.
			if (mstyle == Mstyle.Line && i > 0) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			canvas.drawCircle(x, y, 5, paint);
			// Resets to thin strokes for the next point's gridline.
			paint.setStrokeWidth(1);
			lastX = x;
			lastY = y;
		}
	}
}

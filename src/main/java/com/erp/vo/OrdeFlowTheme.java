/*
 * Default style of four drawable resource ids from the app's R class, all the blue variants; the
 * fields are public and non-final, so they can be reassigned.
 */
package com.erp.vo;

import com.rd.llbld.R;

/**
 * 流量包主题样式
 */
public class OrdeFlowTheme {
	public int sort_f2 = R.drawable.jll_color_blue;// 左边颜色色块背景
	public int icon = R.drawable.jll_icon_blue;// 主按钮图标
	public int icon_bg = R.drawable.more_color_blue;// 主按钮背景
	public int btn = R.drawable.jll_dg_button_blue;// 购买按钮图标
}

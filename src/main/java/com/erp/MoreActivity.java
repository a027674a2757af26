/*
 * Builds the 更多 grid of five tiles from parallel arrays, and opens a screen for whichever tile is
 * tapped. initView runs first so that more_gv is found before the items, listener and adapter are
 * attached.
 */
package com.erp;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.erp.adapter.MoreAdapter;
import com.erp.util.UIController;
import com.erp.vo.MoreItem;
import com.rd.llbld.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多 页面
 *
 */
public class MoreActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private GridView more_gv;
	private MoreAdapter moreAdapter;
	
	private List<MoreItem> items;
	
	/**
	 * backGrounds, icons and names are read with the same index, so each needs at least
	 * names.length entries. A tile's index must also match its case in onItemClick.
	 */
	private int[] backGrounds = new int[]{
			R.drawable.more_color_blue,R.drawable.more_color_red,
			R.drawable.more_color_yellow,R.drawable.more_color_pirple,
			R.drawable.more_color_blue
	};
	
	private int[] icons = new int[]{
			R.drawable.more_icon_llaxy,R.drawable.more_icon_cjwt,
			R.drawable.more_icon_yjfk,R.drawable.more_icon_fx,
			R.drawable.more_icon_gy
	};
	
	private String[] names = new String[]{
			"流量预警","常见问题","意见反馈","分享","关于"
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
	
		initView();

		items = new ArrayList<MoreItem>();
		
		// One MoreItem per name, in array order, so the grid position equals the array index.
		for (int i = 0; i < names.length; i++) {
			MoreItem item = new MoreItem();
			item.backGround = backGrounds[i];
			item.icon = icons[i];
			item.name = names[i];
			
			items.add(item);
		}
		
		more_gv.setOnItemClickListener(this);
		
		moreAdapter = new MoreAdapter(context, items);
		
		more_gv.setAdapter(moreAdapter);
		
		UIController.pushClick(context, "更多");
	}

	@Override
	protected void initView() {
		super.initView();
		top_title.setText(R.string.m_more);
		
		goGONEAll();
		
		more_gv = (GridView) findViewById(R.id.more_gv);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (position) {
		case 0:
			UIController.startActivity(context, TraffSetActivity.class);
			break;
		case 1:
			UIController.startActivity(context, QuestionActivity.class);
			break;
		case 2:
			UIController.startActivity(context, FeedbackActivity.class);
			break;
		case 3:
			UIController.startActivity(context, ShareActivity.class);
			break;
		case 4:
			UIController.startActivity(context, AboutActivity.class);
			break;
		}
	}

}

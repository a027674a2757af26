/*
 * Shows a grid of prize-exchange promotions and opens the tapped one as a web page. onCreate
 * builds the list of PrizesExcAct entries, hands that list to PrizesExchangeAdapter and makes the
 * activity the grid's click listener. onItemClick then reads the URL from the clicked cell and the
 * title from the list at the same position.
 */
package com.erp;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.erp.adapter.PrizesExchangeAdapter;
import com.erp.util.UIController;
import com.erp.vo.PrizesExcAct;
import com.rd.llbld.R;

import java.util.ArrayList;
import java.util.List;

public class PrizesExchangeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private GridView gv_pe;
	private PrizesExchangeAdapter peAdapter;
	private List<PrizesExcAct> peActs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_prizes_exc);
		initView();
		peActs = new ArrayList<PrizesExcAct>();
		PrizesExcAct peAct = null;
		// The loop runs once, so the grid holds a single entry; raising the bound repeats the same
		// image, URL and title.
		for(int i =0;i<1;i++){
			peAct = new PrizesExcAct();
			peAct.id = R.drawable.e1;
			peAct.url = "http://promo.example/seckill.jsp";
			peAct.title = "周末狂欢";
			peActs.add(peAct);
		}
		peAdapter = new PrizesExchangeAdapter(context, peActs);
		gv_pe.setAdapter(peAdapter);
		gv_pe.setOnItemClickListener(this);
		UIController.pushClick(context, "奖品兑换");
	}

	@Override
	protected void initView() {
		super.initView();
		goGONE();
		top_title.setText("积分兑换");
		gv_pe = (GridView)findViewById(R.id.gv_pe);
	}
	   @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        // the adapter stores each activity's URL in the icon's tag
	        ImageView act_logo = (ImageView)view.findViewById(R.id.pe_icon);
	        String url = (String)act_logo.getTag();
	        // position indexes peActs directly, so the title matches the cell only while the
	        // adapter shows the list in its given order.
	        UIController.showWebPageInCustomer(context, url,peActs.get(position).title);
	    }
}

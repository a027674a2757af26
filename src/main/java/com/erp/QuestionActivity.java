/*
 * Lists frequently asked questions with their answers. onCreate pairs each entry of qs with the
 * entry at the same index in as and wraps each pair in a Question. It then gives the list to
 * QuetionAdapter for the ListView.
 */
package com.erp;

import android.os.Bundle;
import android.widget.ListView;

import com.erp.adapter.QuetionAdapter;
import com.erp.util.UIController;
import com.erp.vo.Question;
import com.rd.llbld.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity {
	private ListView lv_mq;
	private QuetionAdapter quetionAdapter;
	private List<Question> questions;
	/**
	 * Questions and answers are matched by index, so both arrays must keep the same order and
	 * length.
	 */
	private String qs[] = { "1、手机验证码怎么发送？",
			"2、怎样登陆客户端？",
			"3、苹果手机能用这个客户端么？",
			"4、能不能定期给我推荐一些流量优惠信息？",
			"5、查询的流量信息准么？",
			"6、我怎么分享给我的朋友？", "7、我的便利店积分有什么用？" };
	private String as[] = { "答：您在切换账号后，点击获取验证码，我们会以106500000下发短信到您的手机。",
			"答：首次下载安装客户端，自动登录客户端，如要其他号码登陆请点击更多切换账号。",
			"答：不可以，目前这款客户端仅支持安卓手机，敬请期待苹果版客户端。",
			"答：可以，请到首页信封处查看优惠信息。",
			"答：不确保准确性，客户端流量查询以10001查询结果为准。",
			"答：点击首页二维码，展示二维码给您的小伙伴。",
			"答：便利店积分可以享受积分兑换、积分抽奖等优惠活动。" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_question);
		initView();
		questions = new ArrayList<Question>();
		Question q = null;
		// The bound is fixed at 7. Fewer than seven entries in either array throws
		// ArrayIndexOutOfBoundsException, and entries past the seventh are never shown.
		for (int i = 0; i < 7; i++) {
			q = new Question();
			q.question = qs[i];
			q.answer = as[i];
			questions.add(q);
		}
		quetionAdapter = new QuetionAdapter(this, questions);
		lv_mq.setAdapter(quetionAdapter);
		 UIController.pushClick(context, "常见问题");
	}

	@Override
	protected void initView() {
		super.initView();
		lv_mq = (ListView) findViewById(R.id.lv_mq);
		top_title.setText("常见问题");
		goGONE();
	}
}

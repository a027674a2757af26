/*
 * Hosts two tabs, one running QuestionActivity and one running FeedbackActivity, and switches
 * between them from a radio group rather than the tab widget. onCreate must call prepareIntent,
 * then setupIntent, then initView. The tab specs need both intents, and initView needs mTabHost to
 * select the first tab. onCheckedChanged maps each radio button id to a tab tag, and the back
 * image finishes the activity.
 */
package com.erp;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.rd.llbld.R;

public class QncActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    /**
     * These tags tie each radio button to its tab; onCheckedChanged switches by these strings, so
     * they must match the ones passed to addTab.
     */
    private static final String TAB_TAG_BL="tab_tag_bl";
    private static final String TAB_TAG_BR="tab_tag_br";

    private Intent iBl;
    private Intent iBr;
    private TabHost mTabHost;
    private RadioGroup mainTab;
    private RadioButton bml;
    private RadioButton bmr;
    private ImageView top_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_qnc);
        prepareIntent();
        setupIntent();
        initView();
    }

    protected void initView() {
        mainTab=(RadioGroup)findViewById(R.id.main_tab);
        bml=(RadioButton)findViewById(R.id.bml);
        bmr=(RadioButton)findViewById(R.id.bmr);
        top_back=(ImageView)findViewById(R.id.top_back);
        mainTab.setOnCheckedChangeListener(this);
        mTabHost.setCurrentTab(0);
        // The listener is already set, so checking bml also fires onCheckedChanged, which selects
        // the same first tab by its tag.
        bml.setChecked(true);
        top_back.setOnClickListener(this);
    }

    private void setupIntent(){
        this.mTabHost=getTabHost();
        // setup must run before any addTab call on the host.
        mTabHost.setup();
        mTabHost.addTab(buildTabSpec(TAB_TAG_BL, R.string.m_cq, R.drawable.ll_default_change, iBl));
        mTabHost.addTab(buildTabSpec(TAB_TAG_BR, R.string.m_fb, R.drawable.ll_default_change, iBr));

    }
    private void prepareIntent(){
    	iBl=new Intent(this,QuestionActivity.class);
        iBr=new Intent(this,FeedbackActivity.class);
    }

    /**
     * The label comes from a string resource and both tabs get the same icon; the content is the
     * activity that the intent launches.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, Intent content) {
        return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch(checkedId) {
            case R.id.bml:
                this.mTabHost.setCurrentTabByTag(TAB_TAG_BL);
                break;
            case R.id.bmr:
                this.mTabHost.setCurrentTabByTag(TAB_TAG_BR);
                break;
            // Ids other than bml and bmr leave the current tab unchanged.
            default:
                break;
        }
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
        case R.id.top_back:
        	finish();
            break;
        default:
            break;
    }

	}
}

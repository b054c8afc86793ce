/*
 * Shows the rules screen for the lead singer feature. It inflates the guide layout, titles the
 * screen with the regulation string and gives the toolbar a white style over a transparent action
 * bar. It then fills three text views from string resources.
 */
package com.km.leadsinger.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.ToolBarUtil;

public class GuideActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lead_singer_activity_guide);
        initTitle(R.string.regulation, true);
        ToolBarUtil.setWhiteStyle(getToolbar());

        ToolBarUtil.setActionBarColor(this, getResources().getColor(R.color.transparent));

        TextView textView1 = (TextView) findViewById(R.id.tv_guide_lead_sing_title1);
        textView1.setText(HSingApplication.getStringRes(R.string.guide_lead_sing_title));

        TextView textView2 = (TextView) findViewById(R.id.tv_guide);
        textView2.setText(HSingApplication.getStringRes(R.string.example));

        TextView textView3 = (TextView) findViewById(R.id.tv_lead_singer_tip);
        textView3.setText(HSingApplication.getStringRes(R.string.lead_singer_tip));

    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }
}

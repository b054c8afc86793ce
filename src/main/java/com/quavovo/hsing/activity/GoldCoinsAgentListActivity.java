/*
 * Shows the agent list screen by placing a list fragment in the fl_fragment container, giving the
 * toolbar a title with a back icon, and filling a tip text from a string resource.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.GoldCoinsAgentListFragment;
import com.quavovo.hsing.utils.ToolBarUtil;

public class GoldCoinsAgentListActivity extends BasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_coins_agent);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace swaps out whatever the container holds; no tag is given, so the fragment can't
        // be found by tag later.
        ft.replace(R.id.fl_fragment, new GoldCoinsAgentListFragment(), null);
        ft.commit();

        ToolBarUtil.setTitleWithIconBack(getToolbar(),this,
                HSingApplication.getStringRes(R.string.agent_list),
                navigationClickListener,
                0);
        // This works only after setContentView, because the view comes from that layout.
        TextView tvGoldAgentTip = findViewById(R.id.tv_gold_agent_tip);
        tvGoldAgentTip.setText(HSingApplication.getStringRes(R.string.gold_coins_agent_tip));
    }
}

/*
 * Shows one fragment that lists results for a single song id. The activity reads the id from the
 * "extra_id" intent extra, with 0 when it is absent, and passes it to LastWeekFragment as its "id"
 * argument. It then places that fragment in the fl_fragment container, sets the toolbar title with
 * a back action, and clears the action bar background.
 */
package com.sq.dynamic.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.km.live.R;
import com.sq.dynamic.ui.fragment.LastWeekFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.ToolBarUtil;

public class LastWeekActivity extends BasicActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        final int musicId = getIntent().getIntExtra("extra_id", 0);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        final Bundle bundle = new Bundle();
        bundle.putInt("id", musicId);
        LastWeekFragment fragment = new LastWeekFragment();
        fragment.setArguments(bundle);
        // replace swaps out whatever fragment already sits in fl_fragment, so when onCreate runs
        // again after recreation a second copy is not stacked on top.
        fragmentTransaction.replace(R.id.fl_fragment, fragment, null);
        fragmentTransaction.commit();

        ToolBarUtil.setTitleAndBack(getToolbar(), this, HSingApplication.getStringRes(R.string.last_week_popularity), getResources().getDrawable(R.drawable.black_icon_more_70), navigationClickListener, 0);
        // A ColorDrawable of 0 has zero alpha, so the action bar background is fully transparent.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));
    }
}

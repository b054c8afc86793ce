package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.VpRingStoreAdapter;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

/**
 * The ring store: the rings on sale and the user's own rings in two tabs. Opened for a user
 * ("extra_cp_uid", non-zero) the rings are bought or given for courting that user.
 */
public class RingStoreActivity extends BasicActivity {
    public SlidingTabScaleLayout tabLayout;
    public RTLSupportViewPager ringViewPager;

    public static void start(Context context, int cpUid) {
        Intent intent = new Intent(context, RingStoreActivity.class);
        intent.putExtra("extra_cp_uid", cpUid);
        ActivityUtil.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_store);
        ToolBarUtil.setTitleWithListener(getToolbar(), this, HSingApplication.getStringRes(R.string.ring), navigationClickListener);
        tabLayout = findViewById(R.id.tabLayout);
        ringViewPager = findViewById(R.id.viewPager);
        int cpUid = getIntent().getIntExtra("extra_cp_uid", 0);
        ringViewPager.setAdapter(new VpRingStoreAdapter(getSupportFragmentManager(), cpUid));
        tabLayout.setViewPager(ringViewPager);
    }
}

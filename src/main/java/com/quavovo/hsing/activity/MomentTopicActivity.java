/*
 * Hosts the featured-topics list: onCreate titles the toolbar with the featured_topics string and
 * the shared back listener, then commits a transaction that places a new MomentTopicFragment in
 * the fl_fragment container of the generic fragment layout.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.km.live.R;
import com.quavovo.hsing.utils.ToolBarUtil;

public class MomentTopicActivity extends BasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.featured_topics, navigationClickListener);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MomentTopicFragment fragment = new MomentTopicFragment();
        transaction.replace(R.id.fl_fragment, fragment, null);
        transaction.commit();
    }
}

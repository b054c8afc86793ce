package com.quavovo.hsing.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class VpRingStoreAdapter extends FragmentStatePagerAdapter {

    protected VpRingStoreAdapter() {
        super(null);
    }

    @Override
    public int getCount() {
      // The pager always has exactly two pages.
      return 2;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Each page's arguments carry cp uid 0 and a null avatar.
        bundle.putInt("extra_cp_uid", 0);
        bundle.putString("extra_cp_avatar", null);
        throw null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        throw null;
    }
}

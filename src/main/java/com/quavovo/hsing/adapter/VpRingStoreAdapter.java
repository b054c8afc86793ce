/*
 * Supplies the two pages of a FragmentStatePagerAdapter. Page 0 is a RingStoreFragment and every
 * other position is a MyRingBackpackFragment; both are built fresh with the same argument keys
 * holding the cpUid given at construction. getItem is called when a page has to be created, and
 * getPageTitle picks the store or pager_my string using the same position test.
 */
package com.quavovo.hsing.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.MyRingBackpackFragment;
import com.quavovo.hsing.fragment.RingStoreFragment;

public class VpRingStoreAdapter extends FragmentStatePagerAdapter {

    private final int cpUid;

    public VpRingStoreAdapter(FragmentManager fm, int cpUid) {
        super(fm);
        this.cpUid = cpUid;
    }

    @Override
    public int getCount() {
      return 2;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new Bundle on each call keeps every fragment's arguments separate.
        Bundle bundle = new Bundle();
        // Each page's arguments carry the uid being courted (0 for none) and a null avatar.
        bundle.putInt("extra_cp_uid", cpUid);
        bundle.putString("extra_cp_avatar", null);
        if (position == 0) {
            Fragment fragment = new RingStoreFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
        return MyRingBackpackFragment.newInstance(bundle);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return HSingApplication.getStringRes(position == 0 ? R.string.store : R.string.pager_my);
    }
}

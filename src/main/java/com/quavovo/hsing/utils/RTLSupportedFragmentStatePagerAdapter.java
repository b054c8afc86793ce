/*
 * Serves a fixed list of fragments to a ViewPager, reversing that list in place in right-to-left
 * languages so pages appear in mirrored order.
 */
package com.quavovo.hsing.utils;

import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class RTLSupportedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<? extends Fragment> fragments;

    public RTLSupportedFragmentStatePagerAdapter(FragmentManager fm,
                                                 ArrayList<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (Constants.isRtlLanguage()) {
            // This reverses the caller's own list, not a copy.
            Collections.reverse(this.fragments);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (Constants.isRtlLanguage()) {
            // In right-to-left mode each call reverses the list again, so two calls restore the
            // original order.
            Collections.reverse(fragments);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // saved state is ignored
    }
}

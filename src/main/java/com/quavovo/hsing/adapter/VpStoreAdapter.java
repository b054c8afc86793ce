/*
 * Supplies six store tabs to a view pager. Each position maps to a title string resource, and both
 * the tab title and the fragment for that position are looked up from that same entry, so tab
 * order is defined in one array.
 */
package com.quavovo.hsing.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.AvatarStoreFragment;
import com.quavovo.hsing.fragment.BubbleBoxStoreFragment;
import com.quavovo.hsing.fragment.MyStoreFragment;
import com.quavovo.hsing.fragment.RingStoreFragment;
import com.quavovo.hsing.fragment.ShowStoreFragment;
import com.quavovo.hsing.fragment.VehicleStoreFragment;
import com.quavovo.hsing.utils.Utils;

public class VpStoreAdapter extends FragmentStatePagerAdapter {
    /**
     * Tab order for left-to-right layouts. getItem switches on these ids, so reordering this array
     * reorders titles and pages together.
     */
    public int[] titleResIds = {R.string.ring, R.string.pager_avatar, R.string.pager_vehicle, R.string.pager_show, R.string.bubble_box, R.string.pager_my};

    public VpStoreAdapter(@NonNull FragmentManager fm) {
        super(fm);
        // In right-to-left layouts the same six ids are listed in reverse, so position 0 maps to
        // R.string.pager_my instead of R.string.ring.
        if (Utils.isRtl()) {
            titleResIds = new int[] {R.string.pager_my, R.string.bubble_box, R.string.pager_show, R.string.pager_vehicle, R.string.pager_avatar, R.string.ring};
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return HSingApplication.getStringRes(titleResIds[position]);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Switching on the resource id rather than the position keeps each page matched to its
        // title in both orders. An id with no case leaves fragment null.
        switch (titleResIds[position]) {
            case R.string.ring:
                fragment = new RingStoreFragment();
                break;

            case R.string.pager_my: {
                fragment = new MyStoreFragment();
                break;
            }

            case R.string.pager_avatar:
                fragment = new AvatarStoreFragment();
                break;

            case R.string.pager_show:
                fragment = new ShowStoreFragment();
                break;

            case R.string.bubble_box:
                fragment = new BubbleBoxStoreFragment();
                break;

            case R.string.pager_vehicle:
                fragment = new VehicleStoreFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at six to match the length of either titleResIds array. A larger count would index
        // past the array in getPageTitle and getItem.
        return 6;
    }

}

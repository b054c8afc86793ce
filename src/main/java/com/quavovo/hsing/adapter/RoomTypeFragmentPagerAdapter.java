/*
 * Supplies a ViewPager with one RoomTypeFragment page per tab config entry. The page count comes
 * from confs, while the pages come from fragments, so fragments must hold at least as many entries
 * as confs.
 */
package com.quavovo.hsing.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.fragment.RoomTypeFragment;
import com.quavovo.hsing.model.tabConfig;
import com.quavovo.hsing.utils.Utils;

import java.util.List;

public class RoomTypeFragmentPagerAdapter extends FragmentStatePagerAdapter {
    public List<tabConfig.ConfBean> confs;
    public List<RoomTypeFragment> fragments;

    public RoomTypeFragmentPagerAdapter(FragmentManager fm, List<tabConfig.ConfBean> confs, List<RoomTypeFragment> fragments) {
        super(fm);
        this.confs = confs;
        this.fragments = fragments;
    }

    /**
     * Counts confs, not fragments; getItem indexes fragments with positions up to this count minus
     * one.
     */
    @Override
    public int getCount() {
        return confs.size();
    }

    /**
     * With three fragments in a right-to-left layout, position 0 maps to index 2 and position 2 to
     * index 0.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Pages are laid out in reverse order for right-to-left layouts
        return fragments.get(Utils.isRtl() ? fragments.size() - 1 - position : position);
    }
}

/*
 * Supplies four tab titles read from string resources, and reverses their order when
 * Constants.isRtlLanguage reports a right-to-left language.
 */
package com.quavovo.hsing.adapter;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.TabAdapter;
import com.quavovo.hsing.utils.Constants;

public class SpaceTabAdapter implements TabAdapter {
    private String[] titles;

    private int count;

    public SpaceTabAdapter() {
        HSingApplication.getInstance();
        titles = new String[] {HSingApplication
                .getStringRes(R.string.achievement),HSingApplication
                .getStringRes(R.string.works),HSingApplication
                .getStringRes(R.string.album),HSingApplication
                .getStringRes(R.string.admire_rank)};
        // This must equal the length of titles, because getPageTitle uses it to index the array.
        count = 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (Constants.isRtlLanguage()){
            // Example: with count 4, position 0 returns titles[3] and position 3 returns
            // titles[0].
            return titles[getCount() - 1 - position];
        }else {
            return titles[position];
        }
    }

    @Override
    public int getCount() {

        return count;
    }
}

/*
 * Feeds a ViewPager with one ImageFragment per PhotoInfo. The page count is the list size, and
 * each page's fragment is built only when the pager asks for that position.
 */
package com.sq.base.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.utils.PhotoInfo;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<PhotoInfo> photoInfos;


    public ImagePagerAdapter(FragmentManager fm, ArrayList<PhotoInfo> photoInfos) {
        super(fm);
        // The list is kept by reference, so a change to it must be followed by
        // notifyDataSetChanged for the pager to see it.
        this.photoInfos = photoInfos;
    }

    @Override
    public int getCount() {
        return photoInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        PhotoInfo info = photoInfos.get(position);
        ImageFragment photoFragment = new ImageFragment();
        // The bundle stays empty, and the photo reaches the page only through its public field.
        Bundle args = new Bundle();
        photoFragment.setArguments(args);
        photoFragment.photoInfo = info;
        return photoFragment;
    }


}

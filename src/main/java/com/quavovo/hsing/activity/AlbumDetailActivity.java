/*
 * Shows a swipeable pager of the photos passed in the intent as photo_list. It opens at
 * photo_position and titles the toolbar with the one-based page number over the total. A click
 * toggles the pager's low-profile system UI, and a listener on that state hides or shows the top
 * tool bar layout to match.
 */
package com.quavovo.hsing.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.km.live.R;
import com.quavovo.hsing.adapter.ImagePagerAdapter;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Collections;

/**
 *
 * 相册图片查看
 *
 */
public class AlbumDetailActivity extends BasicActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPagerFixed viewPager;
    private ImagePagerAdapter pagerAdapter;
    private LinearLayout toolBarLayout;
    /**
     * Photos from the intent; if this is still null after onCreate's read, the activity finishes
     * at once.
     */
    private ArrayList<Photo> photos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        try {
            // A missing or wrongly typed extra is caught and leaves photos null, which the next
            // check turns into finish().
            photos = (ArrayList<Photo>) getIntent().getSerializableExtra("photo_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photos == null) {
            finish();
            return;
        }

        toolBarLayout = (LinearLayout) findViewById(R.id.tool_bar);

        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), photos);
        viewPager = (ViewPagerFixed) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin((int) getResources().getDimension(R.dimen.horizontal_page_margin));
        // Keeps two pages loaded on each side of the current one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                // When the low-profile flag is set the tool bar layout is hidden; any other state
                // shows it.
                if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
                    setToolbarVisible(false);
                } else {
                    setToolbarVisible(true);
                }

            }
        });
        viewPager.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
        // -1 means no start position was given; in that case neither the right-to-left reversal
        // nor the initial title happens.
        int position = getIntent().getIntExtra("photo_position", -1);
        if (position != -1) {
            // In right-to-left languages the list is reversed before jumping to position.
            if (Constants.isRtlLanguage()) {
                Collections.reverse(photos);
            }
            viewPager.setCurrentItem(position);
            // The title is one-based: position 2 of 5 photos reads 3/5.
            ToolBarUtil.setTitleWithListener(getToolbar(), this, (position + 1) + "/" + photos.size(), navigationClickListener);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @TargetApi(11)
    @Override
    public void onClick(View v) {
        // Switches between low profile with the toolbar invisible and normal mode with it visible.
        // The visibility listener then updates the tool bar layout as well.
        if ((viewPager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
            viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getToolbar().setVisibility(View.VISIBLE);
        } else {
            viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            getToolbar().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        ToolBarUtil.setTitleWithListener(getToolbar(), this, (position + 1) + "/" + photos.size(), navigationClickListener);
    }

    /**
     * Shows or hides the top bar, following the pager's low-profile mode.
     */
    private void setToolbarVisible(boolean visible) {
        toolBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

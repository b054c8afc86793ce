/*
 * Shows a list of photos in a swipeable full-screen pager with an "n/total" title. The list is
 * handed over through the static pendingPhotos, which onCreate takes and clears, so it must be set
 * before each launch; without it the activity closes at once. A click toggles a low-profile mode
 * that dims the system bars and hides the toolbar and divider line. A system UI listener keeps the
 * status bar in step with that flag.
 */
package com.sq.base.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.base.ui.adapter.ImagePagerAdapter;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.PhotoInfo;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.ViewPagerFixed;

import java.util.ArrayList;

public class PreviewImageActivity extends BasicActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public ViewPagerFixed      pager;
    public ImagePagerAdapter   pagerAdapter;
    public ArrayList<PhotoInfo> photos;

    /**
     * Cleared as soon as it is read, so any later launch without a fresh assignment finds null.
     */
    public static ArrayList<PhotoInfo> pendingPhotos;
    public View lineView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_image_detail_pager);
        try {
            photos = pendingPhotos;
            pendingPhotos = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photos == null) {
            finish();
            return;
        }
        LinearLayout toolView = (LinearLayout) findViewById(R.id.tool_bar);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), photos);
        pager = (ViewPagerFixed) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin((int) getResources().getDimension(R.dimen.horizontal_page_margin));
        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(this);
        lineView = findViewById(R.id.view_line);

        pager.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                // Follows the flag whichever side changed it, including when the system itself
                // clears low profile.
                if ((i & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
                   setStatusBarVisible(false);
                } else {
                    setStatusBarVisible(true);
                }
            }
        });
        pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The title is set only when a position extra is given; for position 0 of 5 photos it
        // reads 1/5. Without the extra, the pager starts on the first photo and the title waits
        // for a page change.
        int position = getIntent().getIntExtra("photo_position", -1);
        if (position != -1) {
            pager.setCurrentItem(position, false);
            ToolBarUtil.setTitleWithIconBack(getToolbar(), this, (position + 1) + "/" + photos.size(), navigationClickListener, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The pager's current flags decide the direction, so the toolbar, divider and system bars
        // always switch together.
        if ((pager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getToolbar().setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            getToolbar().setVisibility(View.INVISIBLE);
            lineView.setVisibility(View.INVISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Uses the same zero-based to one-based formula as onCreate; for example, position 2 of 4
        // gives 3/4.
        ToolBarUtil.setTitle(getToolbar(), this, (position + 1) + "/" + photos.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

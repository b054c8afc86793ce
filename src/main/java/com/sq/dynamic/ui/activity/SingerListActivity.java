/*
 * Shows one song's header and two tabbed lists of singers, all keyed by the same id from the
 * "extra_id" intent extra. The header has the lyrics, a scrolling title with the artist, and up to
 * three avatars. It is filled when the "singWeek.getMusicInfo" request answers, and that response
 * is stored in mMusicInfo. The go-to-sing button uses mMusicInfo to start recording, and the
 * last-week row opens LastWeekActivity with the same id. The options menu is inflated into the
 * ActionMenuView in the layout rather than into the toolbar menu.
 */
package com.sq.dynamic.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.sq.dynamic.ui.fragment.LatestSingersFragment;
import com.sq.dynamic.ui.fragment.SingerListHotFragment;
import com.sq.image.ImageLoader;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecordActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import androidx.fragment.app.Fragment;
import com.quavovo.hsing.model.MusicInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SingerListActivity extends BasicActivity implements View.OnClickListener {

    public ActionMenuView mActionView;

    public TextView tvLyrics;
    public TextView tvSongInfo;
    public TextView tvLastWeek;
    public ImageView ivWeekThird;
    public ImageView ivWeekSecond;
    public ImageView ivWeekFirst;
    public RelativeLayout rlSongInfo;
    public RelativeLayout rlLastWeek;
    public SlidingTabScaleLayout mTabLayout;
    public ViewPager mViewPager;

    /**
     * Five card backgrounds; onCreate picks one at random for the song header each time the screen
     * is created.
     */
    public int[] backgroundRes = new int[] {
            R.drawable.shape_bg_singer_card_0, R.drawable.shape_bg_singer_card_1, R.drawable.shape_bg_singer_card_2,
            R.drawable.shape_bg_singer_card_3,  R.drawable.shape_bg_singer_card_4};

    /**
     * Song id from the "extra_id" extra, or 0 when the extra is missing. It is shared by both tab
     * fragments, the info request and the LastWeekActivity launch.
     */
    public int mId;
    public LatestSingersFragment latestSingersFragment;
    public SingerListHotFragment singerListHotFragment;

    /**
     * Stays null until the info request returns data; onClick checks it, so go-to-sing does
     * nothing before then.
     */
    public MusicInfo mMusicInfo;
    /**
     * Kept only to forward as extras to LastWeekActivity; both lyric fields stay null until the
     * response arrives.
     */
    public String lyricFirst;
    public String lyricSecond;
    public ImageView ivGoToSing;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singer_list);
        ToolBarUtil.setTitleAndBack(getToolbar(), this, HSingApplication.getStringRes(R.string.singer_list), getResources().getDrawable(R.drawable.black_icon_more_70), navigationClickListener, 0);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));
        // mId must be read before the fragment arguments and the request parameters below are
        // built from it.
        mId = getIntent().getIntExtra("extra_id", 0);

        mActionView = findViewById(R.id.action);
        tvLyrics = findViewById(R.id.tv_lyrics);
        tvSongInfo = findViewById(R.id.tv_song_info);
        tvLastWeek = findViewById(R.id.tv_last_week);
        ivWeekThird = findViewById(R.id.iv_week_third);
        ivWeekSecond = findViewById(R.id.iv_week_second);
        ivWeekFirst = findViewById(R.id.iv_week_first);
        rlSongInfo = findViewById(R.id.rl_song_info);
        rlLastWeek = findViewById(R.id.rl_last_week);
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        ivGoToSing = findViewById(R.id.iv_go_to_sing);

        ivGoToSing.setOnClickListener(this);
        rlLastWeek.setOnClickListener(this);

        // Math.random() falls in [0, 1), so the product falls in [0, 4.99) and the cast truncates
        // it to 0..4, always a valid index into the five entries. For example, 0.5 gives 2.495,
        // which becomes index 2.
        rlSongInfo.setBackgroundResource(backgroundRes[(int) (Math.random() * 4.99)]);

        final ArrayList<Fragment> basicReportLazyLoadFragments = new ArrayList<>();
        final Bundle hotArgs = new Bundle();
        hotArgs.putInt("id", mId);
        singerListHotFragment = new SingerListHotFragment();
        singerListHotFragment.setArguments(hotArgs);
        basicReportLazyLoadFragments.add(singerListHotFragment);

        final Bundle latestArgs = new Bundle();
        latestArgs.putInt("id", mId);
        latestSingersFragment = new LatestSingersFragment();
        latestSingersFragment.setArguments(latestArgs);
        basicReportLazyLoadFragments.add(latestSingersFragment);

        tvLastWeek.setText(HSingApplication.getStringRes(R.string.last_week_popularity));
        // The order of fragments in the list sets the page order, so the titles added below must
        // stay in the same order: popularity first, then latest.
        mViewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), basicReportLazyLoadFragments));

        final ArrayList<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getStringRes(R.string.popularity));
        titles.add(HSingApplication.getStringRes(R.string.latest));
        mTabLayout.setSnapOnTabClick(true);
        // The titles array has exactly two entries, one for each page the adapter holds.
        mTabLayout.setViewPager(mViewPager, titles.toArray(new String[titles.size()]));

        // Horizontal scrolling keeps the long title on one line, and a TextView only runs a
        // marquee while it is selected.
        tvSongInfo.setHorizontallyScrolling(true);
        tvSongInfo.setSelected(true);

        final HashMap<String, Object> params = ApiUtils.newRequestParams("singWeek.getMusicInfo");
        params.put("music_id", mId);
        HttpsUtils.request(params, new OnHttpsListener<BaseRes<MusicInfo>>() {
            @Override
            public void onResult(final int requestCode, final BaseRes<MusicInfo> data, final int position, final Object extra) {
                // The raw cast matches bindMusicInfo's parameter type. An empty response_data
                // leaves the header as laid out.
                bindMusicInfo((BaseRes) data);
            }

            // A failure is ignored: the header keeps its layout defaults and mMusicInfo stays
            // null, so go-to-sing stays inert.
            @Override
            public void onFailure(final int requestCode, final String msg, final int position, final Object extra) {

            }

        });

        ReportUtil.recordClick(409);

        tvSongInfo.requestFocus(View.FOCUS_BACKWARD);
    }

    /**
     * Fills the header from the response. The two lyric lines are joined with no separator, and
     * the title reads as 《name》 — artist. Avatars fill the first, second and third slots in list
     * order. With only two users, for example, the first two slots are set and the third keeps its
     * default. Music_info and user_info are dereferenced without null checks once response_data is
     * present.
     */
    private void bindMusicInfo(final BaseRes response) {
        mMusicInfo = (MusicInfo) response.response_data;
        if (mMusicInfo != null) {
            lyricFirst = mMusicInfo.getMusic_info().getLyric_first();
            lyricSecond = mMusicInfo.getMusic_info().getLyric_second();
            tvLyrics.setText(lyricFirst + lyricSecond);
            tvSongInfo.setText("《" + mMusicInfo.getMusic_info().getName() + "》 — " + mMusicInfo.getMusic_info().getArtist());
            if (mMusicInfo.getUser_info().size() > 0) {
                ImageLoader.Holder.INSTANCE.loader.displayImage(((MusicInfo.UserInfoBean) mMusicInfo.getUser_info().get(0)).getAvatar(), ivWeekFirst);
            }

            if (mMusicInfo.getUser_info().size() > 1) {
                ImageLoader.Holder.INSTANCE.loader.displayImage(((MusicInfo.UserInfoBean) mMusicInfo.getUser_info().get(1)).getAvatar(), ivWeekSecond);
            }

            if (mMusicInfo.getUser_info().size() > 2) {
                ImageLoader.Holder.INSTANCE.loader.displayImage(((MusicInfo.UserInfoBean) mMusicInfo.getUser_info().get(2)).getAvatar(), ivWeekThird);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating into mActionView's own menu puts the item in the in-layout action view, while
        // the menu argument is only handed to super.
        getMenuInflater().inflate(R.menu.menu_singer_list, mActionView.getMenu());
        //设置点击事件
        mActionView.getMenu().findItem(R.id.singer_list).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens the singer-list page in the web view and records click 419. Returning true
                // consumes the click.
                Intent intent = new Intent(SingerListActivity.this, BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", Constants.SINGER_LIST_URL);
                startActivity(intent);
                ReportUtil.recordClick(419);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_go_to_sing:
                // When isRecordBlocked(null) returns true, the tap ends here and nothing is
                // launched or recorded.
                if (isRecordBlocked(null)) {
                    return;
                }
                if (mMusicInfo != null) {
                    // Copies the song's fields into a RecordMusicInfo sent as the "music_info"
                    // extra. As an extra object it has to be Parcelable or Serializable.
                    RecordMusicInfo musicInfo = new RecordMusicInfo();
                    musicInfo.artist = mMusicInfo.getMusic_info().getArtist();
                    musicInfo.lyricFirst = mMusicInfo.getMusic_info().getLyric_first();
                    musicInfo.lyricSecond = mMusicInfo.getMusic_info().getLyric_second();
                    musicInfo.name = mMusicInfo.getMusic_info().getName();
                    musicInfo.songId = mMusicInfo.getMusic_info().getId();

                    Intent intent = new Intent(SingerListActivity.this, RecordActivity.class);
                    intent.putExtra("music_info", musicInfo);
                    SingerListActivity.this.startActivity(intent);
                    ReportUtil.recordClick(613);
                }
                break;
            case R.id.rl_last_week:
                ReportUtil.recordClick(410);
                // The lyric extras are still null if the info response has not arrived yet.
                Intent intent = new Intent(SingerListActivity.this, LastWeekActivity.class);
                intent.putExtra("extra_id", mId);
                intent.putExtra("extra_lyric_first", lyricFirst);
                intent.putExtra("extra_lyric_second", lyricSecond);
                startActivity(intent);
                break;
                default:
                    break;
        }
    }
}

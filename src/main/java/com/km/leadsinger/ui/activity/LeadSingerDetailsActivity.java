/*
 * Shows one lead-singer song: a header card styled by the song's rank, its lyrics, title, likes
 * and sing count, and three ranking tabs for that song. The song arrives as a serialized BaseMusic
 * under "param_music", and without it the screen closes at once. Each tab is a RankFragment keyed
 * by the song's torrent id. The challenge button hands the song to the recording screen as a
 * GuideSongItem.
 */
package com.km.leadsinger.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.km.leadsinger.ui.fragment.RankFragment;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.model.BaseMusic;
import com.quavovo.hsing.model.GuideSongItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class LeadSingerDetailsActivity extends BasicActivity implements View.OnClickListener {

    ViewPager pager;
    SlidingTabLayout tabLayout;
    TextView challengeButton;
    RelativeLayout cardLayout;
    TextView singInfoText;
    TextView likeText;
    TextView numberText;
    TextView lyricsText;
    ImageView rankImage;

    /**
     * Set once in onCreate from the intent; onClick reads it again to build the challenge request.
     */
    BaseMusic music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lead_singer_activity_details);
        initTitle("", true);

        music = (BaseMusic) getIntent().getSerializableExtra("param_music");
        // Finishing and returning stops setup before any view is bound, since every later step
        // dereferences music.
        if (music == null) {
            finish();
            return;
        }

        challengeButton = (TextView) findViewById(R.id.tvChallenge);
        challengeButton.setText(HSingApplication.getStringRes(R.string.want_to_challenge));

        challengeButton.setOnClickListener(this);

        cardLayout = (RelativeLayout) findViewById(R.id.rlCard);
        singInfoText = (TextView) findViewById(R.id.tvSingInfo);
        likeText = (TextView) findViewById(R.id.tvLike);
        numberText = (TextView) findViewById(R.id.tvNumber);
        lyricsText = (TextView) findViewById(R.id.tvLyrics);
        rankImage = (ImageView) findViewById(R.id.ivRank);

        // Ranks 1 to 3 each get their own gradient card and place image. Any other rank, including
        // 0 or a negative value, uses the blue card and hides the image. For example, rank 2 gives
        // the light blue card with the second-place image.
        if (music.rank == 1) {
            cardLayout.setBackgroundResource(R.drawable.shape_bg_yellow_gradient_r10);
            rankImage.setVisibility(View.VISIBLE);
            rankImage.setImageResource(R.drawable.lead_singer_rank_1_xl);
        } else if (music.rank == 2) {
            cardLayout.setBackgroundResource(R.drawable.shape_bg_light_blue_gradient_r10);
            rankImage.setVisibility(View.VISIBLE);
            rankImage.setImageResource(R.drawable.lead_singer_rank_2_xl);
        } else if (music.rank == 3) {
            cardLayout.setBackgroundResource(R.drawable.shape_bg_orange_gradient_r10);
            rankImage.setVisibility(View.VISIBLE);
            rankImage.setImageResource(R.drawable.lead_singer_rank_3_xl);
        } else {
            cardLayout.setBackgroundResource(R.drawable.shape_bg_blue_gradient_r10);
            rankImage.setVisibility(View.GONE);
        }

        lyricsText.setText(music.lyric);

        // Shows the title and artist in the form 《name》— artist; for example, name "A" and artist
        // "B" give 《A》— B.
        singInfoText.setText(Utils.formatString("《%s》— %s", music.name, music.artist));
        likeText.setText(Utils.formatCount(music.likes));
        // Both counts pass through Utils.formatCount, and the sing count is then inserted into the
        // localized sing_num pattern.
        numberText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.sing_num), Utils.formatCount(music.sing_count)));

        pager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);

        // The first RankFragment argument selects the list, so 0, 1 and 2 line up with the month,
        // newest and total titles built below. The numeric torrent id is passed as a string.
        ArrayList<BasicReportLazyLoadFragment> fragmentList = new ArrayList<>();
        fragmentList.add(RankFragment.newInstance(0, String.valueOf(music.torrent_id)));
        fragmentList.add(RankFragment.newInstance(1, String.valueOf(music.torrent_id)));
        fragmentList.add(RankFragment.newInstance(2, String.valueOf(music.torrent_id)));

        pager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), fragmentList));

        ArrayList<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getStringRes(R.string.rank_month));
        titles.add(HSingApplication.getStringRes(R.string.newest));
        titles.add(HSingApplication.getStringRes(R.string.rank_total));

        // Only the titles are reversed for right-to-left languages, while the fragment list goes
        // unchanged to RTLSupportedFragmentStatePagerAdapter. A new tab therefore needs a fragment
        // and a title at the same index.
        if (Constants.isRtlLanguage()) {
            Collections.reverse(titles);
        }

        tabLayout.setViewPager(pager, titles.toArray(new String[titles.size()]));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.tvChallenge: {
                Intent intent = new Intent(getActivity2(), LeadSingerVoiceActivity.class);
                // Only the lyric, artist, name and torrent id (as the item id) are copied into the
                // item, which the recording screen receives under "extra_key_song".
                GuideSongItem item = new GuideSongItem();
                item.setLyric(music.lyric);
                item.setArtist(music.artist);
                item.setName(music.name);
                item.setId(String.valueOf(music.torrent_id));
                intent.putExtra("extra_key_song", item);

                ActivityUtil.startActivitySafely(getActivity2(), intent);
            }
            break;

            default:
                break;
        }
    }
}

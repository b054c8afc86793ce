/*
 * Shows one post, with a gift rank page and a comment page below it, and lets the user like it,
 * comment on it and play its sound. The post arrives either as a serialized item in the intent,
 * which goes to the presenter, or is loaded by usid when only the id is passed.
 * presenter.currentItem then drives bindItem, which refills the card each time it changes. Likes
 * and comments go out through SongActionCore. Playback uses the inherited startPlay, pausePlay and
 * stopPlay, and the card's controls call back into onLike, onCancelLike, onProgress and
 * onCompletion2.
 */
package com.sq.dynamic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.km.base.ui.BaseMVPActivity;
import com.km.live.R;
import com.sq.dynamic.SongActionCore;
import com.sq.dynamic.contract.GiftRankViewModel;
import com.sq.dynamic.contract.SongDetialsPresenter;
import com.sq.dynamic.ui.CommentInputPopup;
import com.sq.dynamic.ui.fragment.CommentFragment;
import com.sq.dynamic.ui.fragment.GiftRankFragment;
import com.sq.dynamic.ui.view.DynamicDetailsView;
import com.sq.dynamic.ui.view.DynamicDetailsView$1;
import com.sq.dynamic.ui.view.DynamicDetailsView$2;
import com.sq.dynamic.ui.view.DynamicDetailsView$3;
import com.sq.dynamic.ui.view.DynamicDetailsView$4;
import com.sq.dynamic.ui.view.DynamicDetailsView$5;
import com.sq.dynamic.ui.view.DynamicDetailsView$6;
import com.sq.dynamic.ui.view.DynamicDetailsView$7;
import com.sq.dynamic.ui.view.DynamicDetailsView$8;
import com.sq.dynamic.ui.view.DynamicDetailsView$9;
import com.sq.viewmodel.ViewModelUtils;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.ArrayList;

/**
 * One post in full: its card on top, then the gift rank and comment pages. The tab given to
 * startWithTab picks the first page (1 the gift rank, any other the comments); a positive progress
 * means the post was playing where it was opened, so playback goes on here.
 */
public class SongDetialsActivity extends BaseMVPActivity<SongDetialsPresenter> implements DynamicDetailsView.OnControlLisent {
    public DynamicDetailsView detailsView;
    public ViewPager viewPager;
    public CommentInputPopup commentPopup;
    public int usid;

    public static void start(Context context, DynamicItem item, int progress) {
        // Tab 0 opens the comments page.
        startWithTab(context, item, progress, 0);
    }

    public static void startWithTab(Context context, DynamicItem item, int progress, int tab) {
        Intent intent = new Intent(context, SongDetialsActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("usid", item.getUsid());
        intent.putExtra("progress", progress);
        intent.putExtra("tab", tab);
        ActivityUtil.startActivitySafely(context, intent);
    }

    /**
     * Opens the post by its id alone (from a notice); the notice's sender is not needed to show it.
     */
    public static void start(Context context, int usid, int fromUid) {
        Intent intent = new Intent(context, SongDetialsActivity.class);
        // Without an item the presenter gets null and onCreate loads the post by usid; the tab and
        // progress extras are missing, so the comments page opens and nothing plays.
        intent.putExtra("usid", usid);
        ActivityUtil.startActivitySafely(context, intent);
    }

    @Override
    public SongDetialsPresenter createPresenter() {
        // The extra is null when the screen is opened by id alone.
        return new SongDetialsPresenter((DynamicItem) getIntent().getSerializableExtra("item"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_activity_song_detials);
        initTitle(R.string.check_detail, true);
        detailsView = findViewById(R.id.details_view);
        viewPager = findViewById(R.id.vp_song_details);
        detailsView.setOnControlLisent(this);

        DynamicItem item = presenter.currentItem.getValue();
        // The intent's usid wins; the item's usid is only a fallback, and the value is 0 when
        // neither is present.
        usid = getIntent().getIntExtra("usid", item != null ? item.getUsid() : 0);
        GiftRankViewModel giftModel = ViewModelUtils.obtainViewModelDefault(this, GiftRankViewModel.class);
        // Sets the post id as uid and the poster's uid as lastStart on the GiftRankViewModel
        // obtained for this activity; bindItem refreshes lastStart whenever the item changes.
        giftModel.uid = usid;
        if (item != null) {
            giftModel.lastStart = item.getUid();
        }

        // LiveData hands its current value to a new observer once the activity starts, so a post
        // passed in the intent is bound that way, and a post loaded by loadDetail is bound when it
        // arrives.
        presenter.currentItem.observe(this, new Observer<DynamicItem>() {
            @Override
            public void onChanged(DynamicItem dynamicItem) {
                if (dynamicItem != null) {
                    bindItem(dynamicItem);
                }
            }
        });
        presenter.likedItem.observe(this, new Observer<DynamicItem>() {
            @Override
            public void onChanged(DynamicItem dynamicItem) {
                // Only the like button follows likedItem; the rest of the card is left as it is.
                detailsView.likeSvga.setSelected(dynamicItem.getLike_flag() == 1);
            }
        });
        if (item == null) {
            presenter.loadDetail(usid);
        }

        GiftRankFragment giftRankFragment = new GiftRankFragment();
        CommentFragment commentFragment = new CommentFragment();
        Bundle args = new Bundle();
        // Only the comment page receives the post id as an argument.
        args.putInt("param_usid", usid);
        commentFragment.setArguments(args);
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(giftRankFragment);
        pages.add(commentFragment);
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), pages));
        int tab = getIntent().getIntExtra("tab", 0);
        // indexOf gives 0 for the gift rank and 1 for the comments; for example, tab 1 opens page
        // 0, while tab 0 or 2 opens page 1.
        viewPager.setCurrentItem(pages.indexOf(tab == 1 ? giftRankFragment : commentFragment));

        findViewById(R.id.tv_comment_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicItem current = presenter.currentItem.getValue();
                if (current != null) {
                    // Comment id 0 addresses the post itself, and the reply goes to the poster's
                    // uid under the poster's nick; report code 0 records no click.
                    showCommentInput(new CommentInputPopup.CommentAction(current.getUid(), 0, current.getNick()), 0);
                }
            }
        });

        // Only whether progress is positive matters here: the sound button is marked selected, the
        // play state is set to 1, and onLike starts playback from the item.
        if (item != null && getIntent().getIntExtra("progress", 0) > 0) {
            detailsView.soundOptButton.setSelected(true);
            detailsView.applyPlayState(1);
            onLike(item);
        }
    }

    /**
     * Fills the card with the post and hooks its buttons up.
     */
    public void bindItem(DynamicItem item) {
        GiftRankViewModel giftModel = ViewModelUtils.obtainViewModelDefault(this, GiftRankViewModel.class);
        giftModel.lastStart = item.getUid();
        detailsView.nickLayout.setNick(item.getNick());
        detailsView.giftSenderView.setAvatarUrl(item.getAvatar());
        detailsView.giftSenderView.setAvatarFrameUrl(item.getAvatar_frame());
        detailsView.giftSenderView.setOnClickListener(new DynamicDetailsView$5(detailsView, item));
        detailsView.dynamicText.setText(EmojiUtil.replaceEmojiText(this, item.getDesc(), 15));
        // An empty description hides the text view rather than leaving an empty gap.
        detailsView.dynamicText.setVisibility(TextUtils.isEmpty(item.getDesc()) ? View.GONE : View.VISIBLE);
        if (item.getPhoto() != null && item.getPhoto().size() > 0) {
            detailsView.picAdapter.setData(item.getPhoto());
            detailsView.picAdapter.onItemClickListener = new DynamicDetailsView$7(detailsView, item);
            detailsView.picRecycler.setVisibility(View.VISIBLE);
        } else {
            detailsView.picRecycler.setVisibility(View.GONE);
        }
        // A non-empty bottle marks a post with sound, which shows the song name, the two lyric
        // lines and the play and sing buttons.
        if (!TextUtils.isEmpty(item.getBottle())) {
            detailsView.soundLayout.setVisibility(View.VISIBLE);
            detailsView.songNameView.setText(item.getName() + "-" + item.getArtist());
            detailsView.songNameForLyrics.setText("\u300a" + item.getName() + "\u300b");
            detailsView.firstLyricView.setText(item.getLyric_first());
            detailsView.lastLyricView.setText(item.getLyric_second());
            detailsView.soundOptButton.setOnClickListener(new DynamicDetailsView$9(detailsView, item));
            detailsView.singButton.setOnClickListener(new DynamicDetailsView$8(detailsView, item));
        } else {
            detailsView.soundLayout.setVisibility(View.GONE);
        }
        // The from-avatar row appears only when the post carries a non-zero fromUid.
        if (item.getFromUid() != 0) {
            detailsView.fromAvatarLayout.setVisibility(View.VISIBLE);
            detailsView.fromAvatarImage.setOnClickListener(new DynamicDetailsView$1(detailsView, item));
        } else {
            detailsView.fromAvatarLayout.setVisibility(View.GONE);
        }
        detailsView.userAvatarImage.setOnClickListener(new DynamicDetailsView$2(detailsView, item));
        detailsView.accostedTv.setOnClickListener(new DynamicDetailsView$3(detailsView, item));
        detailsView.accostTv.setOnClickListener(new DynamicDetailsView$4(detailsView, item));
        detailsView.followView.setOnClickListener(new DynamicDetailsView$6(detailsView, item));
        detailsView.setFollowVisible(item.getIs_subcribe());
        detailsView.likeSvga.setSelected(item.getLike_flag() == 1);
        detailsView.likeSvga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at click time rather than taken from the bound item, so the
                // toggle uses the latest like flag: 1 sends unlike, any other value sends like.
                DynamicItem current = presenter.currentItem.getValue();
                if (current == null) {
                    return;
                }
                if (current.getLike_flag() == 1) {
                    SongActionCore.instance.unlikeBottle(current.getUsid(), current.getUid());
                } else {
                    SongActionCore.instance.likeBottle(current.getUsid(), current.getUid());
                }
            }
        });
    }

    /**
     * Opens the comment box for a reply (or for the post when the action's comment id is 0); a
     * sent comment goes to the post through SongActionCore.
     */
    public void showCommentInput(CommentInputPopup.CommentAction action, int reportCode) {
        // An open popup is dismissed before a new one replaces the field, so only the newest popup
        // is kept.
        if (commentPopup != null) {
            commentPopup.dismissAllowingStateLoss();
        }
        commentPopup = CommentInputPopup.newInstance();
        commentPopup.onSendListener = new CommentInputPopup.OnSendListener() {
            @Override
            public void onSend(CommentInputPopup.CommentAction sent) {
                // The long ids are narrowed to int for addComment, so only values within int range
                // pass through unchanged.
                SongActionCore.instance.addComment(usid, (int) sent.commentId, sent.content, (int) sent.toUid);
            }
        };
        commentPopup.setCommentAction(action);
        commentPopup.show(getSupportFragmentManager(), "");
        if (reportCode > 0) {
            // A report code of 0 or less records no click.
            ReportUtil.recordClick(reportCode);
        }
    }

    @Override
    public void onLike(DynamicItem dynamicItem) {
        startPlay(dynamicItem.getUid(), dynamicItem.getUsid(), dynamicItem.getBottle(), false);
    }

    @Override
    public void onCancelLike(DynamicItem dynamicItem) {
        pausePlay();
    }

    @Override
    public void onProgress(long currentTime, long totalTime) {
        DynamicItem item = presenter.currentItem.getValue();
        if (item != null) {
            // Progress is scaled to 0–1000; for example, 30000 of 120000 gives 250, and a
            // totalTime of 0 gives 0 instead of dividing by zero.
            detailsView.playingProgress.setProgress(totalTime > 0 ? (int) (currentTime * 1000 / totalTime) : 0);
            detailsView.syncPlayback(currentTime, item.getBaseDuration());
        }
    }

    @Override
    public void onCompletion2() {
        // Playback has finished, so the card goes back to play state 0.
        detailsView.applyPlayState(0);
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the activity is torn down.
        stopPlay();
        super.onDestroy();
    }
}

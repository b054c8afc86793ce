/*
 * Binds DynamicItem records into DynamicItemView rows and tracks a single row selected for sound
 * playback. Each row view gets this adapter as its control listener when it is created. The view's
 * select, deselect and click events therefore come back through onSoundSelected, onSoundDeselected
 * and onClickItem. Those methods update currentItem and currentView and forward the event to
 * clickListener. Binding reads currentItem to restore each row's play state. A scroll listener
 * deselects the row once it scrolls more than half out of the list. Subclasses change only holder
 * creation, mainly the view's fromPage, which binding checks.
 */
package com.sq.dynamic.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sq.dynamic.ui.view.ChorusClickListener;
import com.sq.dynamic.ui.view.CommentClickListener;
import com.sq.dynamic.ui.view.ControlClickListener;
import com.sq.dynamic.ui.view.DynamicItemView;
import com.sq.dynamic.ui.view.FocusClickListener;
import com.sq.dynamic.ui.view.GiftRankClickListener;
import com.sq.dynamic.ui.view.LikeClickListener;
import com.sq.dynamic.ui.view.LikeLoadCallback;
import com.sq.dynamic.ui.view.PicItemClickListener;
import com.sq.dynamic.ui.view.SongDetailClickListener;
import com.sq.dynamic.ui.view.SongDetailOpenListener;
import com.sq.dynamic.ui.view.SoundOptClickListener;
import com.sq.dynamic.ui.view.SoundSelectClickListener;
import com.sq.dynamic.ui.view.UserSpaceClickListener;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreateItemViewHolder calls createItemHolder through normal dispatch, so a subclass override of
 * createItemHolder applies to every holder this adapter creates.
 */
public class DynamicAdapter extends BaseRecyAdapter implements DynamicItemView.OnControlLisent {
    /**
     * The item selected for playback, shared by binding, the control callbacks and the scroll
     * listener. It is compared with other items by usid, not by reference, and is null when
     * nothing is selected.
     */
    public DynamicItem currentItem;
    /**
     * The view that last received onSoundSelected. The scroll listener measures this view, and the
     * next selection resets it to state 0.
     */
    public DynamicItemView currentView;
    public Activity activity;
    public DynamicAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calls onItemDeselected with the current item only when the given item has the same usid as
     * that item. It does not clear currentItem or currentView. A null argument, or no current
     * selection, does nothing.
     */
    public void refreshItem(DynamicItem dynamicItem) {
        if (currentItem != null && dynamicItem != null && currentItem.getUsid() == dynamicItem.getUsid()) {
            if (clickListener != null) {
                clickListener.onItemDeselected(currentItem);
            }
        }
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holderBase, Object t) {
        // The base adapter passes items as Object. Both casts assume holders come from
        // createItemHolder and the data list holds only DynamicItem or null.
        BaseViewHolder holder = (BaseViewHolder) holderBase;
        DynamicItem dynamicItem = (DynamicItem) t;
        final DynamicItemView dynamicItemView = holder.findView(R.id.dynamicItem);
        // This is assigned before the null check, so a null item also replaces the view's previous
        // item reference.
        dynamicItemView.dynamicItem = dynamicItem;
        if (dynamicItem != null) {
            int fromPage = dynamicItemView.fromPage;
            // weekly rank badge for the top 3
            if (fromPage != 0 && fromPage != 4 && dynamicItem.getWeekRank() >= 1 && dynamicItem.getWeekRank() <= 3) {
                // On fromPage 2, ranks 1, 2 and 3 load top0, top1 and top2. Every other page that
                // passes the check above loads last_week_1 to last_week_3. For example, weekRank 2
                // on a fromPage 3 row loads last_week_2.
                int rankRes;
                if (dynamicItemView.fromPage == 2) {
                    dynamicItemView.rankImage.setVisibility(View.VISIBLE);
                    rankRes = R.drawable.top0;
                    if (dynamicItem.getWeekRank() == 2) {
                        rankRes = R.drawable.top1;
                    } else if (dynamicItem.getWeekRank() == 3) {
                        rankRes = R.drawable.top2;
                    }
                } else {
                    dynamicItemView.rankImage.setVisibility(View.VISIBLE);
                    rankRes = R.drawable.last_week_1;
                    if (dynamicItem.getWeekRank() == 2) {
                        rankRes = R.drawable.last_week_2;
                    } else if (dynamicItem.getWeekRank() == 3) {
                        rankRes = R.drawable.last_week_3;
                    }
                }
                ImageLoader.Holder.INSTANCE.loader.displayImage(rankRes, dynamicItemView.rankImage, ImageOptions.DEFAULT);
            } else {
                // Rows are recycled, so the badge is hidden explicitly here. Without this, a badge
                // from a previously bound item would stay visible.
                dynamicItemView.rankImage.setVisibility(View.GONE);
            }
            // This block runs only while the sender avatar is visible, so rows created with it
            // hidden skip presence entirely. Both indicators are reset first. A nonzero in_room
            // then takes precedence over the online list. That list's first entry is cast to
            // Integer, and onlineText shows only when it equals 0.
            if (dynamicItemView.giftSenderView.getVisibility() == View.VISIBLE) {
                dynamicItemView.inRoomImage.setVisibility(View.GONE);
                dynamicItemView.onlineText.setVisibility(View.GONE);
                if (dynamicItem.getIn_room() != 0) {
                    dynamicItemView.inRoomImage.setVisibility(View.VISIBLE);
                } else if (dynamicItem.getOnline() != null && dynamicItem.getOnline().size() > 0) {
                    dynamicItemView.onlineText.setVisibility(((Integer) dynamicItem.getOnline().get(0)) == 0 ? View.VISIBLE : View.GONE);
                }
            }
            dynamicItemView.giftSenderView.setAvatarUrl(dynamicItem.getAvatar());
            dynamicItemView.giftSenderView.setAvatarFrameUrl(dynamicItem.getAvatar_frame());
            // The avatar gets the user-space listener only while userInfoView is visible, so rows
            // created with user info hidden never receive it here.
            if (dynamicItemView.userInfoView.getVisibility() == View.VISIBLE) {
                dynamicItemView.giftSenderView.setOnClickListener(new UserSpaceClickListener(dynamicItemView, dynamicItem));
            }
            // Multiplying by 1000L makes the product a long. In int arithmetic, a value such as
            // 1,700,000,000 times 1000 would overflow.
            dynamicItemView.publishTimeText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.publish_time),
                    DateUtil.formatTime(dynamicItem.getUs_addtime() * 1000L)));
            dynamicItemView.nickLayout.setNick(dynamicItem.getNick());
            dynamicItemView.sexText.setText("" + dynamicItem.getAge());
            // One listener instance serves the description, the lyrics areas and, for the moment,
            // the row itself. The row's own listener is replaced further down.
            SongDetailClickListener itemClickListener = new SongDetailClickListener(dynamicItemView, dynamicItem);
            dynamicItemView.contentText.setOnclickListener(itemClickListener);
            dynamicItemView.lyricsLayout.setOnClickListener(itemClickListener);
            dynamicItemView.lyricsContainer.setOnClickListener(itemClickListener);
            dynamicItemView.firstLyricsText.setOnClickListener(itemClickListener);
            dynamicItemView.lastLyricsText.setOnClickListener(itemClickListener);
            dynamicItemView.setOnClickListener(itemClickListener);
            // Sex 0 selects the boy icon, the boy background and blue text. Every other value gets
            // the girl styling.
            if (dynamicItem.getSex() == 0) {
                dynamicItemView.sexText.setCompoundDrawablesRelativeWithIntrinsicBounds(dynamicItemView.getResources()
                        .getDrawable(R.drawable.home_label_boy), null, null, null);
                dynamicItemView.sexText.setBackgroundResource(R.drawable.shape_home_report_sex_boy_bg);
                dynamicItemView.sexText.setTextColor(Color.parseColor("#3F8CFF"));
            } else {
                dynamicItemView.sexText.setCompoundDrawablesRelativeWithIntrinsicBounds(dynamicItemView.getResources()
                        .getDrawable(R.drawable.home_label_girl), null, null, null);
                dynamicItemView.sexText.setBackgroundResource(R.drawable.shape_home_report_sex_girl_bg);
                dynamicItemView.sexText.setTextColor(Color.parseColor("#FF5992"));
            }
            dynamicItemView.areaText.setText(dynamicItem.getZone());
            dynamicItemView.moreImage.setOnClickListener(new ControlClickListener(dynamicItemView, dynamicItem));
            dynamicItemView.followText.setOnClickListener(new FocusClickListener(dynamicItemView, dynamicItem));
            // Emoji codes in the description are replaced, with 15 passed as the size argument.
            // The view is hidden when the description is null or empty.
            dynamicItemView.contentText.setText(EmojiUtil.replaceEmojiText(dynamicItemView.getContext(), dynamicItem.getDesc(), 15));
            dynamicItemView.contentText.setVisibility(!TextUtils.isEmpty(dynamicItem.getDesc()) ? View.VISIBLE : View.GONE);
            // A single photo gets one span so it fills the width. Two or more photos use three
            // columns, so four photos lay out as a row of 3 followed by 1.
            if (dynamicItem.getPhoto() != null && dynamicItem.getPhoto().size() > 0) {
                dynamicItemView.picAdapter.setData(dynamicItem.getPhoto());
                ((GridLayoutManager) dynamicItemView.picRecycler.getLayoutManager()).setSpanCount(dynamicItem.getPhoto().size() == 1 ? 1 : 3);
                dynamicItemView.picAdapter.onItemClickListener = new PicItemClickListener(dynamicItemView, dynamicItem);
                dynamicItemView.picRecycler.setVisibility(View.VISIBLE);
            } else {
                dynamicItemView.picRecycler.setVisibility(View.GONE);
            }
            // A nonzero music_id shows the song sound bar. The lyrics card appears only when there
            // are no photos, so photos win over lyrics.
            if (dynamicItem.getMusic_id() != 0) {
                if (dynamicItem.getPhoto() != null && dynamicItem.getPhoto().size() > 0) {
                    dynamicItemView.lyricsLayout.setVisibility(View.GONE);
                } else {
                    dynamicItemView.lyricsLayout.setVisibility(View.VISIBLE);
                    dynamicItemView.lyricsSongNameText.setText("\u300a" + dynamicItem.getName() + "\u300b");
                    dynamicItemView.singerCountText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.singer_count),
                            dynamicItem.getSingcnt()));
                    ImageLoader.Holder.INSTANCE.loader.displayImage(dynamicItem.getLyricsPic(), dynamicItemView.lyricsBgView);
                    dynamicItemView.firstLyricsText.setText(Utils.nonNull(dynamicItem.getLyric_first()));
                    dynamicItemView.lastLyricsText.setText(Utils.nonNull(dynamicItem.getLyric_second()));
                }
                dynamicItemView.soundLayout.setVisibility(View.VISIBLE);
                dynamicItemView.singerCountText.setVisibility(View.VISIBLE);
                dynamicItemView.songNameText.setVisibility(View.VISIBLE);
                dynamicItemView.songNameText.setVisibility(View.VISIBLE);
                dynamicItemView.singImage.setVisibility(View.VISIBLE);
                // The sing button is in the selected state when model is 0 or 2.
                dynamicItemView.singImage.setSelected(dynamicItem.getModel() == 0 || dynamicItem.getModel() == 2);
                dynamicItemView.playStatusAnimation.setVisibility(View.GONE);
                dynamicItemView.songNameText.setText(dynamicItem.getName() + "-" + dynamicItem.getArtist());
                dynamicItemView.singImage.setOnClickListener(new ChorusClickListener(dynamicItemView, dynamicItem));
                // The play area and its icon share one SoundOptClickListener, so a tap on either
                // one reaches the same handler.
                SoundOptClickListener playClickListener = new SoundOptClickListener(dynamicItemView, dynamicItem);
                dynamicItemView.soundOptLayout.setOnClickListener(playClickListener);
                dynamicItemView.soundOptImage.setOnClickListener(playClickListener);
                // A nonzero from_usid shows the from-user strip with both the source user's avatar
                // and this item's avatar. Otherwise the strip is hidden so a recycled row does not
                // keep it.
                if (dynamicItem.getFrom_usid() != 0) {
                    dynamicItemView.fromUserInfoLayout.setVisibility(View.VISIBLE);
                    ImageLoader.Holder.INSTANCE.loader.displayImage(dynamicItem.getFromAvatar(), dynamicItemView.fromUserAvatarView);
                    ImageLoader.Holder.INSTANCE.loader.displayImage(dynamicItem.getAvatar(), dynamicItemView.userAvatarView);
                } else {
                    dynamicItemView.fromUserInfoLayout.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(dynamicItem.getBottle())) {
                dynamicItemView.soundLayout.setVisibility(View.VISIBLE);
                dynamicItemView.lyricsLayout.setVisibility(View.GONE);
                dynamicItemView.singerCountText.setVisibility(View.GONE);
                dynamicItemView.songNameText.setVisibility(View.GONE);
                dynamicItemView.fromUserInfoLayout.setVisibility(View.GONE);
                dynamicItemView.songNameText.setVisibility(View.GONE);
                dynamicItemView.playStatusAnimation.setVisibility(View.VISIBLE);
                dynamicItemView.singImage.setVisibility(View.GONE);
                SoundSelectClickListener bottleClickListener = new SoundSelectClickListener(dynamicItemView, dynamicItem);
                dynamicItemView.soundOptLayout.setOnClickListener(bottleClickListener);
                dynamicItemView.soundOptImage.setOnClickListener(bottleClickListener);
            } else {
                // With neither a song nor a bottle, the whole sound bar is hidden.
                dynamicItemView.soundLayout.setVisibility(View.GONE);
            }
            List<DynamicItem.GiftTop3Bean> giftTop3 = dynamicItem.getGiftTop3();
            // The gift list and the charm text appear only when there is at least one top-gift
            // entry. The charm number is concatenated in front of the localized suffix.
            if (giftTop3 != null && giftTop3.size() > 0) {
                dynamicItemView.giftRecycler.setVisibility(View.VISIBLE);
                dynamicItemView.charmText.setVisibility(View.VISIBLE);
                dynamicItemView.giftAdapter.setData(giftTop3);
                dynamicItemView.charmText.setText(dynamicItem.getCharm() + HSingApplication.getStringRes(R.string.charm_value));
            } else {
                dynamicItemView.giftRecycler.setVisibility(View.GONE);
                dynamicItemView.charmText.setVisibility(View.GONE);
            }
            dynamicItemView.giftInfoLayout.setOnClickListener(new GiftRankClickListener(dynamicItemView));
            // A positive comment count shows the number with a 13.33dp right margin. A count of
            // zero or below shows empty text with a 10dp margin.
            dynamicItemView.commentText.setText(dynamicItem.getComments() > 0 ? "" + dynamicItem.getComments() : "");
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dynamicItemView.commentText.getLayoutParams();
            if (dynamicItem.getComments() > 0) {
                lp.rightMargin = ViewUtil.dp2px(13.33F);
            } else {
                lp.rightMargin = ViewUtil.dp2px(10.0F);
            }
            dynamicItemView.commentText.setLayoutParams(lp);
            dynamicItemView.commentText.setOnClickListener(new CommentClickListener(dynamicItemView));
            // This replaces the row click listener set earlier with itemClickListener, so only
            // SongDetailOpenListener handles taps on the row itself.
            dynamicItemView.setOnClickListener(new SongDetailOpenListener(dynamicItemView));
            dynamicItemView.updateLikeCount(dynamicItem.getLike_flag(), dynamicItem.getLikes());
            // The like animation is loaded from assets on every bind. LikeLoadCallback receives
            // the load result for this view and item.
            dynamicItemView.likeSvga.setFromAssets("svga/dynamic/moment_like.svga");
            dynamicItemView.likeSvga.setLoadFileCallBack(new LikeLoadCallback(dynamicItemView, dynamicItem));
            LikeClickListener likeClickListener = new LikeClickListener(dynamicItemView, dynamicItem);
            dynamicItemView.likeText.setOnClickListener(likeClickListener);
            dynamicItemView.likeSvga.setOnClickListener(likeClickListener);
            // Tags are rebuilt on every bind. The item's topic tag comes first, if present. A song
            // item then adds a synthetic sound tag named "name-artist" that carries its music id.
            // So a song item with no topic shows exactly one tag.
            List<DynamicItem.TpinfoBean> tags = new ArrayList<>();
            DynamicItem.TpinfoBean tpinfo = dynamicItem.getTpinfo();
            if (tpinfo != null) {
                tags.add(tpinfo);
            }
            if (dynamicItem.getMusic_id() != 0) {
                DynamicItem.TpinfoBean songTag = new DynamicItem.TpinfoBean();
                songTag.setName(dynamicItem.getName() + "-" + dynamicItem.getArtist());
                songTag.setSound(true);
                songTag.setMusicId(dynamicItem.getMusic_id());
                tags.add(songTag);
            }
            dynamicItemView.topicAdapter.setData(tags);
            dynamicItem.getIs_subcribe();
        }
        // Play state is restored from the shared selection on each bind. The row whose item has
        // the selected usid gets state 1. Every other row, including one with a null item, gets
        // state 0.
        if(currentItem !=null && dynamicItem != null && currentItem.getUsid() == dynamicItem.getUsid()){
            dynamicItemView.updatePlayState(1);
        }else{
            dynamicItemView.updatePlayState(0);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Delegates to the overridable createItemHolder so that subclass setup applies.
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onSoundDeselected(DynamicItemView dynamicItemView, DynamicItem dynamicItem) {
        // The selection is cleared before the listener is notified, so the listener sees nothing
        // selected. The view ends in state 2.
        currentItem = null; currentView = null;
        dynamicItemView.updatePlayState(2);
        if (clickListener != null) clickListener.onItemDeselected(dynamicItem);
    }

    @Override
    public void onSoundSelected(DynamicItemView dynamicItemView, DynamicItem dynamicItem) {
        // Exceptions from view updates or from the listener are caught and printed. If one is
        // thrown midway, the selection fields may be only partly updated.
        try{
            // The order is: set the new view to state 1, set the previous view to 0, then remember
            // the new view. That way only the latest selection stays at state 1.
            currentItem = dynamicItem;
            dynamicItemView.updatePlayState(1);
            if(currentView != null){
                currentView.updatePlayState(0);
            }
            currentView = dynamicItemView;
            if (clickListener != null) clickListener.onItemSelected(dynamicItem);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClickItem(View v, DynamicItem dynamicItem) {
        // Forwards plain row clicks from the view to the external listener. The click is dropped
        // when no listener is set.
        if (clickListener != null) clickListener.onItemClick(v, dynamicItem);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflates item_sound_list and registers this adapter as the view's control listener.
        // Without that registration, the view's select, deselect and click events would never
        // reach the selection fields or clickListener.
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.item_sound_list);
        DynamicItemView dynamicItemView = holder.findView(R.id.dynamicItem);
        dynamicItemView.setOnControlLisent(this);
        return holder;
    }

    /**
     * Drops the selection and sets the old view to state 2, but does not notify clickListener,
     * unlike onSoundDeselected.
     */
    public void clearSelection() {
        currentItem = null;
        if(currentView != null){
            currentView.updatePlayState(2);
        }
        currentView = null;
    }

    /**
     * External receiver for row clicks and selection changes. It may be null, and every call site
     * checks for that.
     */
    public ClickListener clickListener;

    /**
     * onItemDeselected fires from three places: explicit deselection, refreshItem on a matching
     * usid, and scrolling the selected row half out of view.
     */
    public interface ClickListener {
        void onItemClick(View v, DynamicItem dynamicItem);

        void onItemDeselected(DynamicItem dynamicItem);

        void onItemSelected(DynamicItem dynamicItem);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Lets the base keep the RecyclerView and registers the scroll listener. The
        // listener is removed again on detach so it does not outlive the attachment.
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);

    }


    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Removes the same listener instance that was added on attach.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Acts only while a row is selected. It compares the window positions of the list and the
     * selected view after each scroll.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (null != currentView) {
                int[] position = new int[2];
                recyclerView.getLocationInWindow(position);
                // Example of an upward scroll: list top 100, view top 20, height 120. That hides
                // 80 px, which is more than half the height (60), so the row is deselected.
                int rvTop = position[1];
                int rvBottom = rvTop + recyclerView.getHeight();
                currentView.getLocationInWindow(position);
                int itemViewTop = position[1];
                int itemHeight = currentView.getHeight();
                int itemVisibleOffsetSize = itemViewTop + itemHeight;

                // deselect the playing item once more than half of it has scrolled out of the list
                if (dy > 0) {//向上滑动
                    if (rvTop > itemViewTop) {
                        if ((rvTop - itemViewTop) > (itemHeight * 1.0f / 2)) {
                            currentView.updatePlayState(0);
                            // onSoundDeselected clears currentView, so this check fires once per
                            // selection. The view ends in state 2.
                            onSoundDeselected(currentView, currentItem);
                        }
                    }
                } else if (dy < 0) {//向下滑
                    // When scrolling down, the overflow below the list is measured instead.
                    // Example: list bottom 900, view bottom 940, height 120 hides 40 px. That is
                    // under 60, so the row stays selected.
                    if (itemVisibleOffsetSize > rvBottom) {
                        if ((itemVisibleOffsetSize - rvBottom) > (itemHeight * 1.0f / 2)) {
                            currentView.updatePlayState(0);
                            onSoundDeselected(currentView, currentItem);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {}
    };


}

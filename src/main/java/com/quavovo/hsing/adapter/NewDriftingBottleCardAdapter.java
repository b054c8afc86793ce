/*
 * Builds the swipeable pages of a drifting-bottle card pager. Each card shows a user's sound clip
 * with lyrics, labels and animations, plus chat, sing, like and report buttons. instantiateItem
 * fills a card from the item at its position, reusing one of at most two views pooled by
 * destroyItem. setPrimaryItem starts playback on the page that becomes current by firing its play
 * button's click listener. That button's selected state doubles as the playback state: selected
 * means paused, unselected means playing. The host is reached only through OnControlLisent and
 * drives playback back through updatePlayProgress, startPlay and stopPlay.
 */
package com.quavovo.hsing.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.CircleProgressView;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class NewDriftingBottleCardAdapter extends PagerAdapter {

    private Context context;
    /**
     * This is the play button of the card set up most recently, either in instantiateItem or in
     * setPrimaryItem. startPlay, stopPlay, updatePlayProgress and every card's play click listener
     * act on this field, not on their own card's button.
     */
    private CircleProgressView currentPlayView;
    private List<DriftingBottleItem> bottleItems;
    /**
     * Position of the page last made primary, or -1 when there is none; setPrimaryItem uses it to
     * skip repeated calls for the same page.
     */
    private int currentPosition = -1;
    private DisplayImageOptions imageOptions;
    /**
     * Card backgrounds, picked by position modulo five.
     */
    private int[] bubbleBackgrounds = {R.drawable.shape_home_item1,
            R.drawable.shape_home_item2,
            R.drawable.shape_home_item3,
            R.drawable.shape_home_item4,
            R.drawable.shape_home_item5
    };
    /**
     * Pool of detached card views, refilled by destroyItem and never holding more than two.
     */
    private Queue<View> recycledViews = new LinkedList<>();

    public NewDriftingBottleCardAdapter(Context context, List<DriftingBottleItem> items) {
        this.context = context;
        this.bottleItems = items;
    }

    private OnControlLisent listener;

    public void setControlListener(OnControlLisent listener) {
        this.listener = listener;
        // The image options are only built here, so any card instantiated before this call passes
        // null options to ImageLoader.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bitmap_min)
                .showImageForEmptyUri(R.drawable.default_bitmap_min)
                .showImageOnFail(R.drawable.default_bitmap_min)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public int getCount() {
        return bottleItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        LogUtil.debug("getItemPosition", "--");
        // Only the first call after page 0 became primary returns POSITION_NONE, so the pager
        // rebuilds that page. Resetting currentPosition to -1 means later calls fall through to
        // the default, which keeps the page, and also lets setPrimaryItem run again for page 0.
        if (currentPosition == 0) {
            currentPosition = -1;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this repeatedly for the same page during layout, so the work below is
        // done only when the primary position changes.
        if (object == null || currentPosition == position) {
            return;
        }
        // Every other attached card has its play button deselected and its click listener fired.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (object != view) {
                view.findViewById(R.id.iv_play_sound).setSelected(false);
                view.findViewById(R.id.iv_play_sound).callOnClick();
            }
        }
        View view = (View) object;
        // The field is set before the click because the listener toggles currentPlayView. Setting
        // it selected and then clicking flips it to unselected, which takes the play branch and
        // calls onPlaySound for this card's item.
        currentPlayView = (CircleProgressView) view.findViewById(R.id.iv_play_sound);
        currentPlayView.setSelected(true);
        currentPlayView.callOnClick();
        // The action buttons of the primary page are cached so that disableSing, disableChat and
        // setLikeState act on the page the user is viewing.
        chatView = (ImageView) view.findViewById(R.id.iv_chat);
        singView = (ImageView) view.findViewById(R.id.iv_sing);
        likeView = (ImageView) view.findViewById(R.id.iv_like);
        currentPosition = position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Position 0 is always inflated fresh. Other positions take a pooled view when one is
        // available, so every text, visibility and state below is reset rather than assumed.
        if (recycledViews.size() > 0 && position != 0) {
            view = recycledViews.poll();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_drifting_bottom_card, null, false);
        }
        TextView tvToChat = (TextView) view.findViewById(R.id.tv_to_chat);
        // Reset on every bind because type-3 items overwrite this text with the reply string
        // further down.
        tvToChat.setText(HSingApplication.getStringRes(R.string.bottle_like));
        final DriftingBottleItem item = bottleItems.get(position);
        RelativeLayout rlSoundInfo = (RelativeLayout) view.findViewById(R.id.rl_sound_info);
        // Both branches come to position % 5; for example, position 7 uses the third background
        // and position 3 the fourth.
        if (position > 4) {
            rlSoundInfo.setBackgroundResource(bubbleBackgrounds[position % 5]);
        } else {
            rlSoundInfo.setBackgroundResource(bubbleBackgrounds[position]);
        }
        BorderRoundImageView ivUserAvatar = (BorderRoundImageView) view.findViewById(R.id.iv_user_avatar);
        ivUserAvatar.setmBorder(ViewUtil.dp2px(2.5f));
        ivUserAvatar.setmBorderColor(context.getResources().getColor(R.color.pure_white_70));
        ImageLoader.getInstance().displayImage(item.getAvatar(), ivUserAvatar, imageOptions);
        ivUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(item);
                }
            }
        });

        ((TextView) view.findViewById(R.id.tv_user_name)).setText(item.getNick());
        TextView songName = (TextView) view.findViewById(R.id.tv_sound_name);
        final LottieAnimationView wave = (LottieAnimationView) view.findViewById(R.id.rl_wave);
        wave.loop(true);
        wave.setAnimation("bolan.json");
        wave.playAnimation();
        final LottieAnimationView notes = (LottieAnimationView) view.findViewById(R.id.rl_note);
        notes.playAnimation();
        // When the one-shot animation ends, the notes switch to the looping music2.json. The play
        // branch below restarts this by loading music1.json without looping.
        notes.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                notes.setAnimation("music2.json");
                notes.loop(true);
                notes.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        TextView tvFirstLyrics = (TextView) view.findViewById(R.id.tv_first_lyrics);
        TextView tvLastLyrics = (TextView) view.findViewById(R.id.tv_last_lyrics);
        ImageView ivSmall = (ImageView) view.findViewById(R.id.iv_small);
        // Hidden by default; it is shown only for type-3 items that have no first lyric.
        ivSmall.setVisibility(View.GONE);
        String lrc1 = item.getLyric_first();
        // A single trailing newline is dropped; for example, "la la\n" becomes "la la", because
        // lastIndexOf finds the final newline that endsWith confirmed.
        if (!TextUtils.isEmpty(item.getLyric_first()) && item.getLyric_first().endsWith("\n")) {
            lrc1 = item.getLyric_first().substring(0, item.getLyric_first().lastIndexOf("\n"));
        }
        // Type-3 items show at most the first lyric and leave the second line empty.
        if (item.getType() != 3) {
            tvFirstLyrics.setText(lrc1);
            String lyric_2 = item.getLyric_second();
            if (!TextUtils.isEmpty(item.getLyric_second()) && item.getLyric_second().endsWith("\n")) {
                lyric_2 = item.getLyric_second().substring(0, item.getLyric_second().lastIndexOf("\n"));
            }
            tvLastLyrics.setText(lyric_2);
        } else {
            tvLastLyrics.setText("");
            if (!TextUtils.isEmpty(lrc1)) {
                tvFirstLyrics.setText(lrc1);
            } else {
                tvFirstLyrics.setText("");
                ivSmall.setVisibility(View.VISIBLE);
            }
        }
        TextView tvSoundType = (TextView) view.findViewById(R.id.tv_sound_type);
        TextView tvSing = (TextView) view.findViewById(R.id.tv_sing);

        // Type 2 shows the type name without a colon, the freestyle prompt and no song name. Other
        // types add a colon before the song name shown beside it.
        if (item.getType() == 2) {
            tvSoundType.setText(item.getTypename());
            tvSing.setText(HSingApplication.getStringRes(R.string.to_sing_freestyle));
            songName.setVisibility(View.GONE);
        } else {
            tvSoundType.setText(item.getTypename() + ":");
            tvSing.setText(HSingApplication.getStringRes(R.string.to_sing));
            songName.setVisibility(View.VISIBLE);
        }
        TextView userCredit = (TextView) view.findViewById(R.id.tv_user_credit);
        String message = "";
        // Made visible again first, because a pooled view may still have it hidden from a credit-0
        // item.
        userCredit.setVisibility(View.VISIBLE);
        // The low-credit background is the fallback. Credit 0 hides the label, 1 and 2 set their
        // own background and text, and any other value keeps this background with empty text.
        int resId = R.drawable.shape_home_report_low_credit_bg;
        switch (item.getCredit()) {
            case 0:
                userCredit.setVisibility(View.GONE);
                break;
            case 1:
                resId = R.drawable.shape_home_report_mid_credit_bg;
                message = HSingApplication.getStringRes(R.string.intermediate_credit);
                break;
            case 2:
                resId = R.drawable.shape_home_report_high_credit_bg;
                message = HSingApplication.getStringRes(R.string.high_credit);
                break;
            default:

        }
        userCredit.setText(message);
        userCredit.setBackgroundResource(resId);
        TextView sexAge = (TextView) view.findViewById(R.id.tv_user_sex_age);
        // Whether the label shows depends on the sex field, while the icon uses getSex(): 0 gets
        // the boy style and any other value the girl style.
        if (TextUtils.isEmpty(item.sex)) {
            sexAge.setVisibility(View.GONE);
        } else {
            sexAge.setVisibility(View.VISIBLE);
            if (item.getSex() == 0) {
                sexAge.setBackgroundResource(R.drawable.shape_home_report_sex_boy_bg);
                sexAge.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_label_boy, 0, 0, 0);
            } else {
                sexAge.setBackgroundResource(R.drawable.shape_home_report_sex_girl_bg);
                sexAge.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_label_girl, 0, 0, 0);
            }
            sexAge.setText("" + item.getAge());
        }
        // The zone is added after a middle dot, even when the label is hidden; for example, age
        // text "23" becomes "23·" followed by the zone.
        if (!TextUtils.isEmpty(item.getZone())) {
            sexAge.setText(sexAge.getText() + "·" + item.getZone());
        }
        TextView distance = (TextView) view.findViewById(R.id.tv_user_distance);
        // The integer part of the distance decides the cap: 1000 gives "999KM+". Otherwise the raw
        // value is printed followed by KM.
        distance.setText((int) item.getDistance() > 999 ? "999KM+" : item.getDistance() + "KM");
        currentPlayView = (CircleProgressView) view.findViewById(R.id.iv_play_sound);
        // Cards start with the stop drawable; updatePlayProgress swaps in the play drawable once
        // playback reports progress 1.
        currentPlayView.setDrawable(R.drawable.stop);
        currentPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared currentPlayView. If it ends up selected, the pause branch stops
                // the sound and hides this card's animations; if unselected, the host is asked to
                // play this card's clip. Clearing the tag makes updatePlayProgress ignore progress
                // until a value of exactly 1 arrives.
                currentPlayView.setSelected(!currentPlayView.isSelected());
                currentPlayView.setTag(false);
                if (currentPlayView.isSelected()) {
                    currentPlayView.setDrawable(R.drawable.stop);
                    listener.onPauseSound();
                    wave.pauseAnimation();
                    wave.setVisibility(View.INVISIBLE);
                    notes.pauseAnimation();
                    notes.setVisibility(View.INVISIBLE);
                    currentPlayView.setProgress(100);
                } else {
                    listener.onPlaySound(item.getUsid(), item.getBottle());
                    wave.playAnimation();
                    wave.setVisibility(View.VISIBLE);
                    notes.setAnimation("music1.json");
                    notes.loop(false);
                    notes.playAnimation();
                    notes.setVisibility(View.VISIBLE);
                    currentPlayView.setProgress(100);
                }
            }
        });
        TextView userReport = (TextView) view.findViewById(R.id.tv_user_report);
        userReport.setText(HSingApplication.getStringRes(R.string.report));
        userReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReportUser(item.getUid());
            }
        });
        ImageView ivChat = (ImageView) view.findViewById(R.id.iv_chat);
        // Chat and sing are disabled once the item records that the action was already taken;
        // disableChat and disableSing do the same later for the primary page.
        ivChat.setEnabled(!item.has_chat);
        ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is told first, then stopPlay deselects and clicks currentPlayView so
                // that its listener takes the pause branch.
                if (listener != null) {
                    listener.onChatClick(item);
                    stopPlay();
                }
            }
        });
        ImageView ivSing = (ImageView) view.findViewById(R.id.iv_sing);
        ivSing.setEnabled(!item.has_sing);
        ivSing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSingClick(item);
                    stopPlay();
                }
            }
        });
        ImageView ivLike = (ImageView) view.findViewById(R.id.iv_like);
        // The like button is selected whenever like_flag is not 1, the same rule setLikeState
        // applies.
        ivLike.setSelected(!(item.like_flag == 1));
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLikeClick(item);
                    stopPlay();
                }
            }
        });
        // Type-3 items switch the sing and chat buttons to reply styling and show the small-type
        // name instead of a song name.
        if (item.getType() != 3) {
            songName.setText(item.getSongName());
            ivSing.setImageResource(R.drawable.selector_circle_home_sing);
        } else {
            ivSing.setImageResource(R.drawable.selector_text_reply);
            tvToChat.setText(HSingApplication.getStringRes(R.string.text_reply));
            tvSing.setText(HSingApplication.getStringRes(R.string.sound_reply));
            songName.setText(item.getSmalltypeName());
        }
        container.addView(view);
        return view;
    }

    /**
     * Progress is applied only while the current button is unselected, that is, playing. For
     * example, after a toggle clears the tag, a call with 0 does nothing; a call with 1 swaps in
     * the play drawable, sets the tag and shows 1; a later call with 40 shows 40.
     */
    public void updatePlayProgress(int progress) {
        if (currentPlayView != null && !currentPlayView.isSelected()) {
            if (progress == 1) {
                currentPlayView.setDrawable(R.drawable.play);
                currentPlayView.setTag(true);
            }
            if (currentPlayView.getTag() != null && (boolean) currentPlayView.getTag()) {
                currentPlayView.setProgress(progress);
            }

        }
    }

    /**
     * Sets the button selected and then clicks it, so the listener flips it to unselected and runs
     * the play branch; stopPlay does the reverse and lands in the pause branch.
     */
    public void startPlay() {
        if (currentPlayView != null) {
            currentPlayView.setSelected(true);
            currentPlayView.callOnClick();
        }
    }

    public void stopPlay() {
        if (currentPlayView != null) {
            currentPlayView.setSelected(false);
            currentPlayView.callOnClick();
        }
    }

    private ImageView singView;
    private ImageView chatView;
    private ImageView likeView;

    public void disableSing() {
        if (singView != null) {
            singView.setEnabled(false);
        }
    }

    public void disableChat() {
        if (chatView != null) {
            chatView.setEnabled(false);
        }
    }

    /**
     * Uses the same rule as binding: the like button is selected unless flag is 1.
     */
    public void setLikeState(int flag) {
        if (likeView != null) {
            likeView.setSelected(flag != 1);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Removed views beyond the two already pooled are dropped; pooled views are rebound
        // completely in instantiateItem.
        if (recycledViews.size() < 2)
            recycledViews.offer(view);
    }

    /**
     * Callbacks through which cards ask the host to play or pause sound and to handle avatar,
     * report, chat, sing and like actions; onPlaySound receives the item's usid and bottle values.
     */
    public interface OnControlLisent {
        void onPauseSound();

        void onPlaySound(int usid, String bottle);

        void onAvatarClick(DriftingBottleItem item);

        void onReportUser(int uid);

        void onChatClick(DriftingBottleItem item);

        void onSingClick(DriftingBottleItem item);

        void onLikeClick(DriftingBottleItem item);
    }

}

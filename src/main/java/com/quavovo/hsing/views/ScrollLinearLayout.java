/*
 * Cycles a three-place charm ranking panel through a list of ranking entries, showing one entry at
 * a time. setData supplies the list and scheduleScroll starts the loop. scrollRunnable plays the
 * title animation and the three rank animations. When the first child animation of each set ends,
 * the matching avatar is swapped in, or for the title the index advances and the title is
 * refreshed. When the first rank set ends, a handler message schedules the next round 3.8 s later.
 * The stopped flag, shared by the runnable, the handler and the listeners, gates every restart;
 * pauseAnimations sets it and clears running animations.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KTVCharmItem;

import java.util.ArrayList;

public class ScrollLinearLayout extends LinearLayout implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private ImageView icon;
    private TextView titleView;
    private TextView nameView;
    private GiftSenderView firstRankView;
    private RelativeLayout firstRankLayout;
    private GiftSenderView secondRankView;
    private RelativeLayout secondRankLayout;
    private GiftSenderView thirdRankView;
    private RelativeLayout thirdRankLayout;
    private Handler handler;

    public ScrollLinearLayout(Context context) {
        super(context);
        initViews();
    }

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.charm_title_rl);
        icon = (ImageView) findViewById(R.id.icn);
        titleView = (TextView) findViewById(R.id.charm_title);
        nameView = (TextView) findViewById(R.id.charm_name);
        firstRankView = (GiftSenderView) findViewById(R.id.rank_first);
        secondRankView = (GiftSenderView) findViewById(R.id.rank_second);
        thirdRankView = (GiftSenderView) findViewById(R.id.rank_third);

        firstRankView.clearBorder();
        secondRankView.clearBorder();
        thirdRankView.clearBorder();

        firstRankLayout = (RelativeLayout) findViewById(R.id.rl_rank_first);
        secondRankLayout = (RelativeLayout) findViewById(R.id.rl_rank_second);
        thirdRankLayout = (RelativeLayout) findViewById(R.id.rl_rank_third);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charmItems == null) {
                    return;
                }
            }
        });

        // The first rank set gets a listener on the set itself as well as on its first child,
        // because the end of the set drives the next round; the other sets only report their first
        // child.
        firstAnimSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_first);
        firstAnimSet.setAnimationListener(new OutAnimation());
        firstAnim = firstAnimSet.getAnimations().get(0);
        firstAnim.setAnimationListener(new OutAnimation());

        secondAnimSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_second);
        secondAnim = secondAnimSet.getAnimations().get(0);
        secondAnim.setAnimationListener(new OutAnimation());

        thirdAnimSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_third);
        thirdAnim = thirdAnimSet.getAnimations().get(0);
        thirdAnim.setAnimationListener(new OutAnimation());

        titleAnimSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_title);
        titleAnim = titleAnimSet.getAnimations().get(0);
        titleAnim.setAnimationListener(new OutAnimation());

        // Message 1 comes from the end of the first rank set; once pauseAnimations has set stopped
        // it is ignored, which ends the loop.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && !stopped) {
                    scheduleScroll();
                }
            }
        };
    }

    public void updateViews() {
        updateTitle();
        updateFirstAvatar();
        updateSecondAvatar();
        updateThirdAvatar();
    }

    /**
     * Returns the entry at currentIndex, or null when no list was set, the list is empty, or the
     * index lies beyond a list that setData replaced with a shorter one; every update method
     * returns early on null.
     */
    @Nullable
    private KTVCharmItem getKtvCharmItem() {
        if (charmItems != null
                && !charmItems.isEmpty()
                && currentIndex < charmItems.size()) {
            return charmItems.get(currentIndex);
        }
        return null;
    }

    private void updateTitle() {
        KTVCharmItem item = getKtvCharmItem();
        if (item == null) {
            return;
        }

        // Only the three known type values change the heading; any other type leaves the previous
        // heading text in place while the name still updates.
        if (titleView != null) {
            if ("dayRank".equals(item.type)) {
                titleView.setText(HSingApplication.getStringRes(R.string.rank_daily));
            } else if ("weekRank".equals(item.type)) {
                titleView.setText(HSingApplication.getStringRes(R.string.rank_week));
            } else if ("monthRank".equals(item.type)) {
                titleView.setText(HSingApplication.getStringRes(R.string.rank_month));
            }
        }

        if (nameView != null) {
            nameView.setText(item.charmName);
        }
    }

    private void updateFirstAvatar() {
        KTVCharmItem item = getKtvCharmItem();
        if (item == null) {
            return;
        }
        if (firstRankView != null) {
            firstRankView.setAvatarUrl(item.firstImgUrl);
        }
    }

    private void updateSecondAvatar() {
        KTVCharmItem item = getKtvCharmItem();
        if (item == null) {
            return;
        }

        if (secondRankView != null) {
            secondRankView.setAvatarUrl(item.secondImgUrl);
        }
    }

    private void updateThirdAvatar() {
        KTVCharmItem item = getKtvCharmItem();
        if (item == null) {
            return;
        }

        if (thirdRankView != null) {
            thirdRankView.setAvatarUrl(item.thirdImgUrl);
        }
    }

    /**
     * Attaching resumes the loop only if it was already running; since stopped starts true, the
     * first round must come from a scheduleScroll call.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (!stopped) {
            scheduleScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Removing any pending post first keeps repeated calls from queuing more than one round; the
     * round starts after 100 ms.
     */
    public void scheduleScroll() {
        this.removeCallbacks(scrollRunnable);
        this.postDelayed(scrollRunnable, 100);
    }

    /**
     * stopped is set before clearing, so no pending handler message or finishing animation can
     * restart the loop.
     */
    public void pauseAnimations() {
        stopped = true;
        clearAnimations();
    }

    private void clearAnimations() {
        if (titleLayout != null) {
            titleLayout.clearAnimation();
        }

        if (firstRankLayout != null) {
            firstRankLayout.clearAnimation();
        }

        if (secondRankLayout != null) {
            secondRankLayout.clearAnimation();
        }

        if (thirdRankLayout != null) {
            thirdRankLayout.clearAnimation();
        }
    }

    /**
     * Stores the list reference without resetting currentIndex or refreshing the views; call
     * updateViews to show the current entry at once.
     */
    public void setData(ArrayList<KTVCharmItem> itemArrayList) {
        this.charmItems = itemArrayList;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Mirrors window attachment; scrollRunnable starts no animation while it is false.
     */
    boolean attached;
    private AnimationSet titleAnimSet;
    private AnimationSet firstAnimSet;
    private AnimationSet secondAnimSet;
    private AnimationSet thirdAnimSet;
    /**
     * True until a round starts; read by the handler, by onAttachedToWindow and by the end-of-set
     * listener.
     */
    private boolean stopped = true;
    private ArrayList<KTVCharmItem> charmItems;
    /**
     * Index of the shown entry; advanced only when the title animation ends.
     */
    private int currentIndex;
    private Animation titleAnim;
    private Animation firstAnim;
    private Animation secondAnim;
    private Animation thirdAnim;

    /**
     * Clears running animations, then marks the loop as running even when detached, so a later
     * onAttachedToWindow schedules another round.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            clearAnimations();
            stopped = false;
            if (!attached) {
                return;
            }
            if (titleLayout != null) {
                titleLayout.startAnimation(titleAnimSet);
            }

            if (firstRankLayout != null) {
                firstRankLayout.clearAnimation();
                firstRankLayout.startAnimation(firstAnimSet);
            }

            if (secondRankLayout != null) {
                secondRankLayout.startAnimation(secondAnimSet);
            }

            if (thirdRankLayout != null) {
                thirdRankLayout.startAnimation(thirdAnimSet);
            }
        }
    };

    /**
     * One listener class serves every set and child; it tells them apart by comparing the reported
     * animation with the stored fields.
     */
    public class OutAnimation implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == firstAnimSet) {
                // restart the whole cycle once the first rank set has finished
                if (handler != null && !stopped) {
                    // The next round is queued 3800 ms after the first rank set ends, as message 1
                    // to the handler.
                    handler.sendEmptyMessageDelayed(1, 3500 + 300);
                }
            } else if (animation == firstAnim) {
                // Each avatar is swapped when its own rank's first child animation ends, not when
                // the round starts.
                updateFirstAvatar();
            } else if (animation == secondAnim) {
                updateSecondAvatar();
            } else if (animation == thirdAnim) {
                updateThirdAvatar();
            } else if (animation == titleAnim) {
                if (charmItems != null && charmItems.size() > 0) {
                    // Wraps to the start: with three entries, index 2 goes to 0 and index 0 goes
                    // to 1.
                    if (currentIndex >= charmItems.size() - 1) {
                        currentIndex = 0;
                    } else {
                        ++currentIndex;
                    }
                    updateTitle();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}

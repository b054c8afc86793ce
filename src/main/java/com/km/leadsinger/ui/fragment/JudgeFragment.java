/*
 * Shows recordings as a swipeable card stack for judging. The presenter supplies batches through
 * showJudgeMusic. Each card that appears starts its audio and becomes currentMusic. A left swipe
 * or the dislike button reports leaveSing, and a right swipe or the like button reports joinSing.
 * currentMusic is shared by the buttons, the follow icon and the follow/unfollow event handler; it
 * is cleared after each swipe and set again when the next card appears. Follow requests go out
 * through NewFocusFansUtil and return as bus events, and a new batch is requested when the last
 * card leaves.
 */
package com.km.leadsinger.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.base.ui.IPresenter;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.contract.JudgeContract;
import com.km.leadsinger.contract.impl.JudgePresenter;
import com.km.leadsinger.entity.JudgeMusicInfo;
import com.km.leadsinger.ui.activity.LeadSingerVoiceActivity;
import com.km.leadsinger.ui.adapter.JudgeAdapter;
import com.km.live.R;
import com.orhanobut.logger.Logger;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.GuideSongItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.cardstackview.CardStackLayoutManager;
import com.quavovo.hsing.views.cardstackview.CardStackListener;
import com.quavovo.hsing.views.cardstackview.CardStackView;
import com.quavovo.hsing.views.cardstackview.Direction;
import com.quavovo.hsing.views.cardstackview.Duration;
import com.quavovo.hsing.views.cardstackview.RewindAnimationSetting;
import com.quavovo.hsing.views.cardstackview.StackFrom;
import com.quavovo.hsing.views.cardstackview.SwipeAnimationSetting;
import com.quavovo.hsing.views.cardstackview.SwipeableMethod;
import com.quavovo.hsing.views.cardstackview.internal.CardStackSetting;

import java.util.List;

/**
 * 评审
 */
public class JudgeFragment extends BaseLazyLoadMVPFragment implements View.OnClickListener, BaseRecyAdapter.OnItemClickListener, JudgeContract.IView, EventBus.EventSubscriber, CardStackListener {
    CardStackView cardStackView;
    CardStackLayoutManager cardStackLayoutManager;
    JudgeAdapter judgeAdapter;

    ImageView followView;
    ImageView unLikeView;
    ImageView likeView;
    ImageView chatView;

    NoDataView2 noDataView;
    LinearLayout dataLayout;
    /**
     * Card on top of the stack. It is null from a swipe until the next onCardAppeared, and every
     * button press is ignored while it is null.
     */
    JudgeMusicInfo currentMusic;
    /**
     * One scale pulse shared by all buttons. It is retargeted before each start, so only the last
     * pressed or swiped button pulses.
     */
    ObjectAnimator swipeAnimator;

    /**
     * Both swipe settings are built up front so a button press can install one on the layout
     * manager just before calling swipe(). Left pairs with dislike and right pairs with like.
     */
    SwipeAnimationSetting swipeLeftSetting = new SwipeAnimationSetting.Builder()
            .setDirection(Direction.Left)
            .setDuration(Duration.Slow.duration)
            .setInterpolator(new AccelerateInterpolator())
            .build();
    SwipeAnimationSetting swipeRightSetting = new SwipeAnimationSetting.Builder()
            .setDirection(Direction.Right)
            .setDuration(Duration.Slow.duration)
            .setInterpolator(new AccelerateInterpolator())
            .build();

    @Override
    public IPresenter createPresenter() {
        return getJudgePresenter();
    }

    public static JudgeFragment newInstance() {
        Bundle args = new Bundle();
        JudgeFragment fragment = new JudgeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a new JudgePresenter without storing it when no presenter is set yet; otherwise
     * casts the stored one to the judge contract.
     */
    public JudgeContract.IPresenter getJudgePresenter() {
        if (presenter == null) {
            return new JudgePresenter();
        }
        return (JudgeContract.IPresenter) presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lead_singer_fragment_judge, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataView = view.findViewById(R.id.noData);
        dataLayout = view.findViewById(R.id.llData);

        followView = view.findViewById(R.id.ivFollow);
        followView.setOnClickListener(this);
        unLikeView = view.findViewById(R.id.ivUnLike);
        unLikeView.setOnClickListener(this);
        likeView = view.findViewById(R.id.ivLike);
        likeView.setOnClickListener(this);
        chatView = view.findViewById(R.id.ivChat);
        chatView.setOnClickListener(this);

        cardStackView = view.findViewById(R.id.cardStackView);
        // Passing this registers the fragment as the CardStackListener, so the drag, swipe, appear
        // and disappear callbacks below come from this manager.
        cardStackLayoutManager = new CardStackLayoutManager(getContext(), this);
        judgeAdapter = new JudgeAdapter();

        // Two cards are visible and swipes go only left or right. A card counts as swiped once it
        // passes 30% of its width or height, and onCardDragging reuses that threshold for the
        // overlay marks. Automatic swipes are allowed so the like and dislike buttons can swipe by
        // code.
        cardStackLayoutManager.setStackFrom(StackFrom.None);
        cardStackLayoutManager.setVisibleCount(2);
        cardStackLayoutManager.setTranslationInterval(8.0f);
        cardStackLayoutManager.setScaleInterval(0.95f);
        cardStackLayoutManager.setSwipeThreshold(0.3f);
        cardStackLayoutManager.setMaxDegree(90.0f);
        cardStackLayoutManager.setDirections(Direction.HORIZONTAL);
        cardStackLayoutManager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        // A rewind would bring the card back from the bottom with an overshoot.
        cardStackLayoutManager.setRewindAnimationSetting(new RewindAnimationSetting.Builder()
                .setDirection(Direction.Bottom)
                .setDuration(Duration.Slow.duration)
                .setInterpolator(new OvershootInterpolator())
                .build());
        cardStackView.setLayoutManager(cardStackLayoutManager);
        cardStackView.setAdapter(judgeAdapter);
        // Clicks inside a card (avatar, report, challenge, play) arrive in onItemClick.
        judgeAdapter.setOnItemClickListener(this);

        // 3103: follow result, 3203: unfollow result
        EventBus.getInstance().subscribe(this, 3103, 3203);

        // Pulse that scales the target down to 94% and back over 400 ms. The target is set at each
        // use.
        swipeAnimator = new ObjectAnimator();
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.94f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.94f, 1.0f);
        swipeAnimator.setValues(pvhX, pvhY);
        swipeAnimator.setInterpolator(new LinearInterpolator());
        swipeAnimator.setDuration(400L);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the subscribe in onViewCreated, so onEvent, which redraws followView, stops
        // once the views are destroyed.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    @Override
    public void onEvent(EventBus.Event event) {
        int uid;
        // Both cases take the uid from event.extra, ignore 0, and return if showErrorIfAny reports
        // an error. They update only a handled event whose uid matches the current card: relation
        // becomes "1" after a follow and "0" after an unfollow, and setCurrentMusic redraws the
        // icon.
        switch (event.eventId) {
            case 3103:
                int toUid = (int) event.extra;
                if (toUid == 0) return;
                if (event.showErrorIfAny()) return;
                if (event.handled && currentMusic != null && toUid == Utils.parseIntSafe(currentMusic.uid)) {
                    currentMusic.relation = "1";
                    setCurrentMusic(currentMusic);
                    showMessageRes(R.string.focus_success);
                }
                break;
            case 3203:
                uid = (int) event.extra;
                if (uid == 0) return;
                if (event.showErrorIfAny()) return;
                if (event.handled && currentMusic != null && uid == Utils.parseIntSafe(currentMusic.uid)) {
                    currentMusic.relation = "0";
                    setCurrentMusic(currentMusic);
                    showMessageRes(R.string.cancel_focus_success);
                }
                break;
        }
    }

    @Override
    protected void lazyLoad(boolean isFirst, boolean visible) {
        // Only the first visible load fetches here; later batches are requested from
        // onCardDisappeared.
        if (isFirst && visible) {
            ((JudgeContract.IPresenter) presenter).loadJudgeMusic();
        }
    }

    @Override
    public void onCardDragging(Direction direction, float ratio) {
        // The overlay uses the card's real offset rather than ratio. Past the threshold on either
        // axis, Left shows the dislike mark and any other direction shows the like mark; below it,
        // both marks are hidden.
        View topCard = cardStackLayoutManager.getTopView();
        if (topCard != null) {
            int offsetX = (int) topCard.getTranslationX();
            int offsetY = (int) topCard.getTranslationY();
            CardStackSetting cardStackSetting = cardStackLayoutManager.cardStackSetting;
            // Example: a 300 px wide card dragged 120 px gives rateX 0.4, compared against the
            // swipe threshold.
            float rateX = (float) Math.abs(offsetX) / topCard.getWidth();
            float rateY = (float) Math.abs(offsetY) / topCard.getHeight();
            if (cardStackSetting.swipeThreshold < rateX || cardStackSetting.swipeThreshold < rateY) {
                if (direction == Direction.Left) {
                    topCard.findViewById(R.id.ivUnLike).setVisibility(View.VISIBLE);
                    topCard.findViewById(R.id.ivLike).setVisibility(View.GONE);
                } else {
                    topCard.findViewById(R.id.ivUnLike).setVisibility(View.GONE);
                    topCard.findViewById(R.id.ivLike).setVisibility(View.VISIBLE);
                }
            } else {
                topCard.findViewById(R.id.ivUnLike).setVisibility(View.GONE);
                topCard.findViewById(R.id.ivLike).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCardSwiped(Direction direction) {
        Logger.d("onCardSwiped direction.name=%s", direction.name());
        // The method clears currentMusic at its end, so a second call before the next card appears
        // finds null and reports nothing.
        JudgeMusicInfo info = currentMusic;
        if (info == null) return;
        // Left reports leaveSing and pulses the dislike button; any other direction reports
        // joinSing and pulses the like button.
        if (direction == Direction.Left) {
            ((JudgeContract.IPresenter) presenter).leaveSing(info.id, info.torrent_id);
            swipeAnimator.setTarget(unLikeView);
        } else {
            ((JudgeContract.IPresenter) presenter).joinSing(info.id, info.torrent_id);
            swipeAnimator.setTarget(likeView);
        }
        swipeAnimator.start();
        setCurrentMusic(null);
    }

    @Override
    public void onCardRewound() {
    }

    @Override
    public void onCardCanceled() {
    }

    @Override
    public void onCardAppeared(View view, int position) {
        Logger.d("onCardAppeared position=%s", position);
        // Taps the card's own play button so its audio starts, then makes its item the current
        // card.
        view.findViewById(R.id.ivPlaySound).callOnClick();
        setCurrentMusic((JudgeMusicInfo) judgeAdapter.getItem(position));
    }

    @Override
    public void onCardDisappeared(View view, int position) {
        Logger.d("onCardDisappeared position=%s", position);
        // Stops playback and clears both marks so the view shows no stale mark if it is bound
        // again.
        stopPlayer();
        view.findViewById(R.id.ivUnLike).setVisibility(View.GONE);
        view.findViewById(R.id.ivLike).setVisibility(View.GONE);
        // Only the last adapter position triggers a reload: with 5 cards, position 4 leaving posts
        // the load after 500 ms, and showJudgeMusic appends the new batch.
        if (position == judgeAdapter.getItemCount() - 1) {
            // reload once the last card is gone
            cardStackView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((JudgeContract.IPresenter) JudgeFragment.this.presenter).loadJudgeMusic();
                }
            }, 500L);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button needs a current card; while none is shown, a press does nothing, not even
        // the pulse.
        if (currentMusic == null) {
            return;
        }
        swipeAnimator.setTarget(v);
        swipeAnimator.start();
        switch (v.getId()) {
            case R.id.ivLike:
                // Installs the right-swipe setting before swipe() so the card leaves to the right.
                // onCardSwiped is then called directly with the same direction to report it.
                cardStackLayoutManager.setSwipeAnimationSetting(swipeRightSetting);
                cardStackView.swipe();
                onCardSwiped(swipeRightSetting.getDirection());
                break;
            case R.id.ivFollow:
                // Relation "1" or "2" takes the unfollow path with reply event 3203; any other
                // value follows with 3103. The reply comes back through onEvent.
                if ("1".equals(currentMusic.relation) || "2".equals(currentMusic.relation)) {
                    NewFocusFansUtil.getInstance().unsubscribe(Utils.parseIntSafe(currentMusic.uid), 3203);
                } else {
                    NewFocusFansUtil.getInstance().subscribe(Utils.parseIntSafe(currentMusic.uid), 3103);
                }
                break;
            case R.id.ivUnLike:
                cardStackLayoutManager.setSwipeAnimationSetting(swipeLeftSetting);
                cardStackView.swipe();
                onCardSwiped(swipeLeftSetting.getDirection());
                break;
            case R.id.ivChat:
                Intent intent;
                // Opens a private chat with the uid of the current card, converted with
                // parseIntSafe.
                intent = new Intent(getActivity(), PrivateChatActivity.class);
                intent.putExtra("opposite_uid", Utils.parseIntSafe(currentMusic.uid));
                intent.putExtra("extra_is_from_hi", false);
                intent.putExtra("extra_is_move_msg", true);
                ActivityUtil.startActivitySafely(getActivity(), intent);
                break;
        }
    }

    /**
     * Sole setter of currentMusic that also redraws the follow icon. Null or an unknown relation
     * shows the not-followed icon, while "1" and "2" each have their own icon. synchronized
     * serialises the field write.
     */
    synchronized void setCurrentMusic(JudgeMusicInfo info) {
        currentMusic = info;
        if (info == null) {
            followView.setImageResource(R.drawable.lead_singer_follow_no);
        } else if ("1".equals(info.relation)) {
            followView.setImageResource(R.drawable.lead_singer_follow);
        } else if ("2".equals(info.relation)) {
            followView.setImageResource(R.drawable.lead_singer_follows);
        } else {
            followView.setImageResource(R.drawable.lead_singer_follow_no);
        }
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        // The item comes from the clicked adapter position. Avatar, report and play use that item,
        // while challenge builds its song from currentMusic.
        JudgeMusicInfo info = (JudgeMusicInfo) judgeAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.ivAvatar:
                Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
                intent.putExtra("key_uid", Utils.parseIntSafe(info.uid));
                ActivityUtil.startActivitySafely(getActivity(), intent);
                break;
            case R.id.tvReport:
                ((JudgeContract.IPresenter) presenter).reportSinger(info.id);
                break;
            case R.id.tvchallenge:
                intent = new Intent(getActivity(), LeadSingerVoiceActivity.class);
                GuideSongItem guideSongItem = new GuideSongItem();
                guideSongItem.setLyric(currentMusic.lyric_first);
                guideSongItem.setArtist(currentMusic.artist);
                guideSongItem.setName(currentMusic.name);
                guideSongItem.setId(currentMusic.torrent_id);
                intent.putExtra("extra_key_song", guideSongItem);
                ActivityUtil.startActivitySafely(getActivity(), intent);
                break;
            case R.id.ivPlaySound:
                // Toggles playback: it stops if this item is flagged as playing, otherwise it
                // loops its path keyed by its numeric id.
                if (info.isPlayIng) {
                    super.stopPlayer();
                } else {
                    playSongLooped(Utils.parseIntSafe(info.id), info.path, false);
                }
                break;
        }
    }

    @Override
    public void onProgress(long progress, long max) {
        // Progress reaches the adapter only while the fragment is visible to the user; the adapter
        // finds the card by the playing song id.
        if (getUserVisibleHint()) {
            judgeAdapter.updateProgress(getPlayingSongId(), progress, max);
        }
    }

    public void onPlayerStateChange() {
    }

    public void onPlayerIdle() {
    }

    @Override
    public void stopPlayer() {
        // Acts only while something is playing, then resets that song's progress to zero.
        if (isPlayerPlaying()) {
            super.stopPlayer();
            judgeAdapter.updateProgress(getPlayingSongId(), 0L, 0L);
        }
    }

    @Override
    public void onCompletion2() {
        super.onCompletion2();
        // Resets the finished song's progress to zero after the base completion handling.
        judgeAdapter.updateProgress(getPlayingSongId(), 0L, 0L);
    }

    @Override
    public void showJudgeMusic(List<JudgeMusicInfo> data) {
        // Data is appended before the empty check, so an empty batch hides the whole card area
        // even when earlier cards are still in the adapter.
        judgeAdapter.addData(data);
        if (data.isEmpty()) {
            noDataView.showEmpty(R.drawable.lead_singer_judge_empty, R.string.judge_limit_tips);
            dataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            noDataView.hideView();
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        super.showErrorMessage(msg);
        // Any error replaces the card area with the no-network view.
        dataLayout.setVisibility(View.GONE);
        noDataView.showNoNetwork();
    }
}

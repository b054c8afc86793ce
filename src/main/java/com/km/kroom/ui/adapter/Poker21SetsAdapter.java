/*
 * Adds a 21-point card game layer to a room's seat grid. The constructor registers itself on the
 * given KroomSeatsAdapter and forces a redraw; that adapter then calls bindCustomItem and bindSeat
 * for each seat. updatePlayers stores the player states, game phase and winners and redraws every
 * seat. setDealerSeat, setCardSeat and settleSeat each mark one player's state and redraw only
 * that seat. bindSeat reads the stored states and the flags those methods set, plays the matching
 * animations and clears the flags so a later rebind does not replay them, while Poker21Item holds
 * each seat's inflated views and animations.
 */
package com.km.kroom.ui.adapter;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.ResourceUtil;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserStateInfo;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.ViewUtil;

import eu.davidea.flipview.FlipView;

import java.util.ArrayList;
import java.util.List;

public class Poker21SetsAdapter implements IPoker21SetsAdapter {

  /**
   * Seat adapter that owns the holders; its poker21SetsAdapter field points back at this object
   * while this layer is attached.
   */
  public KroomSeatsAdapter seatsAdapter;
  public List<UserStateInfo> userStates;
  /**
   * Read by bindSeat: 0 keeps the game layer hidden on every seat, 1 shows card counts, 2 shows
   * final points, 3 shows ready marks.
   */
  public int gameState;//游戏状态
  /**
   * Matched by uid in phase 2 to pick the winning points image; may be null or empty.
   */
  public List<KRoomUserInfo> winners;//赢家列表

  /**
   * The back-reference is set before notifyDataSetChanged, so the redraw it triggers already finds
   * this object in seatsAdapter.poker21SetsAdapter.
   */
  public Poker21SetsAdapter(KroomSeatsAdapter adapter) {
    seatsAdapter = adapter;
    seatsAdapter.poker21SetsAdapter = this;
    seatsAdapter.notifyDataSetChanged();//强制刷新
  }

  @Override
  public void destroy() {
    // Detaches only if the seat adapter still points at this instance, so destroying an older
    // instance after a newer one was installed leaves the newer one in place.
    if (this == seatsAdapter.poker21SetsAdapter) {
      seatsAdapter.poker21SetsAdapter = null;
      seatsAdapter.notifyDataSetChanged();
    }
  }

  //停牌
  @Override
  public void setDealerSeat(int uid) {
    // Marks the first matching player as state 3, which bindSeat in phase 1 shows as the stop
    // image; a null list or unknown uid changes nothing and redraws nothing.
    if (userStates != null) {

      for (int i = 0; i < userStates.size(); i++) {
        if (userStates.get(i).getUid() == uid) {
          userStates.get(i).setState(3);
          //刷新座位
          seatsAdapter.refreshSeatByUid(uid);
          break;
        }
      }
    }
  }

  //发牌
  @Override
  public void setCardSeat(int uid) {
    // Sets a one-shot flag that bindSeat consumes on this seat's next bind to float a "+1" label.
    if (userStates != null) {
      for (int i = 0; i < userStates.size(); i++) {
        if (userStates.get(i).getUid() == uid) {

          //显示多一张牌动画
          userStates.get(i).setAddPoker(true);
          //刷新座位
          seatsAdapter.refreshSeatByUid(uid);
          break;
        }
      }
    }
  }

  //换牌
  @Override
  public void settleSeat(int uid) {
    // Same pattern with the changePoker flag, which bindSeat turns into a floating swap icon.
    if (userStates != null) {
      for (int i = 0; i < userStates.size(); i++) {
        if (userStates.get(i).getUid() == uid) {

          userStates.get(i).setChangePoker(true);
          //刷新座位
          seatsAdapter.refreshSeatByUid(uid);
          break;
        }
      }
    }
  }

  @Override
  public void bindCustomItem(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {
    // A holder may carry a custom item of another type, which is destroyed first; an existing
    // Poker21Item is reused with its inflated views and animations.
    if (holder.customItem != null && !(holder.customItem instanceof Poker21Item)) {
      holder.customItem.destroy();
      holder.customItem = null;
    }
    if (holder.customItem == null) {
      holder.customItem = new Poker21Item((RelativeLayout) holder.itemView);
    }
  }

  @Override
  public void updatePlayers(List<UserStateInfo> users, int gameState, List<KRoomUserInfo> winner) {
    // The lists are kept by reference and bindSeat mutates their elements by clearing flags; the
    // full refresh rebinds every seat.
    this.userStates = users;
    this.gameState = gameState;
    this.winners = winner;
    seatsAdapter.notifyDataSetChanged();
  }

  @Override
  public void bindSeat(KroomSeatsAdapter.RadioSeatsViewHolder holder, int position) {

    // seatUsers is indexed by adapter position; a null array or empty seat keeps the game layer
    // hidden.
    KRoomUserInfo userInfo = null;
    if (seatsAdapter.seatUsers != null){
       userInfo = seatsAdapter.seatUsers[position];
    }

    // bindCustomItem must have run for this holder first, since its item is cast to Poker21Item.
    Poker21Item item = (Poker21Item) holder.customItem;

    // Hidden by default so recycled holders for empty seats, phase 0 or players with no state
    // entry show nothing.
    item.blackJackLayout.setVisibility(View.GONE);
    if (userInfo != null && userStates != null && gameState != 0) {
      UserStateInfo userStateInfo = null;
      // No break, so if a uid appears twice the last matching entry is used.
      for (int i = 0; i < userStates.size(); i++) {
        if (userStates.get(i).getUid() == userInfo.getUid()) {
          userStateInfo = userStates.get(i);
        }
      }
      if (userStateInfo != null) {
        item.blackJackLayout.setVisibility(View.VISIBLE);
        switch (gameState) {

          case 1:
            // The flag is cleared before animating so a later rebind of this seat, such as the
            // full refresh from updatePlayers, does not replay the effect.
            if (userStateInfo.isAddPoker()) {
              userStateInfo.setAddPoker(false);
              // Both keyframe sets share fractions: over 1500 ms the label fades in while rising
              // from 10dp below during the first 375 ms, holds until 1125 ms, then fades out while
              // rising another 10dp.
              PropertyValuesHolder pvhO = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                      Keyframe.ofFloat(0f, 0),
                      Keyframe.ofFloat(0.25f, 1),
                      Keyframe.ofFloat(0.75f, 1),
                      Keyframe.ofFloat(1f, 0));
              PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                      Keyframe.ofFloat(0f, ViewUtil.dp2px(10)),
                      Keyframe.ofFloat(0.25f, 0f),
                      Keyframe.ofFloat(0.75f, 0f),
                      Keyframe.ofFloat(1f, -ViewUtil.dp2px(10)));
              ObjectAnimator obj = ObjectAnimator.ofPropertyValuesHolder(item.addCountText, pvhO, pvhY)
                      .setDuration(1500);
              obj.setInterpolator(new LinearInterpolator());
              obj.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                  item.addCountText.setText("+1");
                  item.addCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                  item.addCountText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                  item.addCountText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
              });
              obj.start();
            } else if (userStateInfo.isChangePoker()) {

              // Same 1500 ms rise-and-fade as above, but the label shows the change_poker icon
              // instead of text.
              userStateInfo.setChangePoker(false);
              PropertyValuesHolder pvhO = PropertyValuesHolder.ofKeyframe(View.ALPHA,
                      Keyframe.ofFloat(0f, 0),
                      Keyframe.ofFloat(0.25f, 1),
                      Keyframe.ofFloat(0.75f, 1),
                      Keyframe.ofFloat(1f, 0));
              PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                      Keyframe.ofFloat(0f, ViewUtil.dp2px(10)),
                      Keyframe.ofFloat(0.25f, 0f),
                      Keyframe.ofFloat(0.75f, 0f),
                      Keyframe.ofFloat(1f, -ViewUtil.dp2px(10)));
              ObjectAnimator obj = ObjectAnimator.ofPropertyValuesHolder(item.addCountText, pvhO, pvhY)
                      .setDuration(1500);
              obj.setInterpolator(new LinearInterpolator());
              obj.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                  item.addCountText.setText("");
                  item.addCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.change_poker, 0, 0, 0);
                  item.addCountText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                  item.addCountText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
              });
              obj.start();
            }

            // getPokerList is a comma-separated list of card numbers with zeros dropped, e.g.
            // "5,10,0" gives [5, 10]; the get(size - 1) below needs at least one nonzero card.
            String[] pokers = userStateInfo.getPokerList().split(",");
            final List<Integer> pokerLists = new ArrayList<>();
            for (int i = 0; i < pokers.length; i++) {
              if (Integer.parseInt(pokers[i]) != 0)
                pokerLists.add(Integer.parseInt(pokers[i]));
            }
            // Above 21 counts as bust, e.g. a total of 22 selects the lose count image and the
            // bust sound.
            final boolean isOverPoker = userStateInfo.getPointAll() > 21;
            final boolean isSelf = userStateInfo.getUid() == HSingApplication.getInstance().getUid();
            // The local user sees the face of their last card; others see only the count, e.g.
            // three cards load poker_count_3, or poker_count_lose_3 when bust.
            final int selfImage = ResourceUtil.getDrawableId("poker_small_" + pokerLists.get(pokerLists.size() - 1));
            final int otherImage = ResourceUtil.getDrawableId((isOverPoker ? "poker_count_lose_" : "poker_count_") + (pokerLists.size()));
            // State 3, set by setDealerSeat, shows the stop image for the card count whatever the
            // add flag holds.
            if (userStateInfo.getState() != 3) {
              // An add value of "1" marks a fresh card; resetting it to "0" makes the sound and
              // delayed reveal run once per card, while other rebinds take the else branch and
              // show the image at once.
              if (userStateInfo.getPropers().getAdd().equals("1")) {
                userStateInfo.getPropers().setAdd("0");
                if (isOverPoker && !KRoomCore.getInstance().soundEffectDisabled) {
                  SoundPool soundPool = MediaUtil.soundPool;
                  if (soundPool != null) {
                    soundPool.play(MediaUtil.bustSoundId, 0.8F, 0.8F, 0, 0, 1.0F);
                  }
                }
                // With only the first card the count view stays hidden until the delayed reveal
                // scales it in.
                if (pokerLists.size() == 1) {
                  item.pokerCountView.setVisibility(View.GONE);
                }
                // The reveal waits 3000 ms and rechecks gameState, so nothing is shown if the
                // phase moved on meanwhile; with more than one card the blackJackView also pops in
                // and its own listeners later shrink it away.
                holder.itemView.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    if (gameState == 1) {
                      if (pokerLists.size() > 1) {
                        item.blackJackView.setRearImage(isSelf ? selfImage : otherImage);
                        item.blackJackView.startAnimation(item.scaleUpBlackJackAnim);
                        item.pokerCountView.setVisibility(View.VISIBLE);
                        item.pokerCountView.setRearImage(isSelf ? selfImage : otherImage);
                      } else {
                        item.pokerCountView.setVisibility(View.VISIBLE);
                        item.pokerCountView.setRearImage(isSelf ? selfImage : otherImage);
                        item.pokerCountView.startAnimation(item.scaleUpPokerCountAnim);
                      }
                      Character.toChars(0xFFB0);
                    }
                  }
                }, 3000);

              } else {
                item.pokerCountView.setVisibility(View.VISIBLE);
                item.pokerCountView.b(true);
                item.pokerCountView.setRearImage(isSelf ? selfImage : otherImage);
              }
            } else {
              item.pokerCountView.setVisibility(View.VISIBLE);
              item.pokerCountView.b(true);
              item.pokerCountView.setRearImage(ResourceUtil.getDrawableId("poker_count_stop_" + (pokerLists.size())));
            }
            break;
          //结算
          case 2:
            // Running scale animations are stopped and the blackJackView hidden, since phase 2
            // shows only the points image.
            item.pokerCountView.clearAnimation();
            item.blackJackView.clearAnimation();
            item.blackJackView.setVisibility(View.INVISIBLE);
            item.pokerCountView.setVisibility(View.VISIBLE);
            item.pokerCountView.b(true);
            // Points image by total, e.g. 19 loads poker_points_19, switched to
            // poker_points_win_19 when the uid is among the winners.
            item.pokerCountView.setRearImage(ResourceUtil.getDrawableId("poker_points_" + (userStateInfo.getPointAll())));
            if (winners != null && winners.size() > 0) {
              for (int i = 0; i < winners.size(); i++) {
                if (userStateInfo.getUid() == winners.get(i).getUid()) {
                  item.pokerCountView.setRearImage(ResourceUtil.getDrawableId("poker_points_win_" + (userStateInfo.getPointAll())));
                }
              }
            }
            break;
          //准备游戏
          case 3:
            // A player who is not ready has the count view hidden and the holder's stateView
            // shown.
            if (userStateInfo.isReady()) {
              item.pokerCountView.setVisibility(View.VISIBLE);
              item.pokerCountView.b(true);
              item.pokerCountView.setRearImage(R.drawable.ready_for_play_game);
            } else {
              item.pokerCountView.setVisibility(View.GONE);
              holder.stateView.setVisibility(View.VISIBLE);
            }
            break;
        }
      }
    }
  }

  /**
   * Inflates the game layout into a seat's root and wires its animations: the count view scales
   * up, and the blackJackView scales up, then after 2500 ms scales down and is hidden.
   */
  public static class Poker21Item implements ISeatAdapter.CustomItem {

    public RelativeLayout itemView;
    public FlipView blackJackView;
    public RelativeLayout blackJackLayout;
    public FlipView pokerCountView;
    public TextView addCountText;
    public Animation scaleUpPokerCountAnim;
    public Animation scaleUpBlackJackAnim;
    public Animation scaleDownBlackJackAnim;


    public Poker21Item(RelativeLayout root) {

      itemView = root;
      View.inflate(root.getContext(), R.layout.kroom_recy_item_seats_black_jack, root);
      addCountText = (TextView) root.findViewById(R.id.tv_poker_add_count);
      addCountText.setVisibility(View.INVISIBLE);
      blackJackLayout = (RelativeLayout) root.findViewById(R.id.rl_black_jack);

      pokerCountView = (FlipView) root.findViewById(R.id.iv_poker_count);
      pokerCountView.setVisibility(View.GONE);

      // Both scale-up animations load the same resource but are separate instances, each with its
      // own listener.
      scaleUpPokerCountAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.scale_up);
      scaleUpPokerCountAnim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          pokerCountView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          pokerCountView.a(1, 0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });

      blackJackView = (FlipView) root.findViewById(R.id.is_black_jack);
      blackJackView.setVisibility(View.GONE);
      scaleUpBlackJackAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.scale_up);
      scaleUpBlackJackAnim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          blackJackView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          blackJackView.a(1, 0);
          // Visibility is checked now and again after 2500 ms, so if the view was hidden
          // meanwhile, e.g. by a phase 2 bind, the scale-down is skipped.
          if (blackJackView.getVisibility() == View.VISIBLE){
            blackJackView.postDelayed(new Runnable() {
              @Override
              public void run() {
                if (blackJackView.getVisibility() == View.VISIBLE){
                  blackJackView.a(0, 0);
                  blackJackView.startAnimation(scaleDownBlackJackAnim);
                }
              }
            }, 2500);
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });

      scaleDownBlackJackAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.scale_down);
      scaleDownBlackJackAnim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          blackJackView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      LottieAnimationView lottieAnimationView = (LottieAnimationView) root.findViewById(R.id.lav_black_jack);
    }

    @Override
    public void destroy() {
      // Detaches blackJackLayout from the seat root when this holder's custom item is replaced.
      itemView.removeView(blackJackLayout);
    }
  }
}

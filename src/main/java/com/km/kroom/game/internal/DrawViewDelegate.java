/*
 * Builds and runs the draw-and-guess game panel inside a voice room, reacting to game events
 * delivered through the IDrawView callbacks. inflateView must run before any other callback,
 * because it creates the layout and fills every view field; resetView undoes what inflateView and
 * enterDrawPhase added to the shared seat grid and container. onGameStateUpdate is the central
 * switch: state 0 is word selection, states 1 and 2 are drawing and guessing, and state 3 shows
 * the result. The first update switches the seat grid from 4 to 8 columns. The state shared across
 * these methods is one countdown timer, two guide overlays, the saved artwork file, the pen colour
 * and a one-shot layout flag, while user actions go out through DrawCore, KRoomJNI and
 * KRoomPresenter.
 */
package com.km.kroom.game.internal;

import JNI.pack.KRoomJNI;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.GroupItemDecoration;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.entity.DrawGiftItem;
import com.km.kroom.entity.GuessQuestionInfo;
import com.km.kroom.entity.KGuessUserInfo;
import com.km.kroom.game.DrawCore;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.adapter.DrawWordsAdapter;
import com.km.kroom.ui.adapter.GuessUserAdapter;
import com.km.kroom.ui.adapter.IDrawSetsAdapter;
import com.km.kroom.ui.adapter.KroomSeatsAdapter;
import com.km.kroom.ui.view.draw.Draw;
import com.km.kroom.ui.view.draw.DrawGiftView;
import com.km.kroom.ui.view.draw.DrawPointInfo;
import com.km.kroom.ui.view.draw.DrawView;
import com.km.live.R;
import com.sq.config.EnvConfig;
import com.sq.image.ImageLoader;
import com.sq.view.RatioFrameLayout;
import com.sq.view.RatioRelativeLayout;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.ArtworkAsyncTask;
import com.quavovo.hsing.utils.BaseSPUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView;

import java.io.File;
import java.util.List;

/**
 * Delegate that owns the draw game's views and borrows the room's seat RecyclerView, its
 * decoration and its GridLayoutManager. It reshapes these in draw mode and restores them on reset,
 * so whatever it changes on them must be put back in both resetView and resetGameView.
 */
public class DrawViewDelegate extends BaseGameTypeView<IDrawSetsAdapter> implements IDrawView, View.OnClickListener {
    public RecyclerView recyclerView; //座位列表
    /**
     * Attached to the seat grid in the lobby layout; enterDrawPhase detaches it by attaching to
     * null, and both reset paths attach it again.
     */
    public GroupItemDecoration itemDecoration;
    /**
     * Span count is 4 outside the game and 8 in draw mode; onGameStateUpdate treats any value
     * other than 8 as "draw phase not entered yet", so both this and the adapter's column count
     * must change together.
     */
    public GridLayoutManager layoutManager;

    /**
     * Parent that receives backgroundView at child index 0, so the backdrop is drawn beneath the
     * container's other children.
     */
    public android.widget.RelativeLayout container;
    public DrawCore drawCore;

    public TextView addTopicButton;

    public ImageView closeButton;
    public TextView descText;
    /**
     * Its label and background depend on role and mic state; see updateStartButton and
     * updateStartButtonState.
     */
    public TextView startButton;
    public TextView inviteButton;

    public RatioRelativeLayout noStartLayout;
    public RatioFrameLayout startLayout;

    public TextView titleText;

    public TextView selectTopicText;
    public RecyclerView topicRecycler;
    public TextView refreshText;

    public TextView clockText;
    public RatioFrameLayout selectTopicLayout;
    public RoundImageView avatarImage;
    public TextView selectWordsDesc;
    /**
     * Shown to players who are not drawing during state 0, with the drawer's seat number and
     * avatar.
     */
    public LinearLayout userSelectWordLayout;

    /**
     * Enabled with selfDraw true only while the current user is the drawer; every other state
     * leaves it disabled so local touches draw nothing.
     */
    public DrawView drawView;
    public ImageView selectColorImage;
    public FrameLayout colorSelectLayout;
    public ImageView penButton;
    public ImageView eraserButton;
    public ImageView clearButton;

    public RecyclerView guessRecycler;

    public LinearLayout drawToolLayout;
    public LinearLayout drawFaceLayout;
    public ImageView saveButton;
    public ImageView shareButton;
    public LinearLayout resultActionLayout;
    public GuessUserAdapter guessUserAdapter;
    public DrawWordsAdapter wordsAdapter;
    /**
     * Shared by two callbacks: showTopicTip puts the chosen word here for the drawer, and
     * showWordHint puts the hint here for everyone else.
     */
    public TextView wordsAndTipText;
    public TextView resultDescText;

    public TextView addTopicDrawButton;
    /**
     * At most one live timer is kept; every branch that creates a new one cancels the previous
     * instance first, so two timers never write to clockText at once.
     */
    public CountDownTimer countDownTimer;

    public DrawGiftView giftView;
    /**
     * One-character string whose ImageSpan renders a gold icon; showTopicSelect appends it before
     * the price in the refresh label.
     */
    public SpannableString goldSpannable;

    /**
     * Created lazily by setPenColor and reused for every later colour change, so only its colour
     * is updated.
     */
    public android.graphics.drawable.GradientDrawable colorDrawable;

    public View rootView;
    public View backgroundView;
    /**
     * Share hint overlay created in the result state; null whenever no hint is showing, and
     * dismissed by invite clicks, state updates and both reset paths.
     */
    public com.sq.view.guideview.Guide guide;
    /**
     * Colour picker overlay opened from the pen button; cleared in its onDismiss callback and
     * whenever a colour is chosen.
     */
    public com.sq.view.guideview.Guide colorGuide;

    public LottieAnimationView clockAnimView;
    public LinearLayout clockLayout;
    /**
     * Extra space added below the combined seat grid and game panel when the globalLayoutListener
     * sizes backgroundView.
     */
    public static final int gapPx = ViewUtil.dp2px(5.0F);
    /**
     * Remembered so that switching back from the eraser, which paints white, restores the last
     * chosen colour.
     */
    public int penColor = 0xff171717;

    /**
     * Result of the last artwork save; once it exists on disk, save shows a toast and share sends
     * this file instead of saving again.
     */
    public File artworkFile;
    /**
     * Set when a save starts so repeated taps do not launch a second save; resetGameView clears it
     * together with artworkFile.
     */
    public boolean saving;
    /**
     * Title built once in the constructor: left icon, space, game name, space, right icon;
     * resetGameView restores it after state 3 replaces the title with the answer.
     */
    public SpannableStringBuilder titleSpannable;

    public DrawViewDelegate(DrawCore core, IKoomView gameView, FrameLayout menuParentLayout, IDrawSetsAdapter iDrawSetsAdapter, RecyclerView recyclerView, GroupItemDecoration decoration, GridLayoutManager layoutManager, RelativeLayout container) {
        super(gameView, menuParentLayout, iDrawSetsAdapter);
        this.recyclerView = recyclerView;
        this.itemDecoration = decoration;
        this.layoutManager = layoutManager;
        this.container = container;
        this.drawCore = core;
        titleSpannable = new SpannableStringBuilder();
        titleSpannable.append(" ");
        // Each ImageSpan covers a single space character, so the span range here is 0 to 1 and the
        // icon stands in for that space.
        titleSpannable.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_icon_topic_left, ImageSpan.ALIGN_BASELINE), 0, titleSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpannable.append(" ");
        titleSpannable.append(HSingApplication.getStringRes(R.string.mood_draw));
        titleSpannable.append(" ");
        // The right icon needs its own one-character string, because spanning it on the builder
        // would require the offset of the last character.
        SpannableString space =  SpannableString.valueOf(" ");
        space.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_icon_topic_right, ImageSpan.ALIGN_BASELINE), 0, space.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpannable.append(space);

        goldSpannable = SpannableString.valueOf(" ");
        // The range uses space.length(), which is 1, the same length as goldSpannable, so the icon
        // covers its only character.
        goldSpannable.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_gold_41, ImageSpan.ALIGN_BOTTOM), 0, space.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void resetView() {
        menuParentLayout.removeView(rootView);
        backgroundView.setBackgroundResource(0);
        recyclerView.setPadding(0, 0, 0, 0);
        itemDecoration.attachToRecyclerView(recyclerView);
        adapter.destroy();
        layoutManager.setSpanCount(4);
        ((KroomSeatsAdapter) recyclerView.getAdapter()).setColumnCount(4);
        // Dropped here in case enterDrawPhase registered it and the grid was never laid out with a
        // positive bottom, which would leave it attached to the seat grid.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        container.removeView(backgroundView);

        rootView = null;

        // Cancelled so ticks stop writing to clockText after the panel is removed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (guide != null) {
            guide.dismiss();
            guide = null;
        }
        if (colorGuide != null) {
            colorGuide.dismiss();
            colorGuide = null;
        }
    }

    @Override
    public void updateMessages(List<MsgItem> messageList) {
        guessUserAdapter.setData(messageList);
    }

    @Override
    public void showTopicTip(int userId, GuessQuestionInfo questionInfo) {
        if (userId == HSingApplication.getInstance().getUid()) {
            if (questionInfo != null) {
                wordsAndTipText.setText(questionInfo.name);
                wordsAndTipText.setVisibility(View.VISIBLE);
            }
        } else
            wordsAndTipText.setVisibility(View.GONE);
    }

    @Override
    public void refreshCanvas() {
        drawView.postInvalidate();
    }

    @Override
    public void onGameStateChanged(int gameState) {
        if (gameState == 0 || gameState == 3) {
            resetGameView();
        }
    }

    @Override
    public void onGiftReceived(int count, int giftId, KRoomUserInfo userInfo, String giftName) {
        if (userInfo == null || userInfo.getUid() != HSingApplication.getInstance().getUid() || count == 0 || TextUtils.isEmpty(giftName)) {
            if (giftView != null) {
                giftView.setVisibility(View.VISIBLE);
                DrawGiftItem giftItem = new DrawGiftItem(giftId);
                giftItem.setFrom(userInfo);
                giftView.receiveGiftItem(giftItem);
            }
            return;
        }
        gameView.showErrorTip(giftName);
    }

    @Override
    public void updateStartButton(int newRoleType) {
        if (newRoleType == 200 || newRoleType == 500) {
            startButton.setText(HSingApplication.getStringRes(R.string.start_game));
            startButton.setBackgroundResource(R.drawable.shape_orange_btn_63px_normal);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            // isOnMic(0) becomes isWaitToStart: a user already on mic sees the waiting label, and
            // one not on mic sees the join label.
            updateStartButtonState(KRoomCore.getInstance().isOnMic(0));
        }
    }

    @Override
    public void onDrawFailed(String msg) {
        gameView.showFailTip(msg);
        resetGameView();
    }

    @Override
    public void showGiftItems(List<DrawGiftItem> items, List<Integer> buttonIds) {
        if (drawFaceLayout == null) return;
        drawFaceLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Inflated with attachToRoot false so the layout params come from drawFaceLayout, then
            // added explicitly.
            View itemView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.view_game_draw_gift, drawFaceLayout, false);
            drawFaceLayout.addView(itemView);
            final DrawGiftItem giftItem = items.get(i);
            ImageView ivDrawLike = itemView.findViewById(R.id.ivDrawLike);
            TextView tvDrawLike = itemView.findViewById(R.id.tvDrawLike);
            ImageLoader.Holder.INSTANCE.getLoader().displayImage(giftItem.getUrl(), ivDrawLike);
            // Zero means no drawable, so gifts that are neither bean nor coin show the price with
            // no icon.
            int resId = 0;
            if (giftItem.isBean()) {
                resId = R.drawable.gift_bean_s;
            } else if (giftItem.isCoin()) {
                resId = R.drawable.kroom_draw_gold;
            }
            tvDrawLike.setText("" + giftItem.getPrice());
            // A price of 0 hides the label entirely, so free gifts show only their image.
            tvDrawLike.setVisibility(giftItem.getPrice() == 0 ? View.GONE : View.VISIBLE);
            tvDrawLike.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
            if (buttonIds.contains(giftItem.getGid())) {
                itemView.setEnabled(false);
                itemView.setAlpha(0.3f);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only gift ids 1, 2 and 3 record a click event; any other id is sent without
                    // one.
                    switch (giftItem.getGid()) {
                        case 1:
                            ReportUtil.recordClick(559);
                            break;
                        case 2:
                            ReportUtil.recordClick(257);
                            break;
                        case 3:
                            ReportUtil.recordClick(259);
                            break;
                    }
                    itemView.setEnabled(false);
                    itemView.setAlpha(0.3f);
                    drawCore.sendDrawGift(giftItem);
                }
            });
        }
    }

    @Override
    public void updateGuessUsers(SparseArray<KGuessUserInfo> users) {
        adapter.setGuessUsers(users);
        KGuessUserInfo guessUserInfo = users.get(HSingApplication.getInstance().getUid());
        if (guessUserInfo != null) {
            if (guessUserInfo.status != 3 && drawCore.userId != HSingApplication.getInstance().getUid() && (drawCore.role == 1 || drawCore.role == 2)) {
                gameView.setGuessInputMode(2);
                return;
            }
        }
        gameView.setGuessInputMode(0);
    }

    @Override
    public void updateStartButtonState(boolean isWaitToStart) {
        KRoomUserInfo myUserInfo = KRoomCore.getInstance().getMyUserInfo();
        if (myUserInfo != null && myUserInfo.canHandle()) {
            startButton.setText(HSingApplication.getStringRes(R.string.start_game));
            startButton.setBackgroundResource(R.drawable.shape_orange_btn_63px_normal);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            if (isWaitToStart) {
                startButton.setText(HSingApplication.getStringRes(R.string.waiting_to_start));
                startButton.setBackgroundResource(R.drawable.shape_bg_grayb_r30);
            } else {
                startButton.setText(HSingApplication.getStringRes(R.string.join_game));
                startButton.setBackgroundResource(R.drawable.shape_bg_yellow_r30);
            }
        }
    }

    @Override
    public void showTopicSelect(int userId, List<GuessQuestionInfo> questions, boolean isFirst, int price) {
        wordsAdapter.setData(questions);
        if (userId == HSingApplication.getInstance().getUid()) {
            BaseSPUtil loginedSP = LoginedSPUtil.getInstance2();
            String drawChangeDate = loginedSP.getPrefs().getString("KEY_kroom_Draw_change_topic_", "");
            int hasChangeFree = 0;
            String nowDate = DateUtil.getDateString(System.currentTimeMillis());
            if (!(nowDate.equals(drawChangeDate))) {
                // The date is stored as soon as the free label is chosen, not when the user
                // actually refreshes, so the free offer is shown at most once per calendar date.
                loginedSP.putStringAsync("KEY_kroom_Draw_change_topic_", nowDate);
                hasChangeFree = 1;
            }

            // The price with the gold icon is shown when isFirst is true or the free change was
            // already offered today. For example, on a new day with isFirst false the label reads
            // as free; any later call that same day shows the price.
            if (isFirst || hasChangeFree == 0) {
                SpannableStringBuilder refreshBuilder = SpannableStringBuilder.valueOf(HSingApplication.getStringRes(R.string.kroom_draw_change_batch));
                refreshBuilder.append("(");
                refreshBuilder.append(goldSpannable).append(String.valueOf(price)).append(")");
                refreshText.setText(refreshBuilder);
            } else {
                refreshText.setText(Utils.formatString("%s(%s)", HSingApplication.getStringRes(R.string.kroom_draw_change_batch), HSingApplication.getStringRes(R.string.kroom_draw_free_first_time_today)));
            }
        }
    }

    @Override
    public void enterDrawPhase() {
        adapter.setDrawState(0,0);
        selectTopicLayout.setVisibility(View.INVISIBLE);
        userSelectWordLayout.setVisibility(View.INVISIBLE);
        noStartLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.GONE);

        backgroundView.setBackgroundResource(R.drawable.kroom_draw_shape_bg_white_p8_r7);

        itemDecoration.attachToRecyclerView(null);
        adapter.switchToDrawMode();

        // Horizontal padding only; the top and bottom are zero so the strip sits flush against the
        // backdrop.
        recyclerView.setPadding(ViewUtil.dp2px(10), ViewUtil.dp2px(0), ViewUtil.dp2px(10), 0);
        ((KroomSeatsAdapter) recyclerView.getAdapter()).setColumnCount(8);
        layoutManager.setSpanCount(8);

        titleText.setVisibility(View.GONE);
        // Registered only until the backdrop has been sized once; after layoutAdjusted turns true
        // the height is never recomputed.
        if (!layoutAdjusted) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Returns to the lobby layout while keeping rootView attached, unlike resetView. It clears the
     * saved artwork, lists, canvas, timers and guides, and resets the seat grid to 4 columns.
     */
    public void resetGameView() {
        artworkFile = null;
        saving = false;

        //重置小画家
        titleText.setText(titleSpannable);
        noStartLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        selectTopicLayout.setVisibility(View.GONE);
        userSelectWordLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.GONE);

        backgroundView.setBackgroundResource(0);

        recyclerView.setPadding(0, 0, 0, 0);
        itemDecoration.attachToRecyclerView(recyclerView);
        adapter.destroy();
        layoutManager.setSpanCount(4);
        ((KroomSeatsAdapter) recyclerView.getAdapter()).setColumnCount(4);
        guessUserAdapter.clear();
        wordsAdapter.clear();

        resetPenTool();

        // getDraw can return null before restoreDraw has supplied a Draw, so clearing is skipped
        // in that case.
        Draw draw = drawView.getDraw();
        if (draw != null) {
            draw.clear();
            drawView.invalidate();
        }
        drawView.setEnabled(false);
        drawView.setSelfDraw(false);

        clockLayout.setVisibility(View.GONE);
        clockAnimView.cancelAnimation();
        clockAnimView.setImageResource(R.drawable.kroom_draw_clock);

        closeButton.setImageResource(R.drawable.kroom_draw_close_white);
        // The start button state is refreshed from the current role; if the user info is not
        // available yet, the label keeps its previous text.
        KRoomUserInfo myInfo = KRoomCore.getInstance().getMyUserInfo();
        if (myInfo != null)
            updateStartButton(myInfo.getRole());
        giftView.setVisibility(View.GONE);

        if (guide != null) {
            guide.dismiss();
            guide = null;
        }
        if (colorGuide != null) {
            colorGuide.dismiss();
            colorGuide = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Restores the default pen: colour 0xff171717, draw action 0 and the small stroke, with the
     * pen marked as selected.
     */
    public final void resetPenTool() {
        //重置画笔工具
        setPenColor(0xff171717);
        drawView.setDrawAction(0);
        drawView.setDrawSize(DrawPointInfo.smallStrokeSize);
        penButton.setSelected(true);
        clearButton.setSelected(false);
    }

    /**
     * Updates the round swatch next to the tools, stores the colour for later pen selections and
     * applies it to the canvas.
     */
    public void setPenColor(int color) {
        if (colorDrawable == null) {
            colorDrawable = new android.graphics.drawable.GradientDrawable();
            colorDrawable.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            colorDrawable.setSize(ViewUtil.dp2px(12), ViewUtil.dp2px(12));
        }
        colorDrawable.setColor(color);
        selectColorImage.setBackground(colorDrawable);
        penColor = color;
        drawView.setDrawColor(penColor);
        //选好颜色之后，移除颜色选择的引导
        if (colorGuide != null) {
            colorGuide.dismiss();
            colorGuide = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDrawOpen:
                // Users who can handle the room start the game. Others who are not on mic request
                // a mic seat. A user already on mic gets no action here.
                KRoomUserInfo myInfo = KRoomCore.getInstance().getMyUserInfo();
                if (myInfo != null && myInfo.canHandle()) {
                    KRoomJNI.guessGameStart();
                } else if (!KRoomCore.getInstance().isOnMic(0)) {
                    ReportUtil.recordClick(255);
                    KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), -1, 0, 0);
                }
                break;
            case R.id.tvInvite:
                ReportUtil.recordClick(256);
                gameView.showInviteDialog();
                if (guide != null) {
                    guide.dismiss();
                    guide = null;
                }
                break;
            case R.id.ivClose:
                gameView.closeGame();
                break;
            case R.id.llSeleceColor:
                ///no-op
                break;
            // The pen button opens the colour picker and hides itself until the picker guide is
            // dismissed, which restores it and hides the picker again.
            case R.id.ivPen:
                colorSelectLayout.setVisibility(View.VISIBLE);
                drawView.setDrawAction(0);
                drawView.setDrawSize(DrawPointInfo.smallStrokeSize);
                drawView.setDrawColor(penColor);
                penButton.setSelected(true);
                eraserButton.setSelected(false);
                clearButton.setSelected(false);
                penButton.setVisibility(View.GONE);
                //颜色选择引导
                colorSelectLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so exactly one guide is created per
                        // pen tap.
                        colorSelectLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        com.sq.view.guideview.GuideBuilder builder = new com.sq.view.guideview.GuideBuilder();
                        builder.setTargetView(colorSelectLayout);
                        builder.setAlpha(0);
                        builder.setOnVisibilityChangedListener(new com.sq.view.guideview.GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onDismiss() {
                                penButton.setVisibility(View.VISIBLE);
                                colorSelectLayout.setVisibility(View.GONE);
                                colorGuide = null;
                            }

                            @Override
                            public void onShown() {

                            }
                        });
                        // The component receives the current colour, so the picker can start from
                        // the pen's existing choice.
                        builder.addComponent(new SelectColorComponent(DrawViewDelegate.this, penColor));
                        builder.setAutoDismiss(true);
                        colorGuide = builder.createGuide();
                        colorGuide.show(gameView.getActivity(), null);
                        // Returning false cancels this one drawing pass, letting the guide appear
                        // before the frame is drawn.
                        return false;
                    }
                });
                break;
            // Erasing paints with white using draw action 1 and the large stroke; penColor is
            // kept, so the pen later restores the previous colour.
            case R.id.ivEraser:
                penButton.setSelected(false);
                eraserButton.setSelected(true);
                clearButton.setSelected(false);
                drawView.setDrawAction(1);
                drawView.setDrawSize(DrawPointInfo.largeStrokeSize);
                //设置为白色
                drawView.setDrawColor(Color.WHITE);
                break;
            // Calls reset on the current Draw rather than clear and redraws; nothing happens when
            // no Draw is set.
            case R.id.ivDrawClear:
                Draw draw = drawView.getDraw();
                if (draw != null) {
                    draw.reset();
                    drawView.invalidate();
                }
                break;
            // The first tap saves when the user has avatar properties and no saved file exists and
            // no save is running; the callback then records the path. A later tap with the file
            // still on disk only shows the success toast.
            case R.id.ivDrawSave:
                ReportUtil.recordClick(265);
                KRoomUserInfo userInfo = drawCore.getUserInfo();
                if (userInfo.getPropers() != null && (artworkFile == null || !artworkFile.exists()) && !saving) {
                    saving = true;
                    ArtworkAsyncTask.saveArtworkToFile(userInfo.getName(), userInfo.getPropers().getAvatar(), drawView, new ArtworkAsyncTask.ArtworkCallBack() {
                        @Override
                        public void onSaved(String artworkPath) {
                            artworkFile = new File(artworkPath);
                        }
                    });
                } else if (artworkFile != null && artworkFile.exists()) {
                    RCToast.show(HSingApplication.getInstance(), R.string.save_artwork_success);
                }
                break;
            // When DrawCore reports questionChanged the list is refreshed through DrawCore;
            // otherwise a new question set is requested through KRoomJNI.
            case R.id.tvRefresh:
                ReportUtil.recordClick(260);
                if (drawCore.questionChanged)
                    drawCore.refreshQuestions();
                else {
                    KRoomJNI.changeGuessQuestion();
                }
                break;
            // Mirrors the save case but passes true to the save call; the first tap only produces
            // the file, and a tap after it exists shares it through KRoomPresenter.
            case R.id.ivDrawShare:
                ReportUtil.recordClick(266);
                KRoomUserInfo shareInfo = drawCore.getUserInfo();
                if (shareInfo.getPropers() != null && (artworkFile == null || !artworkFile.exists()) && !saving) {
                    saving = true;
                    ArtworkAsyncTask.saveArtworkToFile(shareInfo.getName(), shareInfo.getPropers().getAvatar(), drawView, true, new ArtworkAsyncTask.ArtworkCallBack() {
                        @Override
                        public void onSaved(String artworkPath) {
                            artworkFile = new File(artworkPath);
                        }
                    });
                } else if (artworkFile != null && artworkFile.exists()) {
                    KRoomPresenter.getInstance().shareToFriends(artworkFile.getAbsolutePath());
                }
                break;
            // Both add-topic buttons, in the lobby and beside the canvas, open the same dialog.
            case R.id.tvAddTopic:
            case R.id.tvDrawAddTopic:
                KRoomPresenter.getInstance().showAddTopicDialog();
                break;
        }
    }

    @Override
    public void inflateView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.kroom_game_draw, menuParentLayout, false);
            addTopicButton = rootView.findViewById(R.id.tvAddTopic);
            closeButton = rootView.findViewById(R.id.ivClose);
            descText = rootView.findViewById(R.id.tvDraweDesc);
            startButton = rootView.findViewById(R.id.tvDrawOpen);
            inviteButton = rootView.findViewById(R.id.tvInvite);
            noStartLayout = rootView.findViewById(R.id.ffNoStart);
            startLayout = rootView.findViewById(R.id.ffStart);
            titleText = rootView.findViewById(R.id.tvTitle);
            selectTopicText = rootView.findViewById(R.id.tvSelectTopic);
            topicRecycler = rootView.findViewById(R.id.recyTopic);
            refreshText = rootView.findViewById(R.id.tvRefresh);
            clockText = rootView.findViewById(R.id.tvClock);
            selectTopicLayout = rootView.findViewById(R.id.ffSelectTopic);
            avatarImage = rootView.findViewById(R.id.ivUserAvatar);
            selectWordsDesc = rootView.findViewById(R.id.selectWordsDesc);
            userSelectWordLayout = rootView.findViewById(R.id.llUserSelectWord);
            drawView = rootView.findViewById(R.id.drawView);
            selectColorImage = rootView.findViewById(R.id.ivSelectColor);
            colorSelectLayout = rootView.findViewById(R.id.llSeleceColor);
            penButton = rootView.findViewById(R.id.ivPen);
            eraserButton = rootView.findViewById(R.id.ivEraser);
            clearButton = rootView.findViewById(R.id.ivDrawClear);
            guessRecycler = rootView.findViewById(R.id.recyGuess);
            drawToolLayout = rootView.findViewById(R.id.llDrawTool);
            drawFaceLayout = rootView.findViewById(R.id.drawFace);
            saveButton = rootView.findViewById(R.id.ivDrawSave);
            shareButton = rootView.findViewById(R.id.ivDrawShare);
            resultActionLayout = rootView.findViewById(R.id.drawResultAction);

            wordsAndTipText = rootView.findViewById(R.id.tvDrawWordsAndTip);
            resultDescText = rootView.findViewById(R.id.tvDrawResultDesc);
            addTopicDrawButton = rootView.findViewById(R.id.tvDrawAddTopic);
            LottieAnimationView evaluateAnimView = rootView.findViewById(R.id.lavEvaluate);
            giftView = rootView.findViewById(R.id.ffDrawEvaluate);
            clockAnimView = rootView.findViewById(R.id.lavClock);
            clockLayout = rootView.findViewById(R.id.llClock);

            noStartLayout.setHeightRatio(0.5F);
            // Added to menuParentLayout here, and removed from it again only in resetView.
            menuParentLayout.addView(rootView);

            refreshText.setOnClickListener(this);
            addTopicButton.setOnClickListener(this);
            startButton.setOnClickListener(this);
            inviteButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            colorSelectLayout.setOnClickListener(this);
            penButton.setOnClickListener(this);
            eraserButton.setOnClickListener(this);
            clearButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            addTopicDrawButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);

            titleText.setText(titleSpannable);
            addTopicButton.setText(HSingApplication.getStringRes(R.string.kroom_draw_contributing_topics));
            addTopicDrawButton.setText(HSingApplication.getStringRes(R.string.kroom_draw_contributing_topics));

            SpannableStringBuilder desc = new SpannableStringBuilder();
            desc.append(SpannableString.valueOf(HSingApplication.getStringRes(R.string.kroom_draw_desc)));
            SpannableString warnString = SpannableString.valueOf(HSingApplication.getStringRes(R.string.kroom_draw_warn));
            warnString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HSingApplication.getInstance(), R.color.color_01d6d7)), 0, warnString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.append(warnString);
            descText.setText(desc);

            startButton.setText(HSingApplication.getStringRes(R.string.start_game));
            inviteButton.setText(HSingApplication.getStringRes(R.string.kroom_draw_invite));

            selectTopicLayout.setHeightRatio(0.7285715F);
            startLayout.setHeightRatio(0.7285715F);

            ViewGroup.MarginLayoutParams drawLayoutParams = (ViewGroup.MarginLayoutParams) drawView.getLayoutParams();
            // The canvas view is sized to Draw's fixed canvasWidth and canvasHeight rather than to
            // the layout's own dimensions.
            drawLayoutParams.width = Draw.canvasWidth;
            drawLayoutParams.height = Draw.canvasHeight;
            drawView.setLayoutParams(drawLayoutParams);

            selectTopicText.setText(HSingApplication.getStringRes(R.string.kroom_draw_select_words));
            topicRecycler.setLayoutManager(new GridLayoutManager(topicRecycler.getContext(), 2));
            topicRecycler.setAdapter(wordsAdapter = new DrawWordsAdapter());
            // Tapping a word sends its name and id to DrawCore as the drawer's chosen topic.
            wordsAdapter.onItemClickListener = new BaseRecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                    drawCore.selectTopic(wordsAdapter.getItem(position).name, wordsAdapter.getItem(position).id);
                }
            };
            guessRecycler.setAdapter(guessUserAdapter = new GuessUserAdapter());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(guessRecycler.getContext());
            linearLayoutManager.S1(true);
            guessRecycler.setLayoutManager(linearLayoutManager);

            //默认是其它人在画画
            drawView.setSelfDraw(false);
            drawView.setEnabled(false);

            // Backdrop placed behind the seat grid and game panel; it is aligned to the panel's
            // top, while its height and background are set later, by globalLayoutListener and
            // enterDrawPhase.
            backgroundView = new View(container.getContext());
            android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_TOP, menuParentLayout.getId());
            container.addView(backgroundView, 0, lp);
        }
        gameView.onGameViewInflated();
    }

    @Override
    public void restoreDraw(Draw draw) {
        resetPenTool();
        drawView.setDraw(draw);
    }

    /**
     * Set to true after the first backdrop sizing and never cleared in this class, so the backdrop
     * is sized only once.
     */
    public boolean layoutAdjusted = false;
    /**
     * Waits until the seat grid has a positive bottom, then makes the backdrop tall enough to
     * cover the grid plus the game panel plus gapPx. For example, a grid bottom of 300 px, a panel
     * height of 600 px and a gapPx of 10 px give 910 px. After that it unregisters itself.
     */
    public android.view.ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (recyclerView == null || recyclerView.getBottom() <= 0 || menuParentLayout == null || backgroundView == null || layoutAdjusted)
                return;
            layoutAdjusted = true;
            android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            int gameHeight = menuParentLayout.getMeasuredHeight();
            layoutParams.height = recyclerView.getBottom() + gameHeight + gapPx;
            backgroundView.setLayoutParams(layoutParams);

            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };


    @Override
    public void onGameStateUpdate(int userId, int gameState, int leftTime, String userName, String drawAgreeNum, String answer) {
        if (layoutManager.getSpanCount() != 8)
            enterDrawPhase();
        adapter.setDrawState(userId,gameState);
        // State 0 is word selection: gift buttons are re-enabled, the clock animation, canvas,
        // hints and guess list are cleared, and the view then splits on whether the current user
        // is the drawer.
        if (gameState == 0) {

            //清除礼物评价
            for (int i = 0; i < drawFaceLayout.getChildCount(); i++) {
                drawFaceLayout.getChildAt(i).setEnabled(true);
                drawFaceLayout.getChildAt(i).setAlpha(1f);
            }
            if (clockAnimView.isAnimating()) {
                clockAnimView.cancelAnimation();
            }
            giftView.setVisibility(View.GONE);
            clockAnimView.setImageResource(R.drawable.kroom_draw_clock);

            Draw draw = drawView.getDraw();
            if (draw != null) {
                draw.clear();
                drawView.invalidate();
            }

            titleText.setVisibility(View.GONE);
            startLayout.setVisibility(View.GONE);
            noStartLayout.setVisibility(View.GONE);
            //选词题目
            selectTopicLayout.setVisibility(View.INVISIBLE);
            //提示信息
            wordsAndTipText.setVisibility(View.INVISIBLE);
            wordsAndTipText.setText("");
            //下面工具部分
            resultActionLayout.setVisibility(View.GONE);
            //列表重置
            guessUserAdapter.clear();

            // Players who are not drawing see which seat is choosing; the seat number is the
            // drawer's index in seatUsers plus one, so a drawer at index 2 is shown as seat 3. If
            // the drawer is not seated, the text stays empty.
            if (HSingApplication.getInstance().getUid() != userId) {
                closeButton.setImageResource(R.drawable.kroom_draw_close_white);
                drawView.setEnabled(false);
                drawView.setSelfDraw(false);
                selectWordsDesc.setText("");
                userSelectWordLayout.setVisibility(View.VISIBLE);
                KRoomUserInfo[] users = KRoomCore.getInstance().seatUsers;
                for (int i = 0; i < users.length; i++) {
                    KRoomUserInfo user = users[i];
                    if (user != null && user.getUid() == userId) {
                        selectWordsDesc.setText(Utils.formatString(HSingApplication.getStringRes(R.string.kroom_draw_num_select_words), String.valueOf(i + 1)));
                        if (user.getPropers() != null)
                            ImageLoader.Holder.INSTANCE.getLoader().displayImage(user.getPropers().getAvatar(), avatarImage);
                        break;
                    }
                }
            } else {
                drawView.setSelfDraw(true);
                drawView.setEnabled(true);
                selectTopicLayout.setVisibility(View.VISIBLE);
                userSelectWordLayout.setVisibility(View.INVISIBLE);
                closeButton.setImageResource(R.drawable.kroom_draw_close_gray);
            }

            clockLayout.setVisibility(View.VISIBLE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            clockText.setText(String.valueOf(leftTime));
            // Without a positive leftTime no timer is started, and the clock keeps showing that
            // value. Otherwise it shows leftTime, then the whole seconds remaining on each
            // one-second tick.
            if (leftTime > 0) {
                countDownTimer = new CountDownTimer(leftTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        clockText.setText(String.valueOf(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                countDownTimer.start();
            }

            if (guide != null) {
                guide.dismiss();
                guide = null;
            }

            if (colorGuide != null) {
                colorGuide.dismiss();
                colorGuide = null;
            }
        } else if (gameState == 1 || gameState == 2) {
            if (startLayout.getVisibility() != View.VISIBLE) {
                //开始猜
                for (int i = 0; i < drawFaceLayout.getChildCount(); i++) {
                    drawFaceLayout.getChildAt(i).setEnabled(true);
                    drawFaceLayout.getChildAt(i).setAlpha(1f);
                }
                giftView.setVisibility(View.GONE);
                guessUserAdapter.clear();

                this.resultDescText.setVisibility(View.GONE);

                if (HSingApplication.getInstance().getUid() == userId) {
                    drawView.setSelfDraw(true);
                    drawView.setEnabled(true);
                } else {
                    drawView.setSelfDraw(false);
                    //不是自己画,本地画板不可用
                    drawView.setEnabled(false);
                }
                startLayout.setVisibility(View.VISIBLE);
                selectTopicLayout.setVisibility(View.GONE);
                noStartLayout.setVisibility(View.GONE);
                clockLayout.setVisibility(View.VISIBLE);

                titleText.setVisibility(View.GONE);
                closeButton.setImageResource(R.drawable.kroom_draw_close_gray);
                if (clockAnimView.isAnimating()) {
                    clockAnimView.cancelAnimation();
                }
                clockAnimView.setImageResource(R.drawable.kroom_draw_clock);

                // The drawer sees the pen tools; every other player sees the gift buttons and the
                // add-topic button.
                if (HSingApplication.getInstance().getUid() == userId) {
                    //画画工具
                    drawToolLayout.setVisibility(View.VISIBLE);
                    drawFaceLayout.setVisibility(View.GONE);
                    addTopicDrawButton.setVisibility(View.GONE);
                } else {
                    drawToolLayout.setVisibility(View.GONE);
                    drawFaceLayout.setVisibility(View.VISIBLE);
                    addTopicDrawButton.setVisibility(View.VISIBLE);
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                clockText.setText(String.valueOf(leftTime));
                if (leftTime > 0) {
                    countDownTimer = new CountDownTimer(leftTime * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            clockText.setText(String.valueOf(millisUntilFinished / 1000));
                            // 最后十秒播放闹钟动画
                            if (millisUntilFinished <= 10000 && !clockAnimView.isAnimating()) {
                                clockAnimView.setAnimation("lottie/kroom_draw/alarm_clock/alarm_clock.json");
                                clockAnimView.playAnimation();
                            }
                        }

                        @Override
                        public void onFinish() {
                            clockText.setText("0");
                        }
                    };
                    countDownTimer.start();
                }
            }

            // Any share guide is dismissed on every state 1 or 2 update, including repeated ones.
            if (guide != null) {
                guide.dismiss();
                guide = null;
            }
        } else if (gameState == 3) {
            //猜题结果
            giftView.setVisibility(View.GONE);

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (clockAnimView.isAnimating()) {
                clockAnimView.cancelAnimation();
            }
            clockAnimView.setImageResource(R.drawable.kroom_draw_clock);
            clockLayout.setVisibility(View.VISIBLE);
            resultActionLayout.setVisibility(View.VISIBLE);
            // Only the drawer's tools need hiding here, since the other players' tool bar was
            // already hidden in states 1 and 2.
            if (HSingApplication.getInstance().getUid() == userId) {
                drawToolLayout.setVisibility(View.GONE);
            }
            //重置时间
            if (leftTime > 0) {
                clockText.setText(String.valueOf(leftTime));
                countDownTimer = new CountDownTimer(leftTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        clockText.setText(String.valueOf(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        clockText.setText("0");
                    }
                };
                countDownTimer.start();
            }

            resultDescText.setVisibility(View.VISIBLE);
            //点赞数量显示
            switch (EnvConfig.languageType) {
                case 0:
                    resultDescText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.kroom_draw_guess_result_desc), userName, drawAgreeNum));
                    break;
                case 1:
                    resultDescText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.kroom_draw_guess_result_desc), drawAgreeNum));
                    break;
            }

            wordsAndTipText.setVisibility(View.GONE);
            wordsAndTipText.setText("");

            titleText.setVisibility(View.VISIBLE);
            // The title temporarily shows the answer; resetGameView puts the decorated title back.
            titleText.setText(Utils.formatString(HSingApplication.getStringRes(R.string.answer_is_s), answer));

            drawView.setEnabled(false);
            drawView.setSelfDraw(false);

            if (colorGuide != null) {
                colorGuide.dismiss();
                colorGuide = null;
            }

            if (guide != null) {
                guide.dismiss();
                guide = null;
            }

            //布局完成后显示分享引导
            shareButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    shareButton.getViewTreeObserver().removeOnPreDrawListener(this);
                    try {
                        int shareButtonWidth = shareButton.getWidth();
                        if (shareButtonWidth > 0) {
                            com.sq.view.guideview.GuideBuilder builder = new com.sq.view.guideview.GuideBuilder();
                            builder.setTargetView(shareButton);
                            builder.setAlpha(0);
                            builder.addComponent(new ShareComponent(DrawViewDelegate.this));
                            builder.setOnVisibilityChangedListener(new com.sq.view.guideview.GuideBuilder.OnVisibilityChangedListener() {
                                @Override
                                public void onDismiss() {
                                    guide = null;
                                }

                                @Override
                                public void onShown() {

                                }
                            });
                            builder.configuration.mOutsideTouchable = true;
                            //在此处移除引导视图
                            if (guide != null) {
                                guide.dismiss();
                                guide = null;
                            }
                            builder.setAutoDismiss(true);
                            guide = builder.createGuide();
                            //当前View状态
                            if (gameView != null && rootView != null && gameView.isActive() && gameView.isVisibleToUser() && drawCore.role == 3 && resultActionLayout.getVisibility() == View.VISIBLE) {
                                guide.show(gameView.getActivity(), null);
                                return false;
                            }
                            guide.dismiss();
                            guide = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void showWordHint(int userId, String wordsAndTip) {
        if (userId != HSingApplication.getInstance().getUid()) {
            wordsAndTipText.setVisibility(View.VISIBLE);
            wordsAndTipText.setText(wordsAndTip);
        }
    }
}

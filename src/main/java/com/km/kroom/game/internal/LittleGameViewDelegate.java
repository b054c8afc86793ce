/*
 * Shows a small question-based room game in a panel inflated into the shared container. createView
 * must run first, because it inflates the layout, binds every widget field and builds the pulse
 * animation that the other methods use. setToolsInfo switches the panel between the style for game
 * type 7 and a centred style for other types, and fills the option buttons. showQuestion and
 * showAnswer update the text. Option taps and button clicks become KRoomJNI requests or presenter
 * dialogs chosen by gameType. questionId ties the shown question to the like button and to the
 * next-question and view-answer requests.
 */
package com.km.kroom.game.internal;

import JNI.pack.KRoomJNI;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.richmedia.span.RichImageSpan;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.entity.GameToolQuestionInfo;
import com.km.kroom.entity.GameToolsRes;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.adapter.GameToolsQuestionOptionsAdapter;
import com.km.kroom.ui.adapter.ISeatAdapter;
import com.km.kroom.ui.view.GameActionAnimView;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.TextDrawable;
import com.sq.view.RatioRelativeLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.List;

public class LittleGameViewDelegate extends BaseGameTypeView
        implements ILittleGameView, View.OnClickListener, BaseRecyAdapter.OnItemClickListener {
    public RatioRelativeLayout rootView;
    public NestedScrollView scrollView;
    public View bottomAction;
    public TextView switchGameButton;
    public ImageView gameDescButton, closeButton, evaluateButton;
    public TextView titleView;
    public RecyclerView optionsList;
    public GameToolsQuestionOptionsAdapter optionsAdapter;
    public LinearLayout contentLayout, contentLayout2;
    public TextView gameTitleView;
    public TextView resultView;
    public GameActionAnimView actionAnimView;

    /**
     * Id of the question on screen. It is 0 until showQuestion sets one, and the like and
     * view-answer actions only run while it is positive.
     */
    public int questionId;

    /**
     * Title line spacing read from the inflated layout in createView; it is restored when a non-7
     * type is applied.
     */
    public float lineSpacingExtra, lineSpacingMultiplier;
    /**
     * Scales the title from 1.0 to 1.2 and back on both axes over 400 ms, restarted for each
     * question.
     */
    public Animator pulseAnimator;
    /**
     * Type pair last applied by setToolsInfo. Both start at 0, so a first call with 0 and 0 leaves
     * the layout style as inflated.
     */
    public int gameType, subType;
    public GameToolsRes.ToolsInfo toolsInfo;
    public List<GameToolsRes.MTypesInfo> mTypes;

    public LittleGameViewDelegate(IKoomView koomView,
                                  FrameLayout container, ISeatAdapter adapter) {
        super(koomView, container, null);
    }

    @Override
    public void removeView() {
        // Detaching and nulling rootView lets the next createView inflate a fresh layout. The
        // other widget fields keep pointing at the old views until then.
        if (rootView != null) {
            container.removeView(rootView);
            rootView = null;
        }
    }

    @Override
    public void showPlayerInfo(int receiver, int delayMills) {
        // Only the locally cached profile is used; when none is cached the animation runs with an
        // empty nick and avatar.
        NewUserInfo newUserInfo = NewUserInfoUtil.getInstance().getCachedUserInfo(receiver);
        if (newUserInfo != null) {
            actionAnimView.showLikeUser(newUserInfo.nick, newUserInfo.avatar);
        } else {
            actionAnimView.showLikeUser("", "");
        }
    }

    @Override
    public void showQuestion(GameToolQuestionInfo questionInfo) {
        // The like button is re-enabled only when the id changes, so a repeated push of the same
        // question keeps it disabled after a like.
        if (questionInfo.id != questionId) {
            evaluateButton.setEnabled(true);
            evaluateButton.setAlpha(1f);
        }
        questionId = questionInfo.id;
        // Any answer shown for the previous question is hidden and cleared.
        resultView.setVisibility(View.GONE);
        resultView.setText("");

        // The running pulse is cancelled before the text changes and started again at the end, so
        // each question restarts the animation from scale 1.0.
        gameTitleView.clearAnimation();
        pulseAnimator.cancel();
        // For game type 5 the title gets a badge prefix. The first option whose m_type equals the
        // question's m_type has its name drawn by a TextDrawable (pure_white on color_6d4efa) and
        // set as an image span over the name. Example: a matching option named "Food" gives the
        // badge "Food", two spaces, then the description.
        if (gameType == 5) {
            SpannableString spannableString = null;
            if (mTypes != null) {
                for (GameToolsRes.MTypesInfo mTypesInfo : mTypes) {
                    if (mTypesInfo.m_type == questionInfo.m_type) {
                        spannableString = SpannableString.valueOf(mTypesInfo.name);
                        spannableString.setSpan(
                                new RichImageSpan(
                                        new TextDrawable(
                                                mTypesInfo.name,
                                                HSingApplication.getColorRes(R.color.pure_white),
                                                HSingApplication.getColorRes(R.color.color_6d4efa)),
                                        4),
                                0, spannableString.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                }
            }
            // With no options or no matching m_type, the plain description is shown.
            if (spannableString != null) {
                SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(spannableString);
                spannableStringBuilder.append("  ").append(questionInfo.desc);
                gameTitleView.setText(spannableStringBuilder);
            } else {
                gameTitleView.setText(questionInfo.desc);
            }
        } else {
            gameTitleView.setText(questionInfo.desc);
        }

        pulseAnimator.start();
    }

    @Override
    public void updateAdminVisibility(int role) {
        // Only admins see the close, switch-game and option controls, so only they can send option
        // requests. The description and like buttons stay visible for everyone.
        if (KRoomUserInfo.isAdmin(role)) {
            closeButton.setVisibility(View.VISIBLE);
            switchGameButton.setVisibility(View.VISIBLE);
            optionsList.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            switchGameButton.setVisibility(View.GONE);
            optionsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void setToolsInfo(int gameType, int subType, GameToolsRes.ToolsInfo toolsInfo, List<GameToolsRes.MTypesInfo> mTypes) {
        // The layout style is rebuilt only when the type pair changes. A repeated call with the
        // same pair only refreshes the stored info, the title and the options below.
        if (this.gameType != gameType || this.subType != subType) {
            this.gameType = gameType;
            this.subType = subType;

            // Type 7 uses left-aligned 12 sp grey text with 5 dp extra line spacing, and hides the
            // bottom action bar and the like button.
            if (gameType == 7) {
                contentLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                contentLayout2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                gameTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                bottomAction.setVisibility(View.GONE);
                evaluateButton.setVisibility(View.GONE);

                gameTitleView.setTextSize(12);
                gameTitleView.setLineSpacing(ViewUtil.dp2px(5f), 1f);
                gameTitleView.setTextColor(HSingApplication.getColorRes(R.color.color_b3b0c3));
            } else {
                // Other types clear the options first, centre the content and restore the spacing
                // captured in createView. They also show the bottom bar and like button, with 15
                // sp white title text.
                optionsAdapter.clearData();
                contentLayout.setGravity(Gravity.CENTER);
                contentLayout2.setGravity(Gravity.CENTER);
                gameTitleView.setGravity(Gravity.CENTER);

                gameTitleView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

                bottomAction.setVisibility(View.VISIBLE);
                evaluateButton.setVisibility(View.VISIBLE);

                gameTitleView.setTextSize(15);
                gameTitleView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
            }
            // On a type change, texts left from the previous game are cleared.
            titleView.setText("");
            gameTitleView.setText("");
            resultView.setText("");
        }

        // Info and options are stored on every call, even when null, because showQuestion,
        // onItemClick and onClick read them later.
        this.toolsInfo = toolsInfo;
        this.mTypes = mTypes;
        if (toolsInfo != null) {
            titleView.setText(toolsInfo.name);
            // Only type 7 puts explain2 in the content title; other types leave it for
            // showQuestion to fill.
            if (gameType != 4) {
                if (gameType == 7) {
                    gameTitleView.setText(toolsInfo.explain2);
                }
            }
        }

        // The adapter gets the options on every call, after the clear that non-7 types did above.
        optionsAdapter.setData(this.mTypes);
    }

    @Override
    public void showAnswer(GameToolQuestionInfo questionInfo) {
        // The answer text is inserted into the answer_s format string.
        resultView.setVisibility(View.VISIBLE);
        resultView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.answer_s), questionInfo.answer));
        // The scroll has to wait for layout, because resultView has only just become visible and
        // has no position yet. The listener keeps waiting until the view reports a width. Then it
        // calls B on the scroll view with the offsets from the current scroll position to x 0 and
        // to the result's top, plus 250 and false, and removes itself. Example: scrollY 100 and a
        // result top of 400 give a y offset of 300.
        resultView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (resultView.getWidth() > 0) {
                    NestedScrollView view = scrollView;
                    int bottom = resultView.getTop();
                    view.B(0 - view.getScrollX(), bottom - view.getScrollY(), 250, false);
                    resultView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseRecyAdapter baseRecyAdapter, View view, int position) {
        // The tapped option picks the request by game type; types other than 4, 5 and 6 send
        // nothing.
        GameToolsRes.MTypesInfo mTypesInfo = (GameToolsRes.MTypesInfo) optionsAdapter.getItem(position);

        // Type 4: any option asks for the next question with m_type 0.
        if (gameType == 4) {
            KRoomJNI.nextQuestion(questionId, 0, null);
            ReportUtil.recordClick(718);
        } else if (gameType == 6) {
            if (mTypesInfo.m_type == 0) {
                if (questionId > 0) {
                    KRoomJNI.viewAnswer(questionId, null);
                    ReportUtil.recordClick(720);
                }
            } else {
                KRoomJNI.nextQuestion(questionId, 0, null);
                ReportUtil.recordClick(718);
            }
        } else if (gameType == 5) {
            KRoomJNI.nextQuestion(questionId, mTypesInfo.m_type, null);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSwitchGame:
                KRoomPresenter.getInstance().switchGame();
                ReportUtil.recordClick(719);
                break;
            case R.id.ivGameDesc:
                // When no tools info is stored, the dialog gets an empty string.
                KRoomPresenter.getInstance().showGameDescDialog(toolsInfo != null ? toolsInfo.explain : "");
                ReportUtil.recordClick(716);
                break;
            case R.id.ivClose:
                KRoomPresenter.getInstance().showCloseGameToolsDialog(toolsInfo != null ? toolsInfo.name : "");
                ReportUtil.recordClick(721);
                break;
            case R.id.ivEvaluate:
                // A like is sent only for a real question. The button is then disabled and dimmed
                // to 0.3 until showQuestion receives a different id. The click is recorded either
                // way.
                if (questionId > 0) {
                    evaluateButton.setEnabled(false);
                    KRoomJNI.likeQuestion(questionId, "");
                    evaluateButton.setEnabled(false);
                    evaluateButton.setAlpha(0.3f);
                }
                ReportUtil.recordClick(717);
                break;
        }
        // Runs after every click, including ids that none of the cases match.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void createView() {
        // Inflation happens once. While rootView exists, later calls skip straight to
        // onGameViewCreated.
        if (rootView == null) {
            // The container supplies the layout params but is not attached to by the inflater; the
            // view is added explicitly below.
            rootView = (RatioRelativeLayout) LayoutInflater.from(HSingApplication.getInstance()).inflate(
                    R.layout.kroom_layout_little_game, container, false);
            rootView.setHeightRatio(0.5f);
            container.addView(rootView);

            scrollView = rootView.findViewById(R.id.scrollView);
            switchGameButton = rootView.findViewById(R.id.tvSwitchGame);
            switchGameButton.setText(HSingApplication.getStringRes(R.string.switch_game));
            switchGameButton.setOnClickListener(this);
            gameDescButton = rootView.findViewById(R.id.ivGameDesc);
            gameDescButton.setOnClickListener(this);
            closeButton = rootView.findViewById(R.id.ivClose);
            closeButton.setOnClickListener(this);
            evaluateButton = rootView.findViewById(R.id.ivEvaluate);
            evaluateButton.setOnClickListener(this);

            titleView = rootView.findViewById(R.id.tvTitle);
            bottomAction = rootView.findViewById(R.id.rlBottomAction);
            optionsList = rootView.findViewById(R.id.recySelect);
            // Options sit in a horizontal row, and tapping one calls onItemClick.
            optionsList.setLayoutManager(new WrapContentLinearLayoutManager(optionsList.getContext(),
                    RecyclerView.HORIZONTAL, false));
            optionsAdapter = new GameToolsQuestionOptionsAdapter();
            optionsAdapter.onItemClickListener = this;
            optionsList.setAdapter(optionsAdapter);

            contentLayout = rootView.findViewById(R.id.llContent);
            contentLayout2 = rootView.findViewById(R.id.llContent2);
            gameTitleView = rootView.findViewById(R.id.tvGameTitle);
            // The original spacing is captured before setToolsInfo can change it, so the centred
            // style can restore it.
            lineSpacingExtra = gameTitleView.getLineSpacingExtra();
            lineSpacingMultiplier = gameTitleView.getLineSpacingMultiplier();
            resultView = rootView.findViewById(R.id.tvGameResult);

            actionAnimView = rootView.findViewById(R.id.animView);

            // Initial control visibility follows the local user's current role.
            updateAdminVisibility(KRoomCore.getInstance().getSelfInfo().getRole());

            // The animator is built only at first inflation. showQuestion calls cancel and start
            // on it, so it must exist before any question arrives.
            PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.2f, 1.0f);
            PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.2f, 1.0f);
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(gameTitleView, scaleYValuesHolder, scaleXValuesHolder).setDuration(400);
        }
        // Notifies the room view on every call, even when the layout already existed.
        koomView.onGameViewCreated();
    }

    @Override
    public void onVisibilityChanged(boolean show) {

    }
}

/*
 * Displays the current user's own matching card as a single card that cannot be dragged, and shows
 * a card_tip message when the profile score is low. onCreate wires the card view to a
 * MakePairAdapter over cardData and sets up the tip and toolbar. onCreateOptionsMenu adds a menu
 * item that, like the tip, opens UserInfoActivity. Each onStart reloads the personal profile,
 * converts it into a UserPairData card that replaces cardData's contents, and asks
 * MakePairViewModel for the profile score that decides whether the tip shows.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.lifecycle.Observer;

import com.km.live.R;
import com.sq.viewmodel.MakePairViewModel;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MakePairAdapter;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.UserInfoSetScale;
import com.quavovo.hsing.model.UserPairData;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.SwipeCardView;

import java.util.ArrayList;

public class MyCardActivity extends BasicActivity {

    public SwipeCardView cardView;
    public MakePairAdapter pairAdapter;
    /**
     * Passed to the adapter in onCreate; onStart clears and refills this same list object before
     * notifying the adapter, so it holds at most one card.
     */
    public ArrayList<Object> cardData;

    public View menuCardView;
    public ActionMenuView actionMenuView;

    public TextView tipView;

    public NewUserInfo currentUser;

    public MakePairViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);

        cardView = findViewById(R.id.view);
        // 只展示，不可以拖拽
        cardView.setDealwithTouch(false);
        cardData = new ArrayList<>();
        pairAdapter = new MakePairAdapter(new BasicFragment(), this, cardData, cardView, false);
        cardView.setAdapter(pairAdapter);
        // Every swipe callback is empty; touch handling is turned off above, so the card is only
        // displayed.
        cardView.setSwipeCardListener(new SwipeCardView.SwipeCardListener() {
            @Override
            public void onSwipedLeft(Object userData) {
            }

            @Override
            public void onCardsRemaining(int index) {
            }

            @Override
            public void onScroll(float radian) {
            }

            @Override
            public void onSwipedRight(Object userData) {
            }
        });

        // toolbar设置
        actionMenuView = findViewById(R.id.action);
        // Tapping the tip opens UserInfoActivity with no extras, the same target as the toolbar
        // menu item.
        tipView = findViewById(R.id.tv_tip);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCardActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }
        });

        ToolBarUtil.setTitleWithIconBack(getToolbar(), this, HSingApplication.getStringRes(R.string.pair_my_card), navigationClickListener, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated into the toolbar's ActionMenuView rather than the menu argument, so
        // this relies on actionMenuView having been bound in onCreate.
        getMenuInflater().inflate(R.menu.menu_my_card, actionMenuView.getMenu());
        menuCardView = actionMenuView.getMenu().findItem(R.id.menu_my_card).getActionView();
        menuCardView.setSelected(true);
        // Besides opening UserInfoActivity, a tap on this item records a click through ReportUtil.
        menuCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCardActivity.this, UserInfoActivity.class);
                startActivity(intent);
                ReportUtil.recordClick(814);
            }
        });

        // Returning true tells the framework the options menu should be displayed.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the card is rebuilt each time the screen becomes visible again,
        // for example after returning from UserInfoActivity; a null result leaves the previous
        // card in place.
        NewUserInfoUtil.getInstance().getPersonalInfo(new NewUserInfoUtil.IPersonalInfoCallback() {
            @Override
            public void onPersonalInfo(NewUserInfo info) {
                if (info != null) {
                    currentUser = info;

                    // Copies the profile into the card model: top-level fields come straight from
                    // NewUserInfo, while age goes through Utils.parseIntSafe.
                    UserPairData user = new UserPairData();
                    user.uid = currentUser.getUid();
                    user.nick = currentUser.getNick();
                    user.age = Utils.parseIntSafe(currentUser.age);
                    user.avatar = currentUser.getAvatar();

                    user.city = currentUser.zone;
                    user.school = currentUser.school;
                    NewUserInfo.UinfoExtraBean extra = currentUser.uinfo_extra;
                    // Without uinfo_extra, only uid, nick, age, avatar, city and school are set on
                    // the card.
                    if (extra != null) {
                        user.cover = extra.default_path;
                        user.question = extra.question;
                        user.qid = extra.qid;
                        // Some card fields take differently named sources: province comes from
                        // country, introduce from content, answer_switch from ques_type, and both
                        // interest_intersect and interest from interest.
                        user.province = extra.country;
                        user.introduce = extra.content;
                        user.answer_switch = extra.ques_type;
                        user.interest_intersect = extra.interest;
                        user.ideal_intersect = extra.about_me;
                        user.friend_goal = extra.friend_goal;
                        user.area = extra.area;
                        user.job = extra.job;
                        user.smoke = extra.smoke;
                        user.drink = extra.drink;
                        user.bodybuilding = extra.bodybuilding;
                        user.pet = extra.pet;
                        user.path1 = extra.path1;
                        user.path2 = extra.path2;
                        user.path3 = extra.path3;
                        user.path4 = extra.path4;
                        user.path5 = extra.path5;
                        user.interest = extra.interest;
                        user.ideal_label = extra.ideal_label;
                        user.duration = extra.duration;

                        // uinfo_extra here is the same object as extra, already checked non-null.
                        user.fc_path = currentUser.uinfo_extra.fc_path;
                        user.body = currentUser.uinfo_extra.body;
                    }

                    // Clearing first keeps the list to exactly this one card across repeated
                    // starts.
                    cardData.clear();
                    cardData.add(user);
                    pairAdapter.notifyDataSetChanged();
                }
            }
        });

        // The view model and its observer are created only on the first start; later starts reuse
        // them and only issue a new request below.
        if (viewModel == null) {
            viewModel = new MakePairViewModel();
            viewModel.getUserInfoSetScaleLiveData().observe(this, new Observer() {
                @Override
                public void onChanged(Object o) {
                    UserInfoSetScale model = (UserInfoSetScale) o;
                    if (model != null) {
                        // Only scores from 1 to 39 show the tip: a score of 25 shows it, while 0
                        // or 40 hides it; a null model changes nothing.
                        if (model.score > 0 && model.score < 40) {
                            tipView.setText(HSingApplication.getStringRes(R.string.card_tip));
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // Requested on every start, so the tip is re-evaluated each time the screen is shown.
        viewModel.requestUserInfoSetScale();
    }
}

/*
 * Shows the profile returned by NewUserInfoUtil.getPersonalInfo as a single card that cannot be
 * swiped, inside a dialog as wide as the screen. onViewCreated creates the empty card list, the
 * MakePairAdapter bound to it and the close button. onStart then requests the info and, when it
 * arrives, copies it into a UserPairData, makes that the only item in the list and refreshes the
 * adapter. The list and adapter are shared by those two methods, so the fill in onStart relies on
 * onViewCreated having run first, which the fragment lifecycle ensures because view creation comes
 * before start. onCreateDialog stretches the window width to the screen width.
 */
package com.quavovo.hsing.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.MakePairAdapter;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.UserPairData;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.SwipeCardView;

import java.util.ArrayList;

public class PreviewCardDialogFragment extends BaseDialogFragment {
    public ImageView closeButton;
    /**
     * The backing list given to the adapter; onStart changes it in place and then calls
     * notifyDataSetChanged so the adapter sees the new card.
     */
    public ArrayList<Object> cards;
    public SwipeCardView cardView;
    public MakePairAdapter adapter;
    public NewUserInfo userInfo;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_preview_card, container, false);
        return rootView;
    }

    @Override
    public boolean isCustomStyle() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so each time the dialog returns to the started state the
        // card is rebuilt from freshly requested info.
        NewUserInfoUtil.getInstance().getPersonalInfo(new NewUserInfoUtil.IPersonalInfoCallback() {
            @Override
            public void onPersonalInfo(NewUserInfo userInfo) {
                PreviewCardDialogFragment.this.userInfo = userInfo;
                // A null result leaves the list as it was, which on first show means no card at
                // all.
                if (userInfo != null) {
                    UserPairData temp = new UserPairData();
                    temp.uid = PreviewCardDialogFragment.this.userInfo.getUid();
                    temp.nick = PreviewCardDialogFragment.this.userInfo.getNick();
                    // age must be a decimal integer string, because Integer.parseInt throws
                    // NumberFormatException on null or any other text.
                    temp.age = Integer.parseInt(PreviewCardDialogFragment.this.userInfo.age);
                    temp.avatar = PreviewCardDialogFragment.this.userInfo.getAvatar();
                    temp.city = PreviewCardDialogFragment.this.userInfo.zone;
                    temp.school = PreviewCardDialogFragment.this.userInfo.school;
                    temp.height = PreviewCardDialogFragment.this.userInfo.height;
                    temp.constellation = PreviewCardDialogFragment.this.userInfo.constellation;
                    // Without uinfo_extra, the cover, question, photo paths and the remaining
                    // extra fields keep whatever defaults UserPairData gives them.
                    if (PreviewCardDialogFragment.this.userInfo.uinfo_extra != null) {
                        temp.cover = PreviewCardDialogFragment.this.userInfo.uinfo_extra.default_path;
                        temp.question = PreviewCardDialogFragment.this.userInfo.uinfo_extra.question;
                        temp.qid = PreviewCardDialogFragment.this.userInfo.uinfo_extra.qid;
                        temp.province = PreviewCardDialogFragment.this.userInfo.uinfo_extra.country;
                        temp.introduce = PreviewCardDialogFragment.this.userInfo.uinfo_extra.content;
                        temp.answer_switch = PreviewCardDialogFragment.this.userInfo.uinfo_extra.ques_type;
                        // interest_intersect and ideal_intersect are filled from the user's own
                        // interest and about_me; interest is copied again into temp.interest
                        // below.
                        temp.interest_intersect = PreviewCardDialogFragment.this.userInfo.uinfo_extra.interest;
                        temp.ideal_intersect = PreviewCardDialogFragment.this.userInfo.uinfo_extra.about_me;

                        temp.friend_goal = PreviewCardDialogFragment.this.userInfo.uinfo_extra.friend_goal;
                        temp.area = PreviewCardDialogFragment.this.userInfo.uinfo_extra.area;
                        temp.job = PreviewCardDialogFragment.this.userInfo.uinfo_extra.job;
                        temp.smoke = PreviewCardDialogFragment.this.userInfo.uinfo_extra.smoke;
                        temp.drink = PreviewCardDialogFragment.this.userInfo.uinfo_extra.drink;
                        temp.bodybuilding = PreviewCardDialogFragment.this.userInfo.uinfo_extra.bodybuilding;
                        temp.pet = PreviewCardDialogFragment.this.userInfo.uinfo_extra.pet;
                        temp.path1 = PreviewCardDialogFragment.this.userInfo.uinfo_extra.path1;
                        temp.path2 = PreviewCardDialogFragment.this.userInfo.uinfo_extra.path2;
                        temp.path3 = PreviewCardDialogFragment.this.userInfo.uinfo_extra.path3;
                        temp.path4 = PreviewCardDialogFragment.this.userInfo.uinfo_extra.path4;
                        temp.path5 = PreviewCardDialogFragment.this.userInfo.uinfo_extra.path5;

                        temp.interest = PreviewCardDialogFragment.this.userInfo.uinfo_extra.interest;
                        temp.ideal_label = PreviewCardDialogFragment.this.userInfo.uinfo_extra.ideal_label;
                        temp.duration = PreviewCardDialogFragment.this.userInfo.uinfo_extra.duration;
                        temp.fc_path = PreviewCardDialogFragment.this.userInfo.uinfo_extra.fc_path;
                        temp.body = PreviewCardDialogFragment.this.userInfo.uinfo_extra.body;
                    }
                    // Clearing before adding keeps the list at exactly one card, even when onStart
                    // runs several times.
                    cards.clear();
                    cards.add(temp);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardView = view.findViewById(R.id.view);
        // Touch handling is switched off so the preview card cannot be dragged; this is also why
        // every listener method below is empty.
        cardView.setDealwithTouch(false);
        cards = new ArrayList<>();
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        adapter = new MakePairAdapter(new BasicFragment(), getActivity(), cards, cardView, true);
        cardView.setAdapter(adapter);
        cardView.setSwipeCardListener(new SwipeCardView.SwipeCardListener() {
            @Override
            public void onSwipedLeft(Object o) {

            }

            @Override
            public void onCardsRemaining(int i) {

            }

            @Override
            public void onScroll(float v) {

            }

            @Override
            public void onSwipedRight(Object o) {

            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the width is forced; the height keeps the value the base dialog's window already
        // had.
        int dialogWidth = ViewUtil.getScreenWidth();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dialogWidth;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

}

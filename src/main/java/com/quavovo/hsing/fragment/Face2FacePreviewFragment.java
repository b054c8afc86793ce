/*
 * Shows one user's preview, with a looping video over a cover image, profile fields, a follow
 * button and a button that starts a paid video call. onViewCreated reads the uid, price, gender,
 * age, nickname and media URLs from the arguments, binds the views, sets up the player, subscribes
 * to event 3103 and asks the server for the user's details, whose reply fills the profile views.
 * Tapping the call button loads the wallet and then opens the call, the first-recharge dialog or a
 * balance dialog that leads to the wallet. Visibility changes start or release the video.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.live.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.sq.call.ui.activity.VideoActivity;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.VideoChatUserDetail;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.SampleCoverVideo;

import java.util.HashMap;

public class Face2FacePreviewFragment extends BasicLazyLoadFragment implements EventBus.EventSubscriber, View.OnClickListener {
    public ImageView backButton;
    public ImageView avatarView;
    public TextView nickView;
    public TextView genderView;
    public TextView uidText;
    public ImageView followButton;
    public TextView priceText;
    public TextView faceToFaceButton;
    public SampleCoverVideo videoPlayer;

    public boolean visibleToUser;
    public Bundle arguments;
    public int targetUid;
    /**
     * Relation value from the detail reply; 0 and 3 show the follow button.
     */
    public int friendState;
    public String avatarUrl;
    public String nickname;
    public int price;
    /**
     * Built on the first low-balance tap that reaches the balance-dialog path, then reused on
     * later taps.
     */
    public RcConfirmDialog balanceDialog;
    public int gender;
    public int age;

    @Override
    public void onEvent(EventBus.Event event) {
        // 3103 is the id passed both to NewFocusFansUtil.subscribe on a follow tap and to
        // EventBus.subscribe in onViewCreated, which ties the follow result to this screen.
        if (event.eventId == 3103) {
            if (event.handled) {
                return;
            }

            if (event.handled) {
                RCToast.show(getActivity(), R.string.focus_success);
                followButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_avatar:
                UserSpaceActivity.start(getActivity(), targetUid);
                break;
            case R.id.iv_follow:
                // The request carries 3103 so its outcome returns through onEvent.
                NewFocusFansUtil.getInstance().subscribe(targetUid, 3103);
                break;
            case R.id.tv_face2face:
                // The balance is fetched again on every tap; the reply can arrive after the
                // fragment has left its activity, so each branch checks that the activity is still
                // present and active.
                GiftManager.getInstance().loadWalletInfo(new GiftManager.IWalletCallback() {
                    @Override
                    public void onWalletResult(int coin, int diamond, int totalSales, String currency) {
                        final BasicActivity activity = (BasicActivity) getActivity();
                        if (activity == null || !activity.isActive()) {
                            return;
                        }

                        // The coins must be strictly greater than the price: with a price of 10,
                        // 11 coins start the call, while 10 coins fall through to the recharge
                        // paths.
                        if (coin > price) {
                            VideoActivity.start(activity, targetUid, 0);
                        } else {
                            // When totalSales is 0, a toast and the first-recharge dialog replace
                            // the balance dialog.
                            if (totalSales == 0) {
                                final BasicActivity activity2 = (BasicActivity) getActivity();
                                if (activity2 == null || !activity2.isActive()) {
                                    return;
                                }
                                //弹出窗
                                RCToast.show(activity2, null, null, HSingApplication.getStringRes(R.string.insufficient_balance));
                                FirstReChargeDialogFragment firstReChargeDialogFragment = new FirstReChargeDialogFragment();
                                firstReChargeDialogFragment.show(activity2.getSupportFragmentManager(), "");
                                return;
                            }
                            // The listeners capture the activity that was current when the dialog
                            // was first built.
                            if (balanceDialog == null) {
                                final BasicActivity activity2 = (BasicActivity) getActivity();
                                if (activity2 == null || !activity2.isActive()) {
                                    return;
                                }
                                balanceDialog = new RcConfirmDialog(activity2);
                                balanceDialog.messageGravity = Gravity.CENTER;
                                balanceDialog.message = HSingApplication.getStringRes(R.string.error_10022);
                                balanceDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
                                balanceDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(RcDialog dialog, int which) {
                                        dialog.cancel();
                                    }
                                };
                                balanceDialog.positiveText = HSingApplication.getStringRes(R.string.go_to_pay);
                                balanceDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(RcDialog dialog, int which) {
                                        // The dialog is closed before the wallet screen opens.
                                        dialog.cancel();
                                        //进入钱包
                                        ActivityUtil.openWallet(activity2);
                                    }
                                };
                            }
                            balanceDialog = balanceDialog;
                            if (balanceDialog != null) {
                                balanceDialog.show();
                            }

                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face2face_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arguments = getArguments();
        // Every later read depends on the arguments bundle being present; int keys that are absent
        // default to 0.
        targetUid = arguments.getInt("extra_uid", 0);
        price = arguments.getInt("extra_price", 0);
        gender = arguments.getInt("extra_gender", 0);
        age = arguments.getInt("extra_age", 0);
        nickname = arguments.getString("extra_nick");
        // getView() returns the same view passed in, so each lookup searches the inflated preview
        // layout.
        backButton = getView().findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        avatarView = getView().findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(Face2FacePreviewFragment.this);

        nickView = getView().findViewById(R.id.tv_nick);
        genderView = getView().findViewById(R.id.tv_user_gender);
        uidText = getView().findViewById(R.id.tv_user_id);
        followButton = getView().findViewById(R.id.iv_follow);
        followButton.setOnClickListener(this);
        priceText = getView().findViewById(R.id.tv_face2face_price);
        faceToFaceButton = getView().findViewById(R.id.tv_face2face);
        faceToFaceButton.setOnClickListener(this);
        // The button label is set in code rather than taken from the layout.
        faceToFaceButton.setText(HSingApplication.getStringRes(R.string.start_video));
        videoPlayer = getView().findViewById(R.id.video_player);
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void y(String s, Object... objects) {

            }

            @Override
            public void A(String s, Object... objects) {

            }

            @Override
            public void B0(String s, Object... objects) {

            }

            @Override
            public void D(String s, Object... objects) {

            }

            @Override
            public void F(String s, Object... objects) {

            }

            @Override
            public void J(String s, Object... objects) {

            }

            @Override
            public void N(String s, Object... objects) {

            }

            @Override
            public void O(String s, Object... objects) {

            }

            @Override
            public void P0(String s, Object... objects) {

            }

            @Override
            public void T(String s, Object... objects) {

            }

            @Override
            public void V(String s, Object... objects) {

            }

            @Override
            public void V0(String s, Object... objects) {

            }

            @Override
            public void Z(String s, Object... objects) {

            }

            @Override
            public void a2(String s, Object... objects) {

            }

            @Override
            public void b2(String s, Object... objects) {

            }

            // Of all the callbacks in this set, only this one has a body; it calls c(false) on the
            // shared GSYVideoManager instance.
            @Override
            public void L0(String s, Object... objects) {
                GSYVideoManager.instance().c(false);
            }

            @Override
            public void x1(String s, Object... objects) {

            }

            @Override
            public void B1(String s, Object... objects) {

            }

            @Override
            public void Q1(String s, Object... objects) {

            }

            @Override
            public void W1(String s, Object... objects) {

            }

            @Override
            public void K1(String s, Object... objects) {

            }

            @Override
            public void C1(String s, Object... objects) {

            }

            @Override
            public void D1(String s, Object... objects) {

            }
        });
        String videoUrl = arguments.getString("extra_video_url");
        String imgUrl = arguments.getString("extra_img_url");
        // The cover is loaded from imgUrl, with default_gif as its placeholder, and setLooping
        // makes the clip repeat.
        videoPlayer.loadCoverImage(imgUrl, R.drawable.default_gif);
        videoPlayer.setUp(videoUrl, true, "");
        videoPlayer.setLooping(true);

        // Subscribing here, before any follow tap, lets the result of a tap reach onEvent.
        EventBus.getInstance().subscribe(this, 3103);

        // The reply supplies only the avatar and the friend state; the nickname, age, gender and
        // price shown all come from the arguments.
        HashMap<String, Object> params = ApiUtils.newRequestParams("Action/VideoChat.getVideoChatUserDetail");
        params.put("touid", targetUid);
        HttpsUtils.request(Constants.indexPhpUrl, params, new OnHttpsListener<BaseRes<VideoChatUserDetail>>() {
            @Override
            public void onResult(int what, BaseRes<VideoChatUserDetail> baseResponse, int request, Object obj) {
                // onResult casts the typed response to a raw BaseRes before handling it.
                handleUserDetail((BaseRes) baseResponse);
            }

            @Override
            public void onFailure(int what, String statusMsg, int request, Object obj) {

            }

            private void handleUserDetail(BaseRes res) {
                // A failed request or an unsuccessful response leaves the profile views unfilled,
                // because onFailure is empty.
                if (res.isSuccess()) {
                    avatarUrl = ((VideoChatUserDetail) res.response_data).getAvatar();
                    friendState = ((VideoChatUserDetail) res.response_data).getFriend();
                    ImageLoader.Holder.INSTANCE.loader.displayImage(avatarUrl, avatarView);
                    nickView.setText(nickname);
                    // The gender view shows the age as text, and its selected state marks gender
                    // 1.
                    genderView.setText("" + age);
                    genderView.setSelected(gender == 1);
                    uidText.setText("uid:" + targetUid);
                    followButton.setVisibility(friendState == 0 || friendState == 3 ? View.VISIBLE : View.GONE);
                    // For example, a price of 20 displays as "20/min".
                    priceText.setText(price + "/min");
                }
            }

        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Playback starts fresh on every show, with no playing-state check, and the player is
        // released on hide; both need videoPlayer to have been bound in onViewCreated.
        visibleToUser = visible;
        if (visible) {
            Face2FacePreviewFragment.this.videoPlayer.startPlayLogic();
        } else {
            Face2FacePreviewFragment.this.videoPlayer.release();
        }
    }



}

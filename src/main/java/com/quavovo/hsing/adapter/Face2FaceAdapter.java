/*
 * Lists video-chat users as cards showing avatar, name, age, a gender-driven selected state and a
 * per-minute coin price. For recommended users who have a video URL, the card also plays that
 * video on a loop in an embedded player. Tapping a card opens a preview screen with the whole item
 * list, the tapped index and the previewMode and previewSource fields, which callers set on the
 * adapter. The call button fetches wallet info asynchronously. Its callback then starts a video
 * call, shows a recharge prompt, or shows a confirm dialog that is shared across rows and leads to
 * the wallet.
 */
package com.quavovo.hsing.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.sq.call.ui.activity.VideoActivity;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.sq.image.glide.PartitionRound;
import com.sq.pair.entity.VideoChatUser;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.Face2FacePreviewActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.EmptyControlVideo;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.ArrayList;

public class Face2FaceAdapter extends BaseRecyAdapter {

    /**
     * Passed unchanged to the preview activity on every card tap, together with previewMode.
     */
    public int previewSource;
    /**
     * Built once in the constructor with 9dp rounded corners and shared by every bind, both for
     * avatars and for video thumbnails.
     */
    public ImageOptions imageOptions;
    /**
     * Created on the first call that reaches the third wallet branch and reused for later calls
     * from any row.
     */
    public RcConfirmDialog confirmDialog;
    public int previewMode;

    public Face2FaceAdapter() {
        super();
        final PartitionRound roundTransform = new PartitionRound(ViewUtil.dp2px(9.0F));
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.roundTransform = roundTransform;
        imageOptions = new ImageOptions(builder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(
                com.km.live.R.layout.item_face2face, parent, false
        );
        return new Face2FaceViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, final Object data) {
        VideoChatUser item = (VideoChatUser) data;
        final int uid = item.getUid();
        String avatar = item.getImg_url();
        // The age is turned into a String because TextView.setText(int) would treat an int as a
        // string resource id.
        final String gender_age = item.getAge() + "";
        final int gender = item.getSex();
        String name = item.getNick();
        final int price = item.getVideo_coin();
        final Face2FaceViewHolder viewHolder = (Face2FaceViewHolder) holder;
        // The cover's tag holds the last avatar URL loaded into it, so a rebind with the same URL
        // skips reloading and avoids flicker. Any tag on this view must be a String for the cast
        // to hold.
        if (viewHolder.coverImage.getTag() == null || !((String) viewHolder.coverImage.getTag()).equals(avatar)) {
            viewHolder.coverImage.setTag(avatar);
            ImageLoader.Holder.INSTANCE.loader.displayImage(avatar, viewHolder.coverImage, imageOptions);
        }
        // Hidden first so that a recycled card from a video user does not keep its player visible
        // when rebound to a user without a video.
        viewHolder.videoPlayer.setVisibility(View.GONE);
        // The video is shown only when both conditions hold: a non-empty video URL and
        // is_recommend equal to 1.
        if (!TextUtils.isEmpty(item.getVideo_url()) && item.getIs_recommend() == 1) {

            viewHolder.videoPlayer.setVisibility(View.VISIBLE);
            String url = item.getVideo_url();
            // A fresh ImageView is created on each bind and given the video URL as its image
            // source. It is then set as the player's thumbnail.
            ImageView imageView = new ImageView(context);
            ImageLoader.Holder.INSTANCE.loader.displayImage(url, imageView, imageOptions);
            viewHolder.videoPlayer.setThumbImageView(imageView);
            viewHolder.videoPlayer.setUp(url, true, "");
            viewHolder.videoPlayer.setLooping(true);
        }
        viewHolder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Requires the adapter's context to be an Activity. indexOf returns the first
                // equal element, so duplicate entries always open at the first occurrence.
                Face2FacePreviewActivity.startWithTransition((Activity) context, (ArrayList) items, items.indexOf(data), previewMode, previewSource, true, viewHolder.clickView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        viewHolder.nameView.setText(name);
        viewHolder.genderView.setText(gender_age);
        // The gender label is in the selected state only when sex is 1; every other value clears
        // it.
        viewHolder.genderView.setSelected(gender == 1);
        // For example, a video_coin of 30 shows as "30/min".
        viewHolder.priceView.setText(price + "/min");
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                GiftManager.getInstance().loadWalletInfo(new GiftManager.IWalletCallback() {
                    @Override
                    public void onWalletResult(final int totalNum, int freeNum, int resultCode, String showNotice) {
                        // The comparison is strict: with a balance of 30 and a price of 30, no
                        // call starts and the outcome depends on resultCode.
                        if (totalNum > price) {
                            VideoActivity.start(context, uid, 0);
                        } else if (resultCode == 0) {
                            RCToast.show(context, null, null, HSingApplication.getStringRes(R.string.insufficient_balance));
                            FirstReChargeDialogFragment firstReChargeDialogFragment = new FirstReChargeDialogFragment();
                            firstReChargeDialogFragment.show(((BasicActivity) context).getSupportFragmentManager(), "");
                        } else {
                            // Any non-zero resultCode reaches this branch. The dialog and its
                            // listeners are built on first use, then the same instance is shown
                            // again.
                            if (confirmDialog == null) {
                                confirmDialog = new RcConfirmDialog(context);
                                confirmDialog.messageGravity = 17;
                                confirmDialog.message = HSingApplication.getStringRes(R.string.error_10022);
                                confirmDialog.negativeText = HSingApplication.getStringRes(R.string.cancel);
                                confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(RcDialog dialog, int which) {
                                        dialog.cancel();
                                    }
                                };
                                confirmDialog.positiveText = HSingApplication.getStringRes(R.string.go_to_pay);
                                confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(RcDialog dialog, int which) {
                                        // The dialog is cancelled before the wallet screen opens,
                                        // so it is gone when the user returns.
                                        dialog.cancel();
                                        ActivityUtil.openWallet(context);
                                    }
                                };
                                confirmDialog = confirmDialog;
                            }
                            confirmDialog.show();
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Looks up every card view once when the row is inflated.
     */
    public class Face2FaceViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView nameView;

        public View clickView;

        public TextView genderView;
        public TextView priceView;
        public ImageView callButton;

        public EmptyControlVideo videoPlayer;

        public Face2FaceViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(com.km.live.R.id.iv_face2face_cover);
            nameView = itemView.findViewById(com.km.live.R.id.tv_user_name);
            genderView = itemView.findViewById(com.km.live.R.id.tv_user_gender);
            priceView = itemView.findViewById(com.km.live.R.id.tv_face2face_price);
            callButton = itemView.findViewById(com.km.live.R.id.tv_face2face);
            clickView = itemView.findViewById(R.id.v_click);
            videoPlayer = itemView.findViewById(R.id.video_player);


            // The callback is registered once per holder at creation, not on each bind. Of its
            // overrides, only L0 has a body, which calls c(true) on the shared GSYVideoManager
            // instance; all the others are empty.
            videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
                @Override
                public void y(String url, Object... objects) {

                }

                @Override
                public void A(String url, Object... objects) {

                }

                @Override
                public void O(String url, Object... objects) {

                }

                @Override
                public void W1(String url, Object... objects) {

                }

                @Override
                public void V(String url, Object... objects) {

                }

                @Override
                public void N(String url, Object... objects) {

                }

                @Override
                public void b2(String url, Object... objects) {

                }

                @Override
                public void J(String url, Object... objects) {

                }

                @Override
                public void a2(String url, Object... objects) {

                }

                @Override
                public void L0(String url, Object... objects) {
                    GSYVideoManager.instance().c(true);
                }

                @Override
                public void F(String url, Object... objects) {

                }

                @Override
                public void T(String url, Object... objects) {

                }

                @Override
                public void x1(String url, Object... objects) {

                }

                @Override
                public void D(String url, Object... objects) {

                }

                @Override
                public void K1(String url, Object... objects) {

                }

                @Override
                public void Q1(String url, Object... objects) {

                }

                @Override
                public void Z(String url, Object... objects) {

                }

                @Override
                public void C1(String url, Object... objects) {

                }

                @Override
                public void B0(String url, Object... objects) {

                }

                @Override
                public void B1(String url, Object... objects) {

                }

                @Override
                public void D1(String url, Object... objects) {

                }

                @Override
                public void P0(String url, Object... objects) {

                }

                @Override
                public void V0(String url, Object... objects) {

                }
            });
        }
    }
}

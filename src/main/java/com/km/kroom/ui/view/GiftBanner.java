/*
 * Shows room banners one at a time using four stacked child views: a gift banner, a treasure
 * notice, a plain notice and a heartbeat text line, each with a holder that binds one item class.
 * Items wait in a shared queue. showNext takes one only when current is null, binds the matching
 * holder, makes this view visible and runs the slide animation on the whole frame. When the slide
 * ends, a 300 ms delay hides everything, clears current and calls showNext again, so the queue
 * drains itself until it is empty. reset and detaching from the window clear the queue and hide
 * every child.
 */
package com.km.kroom.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.km.base.richmedia.RichUtils;

import com.km.base.richmedia.RichTextView;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.ResourceUtil;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * kroom礼物横幅
 */

public class GiftBanner extends FrameLayout {
    private static int top = ViewUtil.dp2px(36);
    private static int size = ViewUtil.dp2px(5);
    /**
     * Horizontal inset of the heartbeat line, used both as its outer margin and as its inner text
     * padding, 21dp on each side.
     */
    public static int margin = ViewUtil.dp2px(21);
    public GiftHolder giftHolder;
    public NotifyHolder notifyHolder;
    public HeartbeatHolder heartbeatHolder;
    public NotifyNormalHolder notifyNormalHolder;//普通状态的轮播
    /**
     * Holds Gift, NotifyInfo, Heartbeat or NotifyNormalInfo items. An object of any other class
     * still takes a turn, but as a slide with no child made visible.
     */
    public Queue<Object> queue = new LinkedBlockingQueue<>();
    public Animation slideAnimation;
    /**
     * Item now on screen. While it is non-null, showNext returns early. It is cleared only by the
     * slide end handler, reset, detach or a bind that throws.
     */
    public Object current;

    public GiftBanner(@NonNull Context context) {
        this(context, null);
    }

    public GiftBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are inflated unattached and added in order, so later ones draw on top: gift,
        // notice, plain notice, then the heartbeat line. Each holder constructor sets its view to
        // GONE.
        View giftView = LayoutInflater.from(context).inflate(R.layout.kroom_gift_banner, this, false);
        giftHolder = new GiftHolder(giftView);
        addView(giftView);
        View notifyView = LayoutInflater.from(context).inflate(R.layout.kroom_layout_notify_show, this, false);
        notifyHolder = new NotifyHolder(notifyView);
        addView(notifyView);

        View notifyNormalView = LayoutInflater.from(context).inflate(R.layout.kroom_layout_notify_normal, this, false);
        notifyNormalHolder = new NotifyNormalHolder(notifyNormalView);
        addView(notifyNormalView);

        // Heartbeat line: 54dp tall and full width less the 21dp margins on each side.
        final LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dp2px(54));
        RichTextView textView = new RichTextView(context);
        lp1.setMarginStart(margin);
        lp1.setMarginEnd(margin);
        textView.setTextColor(HSingApplication.getColorRes(R.color.pure_white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.33f);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPaddingRelative(margin, 0, margin, 0);
        ImageLoader.Holder.INSTANCE.loader.loadIntoView(R.drawable.kroom_top_banner_heartbeat, textView);
        heartbeatHolder = new HeartbeatHolder(textView);
        addView(textView, lp1);
        // The animation runs on this whole frame, so whichever child is visible moves with it.
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.kroom_gift_banner);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Waits 300 ms after the slide ends before hiding and moving on. showNext then
                // starts the next slide or, on an empty queue, leaves the banner GONE.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                        giftHolder.view.setVisibility(GONE);
                        notifyHolder.view.setVisibility(GONE);
                        heartbeatHolder.textView.setVisibility(GONE);
                        notifyNormalHolder.view.setVisibility(GONE);
                        current = null;
                        showNext();
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * The queue is cleared before cancelling, so any later showNext, including one from the end
     * handler's delayed step, finds nothing to show.
     */
    public void reset() {
        queue.clear();
        slideAnimation.cancel();
        setVisibility(GONE);
        giftHolder.view.setVisibility(GONE);
        notifyHolder.view.setVisibility(GONE);
        heartbeatHolder.textView.setVisibility(GONE);
        notifyNormalHolder.view.setVisibility(GONE);
        current = null;
    }

    /**
     * The current check keeps a single item on screen. A call made while an item shows does
     * nothing, and the item waits in the queue until the end handler calls again.
     */
    public synchronized void showNext() {
        if (current != null) {
            return;
        }
        current = queue.poll();
        if (current == null) {
            return;
        }
        try {
            setVisibility(VISIBLE);
            if (current instanceof Gift) {
                giftHolder.bind((Gift) current);
            } else if (current instanceof NotifyInfo) {
                notifyHolder.bind((NotifyInfo) current);
            } else if (current instanceof Heartbeat) {
                heartbeatHolder.bind((Heartbeat) current);
            } else if (current instanceof NotifyNormalInfo) {
                notifyNormalHolder.bind((NotifyNormalInfo) current);
            }
            // Started only after binding, so a bind that throws never animates.
            startAnimation(slideAnimation);
        } catch (Exception e) {
            setVisibility(GONE);
            giftHolder.view.setVisibility(GONE);
            notifyHolder.view.setVisibility(GONE);
            heartbeatHolder.textView.setVisibility(GONE);
            notifyNormalHolder.view.setVisibility(GONE);
            current = null;
            showNext();
        }

    }

    /**
     * Same cleanup as reset: queued items are discarded rather than kept for a later attach.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        queue.clear();
        slideAnimation.cancel();
        setVisibility(GONE);
        giftHolder.view.setVisibility(GONE);
        notifyHolder.view.setVisibility(GONE);
        heartbeatHolder.textView.setVisibility(GONE);
        notifyNormalHolder.view.setVisibility(GONE);
        current = null;
    }

    /**
     * type 2 selects the full style with a jump-to-room button, type 1 the high style, and
     * anything else the middle style. roomId is read only for type 2, as the room to enter.
     */
    public static class Gift {
        public GiftBean gift;
        public int num;
        public KRoomUserInfo fromUser;
        public KRoomUserInfo toUser;
        public int type;
        public int roomId;

        public Gift(GiftBean gift, int num, KRoomUserInfo fromUser, KRoomUserInfo toUser, int type, int roomId) {
            this.gift = gift;
            this.num = num;
            this.fromUser = fromUser;
            this.toUser = toUser;
            this.type = type;
            this.roomId = roomId;
        }

        public Gift() {
        }
    }

    /**
     * Treasure notice. data supplies nick and prizeImage for the text and, for type 2, a url and
     * an optional ratio for the button.
     */
    public static class NotifyInfo {
        public int type;
        public JSONObject data;

        public NotifyInfo(boolean success, int type, JSONObject data) {
            this.type = type;
            this.data = data;
        }

        public NotifyInfo() {
        }
    }

    public static class Heartbeat {
        public CharSequence text;

        public Heartbeat(CharSequence text) {
            this.text = text;
        }
    }

    public static class GiftHolder {
        public View view;
        public BorderRoundImageView fromAvatar;
        public TextView fromNick;
        public TextView sendText;
        public BorderRoundImageView toAvatar;
        public TextView toNick;
        public ImageView giftImage;
        public TextView giftNum;
        public ImageView goImage;
        public Gift gift;

        public GiftHolder(View view) {
            this.view = view;
            view.setVisibility(GONE);
            fromAvatar = view.findViewById(R.id.ivFromUserAvater);
            fromNick = view.findViewById(R.id.tvFromUserNick);
            sendText = view.findViewById(R.id.tvSend);
            toAvatar = view.findViewById(R.id.ivToUserAvater);
            toNick = view.findViewById(R.id.tvToUserNick);
            giftImage = view.findViewById(R.id.ivGift);
            giftNum = view.findViewById(R.id.tvGiftNum);
            goImage = view.findViewById(R.id.ivGo);
            sendText.setText(HSingApplication.getStringRes(R.string.post_gift));
            goImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only type 2 gifts with a positive room id lead anywhere; otherwise the click
                    // is ignored even if the button is visible.
                    if (gift != null && gift.type == 2 && gift.roomId > 0) {
                        KRoom kRoom = new KRoom();
                        kRoom.setRid(String.valueOf(gift.roomId));
                        KRoomCore.getInstance().enterRoom(kRoom);
                        ReportUtil.recordClick(544);
                    }
                }
            });
        }

        public void bind(Gift gift) {
            this.gift = gift;
            if (gift == null) {
                return;
            }
            // Example: type 2 gives kroom_gift_banner_all, type 1 gives kroom_gift_banner_hight,
            // and any other type keeps kroom_gift_banner_midd.
            int background = R.drawable.kroom_gift_banner_midd;
            if (gift.type == 2) {
                KRoom kRoom = KRoomCore.getInstance().getRoom();
                // The go button appears only when the user is in a room and that room differs from
                // the gift's room. With no current room it stays hidden.
                if (kRoom != null && kRoom.getRid() != gift.roomId) {
                    goImage.setVisibility(View.VISIBLE);
                } else {
                    goImage.setVisibility(View.GONE);
                }
                background = R.drawable.kroom_gift_banner_all;
            } else {
                goImage.setVisibility(GONE);
                if (gift.type == 1) {
                    background = R.drawable.kroom_gift_banner_hight;
                }
            }
            view.setBackgroundResource(background);
            // The views are reused, so a missing sender or receiver leaves the avatar and nick
            // from the previous bind in place.
            if (gift.fromUser != null) {
                ImageLoader.Holder.INSTANCE.loader.displayImage(gift.fromUser.getPropers().getAvatar(), fromAvatar);
                fromNick.setText(Utils.ellipsize(gift.fromUser.getNick(), 5, "..."));
            }
            if (gift.toUser != null) {
                ImageLoader.Holder.INSTANCE.loader.displayImage(gift.toUser.getPropers().getAvatar(), toAvatar);
                toNick.setText(Utils.ellipsize(gift.toUser.getNick(), 5, "..."));
            }
            // 用图片拼出 "x" 和每一位数字
            String num = String.valueOf(gift.num);
            if (!TextUtils.isEmpty(num)) {
                SpannableString prefix = SpannableString.valueOf("x");
                prefix.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.gift_num_x), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(prefix);
                // Example: num 25 builds "x25" drawn as three image spans, gift_num_x, gift_num_2
                // and gift_num_5. A character whose drawable lookup gives no positive id is left
                // out of the text.
                for (int index = 0; index < num.length(); index++) {
                    String digit = num.substring(index, index + 1);
                    int resId = ResourceUtil.getDrawableId(Utils.formatString("gift_num_%s", digit));
                    if (resId > 0) {
                        SpannableString digitSpan = SpannableString.valueOf(digit);
                        digitSpan.setSpan(new ImageSpan(HSingApplication.getInstance(), resId), 0, digitSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ssb.append(digitSpan);
                    }
                }
                giftNum.setText(ssb);
            }
            ImageLoader.Holder.INSTANCE.loader.displayImage(gift.gift.getUrl(), giftImage);
            // Made visible last, after every field is set.
            view.setVisibility(View.VISIBLE);
        }
    }

    public static class NotifyHolder {
        /**
         * Edge length of the inline prize image span, 19.33dp.
         */
        public static final int iconSize = ViewUtil.dp2px(19.33f);
        public View view;
        public TextView contentView;
        public TextView submitView;
        public NotifyInfo info;


        public NotifyHolder(View view) {
            this.view = view;
            view.setVisibility(GONE);
            contentView = view.findViewById(R.id.tvContent);
            submitView = view.findViewById(R.id.tv_submit);
            submitView.setText(HSingApplication.getStringRes(R.string.go_to_treasure_hunt));
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only type 2 notices that carry data open anything, and the url must be
                    // non-empty.
                    if (info != null && info.type == 2 && info.data != null) {
                        String url = info.data.optString("url", null);
                        if (!TextUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("base_webview_url", url);
                            // ratio defaults to 1.24 when absent. A zero or negative value is left
                            // out of the bundle.
                            float ratio = (float) info.data.optDouble("ratio", 1.24f);
                            if (ratio > 0) {
                                bundle.putFloat("height_width_ration", ratio);
                            }
                            KRoomPresenter.getInstance().showBottomWeb(bundle);
                        }
                    }
                }
            });
        }

        public void bind(NotifyInfo info) {
            this.info = info;
            // With no data the holder keeps its view GONE. showNext has already made the banner
            // visible, so the slide runs with no content.
            if (info == null || info.data == null) {
                return;
            }
            view.setVisibility(VISIBLE);
            // The text is the formatted treasure string with the winner's nick, followed by the
            // prize image as an inline span sized iconSize, with record_def_imge passed alongside.
            SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(Utils.formatString(HSingApplication.getStringRes(R.string.treasure_gain1), info.data.optString("nick")));
            ssb.append(RichUtils.createImageSpan(info.data.optString("prizeImage"), iconSize, iconSize, R.drawable.record_def_imge));
            contentView.setText(ssb);

        }
    }

    public static class NotifyNormalInfo {
        public String url;
        public float ratio;
        public CharSequence title;
        public CharSequence buttonText;
        public GradientDrawable background;

        /**
         * Every instance gets its own two-colour, left-to-right gradient with rounded corners.
         * background is public, so it can be replaced before binding.
         */
        public NotifyNormalInfo() {
            background = new GradientDrawable();
            background.setColors(new int[]{HSingApplication.getColorRes(R.color.color_fd329b), HSingApplication.getColorRes(R.color.color_7f26ff)});
            background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            background.setGradientType(GradientDrawable.RECTANGLE);
            background.setCornerRadius(ViewUtil.cornerRadius);
        }
    }

    public static class NotifyNormalHolder {
        private static final int iconSize = ViewUtil.dp2px(19.33f);

        public NotifyNormalInfo info;
        public View view;
        public TextView contentView;
        public TextView submitView;


        public NotifyNormalHolder(View view) {
            this.view = view;
            view.setVisibility(GONE);
            contentView = view.findViewById(R.id.tvContent);
            submitView = view.findViewById(R.id.tv_submit);
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A url that Utils.isUrl accepts opens in the bottom web sheet with this
                    // info's ratio passed as is, even zero. Any other url goes to
                    // ActivityUtil.openUrl.
                    if (info != null && !Utils.isEmpty(info.url)) {
                        if (Utils.isUrl(info.url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("base_webview_url", info.url);
                            bundle.putFloat("height_width_ration", info.ratio);
                            KRoomPresenter.getInstance().showBottomWeb(bundle);
                        } else {
                            ActivityUtil.openUrl(v.getContext(), info.url);
                        }
                    }
                }
            });
        }

        public void bind(NotifyNormalInfo info) {
            this.info = info;
            if (info == null) {
                return;
            }
            view.setVisibility(VISIBLE);
            view.setBackground(info.background);
            contentView.setText(info.title);
            // The button shows only when there is a url to open, which matches the click handler's
            // guard.
            if (!Utils.isEmpty(info.url)) {
                submitView.setVisibility(VISIBLE);
                submitView.setText(info.buttonText);
            } else {
                submitView.setVisibility(GONE);
            }
        }
    }

    public static class HeartbeatHolder {
        public TextView textView;

        public HeartbeatHolder(TextView textView) {
            this.textView = textView;
            textView.setVisibility(GONE);
        }

        /**
         * A null heartbeat leaves the line hidden.
         */
        public void bind(Heartbeat heartbeat) {
            if (heartbeat != null) {
                textView.setVisibility(VISIBLE);
                textView.setText(heartbeat.text);
            }
        }
    }
}

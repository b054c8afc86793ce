/*
 * Shows incoming room gifts as banners in two slots, and merges repeats of the same sender,
 * receiver and gift into one combo. addGift queues a Gift record. A worker thread started on
 * attach polls the queue every 30 ms and hands each record to an idle slot through the handler.
 * The handler fills the slot and slides it in. The slot's advance runnable then pops one bean at a
 * time with a scale bounce until none remain, pauses, and slides out. The gifts map lets later
 * sends join a record still queued or showing, and the worker drops entries created about five
 * minutes earlier.
 */
package com.km.kroom.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.ResourceUtil;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShowGift extends LinearLayout implements Runnable {
    /**
     * Message what code used for every banner message the worker sends to handler.
     */
    public static final int zero = 0;
    /**
     * Banner slots built in onFinishInflate from the first and second child layouts; the left one
     * is filled first whenever both are idle.
     */
    public GiftHolder leftHolder;
    public GiftHolder rightHolder;
    /**
     * Set on detach to end the worker loop, and reset on attach before a new worker starts.
     */
    public boolean stopped = false;
    public Thread worker;
    /**
     * Gift records waiting for a free slot, taken from the front by the worker in arrival order.
     */
    public ArrayList<Gift> pending = new ArrayList<Gift>();
    /**
     * Records by key for receiver-specific gifts, so repeated sends while a record is queued or
     * showing add beans to it instead of creating a new banner. An entry leaves when its combo
     * finishes or when the worker sweep finds it too old.
     */
    public ArrayMap<String, Gift> gifts = new ArrayMap<>();
    /**
     * Counts worker iterations of at least 30 ms; every 10000th one (10000 × 30 ms = 300 s or
     * more) triggers the stale-entry sweep.
     */
    public int tickCount = 0;
    public Context context;

    public ShowGift(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns the left slot if idle, else the right, else null; on null the worker leaves the gift
     * pending and retries on a later tick.
     */
    private GiftHolder getGiftHolder() {
        if (leftHolder.idle)
            return leftHolder;
        if (rightHolder.idle)
            return rightHolder;
        return null;
    }

    /**
     * Queues one gift send. A send to receiver uid 0 gets its own record and is never merged. For
     * other receivers, a key built from sender uid, receiver uid and gift id with the pattern
     * %s_%s_%s looks up an existing record. If one exists the bean is only appended, so a record
     * already on screen pops it as part of its combo; otherwise a new record is stored and queued.
     */
    public synchronized void addGift(GiftBean gift, KRoomUserInfo u, KRoomUserInfo t) {
        // Makes the whole view visible again, since it hides itself once both slots go idle.
        setVisibility(View.VISIBLE);
        String key = Utils.formatString("%s_%s_%s", String.valueOf(u.getUid()), String.valueOf(t.getUid()), String.valueOf(gift.getGiftId()));
        Gift g;
        if (t.getUid() == 0) {
            g = new Gift();
            g.sender = u;
            g.receiver = t;
            g.key = key;
            g.beans.add(gift);
            // Creation time that the worker's sweep compares against; beans added later do not
            // refresh it.
            g.time = SystemClock.elapsedRealtime();
            pending.add(g);
        } else {
            g = gifts.get(key);
            if (g == null) {
                g = new Gift();
                g.sender = u;
                g.receiver = t;
                g.key = key;
                g.time = SystemClock.elapsedRealtime();
                gifts.put(key, g);
                pending.add(g);
            }
            g.beans.add(gift);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        stopped = false;
        // Each attach starts a fresh worker thread running run().
        worker = new Thread(this);
        worker.start();
        // Holders normally exist from inflation already; marking them idle and hidden lets the
        // worker assign them from a clean state.
        if (leftHolder != null) {
            leftHolder.view.setVisibility(View.GONE);
            leftHolder.idle = true;
        }
        if (rightHolder != null) {
            rightHolder.view.setVisibility(View.GONE);
            rightHolder.idle = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping queued handler messages keeps banners that the worker already sent from being
        // bound after detach.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopped = true;
        // Queued gifts that were never shown are discarded.
        pending.clear();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Each slot is inflated against its container so that it gets layout params from it, and
        // then replaces whatever that container held. The first two children must be
        // LinearLayouts.
        leftHolder = new GiftHolder(LayoutInflater.from(context).inflate(R.layout.item_showgift, (LinearLayout) getChildAt(0), false));
        rightHolder = new GiftHolder(LayoutInflater.from(context).inflate(R.layout.item_showgift, (LinearLayout) getChildAt(1), false));
        ((LinearLayout) getChildAt(0)).removeAllViews();
        ((LinearLayout) getChildAt(1)).removeAllViews();
        ((LinearLayout) getChildAt(0)).addView(leftHolder.view);
        ((LinearLayout) getChildAt(1)).addView(rightHolder.view);

    }

    @Override
    public void run() {
        // Polling loop on the worker thread; it assigns at most one gift per tick.
        while (!stopped) {
            if (!pending.isEmpty()) {
                GiftHolder t = getGiftHolder();
                if (t != null) {
                    // The slot is marked busy on the worker thread before the message goes out, so
                    // a later tick cannot hand it a second gift before the handler has run.
                    t.idle = false;
                    t.currentGift = pending.remove(0);
                    if (t.currentGift != null) {
                        // Binding and animation run on the handler's thread; the slot travels as
                        // msg.obj.
                        Message.obtain(handler, zero, t).sendToTarget();
                    }
                }
            }
            try {
                Thread.sleep(30L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ++tickCount;
            if (tickCount % 10000 == 0) {
                long current = SystemClock.elapsedRealtime();
                Iterator<Gift> iterator = gifts.values().iterator();
                while (iterator.hasNext()) {
                    Gift g = iterator.next();
                    // Records created 5 × 60 × 1000 = 300000 ms or more ago leave the map, so
                    // further sends with that key start a new record.
                    if (g != null && (current - g.time) >= 5 * 60 * 1000) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it delivers on the Looper of the thread that
     * constructs the view. It fills a slot with the sender name, the post_gift text in bold
     * color_ffde4f, and the receiver's nick, or the all_mic text when the receiver uid is 0 or
     * less. It then slides the slot in from off-parent while fading it in over 200 ms.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final GiftHolder hold = (GiftHolder) msg.obj;
            hold.nameText.setText(hold.currentGift.sender.getNick());
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(HSingApplication.getStringRes(R.string.post_gift));
            builder.setSpan(new ForegroundColorSpan(HSingApplication.getColorRes(R.color.color_ffde4f)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");

            if (hold.currentGift.receiver.getUid() > 0) {
                builder.append(hold.currentGift.receiver.getNick());
            } else {
                builder.append(HSingApplication.getStringRes(R.string.all_mic));
            }
            hold.contentText.setText(builder);
            // Shows the first bean's count without removing it; advance later removes and re-binds
            // the beans one at a time.
            hold.bindGift(hold.currentGift.beans.size() > 0 ? hold.currentGift.beans.get(0) : null);
            // image loader
            ImageLoader imageLoader = ImageLoader.Holder.INSTANCE;
            imageLoader.displayImage(hold.currentGift.sender.getPropers().getAvatar(), hold.avatar);
            // beans.get(0) expects the record to hold at least one bean, as addGift adds one to
            // every record it creates.
            imageLoader.displayImage(hold.currentGift.beans.get(0).getUrl(), hold.giftImage);
            TranslateAnimation t = null;
            // In RTL layouts the slot enters from one parent width to the right, otherwise from
            // one width to the left, and ends at its laid-out spot.
            if (Utils.isRtl()) {
                t = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            } else {
                t = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            }
            AlphaAnimation a = new AlphaAnimation(0, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(t);
            animationSet.addAnimation(a);

            animationSet.setDuration(200);//持续时间
            animationSet.setInterpolator(new LinearInterpolator());
            // Fill-after keeps the end state, so the slot does not snap back when the animation
            // ends.
            animationSet.setFillAfter(true);
            hold.view.setVisibility(View.VISIBLE);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // Starts the combo loop once the slot has arrived.
                @Override
                public void onAnimationEnd(Animation animation) {
                    //中间显示时长
                    ShowGift.this.post(hold.advance);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            hold.view.startAnimation(animationSet);
        }
    };

    /**
     * One banner slot: its views, whether it is free, and the record it shows. idle is written
     * both from the worker and from animation callbacks.
     */
    public class GiftHolder {
        public View view;
        public BorderRoundImageView avatar;
        public TextView nameText;
        public TextView contentText;
        public TextView numText;
        public ImageView giftImage;
        public RelativeLayout itemLayout;
        public View actionLayout;
        public ImageView actionIcon;
        public TextView actionDesc;
        public boolean idle = true;
        public Gift currentGift = null;
        /**
         * Drives one slot through its combo. While beans remain, it removes the next one, binds
         * its count and bounces itemLayout through scales 1.8 → 0.8 (200 ms), 0.8 → 1.3 (200 ms)
         * and 1.3 → 1.0 (100 ms), then reruns itself after 150 ms, so each bean takes about 650
         * ms. After the last bounce, the key leaves gifts, currentGift is cleared and the rerun
         * waits 1500 ms; that rerun finds no record and slides the slot out.
         */
        public Runnable advance = new Runnable() {
            @Override
            public void run() {
                // Exit path: reverses the entry slide with a fade-out, after which the slot is
                // free again.
                if (currentGift == null || currentGift.beans.isEmpty()) {
                    TranslateAnimation t = null;
                    t = new TranslateAnimation(
                            Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, Utils.isRtl() ? 1f : -1f,
                            Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
                    AlphaAnimation a = new AlphaAnimation(1, 0);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(t);
                    animationSet.addAnimation(a);

                    animationSet.setDuration(200);//持续时间
                    animationSet.setInterpolator(new LinearInterpolator());
                    animationSet.setFillAfter(true);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Resets the count to 1 and hides the prize line before the slot is
                            // reused.
                            bindGift(null);
                            idle = true;
                            view.setVisibility(View.GONE);
                            // Checks under the same lock as addGift; when both slots are free, the
                            // whole view is hidden on a later frame.
                            synchronized (ShowGift.this) {
                                if (leftHolder.idle && rightHolder.idle) {
                                    final ShowGift gift = ShowGift.this;
                                    gift.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            gift.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    view.startAnimation(animationSet);
                } else {
                    bindGift(currentGift.beans.remove(0));
                    ScaleAnimation scaleAnim = new ScaleAnimation(1.8f, 0.8f, 1.8f, 0.8f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnim.setDuration(200);
                    scaleAnim.setInterpolator(new LinearInterpolator());
                    scaleAnim.setFillAfter(true);
                    scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.3f, 0.8f, 1.3f,
                                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnim.setDuration(200);//持续时间
                            scaleAnim.setInterpolator(new LinearInterpolator());
                            scaleAnim.setFillAfter(true);
                            scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    ScaleAnimation scaleAnim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
                                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    scaleAnim.setDuration(100);//持续时间
                                    scaleAnim.setInterpolator(new LinearInterpolator());
                                    scaleAnim.setFillAfter(true);
                                    scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // A send arriving during the bounce may have added
                                            // beans, so emptiness is checked again here rather
                                            // than relying on the earlier branch.
                                            if (currentGift == null || currentGift.beans.isEmpty()) {
                                                if (currentGift != null) {
                                                    // Removing the key makes later sends of this
                                                    // combination start a new record instead of joining
                                                    // one that is about to leave.
                                                    gifts.remove(currentGift.key);
                                                }
                                                currentGift = null;
                                                postDelayed(advance, 1500);
                                            } else {
                                                ShowGift.this.postDelayed(advance, 150);
                                            }
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    itemLayout.startAnimation(scaleAnim);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            itemLayout.startAnimation(scaleAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    itemLayout.startAnimation(scaleAnim);
                }
            }
        };

        /**
         * Looks up the slot's child views by id, so the inflated layout must be item_showgift. The
         * multiplication sign is drawn from the gift_num_x drawable over a one-character span.
         */
        public GiftHolder(View v) {
            view = v;
            avatar = (BorderRoundImageView) v.findViewById(R.id.item_showgift_showerIcon);
            nameText = (TextView) v.findViewById(R.id.item_showgift_name);
            contentText = (TextView) v.findViewById(R.id.item_showgift_content);
            numText = (TextView) v.findViewById(R.id.item_showgift_num);
            giftImage = (ImageView) v.findViewById(R.id.item_showgift_gift);
            itemLayout = (RelativeLayout) v.findViewById(R.id.item_showgift_ll);
            actionLayout = v.findViewById(R.id.layoutAction);
            actionIcon = (ImageView) v.findViewById(R.id.ivAction);
            actionDesc = (TextView) v.findViewById(R.id.tvActionDesc);
            TextView xText = ((TextView) v.findViewById(R.id.item_showgift_x));
            SpannableString spannableString = SpannableString.valueOf("x");
            spannableString.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.gift_num_x), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            xText.setText(spannableString);
        }

        /**
         * Draws the combo count as image digits. A null bean or an empty continuous string counts
         * as "1". Each character c is shown with drawable gift_num_c, and characters without such
         * a drawable are skipped, so "12" appends gift_num_1 then gift_num_2. A positive
         * prize_coins shows the prize line: prize_type 1 uses hit_x_prize with prize_level, any
         * other type uses return_num_gold_coins with prize_coins. Otherwise the line is invisible
         * but still takes space.
         */
        public void bindGift(GiftBean gb) {
            String numstr = gb != null ? gb.continuous : "1";
            if (TextUtils.isEmpty(numstr)) {
                numstr = "1";
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < numstr.length(); i++) {
                String ch = numstr.substring(i, i + 1);
                int id = ResourceUtil.getDrawableId(Utils.formatString("gift_num_%s", ch));
                if (id > 0) {
                    SpannableString spannableString = SpannableString.valueOf(ch);
                    spannableString.setSpan(new ImageSpan(HSingApplication.getInstance(), id), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.append(spannableString);
                }
            }
            numText.setText(builder);
            // prize
            if (gb != null && gb.prize_coins > 0) {
                if (gb.prize_type == 1) {
                    actionIcon.setImageResource(R.drawable.kroom_gift_prize2);
                    actionLayout.setVisibility(View.VISIBLE);
                    actionDesc.setText(Utils.formatString(HSingApplication.getStringRes(R.string.hit_x_prize), gb.prize_level));
                } else {
                    actionIcon.setImageResource(R.drawable.kroom_gift_prize1);
                    actionLayout.setVisibility(View.VISIBLE);
                    actionDesc.setText(Utils.formatString(HSingApplication.getStringRes(R.string.return_num_gold_coins), gb.prize_coins));
                }
            } else {
                actionLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * One combo record: sender, receiver, the beans still to show, its map key and its creation
     * time from elapsedRealtime.
     */
    public static class Gift {
        public KRoomUserInfo sender;
        public KRoomUserInfo receiver;
        public List<GiftBean> beans = new ArrayList<>();
        public String key;
        public long time;
    }
}

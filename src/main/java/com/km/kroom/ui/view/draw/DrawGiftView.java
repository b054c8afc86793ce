/*
 * Plays gift notices over a whiteboard. A worker thread started on attach loads the gift
 * configuration from drawGift.txt, then polls pendingGifts and hands each item to handler on the
 * thread that created the view. handleMessage matches the item's gid to a config and shows a row
 * with the sender's avatar and nick plus tip, which fades in, fades out and is removed. It also
 * plays the gift's Lottie JSON from the local gift folder in lottieView, whose start and end
 * toggle this view's visibility. Detaching sets stopped, which ends the worker loop, and drops
 * queued messages and pending gifts.
 */
package com.km.kroom.ui.view.draw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.km.kroom.entity.DrawGiftItem;
import com.km.kroom.entity.GiftConfig;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.utils.DrawGiftDownLoadUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.views.RoundImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DrawGiftView extends RelativeLayout implements Runnable {

    public LottieAnimationView lottieView;
    public LinearLayout giftContainer;
    public Thread thread;
    /**
     * Drained by the worker thread in run(), which takes items from the front, one per 30 ms tick.
     */
    public ArrayList<DrawGiftItem> pendingGifts = new ArrayList();
    /**
     * The only stop signal for the worker loop: set false on attach and true on detach.
     */
    public boolean stopped = false;
    public List<GiftConfig.ResponseDataBean> giftConfigs;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructed this view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DrawGiftItem item = (DrawGiftItem) msg.obj;
            // Until giftConfigs is loaded, each dequeued gift has already left pendingGifts and is
            // dropped here.
            if (giftConfigs != null) {
                String url = "";
                String tip = "";
                // There is no break, so if several configs share the gid the last one wins. If
                // none match, url and tip stay empty strings.
                for (int i = 0; i < giftConfigs.size(); i++) {
                    if(giftConfigs.get(i).getGid() == item.getGid()){
                        url = giftConfigs.get(i).getUrl();
                        tip = giftConfigs.get(i).getTip();
                    }
                }
                // url is reassigned in the loop, so a final copy is needed for the anonymous image
                // delegate to capture.
                final String giftUrl = url;
                //添加送礼文字
                View giftView = LayoutInflater.from(getContext()).inflate(R.layout.item_draw_gift, giftContainer, false);
                RoundImageView avatar = (RoundImageView) giftView.findViewById(R.id.ivEvaluationAvatar);
                TextView text = (TextView) giftView.findViewById(R.id.tvEvaluationName);
                text.setText(item.getFrom().getNick() + tip);
                ImageLoader imageLoader = ImageLoader.Holder.INSTANCE;
                imageLoader.loader.displayImage(item.getFrom().getPropers().getAvatar(), avatar);
                // Rows are inflated with attachToRoot false and then added one by one, so
                // giftContainer can hold several notices at once.
                giftContainer.addView(giftView);
                ViewPropertyAnimatorCompat animator = ViewCompat.animate(giftView);
                animator.setInterpolator(new LinearInterpolator());
                animator.alpha(1f);
                animator.setDuration(500);
                animator.start();

                // Row timing: the fade-in runs for the first 500 ms, and the fade-out posted here
                // starts at 1500 ms and lasts 1000 ms. The row is removed when the fade-out ends,
                // about 2500 ms after it was added.
                giftContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final View _giftView = giftView;
                        ViewPropertyAnimatorCompat animator = ViewCompat.animate(_giftView);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.alpha(0f);
                        animator.setDuration(1000);
                        ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {

                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                giftContainer.removeView(_giftView);
                            }

                            @Override
                            public void onAnimationCancel(View view) {

                            }
                        };
                        animator.setListener(listener);
                        animator.start();
                    }
                }, 1500);
                // Opening a missing gift JSON throws FileNotFoundException, which is caught below;
                // the animation is skipped but the text row still shows. url also serves as the
                // Lottie cache key, so later gifts with the same url can reuse the parsed
                // composition.
                try {
                    //设置礼物json 的图片解析器
                    lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                            Bitmap b = null;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inScaled = true;
                            try {
                                // Each image the animation names is loaded from drawGiftPath + url
                                // + /images/ + its file name. decodeFile returns null when the
                                // file cannot be decoded, and that null is returned to Lottie.
                                b = BitmapFactory.decodeFile(FileUtil.drawGiftPath() + giftUrl + "/images" + File.separator + lottieImageAsset.getFileName(), options);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return b;
                        }
                    });

                    //解析礼物json
                    LottieCompositionFactory.fromJsonInputStream(new FileInputStream(new File(FileUtil.drawGiftPath() + url + "/"+url+".json")), url).addListener(new LottieListener() {
                        @Override
                        public void onResult(Object t) {
                            LottieComposition composition = (LottieComposition) t;
                            lottieView.setComposition(composition);
                            //播放礼物动画
                            lottieView.playAnimation();
                        }
                    });
                    // Runs right away with whatever composition lottieView already holds. The call
                    // in onResult runs once the parsed composition has been set.
                    lottieView.playAnimation();
                } catch (FileNotFoundException e) {
                    LogUtil.debug("FileNotFoundException", e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    };

    public DrawGiftView(Context context) {
        this(context, null);
    }

    public DrawGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reset before starting a fresh thread, so a view re-attached after a detach polls again.
        stopped = false;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Removes gift messages not yet handled, so those gifts are never shown.
            handler.removeCallbacksAndMessages(null);
        }
        // The worker sees this after its current sleep of at most 30 ms, and run() then returns.
        stopped = true;
        pendingGifts.clear();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        lottieView = (LottieAnimationView) findViewById(R.id.lavEvaluate);
        // Lottie animator events drive this view: it becomes visible when an animation starts and
        // invisible when it ends.
        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator a) {
                super.onAnimationEnd(a);
                DrawGiftView.this.setVisibility(INVISIBLE);
            }

            public void onAnimationStart(Animator a) {
                super.onAnimationStart(a);
                DrawGiftView.this.setVisibility(VISIBLE);
            }
        };
        lottieView.addAnimatorListener(listenerAdapter);
        giftContainer = (LinearLayout) findViewById(R.id.llEvaluate);
    }

    @Override
    public void run() {
        //读取本地白板礼物配置，配置文件不存在时交给下载工具处理
        File file = new File(FileUtil.drawGiftPath() + "drawGift.txt");
        // Stays true only when drawGift.txt does not exist. A file that exists but fails to read
        // or parse still clears it.
        boolean isNeedDecompression = true;
        if(file.exists()){
            isNeedDecompression = false;
            String sdTestPath = file.getAbsolutePath();
            StringBuffer stringBuffer = new StringBuffer();
            File testFile = new File(sdTestPath);
            if (testFile.isDirectory()) {
                Log.d("TestFile", "The File doesn't not exist.");
            } else {
                try {
                    InputStream instream = new FileInputStream(testFile);
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    while ((line = buffreader.readLine()) != null) {
                        stringBuffer.append(line + "\n");
                    }
                    instream.close();
                } catch (java.io.FileNotFoundException e) {
                    Log.d("TestFile", "The File doesn't not exist.");
                } catch (IOException e) {
                    Log.d("TestFile", e.getMessage());
                }
            }

            // A null result from the parser leaves giftConfigs null.
            GiftConfig giftConfig = JsonParser.fromJson(stringBuffer.toString(), GiftConfig.class);
            if(giftConfig != null){
                giftConfigs = giftConfig.getResponse_data();
            }
        }

        if(isNeedDecompression){
            DrawGiftDownLoadUtil.getInstance().refresh(null, true);
        }
        // Dispatches at most one gift per 30 ms tick; for example, ten queued gifts reach the
        // handler over about 300 ms.
        while (!stopped) {
            if (!pendingGifts.isEmpty()) {
                Message msg = Message.obtain();
                msg.obj = pendingGifts.remove(0);
                handler.sendMessage(msg);
            }
            try {
                // An interrupt is only logged, and the loop keeps going until stopped is true.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}

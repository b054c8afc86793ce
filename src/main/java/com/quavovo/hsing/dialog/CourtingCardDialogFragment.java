/*
 * Shows a courting card that the viewer can accept by holding a button for three seconds or refuse
 * through a confirmation dialog, then passes the server's answer back to the caller. showCard
 * stores the sender, ring, charm values, message and callback in fields before showing the
 * fragment, because onViewCreated reads those fields to fill the views. The card appears only
 * after an opening animation finishes. Both answers go through answerCouple, which posts the
 * choice with op type 1 for accept or 3 for refuse and hands the parsed result to
 * OnCourtingCallback.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import common.app.util.helper.LabelTextBinder;

import com.google.gson.reflect.TypeToken;
import com.km.live.R;
import com.opensource.svgaplayer.SVGACallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.sq.view.SqSvgaImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;

import java.util.HashMap;

public class CourtingCardDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Card variant; only the value 1 makes the ring flash view visible in onViewCreated.
     */
    public int type;
    public String avatarUrl;
    public String ringUrl;
    public int ringId;
    public int fromUid;
    public int myCharm;
    public int partnerCharm;
    public String message;

    public TextView titleView;
    public RoundImageView avatarView;
    public ImageView ringView;
    public TextView desView;
    public TextView textView;
    public TextView refuseView;
    public TextView acceptTextView;
    public ImageView acceptView;
    public SqSvgaImageView ringFlashView;
    public ImageView closeView;
    public LinearLayout cardLayout;
    /**
     * Receives the result of answerCouple, but only for responses with HTTP code 200; any other
     * code shows a toast and the callback is not called.
     */
    public OnCourtingCallback courtingCallback;
    public SqSvgaImageView courtingSvga;
    /**
     * Position of the latest touch event on the accept button, updated on every event the listener
     * receives, including moves.
     */
    public int touchX;
    public int touchY;
    /**
     * Position where the current press began; longPressRunnable measures drift from this point.
     */
    public int downX;
    public int downY;
    /**
     * Created on the first refuse click and reused on later ones, so its texts and listeners are
     * set only once.
     */
    public RcConfirmDialog confirmDialog;
    public SqSvgaImageView openCardSvga;

    public CourtingCardDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_courting_card, container, false);
    }

    /**
     * Copies its arguments into fields, records the click report and then shows the fragment with
     * an empty tag. The views are filled from these fields when they are created, so showing the
     * fragment any other way leaves the card with default values.
     */
    public void showCard(int fromUid, int ringId, int type, String avatarUrl, String ringUrl, int myCharm, int partnerCharm, String message, OnCourtingCallback courtingCallback, FragmentManager manager) {
        this.fromUid = fromUid;
        this.type = type;
        this.avatarUrl = avatarUrl;
        this.ringUrl = ringUrl;
        this.myCharm = myCharm;
        this.partnerCharm = partnerCharm;
        this.message = message;
        this.courtingCallback = courtingCallback;
        this.ringId = ringId;
        ReportUtil.recordClick(734);
        super.show(manager,"");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The accept animation plays once per press; it is shown on touch down and stopped and
        // hidden on release.
        courtingSvga = view.findViewById(R.id.svga_courting);
        courtingSvga.setLoops(1);
        courtingSvga.setFromAssets("svga/cp/agree_courting.svga");

        acceptView = view.findViewById(R.id.iv_accept);
        // Holding the accept button starts the long-press timer; releasing cancels it
        acceptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                switch (event.getAction()) {
                    // Returning true keeps this button receiving the rest of the gesture, so later
                    // moves keep updating touchX and touchY and the release reaches the UP case.
                    case MotionEvent.ACTION_DOWN:
                        downX = touchX;
                        downY = touchY;
                        // Schedules acceptance 3000 ms after the press; the UP case removes this
                        // callback, so releasing earlier sends nothing.
                        v.postDelayed(longPressRunnable, 3000);
                        v.setSelected(true);
                        courtingSvga.setVisibility(View.VISIBLE);
                        courtingSvga.startAnimation();
                        return true;
                    case MotionEvent.ACTION_UP:
                        v.setSelected(false);
                        courtingSvga.stopAnimation();
                        courtingSvga.setVisibility(View.GONE);
                        v.removeCallbacks(longPressRunnable);
                        break;
                }
                return false;
            }
        });

        ringFlashView = view.findViewById(R.id.iv_ring_flash);
        // Types other than 1 use INVISIBLE, which keeps the flash view's space in the layout.
        ringFlashView.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);

        cardLayout = view.findViewById(R.id.ll_card);

        openCardSvga = view.findViewById(R.id.svga_open_card);
        openCardSvga.setLoops(1);
        openCardSvga.setFromAssets("svga/cp/courting.svga");
        openCardSvga.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onPause() {

            }

            // Swaps the finished opening animation for the card itself.
            @Override
            public void onFinished() {
                cardLayout.setVisibility(View.VISIBLE);
                openCardSvga.setVisibility(View.GONE);
            }
        });

        // The opening animation runs only while the card is not yet visible, and its onFinished
        // callback above is what reveals the card.
        if (cardLayout.getVisibility() != View.VISIBLE) {
            openCardSvga.setVisibility(View.VISIBLE);
            openCardSvga.startAnimation();
        }

        titleView = view.findViewById(R.id.tv_title);
        ImageLoader imageLoader = ImageLoader.Holder.INSTANCE;
        // Each LabelTextBinder.setTextAndFindView call here gets a string resource and an existing
        // TextView together with the id of the view it returns, and the result is cast to the
        // expected view type.
        avatarView = (RoundImageView) LabelTextBinder.setTextAndFindView(R.string.courting_title,titleView,view,R.id.riv_user_avater);
        imageLoader.loader.displayImage(avatarUrl, avatarView);
        ringView = view.findViewById(R.id.iv_ring);
        imageLoader.loader.displayImage(ringUrl, ringView);
        ImageView ringIcon = view.findViewById(R.id.iv_ring_icon);
        desView = view.findViewById(R.id.tv_des);
        // The description string is formatted with the viewer's charm first and the partner's
        // charm second.
        desView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.courting_des),myCharm,partnerCharm));

        textView = view.findViewById(R.id.tv_text);
        textView.setText(message);

        refuseView = view.findViewById(R.id.tv_refuse);
        refuseView.setOnClickListener(this);

        acceptTextView = (TextView) LabelTextBinder.setTextAndFindView(R.string.refuse_courting,refuseView,view,R.id.tv_accept);

        closeView = (ImageView) LabelTextBinder.setTextAndFindView(R.string.accept_courting,acceptTextView,view,R.id.iv_close);
        closeView.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Only the close icon and the refuse text use this listener; the accept button works
        // through its touch listener instead.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_refuse:
                if (confirmDialog == null) {
                    confirmDialog = new RcConfirmDialog(getContext());
                    confirmDialog.message = HSingApplication.getStringRes(R.string.courting_refuse_confirm_text);
                    confirmDialog.positiveText = HSingApplication.getStringRes(R.string.refuse_courting);
                    confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(RcDialog dialog, int which) {
                            // Op type 3 marks a refusal.
                            answerCouple(fromUid, ringId, 3);
                        }
                    };
                    confirmDialog.negativeText = HSingApplication.getStringRes(R.string.think);
                    confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(RcDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                }
                confirmDialog.show();
                break;
        }
        // Reached after both cases and for any other id, so every click is reported to the
        // tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // Accepts once the press has lasted 3 seconds without drifting more than 100px
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Drift is checked on each axis separately. For example, a press that starts at (50,
            // 60) and last reports (140, 60) has moved 90 px on x and 0 on y, so it still counts
            // and sends op type 1.
            if (Math.abs(touchX - downX) <= 100 && Math.abs(touchY - downY) <= 100) {
                acceptView.setSelected(false);
                answerCouple(fromUid, ringId, 1);
            }
        }
    };

    /**
     * Shows a progress dialog, sends the couple.onAnswerCouple request with the sender, ring and
     * op type, and hands the outcome to courtingCallback.
     */
    public void answerCouple(int fromUid, int ringId, int opType) {
        RcProgressDialog.show(getActivity());
        String host = Constants.indexPhpUrl;
        HashMap<String, Object> paramsMap = ApiUtils.newRequestParams("couple.onAnswerCouple");
        paramsMap.put("from_uid", fromUid);
        paramsMap.put("ring_id", ringId);
        paramsMap.put("op_type", opType);
        HttpsUtils.sendRequest(host, paramsMap, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int code, Object data, int id, Object tag) {
                handleResponse(code, (String) data);
            }

            private void handleResponse(int code, String data) {
                // The progress dialog is closed before the code is checked, so it closes on both
                // success and failure.
                RcProgressDialog.dismiss();
                if (code == 200) {
                    // The body is parsed as a BaseRes whose response_data maps names to integers.
                    // Success needs a non-null result, isSuccess and an is_ok value of 1; anything
                    // else is reported as false.
                    BaseRes<HashMap<String, Integer>> baseRes = (BaseRes<HashMap<String, Integer>>) JsonParser.fromJson(data, new TypeToken<BaseRes<HashMap<String, Integer>>>() {}.getType());
                    boolean ok = baseRes != null && baseRes.isSuccess() && baseRes.response_data.get("is_ok") == 1;
                    courtingCallback.onCourtingResult(opType, ok);
                } else {
                    RCToast.show(getActivity(), null, null, HSingApplication.getStringRes(R.string.deal_error));
                }
            }
        });
    }

    /**
     * opType is the value that was passed to answerCouple (1 accept, 3 refuse), and success is
     * whether the server reported is_ok as 1.
     */
    public interface OnCourtingCallback {
        void onCourtingResult(int opType, boolean success);
    }
}

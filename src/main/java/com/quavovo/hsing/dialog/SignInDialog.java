/*
 * Daily sign-in dialog that lists the reward days, claims today's reward from the server and plays
 * a two-stage bean animation before closing. showIfNeeded shows it at most once per day for each
 * user unless forced. It compares today's date with one that dismiss stores in shared preferences,
 * and it shows the dialog only while the sign button is enabled; updateSignInDays sets that flag
 * from canSign. A tap on the button sends the sign-in request. On success the first Lottie clip
 * plays, its end starts a three-second second clip, and the end of that clip dismisses the dialog.
 */
package com.quavovo.hsing.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.SignInManager;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseAlertDialog;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
签到弹窗
 */

public class SignInDialog extends BaseAlertDialog implements View.OnClickListener {

    private View rootView;
    private LinearLayout daysLayout;
    private TextView tipTv;
    private TextView signInTv;
    /**
     * Container for the reward animation. It and signLayout are toggled so only one is visible,
     * and resetLayout restores the sign view.
     */
    private View animLayout;
    private LottieAnimationView animBgIv;
    private TextView animTv;
    private LinearLayout signLayout;

    /**
     * Spinner shown while the sign-in request is pending.
     */
    private LoadingDialog loadingDialog;


    public SignInDialog(@NonNull Context context) {
        super(context, R.style.check_in_dialog);

        loadingDialog = new LoadingDialog(context);

        //设置弹窗内容
        rootView = View.inflate(context, R.layout.dialog_sign_in, null);
        // The root view also receives clicks, but onClick dismisses only for the id
        // dialog_sign_layout.
        rootView.setOnClickListener(this);
        daysLayout = (LinearLayout) rootView.findViewById(R.id.sign_in_days_layout);
        tipTv = (TextView) rootView.findViewById(R.id.sign_in_tip_tv);
        tipTv.setText(HSingApplication.getStringRes(R.string.sign_tip));
        signInTv = (TextView) rootView.findViewById(R.id.sign_in_tv);
        signInTv.setText(HSingApplication.getStringRes(R.string.sign_in));
        signInTv.setOnClickListener(this);

        animLayout = rootView.findViewById(R.id.sign_anim_layout);
        // The animation part stays hidden until a claim succeeds.
        animLayout.setVisibility(View.GONE);
        animTv = (TextView) rootView.findViewById(R.id.sign_anim_tv);
        animBgIv = (LottieAnimationView) rootView.findViewById(R.id.sign_anim_bg_iv);
        // Lottie loads the images referenced by its JSON from the images assets folder.
        animBgIv.setImageAssetsFolder("images");

        // Runs when the first clip, jindou1, finishes. It loads the second clip and drives its
        // progress by hand instead of calling playAnimation.
        animBgIv.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animBgIv.setAnimation("jindou2.json");
                // Allows the manually set progress to reach the full clip, 1.0.
                animBgIv.setMaxProgress(1);
                // Progress runs linearly from 0 to 1 over 3000 ms; after 1500 ms the clip is at
                // progress 0.5.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(3000);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (float) valueAnimator.getAnimatedValue();
                        animBgIv.setProgress(value);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Closing at the end of the second clip goes through dismiss, which stores
                        // today's date, so the dialog does not come back the same day.
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        signLayout = (LinearLayout) rootView.findViewById(R.id.sign_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window takes the prepared root view and is stretched to fill the screen in both
        // directions.
        getWindow().setContentView(rootView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

    }

    @Override
    public void show() {
        // A plain show() goes through the once-a-day check instead of always showing.
        showIfNeeded(false);
    }

    @Override
    public void dismiss() {
        // Resetting after super.dismiss means the next show starts with the sign layout instead of
        // the finished animation.
        super.dismiss();

        //保存弹窗消失时间
        resetLayout();
        // The key includes the uid, so another account on the same device still gets its own daily
        // prompt.
        String today = DateUtil.formatDate(System.currentTimeMillis());
        PublicSPUtil.getInstance().putStringAsync("sign_last_day" + HSingApplication.getInstance()
                .getUid(), today);
    }

    private void resetLayout() {
        animLayout.setVisibility(View.GONE);
        signLayout.setVisibility(View.VISIBLE);
    }

    public void showIfNeeded(boolean show) {
        // Nothing to do while already showing, so a repeated call never shows the dialog twice.
        if (isShowing()) {
            return;
        }
        String lastDay = PublicSPUtil.getInstance().getString2("sign_last_day" + HSingApplication
                .getInstance().getUid(), "");
        String today = DateUtil.formatDate(System.currentTimeMillis());
        // Shows when forced or when the stored date string differs from today's
        // DateUtil.formatDate string.
        if (show || !lastDay.equals(today)) {
            // A disabled sign button suppresses the dialog even when it is forced.
            if (signInTv.isEnabled()) {
                super.show();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 根据数据生成布局
     *
     * @param days
     */
    public void updateSignInDays(boolean canSign, int combo, ArrayList<SignInDay>
            days) {
        // Null data leaves the dialog as it was, including the button's enabled state.
        if (days == null) {
            return;
        }
        if (canSign) {
            signInTv.setText(HSingApplication.getStringRes(R.string.sign_in));
        } else {
            signInTv.setText(HSingApplication.getStringRes(R.string.go_to_sign_finished));
        }
        // showIfNeeded checks this flag, so canSign false keeps the dialog from showing.
        signInTv.setEnabled(canSign);
        String packText = String.valueOf(combo);

        // The highlight starts at the offset given by the sign_dialog_start integer resource and
        // covers the combo digits. That offset must match where the number lands in each localized
        // string. Example: combo 12 has two digits, so with start 5 the highlight spans 5 to 7.
        int start = getContext().getResources().getInteger(R.integer
                .sign_dialog_start);
        int end = start + packText.toCharArray().length;

        SpannableStringBuilder content;
        // A combo above 1 uses the sign_tip format and any other value uses sign_tip_single; both
        // receive combo as the argument.
        if (combo > 1)
            content = new SpannableStringBuilder(String.format(Locale.US, HSingApplication.getStringRes(R.string
                            .sign_tip), combo));
        else content = new SpannableStringBuilder(String.format(Locale.US, HSingApplication.getStringRes(R.string
                .sign_tip_single), combo));

        // Three spans split the text: gray before start, the fixed highlight colour from start to
        // end, and gray after end. start and end must lie within the formatted text, or setSpan
        // throws.
        content.setSpan(new ForegroundColorSpan(HSingApplication.getColorRes(R.color.gray)), 0, start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(0xFFFF5044), start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(HSingApplication.getColorRes(R.color.gray)), end, content.length(),
                Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTv.setText(content);

        // Old day views are removed first, so repeated calls rebuild the row instead of appending
        // to it.
        daysLayout.removeAllViews();
        for (int i = 0; i < days.size(); i++) {
            SignInDay day = days.get(i);
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout
                    .sign_in_day_layout, daysLayout, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Every day except the last gets a 4 dp end margin, which spaces the row without a
            // trailing gap.
            if (i != days.size() - 1) {
                params.setMarginEnd(ViewUtil.dp2px(4));
            }
            daysLayout.addView(layout, params);

            TextView dateTv = (TextView) layout.findViewById(R.id.day_layout_day_tv);
            ImageView selectIv = (ImageView) layout.findViewById(R.id.day_layout_stroke_iv);
            TextView beansTv = (TextView) layout.findViewById(R.id.day_layout_beans_tv);
            ImageView beansIv = (ImageView) layout.findViewById(R.id.day_layout_bean_iv);
            // Position i + 1 picks the bean picture; a signed day replaces it with the check icon
            // below.
            beansIv.setImageResource(getDayDrawable(i + 1));

            dateTv.setText(String.format(Locale.US, HSingApplication.getStringRes(R.string.day_d), day.dayNumber));
            beansTv.setText("x" + day.beans);
            // The states are checked in order, so a day marked both signed and today is drawn as
            // signed.
            if (day.hasSigned) {
                beansIv.setImageResource(R.drawable.sign_in_page_icon_yes);
                dateTv.setTextColor(HSingApplication.getColorRes(R.color.golden_yellow));
                selectIv.setBackgroundResource(R.drawable.shape_sign_day_selected);
                beansTv.setTextColor(getContext().getResources().getColor(R.color.golden_yellow));
            } else if (day.isToday) {
                dateTv.setTextColor(HSingApplication.getColorRes(R.color.golden_yellow));
                dateTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                selectIv.setBackgroundResource(R.drawable.shape_sign_today_selected);
                // Moves the today frame 6 dp down.
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) selectIv.getLayoutParams();
                imageParams.topMargin = ViewUtil.dp2px(6);
                beansTv.setTextColor(getContext().getResources().getColor(R.color.pure_white));
            } else {
                dateTv.setTextColor(HSingApplication.getColorRes(R.color.sign_gray));
                selectIv.setBackgroundResource(R.drawable.shape_sign_day_normal);
                beansTv.setTextColor(getContext().getResources().getColor(R.color.sign_gray));
            }
        }
    }

    /**
     * Maps positions 1 to 5 to their bean drawables. Any other position returns 0, which leaves
     * the ImageView without a picture.
     */
    private int getDayDrawable(int day) {
        int res = 0;
        switch (day) {
            case 1:
                res = R.drawable.goldenbean_signin_day1;
                break;
            case 2:
                res = R.drawable.goldenbean_signin_day2;
                break;
            case 3:
                res = R.drawable.goldenbean_signin_day3;
                break;
            case 4:
                res = R.drawable.goldenbean_signin_day4;
                break;
            case 5:
                res = R.drawable.goldenbean_signin_day5;
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // A click on the view with id dialog_sign_layout closes the dialog; a click on the
            // sign button starts the request.
            case R.id.dialog_sign_layout:
                dismiss();
                break;
            case R.id.sign_in_tv:
                requestSignIn();
                break;
        }
    }

    /**
     * 从服务端请求签到接口
     */
    private void requestSignIn() {
        // The spinner is dismissed at the top of the callback, before the status check, so it
        // closes on every reported result.
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "task.signIn");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "task.signIn", HttpsUtils.HttpMethod.POST, params, new
                HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int statusCode, String jsonStr, int connId, Object requestData) {
                        loadingDialog.dismiss();
                        // A non-200 reply ends here: no event is posted and SignInManager is not
                        // asked to recheck.
                        if (statusCode != HttpURLConnection.HTTP_OK) return;
                        try {
                            // Event 10107 is marked handled and posted after both success and
                            // failure, and SignInManager rechecks afterwards.
                            EventBus.Event event = new EventBus.Event(10107);
                            event.handled = true;
                            JSONObject json = new JSONObject(jsonStr);
                            // An empty error message marks success. The beans count is read from
                            // the response's data object and is 0 if the key is absent.
                            if (JSONUtil.getErrorMessage(json).equals("")) {
                                //成功领取
                                JSONObject data = JSONUtil.getObjectData(json);
                                int beans = data.optInt("beans");
                                animTv.setText(HSingApplication.getStringRes(R.string.get_bean) + "x" + beans);
                                showBeanAnimation();
                            } else {
                                //领取失败
                                if (JSONUtil.getStatusCode(json) == 10007) {
                                    RCToast.show(HSingApplication.getInstance(),
                                              JSONUtil.getErrorMessage(json));
                                }
                            }
                            EventBus.getInstance().post(event);
                            SignInManager.getInstance().checkSignIn(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, null);
    }

    /**
     * Swaps the sign layout for the animation layout and plays the first clip once. The listener
     * added in the constructor handles its end.
     */
    private void showBeanAnimation() {
        animLayout.setVisibility(View.VISIBLE);
        signLayout.setVisibility(View.GONE);
        animBgIv.setAnimation("jindou1.json");
        animBgIv.loop(false);
        animBgIv.playAnimation();
    }

    /**
     * One reward day as sent by the server, built by fromJson and passed in a list to
     * updateSignInDays.
     */
    public static class SignInDay {
        public int dayNumber;
        public int beans;
        public boolean hasSigned;
        public boolean isToday;

        /**
         * day is read with optInt, so a missing key gives 0. beans, hassign and istoday each use
         * getInt in their own try, so a bad or missing key leaves only that field at its default
         * (0 or false). hassign and istoday count as true only when they equal exactly 1.
         */
        public static SignInDay fromJson(JSONObject json) {
            SignInDay day = new SignInDay();
            day.dayNumber = json.optInt("day");
            try {
                day.beans = json.getInt("beans");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                day.hasSigned = json.getInt("hassign") == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                day.isToday = json.getInt("istoday") == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return day;
        }
    }
}

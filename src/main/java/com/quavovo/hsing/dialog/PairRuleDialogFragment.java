/*
 * Shows a bottom rule dialog before pairing, in one of two modes chosen by which show method is
 * called. With a TalkCofig, it shows voice-pairing rules filled from the config's counts; without
 * one, it shows the fixed video-pairing text. The show methods store the config and listener
 * first, and onViewCreated reads them to fill the views. Tapping start calls onPair, and any click
 * dismisses the dialog. onCreateDialog measures the screen to decide whether to offset the
 * window's decor view by the navigation bar height.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.model.TalkCofig;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class PairRuleDialogFragment extends BaseBottomDialogFrament implements View.OnClickListener {

    public interface OnPairListener {
        void onPair();
    }

    public TextView titleView;
    public ImageView closeButton;
    public TextView ruleTitleView;
    public TextView ruleContentView;
    public TextView startButton;
    public OnPairListener pairListener;
    public TalkCofig talkConfig;

    @Override
    public boolean usesFullScreen() {
        return false;
    }

    public void showDefaultRule(@NonNull FragmentManager manager, OnPairListener listener) {
        // Clearing talkConfig matters when one instance is shown again. Otherwise the voice rules
        // from an earlier showWithConfig would reappear.
        talkConfig = null;
        pairListener = listener;
        super.show(manager, "");
    }

    public void showWithConfig(@NonNull FragmentManager manager, TalkCofig config, OnPairListener listener) {
        // Must be set before show, because onViewCreated reads it once to choose between the voice
        // and video contents.
        talkConfig = config;
        pairListener = listener;
        super.show(manager, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_pair_rule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.rc_dialog_title_message);
        closeButton = view.findViewById(R.id.rc_dialog_bottom_cancel);
        closeButton.setOnClickListener(this);

        ruleTitleView = view.findViewById(R.id.tv_rule_title);

        ruleContentView = view.findViewById(R.id.tv_rule_content);

        if (talkConfig != null) {
            titleView.setText(HSingApplication.getStringRes(R.string.voice_pair));
            ruleTitleView.setText("");
            int d;
            // sex 0 picks the boy drawable and a rule text with two arguments (left times, coins).
            // Any other value picks the girl drawable and adds the diamond count as a third
            // argument.
            if (HSingApplication.getInstance().sex == 0) {
                d = R.drawable.voice_pair_rule_for_boy;

                ruleContentView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.voice_matching_rules_desc), talkConfig.getLeftimes(), talkConfig.getCoins()));
            } else {
                d = R.drawable.voice_pair_rule_for_girl;

                ruleContentView.setText(Utils.formatString(HSingApplication.getStringRes(R.string.voice_matching_rules_desc_girl), talkConfig.getLeftimes(), talkConfig.getCoins(), talkConfig.getDiamond()));
            }
            // Places the chosen drawable above the rule title, whose text was just cleared.
            ruleTitleView.setCompoundDrawablesWithIntrinsicBounds(0, d, 0, 0);
        } else {
            ruleTitleView.setText(HSingApplication.getStringRes(R.string.video_pair_rule_title));
            // Clears any top drawable, so the video rule title shows text only.
            ruleTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            ruleContentView.setText(HSingApplication.getStringRes(R.string.video_pair_rule_content));

            titleView.setText(HSingApplication.getStringRes(R.string.video_pair));

        }
        startButton = view.findViewById(R.id.tv_ok);
        startButton.setText(HSingApplication.getStringRes(R.string.start_pair));
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the start button reaches onPair. The close button falls through to dismiss, which
        // runs on every click.
        if (v.getId() == R.id.tv_ok) {
            if (pairListener != null) {
                pairListener.onPair();
            }
        }
        dismiss();
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Context context = getActivity();
        boolean isTallPhone = false;
        WindowManager windowManager =  ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            int w = point.x;
            int h = point.y;
            // Dividing the longer side by the shorter gives the same ratio in either orientation.
            // For example, 1080x2340 gives about 2.17 and counts as tall, while 1080x1920 gives
            // about 1.78 and does not.
            float  ratio =  w < h ? (float) h /w : (float)w / h;
            if (ratio >= 1.97f) {
                isTallPhone = true;
            }

        }

        // isTallPhone is reused here as "navigation bar is shown"
        if (isTallPhone) {
            // On tall screens, the bar is taken as shown exactly when the device reports neither a
            // permanent menu key nor a back key.
            boolean bHasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean bHasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            isTallPhone = !bHasMenuKey && !bHasBackKey;
        } else {
            isTallPhone = isNavigationBarShow(context);
        }
        int bottomOffset = isTallPhone ? ViewUtil.getNavigationBarHeight(getActivity()) : 0;

        Window w = dialog.getWindow();
        View v = w.getDecorView();
        // Sets the decor view's bottom edge to the navigation bar height when the bar is judged
        // shown, and to 0 otherwise.
        v.setBottom(bottomOffset);
        return dialog;
    }

    private boolean isNavigationBarShow(Context context){
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenHeight = point.y;
        Point rawPoint = new Point();
        display.getRealSize(rawPoint);
        int realHeight = rawPoint.y;
        // getSize leaves out space taken by system decorations, while getRealSize includes it.
        // Unequal heights therefore mean something such as a navigation bar is taking space; for
        // example, 2214 against 2340 returns true.
        return realHeight!=screenHeight;
    }
}

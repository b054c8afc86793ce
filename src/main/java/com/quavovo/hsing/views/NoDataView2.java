/*
 * Placeholder view for screens with no content, showing an image above a message inside the
 * inflated layout_no_data_view. It starts hidden; the show methods make it visible and set the
 * image and text, and hideView hides it again. Only showNoNetwork puts the remembered click
 * listener back on the root layout. showEmpty, showMessage and showNoFriend pass null, which makes
 * the root unclickable but keeps the stored listener for a later showNoNetwork.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import androidx.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class NoDataView2 extends RelativeLayout {

    /**
     * Last non-null listener given; kept so showNoNetwork can restore it after the other show
     * methods cleared it.
     */
    private View.OnClickListener clickListener;
    private ImageView noDataImageView;
    /**
     * Text from setNoDataText, reused by showNoFriend; it stays null until setNoDataText is
     * called.
     */
    private String noDataText;
    private TextView noDataTextView;
    private LinearLayout rootLayout;

    public NoDataView2(Context context) {
        super(context);
        initViews();
    }

    /**
     * Created from XML, the children are found only in onFinishInflate, so calls before that hit
     * null fields.
     */
    public NoDataView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * The listener goes on the inner root, not on this view. A null listener is not stored, so the
     * remembered one survives. setClickable(false) is still needed because View.setOnClickListener
     * makes the view clickable even when given null.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        rootLayout.setOnClickListener(listener);
        if (listener != null) {
            this.clickListener = listener;
        } else {
            rootLayout.setClickable(false);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_no_data_view, this);
        rootLayout = (LinearLayout) findViewById(R.id.no_data_root_layout);
        noDataTextView = (TextView) findViewById(R.id.layout_no_data_text);
        noDataTextView.setText(HSingApplication.getStringRes(R.string.no_net));
        noDataImageView = (ImageView) findViewById(R.id.layout_no_data_iv);
        // Hidden from the start so nothing shows until a show method runs.
        hideView();
    }

    public void setNoDataText(int res) {
        setNoDataText(HSingApplication.getStringRes(res));
    }

    public void setNoDataText(String text) {
        noDataText = text;
        noDataTextView.setText(text);
    }

    @Deprecated
    public void setBtnText(int res) {

    }

    public void showNoNetwork() {
        setVisibility(VISIBLE);
        noDataImageView.setBackgroundResource(R.drawable.no_network);
        noDataTextView.setText(HSingApplication.getStringRes(R.string.no_net));
        setOnClickListener(clickListener);
    }

    public void showEmpty(int res, int textRes) {
        setVisibility(VISIBLE);
        noDataImageView.setBackgroundResource(res);
        // A textRes of 0 clears the text instead of being resolved as a resource.
        if (0 != textRes) {
            noDataTextView.setText(HSingApplication.getStringRes(textRes));
        } else {
            noDataTextView.setText("");
        }
        setOnClickListener(null);
    }

    public void setImageViewLp(LinearLayout.LayoutParams params) {
        if (null != noDataImageView) {
            noDataImageView.setLayoutParams(params);
        }
    }

    public void setTextColor(int color) {
        if (null != noDataTextView) {
            noDataTextView.setTextColor(color);
        }
    }

    /**
     * Shows the view as it stands: its last text, or the content a screen put in place of it.
     */
    public void showNoData() {
        setVisibility(VISIBLE);
    }

    /**
     * Shows a message under the image res (0 for none).
     */
    public void showMessage(int res, String message) {
        setVisibility(VISIBLE);
        noDataImageView.setBackgroundResource(res);
        noDataTextView.setText(message);
        setOnClickListener(null);
    }

    public void showNoFriend() {
        setVisibility(VISIBLE);
        noDataImageView.setBackgroundResource(R.drawable.no_friend);
        // Reuses the text last passed to setNoDataText rather than a fixed string.
        noDataTextView.setText(noDataText);
        setOnClickListener(null);
    }

    public void hideView() {
        setVisibility(GONE);
    }

    @Deprecated
    public void setImageVisible(boolean isVisible) {
        noDataImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The offset becomes top padding on the root, converted from dp, with the content centred
     * horizontally; e.g. 40 gives 40 dp of space above the image.
     */
    public void setLayoutMarginTop(float top) {
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setPaddingRelative(0,ViewUtil.dp2px(getContext(), top),0,0);
    }

    /**
     * Colors the inner root layout, not this view's own background.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        rootLayout.setBackgroundColor(color);
    }

    public void setBackgroundImg(int res) {
        noDataImageView.setBackgroundResource(res);
    }
}

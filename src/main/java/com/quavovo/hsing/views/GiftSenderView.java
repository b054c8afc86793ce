/*
 * Shows a gift sender's round avatar with an optional animated frame, a count label, an identity
 * badge and a VIP tag, all inflated from one layout into this LinearLayout. initView looks up the
 * child views and must run before any setter is used. The no-attrs constructor runs it directly,
 * while the XML path runs it from onFinishInflate. Avatar content can come from a URL through the
 * shared ImageLoader, a drawable id or a bitmap, and every border setter uses the bg_color
 * resource. onMeasure keeps the avatar square at this view's measured width.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.opensource.svgaplayer.SVGAImageView;
import com.sq.anima.SvgaRes;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.StringUtil;

public class GiftSenderView extends LinearLayout {

    private RoundImageView avatar;
    private SVGAImageView avatarFrame;
    private TextView countText;
    private View rootView;
    public ImageView identityView;
    private TextView vipTag;
    private boolean vipHidden;
    private boolean vipEnabled;


    /**
     * Used when inflated from XML. The child views are looked up later in onFinishInflate, so a
     * setter called before inflation finishes would find null fields.
     */
    public GiftSenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftSenderView(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's views as its children, so
        // rootView is this view itself and the findViewById calls below search those children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.gift_sender_item, this);
        avatar = (RoundImageView) rootView.findViewById(R.id.gift_sender_riv);
        countText = (TextView) rootView.findViewById(R.id.gift_count_tv);
        vipTag = (TextView) rootView.findViewById(R.id.vip_tag);
        vipTag.setText(HSingApplication.getStringRes(R.string.vip_tag_s));
        identityView = (ImageView) rootView.findViewById(R.id.identity);
        avatarFrame = rootView.findViewById(R.id.svgaAvatar);

        // Starts with a placeholder image and a 0.33 border so the avatar is not blank before a
        // URL or resource is set.
        avatar.setImageResource(R.drawable.default_bitmap_min);
        avatar.setBorder(0.33f, getResources().getColor(R.color.bg_color));
    }

    public void setBorder(float borderWidth) {
        avatar.setBorder(borderWidth, getResources().getColor(R.color.bg_color));
    }

    public RelativeLayout getTotalRl() {
        RelativeLayout totalRl = (RelativeLayout) rootView.findViewById(R.id.total_rl);
        return totalRl;
    }

    public RoundImageView getAvatarRiv() {
        return avatar;
    }

    public void setAvatarUrl(String url) {
        ImageLoader.getInstance().displayImage(url, avatar);
    }

    /**
     * Plays the avatar frame animation over the avatar; a null or empty url clears it.
     */
    public void setAvatarFrameUrl(String url) {
        SvgaRes.instance.display(avatarFrame, url, null);
    }

    public void loadAvatar(String url, DisplayImageOptions displayOptions) {
        ImageLoader.getInstance().displayImage(url, avatar, displayOptions);
    }

    public void setBorderEnable(boolean enable) {
        if (enable) {
            avatar.setBorder(0.33f, getResources().getColor(R.color.bg_color));
        } else {
            avatar.clearBorder();
        }
    }

    /**
     * A zero id is skipped and the current image stays. Unlike setAvatar(int), this leaves the
     * rank overlay untouched.
     */
    public void setAvatarId(int data) {
        if (data != 0) {
            avatar.setImageResource(data);
        }
    }

    public void setAvatar(int data) {
        if (data != 0) {
            avatar.setImageResource(data);
            //顺便隐藏乱七八糟的身份
            avatar.setRank(true, RoundImageView.Place.NONE);
        }
    }

    public void setAvatar(Bitmap data) {
        if (data != null) {
            avatar.setImageBitmap(data);
            //顺便隐藏乱七八糟的身份
            avatar.setRank(true, RoundImageView.Place.NONE);
        }
    }

    /**
     * Each call makes the count label visible; nothing in this class hides it again.
     */
    public void setCount(int data) {
        countText.setVisibility(VISIBLE);
        countText.setText(StringUtil.formatCount(data));
    }

    /**
     * Sizes the identity badge to a square of the given dp.
     */
    public void setIdentitySize(int sizeDp) {
        // Changes the existing layout params in place, so the badge keeps its other layout rules.
        // A value of 24 gives a 24dp by 24dp square, converted to pixels by ViewUtil.
        ViewGroup.LayoutParams params = identityView.getLayoutParams();
        params.width = ViewUtil.dp2px(sizeDp);
        params.height = ViewUtil.dp2px(sizeDp);
        identityView.setLayoutParams(params);
    }

    public void setIdentityRes(@DrawableRes int redId) {
        identityView.setImageResource(redId);
    }

    public void clearBorder() {
        avatar.clearBorder();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        avatar.setScaleType(scaleType);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        // Sets both the avatar's width and height to this view's measured width, so a view 120px
        // wide gets a 120 by 120 avatar.
        params.width = params.height = getMeasuredWidth();

        // The VIP tag is scaled only when it is enabled and not hidden. For a view 100px wide the
        // tag is 60px wide and its text 20px, set in raw pixels so screen density does not change
        // the ratio.
        if (vipEnabled && !vipHidden) {
            RelativeLayout.LayoutParams vipParams = (RelativeLayout.LayoutParams) vipTag.getLayoutParams();
            vipParams.width = (int) (getMeasuredWidth() * 0.6);
            vipTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.20 * getMeasuredWidth()));
        }
    }

    /**
     * Returns the VIP label, which is null before initView has run. Subclasses can use it to
     * change the tag text or style.
     */
    protected TextView getVipTv() {
        return vipTag != null ? vipTag : null;
    }
}

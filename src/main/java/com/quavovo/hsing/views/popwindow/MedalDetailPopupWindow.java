/*
 * Builds a white rounded card in code, with a medal image above its name. setMedalDetail fills the
 * card from a NewMedalDetail by choosing one of four image URLs by level. The views are created
 * once in the constructor and kept in fields, so one window can be refilled for different medals.
 * A tap anywhere on the card closes it.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.model.NewMedalDetail;

/**
 * Card with one medal: its picture at the level reached (the grey first level while none is
 * reached) and its name. A tap closes it.
 */
public class MedalDetailPopupWindow extends BasePopupWindow {
    public final ImageView medalImage;
    public final TextView nameText;

    public MedalDetailPopupWindow(Context context) {
        super(context);
        // Sizes are in dp, scaled by density: at density 2, the 20 dp padding is 40 px and the
        // image is 240 px square.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(12 * density);
        root.setBackground(background);
        medalImage = new ImageView(context);
        medalImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = (int) (120 * density);
        root.addView(medalImage, new LinearLayout.LayoutParams(size, size));
        nameText = new TextView(context);
        nameText.setGravity(Gravity.CENTER);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameText.setTextColor(0xFF333333);
        // Half the card padding, 10 dp, separates the name from the image.
        nameText.setPadding(0, padding / 2, 0, 0);
        root.addView(nameText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setWidth((int) (260 * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setMedalDetail(NewMedalDetail detail) {
        String url;
        // Level 0 uses the grey first-level image, and levels 1 and 2 use their own. Every other
        // value, including negatives and values above 3, uses the third-level image, so level 5
        // shows url_lv3.
        switch (detail.getLevel()) {
            case 0:
                url = detail.getUrl_lv1_gray();
                break;
            case 1:
                url = detail.getUrl_lv1();
                break;
            case 2:
                url = detail.getUrl_lv2();
                break;
            default:
                url = detail.getUrl_lv3();
                break;
        }
        // Universal Image Loader fetches url and sets it on the single medalImage this card keeps.
        ImageLoader.getInstance().displayImage(url, medalImage);
        nameText.setText(detail.getMedal_name());
    }
}

/*
 * Bottom dialog that shows a sample photo, two labelled error-photo images, tip text, and a button
 * that starts photo choosing through BasicPhotoDialogFrgament$1. The gender value stored by
 * showForGender picks the image set and the tip string; the views read it when they are built.
 */
package com.quavovo.hsing.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;

public class BasicPhotoDialogFrgament extends BaseBottomDialogFrament {
    public ImageView correctPhotoView;
    public TextView tipText1;
    public TextView tipText2;

    public TextView errorPhotoText1;
    public TextView errorPhotoText2;
    public TextView errorPhotoText3;

    public TextView selectButton;
    public int gender;

    /**
     * gender can be set after show() because the dialog's views are created later, when the
     * committed transaction runs, and onViewCreated reads it then.
     */
    public void showForGender(int gender, FragmentManager manager) {
        super.show(manager, "");
        this.gender = gender;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View dialogView = layoutInflater.inflate(R.layout.fragment_dialog_select_photo, container, false);
        return dialogView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        correctPhotoView = view.findViewById(R.id.iv_correct_photo);
        tipText1 = view.findViewById(R.id.tv_photo_tip1);
        // setTextAndFindView is given a string resource, the view just found and the next id. Its
        // result is cast and kept as the next field, so each id must name a view of that type.
        tipText2 = (TextView) LabelTextBinder.setTextAndFindView(R.string.photo_tip1, tipText1, view,
                R.id.tv_photo_tip2);
        errorPhotoText1 = view.findViewById(R.id.tv_error_photo1);
        errorPhotoText2 = (TextView) LabelTextBinder.setTextAndFindView(R.string.back_view, errorPhotoText1, view,
                R.id.tv_error_photo2);
        selectButton = (TextView) LabelTextBinder.setTextAndFindView(R.string.net_pic, errorPhotoText2, view,
                R.id.tv_select);
        selectButton.setText(HSingApplication.getStringRes(R.string.select_cover));
        selectButton.setOnClickListener(new BasicPhotoDialogFrgament$1(this));
        errorPhotoText3 = view.findViewById(R.id.tv_error_photo3);
        errorPhotoText3.setText(HSingApplication.getStringRes(R.string.cartoons));
        // 0 picks the _for_boy resources and photo_tip2; every other value picks the _for_girl
        // ones and photo_tip_she.
        if (gender == 0) {
            correctPhotoView.setImageResource(R.drawable.photo_sample_for_boy);
        } else {
            correctPhotoView.setImageResource(R.drawable.photo_sample_for_girl);
        }
        Drawable errorDrawable1 =
                gender == 0 ? getResources().getDrawable(R.drawable.photo_back_smple_for_boy)
                        : getResources().getDrawable(R.drawable.photo_back_smple_for_girl);
        // The drawable goes in the top slot, above the label text.
        errorPhotoText1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, errorDrawable1, null, null);
        Drawable errorDrawable2 =
                gender == 0 ? getResources().getDrawable(R.drawable.photo_net_smple_for_boy)
                        : getResources().getDrawable(R.drawable.photo_net_smple_for_girl);
        errorPhotoText2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, errorDrawable2, null, null);
        String tip = HSingApplication.getStringRes(gender == 0 ? R.string.photo_tip2 : R.string.photo_tip_she);
        // The formatted string is parsed with Html.fromHtml, so HTML tags in it become styling.
        tipText2.setText(Html.fromHtml(Utils.formatString(tip, 586)));
    }

    /**
     * Returning false tells the base dialog not to cancel on a touch outside it.
     */
    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }
}

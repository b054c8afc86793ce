/*
 * Shows the user's chosen photo in a rounded image view and enables submit only once a photo file
 * has been decoded into it. The file can arrive through setImage before or after the view exists:
 * setImage stores it and decodes it at once if the views are set up, and onActivityCreated decodes
 * any file stored earlier. One clickListener serves both the photo area and the submit button, and
 * it must be assigned before onActivityCreated attaches it.
 */
package com.quavovo.hsing.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RoundImageView1;

import java.io.File;
import java.io.FileInputStream;

public class BasicInfoPhotoFragment extends BasicFragment {

    public RelativeLayout photoLayout;
    public RoundImageView1 photoImage;
    /**
     * This field holds the last file passed to setImage and is null until then, which leaves
     * submit disabled.
     */
    public File photoFile;
    public View.OnClickListener clickListener;
    public ImageView submitButton;
    public TextView headerView;
    public TextView headerTitle;
    public TextView tipView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();

        // 头部栏
        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.ll_your_gender);
        headerView = (TextView) rootView.findViewById(R.id.tv_your_gender);
        headerTitle = (TextView) LabelTextBinder.setTextAndFindView(R.string.your_photo, headerView, rootView, R.id.tv_gender_tip);
        tipView = (TextView) LabelTextBinder.setTextAndFindView(R.string.your_photo_tip, headerTitle, rootView, R.id.tv_photo_tip);

        // 底部栏
        RelativeLayout bottom = (RelativeLayout) LabelTextBinder.setTextAndFindView(R.string.cover, tipView, rootView, R.id.rl_bottom);
        submitButton = (ImageView) rootView.findViewById(R.id.iv_photo_submit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(clickListener);

        // 图片显示
        photoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_photo);
        photoLayout.setOnClickListener(clickListener);
        photoImage = (RoundImageView1) rootView.findViewById(R.id.rriv);
        // This decodes a file that was set before the view existed. If opening or decoding throws,
        // the trace is printed and submit stays disabled.
        if (photoFile != null) {
            try {
                photoImage.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(photoFile)));
                submitButton.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Code 827 is reported once per view setup.
        ReportUtil.recordClick(827);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, and the fragment framework adds the
        // returned view to container.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_basic_info_photo, container, false);
        return rootView;
    }

    /**
     * The picked photo; shown at once when the view is there, else when it is created.
     */
    public void setImage(File file) {
        photoFile = file;
        // photoImage and submitButton are both assigned in onActivityCreated, so a non-null
        // photoImage means the button exists too. When photoImage is null, the file is only kept
        // and is decoded there later.
        if (photoImage != null) {
            try {
                photoImage.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(photoFile)));
                submitButton.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Avatar step of the profile setup shown inside SetBriefInfoActivity. Tapping the avatar calls
 * PhotoUtil.pickPhoto, and this fragment forwards the activity result and the camera-permission
 * result back to PhotoUtil. The chosen image arrives as EventBus event 108, whose handler shows it
 * and enables the next-step button. Next step passes the file path back to the activity under
 * "key_avatar". The subscription lasts from onActivityCreated to onDestroy.
 */
package com.quavovo.hsing.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SetBriefInfoActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RoundImageView;

import java.io.File;

public class SelectAvatarFragment extends Fragment implements View.OnClickListener, EventBus.EventSubscriber {
    private RoundImageView avatarView;
    private TextView nextStepView;

    /**
     * Stays null until event 108 arrives with a payload; while it is null, the next-step button
     * does nothing.
     */
    private File avatarFile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with an inflater built from the host activity rather than the one
        // passed in.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_avatar, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 108: 头像选取结果
        EventBus.getInstance().subscribe(this, 108);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }

    private void initViews(View rootView){
        nextStepView = (TextView) rootView.findViewById(R.id.tv_next_step);
        nextStepView.setText(HSingApplication.getStringRes(R.string.next_step));
        nextStepView.setOnClickListener(this);

        avatarView = (RoundImageView) rootView.findViewById(R.id.riv_avatar);
        avatarView.setOnClickListener(this);

        TextView selectAvaterTips1 = (TextView) rootView.findViewById(R.id.tv_select_avater_tips1);
        selectAvaterTips1.setText(HSingApplication.getStringRes(R.string.select_avater_tips1));

        TextView selectAvaterTips2 = (TextView) rootView.findViewById(R.id.tv_select_avater_tips2);
        selectAvaterTips2.setText(String.format(HSingApplication.getStringRes(R.string.select_avater_tips2), HSingApplication.getStringRes(R.string.app_name)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.riv_avatar:
                ReportUtil.recordClick(24);
                PhotoUtil.pickPhoto(getActivity(), "portrait.jpg");
                break;
            case R.id.tv_next_step:
                ReportUtil.recordClick(25);
                // The path goes back with the flag true, while the name and sex steps pass false.
                if(avatarFile != null){
                    Bundle args = new Bundle();
                    args.putString("key_avatar", avatarFile.getAbsolutePath());

                    ((SetBriefInfoActivity)getActivity()).onFragmentResult(args, true);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to PhotoUtil before super lets the photo helper act on the pick or crop
        // result that it started.
        PhotoUtil.onActivityResult(getActivity(), requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 is handled, and it goes to PhotoUtil's camera permission handling;
        // any other code is ignored.
        switch (requestCode){
            case 101:
                PhotoUtil.onCameraPermissionResult(grantResults, getActivity());
                break;
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.eventId) {
            case 108:
                // The payload is cast to File, so event 108 must carry a File or null; null only
                // disables next step.
                if (event.payload != null) {
                    nextStepView.setEnabled(true);
                    avatarFile = (File) event.payload;

                    // The file is decoded with no sampling options, straight into the round image
                    // view.
                    avatarView.setImageBitmap(BitmapFactory.decodeFile(avatarFile.getAbsolutePath()));
                } else {
                    nextStepView.setEnabled(false);
                }
                break;
        }
    }
}

/*
 * Shows a room invitation built from a RoomGuider.ListBean: the guide's avatar, nickname and
 * caption, plus a button that enters the guide's room and then reports the join to the server.
 * roomGuide must be set before the view is created. When it is null, the dialog shows only the
 * default texts and the go button just closes it. After a join, the dialog stays open until the
 * join request answers, and it closes on either success or failure.
 */
package com.quavovo.hsing.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.quavovo.hsing.utils.net.BaseRes;
import com.sq.image.ImageLoader;
import com.sq.image.ImageOptions;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.RoomGuider;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.HashMap;

public class RecomRoomDialogFragment extends BaseDialogFragment {
    public TextView nickNameView;
    public TextView descView;
    public TextView goToRoomButton;
    public RoundImageView1 avatarView;
    public ImageView closeButton;
    public RoomGuider.ListBean roomGuide;

    public RecomRoomDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_recom_room, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarView = view.findViewById(R.id.riv_avatar);
        avatarView.setBorder(2.0F, Color.WHITE);
        nickNameView = view.findViewById(R.id.tv_nick_name);

        descView = view.findViewById(R.id.tv_des);
        // Default description, replaced further down by the guide's caption when one is present.
        descView.setText(HSingApplication.getStringRes(R.string.invite_you_into_the_room));
        goToRoomButton = view.findViewById(R.id.tv_go_to_room);
        goToRoomButton.setText(HSingApplication.getStringRes(R.string.go_to_room));
        goToRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomGuide != null) {
                    ReportUtil.recordClick(880);
                    KRoom room = new KRoom();
                    // The room id is a number on the guide but a string on KRoom, so it is
                    // converted by string concatenation.
                    room.setRid(roomGuide.getRid() + "");
                    // Enters the room locally first, then reports the join with the guide's uid.
                    // Dismissal waits for that request's callback.
                    KRoomCore.getInstance().enterRoom(room);
                    joinRoomGuider(roomGuide.getUid());
                } else {
                    dismiss();
                }
            }
        });

        closeButton = view.findViewById(R.id.lv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        if (roomGuide != null) {

            ImageOptions.Builder builder = new ImageOptions.Builder();
            // Uses default_pic for the placeholder, fallback and error cases alike, and crops the
            // image to fill the round view.
            builder.scaleType = ImageView.ScaleType.CENTER_CROP;
            builder.fallbackRes = R.drawable.default_pic;
            builder.placeholderRes = R.drawable.default_pic;
            builder.errorRes = R.drawable.default_pic;
            ImageOptions imageOptions = new ImageOptions(builder);


            ImageLoader.Holder.INSTANCE.loader.displayImage(roomGuide.getAvatar(), avatarView, imageOptions);

            nickNameView.setText(roomGuide.getNick());

            // A null or empty caption keeps the default invitation text.
            if (!TextUtils.isEmpty(roomGuide.getCaption())) {
                descView.setText(roomGuide.getCaption());
            }
        }
    }

    @Override
    public boolean usesFullScreen() {
        return true;
    }

    private void joinRoomGuider(int act) {
        // Request parameters start from the shared builder for room.joinGuiderRoom, with act added
        // as joinUid.
        HashMap<String, Object> data = ApiUtils.newRequestParams("room.joinGuiderRoom");
        data.put("joinUid", act);
        HttpsUtils.request(data, new OnHttpsListener<BaseRes<Object>>() {
            @Override
            public void onResult(int status, BaseRes<Object> result, int id, Object obj) {
                // Closes the dialog whatever status the server returns. A failure closes it the
                // same way.
                dismissSelf();
            }

            @Override
            public void onFailure(int status, String message, int id, Object obj) {
                dismiss();
            }

            private void dismissSelf() {
                dismiss();
            }
        });
    }
}

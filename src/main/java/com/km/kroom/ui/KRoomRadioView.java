package com.km.kroom.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.RoomUsersFragment;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.views.RoomUserQueueView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

/**
 * Radio (voice chat) variant: eight seats in two rows of four, with speaking waves and face
 * results shown on the seats, the face button that opens the faces to send, and the bar of users
 * waiting for a mic, which opens the room's users and the mic applications.
 */
public class KRoomRadioView extends GameView {
    private RoomUserQueueView userQueueView;

    public KRoomRadioView(IKoomView koomView) {
        super(koomView);
    }

    @Override
    public void bindViews(ViewGroup rootView) {
        // Like the other variants, the layout goes in below the existing children before
        // super.bindViews looks up the shared views inside it.
        rootView.addView(LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.kroom_radio_layout, rootView, false), 0);
        super.bindViews(rootView);
        seatsAdapter.setSeatMode(2);
        seatsList.setLayoutManager(new GridLayoutManager(rootView.getContext(), 4));
        rootView.findViewById(R.id.iv_room_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                koomView.onPanelEvent();
            }
        });
        userQueueView = (RoomUserQueueView) rootView.findViewById(R.id.room_user_queue);
        userQueueView.setmOnItemClickListener(new RoomUsersFragment.OnItemClickListener() {
            @Override
            public void onItemClick(NewUserInfo info) {
                KRoomUserInfo user = new KRoomUserInfo();
                user.setUid(info.getUid());
                koomView.showUserCard(user);
            }
        });
    }

    @Override
    public void onUsersUpdated(List<KRoomUserInfo> users, int count) {
        userQueueView.setUserQueue(users, count);
    }

    /**
     * The count of mic applications comes with each mic change (-1 when it carries none).
     */
    @Override
    public void onMicToggled(int state, boolean on, int micMuteOp, int applyNum) {
        if (applyNum >= 0) {
            userQueueView.setAskForSeatCount(applyNum);
        }
    }

    /**
     * Other users' seats follow their reported volumes; the local user is reported as uid 0 and
     * drives the own seat. A null report clears every seat.
     */
    @Override
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos) {
        seatsAdapter.updateVolumes(audioVolumeInfos);
        boolean selfSpeaking = false;
        if (audioVolumeInfos != null) {
            for (IRtcEngineEventHandler.AudioVolumeInfo info : audioVolumeInfos) {
                if (info != null && info.uid == 0 && info.volume >= 28) {
                    selfSpeaking = true;
                }
            }
        }
        seatsAdapter.setSelfSpeaking(selfSpeaking);
    }

    /**
     * A face sent on a seat: uid, face type and the result (dice or rock-paper-scissors).
     */
    @Override
    public void onCountChanged(int uid, int type, int result) {
        seatsAdapter.playResultAnimation(uid, type, result);
    }
}

/*
 * A bottom dialog that switches one container, flroot, between a session list and a private chat
 * with one user. onStart shows the list. Picking a session calls showPrivateChat, which swaps in
 * the chat, updates the header and requests the partner's user info. The back button calls
 * showRoomList. From onCreateView until onDestroyView the fragment listens on the event bus for
 * ids 3103 and 3203, and uses them to update the follow button and the stored friend value. The
 * classes $1 to $6 hold the click, layout, keyboard and user-info callbacks and read this
 * fragment's public fields.
 */
package com.quavovo.hsing.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.fragment.RoomChatListFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;

import org.jetbrains.annotations.NotNull;

public class RoomChatDialogFragment extends BaseBottomDialogFrament implements RoomChatListFragment.OnItemClickListener, EventBus.EventSubscriber {

    public static final int DEFAULT_VALUE;

    /**
     * Hosts both child fragments and is resized by the keyboard listener.
     */
    public FrameLayout rootLayout;
    public TextView msgListText;
    public TextView userNameText;
    public ImageView backButton;
    public ImageView closeButton;
    public TextView followText;

    public RoomChatListFragment listFragment;
    public PrivateChatFragment chatFragment;

    /**
     * Uid of the user in the open chat, set by showPrivateChat; onEvent ignores events whose data
     * carries another uid.
     */
    public int oppositeUid;
    /**
     * Called at most once: whichever of onDismiss or onDestroyView runs first calls it with null
     * and then clears it.
     */
    public DialogInterface.OnDismissListener dismissListener;
    public NewUserInfo userInfo;
    /**
     * Written by $4 after the first layout and restored by $5 when the keyboard hides.
     */
    public int fullHeight;

    static {
        DEFAULT_VALUE = 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subscribes here and unsubscribes in onDestroyView.
        EventBus.getInstance().subscribe(this, 3103, 3203);
        return inflater.inflate(R.layout.fragment_dialog_room_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.flroot);
        followText = view.findViewById(R.id.tv_follow);
        followText.setText(HSingApplication.getStringRes(R.string.follow));
        followText.setOnClickListener(new RoomChatDialogFragment$1(this));
        backButton = view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new RoomChatDialogFragment$2(this));

        msgListText = view.findViewById(R.id.tv_msg_list);
        userNameText = (TextView) LabelTextBinder.setTextAndFindView(R.string.msg_list, msgListText, view, R.id.tv_user_name);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new RoomChatDialogFragment$3(this));

        // Both child fragments are created once per view and reused on every switch, so one chat
        // instance serves every partner.
        listFragment = new RoomChatListFragment();
        listFragment.onItemClickListener = this;
        chatFragment = new PrivateChatFragment();

        // Posted so the height is read after the first layout pass, when rootLayout has been
        // measured.
        rootLayout.post(new RoomChatDialogFragment$4(this));

        KeyboardUtil keyboardUtil = new KeyboardUtil(getActivity());
        RoomChatDialogFragment$5 keyboardListener = new RoomChatDialogFragment$5(this);
        keyboardUtil.setKeyboardChangeListener(keyboardListener);
    }

    @Override
    public void onSessionClicked(SessionItem session) {
        showPrivateChat(session.uid, session.cupid, session.nick);
    }

    /**
     * Replaces the chat arguments on each call. The chat then replaces whatever is in flroot, and
     * the header changes to the back button and the user name.
     */
    public final void showPrivateChat(final int uid, int cupid, String nick) {
        final Bundle bundle = new Bundle();
        bundle.putInt("opposite_uid", uid);
        bundle.putInt("extra_cupid", cupid);
        chatFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.flroot, chatFragment, null);
        transaction.commit();
        closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        userNameText.setVisibility(View.VISIBLE);
        msgListText.setVisibility(View.GONE);

        oppositeUid = uid;
        // The returned info sets follow visibility now, and a null result hides it. $6 sets
        // userInfo again and repeats the same test when its callback arrives.
        userInfo = NewUserInfoUtil.getInstance().getUserInfo(uid, new RoomChatDialogFragment$6(this, uid), null, false, true);
        followText.setVisibility(uid != 10000 && userInfo != null && userInfo.getFriend() != 1 && userInfo.getFriend() != 2 && (userInfo.cp_info == null || (userInfo.cp_info != null && userInfo.cp_info.cp_uid != HSingApplication.getInstance().getUid())) ? View.VISIBLE : View.GONE);
        userNameText.setText(nick);
    }


    /**
     * Mirror of showPrivateChat: puts the list back in flroot, hides follow and back, and shows
     * close and the list title.
     */
    public final void showRoomList() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.flroot, listFragment, null);
        transaction.commit();
        followText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        userNameText.setVisibility(View.GONE);
        msgListText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unsubscribe(this);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
            dismissListener = null;
        }
    }

    @Override
    public void onDismiss(@NonNull @NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
            dismissListener = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a dialog that starts again reopens on the session list.
        showRoomList();
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.eventId) {
            case 3103:
                // Events for any uid other than the open partner's are ignored.
                if ((int) event.data != oppositeUid) return;
                // When showErrorIfAny returns true, handling stops.
                if (event.showErrorIfAny()) return;
                // On a handled event, follow hides and friend toggles: 1 becomes 2 and any other
                // value becomes 1, so 0 becomes 1.
                if (event.handled) {
                    if (followText.getVisibility() == View.VISIBLE) {
                        followText.setVisibility(View.GONE);
                    }
                    if (userInfo != null) {
                        userInfo.setFriend(userInfo.getFriend() == 1 ? 2 : 1);
                    }
                }
                break;
            case 3203:
                if ((int) event.data != oppositeUid) return;
                if (event.showErrorIfAny()) return;
                if (event.handled) {
                    // Follow reappears only in chat mode, where the close button is gone, and only
                    // if it was hidden; friend is then reset to 0.
                    if (closeButton.getVisibility() == View.GONE
                            && followText.getVisibility() == View.GONE) {
                        followText.setVisibility(View.VISIBLE);
                    }
                    if (userInfo != null) {
                        userInfo.setFriend(0);
                    }
                }
                break;
        }
    }


}

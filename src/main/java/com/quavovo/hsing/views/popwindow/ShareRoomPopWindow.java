/*
 * Lets the user share a room with another user by sending an IM room invite followed by a text
 * message. showWithUser binds the target user and room, shows the popup and subscribes to
 * EventBus; dismiss unsubscribes. Pressing send calls sendShareMessage directly when the link is
 * connected. Otherwise it asks ProtoInterface to relogin and sets pendingSend, which onEvent
 * checks before sending. The send path reads the stored room, targetUid and the edited text.
 */
package com.quavovo.hsing.views.popwindow;

import JNI.pack.ProtoInterface;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMValueCallBack;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView;

public class ShareRoomPopWindow extends BasePopupWindow implements View.OnClickListener, EventBus.EventSubscriber {

    private final View rootView;
    private TextView roomTypeView;
    private TextView shareToView;
    private RelativeLayout roomLayout;
    private RoundImageView roomAvatarView;
    private TextView roomNameView;
    private TextView roomIdView;
    private LinearLayout editLayout;
    private EditText editText;
    private TextView limitView;
    private TextView sendView;
    private TextView cancelView;

    /**
     * Set by bindData; sendShareMessage sends nothing while it is null.
     */
    private KRoom room;
    private int targetUid;
    /**
     * Set by a send press made while the link is down, and cleared by onEvent after it performs
     * the deferred send.
     */
    private boolean pendingSend;

    public ShareRoomPopWindow(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_share_room, null);
        setContentView(rootView);
        // Fixed size of 270 by 373 dp, converted through ViewUtil.
        setWidth(ViewUtil.dp2px(270.0F));
        setHeight(ViewUtil.dp2px(373.0F));
        initViews();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 40, e.g. 12 typed characters give
                // "12/40"; it only displays and does not cut the text.
                limitView.setText(s.length() + "/40");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initViews() {
        roomTypeView = (TextView) rootView.findViewById(R.id.tv_room_type);
        shareToView = (TextView) rootView.findViewById(R.id.tv_share_to);
        roomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_room);
        roomAvatarView = (RoundImageView) rootView.findViewById(R.id.riv_room_avatar);
        roomNameView = (TextView) rootView.findViewById(R.id.tv_room_name);
        roomIdView = (TextView) rootView.findViewById(R.id.tv_room_id);
        editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit_share_text);
        editText = (EditText) rootView.findViewById(R.id.edit_activity_et);
        // The hint also becomes the message body when the user leaves the field empty.
        editText.setHint(HSingApplication.getStringRes(R.string.share_room_hint));
        limitView = (TextView) rootView.findViewById(R.id.edit_activity_limit_tv);
        sendView = (TextView) rootView.findViewById(R.id.tv_send);
        sendView.setText(HSingApplication.getStringRes(R.string.send));
        sendView.setOnClickListener(this);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        cancelView.setText(HSingApplication.getStringRes(R.string.cancel));
        cancelView.setOnClickListener(this);

    }

    /**
     * bindData dereferences both arguments, so user and room must be non-null; the subscription
     * with -400 happens only after the window is shown.
     */
    public void showWithUser(View anchor, int gravity, int x, int y, NewUserInfo user, KRoom room) {
        bindData(user, room);
        showAtLocation(anchor, gravity, x, y);
        EventBus.getInstance().subscribe(this, -400);
    }

    @Override
    public void dismiss() {
        // Unsubscribing here pairs with the subscribe in showWithUser, so a dismissed window stops
        // receiving events.
        super.dismiss();
        EventBus.getInstance().unsubscribe(this);
    }

    public void bindData(NewUserInfo user, KRoom room) {
        this.targetUid = user.getUid();
        this.room = room;
        shareToView.setText(String.format(HSingApplication.getStringRes(R.string.share_to), user.getNick()));
        roomNameView.setText(room.getRname());
        roomIdView.setText(String.format(HSingApplication.getStringRes(R.string.room_id), room.getRid()));
        ImageLoader.getInstance().displayImage(room.getPic_url(), roomAvatarView);
        // game_type 0 is labelled chat, 1 grab sing, and every other value falls to the radio
        // label.
        if (room.getGame_type() == 0) {
            roomTypeView.setText(HSingApplication.getStringRes(R.string.chat));
        } else if (room.getGame_type() == 1) {
            roomTypeView.setText(HSingApplication.getStringRes(R.string.grab_sing));
        } else {
            roomTypeView.setText(HSingApplication.getStringRes(R.string.radio));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_send:
                // The popup is dismissed in both branches right after the send press.
                if (!HSingApplication.getInstance().getLinkConnected()) {
                    ProtoInterface.getInstance().scheduleRelogin();
                    pendingSend = true;
                } else {
                    sendShareMessage();
                }
                dismiss();
                break;
        }
    }

    private void sendShareMessage() {
        // An empty field falls back to the hint, so a blank input sends the share_room_hint text;
        // the value is final so both nested callbacks can reuse it.
        final String text = TextUtils.isEmpty(editText.getText().toString()) ? editText.getHint().toString() : editText.getText().toString();
        if (room != null) {
            // Two-step send: the invite goes first, and the plain text message is sent only from
            // the invite's success callback.
            ImUtil.getInstance().sendRoomInviteMessage(room.getRname(), room.getPic_url(), text, room.getRid(), room.getGame_type(), targetUid, new TIMValueCallBack() {
                @Override
                public void onError(int i, String s) {
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getStringRes(R.string.share_fail));
                    // Failure posts event -530 with result "miyou", data targetUid and handled
                    // false; success posts the same event with handled true.
                    EventBus.Event eventRoom = new EventBus.Event(-530);
                    eventRoom.result = "miyou";
                    eventRoom.data = targetUid;
                    eventRoom.handled = false;
                    EventBus.getInstance().post(eventRoom);
                }

                @Override
                public void onSuccess(Object o) {
                    EventBus.Event eventRoom = new EventBus.Event(-530);
                    eventRoom.result = "miyou";
                    eventRoom.data = targetUid;
                    eventRoom.handled = true;
                    EventBus.getInstance().post(eventRoom);

                    ImUtil.getInstance().sendTextMessage(targetUid, false, text, new TIMValueCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            RCToast.show(HSingApplication.getInstance(), HSingApplication.getStringRes(R.string.share_fail));
                        }

                        @Override
                        public void onSuccess(Object o) {
                            // Finishes the host activity when it is still present and not already
                            // finishing, then records the text as the latest session entry.
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }

                            SessionItem item = new SessionItem();
                            item.uid = targetUid;
                            item.mTime = System.currentTimeMillis();
                            item.mType = TIMElemType.Text.value();
                            item.mBody = text;
                            // A session row is saved only for a non-zero uid.
                            if (item.uid != 0) {
                                SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(item);
                            }
                            RCToast.show(HSingApplication.getInstance(), HSingApplication.getStringRes(R.string.share_success));
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Sends only when the event is marked handled and a send was deferred; the flag is cleared
        // afterwards, so one deferred press leads to one send.
        if (event.handled && pendingSend) {
            sendShareMessage();
            pendingSend = false;
        }
    }
}

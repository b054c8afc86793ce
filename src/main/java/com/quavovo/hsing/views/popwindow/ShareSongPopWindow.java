/*
 * Popup that lets the user edit a message and send the current ShareMoment to one user, targetUid,
 * as a custom Tencent IM message. When ProtoInterface reports a login, the send button sends at
 * once. Otherwise it schedules a relogin and sets pendingSend, and the next handled EventBus event
 * does the send. On success, onSendSuccess finishes the top activity, posts event 10103, stores a
 * session entry and shows a toast. Callers must set shareMoment and targetUid first; with no
 * shareMoment nothing is sent.
 */
package com.quavovo.hsing.views.popwindow;

import JNI.pack.ProtoInterface;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 歌曲分享popwindow
 */

public class ShareSongPopWindow extends BasePopupWindow implements View.OnClickListener, EventBus.EventSubscriber {
    public final View rootView;
    public RelativeLayout songLayout;
    public RoundImageView roomAvatar;
    public TextView userName;
    public ImageView closeButton;
    public ImageView sendButton;
    public TextView songTitle;
    public RoundImageView momentAvatar;
    public TextView momentNick;
    public LinearLayout picLayout;
    public LinearLayout soundBgLayout;
    public ShareMoment shareMoment;
    public EditText editText;
    public TextView momentText;
    public int targetUid;
    /**
     * Set when a send is requested while logged out; onEvent sends and then clears it.
     */
    public boolean pendingSend;

    public ShareSongPopWindow(Context context) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        rootView = mInflater.inflate(R.layout.pop_share_song, null);
        this.setContentView(rootView);
        // Fixed popup width of 297 dp, converted to pixels for the current screen density.
        setWidth(ViewUtil.dp2px(297.0F));
        songLayout = (RelativeLayout) rootView.findViewById(R.id.rl_song);
        roomAvatar = (RoundImageView) rootView.findViewById(R.id.riv_room_avatar);
        userName = (TextView) rootView.findViewById(R.id.tv_user_name);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        RelativeLayout shareRoom = (RelativeLayout) rootView.findViewById(R.id.rl_room);
        momentText = (TextView) rootView.findViewById(R.id.tvMomentText);
        picLayout = rootView.findViewById(R.id.ll_pic);
        songTitle = (TextView) rootView.findViewById(R.id.tvSongTitle);
        momentAvatar = rootView.findViewById(R.id.riv_moment_avatar);
        momentNick = rootView.findViewById(R.id.tv_moment_nick);
        soundBgLayout = rootView.findViewById(R.id.ll_sound_bg);
        editText = (EditText) rootView.findViewById(R.id.edit_activity_et);
        sendButton = (ImageView) rootView.findViewById(R.id.iv_send);
        sendButton.setEnabled(true);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The field starts filled with a tip string, which becomes the share text if the user
        // leaves it unchanged.
        editText.setText(HSingApplication.getStringRes(R.string.share_song_tip));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dismissing drops the EventBus subscription, so onEvent is no longer called afterwards.
        EventBus.getInstance().unsubscribe(this);
    }

    public final void sendShareMessage() {
        // Captured before the null check so that the success callback gets the exact text that was
        // sent.
        final String text = editText.getText().toString();
        if (shareMoment != null) {
            shareMoment.setShareText(text);
            ImUtil util = ImUtil.getInstance();
            // Only success is acted on. Errors and progress are ignored, so a failed send shows
            // nothing to the user.
            V2TIMSendCallback callback = new V2TIMSendCallback() {
                @Override
                public void onSuccess(Object data) {
                    V2TIMMessage message = (V2TIMMessage) data;
                    onSendSuccess(text);
                }

                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onProgress(int process) {

                }
            };
            Objects.requireNonNull(util);
            try {
                // custom message of type 700 carrying the shared moment as JSON
                JSONObject description = new JSONObject();
                description.put("type", 700);
                // The payload is shareMoment serialized to JSON, parsed back through JSONObject
                // and encoded as UTF-8 bytes. The description carries the type field.
                V2TIMMessage message = V2TIMManager.getMessageManager()
                        .createCustomMessage(new JSONObject(JsonParser.toJson(shareMoment)).toString().getBytes("utf-8"),
                        description.toString(), null);
                // Sent as a one-to-one message to targetUid as a decimal string, with no group,
                // priority 0, not limited to online users and no offline push info. Exceptions
                // while building or sending are swallowed.
                V2TIMManager.getMessageManager().sendMessage(message, "" + targetUid, null, 0, false, null, callback);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Any handled event triggers the pending send; its type and data are not checked.
        if (!event.handled) {
            return;
        }
        if (pendingSend) {
            sendShareMessage();
            // Cleared after the send call, so one deferred request sends at most once.
            pendingSend = false;
        }
    }

    private void onSendSuccess(String text) {
        // The top activity is finished only when one exists and is not already finishing.
        if (ActivityUtil.getTopActivity() != null && !ActivityUtil.getTopActivity().isFinishing()) {
            ActivityUtil.getTopActivity().finish();
        }

        // Carries the string "miyou" as data and the target uid as extra. It is marked handled so
        // subscribers that skip unhandled events still act on it.
        EventBus.Event e = new EventBus.Event(10103);
        e.data = "miyou";
        e.extra = targetUid;
        e.handled = true;
        EventBus.getInstance().post(e);

        SessionItem item = new SessionItem();
        item.uid = targetUid;
        item.mTime = System.currentTimeMillis();
        // Empty text falls back to the share_moment string, so the session preview is never blank.
        // For example, clearing the field stores that string.
        item.mBody = TextUtils.isEmpty(text) ? HSingApplication.getStringRes(R.string.share_moment) : text;
        // A targetUid of 0 skips saving the session, but the toast and the click report still run.
        if (item.uid != 0) {
            SessionDbHelper.getInstance(HSingApplication.getInstance()).saveSession(item, 0);
        }

        RCToast.show(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.share_success));
        ReportUtil.recordClick(422);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send:
                // When logged out, the send is deferred: pendingSend marks it for onEvent after
                // the relogin.
                if (!ProtoInterface.getInstance().isLogined()) {
                    ProtoInterface.getInstance().scheduleRelogin();
                    pendingSend = true;
                } else {
                    sendShareMessage();
                }
                // The window closes on send in both branches, including when the send is only
                // deferred.
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}

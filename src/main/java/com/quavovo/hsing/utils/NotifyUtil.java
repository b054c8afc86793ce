/*
 * Builds and posts system notifications for push messages and incoming calls, throttles the
 * new-message sound and vibration, and builds control-message JSON. All state is static.
 * requestCode is pre-incremented for each PendingIntent so every new intent gets its own request
 * code, nextNotificationId gives each push notification its own id, and getChannelId creates the
 * single notification channel lazily and then reuses it. Every notification is posted through
 * postNotification.
 */
package com.quavovo.hsing.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.receiver.PushReceiver;
import com.sq.call.ui.activity.VideoActivity;
import com.sq.call.ui.activity.VoiceCallActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUtil {

    public static int TYPE_SOUND = 1;

    /**
     * Push notification ids start here and only count up, so they stay apart from the fixed
     * incoming-call id 10.
     */
    public static int BASE_NOTIFICATION_ID = 100;

    public static int TYPE_VIBRATE = 3;

    /**
     * Post-incremented for each push notification, so a new one never replaces an earlier one.
     */
    private static int nextNotificationId = BASE_NOTIFICATION_ID;

    /**
     * Shared by both kinds of notification and pre-incremented, so the first PendingIntent uses
     * 101.
     */
    private static int requestCode = 100;

    private static String lastTicker = "";

    /**
     * Time in ms of the last playAlertIfDue call with fromMessage false, whether or not that call
     * alerted.
     */
    private static long lastAlertTime = 0;

    private static String lastTitle = "";

    private static String lastContent = "";

    private static String lastPayload = "";

    /**
     * Only calls with fromMessage false can alert. Every such call moves lastAlertTime, so a
     * steady stream keeps silencing itself: calls at 0 s, 0.8 s and 1.6 s alert once, because each
     * gap from the previous call is only 0.8 s. The first call after start passes the time check,
     * since lastAlertTime begins at 0.
     */
    public static void playAlertIfDue(boolean fromMessage) {
        if (!fromMessage) {
            // 检查距上次提醒是否超过 1 秒
            long lastTime = lastAlertTime;
            lastAlertTime = System.currentTimeMillis();

            if (lastAlertTime - lastTime > 1000L) {
                // 播放提示音（如果设置允许）
                if (LoginedSPUtil.getInstance2().isRemindSound()) {
                    MediaUtil.playNewMsgSound();
                }
                // 播放振动提示（如果设置允许）
                if (LoginedSPUtil.getInstance2().isRemindVibrate()) {
                    MediaUtil.vibrate2();
                }
            }
        }
    }


    /**
     * Removes every notification this app has posted, including the incoming-call one.
     */
    public static void cancelAllNotifications() {
        NotificationManager manager = (NotificationManager) HSingApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    public static void cancel(int id) {
        NotificationManager manager = (NotificationManager) HSingApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * Id of the incoming-call notification; a new call replaces it and cancel(10) removes it.
     */
    private static final int CALL_IN_NOTIFICATION_ID = 10;

    /**
     * An incoming call while the app is in the background: tapping the notification answers it on
     * the video or voice call screen.
     */
    public static void showCallInNotification(int uid, boolean isVideo) {
        Context context = HSingApplication.getInstance();
        // Video calls open VideoActivity with param_from_in 1, and voice calls open
        // VoiceCallActivity with param_mode 1; both carry the caller's uid as param_uid.
        Intent intent = isVideo
                ? new Intent(context, VideoActivity.class).putExtra("param_uid", uid).putExtra("param_from_in", 1)
                : new Intent(context, VoiceCallActivity.class).putExtra("param_uid", uid).putExtra("param_mode", 1);
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent, and FLAG_IMMUTABLE
        // stops the receiving side from altering it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, ++requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder callBuilder = new NotificationCompat.Builder(context, getChannelId());
        callBuilder.setSmallIcon(R.mipmap.ic_launcher);
        callBuilder.setContentTitle(HSingApplication.getStringRes(isVideo ? R.string.video_call_in : R.string.voice_call));
        callBuilder.setContentText(HSingApplication.getStringRes(isVideo ? R.string.inviting_video_call : R.string.inviting_voice_call));
        callBuilder.setContentIntent(pendingIntent);
        callBuilder.setAutoCancel(true);
        // The fixed id makes a newer incoming call replace the earlier notification instead of
        // stacking beside it.
        postNotification(CALL_IN_NOTIFICATION_ID, callBuilder.build());
    }

    /**
     * Shared by showNotification and its image listener, which builds from this field when loading
     * ends.
     */
    private static NotificationCompat.Builder builder;

    private static NotificationChannel channel;

    /**
     * From Android O on, creates the NEW_CHANNEL_ID channel once with default importance and keeps
     * it in the channel field. Below O it returns null, which NotificationCompat ignores on those
     * versions.
     */
    private static String getChannelId() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel == null) {
                NotificationManager manager = (NotificationManager) HSingApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

                channel =
                        new NotificationChannel("NEW_CHANNEL_ID", "NORMAL", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("NORMAL");

                // With no channel sound, posting a notification on this channel plays nothing.
                channel.setSound(null, null);
                manager.createNotificationChannel(channel);
            }
            return channel.getId();
        } else
            return null;
    }

    /**
     * Tapping the notification sends the payload and push id to PushReceiver as
     * action_get_payload. contentType is not read.
     */
    public static void showNotification(String iconUrl, String title, String content, String ticker, String payload, int contentType, String pushId) {

        builder =
                new NotificationCompat.Builder(HSingApplication.getInstance(), getChannelId());

        Intent intent = new Intent(HSingApplication.getInstance(), PushReceiver.class);

        intent.setAction("action_get_payload");

        intent.putExtra("extra_data", payload);

        intent.putExtra("extra_push_id", pushId);

        // The fresh request code keeps each notification's extras from being overwritten by a
        // later notification's intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(HSingApplication.getInstance(), ++requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setSmallIcon(R.mipmap.ic_launcher);

        builder.setTicker(ticker);

        builder.setContentTitle(title);

        builder.setContentText(content);

        builder.setContentIntent(pendingIntent);

        builder.setOngoing(false);

        builder.setAutoCancel(true);

        // With an icon URL the notification is posted once loading ends (done, failed or
        // cancelled); the start of loading posts nothing.
        if (!TextUtils.isEmpty(iconUrl)) {

            ImageLoader.getInstance().loadImage(iconUrl, new ImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String str, View view) {

                    postNotification(nextNotificationId++, builder.build());
                }

                public void onLoadingFailed(String str, View view, FailReason failReason) {

                    postNotification(nextNotificationId++, builder.build());
                }

                public void onLoadingComplete(String str, View view, Bitmap bitmap) {

                    // Only a successful load adds the large icon; the other outcomes post without
                    // one.
                    builder.setLargeIcon(bitmap);

                    postNotification(nextNotificationId++, builder.build());
                }

                @Override
                public void onLoadingStarted(String str, View view) {
                }
            });
        } else
            postNotification(nextNotificationId++, builder.build());
    }

    /**
     * Any exception thrown by notify is printed, and the notification is dropped.
     */
    private static void postNotification(int id, Notification notification) {

        NotificationManager notificationManager = (NotificationManager) HSingApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        try {

            notificationManager.notify(id, notification);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Wraps the properties as ctrl plus a prop object; for example, mute with {uid=5} gives
     * {"ctrl":"mute","prop":{"uid":5}}. jsonProperties must not be null. After a JSONException,
     * the text of whatever was built so far is still returned.
     */
    public static String buildControlJson(final String controlType, final HashMap<String, Object> jsonProperties) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("ctrl", controlType);
            JSONObject jSONObject2 = new JSONObject();
            for (String next : jsonProperties.keySet()) {
                Object obj = jsonProperties.get(next);
                jSONObject2.put(next, obj);
            }
            jSONObject.put("prop", jSONObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jSONObject.toString();
    }
}

/*
 * Puts a signed-in app in the background and checks that an incoming IM text posts a notification
 * whose tap opens the chat. signIn clears the shadow message and conversation state before
 * SignedInApp.start, and stopServer stops ProtoInterface, the server and the database helpers in
 * that order. The test stops MainActivity and reports its task to the shadow ActivityManager as
 * still running. It then delivers a text from user 2000 through ShadowConversationManager and
 * waits for a notification. Last, it sends the notification's content intent and reads the next
 * started intent, after draining the ones started earlier.
 */
package com.quavovo.hsing.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.conversation.ShadowConversation;
import com.tencent.imsdk.conversation.ShadowConversationManager;
import com.tencent.imsdk.conversation.ShadowMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import JNI.pack.ProtoInterface;

/**
 * A message that arrives while the app runs signed in in the background: ImUtil posts the
 * notification its sender's offline push settings describe, and its tap opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private ApiStandInServer server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both shadows are cleared before SignedInApp.start runs.
        ShadowMsg.reset();
        ShadowConversation.reset();
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        ProtoInterface.getInstance().stop();
        server.stop();
        UDateDbHelperManager.getInstance(app).closeAll();
    }

    @Test
    public void messageInTheBackgroundPostsItsNotificationWhoseTapOpensTheChat() throws Exception {
        // the main screen goes to the background; the system's part: its task still runs
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Paused and then stopped, in lifecycle order, so the screen is no longer in the
        // foreground.
        main.pause().stop();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        task.topActivity = task.baseActivity;
        // The running task list now holds MainActivity as both base and top activity, which is how
        // the app still counts as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // user 2000's client sends a text with the offline push settings it sets
        TIMTextElem text = new TIMTextElem();
        text.setText("Hello");
        TIMMessage sent = new TIMMessage();
        sent.addElement(text);
        // The push title "Ann" and description "Hello" are what the notification's title and text
        // are checked against.
        sent.setOfflinePushSettings(new TIMMessageOfflinePushSettings().setDescr("Hello")
                .setAndroidSettings(new TIMMessageOfflinePushSettings.AndroidSettings().setTitle("Ann")));
        // The sender id "2000" comes back as the int 2000 in the chat intent's opposite_uid.
        ShadowConversationManager.deliver("2000", sent);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SignedInApp.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ann", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TEXT));

        // Drains every intent started so far, so the next one read after the tap is the tap's own.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // started before the tap
        }
        // send() throws PendingIntent.CanceledException if the intent was cancelled; the test
        // declares Exception.
        shown.contentIntent.send();
        // The locateReport request is the sign that the tap has been handled.
        SignedInApp.await(() -> server.lastRequest("/pushmessage/locateReport") != null);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2000, opened.getIntExtra("opposite_uid", 0));
        main.destroy();
    }
}

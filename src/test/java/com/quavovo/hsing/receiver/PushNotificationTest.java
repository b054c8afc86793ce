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
import com.quavovo.hsing.utils.NotifyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

import JNI.pack.ProtoInterface;

/**
 * A push notification tapped while the app runs signed in: its payload opens the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private ApiStandInServer server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        ProtoInterface.getInstance().stop();
        server.stop();
        UDateDbHelperManager.getInstance(app).closeAll();
    }

    @Test
    public void tappedPushOpensItsScreen() throws Exception {
        // the system's part: the app's task runs
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        task.topActivity = task.baseActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        HashMap<String, Object> property = new HashMap<>();
        property.put("opposite_uid", 2000);
        NotifyUtil.showNotification(null, "Ann", "Hello", "Hello",
                NotifyUtil.buildControlJson(PrivateChatActivity.class.getCanonicalName(), property), 0, "push-7");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ann", shown.extras.getString(Notification.EXTRA_TITLE));

        shown.contentIntent.send();
        SignedInApp.await(() -> server.lastRequest("/pushmessage/locateReport") != null);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2000, opened.getIntExtra("opposite_uid", 0));
        assertEquals("push-7", server.lastRequest("/pushmessage/clickReport").get("seq"));
    }
}

/*
 * Grants the storage permission before the start screen is built, so its permission dialog is not
 * shown. The main looper then runs two seconds of posted work, so the start screen's delayed
 * hand-off fires. With no saved account, the test expects the start screen to finish and to start
 * GuideActivity. It then builds GuideActivity from the captured intent and checks its banners and
 * its Facebook sign-in label.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start past the permission dialog: with the storage permission granted and no saved account,
 * the start screen goes on to the guide (sign-in) screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void grantedPermissionWithoutAccountLeadsToGuide() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Launcher.bindDeclaredServices(context);
        // Granted on the application before the activity exists, so it is already in place when
        // the start screen checks it.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the paused main looper by 2000 ms and runs every task due within that window.
        // Work delayed longer than that would not run, so isFinishing would still be false and no
        // next intent would be captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent, so the guide gets exactly the extras the start screen
        // put on it.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        RecyclerView banners = guide.findViewById(R.id.rv_guide_banner);
        // The guide's banner list is expected to hold exactly three pages.
        assertEquals(3, banners.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.login_with_facebook),
                ((TextView) guide.findViewById(R.id.tv_login_facebook)).getText().toString());
    }
}

/*
 * Checks both ways a signed-in session ends: the settings screen's logout confirmed in its dialog,
 * and ShadowLoginJNI reporting a sign-in elsewhere while the main screen is open. Both wait for
 * the screen to finish, then share assertStartedAgainSignedOut. That helper looks through the
 * application's started intents for StartActivity and checks that uid, token and the latest stored
 * account's password are cleared.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.AccountDbHelper;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import JNI.pack.ProtoInterface;
import JNI.pack.ShadowLoginJNI;

/**
 * Signing out: from the settings screen's logout, or by the server (the account signed in
 * elsewhere). Either way the stored login goes and the app starts again at its start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private ApiStandInServer server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        // The proto interface is stopped before the server, as in the other sign-in tests.
        ProtoInterface.getInstance().stop();
        server.stop();
        UDateDbHelperManager.getInstance(app).closeAll();
    }

    @Test
    public void logoutInSettingsStartsAgainSignedOut() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.activity_setting_exit_tv).performClick();
        // Logout takes effect only after the dialog's OK, not on the first tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();

        SignedInApp.await(() -> settings.isFinishing());

        assertStartedAgainSignedOut();
    }

    @Test
    public void signInElsewhereLogsOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Triggers the sign-in-elsewhere report while MainActivity is up, so its handling of it is
        // what closes the screen.
        ShadowLoginJNI.signInElsewhere();

        SignedInApp.await(() -> main.isFinishing());

        assertStartedAgainSignedOut();
    }

    private void assertStartedAgainSignedOut() {
        // Other screens may be started on the way out; intents are skipped until the one for
        // StartActivity, or null if none is left.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !StartActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        // Null fails here: the start screen must have been reached and started with the launcher
        // category.
        assertTrue(next != null && next.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(0, HSingApplication.getInstance().getUid());
        assertTrue(TextUtils.isEmpty(HSingApplication.getInstance().getToken()));
        // The account row itself stays; only its stored password is expected to be empty.
        assertTrue(TextUtils.isEmpty(AccountDbHelper.getInstance(app).getLatest().password));
    }
}

/*
 * Checks a cold start with a saved account. signInOnce signs in, saves an area config and answers
 * the area and config requests. It waits until the version, latest account and area config are all
 * stored. Each test then opens StartActivity from the launcher intent or from a notify link,
 * follows the intents each screen starts, and checks where the sign-in leads. startFromLauncher
 * waits until StartActivity is finishing, then idles, so the intent it started has been recorded.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.notify.NotifyActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.sq.config.EnvConfig;
import com.sq.config.EnvConfigInfo;
import com.sq.config.GlobalSpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Collections;

import JNI.pack.ProtoInterface;

/**
 * The app started again from the launcher with the account of an earlier sign-in saved (with its
 * area): the start screen applies the area and logs the account in, and the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountStartTest {
    private ApiStandInServer server;
    private Application app;

    @Before
    public void signInOnce() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so the later check that EnvConfig.currentInfo holds "agora-saved" shows the
        // start screen applied the saved area.
        EnvConfig.currentInfo = null;
        server = SignedInApp.start();
        // A Gson round trip turns the GuideSignInTest.area object into the EnvConfigInfo that
        // saveEvnConfig takes.
        GlobalSpUtil.getInstance().saveEvnConfig(new Gson().fromJson(new Gson().toJson(GuideSignInTest.area("agora-saved")), EnvConfigInfo.class));
        server.answer("preArea.getServer", Collections.singletonList(GuideSignInTest.area("agora-saved")));
        server.answer("app.getConfig", Collections.emptyList());
        SignedInApp.await(() -> PublicSPUtil.getInstance().getVersion() != 0 && GlobalSpUtil.getInstance().getLatestAccount() != null
                && GlobalSpUtil.getInstance().getEvnConfig() != null);
    }

    @After
    public void stopServer() {
        // ProtoInterface is stopped before the server it talks to.
        ProtoInterface.getInstance().stop();
        server.stop();
        UDateDbHelperManager.getInstance(app).closeAll();
    }

    @Test
    public void savedAccountLogsInFromStartToMainScreen() throws Exception {
        StartActivity start = startFromLauncher(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SignedInApp.UID, HSingApplication.getInstance().getUid());
        assertEquals("agora-saved", EnvConfig.currentInfo.agoraAppId);
        // The saved account goes to preArea.getServer as "g-1000".
        assertEquals("g-1000", server.lastRequest("preArea.getServer").get("account"));
    }

    @Test
    public void notifyLinkOpensItsScreenAfterTheSignIn() throws Exception {
        // The command names the screen to open and its opposite_uid; it is URL-encoded into the
        // link's path.
        String command = "{\"controller\":\"" + PrivateChatActivity.class.getName() + "\",\"property\":{\"opposite_uid\":\"2000\"}}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://act.example/notify/" + URLEncoder.encode(command, "utf-8")));
        // the system's part: the link resolves to the screen whose filter takes it
        assertEquals(NotifyActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // NotifyActivity must first start StartActivity, which then signs in from the saved
        // account.
        Robolectric.buildActivity(NotifyActivity.class, link).setup();

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity start = startFromLauncher(launch);
        // Built from the intent StartActivity left, this main screen is where the link's screen
        // gets opened.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), opened.getComponent().getClassName());
        // The link's string "2000" must arrive as the int extra 2000.
        assertEquals(2000, opened.getIntExtra("opposite_uid", 0));
    }

    private static StartActivity startFromLauncher(Intent launch) throws InterruptedException {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Waits for StartActivity to finish after logging in.
        SignedInApp.await(() -> start.isFinishing());
        // Runs main-looper tasks still posted, so a started intent can be read afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }
}

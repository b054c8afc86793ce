/*
 * Covers sign-in from a cold launch: the start screen opens the guide, and the Google button's
 * sign-in result is fed back by hand with a GoogleSignInAccount built from JSON. Accounts known to
 * ShadowLoginJNI decide whether login succeeds and what uid, token and newUser flag come back. The
 * area server's answer is applied, and new users go through the brief-info steps and the avatar's
 * camera and cropper. Setup clears EnvConfig.currentInfo and starts a bare server as the HTTP
 * proxy, so each test begins signed out with no area applied. openGuideFromLauncher must run
 * before signInWithGoogle, whose returned intent startNext then checks and builds.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.Launcher;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.FileUtil;
import com.sq.config.EnvConfig;
import com.sq.config.GlobalSpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import JNI.pack.ProtoInterface;
import JNI.pack.ShadowLoginJNI;

/**
 * Sign-in from the launcher: the start screen opens the guide, the Google button hands the account
 * the run signs in with (the SDK's part: the sign-in result intent) to the app, which asks the area
 * server for the account's area, applies it and signs in on the login stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideSignInTest {
    private ApiStandInServer server;

    @Before
    public void startServer() throws Exception {
        // a fresh start of the app: no area applied yet
        EnvConfig.currentInfo = null;
        // Started without SignedInApp so no login exists yet; the server also becomes the HTTP
        // proxy for the app's requests.
        server = ApiStandInServer.start();
        server.useAsHttpProxy();
        // Every test gets this default area with the Agora id "agora-main"; the third test
        // replaces it with its own answer.
        server.answer("preArea.getServer", Collections.singletonList(area("agora-main")));
        server.answer("app.getConfig", Collections.emptyList());
    }

    @After
    public void stopServer() {
        // The proto interface is stopped before the server it talks to goes down.
        ProtoInterface.getInstance().stop();
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    /** An area as the area server offers it. */
    static Map<String, Object> area(String agoraAppId) {
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("areaCode", "0");
        area.put("name", "Main");
        area.put("imAppId", 1400000001);
        area.put("googleFcmPushID", 7347);
        area.put("domainName", "main.example");
        area.put("rulesUrl", "http://main.example/rules");
        area.put("shareUrl", "http://main.example/share");
        area.put("payUrl", "http://pay.main.example");
        area.put("pushUrl", "http://push.main.example/");
        area.put("reportFileUrl", "http://r.main.example/file");
        area.put("reportUrl", "http://r.main.example");
        area.put("agoraAppId", agoraAppId);
        area.put("TalkServiceIP", "talk.main.example");
        area.put("TalkServicePort", 7000);
        return area;
    }

    /** A zone as user.getCommonCnf gives it, with its subzones if any. */
    private static Map<String, Object> zone(int id, String name, List<Map<String, Object>> subzones) {
        Map<String, Object> zone = new LinkedHashMap<>();
        zone.put("id", id);
        zone.put("name", name);
        if (subzones != null) {
            zone.put("subzone", subzones);
        }
        return zone;
    }

    /** At a phone's size, where the zones are picked by a finger's tap. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void newGoogleUserGivesBriefInfoThenReachesMainScreen() throws Exception {
        // The login JSON's newUser true is what sends this account to SetBriefInfoActivity instead
        // of the main screen.
        ShadowLoginJNI.addAccount("g-2000", "id-token-2000", "{\"uid\":2000,\"token\":\"t2000\",\"newUser\":true}");
        Map<String, Object> me = new LinkedHashMap<>();
        me.put("uid", 2000);
        me.put("nick", "Ann");
        server.answer("user.getUserinfo", me);
        // Taiwan's zone, then nine others, the last of them Apia
        List<Map<String, Object>> oceania = new ArrayList<>();
        // Nine names get ids 21 to 29 from 21 + i, so Apia at index 8 has id 29, the zone asserted
        // in the update request.
        String[] names = {"Auckland", "Wellington", "Christchurch", "Hamilton", "Tauranga", "Dunedin", "Palmerston North", "Nelson", "Apia"};
        for (int i = 0; i < names.length; i++) {
            oceania.add(zone(21 + i, names[i], null));
        }
        server.answer("user.getCommonCnf", List.of(zone(886, "Taiwan", List.of(zone(11, "Taipei", null))), zone(64, "Oceania", oceania)));
        server.answer("user.updateUInfo", true);
        server.answer("user.uploadAvatar", "http://img.example/avatar-2000.jpg");

        GuideActivity guide = openGuideFromLauncher();
        SetBriefInfoActivity info = startNext(signInWithGoogle(guide, "g-2000", "id-token-2000"), SetBriefInfoActivity.class);
        // The uid comes from the login JSON registered for this account.
        assertEquals(2000, HSingApplication.getInstance().getUid());

        // The boy choice is the one expected to arrive as sex "0" in user.updateUInfo.
        info.findViewById(R.id.tv_boy).performClick();
        SignedInApp.await(() -> info.findViewById(R.id.edt_user_name) != null);
        // no name yet, nor a zone below: Next takes no tap
        SignedInApp.tap(info.findViewById(R.id.tv_next_step));
        assertNull(info.findViewById(0));
        ((EditText) info.findViewById(R.id.edt_user_name)).setText("Ann");
        SignedInApp.tap(info.findViewById(R.id.tv_next_step));
        // The view with id 9 appears only after a name is accepted; the test waits for it before
        // going on.
        SignedInApp.await(() -> info.findViewById(9) != null);
        SignedInApp.tap(info.findViewById(R.id.tv_next_step));
        // Tapping Next before that view is tapped does not reach the avatar step.
        assertNull(info.findViewById(R.id.riv_avatar));
        SignedInApp.tap(info.findViewById(9));
        SignedInApp.tap(info.findViewById(R.id.tv_next_step));
        SignedInApp.await(() -> info.findViewById(R.id.riv_avatar) != null);

        // the avatar: the camera's and the cropper's parts are the run's
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider keeps the folders of the JVM's first run; this run has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        SignedInApp.tap(info.findViewById(R.id.riv_avatar));
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        // The first chooser item is clicked with its own child view, which leads to the camera
        // request answered next.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        // The camera's file and then the cropper's file are written and answered in that order,
        // matching the two requests the app makes.
        answerWithPicture(info, "portrait.jpg");
        answerWithPicture(info, "crop_portrait.jpg");
        SignedInApp.await(() -> ((ImageView) info.findViewById(R.id.riv_avatar)).getDrawable() != null);
        SignedInApp.tap(info.findViewById(R.id.tv_next_step));
        // Finishing marks the end of the profile update and the avatar upload, so the requests
        // below are read only then.
        SignedInApp.await(() -> info.isFinishing());

        assertTrue(info.isFinishing());
        Intent main = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ApiStandInServer.Request update = server.lastRequest("user.updateUInfo");
        assertEquals("Ann", update.get("nick"));
        assertEquals("0", update.get("sex"));
        // Id 29 is Apia's, the tenth zone counting Taiwan's first.
        assertEquals("29", update.get("zone"));
        assertTrue(server.lastRequest("user.uploadAvatar").files.containsKey("photo"));
        // The upload carries the token from the login JSON, showing the new login's token is in
        // use.
        assertEquals("t2000", server.lastRequest("user.uploadAvatar").get("token"));
    }

    @Test
    public void wrongAccountShowsTheFailure() throws Exception {
        GuideActivity guide = openGuideFromLauncher();
        // "g-unknown" was never added to ShadowLoginJNI, so the login fails.
        Intent next = signInWithGoogle(guide, "g-unknown", "id-token-x");

        assertNull(next);
        assertFalse(guide.isFinishing());
        assertEquals(guide.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // A failed login leaves the uid at 0.
        assertEquals(0, HSingApplication.getInstance().getUid());
    }

    @Test
    public void areaTheAreaServerGivesTheAccountIsApplied() throws Exception {
        ShadowLoginJNI.addAccount("g-3000", "id-token-3000", "{\"uid\":3000,\"token\":\"t3000\"}");
        // Replacing the default answer makes "agora-3000" tell the applied area apart from
        // "agora-main".
        server.answer("preArea.getServer", Collections.singletonList(area("agora-3000")));
        GuideActivity guide = openGuideFromLauncher();
        Intent next = signInWithGoogle(guide, "g-3000", "id-token-3000");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ApiStandInServer.Request asked = server.lastRequest("preArea.getServer");
        assertEquals("g-3000", asked.get("account"));
        // The area request names the Google account id and a type of "7".
        assertEquals("7", asked.get("type"));
        assertEquals("0", EnvConfig.getAreaCode());
        assertEquals("agora-3000", AgoraImpl.appId);
        assertEquals("talk.main.example", EnvConfig.currentInfo.TalkServiceIP);
        assertEquals(7000, EnvConfig.currentInfo.TalkServicePort);
        // The saved config is polled until it holds the new Agora id, since it may be written
        // after the in-memory values.
        SignedInApp.await(() -> GlobalSpUtil.getInstance().getEvnConfig() != null
                && "agora-3000".equals(GlobalSpUtil.getInstance().getEvnConfig().agoraAppId));
        assertEquals("agora-3000", GlobalSpUtil.getInstance().getEvnConfig().agoraAppId);
        assertNotNull(server.lastRequest("app.getConfig"));
        // signed in, the app logs in to IM with the new login
        SignedInApp.await(() -> server.lastRequest("/api/GetUserSig.php") != null);
        assertEquals("t3000", server.lastRequest("/api/GetUserSig.php").get("token"));
    }

    /** The launcher's start with the storage permission granted and no saved account: the guide. */
    private static GuideActivity openGuideFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Services and providers are set up through Launcher before the start screen is built, as
        // a launch would have them.
        Launcher.bindDeclaredServices(app);
        Launcher.installDeclaredProviders(app);
        // Granting storage first lets the start screen go on to the guide without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Advances the main looper's clock by 2 s so delayed work on the start screen runs and it
        // starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return startNext(shadowOf(start).getNextStartedActivity(), GuideActivity.class);
    }

    /**
     * Taps the Google button and answers the sign-in screen as the SDK does for this account;
     * returns the screen the guide opens once the sign-in is answered, or null.
     */
    private static Intent signInWithGoogle(GuideActivity guide, String id, String idToken) throws Exception {
        guide.findViewById(R.id.tv_login_google).performClick();
        // The sign-in request is taken from the for-result queue.
        Intent signInScreen = shadowOf(guide).getNextStartedActivityForResult().intent;
        // Drops the next intent from the plain started queue, so the intent read at the end is the
        // screen opened after sign-in.
        shadowOf(guide).getNextStartedActivity();
        // expirationTime is in seconds, one hour past now: currentTimeMillis / 1000 + 3600.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"tokenId\":\"" + idToken
                + "\",\"displayName\":\"Ann\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[]}");
        // The result carries the account and a success status under the extras the sign-in result
        // intent uses.
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(guide).receiveResult(signInScreen, Activity.RESULT_OK, result);
        // Either outcome ends the wait: the guide finishing on success, or a toast on failure.
        SignedInApp.await(() -> guide.isFinishing() || ShadowToast.getLatestToast() != null);
        // Null when the guide started nothing, as after a failed login.
        return shadowOf(guide).getNextStartedActivity();
    }

    /**
     * Fails fast if no intent or a different screen was started, then builds the expected screen
     * from the intent.
     */
    private static <T extends Activity> T startNext(Intent next, Class<T> expected) {
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The picture app's part: the photo is written where the app asked, and its result answered. */
    private static void answerWithPicture(Activity activity, String fileName) throws Exception {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A 64x64 bitmap filled with one colour, saved as JPEG at quality 90, gives the app a real
        // image file to decode.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(new File(FileUtil.getPhotosDir(), fileName))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent());
        // Runs the app's handling of the result before the caller takes the next request from the
        // queue.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

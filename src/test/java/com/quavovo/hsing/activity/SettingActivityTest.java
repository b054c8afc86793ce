/*
 * Robolectric tests of the Settings screen and the pages it opens: the show-room switch, cache
 * clearing, help, privacy and about pages, Facebook binding and the black list. One test reaches
 * Settings through the "me" tab of MainActivity and destroys its own controller. The others build
 * it through openSettings, which keeps the controller in a field so closeSettings destroys it
 * after the test. Canned answers are registered on the server from SignedInApp.start, by API
 * method name or, for endpoints addressed by URL path, with answerPath.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.MsgNotifyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Settings as the "me" page's Settings row opens them: switching "show my room" off sends
 * msg.setMsgButton and, once the API agrees, the notification flag is set.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private ApiStandInServer server;
    /**
     * Controller from openSettings, kept so that closeSettings can destroy the screen after the
     * test.
     */
    private ActivityController<SettingActivity> opened;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void showRoomSwitchedOff() throws Exception {
        // msg.setMsgButton is answered with 1, which lets the flag change take effect.
        server.answer("msg.setMsgButton", 1);
        Application app = RuntimeEnvironment.getApplication();
        // The "jump" extra is 4, and the pager's position 4 is read as the "me" page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("jump", 4)).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        NewMeFragment me = (NewMeFragment) pager.getAdapter().instantiateItem(pager, 4);
        me.getView().findViewById(R.id.fragment_me_setting_ll).performClick();
        // Settings is started through the application, so its intent is read from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        SettingActivity settings = controller.get();
        CompoundButton showRoom = settings.findViewById(R.id.activity_setting_show_kroom_layout)
                .findViewById(R.id.include_setting_switch_btn);
        // The switch starts on, so unchecking it is a real change that sends the request.
        assertTrue(showRoom.isChecked());
        showRoom.setChecked(false);
        // The flag's state in MsgNotifyManager changes only after the request is answered, so the
        // test waits for it before reading the request.
        SignedInApp.await(() -> !MsgNotifyManager.getInstance().isFlagOff(16));
        // The request carries oper "1" and flag "16" as strings.
        assertEquals("1", server.lastRequest("msg.setMsgButton").get("oper"));
        assertEquals("16", server.lastRequest("msg.setMsgButton").get("flag"));
        assertFalse(MsgNotifyManager.getInstance().isFlagOff(16));
        // closed, so it hears no later run's events
        controller.destroy();
    }

    /**
     * Builds Settings directly, without the "me" page, and records its controller for
     * closeSettings.
     */
    private SettingActivity openSettings() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        opened = controller;
        return controller.get();
    }

    @After
    public void closeSettings() {
        // Null when the test did not call openSettings, as in the show-room test, which destroys
        // its own controller.
        if (opened != null) opened.destroy();
        opened = null;
    }

    @Test
    public void cacheCleared() throws Exception {
        // A one-byte file in the XML data directory; clearing the cache must delete it.
        File kept = new File(FileUtil.getXmlDataDir(), "song.xml");
        Files.write(kept.toPath(), new byte[]{1});
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.activity_setting_clear_cache_layout).performClick();
        ((RcDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Waits for a toast to appear, then checks it is the cache_cleared text.
        SignedInApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(HSingApplication.getStringRes(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
        assertFalse(kept.exists());
    }

    @Test
    public void helpPrivacyAndAboutPagesOpen() throws Exception {
        // The update check is answered with versionCode 1, and the about page then shows
        // current_version_is_latest.
        server.answerPath("/update/index.php", request -> "{\"versionCode\":1,\"versionName\":\"1.0\"}");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.activity_setting_help_layout).performClick();
        // Help opens a web page whose "base_webview_url" extra is the support URL.
        assertEquals(Constants.supportUrl, shadowOf(settings).getNextStartedActivity().getStringExtra("base_webview_url"));
        settings.findViewById(R.id.activity_setting_privacy_policy_layout).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        // The system property is set only while the privacy page loads and is cleared in finally,
        // so no other test runs with it.
        System.setProperty("web.keepHttp", "true");
        try {
            // create alone is enough for the page to load its URL.
            BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, privacy).create().get();
            // The privacy URL template has "#lang#" replaced by the current locale string.
            assertEquals(Constants.privacyPolicyUrl.replace("#lang#", Constants.getLocaleString()),
                    shadowOf((WebView) page.findViewById(R.id.base_webview_wv)).getLastLoadedUrl());
        } finally {
            System.clearProperty("web.keepHttp");
        }

        settings.findViewById(R.id.activity_setting_about_layout).performClick();
        AboutEncoreActivity about = Robolectric.buildActivity(AboutEncoreActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Button update = about.findViewById(R.id.activity_about_hsing_update_btn);
        update.performClick();
        // The button becomes disabled once the check is answered; its text is read after that.
        SignedInApp.await(() -> !update.isEnabled());
        assertEquals(HSingApplication.getStringRes(R.string.current_version_is_latest), update.getText().toString());
    }

    @Test
    public void facebookAccountBound() throws Exception {
        // The bind endpoint answers with rescode 200.
        server.answerPath("/api/bind_facebook.php", request -> "{\"rescode\":200}");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.activity_setting_account_binding_layout).performClick();
        AccountBindingActivity binding = Robolectric.buildActivity(AccountBindingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // the Facebook SDK's part: the signed-in user it hands back
        binding.onUserInfo("fb-1", "Face Book", "fb-token");
        Button bind = binding.findViewById(R.id.activity_account_binding_facebook_btn);
        // The Facebook button turns disabled after the bind is answered, and the screen then shows
        // the returned name.
        SignedInApp.await(() -> !bind.isEnabled());
        assertEquals("fb-1", server.lastRequest("/api/bind_facebook.php").get("fb_id"));
        assertEquals("Face Book", ((TextView) binding.findViewById(R.id.activity_account_binding_facebook_tv)).getText().toString());
    }

    @Test
    public void blackListedUsersShownOnOneScreenAndTakenOff() throws Exception {
        // Two blocked users on the first page and none after, so the list stops at two rows.
        server.answer("report.getBlackList", request -> "0".equals(request.get("start"))
                ? List.of(Map.of("uid", 2000, "nick", "Blocked", "avatar", ""), Map.of("uid", 2001, "nick", "Blocked too", "avatar", ""))
                : List.of());
        server.answer("report.delBlackList", true);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.activity_setting_black_layout).performClick();
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = black.findViewById(R.id.recyclerview);
        SignedInApp.await(() -> list.getAdapter().getItemCount() > 1);
        // a 1080x1920 screen: both rows are on it
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        // Deletes the second row, whose uid is 2001.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_black_list_del).performClick();
        // The row leaves the adapter only after report.delBlackList is answered, so the test waits
        // for the count to drop.
        SignedInApp.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("2001", server.lastRequest("report.delBlackList").get("touid"));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

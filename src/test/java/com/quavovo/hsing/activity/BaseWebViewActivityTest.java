/*
 * Each test signs in through SignedInApp.start and sets the web.keepHttp system property, and
 * teardown clears that property, stops the returned server and closes the database helpers. A test
 * opens a web screen from a link (ActivityUtil.openUrl) or from the wallet
 * (ActivityUtil.openWallet), then builds the activity from the intent Robolectric recorded for
 * that start. It takes the object registered as "JSInterface" on the WebView's shadow and calls
 * its methods directly, as a page's script would. Results are read from the next started activity,
 * the finishing state or the last URL loaded into the web view.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.webkit.WebView;

import com.km.kroom.KRoomCore;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.sq.base.ui.fragment.PaymentWebFragmet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Web pages: a page link opens the web screen at the address the app builds (over plain HTTP, as a
 * run on this machine asks with web.keepHttp), and the "JSInterface" bridge a page calls does its
 * work: signs a request and closes the page; on a page of the app's own web view it opens a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        // Sign-in must come first: it resets the process-wide singletons, starts the server and
        // signs user 1000 in, which the page addresses below rely on.
        server = SignedInApp.start();
        // A system property lasts for the whole JVM, so it is cleared in teardown, or later tests
        // would also keep plain HTTP.
        System.setProperty("web.keepHttp", "true");
    }

    @After
    public void stopServer() {
        System.clearProperty("web.keepHttp");
        // The server is stopped only after the property is cleared, and the database helpers are
        // closed last.
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void linkedPageLoadsAndItsBridgeSignsAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The link carries #ID#, which the app replaces with the signed-in uid: "uid=#ID#" becomes
        // "uid=1000", as the assertion below checks.
        ActivityUtil.openUrl(app, "http://act.karaoke.example/html/task/index.html?uid=#ID#");
        // openUrl only records the start on the application; the screen is built by hand from that
        // intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // After create() alone the address is already loaded into the WebView, so it is checked
        // before the screen is started.
        ActivityController<BaseWebViewActivity> controller = Robolectric.buildActivity(BaseWebViewActivity.class, intent).create();
        BaseWebViewActivity page = controller.get();
        WebView web = page.findViewById(R.id.base_webview_wv);
        assertEquals("http://act.karaoke.example/html/task/index.html?uid=" + SignedInApp.UID,
                shadowOf(web).getLastLoadedUrl());
        // isShown() is true only for views in a visible window, so the screen is taken to
        // visible() before the hidden views are checked.
        controller.start().resume().visible();
        // online, the page's back and next tool (hidden for a linked page) and the offline tip stay hidden
        assertFalse(page.findViewById(R.id.base_webview_goback_btn).isShown());
        assertFalse(page.findViewById(R.id.tv_net_is_invalid_tip).isShown());

        BaseWebViewActivity.WebJSInterface bridge = (BaseWebViewActivity.WebJSInterface) shadowOf(web).getJavascriptInterface("JSInterface");
        // The request is JSON with a callbackId and data; the answer echoes the callbackId and
        // carries a 32-character sign, of which only the length is checked.
        JSONObject sign = new JSONObject(bridge.getSign("{\"callbackId\":\"cb1\",\"data\":{\"b\":2,\"a\":1}}"));
        assertEquals("cb1", sign.getString("callbackId"));
        assertEquals(32, sign.getString("sign").length());
        // The screen is checked at once, with no looper idling, so closeWeb must finish it
        // directly.
        bridge.closeWeb();
        assertTrue(page.isFinishing());
    }

    @Test
    public void walletPageBridgeOpensAChat() throws Exception {
        // setup() runs the main screen through create, start, resume and visible before the wallet
        // is opened from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityUtil.openWallet(main);
        PaymentWebActivity wallet = Robolectric.buildActivity(PaymentWebActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The wallet page is a PaymentWebFragmet in fl_fragment; its webView field wraps the
        // WebView that holds the bridge.
        PaymentWebFragmet page = (PaymentWebFragmet) wallet.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        PaymentWebFragmet.WebJSInterface bridge = (PaymentWebFragmet.WebJSInterface)
                shadowOf(page.webView.webView).getJavascriptInterface("JSInterface");
        // online, the page shows no load failure
        assertFalse(page.webView.findViewById(R.id.tvNetIsInvalidTip).isShown());
        // The chat intent is recorded on the wallet screen that started it, with uid 2000 as
        // opposite_uid.
        bridge.chat(2000);
        Intent chat = shadowOf(wallet).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2000, chat.getIntExtra("opposite_uid", 0));
    }

    /**
     * Returns a fully set-up wallet screen, built from the intent the plain screen recorded.
     */
    private PaymentWebActivity openWallet() {
        // from a plain screen: a main screen's room pages would stay on for later tests' room lists
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.openWallet(screen);
        return Robolectric.buildActivity(PaymentWebActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /**
     * Looks the bridge up again on each call, through the wallet's fragment.
     */
    private static PaymentWebFragmet.WebJSInterface bridgeOf(PaymentWebActivity wallet) {
        PaymentWebFragmet page = (PaymentWebFragmet) wallet.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        return (PaymentWebFragmet.WebJSInterface) shadowOf(page.webView.webView).getJavascriptInterface("JSInterface");
    }

    @Test
    public void walletPageBridgeOpensTheProfileAndARoom() throws Exception {
        PaymentWebActivity wallet = openWallet();
        try {
            // The room screen is started from the application, not from the wallet, and KRoomCore
            // is set to room 321.
            bridgeOf(wallet).goRoompage("321");
            Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(KRoomWrapperActivity.class.getName(), room.getComponent().getClassName());
            assertEquals(321, KRoomCore.getInstance().getRoomId());
        } finally {
            // KRoomCore is a process-wide instance, so the room is left even when an assertion
            // fails.
            KRoomCore.getInstance().leaveRoom();
        }
        // Opening the profile also finishes the wallet screen.
        bridgeOf(wallet).goUserInfo();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void walletPageBridgeSharesAndHandsBackAPickedPhoto() throws Exception {
        PaymentWebActivity wallet = openWallet();
        PaymentWebFragmet page = (PaymentWebFragmet) wallet.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The share request is JSON with url, title and desc; the popup shows asynchronously,
        // hence the wait, and the share handler keeps the url.
        bridgeOf(wallet).share("{\"url\":\"http://act.karaoke.example/html/event.html\",\"title\":\"Event\",\"desc\":\"Come\"}");
        SignedInApp.await(() -> page.webView.sharePopup != null && page.webView.sharePopup.isShowing());
        assertTrue(page.webView.sharePopup.isShowing());
        assertEquals("http://act.karaoke.example/html/event.html", page.webView.shareHandler.url);

        bridgeOf(wallet).uploadPhoto("{\"callback\":\"onPhoto\"}");
        // uploadPhoto shows a list dialog; the item at position 1 starts an ACTION_GET_CONTENT
        // pick for a result.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        choices.performItemClick(null, 1, 1);
        Intent pick = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(FileUtil.getPhotosDir(), "picked.jpg");
        // The picked file is written into the app's photos folder and handed back as a file URI.
        Files.write(photo.toPath(), new byte[]{7, 8, 9});
        shadowOf(wallet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The bytes come back to the page's named callback as a base64 data URL: {7, 8, 9} encodes
        // to "BwgJ".
        String answer = "javascript:onPhoto('data:image/jpeg;base64," + Base64.getEncoder().encodeToString(new byte[]{7, 8, 9}) + "')";
        // The photo is read and sent back asynchronously, so the test waits for that exact URL.
        SignedInApp.await(() -> answer.equals(shadowOf(page.webView.webView).getLastLoadedUrl()));
        assertEquals(answer, shadowOf(page.webView.webView).getLastLoadedUrl());
    }
}

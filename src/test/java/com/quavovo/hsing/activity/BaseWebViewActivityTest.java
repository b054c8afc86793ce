package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ActivityUtil;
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
        server = SignedInApp.start();
        System.setProperty("web.keepHttp", "true");
    }

    @After
    public void stopServer() {
        System.clearProperty("web.keepHttp");
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void linkedPageLoadsAndItsBridgeSignsAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityUtil.openUrl(app, "http://act.karaoke.example/html/task/index.html?uid=#ID#");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<BaseWebViewActivity> controller = Robolectric.buildActivity(BaseWebViewActivity.class, intent).create();
        BaseWebViewActivity page = controller.get();
        WebView web = page.findViewById(R.id.base_webview_wv);
        assertEquals("http://act.karaoke.example/html/task/index.html?uid=" + SignedInApp.UID,
                shadowOf(web).getLastLoadedUrl());
        controller.start().resume().visible();

        BaseWebViewActivity.WebJSInterface bridge = (BaseWebViewActivity.WebJSInterface) shadowOf(web).getJavascriptInterface("JSInterface");
        JSONObject sign = new JSONObject(bridge.getSign("{\"callbackId\":\"cb1\",\"data\":{\"b\":2,\"a\":1}}"));
        assertEquals("cb1", sign.getString("callbackId"));
        assertEquals(32, sign.getString("sign").length());
        bridge.closeWeb();
        assertTrue(page.isFinishing());
    }

    @Test
    public void walletPageBridgeOpensAChat() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityUtil.openWallet(main);
        PaymentWebActivity wallet = Robolectric.buildActivity(PaymentWebActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        PaymentWebFragmet page = (PaymentWebFragmet) wallet.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        PaymentWebFragmet.WebJSInterface bridge = (PaymentWebFragmet.WebJSInterface)
                shadowOf(page.webView.webView).getJavascriptInterface("JSInterface");
        bridge.chat(2000);
        Intent chat = shadowOf(wallet).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2000, chat.getIntExtra("opposite_uid", 0));
    }
}

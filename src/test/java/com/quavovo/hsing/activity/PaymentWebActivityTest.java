/*
 * Follows the wallet from the "me" page: MainActivity opens on page 4, the Wallet row starts
 * PaymentWebActivity, and its fragment loads the wallet URL built from the token and uid. The test
 * then calls the page's JavaScript bridge directly, first for the product list and then to buy
 * "coins_100". It checks what the page is sent back and which pay-host paths the server saw. The
 * order must be answered before the bridge is called, because the answers are set up by path
 * first.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.Constants;
import com.sq.base.ui.fragment.PaymentWebFragmet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.Map;

/**
 * The wallet as the "me" page's Wallet row opens it: the wallet page loads for the signed-in user,
 * and its bridge lists the pay host's coin products and orders one, which Google Play (the served
 * billing library with no store behind it) leaves unpaid: no receipt is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentWebActivityTest {
    private ApiStandInServer server;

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
    public void walletPageListsAndOrdersCoinsUnpaid() throws Exception {
        // Only the paths are kept, since the server answers and records requests by path whatever
        // host the constants name.
        String productList = URI.create(Constants.googlePlayProductListUrl).getPath();
        String getOrder = URI.create(Constants.googlePlayOrderUrl).getPath();
        // One product, "coins_100", is offered; it is the one ordered later.
        server.answerPath(productList, request -> Map.of("coins_100", Map.of("coins", 100)));
        // An empty error string with a tradeId of 5 is the order answer for the signed-in uid.
        server.answerPath(getOrder, request -> Map.of("response_status", Map.of("error", ""),
                "response_data", Map.of("uid", SignedInApp.UID, "tradeId", 5)));

        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("jump", 4)).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        NewMeFragment me = (NewMeFragment) pager.getAdapter().instantiateItem(pager, 4);
        me.getView().findViewById(R.id.fragment_me_wallet).performClick();
        // The started intent is read from the application, and its class is checked before the
        // screen is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentWebActivity.class.getName(), intent.getComponent().getClassName());

        PaymentWebActivity wallet = Robolectric.buildActivity(PaymentWebActivity.class, intent).setup().get();
        // The wallet page is the fragment placed in fl_fragment.
        PaymentWebFragmet page = (PaymentWebFragmet) wallet.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        WebView web = page.webView.webView;
        String loaded = page.webView.url;
        // The expected prefix is the wallet URL with #TOKEN# and #ID# replaced by the signed-in
        // token and uid; startsWith lets the loaded URL carry more after it.
        assertTrue(loaded, loaded.startsWith(Constants.walletPageUrl
                .replace("#TOKEN#", HSingApplication.getInstance().getToken()).replace("#ID#", "" + SignedInApp.UID)));

        // The bridge is fetched under the name "JSInterface" and called from Java, standing in for
        // calls from the page's script.
        PaymentWebFragmet.WebJSInterface bridge = (PaymentWebFragmet.WebJSInterface) shadowOf(web).getJavascriptInterface("JSInterface");
        bridge.onGetProductList();
        // The product list reaches the page as a javascript: URL, so the test waits for the last
        // loaded URL to start with finishProductList.
        SignedInApp.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:finishProductList"));
        assertTrue(server.lastRequest(productList) != null);
        // the store answered its setup unavailable, so the page gets no priced products
        assertEquals("javascript:finishProductList('[]')", shadowOf(web).getLastLoadedUrl());

        bridge.onPayProduct("coins_100");
        SignedInApp.await(() -> server.lastRequest(getOrder) != null);
        // The order request names the product the bridge was asked to buy.
        assertEquals("coins_100", server.lastRequest(getOrder).get("product_id"));
        // The purchase ends in a toast, which is awaited before checking that no receipt was sent.
        SignedInApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // No request reached the receipt path, so the unpaid order was never reported.
        assertNull(server.lastRequest(URI.create(Constants.googlePlayReceiptUrl).getPath()));
    }
}

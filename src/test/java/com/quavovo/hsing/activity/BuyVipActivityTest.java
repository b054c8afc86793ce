/*
 * Setup signs in and registers one plan as the answer to vip.getSubProducts. Each test registers
 * an answer or a failure for vip.buySubProduct before it opens the screen. open() launches the
 * screen from a set-up main screen and waits until the plan is selected. The test then clicks a
 * pay button and checks the server's last request and whether the screen finishes.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The VIP screen as the main screen's VIP buttons open it (BuyVipActivity.launch): the plans the
 * API gives show, the first preselected; coins buy it (vip.buySubProduct) and close the screen, a
 * refusal keeps it open; Google Play, served here by the billing library with no store behind it,
 * answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
        // One plan: 3 months for money 300 or 900 coins, with the discount given as the string
        // "0.2".
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("product_id", "vip_month_3");
        plan.put("money", 300);
        plan.put("month", 3);
        plan.put("coins", 900);
        plan.put("discount", "0.2");
        server.answer("vip.getSubProducts", List.of(plan));
    }

    @After
    public void stopServer() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    /**
     * The plans load asynchronously, so open() waits for a selected product; the only plan,
     * vip_month_3, must be the preselected one.
     */
    private BuyVipActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BuyVipActivity.launch(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        BuyVipActivity vip = Robolectric.buildActivity(BuyVipActivity.class, intent).setup().get();
        SignedInApp.await(() -> vip.getSelectedProduct() != null);
        assertEquals("vip_month_3", vip.getSelectedProduct().product_id);
        return vip;
    }

    @Test
    public void boughtWithCoins() throws Exception {
        // The answer is registered before the screen opens, so the coin purchase gets it.
        server.answer("vip.buySubProduct", true);
        BuyVipActivity vip = open();
        vip.findViewById(R.id.tv_coin_pay).performClick();
        SignedInApp.await(vip::isFinishing);
        assertEquals("vip_month_3", server.lastRequest("vip.buySubProduct").get("product_id"));
        assertTrue(vip.isFinishing());
    }

    @Test
    public void refusedCoinPurchaseKeepsTheScreen() throws Exception {
        // A refusal carries code 10007 and its message.
        server.fail("vip.buySubProduct", 10007, "not enough coins");
        BuyVipActivity vip = open();
        vip.findViewById(R.id.tv_coin_pay).performClick();
        // A refused purchase never finishes the screen, so the wait is on the view model's pay
        // result, which becomes 1.
        SignedInApp.await(() -> vip.getSubViewModel().getPayResultEvent().getValue() != null);
        assertEquals(1, (int) vip.getSubViewModel().getPayResultEvent().getValue());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void googlePlayAnswersUnpaid() throws Exception {
        BuyVipActivity vip = open();
        // the billing service answered the setup unavailable: no store details, so no store purchase
        assertFalse(vip.findViewById(R.id.tv_google_pay).isEnabled());
        // The click is still tried; after the looper idles, neither Google Play path has been
        // requested.
        vip.findViewById(R.id.tv_google_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // lastRequest is keyed by path here, taken from the full URL constants, and is null when
        // the path was never called.
        assertNull(server.lastRequest(URI.create(Constants.googlePlayOrderUrl).getPath()));
        assertNull(server.lastRequest(URI.create(Constants.googlePlayReceiptUrl).getPath()));
        assertFalse(vip.isFinishing());
    }
}

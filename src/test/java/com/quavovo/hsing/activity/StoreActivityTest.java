/*
 * Drives the store screen through its app link against a test API server that answers by method
 * name and records each request. Each test signs in through SignedInApp.start in @Before and
 * scripts the answers it needs. It then opens the store at a page index, takes that page's
 * fragment from the pager adapter and waits for its product list to fill. After laying the list
 * out by hand so its view holders exist, it taps item buttons and checks recorded requests,
 * dialogs and toasts. @After stops the server and closes the database helpers.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.AvatarStoreFragment;
import com.quavovo.hsing.fragment.MyStoreFragment;
import com.quavovo.hsing.fragment.MyStoreListFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.RcDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store as a headwearShop link opens it: its avatar page lists the products the API gives; one
 * is bought once the wallet holds its price, and used from the success dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // Runs after the server is stopped and closes every database helper the test opened
        // through the manager.
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void avatarBoughtAfterTheBalanceCheckAndUsed() throws Exception {
        // A product as the API sends it: id 7, price 100, cost_type 0. LinkedHashMap keeps the
        // keys in insertion order.
        Map<String, Object> crown = new LinkedHashMap<>();
        crown.put("id", "7");
        crown.put("name", "Crown");
        crown.put("price", "100");
        crown.put("cost_type", "0");
        crown.put("url_resource", "http://static.example/crown.png");
        // the avatar page asks for type 0; the pages beside it get no products
        server.answer("mall.getMallProduct", request -> Map.of("products",
                "0".equals(request.get("type")) ? List.of(crown) : List.of()));
        // A balance of 150 covers the price of 100, so the balance check passes and the purchase
        // goes ahead.
        server.answer("wallet.getWalletInfo", Map.of("balance", "150", "beans", "0"));
        server.answer("mall.buyProduct", true);
        server.answer("mall.useProduct", true);

        Application app = RuntimeEnvironment.getApplication();
        ActivityUtil.openUrl(app, "app://headwearShop?page=1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        assertEquals(1, store.viewPager.getCurrentItem());
        // Takes the avatar page's fragment for index 1 from the store's own adapter, so the test
        // works on the instance the pager shows.
        AvatarStoreFragment avatars = (AvatarStoreFragment) store.adapter.instantiateItem(store.viewPager, 1);
        // Products arrive asynchronously, so this polls until the one product is in the adapter.
        SignedInApp.await(() -> avatars.adapter.getItemCount() == 1);

        RecyclerView list = avatars.rootView.findViewById(R.id.recycler_view);
        // RecyclerView creates view holders only during layout. Without measure and layout,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        // A 1080 by 1920 box is large enough for the first row to be bound.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_buy).performClick();
        ((RcDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The purchase request is sent asynchronously after the confirm dialog's positive button,
        // so this waits for it to be recorded.
        SignedInApp.await(() -> server.lastRequest("mall.buyProduct") != null);
        assertEquals("7", server.lastRequest("mall.buyProduct").get("id"));

        // The success dialog appears only after the buy answer comes back.
        SignedInApp.await(() -> avatars.buySuccessDialog.isShowing());
        avatars.buySuccessDialog.positiveButton.performClick();
        SignedInApp.await(() -> server.lastRequest("mall.useProduct") != null
                && ShadowToast.getTextOfLatestToast() != null);
        // Using the item from the success dialog sends used set to "1".
        assertEquals("1", server.lastRequest("mall.useProduct").get("used"));
        assertEquals(HSingApplication.getStringRes(R.string.use_product_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the store through its link at the given page index and returns the activity after
     * setup. The intent is the one the link started.
     */
    private StoreActivity openStore(int page) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityUtil.openUrl(app, "app://headwearShop?page=" + page);
        return Robolectric.buildActivity(StoreActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Finds the fragment's product list and lays it out at 1080 by 1920, so its first rows get
     * view holders. It returns the list for holder lookups.
     */
    private static RecyclerView laidOut(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void tooLittleBalanceAsksForARechargeInsteadOfBuying() throws Exception {
        Map<String, Object> crown = Map.of("id", "7", "name", "Crown", "price", "100", "cost_type", "0",
                "url_resource", "http://static.example/crown.png");
        server.answer("mall.getMallProduct", request -> Map.of("products",
                "0".equals(request.get("type")) ? List.of(crown) : List.of()));
        // A balance of 99 against a price of 100 is one short, so confirming must show the fail
        // dialog and send no purchase.
        server.answer("wallet.getWalletInfo", Map.of("balance", "99", "beans", "0"));
        server.answer("mall.buyProduct", true);
        StoreActivity store = openStore(1);
        AvatarStoreFragment avatars = (AvatarStoreFragment) store.adapter.instantiateItem(store.viewPager, 1);
        SignedInApp.await(() -> avatars.adapter.getItemCount() == 1);
        laidOut(avatars.rootView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_buy).performClick();
        // The confirm dialog from the buy tap is reached through the fragment's field, not the
        // latest dialog.
        avatars.buyConfirmDialog.positiveButton.performClick();
        SignedInApp.await(() -> avatars.buyFailDialog.isShowing());
        assertTrue(avatars.buyFailDialog.isShowing());
        // Zero recorded buy requests shows the balance check stopped the purchase before the API
        // call.
        assertEquals(0, server.requests("mall.buyProduct").size());
    }

    @Test
    public void productPreviewedAndAnActivityItemOpensItsRules() throws Exception {
        Map<String, Object> crown = Map.of("id", "7", "name", "Crown", "price", "100", "cost_type", "0",
                "url_resource", "http://static.example/crown.png");
        // A free item with cost_type 1 and an act_url. Its buy button opens that rules page
        // instead of buying.
        Map<String, Object> badge = Map.of("id", "8", "name", "Badge", "price", "0", "cost_type", "1",
                "act_url", "http://act.karaoke.example/html/rules.html");
        server.answer("mall.getMallProduct", request -> Map.of("products",
                "0".equals(request.get("type")) ? List.of(crown, badge) : List.of()));
        StoreActivity store = openStore(1);
        AvatarStoreFragment avatars = (AvatarStoreFragment) store.adapter.instantiateItem(store.viewPager, 1);
        SignedInApp.await(() -> avatars.adapter.getItemCount() == 2);
        RecyclerView list = laidOut(avatars.rootView);
        // The try button on the crown row opens the preview with the crown's resource URL.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_try).performClick();
        // The preview is a fragment, so the test waits until it is added before reading its view.
        SignedInApp.await(() -> avatars.previewDialog.isAdded());
        assertEquals("http://static.example/crown.png", avatars.previewDialog.resourceUrl);
        assertEquals(View.VISIBLE, avatars.previewDialog.getView().findViewById(R.id.riv_user_avater).getVisibility());

        // Position 1 is the badge. Its button starts BaseWebViewActivity with act_url in the
        // base_webview_url extra.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_buy).performClick();
        Intent rules = shadowOf(store).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("http://act.karaoke.example/html/rules.html", rules.getStringExtra("base_webview_url"));
    }

    @Test
    public void backpackUsesAnOwnedProduct() throws Exception {
        // An owned product is keyed by gid, not id, and used is 0. expire_time is three days
        // ahead: 3 × 86,400,000 ms = 259,200,000 ms added to the current time, as long arithmetic.
        Map<String, Object> frame = Map.of("gid", "70", "name", "Frame", "used", 0, "leftday", 3,
                "expire_time", System.currentTimeMillis() + 3 * 86400000L, "url_resource", "http://static.example/frame.png");
        // Owned products come from getMyProduct. Only type 0 (the avatar list) gets the frame.
        server.answer("mall.getMyProduct", request -> Map.of("products",
                "0".equals(request.get("type")) ? List.of(frame) : List.of()));
        server.answer("mall.useProduct", true);
        // Index 5 is the backpack page, holding the MyStoreFragment with its own inner pager.
        StoreActivity store = openStore(5);
        MyStoreFragment mine = (MyStoreFragment) store.adapter.instantiateItem(store.viewPager, 5);
        // The inner fragment at index 1 is the avatar list. The inner pager is moved to 1 on the
        // next line so that list is shown.
        MyStoreListFragment avatars = (MyStoreListFragment) mine.fragments.get(1);
        ((ViewPager) mine.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // The adapter is checked for null because it may not exist yet when polling starts.
        SignedInApp.await(() -> avatars.adapter != null && avatars.adapter.getItemCount() == 1);
        TextView use = laidOut(avatars.rootView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_buy);
        // An owned item's button reads "use" rather than offering a purchase.
        assertEquals(HSingApplication.getStringRes(R.string.use), use.getText().toString());
        use.performClick();
        SignedInApp.await(() -> server.lastRequest("mall.useProduct") != null && ShadowToast.getTextOfLatestToast() != null);
        // The product's gid 70 is sent as id, and used is set to "1".
        assertEquals("70", server.lastRequest("mall.useProduct").get("id"));
        assertEquals("1", server.lastRequest("mall.useProduct").get("used"));
        assertEquals(HSingApplication.getStringRes(R.string.use_product_success), ShadowToast.getTextOfLatestToast());
    }
}

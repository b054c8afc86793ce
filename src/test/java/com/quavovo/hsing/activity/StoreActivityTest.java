package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.AvatarStoreFragment;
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
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void avatarBoughtAfterTheBalanceCheckAndUsed() throws Exception {
        Map<String, Object> crown = new LinkedHashMap<>();
        crown.put("id", "7");
        crown.put("name", "Crown");
        crown.put("price", "100");
        crown.put("cost_type", "0");
        crown.put("url_resource", "http://static.example/crown.png");
        // the avatar page asks for type 0; the pages beside it get no products
        server.answer("mall.getMallProduct", request -> Map.of("products",
                "0".equals(request.get("type")) ? List.of(crown) : List.of()));
        server.answer("wallet.getWalletInfo", Map.of("balance", "150", "beans", "0"));
        server.answer("mall.buyProduct", true);
        server.answer("mall.useProduct", true);

        Application app = RuntimeEnvironment.getApplication();
        ActivityUtil.openUrl(app, "app://headwearShop?page=1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        assertEquals(1, store.viewPager.getCurrentItem());
        AvatarStoreFragment avatars = (AvatarStoreFragment) store.adapter.instantiateItem(store.viewPager, 1);
        SignedInApp.await(() -> avatars.adapter.getItemCount() == 1);

        RecyclerView list = avatars.rootView.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_buy).performClick();
        ((RcDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        SignedInApp.await(() -> server.lastRequest("mall.buyProduct") != null);
        assertEquals("7", server.lastRequest("mall.buyProduct").get("id"));

        SignedInApp.await(() -> avatars.buySuccessDialog.isShowing());
        avatars.buySuccessDialog.positiveButton.performClick();
        SignedInApp.await(() -> server.lastRequest("mall.useProduct") != null
                && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("1", server.lastRequest("mall.useProduct").get("used"));
        assertEquals(HSingApplication.getStringRes(R.string.use_product_success), ShadowToast.getTextOfLatestToast());
    }
}

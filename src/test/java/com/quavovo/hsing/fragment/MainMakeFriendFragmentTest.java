package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.sq.config.EnvConfig;
import com.sq.pair.ui.fragment.AccostFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;


/**
 * The make-friends page past its recommended list: the banners (activity.getBannerList), the
 * face-to-face tab (VideoChat.getVideoChatUserList) and the same-city tab (Accost.near).
 */
@RunWith(RobolectricTestRunner.class)
public class MainMakeFriendFragmentTest {
    private ApiStandInServer server;
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    private MainMakeFriendFragment makeFriend;

    @Before
    public void openMakeFriendPage() throws Exception {
        server = SignedInApp.start();
        server.answer("app.getConfig", List.of(Map.of("key", "face2FaceSwitch", "value", "1")));
        EnvConfig.fetchAppConfig();
        SignedInApp.await(() -> HSingApplication.getInstance().face2FaceSwitch == 1);
        server.answer("activity.getBannerList", List.of(Map.of("id", "1", "name", "Week", "image", "http://img.test/b1.png",
                "link", "http://web.test/b1")));
        server.answer("Action/Accost.getV2", Map.of("list", List.of()));
        AtomicInteger videoPages = new AtomicInteger();
        server.answer("Action/VideoChat.getVideoChatUserList", request -> Map.of("list", videoPages.getAndIncrement() == 0
                ? List.of(Map.of("uid", 3101, "nick", "Dee", "age", 24, "img_url", "http://img.test/3101.png")) : List.of()));
        AtomicInteger nearPages = new AtomicInteger();
        server.answer("Action/Accost.near", request -> nearPages.getAndIncrement() == 0
                ? List.of(Map.of("uid", 3201, "nick", "Fay", "age", 25, "distance", "1 km")) : List.of());
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("jump", 0).putExtra("child_jump", 1)).setup();
        main = mainScreen.get();
        SignedInApp.await(() -> (makeFriend = AccostFragmentTest.find(main.getSupportFragmentManager().getFragments(),
                MainMakeFriendFragment.class)) != null && makeFriend.getView() != null);
    }

    @After
    public void stop() {
        // the main screen closes with the test (its banner, face-to-face and talk timers stop)
        mainScreen.pause().stop().destroy();
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void bannersAndTheFaceToFaceAndSameCityListsShow() throws Exception {
        SignedInApp.await(() -> makeFriend.bannerAdapter != null && makeFriend.bannerAdapter.getItemCount() == 1);
        assertEquals(1, makeFriend.bannerAdapter.getItemCount());

        ViewPager tabs = makeFriend.getView().findViewById(R.id.viewPager);
        assertEquals(3, tabs.getAdapter().getCount());
        tabs.setCurrentItem(1);
        RecyclerView faceToFace = list(Face2FaceFragment.class);
        tabs.setCurrentItem(2);
        RecyclerView sameCity = list(SameCityFragment.class);
        assertEquals(1, faceToFace.getAdapter().getItemCount());
        assertEquals(1, sameCity.getAdapter().getItemCount());
    }

    private RecyclerView list(Class<? extends androidx.fragment.app.Fragment> tab) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        SignedInApp.await(() -> {
            androidx.fragment.app.Fragment page = AccostFragmentTest.find(main.getSupportFragmentManager().getFragments(), tab);
            return page != null && page.getView() != null
                    && (list[0] = page.getView().findViewById(R.id.recyclerview)).getAdapter() != null
                    && list[0].getAdapter().getItemCount() == 1;
        });
        return list[0];
    }
}

package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.ContactsFriendsFragment;
import com.quavovo.hsing.fragment.MsgFragment;
import com.quavovo.hsing.standin.ApiStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen after sign-in, opened as the CP screens open it: "jump" 2 shows the message page
 * and "child_jump" 1 its friends page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
    public void jumpExtrasShowThatPageAndItsChildPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("jump", 2).putExtra("child_jump", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertEquals(2, pager.getCurrentItem());
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        assertTrue(page instanceof MsgFragment);
        assertTrue(page.getUserVisibleHint());

        ViewPager childPager = page.getView().findViewById(R.id.msg_viewpager);
        assertEquals(1, childPager.getCurrentItem());
        Fragment child = (Fragment) childPager.getAdapter().instantiateItem(childPager, 1);
        assertTrue(child instanceof ContactsFriendsFragment);
        assertTrue(child.getUserVisibleHint());
    }
}

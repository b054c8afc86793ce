package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;

import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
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

/**
 * Settings as the "me" page's Settings row opens them: switching "show my room" off sends
 * msg.setMsgButton and, once the API agrees, the notification flag is set.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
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
    public void showRoomSwitchedOff() throws Exception {
        server.answer("msg.setMsgButton", 1);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("jump", 4)).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        NewMeFragment me = (NewMeFragment) pager.getAdapter().instantiateItem(pager, 4);
        me.getView().findViewById(R.id.fragment_me_setting_ll).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        SettingActivity settings = controller.get();
        CompoundButton showRoom = settings.findViewById(R.id.activity_setting_show_kroom_layout)
                .findViewById(R.id.include_setting_switch_btn);
        assertTrue(showRoom.isChecked());
        showRoom.setChecked(false);
        SignedInApp.await(() -> !MsgNotifyManager.getInstance().isFlagOff(16));
        assertEquals("1", server.lastRequest("msg.setMsgButton").get("oper"));
        assertEquals("16", server.lastRequest("msg.setMsgButton").get("flag"));
        assertFalse(MsgNotifyManager.getInstance().isFlagOff(16));
        // closed, so it hears no later run's events
        controller.destroy();
    }
}

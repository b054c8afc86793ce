package com.sq.call.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.km.kroom.entity.CallSession;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.db.CallDbHelper;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.FileUtil;
import com.sq.call.TalkCore;
import com.sq.call.ui.fragment.CallInFragment;
import com.sq.config.EnvConfig;
import com.sq.config.EnvConfigInfo;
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

import JNI.pack.ShadowTalkJNI;

/**
 * A signed-in user calls user 2000 back the way the call records do (VoiceCallActivity.startCall,
 * mode 0) over the talk stand-in, whose address the area's config gave: the peer answers, the call
 * time runs, the user hangs up, the result screen follows and the call's record is kept. A call from
 * user 2000 while the main screen is in front is prompted there and, accepted, connects.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        // a new process: no talk session of an earlier test
        TalkCore.instance.leaveService();
        ShadowTalkJNI.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the area's config, as the guide applies it before the sign-in (its user caches in the start's folders)
        FileUtil.createDirs();
        EnvConfigInfo area = new EnvConfigInfo();
        area.areaCode = "0";
        area.TalkServiceIP = "127.0.0.1";
        area.TalkServicePort = 9100;
        EnvConfig.applyAreaConfig(area);
        server = SignedInApp.start();
    }

    @After
    public void tearDown() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void placedCallIsAnsweredThenHungUpWithItsRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VoiceCallActivity.startCall(app, 2000, 0);
        ActivityController<VoiceCallActivity> screen = Robolectric.buildActivity(VoiceCallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        VoiceCallActivity call = screen.get();
        SignedInApp.await(() -> TalkCore.instance.connectState.get() == 2);

        ShadowTalkJNI.peerAnswers();
        SignedInApp.await(() -> call.findViewById(R.id.chTime).isShown());
        assertTrue(call.findViewById(R.id.chTime).isShown());

        call.findViewById(R.id.tvHangUp).performClick();
        SignedInApp.await(call::isFinishing);
        assertTrue(call.isFinishing());
        screen.destroy();
        Intent result = shadowOf(call).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(VoiceCallResultActivity.class.getName(), result.getComponent().getClassName());

        SignedInApp.await(() -> CallDbHelper.getInstance().querySessions(0, 10).get(0).endCallDate > 0);
        List<CallSession> records = CallDbHelper.getInstance().querySessions(0, 10);
        assertEquals(1, records.size());
        assertEquals(2000, records.get(0).uid);
        assertEquals(1, records.get(0).callStatus);
        assertTrue(records.get(0).endCallDate >= records.get(0).startCallDate && records.get(0).startCallDate > 0);
    }

    /**
     * User 2000 calls while the main screen is in front: the prompt shows over it, and accepting
     * opens the call screen, which answers the call and connects it.
     */
    @Test
    public void incomingCallOnTheMainScreenIsPromptedAndAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignedInApp.onTop(MainActivity.class);
        // the signed-in user has entered the talk service
        SignedInApp.await(() -> TalkCore.instance.connectState.get() == 2);

        ShadowTalkJNI.peerCalls(2000, false);
        CallInFragment[] prompt = new CallInFragment[1];
        SignedInApp.await(() -> (prompt[0] = AccostFragmentTest.find(main.getSupportFragmentManager().getFragments(),
                CallInFragment.class)) != null && prompt[0].getView() != null);
        assertNotNull("the prompt shows over the main screen", prompt[0]);
        assertTrue(prompt[0].getDialog().isShowing());
        SignedInApp.tap(prompt[0].requireView().findViewById(R.id.ivAccept));
        Intent[] opened = new Intent[1];
        SignedInApp.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null
                && VoiceCallActivity.class.getName().equals(opened[0].getComponent().getClassName()));
        assertEquals(VoiceCallActivity.class.getName(), opened[0].getComponent().getClassName());

        ActivityController<VoiceCallActivity> screen = Robolectric.buildActivity(VoiceCallActivity.class, opened[0]).setup();
        SignedInApp.await(() -> screen.get().findViewById(R.id.chTime).isShown());
        assertTrue(screen.get().findViewById(R.id.chTime).isShown());
        assertFalse(prompt[0].isAdded());
        screen.get().findViewById(R.id.tvHangUp).performClick();
        SignedInApp.await(screen.get()::isFinishing);
        screen.destroy();
    }
}

package com.sq.call.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.km.kroom.entity.CallSession;
import com.quavovo.hsing.db.CallDbHelper;
import com.sq.call.TalkCore;
import com.sq.call.ui.view.VideoCallIngView;
import com.sq.config.EnvConfig;
import com.sq.config.EnvConfigInfo;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.conversation.ShadowConversation;
import com.tencent.imsdk.conversation.ShadowMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import JNI.pack.ShadowTalkJNI;

/**
 * A signed-in user video-calls user 2000 (VideoActivity.start) in an area whose config names no
 * video engine app id: the call still opens, the peer answers, a text said in the call goes to the
 * peer, and after the hang-up the peer gets the call's IM text.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        ShadowMsg.reset();
        ShadowConversation.reset();
        ShadowTalkJNI.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Grants microphone and camera so the call screen's permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        server = SignedInApp.start();
        EnvConfigInfo area = new EnvConfigInfo();
        area.areaCode = "0";
        area.TalkServiceIP = "127.0.0.1";
        area.TalkServicePort = 9100;
        EnvConfig.applyAreaConfig(area);
    }

    @After
    public void tearDown() {
        server.stop();
        // Closing the databases keeps one test's call records out of the next, where querySessions
        // reads them.
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void videoCallTextsThePeerAndEndsWithItsImText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only queues the intent; the activity is built from it on the next line.
        VideoActivity.start(app, 2000, 0, 0, 0);
        // The controller is kept so the screen can be destroyed after the hang-up.
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        VideoActivity call = screen.get();
        // The peer acts only after the talk core reaches connection state 2.
        SignedInApp.await(() -> TalkCore.instance.connectState.get() == 2);

        ShadowTalkJNI.peerAnswers();
        // The chat button becomes visible only after the answer, so the test waits for it before
        // opening the chat.
        SignedInApp.await(() -> call.findViewById(R.id.ivChat).getVisibility() == View.VISIBLE);
        call.findViewById(R.id.ivChat).performClick();
        ((EditText) call.findViewById(R.id.editChat)).setText("hello in the call");
        call.findViewById(R.id.chatAction).performClick();
        // The shadow records each sent text as the peer uid, a colon, then the text.
        assertEquals("2000:hello in the call", ShadowTalkJNI.sentTexts.get(0));

        call.findViewById(R.id.tvHangUp).performClick();
        // The hang-up completes asynchronously, so the test waits until the conversation with 2000
        // holds a message before checking that the screen is finishing.
        SignedInApp.await(() -> !ShadowConversation.kept("2000").isEmpty());
        assertTrue(call.isFinishing());
        screen.destroy();
        String imText = ((TIMTextElem) ShadowConversation.kept("2000").get(0).elements.get(0)).getText();
        // Only the prefix is compared: the resource is formatted with an empty duration and
        // trimmed, because the real call time varies.
        assertTrue(imText, imText.startsWith(app.getString(R.string.video_call_time, "").trim()));
    }

    @Test
    public void peersTextAndGiftShowInTheCallChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoActivity.start(app, 2000, 0, 0, 0);
        VideoActivity call = Robolectric.buildActivity(VideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SignedInApp.await(() -> TalkCore.instance.connectState.get() == 2);
        ShadowTalkJNI.peerAnswers();
        SignedInApp.await(() -> call.findViewById(R.id.ivChat).getVisibility() == View.VISIBLE);

        ShadowTalkJNI.peerSays("hi in the call");
        // The gift's chat line is expected to be the call_video_chat_gift string formatted with
        // "Rose" and 3.
        ShadowTalkJNI.peerGives(7, "Rose", 3);
        VideoCallIngView callView = call.findViewById(R.id.layouCall);
        // At least two items are awaited, and the content is searched rather than read by index,
        // so other chat items cannot break the check.
        SignedInApp.await(() -> callView.getChatAdapter().getItemCount() >= 2);

        StringBuilder chat = new StringBuilder();
        for (int i = 0; i < callView.getChatAdapter().getItemCount(); i++) {
            chat.append(callView.getChatAdapter().getItem(i).content).append('\n');
        }
        assertTrue(chat.toString(), chat.toString().contains("hi in the call"));
        assertTrue(chat.toString(), chat.toString().contains(app.getString(R.string.call_video_chat_gift, "Rose", 3)));
        // the call ends, as a run ends it, before the next call
        call.findViewById(R.id.tvHangUp).performClick();
        // Waits for the screen to finish so the hang-up settles before the next test's setUp.
        SignedInApp.await(call::isFinishing);
    }

    @Test
    public void callTurnedDownByThePeerIsKeptAsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoActivity.start(app, 2000, 0, 0, 0);
        VideoActivity call = Robolectric.buildActivity(VideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SignedInApp.await(() -> TalkCore.instance.connectState.get() == 2 && call.findViewById(R.id.tvCallIng) != null
                && call.findViewById(R.id.tvCallIng).getVisibility() == View.VISIBLE);

        // A rejection finishes the screen, stores a session record and keeps an IM message; all
        // three complete asynchronously and are awaited together.
        ShadowTalkJNI.peerRejects();
        SignedInApp.await(() -> call.isFinishing() && !CallDbHelper.getInstance().querySessions(0, 10).isEmpty()
                && !ShadowConversation.kept("2000").isEmpty());
        assertTrue(call.isFinishing());
        CallSession record = CallDbHelper.getInstance().querySessions(0, 10).get(0);
        assertEquals(2000, record.uid);
        // The refused video call is stored with callStatus 2 and callType 1.
        assertEquals(2, record.callStatus);
        assertEquals(1, record.callType);
        // Exactly one IM message is kept for the refused call.
        assertEquals(1, ShadowConversation.kept("2000").size());
    }
}

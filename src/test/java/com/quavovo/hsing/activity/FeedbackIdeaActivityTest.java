/*
 * Walks feedback from the "me" page: MainActivity opens on page 4, the Feedback row starts
 * FeedbackIdeaActivity, and the test builds that screen from the started intent. The idea is typed
 * and submitted. The IM message kept for conversation "10000", the success toast and the closing
 * of the screen are then checked.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.conversation.ShadowConversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback as the "me" page's Feedback row opens it: the idea goes as an IM text to the official
 * account, 10000 (kept by the IM stand-in), and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackIdeaActivityTest {
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // Closes the databases held by the UDateDbHelperManager singleton so the next test opens
        // them fresh.
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void ideaSentToTheOfficialAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The "jump" extra of 4 makes the main screen open on the "me" page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("jump", 4)).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // instantiateItem returns the fragment the adapter already holds for page 4, so its view
        // is the shown one.
        NewMeFragment me = (NewMeFragment) pager.getAdapter().instantiateItem(pager, 4);
        me.getView().findViewById(R.id.fragment_me_feedback_ll).performClick();
        // Robolectric records started activities without launching them, so the feedback screen is
        // built from the intent the main screen started.
        FeedbackIdeaActivity feedback = Robolectric.buildActivity(FeedbackIdeaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ((EditText) feedback.findViewById(R.id.et_feedback_idea)).setText("More songs, please");
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        // Sending is asynchronous; the screen finishing marks the end of the send.
        SignedInApp.await(feedback::isFinishing);
        // The first element of the first message kept for "10000" is expected to be the typed
        // text.
        assertEquals("More songs, please", ((TIMTextElem) ShadowConversation.kept("10000").get(0).elements.get(0)).getText());
        assertEquals(HSingApplication.getStringRes(R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}

package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.adapter.PrivateChatAdapter;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.views.ChatInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A signed-in user opens the private chat with another user the way the app's lists do
 * (PrivateChatActivity.start with the other user's uid): the chat screen shows its message list
 * and input bar for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {

    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        server = SignedInApp.start();
    }

    @After
    public void tearDown() {
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void openingChatWithUserShowsChatScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatActivity.start(app, 2000);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PrivateChatActivity.class.getName(), intent.getComponent().getClassName());

        PrivateChatActivity activity = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        PrivateChatFragment chat = (PrivateChatFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment);
        assertNotNull(chat);
        assertEquals(2000, chat.oppositeUid);
        RecyclerView messages = activity.findViewById(R.id.activity_private_chat_recyclerview);
        assertTrue(messages.isShown());
        assertTrue(messages.getAdapter() instanceof PrivateChatAdapter);
        ChatInputLayout input = activity.findViewById(R.id.activity_private_chat_input_layout);
        assertTrue(input.isShown());
    }
}

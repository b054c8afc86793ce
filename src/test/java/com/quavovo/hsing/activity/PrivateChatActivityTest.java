package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.adapter.PrivateChatAdapter;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.views.ChatInputLayout;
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
        server.answerPath("/api/GetUserSig.php", request -> "{\"status\":200,\"identifier\":\"" + request.get("uid")
                + "\",\"userSig\":\"sig-" + request.get("uid") + "\"}");
    }

    /** The chat with user 2000 as PrivateChatActivity.start opens it, idled until its history is in. */
    private PrivateChatActivity openChat() {
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatActivity.start(app, 2000);
        PrivateChatActivity activity = Robolectric.buildActivity(PrivateChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static String rowText(RecyclerView list, int position, int bubbleId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return ((TextView) row.itemView.findViewById(bubbleId)).getText().toString();
    }

    @Test
    public void sentTextIsShownAndKeptForThePeer() throws Exception {
        PrivateChatActivity activity = openChat();
        ChatInputLayout input = activity.findViewById(R.id.activity_private_chat_input_layout);
        input.inputEdit.setText("hello 2000");
        input.sendButton.performClick();
        SignedInApp.await(() -> !ShadowConversation.kept("2000").isEmpty());

        RecyclerView messages = activity.findViewById(R.id.activity_private_chat_recyclerview);
        assertEquals(1, messages.getAdapter().getItemCount());
        assertEquals("hello 2000", rowText(messages, 0, R.id.self_text_bubble));
        ShadowMsg.Record kept = ShadowConversation.kept("2000").get(0);
        assertEquals("1000", kept.sender);
        assertEquals("hello 2000", ((TIMTextElem) kept.elements.get(0)).getText());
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

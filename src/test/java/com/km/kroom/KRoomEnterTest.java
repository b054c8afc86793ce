package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.standin.ApiStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import JNI.pack.ProtoInterface;

/**
 * Entering a room as a room link or a room list item does: the room screen opens, loads the room
 * from the API and joins it through the room native (its stand-in answers the join).
 */
@RunWith(RobolectricTestRunner.class)
public class KRoomEnterTest {

    @Test
    public void enteringRoomOpensRoomScreenAndJoins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiStandInServer server = SignedInApp.start();
        Map<String, Object> known = new LinkedHashMap<>();
        known.put("rid", "321");
        known.put("rname", "Evening talk");
        known.put("game_type", "0");
        known.put("needPasswd", "0");
        server.answer("room.getRoomInfo", known);
        try {
            KRoom room = new KRoom();
            room.setRid("321");
            KRoomCore.getInstance().enterRoom(room);

            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(KRoomWrapperActivity.class.getName(), started.getComponent().getClassName());
            KRoomWrapperActivity activity = Robolectric.buildActivity(KRoomWrapperActivity.class, started).setup().get();
            for (int i = 0; i < 100 && !KRoomCore.getInstance().isJoined(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(KRoomCore.getInstance().isJoined());
            assertEquals(321, KRoomCore.getInstance().getRoomId());
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("KRoomFragment").isVisible());
            assertEquals("Evening talk", ((TextView) activity.findViewById(R.id.tv_room_name)).getText().toString());
        } finally {
            KRoomCore.getInstance().leaveRoom();
            ProtoInterface.getInstance().stop();
            server.stop();
            UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
        }
    }
}

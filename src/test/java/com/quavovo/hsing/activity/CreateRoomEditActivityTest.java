/*
 * Drives the whole create-room path through real screens on Robolectric: the room lists' add menu
 * opens the create screen, the cover chooser's camera and cropper results are answered by hand, a
 * name and topic are set, and the room screen opens. ApiStandInServer answers each API call the
 * path makes and records the requests, so the test can check what the create screen sent. Setup
 * must reset the photo folders and FileProvider's cached roots before any screen asks for a file.
 * The test must also subscribe to the event bus before the crop result goes in.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.km.kroom.KRoomCore;
import com.km.kroom.RoomRun;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;


/**
 * Creating a room from the room lists' add menu: the owned-room count allows it, the room gets a
 * cover (the camera's and cropper's part done by the run), a name and a topic, and the new room is
 * entered.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomEditActivityTest {
    /**
     * Set up in signIn and passed to RoomRun.leave after each test, so one server serves the whole
     * run of a test.
     */
    private ApiStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedInApp.start();
        // the photo folders and the file provider's roots of this run's storage, as a fresh start of the app finds them
        FileUtil.initDirs();
        FileUtil.createDirs();
        // FileProvider keeps its path roots in a static map that outlives one Robolectric run in
        // the same JVM; clearing it makes the next lookup build roots from the folders just
        // created.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void leave() {
        // Teardown goes through RoomRun.leave with the server rather than stopping the server
        // directly.
        RoomRun.leave(server);
    }

    @Test
    public void aRoomCreatedFromTheRoomListsIsEntered() throws Exception {
        // An empty owned-room list is what lets the add menu offer creation; topic id 5 answered
        // here is the one checked on the form and asserted in the request.
        server.answer("room.getMyRoomList", Map.of("roomlist", List.of()));
        server.answer("room.getRoomBaseConfig", Map.of("typelist", List.of(), "topic", List.of(Map.of("id", 5, "name", "Music"))));
        server.answer("room.createRoomEx", Map.of("rid", "700"));
        server.answer("room.getRoomInfo", RoomRun.apiRoom(700, "My new room", 0));
        MainActivity main = RoomRun.openRoomLists(server, RoomRun.apiRoom(300, "Square room", 0));

        SignedInApp.tap(RoomRun.roomsPage(main).getView().findViewById(R.id.iv_add));
        // The popup item is found by its visible text, so a change to the string resource's text
        // still matches.
        TextView createItem = findText(RoomRun.popup(), RuntimeEnvironment.getApplication().getString(R.string.create_room));
        SignedInApp.tap(createItem);
        CreateRoomEditActivity create = RoomRun.started(CreateRoomEditActivity.class);

        // Camera permission is granted before the cover is tapped, so the chooser's first item
        // goes straight to the camera instead of a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        create.findViewById(R.id.iv_room_cover).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        choices.performItemClick(null, 0, 0);
        ShadowActivity screen = shadowOf(create);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        // The camera result carries no data intent; the app is expected to go on to the cropper
        // from that OK alone.
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult cropper = screen.getNextStartedActivityForResult();
        // The cropped file must exist before the cropper's result is delivered; only its presence
        // matters, since the request is later checked just for a "photo" part.
        try (FileOutputStream out = new FileOutputStream(new File(FileUtil.getPhotosDir(), "crop_room_cover.jpg"))) {
            out.write(new byte[]{1, 2, 3});
        }
        // A one-element array lets the lambda set a flag, since locals captured by lambdas must be
        // effectively final.
        boolean[] covered = {false};
        // Subscribed before the crop result goes in, so the event cannot be missed; it fires when
        // the cover is taken.
        EventBus.getInstance().subscribe(event -> covered[0] = true, 108);
        screen.receiveResult(cropper.intent, Activity.RESULT_OK, null);
        SignedInApp.await(() -> covered[0]);
        ((EditText) create.findViewById(R.id.et_room_name)).setText("My new room");
        RadioGroup topics = create.findViewById(R.id.rg_room_topic);
        // The topic buttons appear only after getRoomBaseConfig's answer arrives, so checking
        // earlier would find an empty group.
        SignedInApp.await(() -> topics.getChildCount() > 0);
        // Checks the button whose id is 5, the answered topic id, which is then expected as "5" in
        // the create request.
        topics.check(5);
        create.findViewById(R.id.tv_create_room).performClick();

        KRoomWrapperActivity room = RoomRun.roomScreenOpened();
        // Joining completes after the room screen opens, so the room id is read only once isJoined
        // turns true.
        SignedInApp.await(() -> KRoomCore.getInstance().isJoined());
        assertEquals(700, KRoomCore.getInstance().getRoomId());
        assertEquals("My new room", ((TextView) room.findViewById(R.id.tv_room_name)).getText().toString());
        assertEquals("My new room", server.lastRequest("room.createRoomEx").get("rname"));
        assertEquals("5", server.lastRequest("room.createRoomEx").get("topic"));
        assertTrue(server.lastRequest("room.createRoomEx").files.containsKey("photo"));
    }

    /**
     * Depth-first, pre-order search of the view tree; returns the first TextView whose text equals
     * the given one, or null if none does.
     */
    private static TextView findText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.live.R;
import com.quavovo.hsing.SignedInApp;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ButtonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import JNI.pack.ProtoInterface;
import JNI.pack.ShadowKRoomJNI;

/**
 * Test setup for the room jobs: rooms as the API and the room stand-in describe them, and a room
 * entered as a user enters it, by a tap on the square list of the main screen's page 1.
 */
public final class RoomRun {
    private RoomRun() {
    }

    /** A room as the API lists and describes it (room.getRecommendRoom, room.getRoomInfo). */
    public static Map<String, Object> apiRoom(int rid, String name, int gameType) {
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("rid", rid);
        room.put("rname", name);
        room.put("game_type", gameType);
        room.put("type", "1");
        room.put("role", 10);
        room.put("needPasswd", "0");
        return room;
    }

    /** A user in the room as the room native describes them, on mic pos (-1: on none). */
    public static JSONObject user(int uid, String nick, int role, int pos) throws JSONException {
        return new JSONObject().put("uid", uid).put("nick", nick).put("name", nick).put("role", role)
                .put("propers", new JSONObject().put("pos", pos).put("avatar", "").put("popular", "0").put("time", "30"));
    }

    /** The main screen on its rooms page, the square list showing the API's rooms. */
    public static MainActivity openRoomLists(ApiStandInServer server, Map<String, Object> listed) {
        return openRoomLists(server, request -> listed);
    }

    /** The main screen on its rooms page, each list's first page showing the room worked out from its request. */
    public static MainActivity openRoomLists(ApiStandInServer server, Function<ApiStandInServer.Request, Map<String, Object>> listed) {
        // the first page lists the room, later pages none
        server.answer("room.getRecommendRoom", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("expire_time", System.currentTimeMillis() / 1000 + 600);
            data.put("data", "0".equals(request.get("start")) ? List.of(listed.apply(request)) : List.of());
            return data;
        });
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jump", 1)).setup().get();
    }

    /** The main screen's rooms page (SquareListFragment). */
    public static Fragment roomsPage(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, 1);
    }

    /** The list of the main screen's room tab, by index (0 square, 1 grab-sing, 2 radio, 3 my rooms), opened by a tap on its title. */
    public static RecyclerView roomList(MainActivity main, int tab) {
        ViewPager tabs = roomsPage(main).getView().findViewById(R.id.msg_viewpager);
        ((ViewGroup) roomsPage(main).getView().findViewById(R.id.content_layout)).getChildAt(tab).performClick();
        assertEquals(tab, tabs.getCurrentItem());
        Fragment list = (Fragment) tabs.getAdapter().instantiateItem(tabs, tab);
        return list.getView().findViewById(tab == 3 ? R.id.my_kroom_rv : R.id.fragment_square_recycler_view);
    }

    /**
     * Taps the row of the list showing text, once it shows where the list is laid out and the list has had time
     * to take its later pages (a list rebound then would drop the tap's click); screens started before are forgotten.
     */
    public static void tapRow(RecyclerView list, String text) throws InterruptedException {
        long settled = System.currentTimeMillis() + 500;
        SignedInApp.await(() -> ViewTexts.in(list).contains(text) && System.currentTimeMillis() > settled);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started before the tap
        }
        // no earlier tap, as in a fresh start of the app: the list takes a tap within a second of the
        // last one for a double tap, and each run's clock starts again while that static time stays
        try {
            Field lastTap = ButtonUtils.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ViewTexts.in(list.getChildAt(i)).contains(text)) {
                SignedInApp.tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + ViewTexts.in(list));
    }

    /** The room screen the app started. */
    public static KRoomWrapperActivity roomScreenOpened() throws InterruptedException {
        return started(KRoomWrapperActivity.class);
    }

    /** The screen of this class that the app started, set up (other screens started before it are passed over). */
    public static <T extends Activity> T started(Class<T> screen) throws InterruptedException {
        Intent[] started = {null};
        SignedInApp.await(() -> {
            while (started[0] == null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                started[0] = next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Taps the seat at pos of the room screen. */
    public static void tapSeat(KRoomWrapperActivity room, int pos) {
        RecyclerView seats = room.findViewById(R.id.rv_seats);
        ViewTexts.of(seats);
        seats.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** The content of the popup window shown last (a room's gift panel, user card, mode sheet). */
    public static View popup() {
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return shown != null ? shown.getContentView() : null;
    }

    /** Leaves the room and stops the stand-ins, as the end of a run. */
    public static void leave(ApiStandInServer server) {
        KRoomPresenter.getInstance().destroy();
        KRoomCore.getInstance().leaveRoom();
        ShadowKRoomJNI.reset();
        ProtoInterface.getInstance().stop();
        server.stop();
        UDateDbHelperManager.getInstance(RuntimeEnvironment.getApplication()).closeAll();
    }

    /** The room entered by a tap on its row of the square list. */
    public static KRoomWrapperActivity enter(ApiStandInServer server, Map<String, Object> room) throws InterruptedException {
        server.answer("room.getRoomInfo", room);
        tapRow(roomList(openRoomLists(server, room), 0), (String) room.get("rname"));
        KRoomWrapperActivity screen = roomScreenOpened();
        SignedInApp.await(() -> KRoomCore.getInstance().isJoined());
        return screen;
    }
}

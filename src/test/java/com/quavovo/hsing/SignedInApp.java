package com.quavovo.hsing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DriftingBottleUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.SquareManger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import JNI.pack.ProtoInterface;
import JNI.pack.ShadowLoginJNI;

/**
 * Test setup for screens past the sign-in: the host's part (services bound, content providers
 * created, the start's folders made), the API stand-in server on this machine, and user 1000
 * ("Me") signed in through the app's own sign-in (LoginLogoutUtil, Google type 7) on the login
 * stand-in, which the API stand-in's user.getUserinfo then describes, and signed in to the IM
 * stand-in with the signature that the API stand-in's GetUserSig.php gives.
 */
public final class SignedInApp {
    public static final int UID = 1000;

    private SignedInApp() {
    }

    /** Returns the running stand-in server; the caller stops it. */
    public static ApiStandInServer start() throws Exception {
        Launcher.bindDeclaredServices(RuntimeEnvironment.getApplication());
        Launcher.installDeclaredProviders(RuntimeEnvironment.getApplication());
        FileUtil.createDirs();
        // Constants' paths are static finals, fixed where the storage was at their first use in this
        // JVM (an earlier test's, as a process keeps its own): their folders are made there
        new File(Constants.workDir).mkdirs();
        new File(Constants.recordPcmTmpPath).getParentFile().mkdirs();
        // a new process has no bottle pages: the earlier tests' (never destroyed) would take this
        // test's bottles and loop their animations, which keeps the looper's idle() from returning
        startAfresh(DriftingBottleUtil.class, "instance");
        // nor room lists (the earlier tests' would ask for more rooms in this one)
        startAfresh(SquareManger.class, "instance");
        // nor preferences read from an earlier test's files (each test's application has its own)
        startAfresh(PublicSPUtil.class, "instance");
        startAfresh(LoginedSPUtil.class, "instance2");
        endEarlierSubscriptions();
        // nor screens of earlier tests (never destroyed) taken for this test's top screen
        ActivityUtil.clearActivities();
        ApiStandInServer server = ApiStandInServer.start();
        server.useAsHttpProxy();
        Map<String, Object> me = new LinkedHashMap<>();
        me.put("uid", UID);
        me.put("nick", "Me");
        me.put("avatar", "");
        server.answer("user.getUserinfo", me);
        // the IM server's signature for the sign-in's own IM login; the IM session of an earlier test
        // (it lasts for the process) ends first
        server.answerPath("/api/GetUserSig.php", request -> "{\"status\":200,\"identifier\":\"" + request.get("uid")
                + "\",\"userSig\":\"sig-" + request.get("uid") + "\"}");
        ImUtil.getInstance().logout2();
        ShadowLoginJNI.addAccount("g-1000", "id-token-1000", "{\"uid\":" + UID + ",\"token\":\"t1000\"}");
        ProtoInterface.getInstance().start();
        final int[] status = {-1};
        LoginLogoutUtil.login(null, new ILoginEvent() {
            @Override
            public void onLoginStatus(int type, int reason) {
                status[0] = type;
            }
        }, 7, "g-1000", "id-token-1000");
        await(() -> status[0] != -1 && NewUserInfoUtil.getInstance().getCurrentUserInfo() != null
                && ImUtil.getInstance().isLoggedIn());
        if (status[0] != 1 || HSingApplication.getInstance().getUid() != UID || !ImUtil.getInstance().isLoggedIn()) {
            throw new IllegalStateException("sign-in did not complete: " + status[0]);
        }
        return server;
    }

    /** The API stand-in now describes user 1000 with these fields too, and the app has read them again. */
    public static void meWith(ApiStandInServer server, Map<String, Object> fields) throws InterruptedException {
        Map<String, Object> me = new LinkedHashMap<>();
        me.put("uid", UID);
        me.put("nick", "Me");
        me.putAll(fields);
        server.answer("user.getUserinfo", me);
        boolean[] refreshed = new boolean[1];
        NewUserInfoUtil.getInstance().getPersonalInfo(info -> refreshed[0] = true);
        await(() -> refreshed[0]);
    }

    /** The system's part: the app's task runs with this screen on top (ActivityManager's running tasks). */
    public static void onTop(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    private static void startAfresh(Class<?> singleton, String field) throws Exception {
        Field instance = singleton.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Earlier tests' screens are never destroyed, and their EventBus subscriptions would take this
     * test's events: as in a new process, only the process-wide singletons stay subscribed.
     */
    private static void endEarlierSubscriptions() throws Exception {
        Field wrappers = EventBus.class.getDeclaredField("subscribers");
        wrappers.setAccessible(true);
        for (Object wrapper : new ArrayList<>((Collection<?>) wrappers.get(EventBus.getInstance()))) {
            Field field = wrapper.getClass().getDeclaredField("subscriber");
            field.setAccessible(true);
            EventBus.EventSubscriber subscriber = (EventBus.EventSubscriber) field.get(wrapper);
            if (!isSingleton(subscriber)) {
                EventBus.getInstance().unsubscribe(subscriber);
            }
        }
    }

    private static boolean isSingleton(Object object) throws IllegalAccessException {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType().isInstance(object)) {
                field.setAccessible(true);
                if (field.get(null) == object) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger's tap where the view shows on its window: one of no size, off the window or disabled takes none. */
    public static void tap(View view) {
        PointF at = middle(view);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where a finger touches the view: the middle of where it shows on its window, in the window's coordinates. */
    public static PointF middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new PointF(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's slow drag (no fling) from the middle of the view by dx, dy, through its window; time passes. */
    public static void drag(View view, float dx, float dy) {
        drag(view, dx, dy, 20, 50);
    }

    /**
     * A finger's drag from the middle of the view by dx, dy, through its window, in moves ms apart, lifted ten
     * moves' time after the last (a few large moves are a quick flick); time passes.
     */
    public static void drag(View view, float dx, float dy, int moves, int ms) {
        drag(view.getRootView(), middle(view), dx, dy, moves, ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The same drag from a point of the window (in its coordinates), and no time passes after it: what it starts still runs. */
    public static void drag(View root, PointF at, float dx, float dy, int moves, int ms) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        for (int step = 1; step <= moves; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * ms, MotionEvent.ACTION_MOVE, at.x + dx * step / moves, at.y + dy * step / moves, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + (moves + 10) * ms, MotionEvent.ACTION_UP, at.x + dx, at.y + dy, 0));
    }

    /**
     * The system's part when the soft keyboard opens or closes over the window: the window's
     * visible frame (the display's, under Robolectric) loses or gets back the bottom third, and
     * the window is laid out again.
     */
    public static void keyboard(View inWindow, boolean shown) {
        View root = inWindow.getRootView();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? root.getHeight() * 2 / 3 : root.getHeight());
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keyboard's action key pressed: the action that the field asks the keyboard for (its EditorInfo). */
    public static void keyboardAction(TextView field) {
        EditorInfo asked = new EditorInfo();
        field.onCreateInputConnection(asked);
        field.onEditorAction(asked.imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    /** Lets the main looper run until the condition holds (or 30 s pass). */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

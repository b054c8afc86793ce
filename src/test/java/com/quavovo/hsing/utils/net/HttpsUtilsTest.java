/*
 * Exercises HttpsUtils with the app's own URL constants, which reach the ApiStandInServer because
 * it is set as the JVM's HTTP proxy. startServer queues a one-entry preArea.getServer answer. Each
 * test sends a request, then polls, idling the main looper, until its listener fires. The first
 * test checks the parsed BaseRes. The second checks that a refused request still arrives in
 * onResult, not onFailure, and carries the error message. The third sends an unknown action
 * through sendRequest, which returns the body as unparsed text, and parses that text by hand.
 */
package com.quavovo.hsing.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.standin.ApiStandInServer;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.sq.config.EnvConfigInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Requests go out through HttpsUtils to the app's own URLs, which reach the API stand-in server
 * on this machine through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpsUtilsTest {
    private ApiStandInServer server;

    @Before
    public void startServer() throws IOException {
        server = ApiStandInServer.start();
        // Set before any request, so requests to the Constants URLs are carried to this server.
        server.useAsHttpProxy();
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("areaCode", "0");
        // domainName is the realDomain constant, so the parsed value can be compared with it
        // directly.
        area.put("domainName", Constants.realDomain);
        server.answer("preArea.getServer", Collections.singletonList(area));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A listener as the screens write it: the envelope parsed into its type, on the main thread. */
    static class AreaListener extends OnHttpsListener<BaseRes<List<EnvConfigInfo>>> {
        /**
         * Both start null; await stops at whichever is set first.
         */
        final AtomicReference<BaseRes<List<EnvConfigInfo>>> result = new AtomicReference<>();
        final AtomicReference<String> failure = new AtomicReference<>();
        /**
         * Written by whichever callback runs.
         */
        boolean onMainThread;

        @Override
        public void onResult(int code, BaseRes<List<EnvConfigInfo>> res, int requestCode, Object tag) {
            // True only when the callback runs on the main looper's thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            result.set(res);
        }

        @Override
        public void onFailure(int code, String error, int requestCode, Object tag) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            failure.set(code + " " + error);
        }

        void await() throws InterruptedException {
            // A 10-second limit; if it passes, result and failure stay null and the test's
            // assertions fail.
            long end = System.currentTimeMillis() + 10000;
            while (result.get() == null && failure.get() == null && System.currentTimeMillis() < end) {
                // Callbacks posted to the main looper run only when it is idled here; without this
                // the loop would always wait out the limit.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    /**
     * A HashMap because the request methods take one; later keys are added per test.
     */
    private static HashMap<String, Object> areaParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "preArea.getServer");
        return params;
    }

    @Test
    public void areaListComesBackParsedOnTheMainThread() throws InterruptedException {
        AreaListener listener = new AreaListener();
        HttpsUtils.request(Constants.preServerUrl, areaParams(), 0, listener, null, true);
        listener.await();

        assertNull(listener.failure.get());
        assertTrue(listener.onMainThread);
        BaseRes<List<EnvConfigInfo>> res = listener.result.get();
        assertTrue(res.isSuccess());
        // One entry, from the single area queued in startServer.
        assertEquals(1, res.response_data.size());
        assertEquals("0", res.response_data.get(0).areaCode);
        assertEquals(Constants.realDomain, res.response_data.get(0).domainName);
    }

    @Test
    public void refusedRequestReachesTheErrorBranch() throws InterruptedException {
        // Status 401 and a message for this action; the test expects it in onResult with isSuccess
        // false.
        server.fail("preArea.getServer", 401, "wrong account or password");
        HashMap<String, Object> params = areaParams();
        params.put("account", "5550100");
        params.put("type", 1);
        // The wrong token is read back from the recorded request at the end, showing the
        // parameters reached the server.
        params.put("token", "wrong");
        AreaListener listener = new AreaListener();
        HttpsUtils.request(Constants.preServerUrl, params, 0, listener, null, true);
        listener.await();

        BaseRes<List<EnvConfigInfo>> res = listener.result.get();
        assertNotNull(res);
        assertFalse(res.isSuccess());
        assertEquals("wrong account or password", res.getErrorMessage());
        // An error envelope carries no response_data.
        assertNull(res.response_data);
        assertEquals("wrong", server.lastRequest("preArea.getServer").get("token"));
    }

    @Test
    public void unknownActionAsTextCarriesAnErrorStatus() throws InterruptedException {
        final AtomicReference<String> body = new AtomicReference<>();
        // A one-element array, so the anonymous listener can write the status.
        final int[] status = {0};
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "room.noSuchAction", HttpsUtils.HttpMethod.GET, new HashMap<String, Object>(),
                new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int code, String result, int requestCode, Object tag) {
                        status[0] = code;
                        body.set(result);
                    }
                }, 0, null);
        long end = System.currentTimeMillis() + 10000;
        while (body.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The transport status is 200 even for an unknown action; the error sits in the body's
        // response_status.
        assertEquals(200, status[0]);
        // The anonymous TypeToken subclass keeps the generic BaseRes<Object> type for the parser.
        BaseRes<Object> res = JsonParser.fromJson(body.get(), new TypeToken<BaseRes<Object>>() {}.getType());
        assertFalse(res.isSuccess());
        assertEquals(Integer.valueOf(ApiStandInServer.CODE_UNKNOWN_ACTION), res.response_status.code);
    }
}

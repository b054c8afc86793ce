/*
 * Runs a real HTTP download through an OkHttpClient built with NetworkInterceptor.INSTANCE as a
 * network interceptor. The download goes to a JDK HttpServer on a free localhost port that serves
 * 64 KiB of zeros. The listener goes straight into ProgressManager.listeners, keyed by the exact
 * url requested. After the body is read and the main looper idled, the test checks the reported
 * values and that ProgressManager.getListener no longer returns the listener.
 */
package com.sq.image.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sq.image.OnProgressListener;
import com.sq.image.interceptor.NetworkInterceptor;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A picture download through the image client's network interceptor, as GlideConfigModule builds
 * it: the progress listener registered for the url hears the percentage and is dropped once the
 * download is complete.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageClientProgressTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        final byte[] picture = new byte[64 * 1024];
        // Port 0 lets the system pick a free port, and the url is built from
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/avatar.png", exchange -> {
            // Sending the length up front gives the response a known total of 65536 bytes.
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void download_reportsPercentUntilDone_thenForgetsListener() throws Exception {
        String url = "http://localhost:" + server.getAddress().getPort() + "/avatar.png";
        final List<Long> percents = new ArrayList<>();
        ProgressManager.listeners.put(url, new OnProgressListener() {
            @Override
            public void onProgress(long bytesRead, long totalBytes) {
                // totalBytes is always 100, so bytesRead carries a percentage rather than a byte
                // count. For example, 32768 of 65536 bytes would be reported as 50.
                assertEquals(100, totalBytes);
                percents.add(bytesRead);
            }
        });
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(NetworkInterceptor.INSTANCE).build();

        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(64 * 1024, response.body().bytes().length);
        }
        // Idled after the body is fully read so anything posted to the main thread runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The last report must be exactly 100, and the loop below requires that no report is lower
        // than the one before it.
        assertEquals(Long.valueOf(100), percents.get(percents.size() - 1));
        for (int i = 1; i < percents.size(); i++) {
            assertEquals(true, percents.get(i) >= percents.get(i - 1));
        }
        assertNull(ProgressManager.getListener(url));
    }
}

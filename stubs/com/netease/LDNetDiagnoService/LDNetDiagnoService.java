package com.netease.LDNetDiagnoService;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for LDNetDiagnoService (library not served). Its diagnosis is a name lookup of the
 * domain: each line goes to the listener as it is found, then the whole log.
 */
public class LDNetDiagnoService extends LDNetAsyncTaskEx {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final String domain;
    private final LDNetDiagnoListener listener;
    private final StringBuilder log = new StringBuilder();

    /**
     * The context is unused here; the library reads network state through it.
     */
    public LDNetDiagnoService(Context context, String domain, LDNetDiagnoListener listener) {
        this.domain = domain;
        this.listener = listener;
    }

    @Override
    public ThreadPoolExecutor i() {
        return EXECUTOR;
    }

    private void record(String line) {
        log.append(line).append('\n');
        if (listener != null) {
            listener.b(line + "\n");
        }
    }

    /**
     * Only a DNS lookup here; the library's diagnosis also pings and traces the route to the
     * domain.
     */
    @Override
    protected String doInBackground(String... params) {
        record("Start diagnosis: " + domain);
        try {
            long start = System.currentTimeMillis();
            InetAddress[] addresses = InetAddress.getAllByName(domain);
            long time = System.currentTimeMillis() - start;
            for (InetAddress address : addresses) {
                record("DNS: " + domain + " -> " + address.getHostAddress() + " (" + time + "ms)");
            }
        } catch (UnknownHostException e) {
            record("DNS: " + domain + " failed: " + e.getMessage());
        }
        record("Diagnosis finished");
        String result = log.toString();
        if (listener != null) {
            listener.a(result);
        }
        return result;
    }
}

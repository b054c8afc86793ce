/*
 * A diagnostic screen that, on a button press, checks up to four hosts in turn from a pool thread
 * and streams all output into a scrolling text view. For each host it runs the system ping
 * command, then posts a diagnosis run and blocks on lock until that run's listener calls
 * notifyAll, so the hosts are handled one after another. The hosts are the rules URL's host, the
 * config's RadioRoomMgrIp and domainName, and a fixed name.
 */
package com.sq.base.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.config.EnvConfig;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RCToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingHostActivity extends BasicActivity implements View.OnClickListener {

    public TextView msgView;
    public Button pingButton;
    /**
     * Monitor shared with PingHostActivity$2: the worker waits on it and the diagnosis listener
     * notifies it.
     */
    public Object lock = new Object();

    /**
     * Posts instead of running directly, so the diagnosis service is built and started on the UI
     * thread whatever thread calls this.
     */
    public static void runDiagnosis(final PingHostActivity activity, final String host) {
        activity.runOnUiThread(new PingHostActivity$2(activity, host));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The button doubles as a busy flag. It is disabled here and re-enabled only on the UI
        // thread at the end, so a second run cannot start while one is in progress.
        if (pingButton.isEnabled()) {
            pingButton.setEnabled(false);
            msgView.setText("");
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    String host = null;
                    // Falls back to the default rules URL when there is no config or its URL is
                    // empty. getHost yields null for a URL without a host, and the check below
                    // catches that.
                    if (EnvConfig.currentInfo == null || Utils.isEmpty(EnvConfig.currentInfo.rulesUrl)) {
                        host = Uri.parse(Constants.DEFAULT_RULES_URL).getHost();
                    } else {
                        host = Uri.parse(EnvConfig.currentInfo.rulesUrl).getHost();
                    }
                    // A missing host ends the whole run only at this first step; the later hosts
                    // are just skipped when empty.
                    if (Utils.isEmpty(host)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RCToast.show(getApplication(), null, null, "no hosts");
                                pingButton.setEnabled(true);
                            }
                        });

                        return;
                    }
                    // pingHost blocks this thread until the ping process exits, so the ping output
                    // for a host comes before its diagnosis output.
                    pingHost(host, 3);
                    runDiagnosis(PingHostActivity.this, host);

                    appendMessage(PingHostActivity.this, "\n");

                    try {
                        // Object.wait requires holding the monitor; the thread resumes when the
                        // diagnosis listener calls notifyAll.
                        synchronized (lock) {
                            lock.wait();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        appendMessage(PingHostActivity.this, "traceroute " + host + " error:" + e.getMessage());
                    }

                    appendMessage(PingHostActivity.this, "_______________________________");

                    // Reset so that a missing config leaves host null and this step is skipped.
                    host = null;
                    if (EnvConfig.currentInfo != null) {
                        host = EnvConfig.currentInfo.RadioRoomMgrIp;
                    }

                    if (!Utils.isEmpty(host)) {
                        pingHost(host, 3);
                        runDiagnosis(PingHostActivity.this, host);
                        appendMessage(PingHostActivity.this, "\n");

                        try {
                            synchronized (lock) {
                                lock.wait();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            appendMessage(PingHostActivity.this, "traceroute " + host + " error:" + e.getMessage());
                        }

                        appendMessage(PingHostActivity.this, "_______________________________");
                    }

                    host = null;
                    if (EnvConfig.currentInfo != null) {
                        host = EnvConfig.currentInfo.domainName;
                    }

                    if (!Utils.isEmpty(host)) {
                        pingHost(host, 3);
                        runDiagnosis(PingHostActivity.this, host);
                        appendMessage(PingHostActivity.this, "\n");

                        try {
                            synchronized (lock) {
                                lock.wait();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            appendMessage(PingHostActivity.this, "traceroute " + host + " error:" + e.getMessage());
                        }

                        appendMessage(PingHostActivity.this, "_______________________________");
                    }

                    // A fixed, non-empty name, so this last step always runs.
                    host = "mirror.example";
                    if (!Utils.isEmpty(host)) {
                        pingHost(host, 3);
                        runDiagnosis(PingHostActivity.this, host);
                        appendMessage(PingHostActivity.this, "\n");

                        try {
                            synchronized (lock) {
                                lock.wait();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            appendMessage(PingHostActivity.this, "traceroute " + host + " error:" + e.getMessage());
                        }

                        appendMessage(PingHostActivity.this, "_______________________________");
                    }
                    // Runs after all the steps and restores the button so the user can ping again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RCToast.show(getApplication(), null, null, "finish ping");
                            pingButton.setEnabled(true);
                        }
                    });
                }
            });
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_host);
        ToolBarUtil.setTitleWithIconBack(getToolbar(), this, "Ping", navigationClickListener, 0);
        pingButton = (Button) findViewById(R.id.ping);
        pingButton.setOnClickListener(this);

        msgView = (TextView) findViewById(R.id.tvPingMsg);
        // Lets the text view scroll by itself as long output piles up.
        msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Static twin of appendLog that takes the activity explicitly. Both post the text plus a
     * newline, so callers on any thread can log.
     */
    public static void appendMessage(final PingHostActivity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                activity.msgView.append(msg);
                activity.msgView.append("\n");
            }
        });
    }

    public final void appendLog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgView.append(msg);
                msgView.append("\n");
            }
        });
    }

    /**
     * Runs the system ping command; for example, count 3 and host h give "ping -c 3 h". Each
     * output line is copied to the view, and the result is true only when the process exits with
     * status 0.
     */
    public boolean pingHost(String host, int count) {
        appendLog(">>>> Waitting for ping " + host);

        Process proc = null;
        BufferedReader reader = null;
        String cmd = "ping -c " + count + " " + host;
        boolean succ = false;
        try {
            // exec splits the command on whitespace, so the host is a single argument only if it
            // has no spaces.
            proc = Runtime.getRuntime().exec(cmd);

            if (null == proc) {
                final String faiStr = "ping fail:process is null.";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        msgView.append(faiStr);
                        msgView.append("\n");
                    }
                });
                return false;
            }

            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            // Standard output is read to its end before waitFor, so the process cannot stall on a
            // full output pipe; error output is not read.
            while ((line = reader.readLine()) != null) {
                final String str = line;

                appendLog(str);
            }


            appendLog("");

            int status = proc.waitFor();
            if (0 == status) {
                appendLog("exec cmd success:" + cmd);
                succ = true;
            } else {
                appendLog("exec cmd fail. " + status);
            }

            appendLog("exec cmd finished:" + cmd);
        } catch (Throwable e) {
            appendLog("exec cmd " + cmd + " error:" + e.getMessage());
        } finally {
            // Runs on every path to kill the process and close the stream; a failure to close is
            // ignored.
            if (null != proc) {
                proc.destroy();
            }

            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }

        return succ;
    }

}

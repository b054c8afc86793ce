/*
 * Plays queued confession results one at a time as a dialog fragment on the given activity. The
 * playing flag keeps playNext to one dialog at a time. Dismissing a dialog clears the flag and
 * plays the next queued result. Cancelling it clears the flag and drops everything still queued.
 * No further results start once enabled is false.
 */
package com.km.kroom.ui;

import android.content.DialogInterface;

import com.km.kroom.entity.KConfessionResult;
import com.km.kroom.ui.fragment.HeartbeatPlayResFragment;
import com.quavovo.hsing.activity.BasicActivity;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatPlayRes {
    public Queue<KConfessionResult> pendingResults = new LinkedBlockingQueue<>();
    public AtomicBoolean playing = new AtomicBoolean(false);
    public BasicActivity activity;
    public AtomicBoolean enabled = new AtomicBoolean(true);

    public HeartbeatPlayRes(BasicActivity activity) {
        this.activity = activity;
    }

    public void playNext() {
        synchronized (enabled) {
            if (!enabled.get()) {
                return;
            }
        }
        // The check of playing and the set to true happen under one lock, so two concurrent
        // callers cannot both start a dialog.
        synchronized (playing) {
            if (!playing.get() && !pendingResults.isEmpty()) {
                playing.set(true);
                KConfessionResult result = pendingResults.poll();
                // A null result or an inactive activity skips this result: the flag is released
                // and the next entry is tried.
                if (result != null && activity.isActive()) {
                    try {
                        HeartbeatPlayResFragment f = HeartbeatPlayResFragment.Companion.newInstance(result,
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Cancel empties the queue, so results waiting behind this
                                        // one are thrown away.
                                        HeartbeatPlayRes.this.playing.set(false);
                                        HeartbeatPlayRes.this.pendingResults.clear();
                                    }
                                },
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        HeartbeatPlayRes.this.playing.set(false);
                                        if (!HeartbeatPlayRes.this.pendingResults.isEmpty()) {
                                            // Chains to the next result; the dialog's own
                                            // dismissal drives the sequence.
                                            playNext();
                                        }
                                    }
                                });
                        f.show(activity.getSupportFragmentManager(), "heartbeat");
                    } catch (Exception e) {
                        e.printStackTrace();
                        playing.set(false);
                        if (!pendingResults.isEmpty()) {
                            playNext();
                        }
                    }
                } else {
                    playing.set(false);
                    if (!pendingResults.isEmpty()) {
                        playNext();
                    }
                }
            }
        }
    }
}

/*
 * Runs one timed recording through RecorderManager and reports its course to a ControlListener.
 * startRecording starts the recorder and hands a polling loop to ThreadPool; the loop reports
 * elapsed time every 50 ms until stop() or the max duration sets STATE_FINISHED, then stops the
 * recorder. A finished recording shorter than minDuration is cancelled and a toast is posted
 * through UIHandler. Progress and finish callbacks are called from the ThreadPool task, not
 * through UIHandler.
 */
package com.sq.record;

import com.km.live.R;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.RecorderManager;
import com.quavovo.hsing.views.RCToast;

public class RecordControl {

    public static final int STATE_NONE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Goes NONE to RECORDING in startRecording, RECORDING to FINISHED by stop() or on reaching
     * maxDuration, and back to NONE through reset().
     */
    public int state = STATE_NONE;

    /**
     * The defaults of 60 s and 4 s are replaced by the max and min given to each start that gets
     * past the recorder check.
     */
    public int maxDuration = 60 * 1000;
    public int minDuration = 4 * 1000;
    public int elapsedTime;

    public ControlListener listener;

    public synchronized int getState() {
        return state;
    }

    public void reset() {
        state = STATE_NONE;
        elapsedTime = 0;
    }

    /**
     * The lock covers only this entry point; startRecording is public and can also be called
     * without it.
     */
    public synchronized void start(final int max, final int min, final String path) {
        startRecording(max, min, path);
    }

    // 开始录制
    public final void startRecording(final int max, final int min, final String path) {
        // If a listener is set, a second start while recording resets state to NONE, which ends
        // the running loop, and sends onRecordCancelled; without a listener it just returns and
        // the current recording goes on.
        if (state == STATE_RECORDING) {
            if (listener != null) {
                reset();
                listener.onRecordCancelled();
            }
            return;
        }

        // On failure state is not changed to RECORDING, and the listener, if any, gets
        // onRecordCancelled after reset.
        boolean res = RecorderManager.getInstance().start(null, path);
        if (!res) {
            if (listener != null) {
                reset();
                listener.onRecordCancelled();
            }
            return;
        }

        maxDuration = max;
        minDuration = min;
        state = STATE_RECORDING;
        if (listener != null) {
            listener.onRecordStarted();
        }

        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                while (state == STATE_RECORDING) {
                    if (listener != null) {
                        listener.onRecordProgress(elapsedTime);
                    }

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    elapsedTime += 50;

                    // A max of 0 or less disables the automatic stop, leaving only stop() or
                    // reset() to end the loop. Example: max 60000 ends the loop after 1200 steps
                    // of 50 ms.
                    if (maxDuration > 0 && elapsedTime >= maxDuration) {
                        state = STATE_FINISHED;
                    }
                }

                // Runs for every exit from the loop: stop(), reaching the max, or reset().
                RecorderManager.getInstance().stop();

                // Three outcomes: FINISHED with elapsed at least min reports final progress and
                // onRecordFinished; FINISHED below min cancels and shows the toast; an exit
                // through reset() leaves state NONE, takes this branch and reports nothing.
                // Example: min 4000 and stop() after 3000 ms gives 3000 < 4000, so the recording
                // is cancelled.
                if (elapsedTime >= minDuration || state != STATE_FINISHED) {
                    if ((listener != null) && (state == STATE_FINISHED)) {
                        listener.onRecordProgress(elapsedTime);
                        listener.onRecordFinished();
                    }
                } else {
                    reset();
                    if (listener != null) {
                        listener.onRecordCancelled();
                    }
                    UIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            RCToast.show(HSingApplication.getInstance(), null, null,
                                HSingApplication.getStringRes(R.string.record_short_time));
                        }
                    });
                }
            }
        });
    }

    /**
     * Only sets the flag; the loop sees it after its current 50 ms sleep, so elapsedTime may still
     * gain one more step before the recorder stops.
     */
    public synchronized void stop() {
        state = STATE_FINISHED;
    }

    /**
     * A started recording ends with at most one of onRecordFinished or onRecordCancelled;
     * onRecordProgress receives elapsed milliseconds in steps of 50.
     */
    public interface ControlListener {
        void onRecordStarted();

        void onRecordProgress(int elapsedTime);

        void onRecordCancelled();

        void onRecordFinished();
    }
}

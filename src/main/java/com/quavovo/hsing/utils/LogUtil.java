/*
 * Collects log output in two ways. Tagged messages go straight to the Bugly crash-report log.
 * appendLog gathers timestamped lines in memory, and flushLogToFile later appends them, on its own
 * thread, to a log file trimmed to its most recent lines. A named-timer pair prints elapsed
 * milliseconds to the Android log.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 日志记录工具类
 *
 */
public class LogUtil
{
public static boolean enabled = true;
public static int maxLogLines = 100;
public static int logLevel;
public static ArrayList<String> logLines = new ArrayList<String>();
/**
 * Created lazily by the first appendLog; flushLogToFile returns early while it is still null.
 */
private static StringBuilder logBuffer;

private static HashMap<String, Long> timers;

static FileOutputStream logStream = null;

public static void appendLog(String str)
{
    try
    {
        if (logBuffer == null)
        {
            logBuffer = new StringBuilder();
        }
        // Each entry is the local time, a tab, the text and a newline.
        logBuffer.append(Calendar.getInstance().getTime().toLocaleString()
                + "\t" + str + "\n");
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

public static void flushLogToFile()
{
    new Thread("delete qttlog")
    {
        public void run()
        {
            super.run();
            RandomAccessFile logFile = null;

            try
            {
                if (logBuffer == null)
                {
                    return;
                }
                // Locking the buffer keeps a second flush thread from writing or clearing it at
                // the same time.
                synchronized (logBuffer)
                {
					/* 保留3000行的log */
                    int maxLogLine = 3000;
                    ArrayList<Long> logLines = new ArrayList<Long>();
                    logFile = new RandomAccessFile(new File(FileUtil.getLogDir(), "qtt.log"), "rw");
                    // Records the file offset after each line, which is where the next line
                    // starts.
                    while (logFile.readLine() != null)
                    {
                        logLines.add(logFile.getFilePointer());
                    }

                    long curPosition = 0;
                    if (logLines.size() > maxLogLine)
                    {
                        // With 3005 lines, index 5 holds the end of the sixth line, so the 2999
                        // lines from the seventh on are kept and everything before them is
                        // dropped.
                        long oldPosition = logLines.get(logLines.size() - maxLogLine);
                        curPosition = logFile.length() - oldPosition;
                        byte[] bytes = new byte[1024];
                        logFile.seek(oldPosition);
                        long writePosition = 0;
                        int count = 0;
                        // Copies the kept tail to the start of the file in 1024-byte chunks; the
                        // write position always trails the read position, so unread bytes are
                        // never overwritten.
                        while ((count = logFile.read(bytes)) > 0)
                        {
                            long position = logFile.getFilePointer();
                            logFile.seek(writePosition);
                            logFile.write(bytes, 0, count);
                            writePosition += count;
                            logFile.seek(position);
                        }

                        // Truncating to the tail length removes the leftover bytes of the old
                        // content.
                        logFile.setLength(curPosition);// 切换后的文件长度
                        logFile.seek(curPosition);// 将指针移动至文件尾
                    }
                    else
                    {
                        logFile.seek(logFile.length());
                    }

                    logFile.write(logBuffer.toString().getBytes("utf-8"));
                    // Emptying the buffer after the write stops the next flush from appending the
                    // same lines again.
                    logBuffer.delete(0, logBuffer.length());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (logFile != null)
                {
                    try
                    {
                        logFile.close();
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        }

        ;
    }.start();
}

public static void logWithThread(String str)
{
    String tname = Thread.currentThread().getName();
    BuglyLog.i("hsing_jni", str + ", thread name :" + (tname == null ? "null" : tname) + ", thread id : " + Thread.currentThread().getId());
}

public static void debug(String tag, String msg)
{
    BuglyLog.d(tag, msg);
}

public static void info(String tag, String msg)
{
    BuglyLog.i(tag, msg);
}

public static void warn(String tag, String msg)
{
    BuglyLog.w(tag, msg);
}

public static void error(String tag, String msg)
{
    BuglyLog.e(tag, msg);
}

public static void logWarning(String tag, String msg)
{
    warn(tag, msg);
}

public static void startTimer(String key)
{
    if (timers == null)
    {
        timers = new HashMap<String, Long>();
    }
    // Starting a key again overwrites its earlier start time.
    timers.put(key, System.currentTimeMillis());
}

public static void stopTimer(String key)
{
    Long startTime = timers.remove(key);
    if (startTime != null)
    {
        Log.i("TEST", "time " + key + " --> "
                + (System.currentTimeMillis() - startTime));
    }
    else
    {
        // Without a matching start, the raw current time is printed instead of a duration.
        Log.i("TEST", "time " + key + " --> " + System.currentTimeMillis());
    }
}

}

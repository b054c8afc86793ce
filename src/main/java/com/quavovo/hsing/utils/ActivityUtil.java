/*
 * Helpers for starting screens in the app. A queue of live activities, filled by registerActivity
 * and emptied by unregisterActivity or clearActivities, is searched by class name in
 * isActivityOpened and getTopActivity. dispatchControllerJson and its report variant turn a
 * command JSON into an intent for a named activity class. If the app has a task and a login, they
 * start that class. Without a login they open the guide screen, and with no task they launch the
 * app; in both cases they store the target on the application object as pending. Other methods
 * open the settings, the wallet page, web or app links and banners.
 */
package com.quavovo.hsing.utils;

import JNI.pack.ProtoInterface;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.GuideActivity;
import com.quavovo.hsing.activity.PaymentWebActivity;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.utils.jump.RestMatcher;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUtil {
    static final String[] gamePackages = {"com.imangi.templerun", "com.imangi.templerun2", "jp.naver.SJLINEPANG",
            "com.popcap.pvz2cthdwdj", "xx.yuan.zz.mygame", "com.carrot.carrotfantasy"};
    /**
     * Iterators of this queue do not fail when activities are added or removed during a search. An
     * activity stays in it until unregisterActivity or clearActivities removes it.
     */
    private static ConcurrentLinkedQueue<Activity> activities = new ConcurrentLinkedQueue<Activity>();

    /**
     * Registering the same activity twice adds it twice, and each unregisterActivity call removes
     * only one entry; lookups use the activity's canonical class name, not activityName.
     */
    public static void registerActivity(Activity activity, String activityName) {
        activities.add(activity);
    }

    /**
     * 启动Activity，附加 FLAG_ACTIVITY_NO_USER_ACTION 和 FLAG_ACTIVITY_NEW_TASK，
     * 找不到Activity或没有权限时只打印异常
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // NEW_TASK lets this start from a non-activity context such as the application, which
            // dispatchControllerJson passes in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类名启动Activity，失败则返回false
     */
    public static boolean startActivityByClassName(Context context, String className, Intent intent) {
        // Only a missing class is caught here; if startActivity itself throws, the exception
        // reaches the caller, unlike in startActivitySafely.
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (cls == null) {
            return false;
        } else {
            // setClass replaces any component already set in the intent with the loaded class.
            intent.setClass(context, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
    }

    public static void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Compares with getCanonicalName, so activityName must be the full dotted name, e.g.
     * com.quavovo.hsing.activity.GuideActivity; null entries are skipped.
     */
    public static boolean isActivityOpened(String activityName) {
        if (TextUtils.isEmpty(activityName))
            return false;
        Iterator<Activity> iter = activities.iterator();
        if (iter == null)
            return false;
        Activity activity = null;
        while (iter.hasNext()) {
            activity = iter.next();
            if (activity == null) continue;
            if (activity.getClass().getCanonicalName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    public static void clearActivities() {
        if (activities != null)
            activities.clear();
    }

    /**
     * 获取项目中栈顶的Activity，找不到则返回null
     */
    public static Activity getTopActivity() {
        ActivityManager am = (ActivityManager) HSingApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 6 running tasks and takes the top activity of the first one whose class
        // name contains quavovo or com.km. It then finds a registered activity of exactly that
        // class. The result is null when no task matches, the queue is empty or no registered
        // activity matches.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(6);
        String action = null;
        if (runningTasks != null && runningTasks.size() > 0) {
            for (ActivityManager.RunningTaskInfo info : runningTasks) {
                if (info.topActivity != null) {
                    String className = info.topActivity.getClassName();
                    if (className.contains("quavovo") || className.contains("com.km")) {
                        action = className;
                        break;
                    }
                }
            }
            if (action == null) return null;
            Activity top = null;
            if (activities != null && activities.size() > 0) {
                Iterator<Activity> iter = activities.iterator();
                while (iter.hasNext()) {
                    Activity activity = iter.next();
                    if (activity == null) continue;
                    if (action.equals(activity.getClass().getCanonicalName())) {
                        top = activity;
                        break;
                    }
                }
                // Climbs from an embedded child activity to the activity that hosts it, so the
                // result is the outermost activity.
                while (top != null && top.getParent() != null) {
                    top = top.getParent();
                }
                if (top != null)
                    return top;
                else
                    return null;
            }
        }
        return null;
    }

    /**
     * 跳转至系统应用信息界面
     */
    public static void openAppSettings(Context context, String packageName) {
        Intent localIntent = new Intent();
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", packageName, null));
        }
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    /**
     * 跳转钱包
     */
    public static void openWallet(Context context) {
        openWallet(context, 0);
    }

    public static void openWallet(Context context, int requestCode) {
        Intent intent = new Intent(context, PaymentWebActivity.class);
        intent.putExtra("actionbar_title", HSingApplication.getStringRes(R.string.wallet));
        intent.putExtra("base_webview_url", Constants.walletPageUrl);
        intent.putExtra("isJump2FirstPage", true);
        intent.putExtra("isNoShowBottomTool", true);
        // A positive requestCode needs context to be an Activity, because it is cast for
        // startActivityForResult; 0 or less starts the page plainly.
        if (requestCode > 0)
            ((Activity) context).startActivityForResult(intent, requestCode);
        else
            context.startActivity(intent);
    }

    /**
     * 解析命令JSON，并跳转到指定界面
     *
     * @param cmdJson 命令JSON
     */
    public static void dispatchControllerJson(String cmdJson) {
        Context context = HSingApplication.getInstance();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running tasks in the order the system returns them and skips those whose base
        // activity is in an activity.notify package. It keeps the first one whose base activity
        // names this package or com.quavovo.hsing; lastTaskInfo stays null if there is none.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningTaskInfo> it = runningTaskInfos.iterator();
        ActivityManager.RunningTaskInfo lastTaskInfo = null;
        while (it.hasNext()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = it.next();
            if (runningTaskInfo.baseActivity.toString().indexOf(".activity.notify.") >= 0) //剔除 Notify
                continue;
            else
                if (runningTaskInfo.baseActivity.toString().indexOf(context.getPackageName()) >= 0
                        || runningTaskInfo.baseActivity.toString().indexOf("com.quavovo.hsing") >= 0)
                {
                    lastTaskInfo = runningTaskInfo;
                    break;
                }
        }
        String controller = null;
        Intent intent = null;
        try {
            JSONObject mJsonObject = new JSONObject(cmdJson);
            // getString throws when controller is missing, which jumps to the catch below with
            // controller and intent still null.
            controller = mJsonObject.getString("controller");
            if (controller != null) {
                intent = new Intent();
                // getJSONObject also throws when property is missing, which leaves a set
                // controller and an intent with no extras.
                JSONObject property = mJsonObject.getJSONObject("property");
                if (property != null) {
                    Iterator<String> keys = property.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Each value is read as a string and then typed by its content: "12"
                        // becomes the int extra 12, so a numeric string never reaches the screen
                        // as a String.
                        String value = property.getString(key);
                        try {
                            int intValue = Integer.valueOf(value);
                            intent.putExtra(key, intValue);
                        } catch (NumberFormatException e) {
                            // A key such as com.quavovo.hsing.model.X:song is split at the colon.
                            // The left part names a class whose public static
                            // parseFromJson(JSONObject) builds the object from the value, and the
                            // result is stored under the right part, here song. A reflection
                            // failure drops just that extra; a value that is not a JSON object
                            // ends the whole loop through the outer catch.
                            if (key.indexOf(".model.") > 0) {
                                try {
                                    Class<?> clazz = Class.forName(key.split(":")[0]);
                                    Method method = clazz.getMethod("parseFromJson", JSONObject.class);
                                    JSONObject mDataJson = new JSONObject(value);
                                    Serializable model = (Serializable) method.invoke(clazz, mDataJson);
                                    intent.putExtra(key.split(":")[1], model);
                                } catch (ClassNotFoundException ee) {
                                    ee.printStackTrace();
                                } catch (NoSuchMethodException ee) {
                                    ee.printStackTrace();
                                } catch (InvocationTargetException ee) {
                                    ee.printStackTrace();
                                } catch (IllegalAccessException ee) {
                                    ee.printStackTrace();
                                }
                            } else {
                                // Any other non-integer value, such as 1.5 or text, is stored as a
                                // String extra.
                                intent.putExtra(key, value);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the parsing, but the dispatch below still runs with whatever
            // controller and extras were set.
            e.printStackTrace();
        }
        boolean isLogined = ProtoInterface.getInstance().isLogined();
        // With an app task and a login, it starts the controller class; if that fails or there is
        // no controller, it brings the found task to the front with home behind it. Without a
        // login, it keeps the target as pending and opens GuideActivity.
        if (lastTaskInfo != null) {
            if (isLogined) {
                boolean success = false;
                if (controller != null) {
                    success = startActivityByClassName(context, controller, intent);
                }
                if (!success)
                    mActivityManager.moveTaskToFront(lastTaskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
            } else {
                HSingApplication.getInstance().setPendingTag(controller);
                HSingApplication.getInstance().setPendingIntent(intent);
                Intent loginIntent = new Intent(context, GuideActivity.class);
                ActivityUtil.startActivitySafely(context, loginIntent);
            }
        } else {
            // No app task was found: store the target as pending and start the app through its
            // launcher intent.
            HSingApplication.getInstance().setPendingTag(controller);
            HSingApplication.getInstance().setPendingIntent(intent);
            ActivityUtil.startActivitySafely(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        }
    }

    /**
     * Same dispatch as dispatchControllerJson, but the command uses the short keys ctrl and prop,
     * and msgInfo is reported through ReportUtil.reportPushLocate before the target is opened.
     */
    public static void dispatchControllerJsonWithReport(String cmdJson, String msgInfo) {
        Context context = HSingApplication.getInstance();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningTaskInfo> it = runningTaskInfos.iterator();
        ActivityManager.RunningTaskInfo lastTaskInfo = null;
        while (it.hasNext()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = it.next();
            if (runningTaskInfo.baseActivity.toString().indexOf(".activity.notify.") >= 0) //剔除 Notify
                continue;
            else
                if (runningTaskInfo.baseActivity.toString().indexOf(context.getPackageName()) >= 0
                        || runningTaskInfo.baseActivity.toString().indexOf("com.quavovo.hsing") >= 0)
                {
                    lastTaskInfo = runningTaskInfo;
                    break;
                }
        }
        String controller = null;
        Intent intent = null;
        try {
            JSONObject mJsonObject = new JSONObject(cmdJson);
            controller = mJsonObject.getString("ctrl");
            if (controller != null) {
                intent = new Intent();
                JSONObject property = mJsonObject.getJSONObject("prop");
                if (property != null) {
                    Iterator<String> keys = property.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = property.getString(key);
                        try {
                            int intValue = Integer.valueOf(value);
                            intent.putExtra(key, intValue);
                        } catch (NumberFormatException e) {
                            if (key.indexOf(".model.") > 0) {
                                try {
                                    Class<?> clazz = Class.forName(key.split(":")[0]);
                                    Method method = clazz.getMethod("parseFromJson", JSONObject.class);
                                    JSONObject mDataJson = new JSONObject(value);
                                    Serializable model = (Serializable) method.invoke(clazz, mDataJson);
                                    intent.putExtra(key.split(":")[1], model);
                                } catch (ClassNotFoundException ee) {
                                    ee.printStackTrace();
                                } catch (NoSuchMethodException ee) {
                                    ee.printStackTrace();
                                } catch (InvocationTargetException ee) {
                                    ee.printStackTrace();
                                } catch (IllegalAccessException ee) {
                                    ee.printStackTrace();
                                }
                            } else {
                                intent.putExtra(key, value);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reported after parsing and before any start, whether or not the parsing succeeded.
        ReportUtil.reportPushLocate(msgInfo);
        boolean isLogined = ProtoInterface.getInstance().isLogined();
        if (lastTaskInfo != null) {
            if (isLogined) {
                boolean success = false;
                if (controller != null) {
                    success = startActivityByClassName(context, controller, intent);
                }
                if (!success)
                    mActivityManager.moveTaskToFront(lastTaskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
            } else {
                HSingApplication.getInstance().setPendingTag(controller);
                HSingApplication.getInstance().setPendingIntent(intent);
                Intent loginIntent = new Intent(context, GuideActivity.class);
                ActivityUtil.startActivitySafely(context, loginIntent);
            }
        } else {
            HSingApplication.getInstance().setPendingTag(controller);
            HSingApplication.getInstance().setPendingIntent(intent);
            ActivityUtil.startActivitySafely(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        }
    }

    static void launchChorusIntent(Intent intent) {
    }

    /**
     * Only ActivityNotFoundException is caught; the result comes back to activity.onActivityResult
     * with requestCode.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a link: a web address in the app's web page, an app route (app://...) on its screen.
     */
    public static void openUrl(Context context, String url) {
        // Null or empty links do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (Utils.isUrl(url)) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", url);
            startActivitySafely(context, intent);
            return;
        }
        try {
            // Anything Utils.isUrl rejects goes to RestMatcher; a null intent opens nothing, and a
            // class or JSON error from building the route is only printed.
            Intent intent = RestMatcher.buildJumpIntent(context, Uri.parse(url));
            if (intent != null) {
                startActivitySafely(context, intent);
            }
        } catch (ClassNotFoundException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A banner opens its app route if it has one, else its web link.
     */
    public static void handleBannerClick(Context context, BannerInfo banner) {
        // Uses app_url when it is non-empty, else link; if both are empty, openUrl returns without
        // opening anything.
        openUrl(context, !TextUtils.isEmpty(banner.app_url) ? banner.app_url : banner.link);
    }
}

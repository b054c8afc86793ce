/*
 * Checks a server for a newer app build and drives the update dialogs. checkUpdateAsync builds
 * dialogs for the given activity, then a pool thread fetches and parses the update JSON and posts
 * event 4001. onEvent receives it, and applyUpdateInfo decides whether to prompt. The download
 * path posts 4002 for progress and 4003 when finished, which installs the APK or offers a retry.
 * One shared instance keeps the parsed info, the dialogs and the check flags between these steps,
 * and each new check resets the flags first.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;

import com.km.live.R;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.Event;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.HttpUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressBarDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil implements EventBus.EventSubscriber {
    /**
     * Application context, used to start the browser and the installer without an activity.
     */
    private Context context;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UpdateUtil instance;
    /**
     * Throttle state for one download: the time and percent of the last progress event posted.
     */
    private static class OldDownloadProgress {
        public long lastTime;
        public int lastPercent;
    }


    /**
     * Parsed update JSON; any key absent from the reply leaves its default here.
     */
    public static class UpdateInfo {

        public int versionCode = 0;

        public String versionName = null;

        public String updateMessage = null;

        /**
         * APK download address, or the special-version address when the installed build appears in
         * specialVersions.
         */
        public String url;

        public String website;

        /**
         * When true, declining or abandoning the update exits the app.
         */
        public boolean forcible;

        /**
         * Target version used instead of versionCode when the check asks for the newest build.
         */
        public int updateVersionCode = 0;
    }

    private UpdateUtil() {
        context = HSingApplication.getInstance();
        // Subscribes to the three ids onEvent handles: 4001 update info result, 4002 download
        // progress, 4003 download finished.
        EventBus.getInstance().subscribe(this, 4001, 4002, 4003);
    }

    public static UpdateUtil getInstance() {
        if (instance == null) {
            synchronized (UpdateUtil.class) {
                if (instance == null) {
                    instance = new UpdateUtil();
                }
            }
        }
        return instance;
    }
    private RcConfirmDialog updateDialog;

    private RcProgressBarDialog progressDialog;

    private RcConfirmDialog failDialog;

    /**
     * -1 means no dialog, 0 the update prompt, 1 download progress, 2 failure. It is set even when
     * showDialog is false.
     */
    private int dialogState = -1;
    /**
     * False when a check ran without an activity. In that case the dialogs were not built and the
     * show methods only record dialogState.
     */
    private boolean showDialog = true;
    private String updateMessage;
    private String apkUrl;
    private String websiteUrl;
    private boolean forcible = false;
    private UpdateInfo updateInfo;
    private int targetVersion;
    private int progress = 0;

    /**
     * True only when the current check got fresh info from the server rather than the saved copy.
     */
    private boolean updateChecked = false;

    /**
     * While true, a non-forced update is skipped if the user already declined that version.
     * checkUpdateAsync resets it to true, so a false set before that call is lost.
     */
    private boolean useSavedVersion = true;

    /**
     * Set when a check ends without prompting: the build is current, the version was declined, or
     * no usable info was found.
     */
    private boolean noNeedUpdate = false;

    private boolean checkNewest = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because context is the application rather than an
     * activity. Nothing opens when the reply had no website.
     */
    private void openUpdateUrl () {
        if (!TextUtils.isEmpty(websiteUrl)) {
            Uri uri = Uri.parse(websiteUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

    /**
     * Replaces any earlier prompt, dismissing it only while its activity is still alive. Accepting
     * opens the website. Declining a forced update exits the app. Otherwise, only after a fresh
     * server check, declining stores targetVersion as ignored so later checks skip that version.
     */
    private void buildUpdateDialog(Activity activity) {
        if (updateDialog != null) {
            if (updateDialog.getActivity() != null && !updateDialog.getActivity().isFinishing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }

        updateDialog = new RcConfirmDialog(activity);
        updateDialog.setPositiveButton(HSingApplication.getStringRes(R.string.update_at_once), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
                dialogState = -1;
                openUpdateUrl();
            }
        });
        updateDialog.setNegativeButton(HSingApplication.getStringRes(R.string.update_quit), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
                dialogState = -1;
                if (forcible) {
                    LoginLogoutUtil.exitApp();
                } else if (updateChecked) {
                    PublicSPUtil.getInstance().setIgnoreUpdateVersion(targetVersion);
                }
            }
        });
        updateDialog.setTitle(HSingApplication.getStringRes(R.string.update_app));
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
    }

    private void buildProgressDialog(Activity activity) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new RcProgressBarDialog(activity, R.style.myProgressDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    /**
     * Retry reopens the progress dialog at the last percent and downloads again. Giving up exits
     * the app when the update is forced.
     */
    private void buildFailDialog(Activity activity) {
        if (failDialog != null) {
            failDialog.dismiss();
            failDialog = null;
        }

        failDialog = new RcConfirmDialog(activity);
        failDialog.setTitle(HSingApplication.getStringRes(R.string.tip));
        failDialog.setMessage(HSingApplication.getStringRes(R.string.update_failed));
        failDialog.setNegativeButton(HSingApplication.getStringRes(R.string.next_update), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
                dialogState = -1;
                if (forcible) {
                    LoginLogoutUtil.exitApp();
                }
            }
        });
        failDialog.setPositiveButton(HSingApplication.getStringRes(R.string.try_again), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
                dialogState = -1;
                showProgressDialog();
                startDownload();
            }
        });
        failDialog.setCancelable(false);
        failDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * dialogState is recorded before the showDialog check, so it tracks the step reached even when
     * no dialog is shown.
     */
    private void showUpdateDialog() {
        dialogState = 0;
        if (showDialog) {
            updateDialog.setMessage(updateMessage);
            updateDialog.show();
            updateDialog.messageView.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    private void showProgressDialog() {
        dialogState = 1;
        if (showDialog) {
            progressDialog.show();
            // This runs again for every progress event, so setting max and progress here refreshes
            // the bar each time.
            progressDialog.getProgressBar().setMax(100);
            progressDialog.getProgressBar().setProgress(progress);
            progressDialog.setMessage(HSingApplication.getStringRes(R.string.loading_tips) + " " + progress + "%");
        }
    }

    private void showFailDialog() {
        dialogState = 2;
        if (showDialog) {
            failDialog.show();
        }
    }

    /**
     * Builds dialogs for the activity, or disables them when it is null. It then resets the result
     * flags, stores checkNewest and runs the request on a long-task pool thread.
     */
    public void checkUpdateAsync(Activity activity, boolean checkNewest) {
        LogUtil.info("UpdateUtil", "asyncCheck checkNewest:" + checkNewest);
        this.prepareDialogs(activity);
        updateChecked = false;
        useSavedVersion = true;
        noNeedUpdate = false;
        this.checkNewest = checkNewest;

        ThreadPool.getInstance().executeLong(new Runnable() {
            public void run() {
                requestUpdateInfo();
            }
        });
    }

    private void prepareDialogs(Activity activity) {
        if (activity != null) {
            buildUpdateDialog(activity);
            buildProgressDialog(activity);
            buildFailDialog(activity);
            showDialog = true;
        } else {
            showDialog = false;
        }
    }

    public void setShowDialog(boolean show) {
        showDialog = show;
    }

    /**
     * Always reports through a 4001 event. A 200 reply that parses is saved and sent as the
     * handled payload. A parse failure sets retained and a non-200 status sets netInvalid; both
     * leave handled false, so onEvent falls back to the saved copy.
     */
    private void requestUpdateInfo() {
        final Event event = new Event(4001);
        event.handled = false;
        HttpsUtils.sendRequest(NetUtil.updateUrl, "update", HttpsUtils.HttpMethod.GET, null, new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onProgressStart() {

            }

            @Override
            public void onProgressUpdate(long totalLength, long currentLength) {

            }

            @Override
            public void onResult(int statusCode, String responseBody, int tag, Object extra) {

                if (statusCode == 200) {
                    String updateResult = new String(responseBody);
                    LogUtil.info("UpdateUtil", "update info : " + updateResult);
                    try {
                        UpdateInfo updateInfo = parseUpdateInfo(new JSONObject(updateResult));
                        // Saved only after parsing succeeds, so the fallback reads the last reply
                        // that parsed.
                        PublicSPUtil.getInstance().setSavedUpdateInfo(updateResult);

                        event.handled = true;
                        event.payload = updateInfo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        event.retained = true;
                    }
                    EventBus.getInstance().post(event);
                } else {
                    event.netInvalid = true;
                    EventBus.getInstance().post(event);
                }

            }
        }, 0, null);

    }

    /**
     * Reads only the keys that are present, and decodes updateMessage from Base64. If
     * specialVersions lists the installed version with a non-empty url, that url becomes a forced
     * update and the method returns early, skipping website, forcibleVersion and
     * updateVersionCode.
     */
    private static UpdateInfo parseUpdateInfo(JSONObject jsonObject) throws JSONException {
        UpdateInfo updateInfo = new UpdateInfo();
        if (jsonObject.has("versionCode")) {
            updateInfo.versionCode = jsonObject.getInt("versionCode");
        }
        if (jsonObject.has("versionName")) {
            updateInfo.versionName = jsonObject.getString("versionName");
        }
        if (jsonObject.has("updateMessage")) {
            String msg = jsonObject.getString("updateMessage");
            byte[] msgBytes = Base64.decode(msg, Base64.DEFAULT);
            updateInfo.updateMessage = new String(msgBytes);
        }

        int currentVersion = PkgUtil.getVersionCode(HSingApplication.getInstance());
        if (jsonObject.has("specialVersions")) {
            String specialJson = jsonObject.getString("specialVersions");
            String url = findSpecialUrl(currentVersion, specialJson);
            if (!TextUtils.isEmpty(url)) {
                updateInfo.url = url;
                updateInfo.forcible = true;
                return updateInfo;
            }
        }

        if (jsonObject.has("url")) {
            updateInfo.url = jsonObject.getString("url");
        }

        if (jsonObject.has("website")) {
            updateInfo.website = jsonObject.getString("website");
        }

        // Forced when the installed build is older: installed 100 with forcibleVersion 105 gives
        // true, and installed 105 or higher gives false.
        if (jsonObject.has("forcibleVersion")) {
            int forcibleVersion = jsonObject.getInt("forcibleVersion");
            if (currentVersion < forcibleVersion) {
                updateInfo.forcible = true;
            } else {
                updateInfo.forcible = false;
            }
        }

        if (jsonObject.has("updateVersionCode")) {
            updateInfo.updateVersionCode = jsonObject.getInt("updateVersionCode");
        }
        return updateInfo;
    }

    /**
     * Scans an array of objects holding version and url. It returns the url of the entry matching
     * the installed version, or an empty string if that entry has no url. It returns null for
     * version 0, empty input, no match or malformed JSON. With installed 120 and
     * [{"version":118},{"version":120,"url":"U"}], it returns U. The empty string makes
     * parseUpdateInfo fall through to the normal fields.
     */
    private static String findSpecialUrl(int currentVersion, String jsonStr) {
        if (currentVersion == 0 || TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            int len = jsonArr.length();
            for (int i=0; i<len; i++) {
                JSONObject item = jsonArr.getJSONObject(i);
                if (item.has("version")) {
                    int version = item.getInt("version");
                    if (version == currentVersion) {
                        if (item.has("url")) {
                            return item.getString("url");
                        } else {
                            return "";
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void startDownload() {

        ThreadPool.getInstance().executeLong(new Runnable() {
            @Override
            public void run() {
                downloadApk();
            }
        });
    }

    /**
     * Writes apkUrl to hsing.apk in the download directory, creating the directory first. A failed
     * download posts 4003 with netInvalid. A successful one posts 4003 as handled with the file
     * only if the file exists; otherwise the event goes out unhandled and onEvent offers a retry.
     */
    private void downloadApk() {
        final Event progressEvent = new Event(4002);

        final Event completeEvent = new Event(4003);
        completeEvent.handled = false;

        // Fresh throttle state for each download, so a retry counts again from 0.
        final OldDownloadProgress progress = new OldDownloadProgress();

        File dir = new File(FileUtil.getDownloadDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "hsing.apk");
        HttpUtil.downloadFile(apkUrl, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                completeEvent.netInvalid = true;
                EventBus.getInstance().post(completeEvent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (file != null && file.exists()) {
                    completeEvent.handled = true;
                    completeEvent.payload = file;
                }
                EventBus.getInstance().post(completeEvent);
            }

            @Override
            public void onStart() {
                super.onStart();
                progress.lastTime = System.currentTimeMillis();
                progress.lastPercent = 0;
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);

                // Percent of bytes written: 512000 of 2048000 gives 25.
                int nPercent = (int)((float)bytesWritten / (float)totalSize * 100);
                long today = System.currentTimeMillis();
                // Posts at most once per 200 ms and only when the percent rises, which limits
                // dialog refreshes. The same progressEvent object carries each new percent.
                if (nPercent < 0 || nPercent > 100 || (today - progress.lastTime) < 200) {
                    return;
                }
                if (nPercent > progress.lastPercent) {
                    progress.lastTime = today;
                    progress.lastPercent = nPercent;
                    progressEvent.payload = nPercent;
                    EventBus.getInstance().post(progressEvent);

                }

            }
        });

    }

    /**
     * For 4001, a handled result applies the fresh info and marks the check as done. Otherwise the
     * last saved reply is parsed and applied, and if it does not parse, the check ends with
     * noNeedUpdate.
     */
    @Override
    public void onEvent(Event event) {
        switch (event.eventId) {
            case 4001:
                if (event.handled) {
                    LogUtil.info("UpdateUtil", "UPDATE_CHECKED success");
                    updateChecked = true;
                    applyUpdateInfo((UpdateInfo) event.payload);
                } else {
                    updateChecked = false;
                    try {
                        String dummy = PublicSPUtil.getInstance().getSavedUpdateInfo();
                        applyUpdateInfo(parseUpdateInfo(new JSONObject(dummy)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        noNeedUpdate = true;
                    }
                }
                break;
            case 4002:
                progress = (Integer) event.payload;
                showProgressDialog();
                break;
            case 4003:
                // The download is over either way, so the progress dialog closes before branching.
                // A good file goes to the installer and the app then exits.
                progressDialog.dismiss();
                dialogState = -1;
                if (event.handled) {
                    File file = (File) event.payload;
                    String apkPath = file.getAbsolutePath();
                    PkgUtil.installApk(context, apkPath);
                    LoginLogoutUtil.exitApp();
                } else {
                    showFailDialog();
                }
                break;
        }
    }

    /**
     * Copies the info into the fields the dialogs use. targetVersion is versionCode, or
     * updateVersionCode when checkNewest is set. A forced update always prompts. Otherwise the
     * prompt needs targetVersion above the installed version and, while useSavedVersion is true,
     * also above the ignored one. Installed 100 and target 103 with 103 ignored skips the prompt;
     * with 102 ignored it prompts.
     */
    private void applyUpdateInfo(UpdateInfo tmpUpdateInfo) {
        updateInfo = tmpUpdateInfo;
        updateMessage = updateInfo.updateMessage;
        apkUrl = updateInfo.url;
        websiteUrl = updateInfo.website;
        forcible = updateInfo.forcible;
        targetVersion = updateInfo.versionCode;
        if (checkNewest) {
            targetVersion = updateInfo.updateVersionCode;
        }

        if (updateInfo.forcible) {
            showUpdateDialog();
        } else {
            int ignoreVersion = PublicSPUtil.getInstance().getIgnoreUpdateVersion();
            if (targetVersion > PkgUtil.getVersionCode(HSingApplication.getInstance())) {
                if (useSavedVersion) {
                    if (targetVersion > ignoreVersion) {
                        showUpdateDialog();
                    } else {
                        noNeedUpdate = true;
                    }
                } else {
                    showUpdateDialog();
                }

            } else {
                noNeedUpdate = true;
            }
        }
    }

    public void setUseSavedVersion(boolean useSavedVersion) {
        this.useSavedVersion = useSavedVersion;
    }
}

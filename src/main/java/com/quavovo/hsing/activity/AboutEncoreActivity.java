/*
 * Shows the about screen: the logo, the installed version name, two text links that open Facebook
 * pages, and a button that starts an update check. The check is asynchronous. onClick opens a
 * progress dialog and asks UpdateUtil to check, and the answer comes back as EventBus event 4001,
 * which onCreate subscribes to and onDestroy unsubscribes from. onEvent closes the dialog. When
 * the offered version code is not newer than the installed one, it disables the button and says
 * the app is current.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.PkgUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.UpdateUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

public class AboutEncoreActivity extends BasicActivity implements View.OnClickListener, EventBus.EventSubscriber {
    private TextView versionText;
    private Button updateButton;
    private ImageView logoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_encore);
        // The title is the about_hsing format string with the app name filled in, so one string
        // resource serves any app name.
        ToolBarUtil.setTitleWithListener(getToolbar(), this, String.format(HSingApplication.getStringRes(R.string.about_hsing), HSingApplication.getStringRes(R.string.app_name)), navigationClickListener);
        // Binds the views and click listeners; it must run after setContentView, since every
        // findViewById inside it depends on that layout.
        onRecordStart();
        // Subscribing here, before any click can start a check, ensures the update result event
        // has a receiver.
        EventBus.getInstance().subscribe(this, 4001);
    }


    private void onRecordStart() {
        versionText = (TextView) findViewById(R.id.activity_about_hsing_version_tv);
        updateButton = (Button) findViewById(R.id.activity_about_hsing_update_btn);
        logoView = (ImageView) findViewById(R.id.activity_about_hsing_logo_iv);
        logoView.setImageBitmap(ImageUtil.decodeResourceStream(getResources(), R.drawable.logo_new_about, null));
        String mVersion = PkgUtil.getVersionName(getApplicationContext());
        versionText.setText(mVersion + "");
        // All three clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        updateButton.setOnClickListener(this);
        findViewById(R.id.about_encore_official_page_tv).setOnClickListener(this);
        findViewById(R.id.about_encore_fb_fans_page_tv).setOnClickListener(this);
        ((Button) findViewById(R.id.activity_about_hsing_update_btn)).setText(HSingApplication.getStringRes(R.string.check_new_version));
        ((TextView) findViewById(R.id.top_tv)).setText(HSingApplication.getStringRes(R.string.about_arabic));
        ((TextView) findViewById(R.id.middle_tv)).setText(HSingApplication.getStringRes(R.string.about_vietnamese));
        ((TextView) findViewById(R.id.about_encore_fb_fans_page_tv)).setText(String.format(HSingApplication.getStringRes(R.string.about_vietnamese_content),HSingApplication.getStringRes(R.string.app_name)));
        ((TextView) findViewById(R.id.title)).setText(HSingApplication.getStringRes(R.string.about_title));
        ((TextView) findViewById(R.id.about_encore_official_page_tv)).setText(String.format(HSingApplication.getStringRes(R.string.about_arabic_content),HSingApplication.getStringRes(R.string.app_name)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_about_hsing_update_btn:
                // The dialog opened here is closed in onEvent when the result arrives, or in
                // onDestroy if the screen goes first.
                RcProgressDialog.show(AboutEncoreActivity.this, R.string.checking_version);
                // The result does not come back from this call; it arrives later as event 4001 in
                // onEvent.
                UpdateUtil.getInstance().checkUpdateAsync(AboutEncoreActivity.this, true);
                UpdateUtil.getInstance().setUseSavedVersion(false);
                break;
            case R.id.about_encore_fb_fans_page_tv:
                Intent fbFansPageIntent = new Intent();
                fbFansPageIntent.setAction(Intent.ACTION_VIEW);
                // First try the Facebook app's own URI scheme; resolveActivity returns null when
                // no installed app can handle it.
                fbFansPageIntent.setData(Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/examplefans"));
                if (fbFansPageIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(fbFansPageIntent);
                } else {
                    // Fallback: the same page as an ordinary web address, opened by whatever
                    // handles https links.
                    fbFansPageIntent.setData(Uri.parse("https://www.facebook.com/examplefans"));
                    startActivity(fbFansPageIntent);
                }
                break;
            case R.id.about_encore_official_page_tv:
                Intent fbOfficialIntent = new Intent();
                fbOfficialIntent.setAction(Intent.ACTION_VIEW);
                // Same app-first, web-fallback pattern as the fans page, here for the official
                // page.
                fbOfficialIntent.setData(Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/Example-Official-000000000000000"));
                if (fbOfficialIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(fbOfficialIntent);
                } else {
                    fbOfficialIntent.setData(Uri.parse("https://www.facebook.com/Example-Official-000000000000000"));
                    startActivity(fbOfficialIntent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first means no result event reaches this activity while it is being torn
        // down.
        EventBus.getInstance().unsubscribe(this);
        UpdateUtil.getInstance().setShowDialog(false);
        // The progress dialog is dismissed here so it does not outlive the window it was shown on.
        RcProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Events can arrive after finish() was called, and the views are then left alone.
        if (isFinishing()) return;
        switch (event.eventId) {
            case 4001:
                // The dialog is closed for every outcome, errors included, before the result is
                // examined.
                RcProgressDialog.dismiss();
                // showErrorIfAny returns true when the event carried an error, and the button is
                // then left as it was.
                if (event.showErrorIfAny()) {
                    return;
                }
                if (event.handled) {
                    UpdateUtil.UpdateInfo info = (UpdateUtil.UpdateInfo) event.payload;
                    // Example: an offered code of 12 against an installed 12 (or 11) counts as up
                    // to date, so the button is disabled and relabelled. An offered 13 leaves the
                    // button active.
                    if (info.updateVersionCode <= PkgUtil.getVersionCode(getApplicationContext())) {
                        updateButton.setEnabled(false);
                        updateButton.setText(HSingApplication.getStringRes(R.string.current_version_is_latest));
                        RCToast.show(AboutEncoreActivity.this, R.string.current_version_is_latest);
                    }
                }

                break;
            default:
                break;
        }
    }
}

/*
 * Lets the user submit an ID-card photo for review and shows the review status the server reports.
 * onCreate binds the views (onRecordStop), subscribes to event 108 and requests the audit status
 * (onRecordStart). A File delivered by event 108 is previewed in showIdCard and kept in
 * `idCardFile`. The submit button posts that file (onInputStateChanged) and, on success, requests
 * the status again. `uploading` blocks a second submit until a response clears it. A selected
 * submit button marks the reviewing state, and taps on it are then ignored.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateActivity extends BasicActivity implements View.OnClickListener, EventBus.EventSubscriber {

    private TextView statusText;
    private TextView submitButton;
    private ImageView idCardImage;
    private File idCardFile;
    private boolean uploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate);
        // Views are bound before the subscription and the status request, because both of their
        // callbacks write to these views.
        onRecordStop();
        EventBus.getInstance().subscribe(this, 108);
        onRecordStart();
    }

    private void onRecordStart() {
        RcProgressDialog.show(this);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action","user.getIdentityAudit");
        params.put("uid",HSingApplication.getInstance().getUid());
        params.put("token",HSingApplication.getInstance().getToken());
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getIdentityAudit", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String json, int SessionId, Object tag) {
                // Any response dismisses the dialog and releases the upload lock before parsing,
                // so a parse failure still unlocks submitting.
                RcProgressDialog.dismiss();
                uploading = false;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject response = jsonObject.getJSONObject("response_data");
                    String url = "";
                    if (response.has("pic_url")) {
                        url = response.getString("pic_url");
                    }
                    if (response.has("status")) {
                        int status = response.getInt("status");
                        // Status 0 shows the submitted picture and selects the button, which
                        // blocks resubmitting. Status 2 changes only the status text and leaves
                        // the button as it was. Status 3 returns to the submit state. Any other
                        // value leaves the views unchanged.
                        switch (status) {
                            case 0://正在审核
                                ImageLoader.getInstance().displayImage(url, idCardImage);
                                submitButton.setText(HSingApplication.getStringRes(R.string.reviewing));
                                submitButton.setSelected(true);
                                statusText.setText(HSingApplication.getStringRes(R.string.reviewing_pic));
                                break;
                            case 2://审核失败
                                statusText.setText(HSingApplication.getStringRes(R.string.review_fail));
                                break;
                            case 3:
                                submitButton.setSelected(false);
                                submitButton.setText(HSingApplication.getStringRes(R.string.submit_review));
                                statusText.setText(HSingApplication.getStringRes(R.string.review_tip));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, 0, null);
    }

    private void onRecordStop() {
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.authenticate, navigationClickListener);
        idCardImage = (ImageView) findViewById(R.id.iv_authenticate);
        idCardImage.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.tv_add_id_card);
        submitButton.setText(HSingApplication.getStringRes(R.string.submit_review));
        submitButton.setOnClickListener(this);

        statusText = (TextView) findViewById(R.id.tv_acthenticate_statu);
        statusText.setText(HSingApplication.getStringRes(R.string.review_tip));

        ((TextView) findViewById(R.id.tv_authenticate_tip1)).setText(HSingApplication.getStringRes(R.string.authenticate_tip1));
        ((TextView) findViewById(R.id.tv_authenticate_tip2)).setText(HSingApplication.getStringRes(R.string.authenticate_tip2));
        ((TextView) findViewById(R.id.tv_authenticate_tip3)).setText(HSingApplication.getStringRes(R.string.authenticate_tip3));
        ((TextView) findViewById(R.id.tv_authenticate_tip4)).setText(HSingApplication.getStringRes(R.string.authenticate_tip4));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_authenticate) {
            // Requests a picked image sized 211 by 335 dp, saved under a file name that includes
            // the uid.
            PhotoUtil.pickPhotoSized(this, "authenticate_id_card_" + HSingApplication.getInstance().getUid() + ".temp", ViewUtil.dp2px(211.0F), ViewUtil.dp2px(335.0F));

        } else if (id == R.id.tv_add_id_card) {
            // A selected button means the photo is under review, so taps do nothing.
            if (v.isSelected()) return;
            if (NetUtil.isNetworkAvailable()) {
                // Submitting needs an existing picked file and no upload already in flight.
                // Otherwise the user is asked to pick a picture.
                if (idCardFile != null && idCardFile.exists() && !uploading) {
                    uploading = true;
                    onInputStateChanged();
                } else {
                    RCToast.show(HSingApplication.getInstance(), HSingApplication.getStringRes(R.string.select_pic));
                }
            } else {
                RCToast.show(HSingApplication.getInstance(), R.string.no_network);
            }
        }
    }

    private void onInputStateChanged() {
        RcProgressDialog.show(this);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "user.uploadIdentity");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        try {
            // The file is attached only if it still exists at send time. Without it the request
            // carries only action, uid and token.
            if (idCardFile != null && idCardFile.exists()) {
                params.put("photo", idCardFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.uploadIdentity", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int code, String json, int SessionId, Object tag) {
                try {
                    // Only HTTP 200 with a success body clears the lock and requests the status
                    // again, which refreshes the button and text.
                    if (code == HttpURLConnection.HTTP_OK) {
                        if (JSONUtil.isSuccess(new JSONObject(json))) {
                            RcProgressDialog.dismiss();
                            uploading = false;
                            onRecordStart();
                            RCToast.show(AuthenticateActivity.this, R.string.upload_success);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // The payload of event 108 is cast to File. Other event ids are ignored.
        if (event.eventId == 108) {
            File cardFile = (File) event.payload;
            showIdCard(cardFile);
        }
    }

    private void showIdCard(File cardFile) {
        // A null or missing file is ignored, and the previous choice is kept.
        if (cardFile != null && cardFile.exists()) {
            idCardFile = cardFile;
            Bitmap pic = ImageUtil.decodeFile(idCardFile.getAbsolutePath(), null);
            if (pic != null) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), pic);
                roundedBitmapDrawable.setCornerRadius(ViewUtil.dp2px(12.0F));
                idCardImage.setImageDrawable(roundedBitmapDrawable);
                // After a good decode the button returns to its unselected submit state, so a new
                // photo can be sent even after a reviewing status.
                submitButton.setSelected(false);
                submitButton.setText(HSingApplication.getStringRes(R.string.submit_review));
            } else {
                // If decoding fails, the choice is forgotten so submit refuses it, and the add
                // placeholder returns.
                idCardFile = null;
                idCardImage.setImageResource(R.drawable.id_card_add2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event 108 from reaching this destroyed activity.
        EventBus.getInstance().unsubscribe(this);
    }
}

/*
 * Shows the number from the intent as "+code number". When the confirm text is tapped, it posts
 * that number, the country code and the passed token, along with the signed-in user's uid and
 * token, to the bind endpoint. A progress dialog covers the request. On success the reply stores
 * the number as the bound mobile and closes the screen; otherwise it shows a failure toast and
 * leaves the screen open for another try.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Second step of binding a phone number: the number verified by Account Kit ("phone_num", country
 * "code", Account Kit "token") is shown and, on confirm, bound to the signed-in account.
 */
public class BindPhoneActivity2 extends BasicActivity implements View.OnClickListener, HttpsUtils.OnHttpsRequestListener<String> {
    private String phoneNum;
    private String countryCode;
    private String accountKitToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone2);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.bind_phone, navigationClickListener);
        // The three extras are read once here and are sent unchanged by each tap.
        phoneNum = getIntent().getStringExtra("phone_num");
        countryCode = getIntent().getStringExtra("code");
        accountKitToken = getIntent().getStringExtra("token");
        ((TextView) findViewById(R.id.tv_phone_num)).setText("+" + countryCode + " " + phoneNum);
        TextView bindView = findViewById(R.id.tv_bind_phone);
        bindView.setText(HSingApplication.getStringRes(R.string.bind_phone));
        bindView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("phone_num", phoneNum);
        params.put("code", countryCode);
        params.put("access_token", accountKitToken);
        RcProgressDialog.show(this, R.string.binding);
        // The reply comes back through onResult, because this screen is the listener.
        HttpsUtils.sendRequest(Constants.bindMobileByAccountKitUrl, HttpsUtils.HttpMethod.POST, params, this);
    }

    @Override
    public void onResult(int status, String content, int requestCode, Object extra) {
        // The dialog is dismissed first so that it closes on every outcome.
        RcProgressDialog.dismiss();
        boolean bound = false;
        // Binding counts only when the status is 200 and the body parses as JSON that JSONUtil
        // accepts as success. A body that fails to parse falls through as a failure.
        if (status == 200) {
            try {
                bound = JSONUtil.isSuccess(new JSONObject(content));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (bound) {
            LoginedSPUtil.getInstance2().setBindMobile(phoneNum);
            RCToast.show(this, R.string.bind_success);
            finish();
        } else {
            RCToast.show(this, R.string.bind_fail);
        }
    }
}

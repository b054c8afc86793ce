/*
 * Shows the entry screen that offers three kinds of voice bottle and opens VoiceBottleActivity
 * with the chosen type. All three entry layouts start invisible. A bottle.getBottleConfig request
 * reveals each one whose configured type maps to it and whose display value is 1. Each text and
 * its enclosing layout share one click branch that passes extra_type 1, 2 or 3 and logs a report
 * click.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.BottleTypeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceBottleGuideActivity extends BasicUmengReportActivity implements View.OnClickListener {

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    private LinearLayout guideLayout;
    private TextView freestyleText;
    private TextView singText;
    private TextView moodText;
    private RelativeLayout freestyleLayout;
    private RelativeLayout singLayout;
    private RelativeLayout moodLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_bottle_guide);
        ToolBarUtil.setTitleAndBack(getToolbar(), this, HSingApplication.getStringRes(R.string.create_bottle), getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setWhiteStyle(getToolbar());
        ToolBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        initViews();
        loadBottleConfig();
    }

    /**
     * Asks the server which bottle types to offer. On a non-200 status, a failed result, an empty
     * array or bad JSON, nothing is shown. Each array element is parsed into a BottleTypeItem and
     * matched to its layout.
     */
    private void loadBottleConfig() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", HSingApplication.getInstance().getUid());
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("action", "bottle.getBottleConfig");
        HttpsUtils.sendRequest(Constants.indexPhpUrl, "bottle.getBottleConfig", HttpsUtils.HttpMethod.POST, map, new HttpsUtils.OnHttpsRequestListener<String>() {
            @Override
            public void onResult(int i, String s, int flag, Object o) {
                if (i == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (JSONUtil.isSuccess(jsonObject)) {
                            JSONArray array = JSONUtil.getArrayData(jsonObject);
                            if (array != null && array.length() > 0) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject statusJsonObject = array.getJSONObject(j);
                                    String statusInfo = statusJsonObject.toString();
                                    BottleTypeItem item =  JsonParser.fromJson(statusInfo, BottleTypeItem.class);
                                    RelativeLayout relativeLayout = null;
                                    // Type 1 maps to the sing layout, 2 to freestyle and 3 to
                                    // mood, the same numbers passed as extra_type in onClick.
                                    // Other types have no layout and are skipped.
                                    switch (item.getType()){
                                        case 1:
                                            relativeLayout = singLayout;
                                            break;
                                        case 2:
                                            relativeLayout = freestyleLayout;
                                            break;
                                        case 3:
                                            relativeLayout = moodLayout;
                                            break;
                                        default:
                                            break;
                                    }
                                    if (relativeLayout != null) {
                                        // Layouts are only ever revealed here. An entry with any
                                        // display value other than 1 stays invisible from
                                        // initViews, and its space is still reserved in the
                                        // layout.
                                        if (item.getDisplay() == 1) {
                                            relativeLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    @Override
    protected void reportPageStart() {
        ReportUtil.recordClick(47);
    }

    private void initViews() {
        guideLayout = (LinearLayout) findViewById(R.id.ll_guide);
        guideLayout.setVisibility(View.VISIBLE);
        freestyleText = (TextView) findViewById(R.id.tv_touch_start_freestyle);
        freestyleText.setText(HSingApplication.getStringRes(R.string.start_voice));
        freestyleText.setOnClickListener(this);
        singText = (TextView) findViewById(R.id.tv_touch_start_sing);
        singText.setText(HSingApplication.getStringRes(R.string.start_voice));
        singText.setOnClickListener(this);
        moodText = (TextView) findViewById(R.id.tv_touch_start_mood);
        moodText.setText(HSingApplication.getStringRes(R.string.start_voice));
        moodText.setOnClickListener(this);

        TextView voiceGuideTitleText1 = (TextView) findViewById(R.id.tv_guide_title1);
        voiceGuideTitleText1.setText(HSingApplication.getStringRes(R.string.touch_start_sing));
        TextView voiceGuideText1 = (TextView) findViewById(R.id.tv_voice_guide1);
        voiceGuideText1.setText(HSingApplication.getStringRes(R.string.voice_guide1));

        TextView voiceGuideTitleText2 = (TextView) findViewById(R.id.tv_guide_title2);
        voiceGuideTitleText2.setText(HSingApplication.getStringRes(R.string.touch_start_freestyle));
        TextView voiceGuideText2 = (TextView) findViewById(R.id.tv_voice_guide2);
        voiceGuideText2.setText(HSingApplication.getStringRes(R.string.voice_guide2));

        TextView voiceGuideTitleText3 = (TextView) findViewById(R.id.tv_guide_title3);
        voiceGuideTitleText3.setText(HSingApplication.getStringRes(R.string.touch_start_mood));
        TextView voiceGuideText3 = (TextView) findViewById(R.id.tv_voice_guide3);
        voiceGuideText3.setText(HSingApplication.getStringRes(R.string.voice_guide3));

        singLayout = (RelativeLayout) findViewById(R.id.rl_touch_start_sing);
        singLayout.setOnClickListener(this);
        freestyleLayout = (RelativeLayout) findViewById(R.id.rl_touch_start_freestyle);
        freestyleLayout.setOnClickListener(this);
        moodLayout = (RelativeLayout) findViewById(R.id.rl_touch_start_mood);
        moodLayout.setOnClickListener(this);
        // All entries start hidden so that only server-enabled types appear once the config
        // arrives.
        singLayout.setVisibility(View.INVISIBLE);
        freestyleLayout.setVisibility(View.INVISIBLE);
        moodLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tapping either the text or the enclosing layout of an entry opens the same type. Sing,
        // freestyle and mood pass extra_type 1, 2 and 3 and record clicks 48, 49 and 50.
        switch (v.getId()) {
            case R.id.tv_touch_start_sing:
            case R.id.rl_touch_start_sing:
                Intent singIntent = new Intent(this, VoiceBottleActivity.class);
                singIntent.putExtra("extra_type", 1);
                startActivity(singIntent);
                ReportUtil.recordClick(48);
                break;
            case R.id.tv_touch_start_freestyle:
            case R.id.rl_touch_start_freestyle:
                Intent freestyleIntent = new Intent(this, VoiceBottleActivity.class);
                freestyleIntent.putExtra("extra_type", 2);
                startActivity(freestyleIntent);
                ReportUtil.recordClick(49);
                break;
            case R.id.tv_touch_start_mood:
            case R.id.rl_touch_start_mood:
                Intent moodIntent = new Intent(this, VoiceBottleActivity.class);
                moodIntent.putExtra("extra_type", 3);
                startActivity(moodIntent);
                ReportUtil.recordClick(50);
                break;
        }
    }

    @Override
    protected void reportPageEnd() {
    }

}

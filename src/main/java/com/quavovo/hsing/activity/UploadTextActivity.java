/*
 * Lets the user write and submit a text script of one of two kinds: a two-line lyric with singer
 * and song name (type 1), or a pair of connected sentences (type 2). Each kind gets its own
 * ViewPager page. onCreate first builds two default tabs and the pager, then asks the server which
 * kinds are enabled and rebuilds the shared titleModels and typeList from the reply, so tab index
 * and page index stay aligned. Text edits and page changes set the submit button's selected and
 * clickable state to what the adapter reports for the current page. A successful upload shows a
 * dialog whose button closes the activity.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.UpLoadTextAdapter;
import com.quavovo.hsing.model.BottleTypeItem;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.utils.AndroidBug5497Workaround;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.SegmentedTitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own page-change, text-change, click and tab-check listener, and passes itself to
 * the adapter twice when building it.
 */
public class UploadTextActivity extends BasicActivity implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, SegmentedTitleLayout.IOnCheckedChangedCallback {

    /**
     * Last page index reported by onPageSelected, starting at 0; onClick reads it to choose which
     * upload to send, with 0 meaning the sing-a-sentence page.
     */
    private int currentPage;
    private SegmentedTitleLayout titleLayout;
    /**
     * Tab descriptors indexed by page position; onPageScrolled and onPageSelected look up a tab id
     * by position, so this list's order has to match typeList.
     */
    private ArrayList<TitleLayoutModel> titleModels;
    private ViewPager viewPager;
    private UpLoadTextAdapter adapter;
    private TextView submitButton;
    /**
     * Intent extra key for the page to open; values are 1-based (1 sing, 2 connect), and onCreate
     * subtracts 1, so a missing extra falls back to 1 and the first page.
     */
    public static String extraType = "extra_type";
    /**
     * Script types shown by the pager, handed to the adapter at construction; onRecordStop clears
     * and refills this same list before calling notifyDataSetChanged.
     */
    private List<Integer> typeList;
    /**
     * Created lazily on the first successful upload and reused afterwards.
     */
    private BaseDialog successDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_text);
        ToolBarUtil.setTitleAndPlainBack(
        		this.getToolbar(),
				this,
				HSingApplication.getStringRes(R.string.upload_my_text),
				getResources().getDrawable(R.drawable.selector_ab_back_btn),
				navigationClickListener,
				0);
		ToolBarUtil.setWhiteStyle(this.getToolbar());
		ToolBarUtil.setActionBarColor(this, getResources().getColor(R.color.transparent));
        // The order matters: onRecordStart creates titleModels, typeList, the adapter and the
        // views that the network callback started in onRecordStop later clears, refills and hides.
        onRecordStart();
        onRecordStop();
		/**
		 * 如果跳转页面类型为连个
		 * 就跳转到连个页面
		 */
		int type = getIntent().getIntExtra(extraType, 1);
		// Converts the 1-based type to a page index, e.g. extra 2 selects index 1, the connect
		// page.
		viewPager.setCurrentItem(type-1);

        AndroidBug5497Workaround.applyWorkaround(this);
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    /**
     * Builds the two default tabs (sing first, connect second) and the pager. In right-to-left
     * languages the two background selectors are swapped between the tabs.
     */
    private void onRecordStart() {
        titleModels = new ArrayList<>();
        titleModels.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.sing_a_sentence), R.id.tab_first,
                Constants.isRtlLanguage() ? R.drawable.selector_updata_text_title_second_bg : R.drawable.selector_updata_text_title_first_bg));
        titleModels.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.connect_sentence), R.id.tab_second,
                Constants.isRtlLanguage() ? R.drawable.selector_updata_text_title_first_bg : R.drawable.selector_updata_text_title_second_bg));
        titleLayout = (SegmentedTitleLayout) findViewById(R.id.upload_text_title);
        titleLayout.setTextColors(R.color.pure_white, R.color.orange);
        // Starts with index 0 and the first tab id selected, matching page 0 of the pager.
        titleLayout.setTitles(titleModels, 0, this, R.id.tab_first);
        titleLayout.setTextSize(19);
        // Begins empty; the adapter is built on this list and only sees types once the config
        // reply fills it.
        typeList = new ArrayList<Integer>();
        adapter = new UpLoadTextAdapter(this, this, typeList);
        viewPager = (ViewPager) findViewById(R.id.upload_text_vp);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        submitButton = (TextView) findViewById(R.id.upload_text_finish);
        submitButton.setText(HSingApplication.getStringRes(R.string.submit));

        submitButton.setOnClickListener(this);

    }

    /**
     * Fetches the enabled script types. On HTTP 200 with a success flag and a non-empty data
     * array, it rebuilds tabs and pages in the order the server lists them.
     */
    private void onRecordStop() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", HSingApplication.getInstance().getUid());
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("action", "bottle.getBottleConfig");
        HttpsUtils.sendRequest( Constants.indexPhpUrl,
                "bottle.getBottleConfig",
                HttpsUtils.HttpMethod.POST,
                map,
                new HttpsUtils.OnHttpsRequestListener<String>() {
                    @Override
                    public void onResult(int code, String response, int requestId, Object data) {
                        if (code == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (JSONUtil.isSuccess(jsonObject)) {
                                        JSONArray jsonArray = JSONUtil.getArrayData(jsonObject);
                                        // An absent or empty array returns early, leaving the two
                                        // default tabs in place.
                                        if (null == jsonArray || jsonArray.length() <= 0) {
                                            return;
                                        }
                                        // Both lists are cleared together and appended in the same
                                        // loop, so position i of the tabs always names page i.
                                        typeList.clear();
                                        titleModels.clear();
                                        for (int index = 0; index < jsonArray.length(); ++index) {
                                            String modelStr = jsonArray.getJSONObject(index).toString();
                                            BottleTypeItem bottleTypeItem = JsonParser.fromJson(modelStr, BottleTypeItem.class);
                                            // Types other than 1 and 2 fall through the switch and
                                            // add neither a tab nor a page.
                                            switch (bottleTypeItem.getType()){
                                                case 1:
                                                    titleModels.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.sing_a_sentence), R.id.tab_first,
                                                            Constants.isRtlLanguage() ? R.drawable.selector_updata_text_title_second_bg : R.drawable.selector_updata_text_title_first_bg));
                                                    typeList.add(1);
                                                    break;
                                                case 2:
                                                    titleModels.add(new TitleLayoutModel(HSingApplication.getStringRes(R.string.connect_sentence), R.id.tab_second,
                                                            Constants.isRtlLanguage() ? R.drawable.selector_updata_text_title_first_bg : R.drawable.selector_updata_text_title_second_bg));
                                                    typeList.add(2);
                                                    break;
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        // With only one enabled type there is nothing to switch
                                        // between, so the tab bar is hidden; e.g. a reply of a
                                        // single type-2 item leaves one connect tab and one page.
                                        if (titleModels.size() == 1){
                                            titleLayout.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                        }
                    }
                },
                0,
                null);
    }

    @Override
    public void onMenuClick(int id) {
        // Maps the first tab id to page 0 and any other tab id to page 1.
        if (id == R.id.tab_first)
            viewPager.setCurrentItem(0);
        else
            viewPager.setCurrentItem(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Syncs the tab highlight without animation, and only when the page has come to rest at an
        // offset of exactly 0, skipping intermediate swipe frames.
        if (positionOffset == 0.0)
            titleLayout.setSelectedTabNoAni(titleModels.get(position).mTitleTabId);
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the page for onClick, highlights its tab, and recomputes the submit button: page
        // 0 checks lyric completeness, any other page checks text completeness.
        currentPage = position;
        titleLayout.setSelectedTabNoAni(titleModels.get(position).mTitleTabId);
        if (currentPage == 0){
            submitButton.setSelected(adapter.isLyricsComplete());
            submitButton.setClickable(adapter.isLyricsComplete());
        }else {
            submitButton.setSelected(adapter.isTextComplete());
            submitButton.setClickable(adapter.isTextComplete());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the pager's live current item rather than currentPage, but applies the same page-0
        // versus other-page rule as onPageSelected.
        if (viewPager.getCurrentItem() == 0){
            submitButton.setSelected(adapter.isLyricsComplete());
            submitButton.setClickable(adapter.isLyricsComplete());
        }else {
            submitButton.setSelected(adapter.isTextComplete());
            submitButton.setClickable(adapter.isTextComplete());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Page 0 sends the four trimmed lyric fields as type 1; any other page sends the two
        // trimmed text fields as type 2. The progress dialog is dismissed in the upload's
        // onResult.
        if (currentPage == 0){
            RcProgressDialog.show(this);
            uploadSingSentence(adapter.getSingerNameEdit().getText().toString().trim(),
                    adapter.getSongNameEdit().getText().toString().trim(),
                    adapter.getSongLyrics1Edit().getText().toString().trim(),
                    adapter.getSongLyrics2Edit().getText().toString().trim());
        }else {
            uploadConnectSentence(adapter.getSongText1Edit().getText().toString().trim(),
                    adapter.getSongText2Edit().getText().toString().trim());
            RcProgressDialog.show(this);
        }
    }

    /**
     * 唱一句任务上传
     */
    private void uploadSingSentence(final String singerName, final String songName, final String lyricsFirst, final String lyricsSecond) {
        // Sends a PUT with type 1, the token, and artist, song name and both lyric lines. A 200
        // response without an error message shows the success dialog; a non-200 code, an error
        // message or a parse exception shows the upload_fail toast instead.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("action", "bottle.uploadBottleScript");
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("type", 1);
        map.put("artist", singerName);
        map.put("name", songName);
        map.put("lyric_first", lyricsFirst);
        map.put("lyric_second", lyricsSecond);
        HttpsUtils.sendRequest( Constants.indexPhpUrl,
                "bottle.uploadBottleScript",
                HttpsUtils.HttpMethod.PUT,
                map,
                new HttpsUtils.OnHttpsProgressListener() {
                    @Override
                    public void onProgressStart() {
                    }

                    @Override
                    public void onProgressUpdate(long current, long total) {
                    }

                    @Override
                    public void onResult(int code, String response, int requestId, Object data) {
                        // Dismissed first so the dialog closes on every outcome, success or
                        // failure.
                        RcProgressDialog.dismiss();
                        if (code == 200) {
                            try {
                                JSONObject res = new JSONObject(response);
                                // Success is judged by the absence of an error message in the
                                // reply, not by a status flag.
                                if(TextUtils.isEmpty(JSONUtil.getErrorMessage(res))){
                                    onInputStateChanged();
                                }else{
                                    RCToast.show(UploadTextActivity.this, HSingApplication.getStringRes(R.string.upload_fail));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                RCToast.show(UploadTextActivity.this, HSingApplication.getStringRes(R.string.upload_fail));
                            }
                        }else {
                            RCToast.show(UploadTextActivity.this, HSingApplication.getStringRes(R.string.upload_fail));
                        }
                    }
                },
                0,
                null);
    }


    /**
     * 连句任务上传
     */
    private void uploadConnectSentence(final String lyricsFirst, final String lyricsSecond) {
        // Same request and result handling as uploadSingSentence, but with type 2 and only the two
        // text lines, without artist or song name.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("action", "bottle.uploadBottleScript");
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("type", 2);
        map.put("lyric_first", lyricsFirst);
        map.put("lyric_second", lyricsSecond);
        HttpsUtils.sendRequest( Constants.indexPhpUrl,
                "bottle.uploadBottleScript",
                HttpsUtils.HttpMethod.PUT,
                map,
                new HttpsUtils.OnHttpsProgressListener() {
                    @Override
                    public void onProgressStart() {
                    }

                    @Override
                    public void onProgressUpdate(long current, long total) {
                    }

                    @Override
                    public void onResult(int code, String response, int requestId, Object data) {
                        RcProgressDialog.dismiss();
                        if (code == 200) {
                            try {
                                JSONObject res = new JSONObject(response);
                                if(TextUtils.isEmpty(JSONUtil.getErrorMessage(res))){
                                    onInputStateChanged();
                                }else{
                                    RCToast.show(UploadTextActivity.this, HSingApplication.getStringRes(R.string.upload_fail));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                RCToast.show(UploadTextActivity.this, HSingApplication.getStringRes(R.string.upload_fail));
                            }
                        }else {
                            RCToast.show(UploadTextActivity.this, HSingApplication.getStringRes(R.string.upload_fail));
                        }
                    }
                },
                0,
                null);
    }

    /**
     * Builds the dialog on the first success. It is shown only if not already visible, so a second
     * success does not stack dialogs.
     */
    private void onInputStateChanged() {
        if (successDialog == null) {
            initSuccessDialog();
        }
        //提交任务成功，显示状态
        if (!successDialog.isShowing()) {
            successDialog.show();
        }
    }

    /**
     * Builds the dialog once, filling its title, message and button text; the button is the only
     * exit it wires up.
     */
    private void initSuccessDialog() {
        if (successDialog == null) {
            successDialog = new BaseDialog(this, R.style.dialog);
            successDialog.setContentView(R.layout.dialog_upload_success_login);
            ((TextView) successDialog.findViewById(R.id.tv_think)).setText(HSingApplication.getStringRes(R.string.i_know));
            ((TextView) successDialog.findViewById(R.id.tv_think)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the upload screen once the user acknowledges the submission.
                    finish();
                }
            });
            ((TextView) successDialog.findViewById(R.id.tv_dilog_title)).setText(HSingApplication.getStringRes(R.string.already_submit));
            ((TextView) successDialog.findViewById(R.id.tv_dilog_text)).setText(HSingApplication.getStringRes(R.string.upload_text_success_tips));
        }
    }

}

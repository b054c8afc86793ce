/*
 * Lets a user submit a title and a hint for the draw-and-guess game and shows whether the server
 * accepted them. onViewCreated binds the form, the success and failure layouts, and a length limit
 * that depends on the area type. Pressing submit checks that both inputs are non-empty, clears
 * them, and sends a drawGuess.addSubject GET request with the user's token. The response either
 * swaps the form for the success layout or shows the failure layout for three seconds before
 * restoring the form. The confirm button closes the dialog.
 */
package com.quavovo.hsing.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.config.EnvConfig;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.MaxLengthWatcher;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

@SuppressLint("NonConstantResourceId")
public class DrawGameTitleUpLoadDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public TextView uploadTitleTipView;
    public TextView titleKeyView;
    public EditText titleEdit;
    public TextView tipKeyView;
    public EditText tipEdit;
    public TextView submitView;
    /**
     * Form area; it is set INVISIBLE when the success or failure layout replaces it.
     */
    public LinearLayout uploadLayout;
    public TextView uploadSuccessView;
    public TextView confirmView;
    /**
     * Shown only after the server reports is_ok as 1, and nothing in this class hides it again.
     */
    public LinearLayout uploadSuccessLayout;
    public TextView uploadFailView;
    /**
     * Shown after a rejected upload and hidden again 3000 ms later.
     */
    public RelativeLayout uploadFailLayout;

    public DrawGameTitleUpLoadDialogFragment() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uploadTitleTipView = view.findViewById(R.id.tv_upload_title_tip);
        titleKeyView = view.findViewById(R.id.tv_title_key);
        titleEdit = view.findViewById(R.id.edt_title_value);
        tipKeyView = view.findViewById(R.id.tv_tip_key);
        tipEdit = view.findViewById(R.id.edt_tip_value);
        submitView = view.findViewById(R.id.tv_submit);
        uploadLayout = view.findViewById(R.id.rl_upload_title);
        uploadSuccessView = view.findViewById(R.id.tv_upload_success);
        confirmView = view.findViewById(R.id.tv_confirm);
        uploadSuccessLayout = view.findViewById(R.id.ll_upload_success);
        uploadFailView = view.findViewById(R.id.tv_uoload_fail);
        uploadFailLayout = view.findViewById(R.id.rl_uoload_fail);

        uploadTitleTipView.setText(HSingApplication.getStringRes(R.string.game_upload_title));
        submitView.setText(HSingApplication.getStringRes(R.string.submit));
        // setTextAndFindView gets the confirm string and confirmView along with the id of the
        // title count label that it returns.
        TextView titleNumTipView = (TextView) LabelTextBinder.setTextAndFindView(R.string.confirm,confirmView,view,R.id.tv_title_count);
        TextView tipNumTipView = view.findViewById(R.id.tv_tip_count);

        // The length limit depends on the area type: 10 characters for type 0 and 15 for
        // type 1. Any other type gets no length watcher and no limit hint.
        switch (EnvConfig.getAreaType()) {
            // Type 0 puts the limit hint in the count labels beside the inputs, while type 1 puts
            // it in the inputs' own hints.
            case 0:
                titleNumTipView.setText(HSingApplication.getStringRes(R.string.max_fives));
                tipNumTipView.setText(HSingApplication.getStringRes(R.string.max_fives));
                titleEdit.addTextChangedListener(new MaxLengthWatcher(10, titleEdit));
                tipEdit.addTextChangedListener(new MaxLengthWatcher(10, tipEdit));
                break;
            case 1:
                titleEdit.setHint(HSingApplication.getStringRes(R.string.max_fives));
                tipEdit.setHint(HSingApplication.getStringRes(R.string.max_fives));
                titleEdit.addTextChangedListener(new MaxLengthWatcher(15, titleEdit));
                tipEdit.addTextChangedListener(new MaxLengthWatcher(15, tipEdit));
                break;
            default:
                break;
        }

        tipKeyView.setText(HSingApplication.getStringRes(R.string.tip));
        titleKeyView.setText(HSingApplication.getStringRes(R.string.title));
        uploadSuccessView.setText(HSingApplication.getStringRes(R.string.title_upload_success));
        uploadFailView.setText(HSingApplication.getStringRes(R.string.title_upload_fail));

        // Only submit and confirm use this listener.
        submitView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a LayoutInflater obtained from the application instance instead of the
        // supplied inflater, so the created views carry the application context.
        return LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.dialog_fragment_draw_game_upload_title, container, false);
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                dismiss();
                break;
            case R.id.tv_submit:
                // 上传
                String title = LabelTextBinder.getText(titleEdit);
                if (TextUtils.isEmpty(title)) {
                    // The tracker call is repeated before each early return, because returning
                    // here skips the call at the end of the method.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                String tip = LabelTextBinder.getText(tipEdit);
                if (TextUtils.isEmpty(tip)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Both inputs are cleared before the request is sent, so after a rejection or an
                // error the form comes back empty.
                tipEdit.setText("");
                titleEdit.setText("");
                RcProgressDialog.show(getActivity());
                HashMap<String, Object> param = new HashMap<>();
                // The action name goes into the parameters and is also passed as the second
                // argument to sendRequest.
                param.put("action", "drawGuess.addSubject");
                param.put("name", title);
                param.put("tips", tip);
                param.put("token", HSingApplication.getInstance().getToken());
                // Passes 0 and null as the request id and tag; the callback does not read them.
                HttpsUtils.sendRequest(Constants.indexPhpUrl, "drawGuess.addSubject", HttpsUtils.HttpMethod.GET, param, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, Object data, int id, Object tag) {
                        handleResponse(code,(String)data);
                    }

                    private void handleResponse(int code, String data) {
                        // Dismissed before anything else, so the progress dialog also closes when
                        // parsing below throws.
                        RcProgressDialog.dismiss();
                        if (code == 200) {
                            try {
                                JSONObject jsonObj = new JSONObject(data);
                                String errorMessage = JSONUtil.getErrorMessage((jsonObj));
                                // A non-empty error message leaves all layouts unchanged; only the
                                // progress dialog has closed.
                                if (TextUtils.isEmpty(errorMessage)) {
                                    JSONObject responseDataJson = JSONUtil.getObjectData(jsonObj);
                                    // An is_ok of 1 means accepted, and any other value shows the
                                    // failure layout. If is_ok is missing, getInt throws and the
                                    // catch below only prints the stack trace.
                                    if (responseDataJson.getInt("is_ok") == 1) {
                                        uploadLayout.setVisibility(View.INVISIBLE);
                                        uploadSuccessLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        uploadLayout.setVisibility(View.INVISIBLE);
                                        uploadFailLayout.setVisibility(View.VISIBLE);
                                        // After 3000 ms the failure layout is hidden and the form
                                        // is shown again, so the user can retry.
                                        uploadFailLayout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (uploadFailLayout != null) {
                                                    uploadFailLayout.setVisibility(View.INVISIBLE);
                                                    uploadLayout.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        },3000);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any code other than 200 is reported to the user as a network
                            // problem.
                            RCToast.show(HSingApplication.getInstance(), null, null, HSingApplication.getStringRes(R.string.no_network));
                        }
                    }
                }, 0, null);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

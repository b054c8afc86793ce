/*
 * A dialog for exchanging jewels for coins, where 100 jewels make one coin, judging by the
 * division and modulo by 100. The jewels balance is read in onViewCreated for the initial coin
 * count. The text watcher checks each edit against that balance and turns the exchange button on
 * only for valid amounts. onClick sends the request with the entered amount as the tag.
 * ExchangeFragmentDialog$2 then lowers jewels by that amount, clears the input and refreshes
 * countView.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

public class ExchangeFragmentDialog extends BaseDialogFragment implements View.OnClickListener  {

    public TextView goldLabel;
    public EditText countInput;
    public TextView tipView;
    public TextView countTipLabel;
    /**
     * Shows a coin count: the balance divided by 100 on open and after a successful exchange, or
     * the entered amount divided by 100 while the input is valid.
     */
    public TextView countView;
    public TextView cancelButton;
    public TextView exchangeButton;
    /**
     * The jewel balance. Nothing in this class assigns it before onViewCreated, so it must be set
     * from outside, or it stays 0.
     */
    public long jewels;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Safe here because onViewCreated, which assigns countInput, runs before onStart in the
        // fragment lifecycle.
        InputMethodUtils.showSoftInput(countInput);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        goldLabel = view.findViewById(R.id.tv_exchange_gold);
        countInput = (EditText) LabelTextBinder.setTextAndFindView(R.string.exchange_gold, goldLabel, view, R.id.edt_exchange_count);
        countInput.setHint(HSingApplication.getStringRes(R.string.exchange_count_hint));
        // The watcher reads tipView and exchangeButton, which are assigned further down. No text
        // may be put into countInput before those assignments run.
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // One or two digits cannot reach 100, so they are rejected without parsing. The
                // tip is shown with whatever text it last had.
                if(TextUtils.isEmpty(charSequence) || charSequence.length() < 3) {
                    exchangeButton.setEnabled(false);
                    tipView.setVisibility(View.VISIBLE);
                } else {

                    // The amount must be a multiple of 100 and must not exceed the balance
                    if(Long.parseLong(charSequence.toString()) % 100 == 0
                            && jewels >= Long.parseLong(charSequence.toString())) {
                        // Example: with a balance of 500, the input "300" passes both checks,
                        // enables the button and shows 3 in countView.
                        exchangeButton.setEnabled(true);
                        tipView.setVisibility(View.GONE);
                        countView.setText(new StringBuilder("").append(Long.parseLong(charSequence.toString()) / 100).toString());
                    } else {
                        exchangeButton.setEnabled(false);
                        tipView.setVisibility(View.VISIBLE);
                        // The multiple-of-100 message takes priority. With a balance of 500, "250"
                        // gets exchange_tip2, while "600" passes the modulo check and gets
                        // exchange_tip.
                        if(Long.parseLong(charSequence.toString()) % 100 != 0) {
                            tipView.setText(HSingApplication.getStringRes(R.string.exchange_tip2));
                        } else if(jewels < Long.parseLong(charSequence.toString())) {
                            tipView.setText(HSingApplication.getStringRes(R.string.exchange_tip));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        LinearLayout ll_exchange_count = view.findViewById(R.id.ll_exchange);
        tipView = view.findViewById(R.id.tv_exchange_tip);
        tipView.setVisibility(View.GONE);
        countTipLabel = view.findViewById(R.id.tv_exchange_count_tip);
        countView = (TextView) LabelTextBinder.setTextAndFindView(R.string.exchange_count_tip, countTipLabel, view, R.id.tv_exchange_count);
        // The initial coin count uses integer division. A balance of 250 shows "2".
        countView.setText(new StringBuilder("").append(jewels / 100).toString());
        cancelButton = view.findViewById(R.id.tv_cancel);
        cancelButton.setText(HSingApplication.getStringRes(R.string.cancel));
        cancelButton.setOnClickListener(this);
        exchangeButton = view.findViewById(R.id.tv_exchange);
        exchangeButton.setText(HSingApplication.getStringRes(R.string.exchange));
        exchangeButton.setOnClickListener(this);
        // The button stays disabled until the text watcher sees a valid multiple of 100 within the
        // balance.
        exchangeButton.setEnabled(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.tv_exchange:
                // ExchangeFragmentDialog$2.handleResult dismisses this progress dialog when the
                // reply arrives.
                RcProgressDialog.show(getActivity());

                // If the text cannot be parsed, count stays 0 and the request is still sent with a
                // jewel value of 0.
                long count = 0;
                try {
                    count = Long.parseLong(countInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same amount goes out as the jewel parameter and, through count, as the
                // request tag that the response handler subtracts from jewels.
                final long coins = count;
                HashMap<String, Object> map = LabelTextBinder.newParams("action", "jewel.getCoinsByJewel");
                LabelTextBinder.putUid(HSingApplication.getInstance(), map, "uid");
                map.put("token", HSingApplication.getInstance().getToken());
                map.put("jewel", coins);
                // The trailing count becomes the tag argument of onResult in
                // ExchangeFragmentDialog$2. The 0 before it is the request id.
                HttpsUtils.sendRequest(Constants.indexPhpUrl, "jewel.getCoinsByJewel", HttpsUtils.HttpMethod.GET, map
                        , new ExchangeFragmentDialog$2(this), 0, count);
        }

        // Runs for every click, cancel included, after the switch has handled it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

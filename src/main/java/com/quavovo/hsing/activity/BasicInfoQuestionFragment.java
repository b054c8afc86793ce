/*
 * A fragment where the user writes a question, with examples from the server offered as
 * suggestions. onActivityCreated finds and binds the views, attaches the listener classes $2 to
 * $5, and starts the first examples request, whose reply $1 loads into the adapter. The fragment
 * watches the input itself. onTextChanged keeps questionText, the submit button's tag and enabled
 * state, and the remaining-character counter in step with the text, while afterTextChanged removes
 * blank lines and limits the length. submitClickListener and questionText are read only inside
 * onActivityCreated, so they must be set before it runs.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.google.android.material.textfield.TextInputLayout;
import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.QuestionsAdapter;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

public class BasicInfoQuestionFragment extends BasicFragment implements TextWatcher,View.OnClickListener{

    /**
     * Holds the trimmed current input, or "" when the input is blank. If it is set before
     * onActivityCreated, it prefills the field.
     */
    public String questionText;

    public RecyclerView questionsRecycler;

    public QuestionsAdapter questionsAdapter;

    public TextView referenceView,changeButton,countView;

    public EditText nameEditText;

    /**
     * The cap passed to Utils.limitLength. The counter instead counts down from the resource
     * integer basic_question_max_count.
     */
    public int maxLength = 60;

    public static final int DEFAULT_INDEX = 0;

    public ImageView submitButton;

    public TextInputLayout inputLayout;

    /**
     * Supplied by the host and attached to the button once, in onActivityCreated. Assigning this
     * field afterwards does not change the button.
     */
    public View.OnClickListener submitClickListener;

    public TextView  yourQuestionsView,questionsTipView;

    @Override
    public void afterTextChanged(Editable s) {
        if(s.toString().contains("\n\n")){
            // an empty line was entered: delete the newline again
            KeyEvent key=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
            // The synthetic DEL key removes one character at the cursor. That edit runs the
            // watcher again, and then the length-limit branch is taken.
            nameEditText.onKeyDown(KeyEvent.KEYCODE_DEL,key);
        }else{
            // Runs only when the text has no blank line, so blank lines are removed before any
            // length limit is applied.
            Utils.limitLength(s,false,maxLength);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View  view=getView();
        view.setOnClickListener(new BasicInfoQuestionFragment$2(this));

        LinearLayout ll_your_gender=view.findViewById(R.id.ll_your_gender);
        yourQuestionsView=view.findViewById(R.id.tv_your_questions);
        // Each LabelTextBinder call takes a string resource, the view found just before and a new
        // id, and what it returns becomes the next field.
        questionsTipView=(TextView)LabelTextBinder.setTextAndFindView(R.string.your_questions, yourQuestionsView, view, R.id.tv_questions_tip);
        countView =  (TextView)LabelTextBinder.setTextAndFindView(R.string.your_questions_tip, questionsTipView, view, R.id.tvCount);
        nameEditText = view.findViewById(R.id.edt_questions_name);
        // The watcher is added here, before the prefill below, so that prefilled text also goes
        // through onTextChanged.
        nameEditText.addTextChangedListener(this);
        nameEditText.setOnFocusChangeListener(new BasicInfoQuestionFragment$3(this));
        referenceView=view.findViewById(R.id.tv_questions_reference);
        changeButton=(TextView)LabelTextBinder.setTextAndFindView(R.string.question_reference,referenceView,view,R.id.tv_questions_change);
        changeButton.setText(HSingApplication.getStringRes(R.string.change_batch));
        changeButton.setOnClickListener(new BasicInfoQuestionFragment$4(this));
        questionsRecycler=view.findViewById(R.id.rv_questions);
        questionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        questionsAdapter =new QuestionsAdapter();
        questionsAdapter.onItemClickListener = new BasicInfoQuestionFragment$5(this);
        questionsRecycler.setAdapter(questionsAdapter);
        RelativeLayout rlBottom=view.findViewById(R.id.rl_bottom);
        submitButton=view.findViewById(R.id.iv_question_submit);
        // The button stays disabled until onTextChanged sees text that is not blank.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(submitClickListener);
        inputLayout=view.findViewById(R.id.textinputlayout);
        inputLayout.setHint(HSingApplication.getStringRes(R.string.basic_question));
        // This must run after submitButton and countView are found, because the onTextChanged call
        // that setText triggers uses both views.
        if (!TextUtils.isEmpty(questionText)){
            nameEditText.setText(questionText);
        }
        // The first batch of examples. $1 closes this dialog whether the request succeeds or
        // fails.
        RcProgressDialog.show(getActivity());
        HttpsUtils.request(ApiUtils.buildUrl("user.getQuestionExamples"), new BasicInfoQuestionFragment$1(this));
        ReportUtil.recordClick(833);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_basic_info_questions,container,false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // If the trimmed text is empty, questionText and the tag are cleared and submit is
        // disabled, so input made only of spaces or newlines cannot be submitted.
        if (!TextUtils.isEmpty(s.toString().trim())){
            questionText=s.toString().trim();
            // The tag keeps the untrimmed text, while questionText keeps the trimmed text.
            submitButton.setTag(s.toString());
            submitButton.setEnabled(true);
        }else{
            questionText="";
            submitButton.setTag("");
            submitButton.setEnabled(false);
        }
        // Remaining characters are the resource maximum minus the trimmed length. For example, a
        // maximum of 60 and the input "  Hi? " (trimmed length 3) show 57.
        countView.setText(
                LabelTextBinder.newBuilder("")
                        .append(HSingApplication.getInstance().getResources().getInteger(R.integer.basic_question_max_count) - s.toString().trim().length())
                        .toString());
        // This is reported on every change, including changes made by setText and by the synthetic
        // DEL key.
        ReportUtil.recordClick(837);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click to analytics; no other action is taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Lets the user choose a security question from a server-provided list and type an answer.
 * onCreate wraps the Spinner in a WrapSpinner popup of fixed height and wires the displayBits
 * TextView to open it and show the chosen question. It then asks the presenter for questions, and
 * the presenter answers through updateQuestionList, which builds the ArrayAdapter. Pressing
 * complete records an event, and the presenter then reads back getQuestionText and getAnswerText.
 * The selected state of displayBits follows the popup: it is set on show and cleared on dismiss.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.view.WrapSpinner;
import com.zalvenex.sdk.loginpart.data.info.QuestionListInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.SafeQuestionDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.SafeQuestionPresenter;
import com.zalvenex.sdk.loginpart.mvp.view.SafeQuestionView;
import com.zalvenex.sdk.tools.kiss.utils.DrawableUtil;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.util.List;

/**
 * Description:安全问题设置
 */
public class SafeQuestionActivity extends LoginPartBaseActivity<SafeQuestionPresenter> implements View.OnClickListener, SafeQuestionView {

    private Spinner spinner;
    private TextView displayBits;
    private ArrayAdapter<String> mAdapter;
    private WrapSpinner mWrapSpinner;
    /**
     * Question texts from the latest effective response; null until one arrives, and handed to
     * mAdapter as its backing list.
     */
    private List<String> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_set_problem_layout"));
        findViewById(IdentifierUtil.getId("robust_button_complete")).setOnClickListener(this);
        displayBits = (TextView) findViewById(IdentifierUtil.getId("drop_down_display_bits"));
        spinner = (Spinner) findViewById(IdentifierUtil.getId("robust_text_aselect_problem"));

        mWrapSpinner = new WrapSpinner(spinner);
        mWrapSpinner.setListSelector(DrawableUtil.fromColor(Color.TRANSPARENT));
        int height = 188;
        // Converts 188 dp to pixels for the current screen density; at density 2.0 this gives 376
        // px for the popup height.
        int dropDownHeight =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
        mWrapSpinner.setHeight(dropDownHeight);

        displayBits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer box loses focus before the popup opens, so it is not left active
                // behind the list.
                getEdittextInputAnswer().clearFocus();
                // When the spinner is not on screen the popup is closed instead of opened. When it
                // is shown, the popup opens, its divider is made transparent and displayBits is
                // marked selected.
                if (!spinner.isShown()) {
                    mWrapSpinner.dismiss();
                } else {
                    mWrapSpinner.show();
                    mWrapSpinner.setDivider(DrawableUtil.fromColor(Color.TRANSPARENT));
                    displayBits.setSelected(true);
                }
            }
        });
        displayBits.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Runs on touch, before the click listener. It hides the soft keyboard and clears
                // focus from the answer box, then returns false so the touch is not consumed and
                // the click still fires.
                RobustUtils.hideInputKeyboard(SafeQuestionActivity.this, getEdittextInputAnswer());
                getEdittextInputAnswer().clearFocus();
                return false;
            }
        });
        mWrapSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the selected state however the popup was closed, keeping it in step with
                // the popup.
                displayBits.setSelected(false);
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The row view is cast to TextView, matching android.R.layout.simple_spinner_item
                // used by the adapter; its trimmed text becomes the shown question.
                String selectName = ((TextView) view).getText().toString().trim();
                displayBits.setText(selectName);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Called last so every listener is in place before the presenter's response can arrive.
        initData();
    }

    @Override
    protected SafeQuestionPresenter entrustPresenter() {
        return new SafeQuestionPresenter(this, new SafeQuestionDataImpl());
    }

    private void initData() {
        getPresenter().obainQuestionList(this);
    }

    /**
     * 更新安全问题列表
     *
     * @param questionInfo
     */
    @Override
    public void updateQuestionList(ResponseBase<QuestionListInfo> questionInfo) {
            // On an effective response the question list replaces any earlier one and a new
            // adapter is built. Otherwise the response message is shown in a short toast and the
            // spinner keeps its previous adapter.
            if(questionInfo.isEffective()){
                questions = questionInfo.getDataBean().getQuestion_list();
                initializAccountAdapter();
                if(questions.size()>0){
                }
            }else{
                Toast.makeText(getBaseContext(),questionInfo.getMsg(),Toast.LENGTH_SHORT).show();
            }
    }
    private void initializAccountAdapter() {
        // The adapter wraps the questions list directly; rows use the platform spinner item, and
        // drop-down rows use the layout looked up by name.
        mAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, questions);
        // 设置下拉列表的风格
        mAdapter.setDropDownViewResource(IdentifierUtil.getLayoutId("robust_spinner_down_view"));
        // 将adapter 添加到spinner中
        spinner.setAdapter(mAdapter);
    }


    private EditText getEdittextInputAnswer() {
        // Looked up on each call rather than stored in a field.
        return (EditText) findViewById(IdentifierUtil.getId("robust_edittext_input_answer"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdentifierUtil.getId("robust_button_complete")) {
            analyticsDefaltSence(AnalyticsArrays.COMPLETE_SAFE_QUESTION[0], AnalyticsArrays.COMPLETE_SAFE_QUESTION[1]);
            getPresenter().onCompleteSafeQuestion(this);
        }
    }

    @Override
    public String getQuestionText() {
        // Reads the question from the spinner's displayed row, untrimmed, rather than from
        // questions. getSelectedView is null while no list has loaded, and the question is then
        // empty.
        View selected = spinner.getSelectedView();
        return selected == null ? "" : ((TextView) selected).getText().toString();
    }

    /**
     * 获取输入答案
     */
    @Override
    public String getAnswerText() {
        // Trimmed; an empty box yields an empty string.
        return getEdittextInputAnswer().getText().toString().trim();
    }

    @Override
    public Context getContext() {
        return SafeQuestionActivity.this;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter handles navigation, and the default key handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toPrePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toPrePage() {
        getPresenter().toPrePage(this);
    }

    @Override
    public String[] getSence() {
        // Identifier key first, readable label second.
        return new String[]{"set_safe_question_sence", "设置安全问题页面"};
    }
}

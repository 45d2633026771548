/*
 * Drives the reset step of password recovery. It reads a ticket and a list of account names from
 * the launching Intent, shows the names in a spinner whose popup is managed by WrapSpinner, and
 * takes a new password. The chosen name is copied into displayBits, and getSelectedAccountText
 * later reads it back from there, so that label decides which account is sent. The modify button
 * hands control to ForgetPswPresenter2, which pulls the ticket, password and account through the
 * view getters. Going back reopens ForgetPswActivity1 and closes this screen.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.view.CursorTextWatcher;
import com.zalvenex.sdk.common.view.RichEditText;
import com.zalvenex.sdk.common.view.WrapSpinner;
import com.zalvenex.sdk.loginpart.mvp.model.ForgetPswDataImpl2;
import com.zalvenex.sdk.loginpart.mvp.persent.ForgetPswPresenter2;
import com.zalvenex.sdk.loginpart.mvp.view.ForgetPswView2;
import com.zalvenex.sdk.tools.kiss.utils.DrawableUtil;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.util.List;

public class ForgetPswActivity2 extends LoginPartBaseActivity<ForgetPswPresenter2> implements View.OnClickListener, ForgetPswView2 {
    private TextView displayBits;
    private WrapSpinner mWrapSpinner;
    private List<String> names;
    private ArrayAdapter mAdapter;
    private Spinner spinner;
    private RelativeLayout existingAccountLayout;
    /**
     * Holds the toggle state for the eye button and is flipped on every click that finds text in
     * the new-password field.
     */
    private boolean isHidePsw = false;
    private String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_reset_password_layout"));

        existingAccountLayout = (RelativeLayout) findViewById(IdentifierUtil.getId("robust_edittext_already_existing_account_layout"));
        displayBits = (TextView) findViewById(IdentifierUtil.getId("drop_down_display_bits"));
        spinner = (Spinner) findViewById(IdentifierUtil.getId("robust_spinner"));
        mWrapSpinner = new WrapSpinner(spinner);
        mWrapSpinner.setListSelector(DrawableUtil.fromColor(Color.TRANSPARENT));
        // Converts 197 dp to pixels and truncates the result with the cast; on a display with
        // density 2.0 this gives 394 px.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 197,
                getResources().getDisplayMetrics());
        mWrapSpinner.setHeight(h);
        displayBits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup and marks the label selected while the spinner is visible; the
                // dismiss listener below clears that selected state again.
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
                // Hides the keyboard and drops focus from the password field. Returning false
                // leaves the touch unconsumed, so the click listener above still fires.
                RobustUtils.hideInputKeyboard(ForgetPswActivity2.this, getEdittextNewPassword());
                getEdittextNewPassword().clearFocus();
                return false;
            }
        });
        mWrapSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                displayBits.setSelected(false);
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the row view being a TextView, which holds for the simple_spinner_item
                // layout set in initializAccountAdapter.
                String text = ((TextView) view).getText().toString().trim();
                displayBits.setText(text);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(IdentifierUtil.getId("robust_button_modify")).setOnClickListener(this);
        findViewById(IdentifierUtil.getId("robust_button_eye_new_password")).setOnClickListener(this);

        initData();

        getEdittextNewPassword().addTextChangedListener(new CursorTextWatcher(getErroText(), getEdittextNewPassword()));
        getEdittextRestPassword().addTextChangedListener(new CursorTextWatcher(getErroText(), getEdittextRestPassword()));

    }

    @Override
    protected ForgetPswPresenter2 entrustPresenter() {
        return new ForgetPswPresenter2(this, new ForgetPswDataImpl2());
    }


    private void initData() {
        // With no Intent, only a toast appears, and ticket and names stay null.
        Intent intent = getIntent();
        if (intent == null) {
            Toast.makeText(ForgetPswActivity2.this, "未发现凭证！", Toast.LENGTH_SHORT).show();
        } else {

            ticket = intent.getStringExtra("ticket");
            // Expects a "ticket" string extra and a "names" string-list extra.
            // initializAccountAdapter converts names to an array, so names must be non-null at
            // that point.
            names = intent.getStringArrayListExtra("names");
            initializAccountAdapter();
        }


    }


    @Override
    public String getTicket() {

        return ticket;
    }

    private void initializAccountAdapter() {
        String[] nameArray = names.toArray(new String[]{});
        // The collapsed spinner uses the platform simple_spinner_item layout, while the drop-down
        // rows use the SDK's own layout.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nameArray);
        mAdapter.setDropDownViewResource(IdentifierUtil.getLayoutId("robust_spinner_down_view"));
        spinner.setAdapter(mAdapter);

    }

    @Override
    public RichEditText getEdittextNewPassword() {
        return (RichEditText) findViewById(IdentifierUtil.getId("robust_edittext_new_password"));
    }

    @Override
    public RichEditText getEdittextRestPassword() {
        return (RichEditText) findViewById(IdentifierUtil.getId("robust_reset_password_title_edittext"));
    }

    @Override
    public TextView getDisplayBits() {
        return displayBits;
    }

    @Override
    public TextView getErroText() {
        // Uses the base lookup by the id "robust_new_password_cue_text", and the
        // CursorTextWatchers in onCreate are bound to that same label.
        return super.getErroText();
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdentifierUtil.getId("robust_button_modify")) {
            analyticsDefaltSence(AnalyticsArrays.MODIFY_PASSWORD_CLICK[0], AnalyticsArrays.MODIFY_PASSWORD_CLICK[1]);
            getPresenter().onModifyPassword(this);
        }
        if (v.getId() == IdentifierUtil.getId("robust_button_eye_new_password")) {
            CharSequence text = getEdittextNewPassword().getText();
            // With an empty field the click does nothing and isHidePsw keeps its value. For
            // example, starting from false, the first click with text masks the password and sets
            // isHidePsw to true; the next click shows it again and sets it back to false.
            if (!TextUtils.isEmpty(text)) {
                if (isHidePsw) {
                    getEdittextNewPassword().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    getEdittextNewPassword().setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isHidePsw = !isHidePsw;
            }
        }
    }


    @Override
    public String getPswText() {
        return getEdittextNewPassword().getText().toString().trim();
    }

    @Override
    public String getSelectedAccountText() {
        // Reads the label rather than the spinner, so the value is whatever onItemSelected last
        // copied there.
        return displayBits.getText().toString().trim();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toPrePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toPrePage() {
        // Starts a new ForgetPswActivity1 and finishes this one. Because onKeyDown still passes
        // the back key to super afterward, both this and the default back handling run.
        Intent toPrePage = new Intent(getBaseContext(), ForgetPswActivity1.class);
        startActivity(toPrePage);
        finish();
    }

    @Override
    public String[] getSence() {

        return new String[]{"forget_psw_page2_reset_psw_sence", "找回密码重置密码页面"};
    }
}

/*
 * Screen that collects a name and an ID card number, checks them locally, and passes them to
 * AgeVerifyPresenter, which reports the server's verdict through execVerify. The RNSupporter in
 * the "supporter" intent extra carries a login code and data. After a successful verification
 * these are handed to the login model's loginCompelete and the screen closes. A text link opens
 * the user agreement page in UserProtocolActivity.
 */
package com.zalvenex.sdk.common.ui.ageverify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.common.ui.ageverify.mvp.AgeVerifyDataImpl;
import com.zalvenex.sdk.common.ui.ageverify.mvp.AgeVerifyPresenter;
import com.zalvenex.sdk.common.ui.ageverify.mvp.AgeVerifyView;
import com.zalvenex.sdk.common.ui.realname.RNSupporter;
import com.zalvenex.sdk.loginpart.ui.activity.LoginPartBaseActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserProtocolActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AgeVerifyActivity extends LoginPartBaseActivity<AgeVerifyPresenter> implements AgeVerifyView {

    private EditText etName, etCertNo;
    private TextView tvNonAgeProtol;
    private Button btAgeVerify;
    private RNSupporter rns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_age_verify_layout"));
        init();
    }

    @Override
    protected AgeVerifyPresenter entrustPresenter() {
        // Each activity instance gets its own presenter and its own data source.
        return new AgeVerifyPresenter(this, new AgeVerifyDataImpl());
    }

    @Override
    public String[] getSence() {
        return new String[0];
    }

    @Override
    public void toPrePage() {
    }

    private void init() {
        initView();
        initData();
    }


    private void initData() {
        // May be null when the extra is absent; execVerify then shows a login error instead of
        // completing the login.
        rns = (RNSupporter) getIntent().getSerializableExtra("supporter");
    }

    private void initView() {
        etName = (EditText) findViewById(IdentifierUtil.getId("robust_age_verify_edit_name"));
        etCertNo = (EditText) findViewById(IdentifierUtil.getId("robust_age_verify_edit_certno"));
        tvNonAgeProtol = (TextView) findViewById(IdentifierUtil.getId("robust_age_verify_nonage_protol"));
        btAgeVerify = (Button) findViewById(IdentifierUtil.getId("robust_age_verify_do"));
        tvNonAgeProtol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webView = new Intent(AgeVerifyActivity.this, UserProtocolActivity.class);
                webView.putExtra("url", SdkData.USER_LICENCE_URL);
                startActivity(webView);
            }
        });
        btAgeVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String certNo = etCertNo.getText().toString().trim();
                // The checks cover only presence and length after trimming. A 17-character number
                // is rejected, while any 15 or 18 characters go on to the server.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(AgeVerifyActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(certNo) || !(certNo.length() == 15||certNo.length()==18)) {
                    Toast.makeText(AgeVerifyActivity.this, "请输入15位或18位身份证号码", Toast.LENGTH_SHORT).show();

                } else {
                    //开始提交信息
                    getPresenter().realNonageSynVerify(certNo, name);
                }
            }
        });
    }

    @Override
    public void execVerify(boolean result, String msg) {
        // On failure the screen stays open and shows the server message, so the user can correct
        // the input and submit again.
        if (!result) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            if (rns != null) {
                try {
                    // Rebuilds the login result from the supporter's code and its JSON data text.
                    // If that text is not valid JSON, the error is printed and no result is
                    // delivered, but the screen still closes.
                    RobustAppState.getInstance().getRoubstModel().getLoginModel().loginCompelete(rns.getCode(), new JSONObject(rns.getData()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "登录异常erro:" + msg, Toast.LENGTH_SHORT).show();
            }
            // Runs on every successful verification, whether or not a login result could be
            // delivered.
            finish();
        }
    }
}

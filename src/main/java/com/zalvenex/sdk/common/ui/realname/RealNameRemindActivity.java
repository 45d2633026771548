/*
 * Tells the user that recharge and payment need real-name authentication. "Verify now" opens
 * RealNameActivity in this screen's place, so the screen that sent the user here sees the result
 * when it resumes; "later" just closes.
 */
package com.zalvenex.sdk.common.ui.realname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvenex.sdk.tools.utils.IdentifierUtil;

public class RealNameRemindActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_v_realname_remind"));
        findViewById(IdentifierUtil.getId("robust_v_realname_remind_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "supporter" extra: RealNameActivity then only marks the current user as
                // real-named on success.
                startActivity(new Intent(RealNameRemindActivity.this, RealNameActivity.class));
                finish();
            }
        });
        findViewById(IdentifierUtil.getId("robust_v_realname_remind_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

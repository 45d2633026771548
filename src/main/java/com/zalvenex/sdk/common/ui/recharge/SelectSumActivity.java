/*
 * Lets the user choose how much to put into the wallet: a preset amount or one typed in yuan
 * (up to two decimals). Confirm returns result code 2000 with the int extra "sum" in fen, the
 * unit of the balance and of the wallet order; cancel or back closes without a result.
 */
package com.zalvenex.sdk.common.ui.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.math.BigDecimal;

public class SelectSumActivity extends Activity {
    private static final int RESULT_SUM = 2000;
    /**
     * Preset amounts in yuan, three to a row.
     */
    private static final int[] PRESETS = {10, 30, 50, 100, 200, 500};
    private static final int PER_ROW = 3;

    private EditText input;
    private TextView erroText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_v_select_sum"));
        input = (EditText) findViewById(IdentifierUtil.getId("robust_v_sum_input"));
        erroText = (TextView) findViewById(IdentifierUtil.getId("robust_v_sum_error"));
        addPresets((LinearLayout) findViewById(IdentifierUtil.getId("robust_v_sum_options")));
        findViewById(IdentifierUtil.getId("robust_v_sum_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(IdentifierUtil.getId("robust_v_sum_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addPresets(LinearLayout options) {
        LinearLayout row = null;
        for (int i = 0; i < PRESETS.length; i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                options.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            final int yuan = PRESETS[i];
            Button preset = new Button(this);
            preset.setText(yuan + "元");
            preset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input.setText(String.valueOf(yuan));
                    input.setSelection(input.getText().length());
                }
            });
            row.addView(preset, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void confirm() {
        int fen = toFen(input.getText().toString().trim());
        if (fen <= 0) {
            erroText.setText(IdentifierUtil.getStringId("robust_v_sum_invalid"));
            erroText.setVisibility(View.VISIBLE);
            return;
        }
        Intent data = new Intent();
        data.putExtra("sum", fen);
        setResult(RESULT_SUM, data);
        finish();
    }

    /**
     * Yuan text to fen, e.g. "12.5" gives 1250; -1 for text that is no amount, has more than two
     * decimals or does not fit an int.
     */
    private static int toFen(String yuan) {
        try {
            BigDecimal fen = new BigDecimal(yuan).movePointRight(2);
            if (fen.signum() <= 0) {
                return -1;
            }
            return fen.intValueExact();
        } catch (NumberFormatException e) {
            return -1;
        } catch (ArithmeticException e) {
            return -1;
        }
    }
}

/*
 * The footer of the transaction list: a small spinner and a "loading" line, shown while more
 * pages may come.
 */
package com.zalvenex.sdk.common.view.category;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zalvenex.sdk.tools.utils.IdentifierUtil;

public class FootViewLoading extends LinearLayout {

    public FootViewLoading(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(context, IdentifierUtil.getLayoutId("robust_v_foot_loading"), this);
    }
}

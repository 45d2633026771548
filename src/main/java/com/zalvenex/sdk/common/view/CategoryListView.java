/*
 * The list of the transaction-record screen; its rows (month headings and deals) come from
 * CategoryAdapter.
 */
package com.zalvenex.sdk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CategoryListView extends ListView {

    public CategoryListView(Context context) {
        super(context);
    }

    public CategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * A row of text tabs over a CustomPager. A click on a tab, or setTabSelected, selects that tab
 * and shows the pager's page of the same index, whether or not the row has been laid out yet;
 * the selected tab is drawn in the accent colour with a bar under it. A TabIndictorListener hears
 * every tab click. The row follows the pager when the pager changes page by itself.
 */
package com.zalvenex.sdk.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabIndictor extends LinearLayout {

    public interface TabIndictorListener {
        void onClick(int index, String title, View v);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#FF888888");
    private static final int COLOR_SELECTED = Color.parseColor("#FFF08C00");

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CustomPager pager;
    private TabIndictorListener listener;
    /**
     * The selected tab, -1 before any; kept even when no pager is set yet, and applied to the
     * pager by setPager.
     */
    private int selectedIndex = -1;

    public TabIndictor(Context context) {
        super(context);
        init();
    }

    public TabIndictor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabIndictor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        barPaint.setColor(COLOR_SELECTED);
    }

    /**
     * Appends a tab with the given title; tabs are numbered in the order they are added.
     */
    public void addTab(final String title) {
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setClickable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = indexOfChild(v);
                setTabSelected(index);
                if (listener != null) {
                    listener.onClick(index, title, v);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        updateTabs();
    }

    /**
     * Ties the tabs to the pager: the pager's current page selects its tab, or, when the pager has
     * none yet, the tab selected so far shows its page.
     */
    public void setPager(CustomPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(new CustomPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                selectTab(index);
            }
        });
        if (pager.getCurrentItem() != -1) {
            selectTab(pager.getCurrentItem());
        } else if (selectedIndex != -1) {
            pager.setCurrentItem(selectedIndex);
        }
    }

    public void setTabIndictorListener(TabIndictorListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the tab at index and shows the pager's page of that index; the tab already selected
     * changes nothing.
     */
    public void setTabSelected(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        selectTab(index);
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    private void selectTab(int index) {
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == selectedIndex);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn from the tab's laid-out bounds, so nothing shows before the first layout.
        if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
            View tab = getChildAt(selectedIndex);
            float barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());
            canvas.drawRect(tab.getLeft(), getHeight() - barHeight, tab.getRight(), getHeight(), barPaint);
        }
    }
}

/*
 * Holds the pages of a tabbed screen and shows one at a time; the others are GONE. The page being
 * shown is told so through CustomPagerInterface.onPageVisibleToUser, and the page being left
 * through onPageDisappearToUser; a page that is never shown is never told it shows. Selecting the
 * page already shown changes nothing. setDefaultIndex picks the first page; TabIndictor switches
 * pages with setCurrentItem and follows them through OnPageChangeListener. The shown page is also
 * told it disappears when the pager leaves its window, and shows again if it comes back.
 */
package com.zalvenex.sdk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvenex.sdk.loginpart.ui.frameview.CustomPagerInterface;

public class CustomPager extends FrameLayout {

    /**
     * Told after the pager has switched to another page.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int index);
    }

    /**
     * The page shown, -1 until one is chosen.
     */
    private int currentIndex = -1;
    /**
     * The page last told it is visible and not yet told it disappears, -1 for none.
     */
    private int visibleIndex = -1;
    private OnPageChangeListener pageChangeListener;
    /**
     * True after the pager has left its window; a page is only told it shows before the first
     * attach (while the screen is being built) or while attached.
     */
    private boolean detached = false;

    public CustomPager(Context context) {
        super(context);
    }

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the page at index as the first one.
     */
    public void setDefaultIndex(int index) {
        setCurrentItem(index);
    }

    /**
     * Shows the page at index; an index out of range or the page already shown is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getChildCount() || index == currentIndex) {
            return;
        }
        currentIndex = index;
        updateVisibility();
        notifyDisappear();
        notifyVisible();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(index);
        }
    }

    public int getCurrentItem() {
        return currentIndex;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A page added later stays hidden unless it sits at the chosen index.
        updateVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        notifyVisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        notifyDisappear();
        super.onDetachedFromWindow();
    }

    private void updateVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == currentIndex ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tells the page last told it shows that it has gone.
     */
    private void notifyDisappear() {
        if (visibleIndex == -1) {
            return;
        }
        int left = visibleIndex;
        visibleIndex = -1;
        if (left < getChildCount()) {
            View page = getChildAt(left);
            if (page instanceof CustomPagerInterface) {
                ((CustomPagerInterface) page).onPageDisappearToUser();
            }
        }
    }

    /**
     * Tells the current page it shows, once, and not while the pager is off its window.
     */
    private void notifyVisible() {
        if (currentIndex == -1 || visibleIndex == currentIndex || detached) {
            return;
        }
        visibleIndex = currentIndex;
        View page = getChildAt(currentIndex);
        if (page instanceof CustomPagerInterface) {
            ((CustomPagerInterface) page).onPageVisibleToUser();
        }
    }
}

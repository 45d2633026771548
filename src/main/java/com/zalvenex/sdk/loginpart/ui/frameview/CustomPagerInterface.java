/*
 * Declares the callbacks a host uses to tell a page it has become visible or hidden.
 */
package com.zalvenex.sdk.loginpart.ui.frameview;

public interface CustomPagerInterface {


    /**
     * 界面不可见
     */
    void onPageDisappearToUser();

    /**
     * 界面可见
     */
    void onPageVisibleToUser();

}

/*
 * Base contract every screen view extends: show and dismiss a progress dialog.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

/**
 *主要用来定义View的共通行为
 */
public interface ViewInterface {
    void showProgressDialog();
    void dismissProgressDialog();
}

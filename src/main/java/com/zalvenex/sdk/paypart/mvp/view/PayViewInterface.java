/*
 * Defines the view contract for showing and hiding a blocking progress dialog.
 */
package com.zalvenex.sdk.paypart.mvp.view;

public interface PayViewInterface {
    void showProgressDialog();
    void dismissProgressDialog();
}

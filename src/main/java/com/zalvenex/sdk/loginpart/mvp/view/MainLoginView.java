/*
 * Adds one callback to the common view contract, receiving a service QQ string.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

public interface MainLoginView extends ViewInterface {
    void showServiceQQ(String qq);
}

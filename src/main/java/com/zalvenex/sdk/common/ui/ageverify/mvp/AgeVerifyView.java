/*
 * View contract that receives the age verification verdict and a message to show on failure.
 */
package com.zalvenex.sdk.common.ui.ageverify.mvp;

import com.zalvenex.sdk.loginpart.mvp.view.ViewInterface;

public interface AgeVerifyView extends ViewInterface{
    void execVerify(boolean result,String msg);
}

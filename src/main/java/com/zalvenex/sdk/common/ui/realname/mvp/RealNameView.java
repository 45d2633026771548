/*
 * Callback through which the presenter delivers the final real-name result and message.
 */
package com.zalvenex.sdk.common.ui.realname.mvp;

import com.zalvenex.sdk.common.ui.realname.RNSupporter;
import com.zalvenex.sdk.loginpart.mvp.view.ViewInterface;

public interface RealNameView extends ViewInterface{
    void onAuthenticationComplete(RNSupporter rns,boolean reulst,String desc);
}

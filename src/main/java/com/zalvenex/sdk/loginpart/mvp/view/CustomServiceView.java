/*
 * Declares the QQ and email display views and a Context for the customer-service screen.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.content.Context;
import android.widget.TextView;

public interface CustomServiceView extends ViewInterface{
    TextView getQQDispalyView();
    TextView getEmailDisplayView();
    Context getContext();
}

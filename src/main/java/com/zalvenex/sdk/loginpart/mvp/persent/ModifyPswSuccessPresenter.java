/*
 * Handles the screen shown after a password change. Both re-login and going back open
 * MainLoginActivity with this screen's source tag and then finish. Re-login first asks the login
 * model to log the user out.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.content.Intent;

import com.zalvenex.sdk.loginpart.mvp.model.ModifyPswSuccessDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.ModifyPswScucessView;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.ModifyPswActivity;

public class ModifyPswSuccessPresenter extends BasePresenter<ModifyPswScucessView, ModifyPswSuccessDataImpl> {

    public ModifyPswSuccessPresenter(ModifyPswScucessView view, ModifyPswSuccessDataImpl data) {
        super(view, data);
    }

    public void reLogin(Activity activity) {
        //清空登录数据
        getData().getLoginModel().logoutUser();
        // Logging out happens before navigation, so the login screen opens after the logout has
        // been requested.
        toPrePage(activity);
    }

    @Override
    public void toPrePage(Activity activity) {
        Intent intent = new Intent(activity, MainLoginActivity.class);
        // Tags the launch with ModifyPswActivity's simple class name under "intent_key_source", so
        // MainLoginActivity can tell where it was opened from.
        intent.putExtra("intent_key_source", ModifyPswActivity.class.getSimpleName());
        activity.startActivity(intent);
        activity.finish();
    }
}

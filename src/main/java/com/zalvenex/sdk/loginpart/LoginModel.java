/*
 * Holds the SDK login state: the current user, the login preference store, the account data
 * manager, the tip presenter and the LoginCallback. A login result reaches the callback through
 * loginCompelete in one of three ways: directly, from an info bean, or after the age-verification
 * screen when loginByAgeVerify finds a real-name check is needed. The keys "password" and
 * "internal_data" are stripped before the callback, and the user-center tip is shown after it.
 * setCurrentUser persists the account through AccountTranslator and builds the in-memory UserInfo
 * that logout later clears, along with every stored account. setLoginCallback must run before any
 * completion, or an IllegalStateException is thrown.
 */
package com.zalvenex.sdk.loginpart;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.RobustModel;
import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.common.ui.ageverify.AgeVerifyActivity;
import com.zalvenex.sdk.common.ui.center.TipViewPresident;
import com.zalvenex.sdk.common.ui.realname.RNSupporter;
import com.zalvenex.sdk.common.ui.realname.RealNameAuthentHelper;
import com.zalvenex.sdk.db.AccountTranslator;
import com.zalvenex.sdk.loginpart.data.AccountDataManager;
import com.zalvenex.sdk.loginpart.data.InfoClass;
import com.zalvenex.sdk.loginpart.data.LocalUserInfoUtil;
import com.zalvenex.sdk.loginpart.data.LoginedInfo;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.tools.kiss.data.KVPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel implements RobustModel.LoginPartModel {
        private static final String TAG = LoginModel.class.getSimpleName();
        private UserInfo mCurrentUser;
        private PreferenceData mSPData;
        private AccountDataManager mAccountData;
        private TipViewPresident mTipViewPresident;
        private LoginCallback mLoginCallback;

        public LoginModel() {
            // The fields are always null at this point, so each helper is created once per
            // LoginModel, all using the application context from RobustAppState.
            if (mSPData == null) {
                mSPData = new PreferenceData(RobustAppState.getInstance().getApplicationContext() );
            }
            if (mTipViewPresident == null) {
                mTipViewPresident = new TipViewPresident();
            }

            if (mAccountData == null) {
                mAccountData = new AccountDataManager(RobustAppState.getInstance().getApplicationContext() );
            }
        }

        public PreferenceData getSP() {
            return mSPData;
        }

        public AccountDataManager getAccountDataManager(){
            return mAccountData;
        }

        public TipViewPresident getTipViewPresident() {
            return mTipViewPresident;
        }

        @Override
        public void setLoginCallback(LoginCallback loginCallback) {
            mLoginCallback = loginCallback;
        }

        @Override
        public LoginCallback getLoginCallback() {
            // Throws instead of returning null, so a completion without a registered callback
            // fails at once.
            if (mLoginCallback == null) {
                throw new IllegalStateException("mLoginCallback is null, 请检查是否有发起登录，并设置监听");
            }
            return mLoginCallback;
        }

        public void loginCompeleteByBean(int code, Object infoBean) {
            // Raw JSON must go through loginCompelete(int, JSONObject); this method only takes a
            // bean that InfoClass can read.
            if (infoBean instanceof JSONObject) {
                throw new IllegalStateException("请检查方法调用，是否出错，infoBean必须为用户信息类型Bean");
            }
            InfoClass infoClass = new InfoClass(infoBean);
            // The uid is concatenated with an empty string so it can be passed as a String.
            loginCompelete(code, infoClass.getUid()+"", infoClass.getUsername(), infoClass.getLogin_time(), infoClass.getAccess_token(), infoClass.getAuth_token() );
            getTipViewPresident().showUserCetnerTip();
        }

        private void loginCompelete(int code, String uid, String userName, String loginTime, String accessToken, String authToken) {
            JSONObject data = new JSONObject();
            try {
                data.put("uid", uid);
                data.put("username", userName);
                data.put("login_time", loginTime);
                // Tokens that are null or empty are left out, so the callback sees only token keys
                // that carry a value.
                if (!TextUtils.isEmpty(accessToken ) ){
                    data.put("access_token", accessToken);
                }
                if (!TextUtils.isEmpty(authToken ) ){
                    data.put("auth_token", authToken);
                }
            } catch (JSONException e) {
                // A JSONException is only logged, and the partly filled object is still delivered.
                Log.e(TAG, e.toString());
            }
            loginCompelete(code, data);
        }

        @Override
        public void loginCompelete(int code, JSONObject data) {
            if (mLoginCallback == null) {
                throw new IllegalStateException("mLoginCallback is null, 请检查是否有发起登录，并设置监听");
            }
            // Keys are removed in place, so the caller's JSONObject loses them too.
            removePsw(data);

            mLoginCallback.onCompelete(code, data);
            try {
                // The tip runs after the callback, and any Throwable from it is caught so a tip
                // failure never reaches the caller once the callback has run.
                getTipViewPresident().showUserCetnerTip();
            } catch (Exception e) {
                e.printStackTrace();
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }

        // 需要实名认证时先打开年龄验证页面，否则直接完成登录
        public void loginByAgeVerify(int code, JSONObject data) {
            RealNameAuthentHelper rnHelper = new RealNameAuthentHelper();
            if (!rnHelper.realAuthentisNecessity(data)) {
                loginCompelete(code, data);
            } else {
                try {
                    Context context = RobustAppState.getInstance().getApplicationContext();
                    Intent ageVerifyActivity = new Intent(context, AgeVerifyActivity.class);
                    // Starting an activity from the application context rather than from an
                    // Activity requires FLAG_ACTIVITY_NEW_TASK.
                    ageVerifyActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RNSupporter rns = new RNSupporter();
                    rns.setCode(code);
                    // The result code and the JSON, as a string, travel in the "supporter" extra,
                    // so the age-verification screen receives the pending result.
                    rns.setData(data.toString());
                    ageVerifyActivity.putExtra("supporter", rns);
                    context.startActivity(ageVerifyActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    //回调前移除密码和internal_data
    private void removePsw(JSONObject data){
        // A null data is tolerated here and reaches the callback as null.
        if (data !=null && data.has("password")){
            data.remove("password");
        }

        if (data !=null && data.has("internal_data")){
            data.remove("internal_data");
        }

    }//end removePsw


        public UserInfo setCurrentUser(Object infoBean) {
            // InfoClass unpacks the bean, and the uid becomes a String by concatenation with an
            // empty string.
            InfoClass infoClass = new InfoClass(infoBean);
            return setCurrentUser(infoClass.getAuth_token(),
                    infoClass.getUsername(),
                    infoClass.getUid() + "",
                    infoClass.getLogin_time(),
                    infoClass.getAccess_token(),
                    infoClass.getNick_name(),
                    infoClass.isUser_real(),
                    infoClass.isReal_nonage(),
                    infoClass.isReal_switch() );
        }

        private UserInfo setCurrentUser(String authToken, String userName, String uid, String loginTime, String access_token, String nick_name, boolean user_real, boolean real_nonage, boolean real_switch) {
            UserInfo currentInfo = null;
            // Writes the account to the database (update when the uid exists, insert otherwise)
            // and returns the record. If the login time is not numeric, the record holds only
            // token, name and uid, and nothing is stored.
            LoginedInfo localUserInfo = new AccountTranslator().saveToLocalUserInfo(authToken, userName, uid, loginTime, nick_name);
            if(localUserInfo != null ){
                currentInfo = setCurrentUser(localUserInfo, access_token, user_real, real_nonage, real_switch );
            }else{
                currentInfo = setCurrentUser(LocalUserInfoUtil.create(authToken, userName, uid, loginTime, nick_name), access_token, user_real, real_nonage, real_switch);
            }
            return currentInfo;
        }

        private UserInfo setCurrentUser(LoginedInfo localUserInfo, String access_token, boolean user_real, boolean real_nonage, boolean real_switch ) {
            // The access token and the real-name flags are kept only in this in-memory UserInfo,
            // not in the database record.
            mCurrentUser = new UserInfo(localUserInfo, access_token, user_real, real_nonage, real_switch);
            return mCurrentUser;
        }

        public UserInfo getCurrentUser() {
            return mCurrentUser;
        }

        public void logout() {
            // Requires a current user; with none set, this line throws a NullPointerException.
            // Name and uid are read before the field is cleared so the broadcast can still carry
            // them.
            String userName = mCurrentUser.getUsername();
            String uid = mCurrentUser.getUid();
            mCurrentUser = null;
            // Deletes every stored account, not just the current one.
            new AccountTranslator().clearAllLoginedData();//清除所有账户
            Intent loginout = new Intent("robust_sdk_login_out_action");
            loginout.putExtra("userName", userName);
            loginout.putExtra("uid", uid);
            // Sent as a plain broadcast on the application context, with action
            // "robust_sdk_login_out_action" and the extras "userName" and "uid".
            RobustAppState.getInstance().getApplicationContext().sendBroadcast(loginout);
        }

        /**
         * 清除本地账户信息登录状态，不会触发logout接口
         */
        public void logoutUser(){
            // Database rows stay in place and no broadcast is sent, unlike logout.
            mCurrentUser = null;
        }

    /**
     * An inner, non-static class, so each instance is tied to a LoginModel. It wraps the
     * "login_main_preference" key-value store, which is opened on every construction because the
     * field is always null in the constructor.
     */
    public class PreferenceData {
        private final String LOGIN_MAIN_PREFERENCE = "login_main_preference";
        private KVPreference mDefaultPreference;

        public PreferenceData(Context context) {
            if (mDefaultPreference == null) {
                mDefaultPreference = new KVPreference(context, LOGIN_MAIN_PREFERENCE );
            }
        }

        public KVPreference getDefault() {
            return mDefaultPreference;
        }
    }
}

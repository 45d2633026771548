/*
 * Performs quick registration backed by a cache tied to the device. fastReg calls obainFastReg,
 * which reuses a cached registration only while the recorded Android ID and IMSI still match; in
 * that case it logs in again with the cached credentials. Otherwise it requests a new account
 * through obainNewAccount. The cache is a JSON wrapper, written by saveFastReg under one
 * AccountTranslator key, that holds the raw server response plus both device IDs. An effective
 * result becomes LoginModel's current user.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import android.text.TextUtils;
import android.util.Log;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.db.AccountTranslator;
import com.zalvenex.sdk.loginpart.data.info.FastRegInfo;
import com.zalvenex.sdk.loginpart.data.info.response.DefaultResponse;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.tools.utils.AccountCaptureTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 快速登陆 Model 数据操作
 */

public class FastRegSuccessDataImpl extends DataSource {
    /**
     * 快登缓存中附加字段的 key
     */
    private static final String ADDTIONAL_ANROIDID = "addtional_anroidid";
    /**
     * Wrapper key for the IMSI recorded when the response was cached.
     */
    private static final String ADDTIONAL_IMSI = "addtional_imsi";
    /**
     * 快速登陆成功的 key
     */
    private static final String FAST_REG_LASTING_KEY = "fast_reg_lasting_key";
    private static final String USERNAME_KEY = "username";
    /**
     * Field added to the login response's data object to carry the cached password.
     */
    private static final String PASSWORD_KEY = "password";
    private static final String SOURCE_RESPONSE = "source_response";
    private String TAG = FastRegSuccessDataImpl.class.getSimpleName();

    /**
     * 快速登陆，获取用户数据 (会优先使用缓存)
     */
    private String obainFastReg() {
        // Stays as the result if the wrapper JSON fails to parse or if rebuilding after a mismatch
        // throws.
        String response = "";
        String wrapResponse = getCachedFastReg();
        if (TextUtils.isEmpty(wrapResponse)) {
            response = obainNewAccount();
            return response;
        }
        String androidId = RobustUtils.getSystemId();
        String imsi = RobustUtils.getSubscriberId();
        try {
            JSONObject wrapJson = new JSONObject(wrapResponse);
            String recordAndroidId = wrapJson.optString(ADDTIONAL_ANROIDID);
            String recordImsi = wrapJson.optString(ADDTIONAL_IMSI);
            boolean isInvalid = false;
            // Skips the check when the current ID is empty. Example: recorded Android ID A1 and
            // current A2 clear the cache and lead to a new account request.
            if (!TextUtils.isEmpty(androidId) && !androidId.equals(recordAndroidId)) {
                // isInvalid takes the result of the clearing write, so a mismatch counts only if
                // that write reported success.
                isInvalid = clearCachedFastReg();
            }
            // The IMSI is compared only while no mismatch has been found yet.
            if (!isInvalid && !TextUtils.isEmpty(imsi) && !imsi.equals(recordImsi)) {
                isInvalid = clearCachedFastReg();
            }
            if (isInvalid) {
                try {
                    if (wrapJson != null) {
                        // Removes the saved account capture for the cached credentials before the
                        // replacement account is made.
                        deleteFastRegCapture(wrapResponse);
                    }
                    response = obainNewAccount();
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The cache still matches. If its source response is effective, log in again with
                // its credentials; otherwise return the stored source response unchanged.
                DefaultResponse defaultRsp = new DefaultResponse(wrapJson.optString(SOURCE_RESPONSE), FastRegInfo.class);
                if (defaultRsp.isEffective()) {
                    String userName = ((FastRegInfo) defaultRsp.getDataBean()).getUsername();
                    String password = ((FastRegInfo) defaultRsp.getDataBean()).getPassword();
                    response = convertByUserLogin(userName, password);
                } else {
                    response = wrapJson.optString(SOURCE_RESPONSE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    private String obainNewAccount() {
        // Only effective responses are cached, so after a failed registration the cache stays
        // empty.
        String response = getLoginNet().fastRegSyn();
        DefaultResponse defaultRsp = new DefaultResponse(response, FastRegInfo.class);
        if (defaultRsp.isEffective()) {
            saveFastReg(response);
        }
        return response;
    }

    /**
     * 如果是使用缓存的数据，并且判定其是有效的数据，则先执行一次登陆
     *
     * @param userName 用户名
     * @param password password
     * @return 新快登数据
     */
    private String convertByUserLogin(String userName, String password) {
        String convertedResponse = "";
        String loginResponse = getLoginNet().userLoginSyn(userName, password);
        try {
            JSONObject convert2FastReg = new JSONObject(loginResponse);
            // On code 200 the password is copied into data, so the FastRegInfo parsed in fastReg
            // carries it. Any exception, such as a missing data object, leaves the result empty.
            if (convert2FastReg.optInt("code") == 200) {
                convert2FastReg.optJSONObject("data").put(PASSWORD_KEY, password);
            }
            convertedResponse = convert2FastReg.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertedResponse;
    }

    private void deleteFastRegCapture(String wrapResponse) {
        // Does nothing for an empty or unparsable wrapper, or for one whose source response is not
        // effective.
        if (!TextUtils.isEmpty(wrapResponse)) {
            try {
                JSONObject wrapJson = new JSONObject(wrapResponse);
                DefaultResponse defaultRsp = new DefaultResponse(wrapJson.optString(SOURCE_RESPONSE), FastRegInfo.class);
                if (defaultRsp.isEffective()) {
                    String userName = ((FastRegInfo) defaultRsp.getDataBean()).getUsername();
                    String password = ((FastRegInfo) defaultRsp.getDataBean()).getPassword();
                    AccountCaptureTools tool = new AccountCaptureTools();
                    tool.deleteCapture(userName, password);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void saveFastReg(String response) {
        JSONObject wrapJson = new JSONObject();
        try {
            String androidId = RobustUtils.getSystemId();
            String imsiSubscriberId = RobustUtils.getSubscriberId();
            wrapJson.put(SOURCE_RESPONSE, response);
            wrapJson.put(ADDTIONAL_ANROIDID, androidId);
            wrapJson.put(ADDTIONAL_IMSI, imsiSubscriberId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result flag is only logged; a failed write is not reported to the caller.
        boolean saveFlag = AccountTranslator.setFastRegUserData(FAST_REG_LASTING_KEY, wrapJson.toString());
        Log.d(TAG, "saveFlag:" + saveFlag);
    }

    private String getCachedFastReg() {
        return AccountTranslator.getFastRegUserData(FAST_REG_LASTING_KEY);
    }

    private boolean clearCachedFastReg() {
        // Clears the cache by writing an empty string under the key; the returned write flag
        // becomes isInvalid in obainFastReg.
        boolean clearFlag = AccountTranslator.setFastRegUserData(FAST_REG_LASTING_KEY, "");
        Log.d(TAG, "clearFlag:" + clearFlag);
        return clearFlag;
    }

    /**
     * 快速登陆，获取用户实体bean
     *
     * @return fastRegInfo
     */
    public ResponseBase<FastRegInfo> fastReg() {
        String response = obainFastReg();
        // Parses whatever text obainFastReg produced, either a registration response or a
        // converted login response, as FastRegInfo under the default code rule.
        ResponseBase<FastRegInfo> fastReg = new ResponseBase<FastRegInfo>(response, FastRegInfo.class) {
            @Override
            public boolean isEffective() {
                if (isSuccessFull() && isParseSuccessFull()) return verifyDefaultCode();
                return false;
            }
        };
        if (fastReg.isEffective()) {
            FastRegInfo regInfo = fastReg.getDataBean();
            // Only an effective result replaces the current user in LoginModel.
            getLoginModel().setCurrentUser(regInfo);
        }
        return fastReg;
    }

}

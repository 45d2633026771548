/*
 * Loads the list of security questions and saves the user's chosen question and answer. Each call
 * returns its response text wrapped in a ResponseBase that is effective only after the success and
 * parse checks and verifyDefaultCode. Neither call checks the result.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.loginpart.data.info.QuestionListInfo;
import com.zalvenex.sdk.loginpart.data.info.WSafeQuestionInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

public class SafeQuestionDataImpl extends DataSource {
    /**
     * 获取所有安全密保问题列表
     *
     * @return 问题列表 QuestionListInfo
     */
    public ResponseBase<QuestionListInfo> questionList() {
        // Takes no arguments, so the list is not tied to any user.
        String response = getLoginNet().questionListSyn();
        ResponseBase<QuestionListInfo> questionInfo = new ResponseBase<QuestionListInfo>(response, QuestionListInfo.class) {
            @Override
            public boolean isEffective() {
                if (isSuccessFull() && isParseSuccessFull()) return verifyDefaultCode();
                return false;
            }
        };
        return questionInfo;
    }

    /**
     * 设置安全密保
     *
     * @param access_token 访问密钥
     * @param question     密保问题
     * @param answer       密保答案
     * @return 是否设置成功 WSafeQuestionInfo
     */
    public ResponseBase<WSafeQuestionInfo> safeQuestion(String access_token, String question, String answer) {
        // The question and answer are sent as given, with no check against the list from
        // questionList.
        String response = getLoginNet().safeQuestionSyn(access_token, question, answer);
        ResponseBase<WSafeQuestionInfo> wSafeQuestionRsp =
                new ResponseBase<WSafeQuestionInfo>(response, WSafeQuestionInfo.class) {
                    @Override
                    public boolean isEffective() {
                        if (isSuccessFull() && isParseSuccessFull()) return verifyDefaultCode();
                        return false;
                    }
                };
        return wSafeQuestionRsp;
    }
}

/*
 * Declares the set-security-question screen: the entered question and answer, a Context, and
 * updateQuestionList, which receives the question list as a ResponseBase wrapping
 * QuestionListInfo.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.content.Context;

import com.zalvenex.sdk.loginpart.data.info.QuestionListInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

/**
 * Description ：设置密保
 */
public interface SafeQuestionView extends ViewInterface{
    String getQuestionText();//问题
    String getAnswerText();//答案
    void updateQuestionList(ResponseBase<QuestionListInfo> questionListInfo);//问题列表
    Context getContext();
}

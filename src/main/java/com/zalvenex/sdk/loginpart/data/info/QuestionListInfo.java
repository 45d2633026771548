/*
 * Reply listing the security questions a user can choose from. Gson fills it from the reply's
 * data object.
 */
package com.zalvenex.sdk.loginpart.data.info;

import java.util.List;

public class QuestionListInfo {
    private List<String> question_list;

    public List<String> getQuestion_list() {
        return question_list;
    }
}

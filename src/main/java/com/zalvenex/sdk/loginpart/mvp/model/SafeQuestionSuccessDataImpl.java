package com.zalvenex.sdk.loginpart.mvp.model;

/**
 * Description : 设置安全密保成功页面
 */

public class SafeQuestionSuccessDataImpl extends DataSource {
}

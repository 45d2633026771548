package com.zalvenex.sdk.loginpart.mvp.model;

/**
 * Description : 修改密码成功界面的数据
 */

public class ModifyPswSuccessDataImpl extends DataSource {
}

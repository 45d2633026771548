package com.zalvenex.sdk.loginpart.mvp.view;

/**
 * Description: 密码修改成功页面
 */
public interface ModifyPswScucessView extends ViewInterface{
}

/*
 * The {id, name} pairs of the user actions the screens report through SenceAnalyticsUtil. Not
 * final: PAY_LIST_PAGE and RECHARGE_LIST_PAGE are overwritten with the payment method picked.
 */
package com.zalvenex.sdk.common.analytics;

/**
 * Holds the readable id and Chinese name of each user action as a public static two-element array,
 * so a screen can hand element 0 as actionId and element 1 as actionName to
 * SenceAnalyticsUtil.analytics. The event's action is then the id, and the name goes into the
 * extra JSON under "action_name". The arrays are mutable, so any code can replace a field or an
 * element, and later reports read whatever the field holds at that moment.
 */
public class AnalyticsArrays {
    /**
     * The ids are lowercase words joined by underscores and are distinct across every field here,
     * so each action can be told apart by its id alone.
     */
    public static String[] DEVICE_INIT = {"device_init", "设备初始化"};
    public static String[] CLOSE_BUTTON_CLICK = {"close_button_click", "点击关闭按钮"};
    public static String[] BACK_BUTTON_CLICK = {"back_button_click", "点击返回按钮"};
    public static String[] BACK_TO_PREVIOUS = {"back_to_previous", "返回上一页"};
    public static String[] FAST_LOGIN = {"fast_login", "快速注册登录"};
    public static String[] LOGIN_GAME_CLICK = {"login_game_click", "点击进入游戏"};
    public static String[] MOBILE_LOGIN = {"mobile_login", "手机号验证码登录"};
    public static String[] MOBILE_LOGIN_VERIFYCODE = {"mobile_login_verifycode", "登录获取验证码"};
    public static String[] USER_LOGIN = {"user_login", "用户名登录"};
    public static String[] USER_REGIST = {"user_regist", "点击注册帐号"};
    public static String[] REGIST_AND_LOGIN = {"regist_and_login", "注册并登录"};
    public static String[] REPLACE_ACCOUNT_CLICK = {"replace_account_click", "点击切换帐号"};
    public static String[] FORGET_PASSWORD_CLICK = {"forget_password_click", "点击忘记密码"};
    public static String[] OBTAIN_VERIFYCODE_CLICK = {"obtain_verifycode_click", "点击获取验证码"};
    public static String[] NEXT_STEP_CLICK = {"next_step_click", "点击下一步"};
    public static String[] TO_CONTACT_SERVICE = {"to_contact_service", "联系客服"};
    public static String[] MODIFY_PASSWORD_CLICK = {"modify_password_click", "点击修改密码"};
    public static String[] REPEAT_TO_LOGIN = {"repeat_to_login", "重新登录"};
    public static String[] COMPLETE_SAFE_QUESTION = {"complete_safe_question", "完成设置密保问题"};
    public static String[] FINISH_BIND_TELNUMBER = {"finish_bind_telnumber", "完成绑定手机号"};
    public static String[] MY_SERVICE_COPY_QQ = {"my_service_copy_qq", "复制客服QQ"};
    public static String[] MY_SERVICE_COPY_EMAIL = {"my_service_copy_email", "复制客服邮箱"};
    public static String[] CROP_AVATAR_CANCEL = {"crop_avatar_cancel", "取消裁剪头像"};
    public static String[] CROP_AVATAR_COMPLETE = {"crop_avatar_complete", "完成裁剪头像"};
    public static String[] TRANSACTION_RECORD_ENTRY = {"transaction_record_entry", "进入交易记录"};
    /**
     * The user-center ids leave out the PAGE1 or PAGE2 part of the field names, so
     * "user_center_home_recharge" is what gets reported for this field.
     */
    public static String[] USER_CENTER_PAGE1_HOME_RECHARGE = {"user_center_home_recharge", "用户中心充值"};
    public static String[] USER_CENTER_PAGE1_HOME_SWITCH_ACCOUNT = {"user_center_home_switch_account", "用户中心切换帐号"};
    public static String[] USER_CENTER_PAGE1_HOME_TO_EDITINFO = {"user_center_home_to_editinfo", "用户中心编辑资料"};
    public static String[] USER_CENTER_PAGE1_TO_TRANSACTION_LIST = {"user_center_to_transaction_list", "用户中心交易记录"};
    public static String[] USER_CENTER_PAGE1__HOME_COMPLEMENTARY = {"user_center_home_complementary", "用户中心完善信息"};
    public static String[] USER_CENTER_PAGE2_COMPLEMENTARY_BIND_MOBILE = {"user_center_bind_mobile", "完善信息绑定手机号"};
    public static String[] USER_CENTER_PAGE2_COMPLEMENTARY_BIND_SAFE_QUESTION = {"user_center_bind_safe_question", "完善信息设置密保问题"};
    public static String[] USER_CENTER_PAGE2_COMPLEMENTARY_MODIFY_PASSWORD = {"user_center_modify_password", "完善信息修改密码"};
    public static String[] USER_CENTER_PAGE2_EDIT_NICKNAME = {"user_center_edit_nickname", "编辑昵称"};
    public static String[] USER_CENTER_PAGE2_FINISH = {"user_center_edit_finish", "完成编辑资料"};
    public static String[] USER_CENTER_PAGE2_UPLOAD_AVATAR = {"user_center_upload_avatar", "上传头像"};
    public static String[] USER_CENTER_PAGE2_USER_PROTOCOL = {"user_center_user_protocol", "查看用户协议"};
    public static String[] USER_PERFECT_INFO_SELECT_SAFE_QUESTION = {"perfect_info_select_safe_question", "选择设置密保问题"};
    /**
     * The three pay_main entries name the choices on the payment screen: paying from the balance,
     * recharging and then paying, and cancelling.
     */
    public static String[] PAY_MAIN_BALANCE_PAY = {"pay_main_balance_pay", "余额支付"};
    public static String[] PAY_MAIN_RECHARGE_AND_PAY = {"pay_main_recharge_and_pay", "充值并支付"};
    public static String[] PAY_MAIN_CANCEL = {"pay_main_cancel", "取消支付"};
    /**
     * These two fields hold only starting values, because nothing here is final. A report made
     * after a field is reassigned sends the new id and name, not "pay_list_select" or
     * "recharge_list_select".
     */
    public static String[] PAY_LIST_PAGE = {"pay_list_select", "选择支付方式"};
    public static String[] RECHARGE_LIST_PAGE = {"recharge_list_select", "选择充值方式"};
}

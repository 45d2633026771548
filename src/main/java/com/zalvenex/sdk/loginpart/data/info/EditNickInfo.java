/*
 * Holds the old and new nicknames parsed from a successful nickname change; the getters and
 * setters do no checking.
 */
package com.zalvenex.sdk.loginpart.data.info;

/**
 * 修改昵称的成功返回信息bean
 */

public class EditNickInfo {
    
    private String new_nick_name;
    private String old_nick_name;

    public String getNew_nick_name() {
        return new_nick_name;
    }

    public void setNew_nick_name(String new_nick_name) {
        this.new_nick_name = new_nick_name;
    }

    public String getOld_nick_name() {
        return old_nick_name;
    }

    public void setOld_nick_name(String old_nick_name) {
        this.old_nick_name = old_nick_name;
    }
}

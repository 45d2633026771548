/*
 * Wraps a user-account plugin behind a lazily created singleton. init() asks PluginFactory for the
 * user-type plugin and keeps it, and each later call forwards to that plugin. Until init() has
 * run, or if the factory returned null, the forwarding methods do nothing and isSupport returns
 * false.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IUser;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.UserExtraData;

public class U8User {
	private static U8User instance;
	/**
	 * Assigned only in init(); null means no plugin is loaded, and every method checks for that.
	 */
	private IUser userPlugin;
	
	private U8User(){}
	
	public static U8User getInstance(){
		if(instance == null){
			instance = new U8User();
		}
		
		return instance;
	}
	
	public void init(){
		this.userPlugin = (IUser) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_USER);
	}
	
	public void showAccountCenter(){
		if(this.userPlugin != null){
			this.userPlugin.showAccountCenter();
		}
	}
	
	public void login(){
		if(this.userPlugin != null){
			this.userPlugin.login();
		}
	}
	
	/**
	 * Forwards to loginCustom rather than login, so the custom string reaches the plugin
	 * unchanged.
	 */
	public void login(String custom){
		if(this.userPlugin != null){
			this.userPlugin.loginCustom(custom);
		}
	}
	
	public void logout(){
		if(this.userPlugin != null){
			this.userPlugin.logout();
		}
	}
	
	public void switchLogin(){
		if(this.userPlugin != null){
			this.userPlugin.switchLogin();
		}
	}
	
	public void exit(){
		if(this.userPlugin != null){
			this.userPlugin.exit();
		}
	}
	
	public void submitExtraData(UserExtraData data){
		if(this.userPlugin != null){
			this.userPlugin.submitExtraData(data);
		}
	}
	
	/**
	 * Answers false when no plugin is loaded, instead of throwing.
	 */
	public boolean isSupport(String methodName){
		return this.userPlugin == null ? false : this.userPlugin.isSupportMethod(methodName);
	}
	
	public void PostGiftCode(String code){
		if(this.userPlugin != null){
			this.userPlugin.PostGiftCode(code);
		}
	}
}

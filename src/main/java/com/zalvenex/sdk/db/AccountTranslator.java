/*
 * Moves account records from the older key-value store into the SQLite store through the
 * DBDataManager singleton. translationAccountData prefers a stored database account. Otherwise it
 * migrates the first key-value account, clears the key-value data and warns the user with a toast.
 * The remaining methods upsert or delete database accounts and read or write a separate
 * fast-registration key-value store.
 */
package com.zalvenex.sdk.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.loginpart.data.LocalUserInfoUtil;
import com.zalvenex.sdk.loginpart.data.LoginedInfo;
import com.zalvenex.sdk.tools.kiss.data.KVPreference;

import java.util.List;

public class AccountTranslator {
	
	public LoginedInfo translationAccountData(final Context context){
		LoginedInfo loginedInfo = null;
		try{
			List<LoginedInfo> loginedInfos = LocalUserInfoUtil.obainPreLoginedInfo(context);
			List<LoginedInfo> dbLoginedInfos = DBDataManager.getInstance().readAllLoginedInfo();
			if(loginedInfos != null && loginedInfos.size()!=0
				|| dbLoginedInfos != null && dbLoginedInfos.size()!=0){
				//数据库里面已经有账户信息，就不去检查之前的key—value的账户信息
				if(dbLoginedInfos != null && dbLoginedInfos.size() > 0){
					// When database rows exist, the key-value list is ignored and the first row
					// read is returned.
					loginedInfo = DBDataManager.getInstance().readAllLoginedInfo().get(0);
				}else if(loginedInfos != null && loginedInfos.size() > 0){
					//先检查，搜索uid，如果一样的就不进行放入数据库操作
					loginedInfo = loginedInfos.get(0);
					// Migration happens only when this uid is not in the database yet.
					LoginedInfo successLoginedInfo = DBDataManager.getInstance().readALoginedUser(loginedInfo.getUid());
					if(successLoginedInfo != null){
						//说明数据库里面已经有该缓存account数据
						loginedInfo = successLoginedInfo;
					}else{
						// After the insert, the key-value account data is cleared and the user is
						// warned.
						DBDataManager.getInstance().addLoginedInfo(loginedInfo);
						LocalUserInfoUtil.clearAccountInfo();
						tips(context);
					}
				}
			}			
		}catch (Exception e){
			e.printStackTrace();
			// Any failure returns null, but an insert that already happened stays.
			loginedInfo = null;
		}
		return loginedInfo;
	}
	
	
	
	private void tips(final Context context){
		try {
			// A toast must be shown on the main thread, so from any other thread it is posted
			// through a Handler on the main looper.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				Toast.makeText(context, "账户功能即将更新，请牢记您的用户名", Toast.LENGTH_LONG).show();
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "账户功能即将更新，请牢记您的用户名", Toast.LENGTH_LONG).show();
						}
					});
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}//end tips 
	
	
	public LoginedInfo saveToLocalUserInfo(String authToken, String userName, String uid, String loginTime, String nick_name){
		LoginedInfo loginedInfo = new LoginedInfo();
		try{
			loginedInfo.setAuthToken(authToken);
			loginedInfo.setUserName(userName);
			loginedInfo.setUid(uid);
			// A null or non-numeric loginTime throws here. The catch then returns an object
			// holding only token, name and uid, and nothing is written to the database.
			loginedInfo.setLoginTime(Long.parseLong(loginTime));
			loginedInfo.setNick_name(nick_name);
			// This is an upsert by uid: an existing row is updated, otherwise a new one is
			// inserted.
			LoginedInfo dbLoginInedInfo = DBDataManager.getInstance().readALoginedUser(uid);
			if (dbLoginInedInfo != null){
				DBDataManager.getInstance().updateLoginedInfo(loginedInfo);
			}else{
				DBDataManager.getInstance().addLoginedInfo(loginedInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return loginedInfo;
	}
	
	public void clearLoginedData(String uid){
		// Unlike the other methods here, failures in this call are not caught.
		DBDataManager.getInstance().deleteLoginedInfo(uid);
	}
	
	
	public void clearAllLoginedData(){
		try {
			List<LoginedInfo> list = DBDataManager.getInstance().readAllLoginedInfo();
			for (LoginedInfo loginedInfo : list) {
				DBDataManager.getInstance().deleteLoginedInfo(loginedInfo.getUid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getFastRegUserData(String key){
		final Context context = RobustAppState.getInstance().getApplicationContext();
		// A new KVPreference over the "FastRegData" store is opened on each call, using the
		// application context from RobustAppState.
		KVPreference fastRegKV = new KVPreference(context, "FastRegData");
		return fastRegKV.get(key);
	}
	
	public static boolean setFastRegUserData(String key, String value){
		final Context context = RobustAppState.getInstance().getApplicationContext();
		KVPreference fastRegKV = new KVPreference(context, "FastRegData");
		return fastRegKV.set(key, value);
	}
	
}

/*
 * Keeps logged-in accounts in one SQLite table, with rows looked up by uid, and offers insert,
 * delete by uid, read one, read all and update. Login time is stored as text and parsed back with
 * Long.parseLong. Every method catches and prints its own exceptions, so callers get a null, a
 * partial list or a silent no-op instead of an error.
 */
package com.zalvenex.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvenex.sdk.loginpart.data.LoginedInfo;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper{
	
	
	private static final String DATABASE_NAME = "robustSQLite.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_LOGINED_INFO = "logininfo"; 
	
	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Runs only when the database file is first created. uid has no UNIQUE constraint, so
		// keeping one row per uid relies on callers checking readALoginedUser before
		// addLoginedInfo.
		String sql = "CREATE TABLE " + TABLE_LOGINED_INFO +" (" 
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " uid VARCHAR(16)," 
				+ "username VARCHAR(32),"
				+ "nickname VARCHAR(32),"
				+ "authtoken VARCHAR(32),"
				+ "logintime VARCHAR(16))";
		db.execSQL(sql);
		
	}//end oncreate

	/**
	 * This is left empty, so raising DATABASE_VERSION would keep the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public void addLoginedInfo(LoginedInfo info){
		try{
			SQLiteDatabase database = getWritableDatabase(); 
			String sql = "INSERT INTO " +TABLE_LOGINED_INFO+"(uid, username, nickname, authtoken, logintime) VALUES(?,?,?,?,?)";
			// Login time is appended to an empty string so it goes into the logintime column as
			// text.
			database.execSQL(sql, new Object[]{info.getUid(), info.getUserName(), info.getNick_name(), info.getAuthToken(), info.getLoginTime()+""});
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	public void deleteLoginedInfo(String uid){
		try{
			SQLiteDatabase database = getWritableDatabase(); 
			String sql = "DELETE FROM " +TABLE_LOGINED_INFO+" WHERE uid=?";
			database.execSQL(sql, new Object[]{uid});
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	public LoginedInfo readALoginedUser(String uid){
		Cursor cursor = null;
		try{
			SQLiteDatabase database = getReadableDatabase();
			String sql = "SELECT * FROM " +TABLE_LOGINED_INFO+" WHERE uid=?";
			cursor = database.rawQuery(sql, new String[]{uid});
			// Only the first matching row is read; with no match the method returns null.
			if(cursor.moveToFirst()){
				LoginedInfo info = new LoginedInfo();
				info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				info.setUserName(cursor.getString(cursor.getColumnIndex("username")));
				info.setNick_name(cursor.getString(cursor.getColumnIndex("nickname")));
				info.setAuthToken(cursor.getString(cursor.getColumnIndex("authtoken")));
				String logTimeStr = cursor.getString(cursor.getColumnIndex("logintime"));
				// A null or non-numeric stored time throws here, and the method then returns null.
				long logTime = Long.parseLong(logTimeStr);
				info.setLoginTime(logTime);
				return info;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			// Closed on every path: a match, a miss or a login time that fails to parse.
			if(cursor != null) cursor.close();
		}
		return null;
	}
	
	public List<LoginedInfo> readAllLoginedInfo(){
		List<LoginedInfo> list = new ArrayList<LoginedInfo>();
		Cursor cursor = null;
		try{
			SQLiteDatabase database = getReadableDatabase();
			String sql = "SELECT * FROM " +TABLE_LOGINED_INFO;
			cursor = database.rawQuery(sql, new String[]{});
			// A row whose logintime fails to parse ends the loop, but the rows read before it are
			// still returned. For example, three rows with a bad second one give a list of one.
			while(cursor.moveToNext()){
				LoginedInfo info = new LoginedInfo();
				info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				info.setUserName(cursor.getString(cursor.getColumnIndex("username")));
				info.setNick_name(cursor.getString(cursor.getColumnIndex("nickname")));
				info.setAuthToken(cursor.getString(cursor.getColumnIndex("authtoken")));
				String logTimeStr = cursor.getString(cursor.getColumnIndex("logintime"));
				long logTime = Long.parseLong(logTimeStr);
				info.setLoginTime(logTime);
				list.add(info);
			}
		}catch(Exception e ){
			e.printStackTrace();
		}finally{
			if(cursor != null) cursor.close();
		}
		return list;
	}
	
	public void updateLoginedInfo(LoginedInfo info){
		try{
			SQLiteDatabase database = getWritableDatabase();
			String sql = "UPDATE " +TABLE_LOGINED_INFO+" SET username=?, nickname=?, authtoken=?, logintime=? WHERE uid=?";
			// Login time is bound as a number here, unlike in addLoginedInfo. The column's text
			// affinity stores it as text, so Long.parseLong still reads it back. Every row with
			// this uid is updated.
			database.execSQL(sql, new Object[]{info.getUserName(), info.getNick_name(), info.getAuthToken(), info.getLoginTime(), info.getUid()});
		}catch(Exception e ){
			e.printStackTrace();
		}
		
	}
	
	
}

/*
 * Sends blocking HTTP GET and POST requests with HttpURLConnection and returns the response body
 * as one string. The Map overloads turn each entry into a NameValuePair and hand off to the List
 * overloads, which URL-encode the pairs as UTF-8. The String GET overload takes a query that is
 * already built. Each request method catches any exception, prints it and returns null.
 */
package com.u8.sdk.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class U8HttpUtils {
	
	
	/**
	 * Builds url + "?" + encoded pairs; for example, pairs (a,1) and (b,2) give url?a=1&b=2. With
	 * null params the URL ends in a bare "?".
	 */
	public static String httpGet(String url, List<NameValuePair> params){
		
		String path = "";
		
		if(null != params){
			path = URLEncodedUtils.format(params, "UTF-8");
		}
		
		String fullUrl = new StringBuilder().append(url).append("?").append(path).toString();

		HttpURLConnection connection = null;
		
		InputStreamReader in = null;
		
		String result = null;
		
		try {
			
			URL httpUrl = new URL(fullUrl);		
			connection = (HttpURLConnection) httpUrl.openConnection();
			in = new InputStreamReader(connection.getInputStream());
			BufferedReader bufferReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			// readLine strips line terminators, so a multi-line body comes back with its lines
			// joined and nothing between them.
			while ((line = bufferReader.readLine()) != null) {
				strBuffer.append(line);
			}
			
			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(connection != null){
				connection.disconnect();
			}
			
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	/**
	 * Pairs follow the map's keySet iteration order, so the order of the query depends on the map
	 * type passed in.
	 */
	public static String httpGet(String url, Map<String, String> params){
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		if(params != null){
			Iterator<String> it = params.keySet().iterator();
			while(it.hasNext()){
				String key = it.next();
				String value = params.get(key);
				parameters.add(new BasicNameValuePair(key, value));
			}
		}
		
		return httpGet(url, parameters);
	}
	
	/**
	 * The query is appended without URL encoding, so callers must encode values themselves, as
	 * U8Verify does for the token and code.
	 */
	public static String httpGet(String url, String params){
		if(params != null){
			try {
				params = new String(params.getBytes(),"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				params = "";
			}
		}
		else{
			params = "";
		}
		String fullUrl = new StringBuilder().append(url).append("?").append(params).toString();
		
		URL httpUrl;
		HttpURLConnection connection = null;
		InputStreamReader in = null;
		String result = null;
		try {
			httpUrl = new URL(fullUrl);
			
			connection = (HttpURLConnection) httpUrl.openConnection();
			in = new InputStreamReader(connection.getInputStream());
			BufferedReader bufferReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = bufferReader.readLine()) != null) {
				strBuffer.append(line);
			}
			result = strBuffer.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(connection != null){
				connection.disconnect();
			}
			
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Unlike httpGet, the encoded pairs travel in the request body as form data, and the URL is
	 * used unchanged.
	 */
	public static String httpPost(String url, List<NameValuePair> params){
		String path = "";
		
		if(null != params){
			path = URLEncodedUtils.format(params, "UTF-8");
		}

		HttpURLConnection connection = null;
		
		InputStreamReader in = null;
		
		String result = null;
		
		try {
			URL httpUrl;
			
			httpUrl = new URL(url);
			connection = (HttpURLConnection) httpUrl.openConnection();
			
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded");
			connection.setRequestProperty("Charset", "utf-8");
			
			// writeBytes keeps only the low byte of each char, which is enough here because
			// URL-encoded text is plain ASCII.
			DataOutputStream dos=new DataOutputStream(connection.getOutputStream());
			dos.writeBytes(path);
			dos.flush();
			dos.close();
			
			in = new InputStreamReader(connection.getInputStream());
			BufferedReader bufferReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = bufferReader.readLine()) != null) {
				strBuffer.append(line);
			}
			
			result = strBuffer.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null != connection){
				connection.disconnect();
			}
			
			if(null != in){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	/**
	 * Same conversion as the Map httpGet; parameter order follows the map's keySet.
	 */
	public static String httpPost(String url, Map<String, String> params){
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		if(params != null){
			Iterator<String> it = params.keySet().iterator();
			while(it.hasNext()){
				String key = it.next();
				String value = params.get(key);
				parameters.add(new BasicNameValuePair(key, value));
			}
		}
		
		return httpPost(url, parameters);
	}
}

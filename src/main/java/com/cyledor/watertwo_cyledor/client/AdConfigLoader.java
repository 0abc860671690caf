/*
 * A singleton thread that loads an ad switch from the network. The first getInstance call binds it
 * to the activity from BaseActivity and starts it. The run method checks connectivity, fetches a
 * JSON document from the config endpoint and reads its "url". It then downloads the text at that
 * URL and parses "isOpenAd" and "Status" from it. The show methods read the resulting flag or
 * one-shot booleans and post work to the UI thread.
 */
package com.cyledor.watertwo_cyledor.client;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AdConfigLoader  extends Thread{
	private static AdConfigLoader instance=null;
	private Activity activity=null;
	private Boolean showEnabled=true;
	
	/**
	 * Volatile because the loader thread writes it in parseConfig while UI code reads it. It stays
	 * 0, so showAd does nothing, until a config with a non-zero isOpenAd has been parsed.
	 */
	private volatile int openAdFlag=0;
	private int status=1;
	private String configUrlPrefix="http://config.example/bydr/?gameconfig/getConfig/appid=";
	private String channelParam="&channel=";
	private String versionParam="&version=1.0&mac=abc&file=txt&configversion=0";
	private URL lastUrl=null;
	private Boolean adReloadMode=false;
	
	private AdConfigLoader(){
		
	}
	
	/**
	 * Only the call that finds instance null creates, binds and starts a thread. Later calls
	 * return that object until reset clears it.
	 */
	final public static AdConfigLoader getInstance(){
		if(instance==null){
			instance=new AdConfigLoader();
			instance.activity=BaseActivity.getInstance();
			instance.start();
		}
		
		return instance;
	}
	
	private void parseConfig(String config) throws JSONException{
		// Null or empty text leaves the defaults (openAdFlag 0, status 1); a missing key or a
		// body that is not a JSON object throws JSONException.
		if(config!=null&&config.length()>0){
			JSONTokener jsonParser=new JSONTokener(config);
			
			JSONObject jsonObj=new JSONObject(jsonParser);
			openAdFlag=jsonObj.getInt("isOpenAd");
			status=jsonObj.getInt("Status");
			
		}
	}
	
	public int getOpenAdFlag(){
		return openAdFlag;
	}
	
	/**
	 * Builds the request as prefix + app id + channel parameter + channel value + fixed version
	 * parameters. Returns the body, or null if any exception occurs. The finally block disconnects
	 * the connection and closes the reader either way.
	 */
	public String fetchConfig(){
		String url=configUrlPrefix+"YOUR_APP_ID"+channelParam+"000009"+versionParam;
		HttpURLConnection urlConnection=null;
		InputStreamReader isr=null;
		try {
			
			URL httpURL=new URL(url);
			
			urlConnection=(HttpURLConnection)httpURL.openConnection();
			isr=new InputStreamReader(urlConnection.getInputStream());
			BufferedReader rd=new BufferedReader(isr);

			StringBuffer body=new StringBuffer();
			String line=null;
			// readLine strips line terminators, so a multi-line JSON body is joined into one line,
			// which the JSON parser still accepts.
			while((line=rd.readLine())!=null){
				body.append(line);
			}
			
			return body.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(urlConnection!=null){
				urlConnection.disconnect();
			}
			if(isr!=null){
				try {
					isr.close();
					isr=null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns null only for null or empty input. After a failure it returns whatever was read
	 * before it, possibly "". The URL is kept in lastUrl.
	 */
	public String downloadText(String urlString){
		if(urlString==null||urlString.length()<=0) return null;
		
		StringBuffer body=new StringBuffer();
		BufferedReader rd=null;
		try {
			lastUrl=new URL(urlString);
			
			HttpURLConnection con=(HttpURLConnection)lastUrl.openConnection();
			rd=new BufferedReader(new InputStreamReader(con.getInputStream()));

			
			String line=null;
			while((line=rd.readLine())!=null){
				body.append(line);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				rd.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return body.toString();
	}
	
	/**
	 * Needs activity to be set. Returns true only when there is an active network and it reports
	 * itself available.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager manager=(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=manager.getActiveNetworkInfo();
		
		return (info!=null&&info.isAvailable())?true:false;
	}
	
	private String parseUrl(String adUrlJson) throws JSONException{
		// Expects a JSON object with a "url" string; empty input gives null, anything else throws
		// JSONException.
		if(adUrlJson!=null&&adUrlJson.length()>0){
			JSONTokener jsonParser=new JSONTokener(adUrlJson);
			
			JSONObject jsonObj=new JSONObject(jsonParser);
			return jsonObj.getString("url");
		}
		
		return null;
		
	}
	
	/**
	 * The flag is cleared before posting, so only the first call that finds a non-null activity
	 * posts the Runnable.
	 */
	public void showAdOnce(){
		if(showEnabled){
			if(activity!=null){
				showEnabled=false;
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						
					}
				});
			}
		}
	}
	
	/**
	 * Logs on every call but posts only once, the first time, after which adReloadMode stays true.
	 */
	public void setAdReloadMode(){
		Log.e("Tag_dev", "setAdReloadMode");
		
		if(!adReloadMode){
			adReloadMode=true;
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					
				}
			});
		}
	}
	
	public void showAd(){
		Log.e("Tag_dev","showAD");
		if(this.getOpenAdFlag()!=0){
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					
				}
			});
		}
	}
	
	public void reset(){
		instance=null;
	}
	
	@Override
 	public void run(){
		// With no network nothing is loaded. For example, if the first document is {"url":"…"} and
		// the second is {"isOpenAd":1,"Status":0}, then openAdFlag becomes 1 and showAd will post.
		if(isNetworkAvailable()){
			String adConfig=null;
			String adUrl=null;
			try {
				adUrl=fetchConfig();
				adUrl=this.parseUrl(adUrl);
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure drops the URL, so the second download is skipped.
				adUrl=null;
			}
			if(adUrl!=null&&adUrl.length()>0){
				adConfig=downloadText(adUrl);
				try {
					parseConfig(adConfig);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
 	}

}

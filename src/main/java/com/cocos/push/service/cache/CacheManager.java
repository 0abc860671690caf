/*
 * Persists the push service's local state as small text files under a "joyCache/push" folder, and
 * forwards app messages to the AppMsgCacheDao database. Every file method first picks a cache root
 * with getCacheRoot or the same inline test: external storage when it is mounted and
 * checkSDCardDir succeeds, otherwise the app's files directory once checkAppDataDir has created
 * the folders. Most stores are JSON objects with a "list" or "applist" array, and every update
 * reads the whole file, changes the list in memory and rewrites the file. The server list and the
 * package cache use a '#'- and ';'-delimited text format instead. Only the package-cache pair is
 * synchronized; the other read-modify-write methods have no locking of their own.
 */
package com.cocos.push.service.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.push.service.CCPushService;
import com.cocos.push.service.PushPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AppMsg;
import unnamed.AppMsgCacheDao;
import unnamed.AppRecord;
import unnamed.CounterSet;
import unnamed.LevelProgress;
import unnamed.LevelRecord;
import unnamed.PushConfig;

public class CacheManager {
	
	public static volatile HashSet cacheKeys = null;
	
	/**
	 * Returns the raw text of the serverListTest file under the current cache root, or null when
	 * no root can be chosen or reading throws; the content is not parsed here.
	 */
	public static  String readTestServerList(Context context)
	{
		String ret = null;
		
		try {
			// getCacheRoot may return null, which is why the path is only built after the
			// emptiness check.
			String dataDir = getCacheRoot(context);
			if (!TextUtils.isEmpty(dataDir)) {
				String path = dataDir+"/joyCache/push/serverListTest";
				ret = FileUtil.readFile(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
		
	}
	
    /**
     * Delegates to the AppMsgCacheDao singleton for this context; the boolean is whatever
     * deleteAppMsgs reports, with no file storage involved.
     */
    public static boolean removeAppMsgsFromDB(Context context, ArrayList appMsgs) {
        Log.d("ccc", "CCCacheManager.delOneAppMsgFromDB()");
        AppMsgCacheDao appMsgCacheDB = AppMsgCacheDao.getInstance(context);

        return appMsgCacheDB.deleteAppMsgs(appMsgs);

    }   
    
    /**
     * Returns the DAO's message list for one appID unchanged; filtering and ordering are decided
     * by AppMsgCacheDao.getAppMsgList.
     */
    public static ArrayList readAppMsgsFromDB(Context context, String appID) {
        Log.d("ccc", "CCCacheManager.readAppMsgsFromDB()");
        AppMsgCacheDao appMsgCacheDao = AppMsgCacheDao.getInstance(context);

        return appMsgCacheDao.getAppMsgList(appID);
    }
	
	/**
	 * Inserts a message only when its msgId is not already stored, so saving the same message
	 * twice writes once and the second call returns false.
	 */
	public static boolean saveOneAppMsgToDB(Context context, AppMsg appMsg) {
		Log.d("ccc", "CCCacheManager.saveOneAppMsgToDB()");
		AppMsgCacheDao appMsgCacheDao = AppMsgCacheDao.getInstance(context);

        // A duplicate msgId skips saveAppMsg entirely; false therefore means either "already
        // present" or "save failed", and callers cannot tell which.
        if (!appMsgCacheDao.hasMsgId(appMsg.getMsgId())) {
            return appMsgCacheDao.saveAppMsg(appMsg);
        }

        return false;		
	}
	
    /**
     * Removes every appRegisterTask entry for appID from both roots, external storage and app
     * files, unlike the readers, which use only one root. A root that is not available counts as
     * success.
     */
    public static boolean removeOneAppRegisterTask(Context context, String appID)
    {
        Log.d("ccc", "CCCacheManager.removeOneAppRegisterTask ThreadName="+Thread.currentThread().getName());
            
        String sdcardDir = null;
        String appDataDir = null;
        
        boolean sdcardResult = true;
        boolean appDataResult = true;

        // With an empty appID neither root is touched, and the return expression below yields
        // false for that case.
        if (!TextUtils.isEmpty(appID)) {

            // The external root is only used when storage is mounted and its joyCache folders
            // exist or could be created by checkSDCardDir.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())  
                && checkSDCardDir()) {
               
                sdcardDir = Environment.getExternalStorageDirectory().toString();
                sdcardResult = removeOneAppRegisterTaskInDir(context, appID, sdcardDir);
            }

            // checkAppDataDir returns true unless creating the folders throws, so the app-files
            // copy is normally processed too.
            if (checkAppDataDir(context)) {
                appDataDir = context.getFilesDir().getAbsolutePath();
                appDataResult = removeOneAppRegisterTaskInDir(context, appID, appDataDir);
            }
        }
        
        // True only when appID is non-empty and both per-root removals reported success; for
        // example an empty appID returns false even though nothing failed.
        return !TextUtils.isEmpty(appID) && sdcardResult && appDataResult;

    }

	/**
	 * Filters one root's appRegisterTask file, keeping entries whose "appid" differs from appID
	 * and rewriting the file only when at least one entry was dropped.
	 */
	private static boolean removeOneAppRegisterTaskInDir(Context context, String appID, String dir) {
		Log.d("ccc", "CCCacheManager.removeOneAppRegisterTask ThreadName="+Thread.currentThread().getName());

		boolean ret = true;
		String all = null;
		try {
			String dataDir = dir;
			String path = dataDir+"/joyCache/push/appRegisterTask";
			all = FileUtil.readFile(path);
			
			// A missing or empty file leaves ret at its initial true, so "nothing to delete"
			// counts as success.
			if (!TextUtils.isEmpty(all)) {
				try {
					JSONObject jsonAll = new JSONObject(all);
					// getJSONArray throws JSONException when "list" is absent, which lands in the
					// catch below and makes the result false.
					JSONArray jsonAppRegisterList = jsonAll.getJSONArray("list");
					JSONArray jsonNewAppRegisterList = new JSONArray();
					
					boolean isDelNeeded = false;
					if (jsonAppRegisterList != null && jsonAppRegisterList.length() > 0) {
						for (int i = 0; i < jsonAppRegisterList.length(); i++) {
							
							JSONObject appRegister = jsonAppRegisterList.getJSONObject(i);

							// getString throws when an entry has no "appid", so one malformed
							// entry aborts the whole removal with false.
							if (appID.equals(appRegister.getString("appid"))) {
								isDelNeeded = true;
							}
							else {
								jsonNewAppRegisterList.put(appRegister);
							}      
						}
						
						// Skipping the write when nothing matched avoids rewriting an unchanged
						// file; ret then stays true.
						if (isDelNeeded == true) {
							jsonAll.remove("list");
							jsonAll.put("list", jsonNewAppRegisterList);
						
							Log.d("ccc", "CCCacheManager.removeOneAppRegisterTask() result removeOneAppRegisterTask="+
									jsonAll.toString());

							// The return value of the write becomes the result, so a failed write
							// is reported as false.
							ret = FileUtil.writeFile(context, jsonAll.toString(), path);
						}
					}	
				} catch (JSONException e) {
					e.printStackTrace();
					ret = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		
		return ret;

	}
    
    /**
     * Same two-root removal as removeOneAppRegisterTask, but applied to the deviceSubmitTask file
     * and its "applist" array.
     */
    public static boolean removeOneDeviceSubmitTask(Context context, String appID)
    {
        Log.d("ccc", "CCCacheManager.removeOneDeviceSubmitTask ThreadName="+Thread.currentThread().getName());
            
        String sdcardDir = null;
        String appDataDir = null;
        
        boolean sdcardResult = true;
        boolean appDataResult = true;

        // An empty appID skips both roots; unlike the app-register variant, the return below
        // treats that case as success.
        if (!TextUtils.isEmpty(appID)) {

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())  
                && checkSDCardDir()) {
               
                sdcardDir = Environment.getExternalStorageDirectory().toString();
                sdcardResult = removeOneDeviceSubmitTaskInDir(context, appID, sdcardDir);
            }

            if (checkAppDataDir(context)) {
                appDataDir = context.getFilesDir().getAbsolutePath();
                appDataResult = removeOneDeviceSubmitTaskInDir(context, appID, appDataDir);
            }
        }
        
        // True for an empty appID, otherwise only when both per-root removals succeeded.
        return TextUtils.isEmpty(appID) || (sdcardResult && appDataResult);

    }

	/**
	 * Removes every "applist" entry with a matching "appid" from one root's deviceSubmitTask file.
	 * The result is true for an empty appID, a missing or empty file, an empty list, or a
	 * successful rewrite.
	 */
	public static boolean removeOneDeviceSubmitTaskInDir(Context context, String appID, String dir) {
		Log.d("ccc", "CCCacheManager.removeOneDeviceSubmitTask ThreadName="+Thread.currentThread().getName());
		boolean ret = true;
		
		if (TextUtils.isEmpty(appID)) {
			
			return ret;
		}
		
		boolean result = false;
        
		String all = null;
		
		try {
			String dataDir = dir;
			String path = dataDir+"/joyCache/push/deviceSubmitTask";
			all = FileUtil.readFile(path);
			// result starts true only when there is nothing to read, so a parse failure below
			// leaves it false.
			result = TextUtils.isEmpty(all);
			
			if (!TextUtils.isEmpty(all)) {
				try {
					JSONObject jsonAll = new JSONObject(all);
					// A file without an "applist" key throws here and is reported as false through
					// the JSONException catch.
					JSONArray jsonDeviceSubmitList = jsonAll.getJSONArray("applist");
					JSONArray jsonNewDeviceSubmitList = new JSONArray();
					
					boolean isDelNeeded = false;
					if (jsonDeviceSubmitList != null && jsonDeviceSubmitList.length() > 0) {
						for (int i = 0; i < jsonDeviceSubmitList.length(); i++) {
							
							JSONObject deviceSubmit = jsonDeviceSubmitList.getJSONObject(i);

							// Entries without "appid" are kept rather than failing, unlike the
							// app-register removal, which calls getString unconditionally.
							if (deviceSubmit.has("appid") && appID.equals(deviceSubmit.getString("appid"))) {
								isDelNeeded = true;
							}
							else {
								jsonNewDeviceSubmitList.put(deviceSubmit);
							}      
						}
						
						// The file is only rewritten when something was removed, so the write
						// result only matters in that case.
						if (isDelNeeded == true) {
							jsonAll.remove("applist");
							jsonAll.put("applist", jsonNewDeviceSubmitList);
						
							Log.d("ccc", "CCCacheManager.removeOneDeviceSubmitTask() result removeOneDeviceSubmitTask="+
									jsonAll.toString());

							ret = FileUtil.writeFile(context, jsonAll.toString(), path);
						}
					}
					
					// ret is still true when the list was empty or had no match, so those cases
					// report success without writing.
					result = ret;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;

	}

	/**
	 * Ensures joyCache, joyCache/push and joyCache/push/icon exist on external storage and returns
	 * true once they exist or creation was attempted. The result is false when storage is not
	 * mounted or an exception is thrown.
	 */
	public static boolean checkSDCardDir()
	{
		
                Log.d("ccc", "CCCacheManager.checkSDCardDir ThreadName="+Thread.currentThread().getName());
		
		boolean ret = false;
        
		boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCardExist) {
            
            try {
                String sdDir = Environment.getExternalStorageDirectory().toString();
                String[] dir = new String[3];
                dir[0] = "/joyCache";
                dir[1] = "/joyCache/push";
                dir[2] = "/joyCache/push/icon";
                
                File fDir = new File(sdDir+ dir[1]); 
                File fIconDir = new File(sdDir+ dir[2]); 
                // Both the push and icon folders are checked; the root joyCache folder is implied
                // by them and is only created in the else branch.
                if (fDir.exists() && fIconDir.exists()){ 
                	ret = true;
                } 
                else{  
        	        // The folders are created parent-first; mkdirs would also create missing
        	        // parents, so the order only affects logging.
        	        for(int j=0; j<dir.length; j++) {
                        File wDir = new File(sdDir+dir[j]);
                        if (!wDir.exists()) {
                            boolean suc = wDir.mkdirs();
                            Log.d("ccc", "CCCacheManager.checkSDCardDir() mkdirs="+suc+", "+wDir.getAbsolutePath());
                        }
        	        }
        	        
                    // ret becomes true even if a mkdirs call returned false, so a later write can
                    // still fail in a folder that was never created.
                    ret = true;          	
                } 
                
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }

        return ret;
	}
	

	/**
	 * Chooses where all cache files live: external storage first, the app's files directory
	 * second. It returns null when neither check passes, and checkAppDataDir only fails on an
	 * exception.
	 */
	public static String getCacheRoot(Context context)
	{
		String cacheRoot = null;
		
        // checkSDCardDir runs only after the mounted test passes, so the folders are created as a
        // side effect of choosing the root.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())  
            && checkSDCardDir()) {
           
            cacheRoot = Environment.getExternalStorageDirectory().toString();
        }
		else if (checkAppDataDir(context)) {
			
			cacheRoot = context.getFilesDir().getAbsolutePath();
		}
				
		// Callers that build paths by concatenation must handle null themselves; several methods
		// below check for it, others do not.
		return cacheRoot;
		
	}
	
	/**
	 * Parses the serverList file into LevelRecord host/port pairs and never returns an empty list,
	 * because a built-in entry is added when nothing could be parsed.
	 */
	public static List readServerList(Context context)
	{
		Log.d("ccc", "CCCacheManager.readHeartBeatStrategy ThreadName="+Thread.currentThread().getName());
		List<LevelRecord> serverInfos = new ArrayList<LevelRecord>();
		
		String dataDir = null;
		
		try {
            
            String serverInfoS = null; 
            
            // This repeats getCacheRoot's choice inline, so both methods always resolve to the
            // same root.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())  
                && checkSDCardDir()) {
               
                dataDir = Environment.getExternalStorageDirectory().toString();
            }
		    else if (checkAppDataDir(context)) {
            
                dataDir = context.getFilesDir().getAbsolutePath();
            }

            String path = dataDir+"/joyCache/push/serverList";
            
            serverInfoS = FileUtil.readFile(path);
            Log.d("ccc", "CCCacheManager.readHeartBeatStrategy json="+serverInfoS);
			
			if (!TextUtils.isEmpty(serverInfoS)) {
					// The stored text starts with '#', so for "#a;1#b;2" the split yields "",
					// "a;1" and "b;2"; the leading empty piece is skipped.
					String tmps[] = serverInfoS.split("#");
					for(String tmp : tmps) {
						if(TextUtils.isEmpty(tmp)) {
							continue;
						}
						
						// Each record is host then port, e.g. "a;1" gives host "a" and port 1. A
						// record without ';' or with a non-numeric port throws, which ends parsing
						// but keeps the records already added.
						String tmp2[] = tmp.split(";");
						LevelRecord serverInfo = new LevelRecord(tmp2[0], Integer.parseInt(tmp2[1]));
						
						serverInfos.add(serverInfo);
					}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 没有缓存时使用默认服务器
		if (serverInfos.size() == 0) {
		    
		    // The returned list is therefore never empty, so callers can take its first element
		    // without a size check.
		    serverInfos.add(new LevelRecord("203.0.113.10", 8091));
		}
		
		return serverInfos;

	}
    
    /**
     * Reads the beatStrategy JSON into a CounterSet, mapping "interval", "timeout" and "retrys"
     * onto the success, fail and pending counts. Any missing file, bad JSON or missing key falls
     * back to the fixed defaults below.
     */
    public static CounterSet readHeartBeatStrategy(Context context)
    {
		Log.d("ccc", "CCCacheManager.readHeartBeatStrategy ThreadName="+Thread.currentThread().getName());
		CounterSet ret = new CounterSet();
		
		try {
			String dataDir = getCacheRoot(context);
			
			String path = dataDir+"/joyCache/push/beatStrategy";
			String json = FileUtil.readFile(path);
			
			// Only a null read skips parsing; an empty string reaches the JSONObject constructor,
			// throws, and also ends in the defaults.
			if (json != null) {
				JSONObject jsonHBStrategy = new JSONObject(json);

				// getInt throws when a key is missing; the setters already applied are then
				// overwritten by the defaults, so a partial file never yields a mixed result.
				ret.setSuccessCount(jsonHBStrategy.getInt("interval"));
				ret.setFailCount(jsonHBStrategy.getInt("timeout"));
				ret.setPendingCount(jsonHBStrategy.getInt("retrys"));

				return ret;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The defaults are 300 for the success count, 10 for the fail count and 3 for the pending
		// count, matching the three stored keys in the same order.
		ret.setSuccessCount(300);
		ret.setFailCount(10);
		ret.setPendingCount(3);
		
		return ret;
    	
    }
    
    /**
     * Loads a cached icon for url from the icon folder, using FileUtil.encodeName(url) as the file
     * name; it returns null when no root is available or loading throws.
     */
    public static Bitmap readIcon(Context context, String url)
    {
    	Bitmap ret = null;
    	
    	try {
    		
    		// saveIcon takes the file name as given, so an icon saved there is only found here if
    		// the caller passed FileUtil.encodeName of the same url.
    		String fileName = FileUtil.encodeName(url);
			String dataDir = getCacheRoot(context);
			if (!TextUtils.isEmpty(dataDir)) {
				String path = dataDir+"/joyCache/push/icon/"+fileName;
				ret = FileUtil.readBitmap(path);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return ret;
    	
    }
    
    /**
     * Writes the three counts as JSON to beatStrategy, using the same keys readHeartBeatStrategy
     * expects. A null strategy does nothing.
     */
    public static void saveHeartBeatStrategy(Context context, CounterSet hbStrategy)
    {
		Log.d("ccc", "CCCacheManager.saveHeartBeatStrategy ThreadName="+Thread.currentThread().getName());
		
		if (hbStrategy != null) {
				
			String dataDir = getCacheRoot(context);
		
			try {
				
				JSONObject jsonHBStrategy = new JSONObject();
				jsonHBStrategy.put("interval", hbStrategy.getSuccessCount());
				jsonHBStrategy.put("timeout", hbStrategy.getFailCount());
				jsonHBStrategy.put("retrys", hbStrategy.getPendingCount());
			
				Log.d("ccc", "CCCacheManager.saveHeartBeatStrategy() HeartBeatStrategy="+
						jsonHBStrategy.toString());
				
				// The write result is ignored, and the method returns void, so callers cannot tell
				// whether the strategy was stored.
				FileUtil.writeFile(context, jsonHBStrategy.toString(), dataDir+"/joyCache/push/beatStrategy");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    }

    /**
     * Saves a bitmap under the icon folder with the file name as given; the result is
     * FileUtil.saveBitmap's return, or false when there is no cache root or an exception occurs.
     */
    public static boolean saveIcon(Context context, Bitmap icon, String fileName) {

        try {
            String dataDir = getCacheRoot(context);
            if (!TextUtils.isEmpty(dataDir)) {
                return FileUtil.saveBitmap(icon, dataDir+"/joyCache/push/icon/"+fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
	
	/**
	 * Serializes the LevelRecord list in the '#host;port' format that readServerList splits. A
	 * null or empty list writes nothing and returns false.
	 */
	public static boolean saveServerList(Context context, List serverInfos)
	{
		Log.d("ccc", "CCCacheManager.saveServerList ThreadName="+Thread.currentThread().getName());
		
		if (serverInfos != null && serverInfos.size() > 0) {
				
			try {
			    StringBuilder tmp = new StringBuilder();
			    
			    // Each element must be a LevelRecord or the cast throws and false is returned; two
			    // servers a:1 and b:2 produce "#a;1#b;2".
			    for (int i=0; i<serverInfos.size(); i++) {
			        LevelRecord info = (LevelRecord)serverInfos.get(i);
			        tmp.append("#").append(info.getHost());
			        tmp.append(";").append(info.getPort());
			    }
			    
			    if(TextUtils.isEmpty(tmp)) {
			    	return true;
			    }
			    
				// The whole file is replaced with the new list; no entries are merged with what
				// was stored before.
				String dataDir = getCacheRoot(context);
				boolean ret = FileUtil.writeFile(context, tmp.toString(), dataDir+"/joyCache/push/serverList");
				
				Log.d("ccc", "CCCacheManager.saveServerList() serverInfos="+
						tmp.toString());
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
    	
    }

    /**
     * App Register Task是否存在于已提交到服务器的本地缓存
     */
	public static boolean isAppRegisterInSuccessCache(Context context, PushConfig cacheObj)
	{
		String content = null;
		boolean ret = false;
		
		// A null cache root skips the lookup and returns false, the same result as "not found".
		String dataDir = getCacheRoot(context);
		if (!TextUtils.isEmpty(dataDir)) {
		
			try {
				String path = dataDir+"/joyCache/push/appRegisterSuccess";
				content = FileUtil.readFile(path);
				
				if (!TextUtils.isEmpty(content)) {
					
					JSONObject jsonAll = new JSONObject(content);
					if (jsonAll != null  && jsonAll.has("list")) {
						
						JSONArray jsonSuccessList = jsonAll.getJSONArray("list");
						if (jsonSuccessList != null && jsonSuccessList.length() > 0) {
							for (int i = 0; i < jsonSuccessList.length(); i++) {
								JSONObject successAppRegister = jsonSuccessList.getJSONObject(i);
								
								// Stored keys map onto PushConfig as appid to appId, pkg to
								// appKey, gamever to secret, channel to url and action to channel;
								// saveOneSuccessAppRegisterInCache writes the same mapping.
								PushConfig successCacheObj = new PushConfig();
								successCacheObj.setAppId(successAppRegister.has("appid")? 
										successAppRegister.getString("appid"):null);
								successCacheObj.setAppKey(successAppRegister.has("pkg")? 
										successAppRegister.getString("pkg"):null);
								successCacheObj.setSecret(successAppRegister.has("gamever")? 
										successAppRegister.getString("gamever"):null);
								successCacheObj.setUrl(successAppRegister.has("channel")? 
										successAppRegister.getString("channel"):null);
								successCacheObj.setChannel(successAppRegister.has("action")? 
										successAppRegister.getString("action"):null);
								
								// isSameAppRegisterTask needs all five fields of cacheObj to be
								// non-null, so a query with any null field never matches.
								if (isSameAppRegisterTask(cacheObj, successCacheObj)) {
									ret = true;
									break;
								}
							} 
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Log.d("ccc", "CCCacheManager.isAppRegisterExistInSuccessCache() ret="+ret);
		}
		
		return ret;
		
	}
	
	/**
	 * Device Submit Task是否存在于已提交到服务器的本地缓存
	 */
	public static boolean isDeviceSubmitInSuccessCache(Context context, AccountInfo cacheObj)
	{
		String content = null;
		boolean ret = false;
		
		// Same lookup for the deviceSubmitSuccess file, with an added age test on the stored
		// submit time.
		String dataDir = getCacheRoot(context);
		if (!TextUtils.isEmpty(dataDir)) {
		
			try {
				String path = dataDir+"/joyCache/push/deviceSubmitSuccess";
				content = FileUtil.readFile(path);
				
				if (!TextUtils.isEmpty(content)) {
					
					JSONObject jsonAll = new JSONObject(content);
					if (jsonAll != null  && jsonAll.has("list")) {
						
						JSONArray jsonSuccessList = jsonAll.getJSONArray("list");
						if (jsonSuccessList != null && jsonSuccessList.length() > 0) { 
							for (int i = 0; i < jsonSuccessList.length(); i++) {
								JSONObject successDeviceSubmit = jsonSuccessList.getJSONObject(i);
								
								// Keys map as appid to appId, pkg to packageName, gamever to
								// versionName, channel to channel and ver to extra, matching
								// saveOneSuccessDeviceSubmitInCache.
								AccountInfo successCacheObj = new AccountInfo();
								successCacheObj.setAppId(successDeviceSubmit.has("appid")? 
										successDeviceSubmit.getString("appid"):null);
								successCacheObj.setPackageName(successDeviceSubmit.has("pkg")? 
										successDeviceSubmit.getString("pkg"):null);
								successCacheObj.setVersionName(successDeviceSubmit.has("gamever")? 
										successDeviceSubmit.getString("gamever"):null);
								successCacheObj.setChannel(successDeviceSubmit.has("channel")? 
										successDeviceSubmit.getString("channel"):null);
								successCacheObj.setExtra(successDeviceSubmit.has("ver")? 
										successDeviceSubmit.getString("ver"):null);
								// A record without "submitTime" passes null into setTimestamp;
								// what getTimestamp then returns depends on AccountInfo.
								Long submitTime = successDeviceSubmit.has("submitTime")?successDeviceSubmit.getLong("submitTime"):null;
								successCacheObj.setTimestamp(submitTime);
								
								// The loop stops at the first matching record whether or not it is
								// recent, so only that record's time decides the result.
								if (isSameDeviceSubmitTask(cacheObj, successCacheObj)) {
									// 三天内提交过才算存在
									if(new Date().getTime()-successCacheObj.getTimestamp()<3*24*60*60*1000) {
										// The window is 3*24*60*60*1000 = 259,200,000 ms, small
										// enough for int arithmetic; a record stored 72 hours and
										// 1 ms ago leaves ret false.
										ret = true;
									}
									break;
								}
							} 
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Log.d("ccc", "CCCacheManager.isDeviceSubmitExistInSuccessCache() ret="+ret);
		}
		
		return ret;
		
	}
	
	/**
	 * 从本地文件中读出已成功提交到服务器的app register 任务
	 */
    public static ArrayList readSuccessAppRegisters(Context context)
    {
        Log.d("ccc", "CCCacheManager.readSuccessAppRegistersFromCache()");
            
        // Returns every entry of appRegisterSuccess as PushConfig objects, or an empty list when
        // there is no root, no file, no "list" key or a parse error.
        ArrayList cacheObjList = new ArrayList();
        
        String content = null;
        
        String dataDir = getCacheRoot(context);
        
        if (!TextUtils.isEmpty(dataDir)) {
            
            try {
                String path = dataDir+"/joyCache/push/appRegisterSuccess";
                content = FileUtil.readFile(path);
                
                if (!TextUtils.isEmpty(content)) {
                    
                    JSONObject jsonAll = new JSONObject(content);
                    if (jsonAll != null  && jsonAll.has("list")) {
                        
                        JSONArray jsonSuccessList = jsonAll.getJSONArray("list");
                        if (jsonSuccessList != null && jsonSuccessList.length() > 0) {
                            for (int i = 0; i < jsonSuccessList.length(); i++) {
                                JSONObject successAppRegister = jsonSuccessList.getJSONObject(i);
                                
                                // Missing keys become null here, unlike readOneAppRegisterTask,
                                // which uses empty strings.
                                PushConfig cacheObj = new PushConfig();
                                cacheObj.setAppId(successAppRegister.has("appid")? 
                                        successAppRegister.getString("appid"):null);
                                cacheObj.setAppKey(successAppRegister.has("pkg")? 
                                        successAppRegister.getString("pkg"):null);
                                cacheObj.setSecret(successAppRegister.has("gamever")? 
                                        successAppRegister.getString("gamever"):null);
                                cacheObj.setUrl(successAppRegister.has("channel")? 
                                        successAppRegister.getString("channel"):null);
                                cacheObj.setChannel(successAppRegister.has("action")? 
                                        successAppRegister.getString("action"):null);
                                
                                cacheObjList.add(cacheObj);
                            } 
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return cacheObjList;
    }
    
    /**
     * 从本地文件中读出已成功提交到服务器的Device Submit 任务
     */
    public static ArrayList readSuccessDeviceSubmits(Context context)
    {
        Log.d("ccc", "CCCacheManager.readSuccessDeviceSubmitFromCache()");
            
        // Returns every deviceSubmitSuccess entry as AccountInfo objects, or an empty list on any
        // missing file or parse error; entries after a failing one are not returned.
        ArrayList cacheObjList = new ArrayList();
        
        String content = null;
        
        String dataDir = getCacheRoot(context);
        
        if (!TextUtils.isEmpty(dataDir)) {
        
            try {
                String path = dataDir+"/joyCache/push/deviceSubmitSuccess";
                content = FileUtil.readFile(path);
                
                if (!TextUtils.isEmpty(content)) {
                    
                    JSONObject jsonAll = new JSONObject(content);
                    if (jsonAll != null  && jsonAll.has("list")) {
                        
                        JSONArray jsonSuccessList = jsonAll.getJSONArray("list");
                        if (jsonSuccessList != null && jsonSuccessList.length() > 0) {
                            for (int i = 0; i < jsonSuccessList.length(); i++) {
                                JSONObject successDeviceSubmit = jsonSuccessList.getJSONObject(i);
                                
                                AccountInfo cacheObj = new AccountInfo();
                                cacheObj.setAppId(successDeviceSubmit.has("appid")? 
                                        successDeviceSubmit.getString("appid"):null);
                                cacheObj.setPackageName(successDeviceSubmit.has("pkg")? 
                                        successDeviceSubmit.getString("pkg"):null);
                                cacheObj.setVersionName(successDeviceSubmit.has("gamever")? 
                                        successDeviceSubmit.getString("gamever"):null);
                                cacheObj.setChannel(successDeviceSubmit.has("channel")? 
                                        successDeviceSubmit.getString("channel"):null);
                                cacheObj.setExtra(successDeviceSubmit.has("ver")? 
                                        successDeviceSubmit.getString("ver"):null);
                                // The submit time is carried over so that rewriting the file in
                                // saveOneSuccessDeviceSubmitInCache keeps each entry's original
                                // time.
                                Long submitTime = successDeviceSubmit.has("submitTime")?successDeviceSubmit.getLong("submitTime"):null;
                                cacheObj.setTimestamp(submitTime);
                                
                                cacheObjList.add(cacheObj);
                            } 
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return cacheObjList;
    }

	/**
	 * 保存成功App Register 任务 到本地，主要用于后面检测提交任务是否存在于已成功提交的本地缓存
	 */
    public static boolean saveOneSuccessAppRegisterInCache(Context context, PushConfig cacheObj)
    {
        // Adds cacheObj to the appRegisterSuccess list unless an equal entry exists, then rewrites
        // the whole file. It returns true for a duplicate, false for null input or no cache root.
        Log.d("ccc", "CCCacheManager.saveOneSuccessAppRegisterInCache()");
        
        boolean ret = false;

        if (cacheObj != null) {
                
            String dataDir = getCacheRoot(context);
            if (TextUtils.isEmpty(dataDir)) {
                
                return ret;
            }
                
            // The current list is read first so the rewrite below keeps all existing entries;
            // calling this from two threads at once can lose one of the additions.
            ArrayList allAppRegisters = readSuccessAppRegisters(context);
            
            Log.d("ccc", "CCCacheManager.saveOneSuccessAppRegisterInCache() allAppRegisters.size()"+
                (allAppRegisters==null?0:allAppRegisters.size()));
            
            if (allAppRegisters != null  && allAppRegisters.size() > 0) {
                
                boolean existInAllAppRegisters = false;
                
                for (int i = 0; i < allAppRegisters.size(); i++) {
                    
                    PushConfig oneAppRegisterTask = (PushConfig)allAppRegisters.get(i);
                    
                    // Matching uses all five fields, so entries differing only in action, for
                    // example, are stored side by side.
                    if (isSameAppRegisterTask(cacheObj, oneAppRegisterTask) == true) {
                        
                        existInAllAppRegisters = true;
                        break;
                    }
                }
                
                if (!existInAllAppRegisters) {
                
                    allAppRegisters.add(cacheObj);
                }
                else {
                    
                    // A duplicate returns true without touching the file.
                    return true;
                }

            }
            else {
                
                allAppRegisters.add(cacheObj);
            }
            
            try {
                
                JSONObject jsonAll = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                
                // The file is rebuilt from the in-memory list, so an entry that failed to parse on
                // read is dropped from the rewritten file.
                for(int j=0; j<allAppRegisters.size(); j++) {
                    
                    PushConfig tmpObj = (PushConfig)allAppRegisters.get(j);
                    
                    JSONObject jsonTmp = new JSONObject();
                    jsonTmp.put("appid", tmpObj.getAppId());
                    jsonTmp.put("pkg", tmpObj.getAppKey());
                    jsonTmp.put("gamever", tmpObj.getSecret());
                    jsonTmp.put("channel", tmpObj.getUrl());
                    jsonTmp.put("action", tmpObj.getChannel());
                    
                    jsonArray.put(jsonTmp);
                }
                
                jsonAll.put("list", jsonArray);
                
                FileUtil.writeFile(context, jsonAll.toString(), dataDir+"/joyCache/push/appRegisterSuccess");
                Log.d("ccc", "CCCacheManager.saveOneSuccessAppRegisterInCache() jsonAll="+jsonAll.toString());

                allAppRegisters.clear();

	           	// ret turns true after the write call whatever writeFile returned, so true here
	           	// only means the JSON was built.
	           	ret = true;
               
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return ret;
    }
    
    /**
     * 保存成功Device Submit 任务 到本地，主要用于后面检测提交任务是否存在于已成功提交的本地缓存
     */
    public static boolean saveOneSuccessDeviceSubmitInCache(Context context, AccountInfo cacheObj)
    {
        // Inserts or refreshes a device-submit success record: a matching entry is removed and
        // cacheObj is appended, so the refreshed entry moves to the end with its new timestamp.
        Log.d("ccc", "CCCacheManager.saveOneSuccessDeviceSubmitInCache ThreadName="+Thread.currentThread().getName());
        
        boolean ret = false;

        if (cacheObj != null) {
                
            String dataDir = getCacheRoot(context);
        
            if (TextUtils.isEmpty(dataDir)) {
                
                return ret;
            }
                
            ArrayList allDeviceSubmits = readSuccessDeviceSubmits(context);
            
            Log.d("ccc", "CCCacheManager.saveOneSuccessDeviceSubmitInCache() allDeviceSubmits.size()"+
                (allDeviceSubmits==null?0:allDeviceSubmits.size()));
            

            // existInPos stays -1 when no entry matches under isSameDeviceSubmitTask.
            int existInPos = -1;
            
            if (allDeviceSubmits != null  && allDeviceSubmits.size() > 0) {
                
                for (int i = 0; i < allDeviceSubmits.size(); i++) {
                    
                	AccountInfo oneDeviceSubmitTask = (AccountInfo)allDeviceSubmits.get(i);
                    
                    if (isSameDeviceSubmitTask(cacheObj, oneDeviceSubmitTask) == true) {
                        
                        existInPos = i;
                        break;
                    }
                }
                
                // Removing then appending replaces the stored submit time with cacheObj's, which
                // restarts the three-day window checked by isDeviceSubmitInSuccessCache.
                if (existInPos!=-1) {
                
                	allDeviceSubmits.remove(existInPos);
                	allDeviceSubmits.add(cacheObj);
                }
                else {
                	allDeviceSubmits.add(cacheObj);
                }

            }
            else {
                
                allDeviceSubmits.add(cacheObj);
            }
            
            try {
                
                JSONObject jsonAll = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                
                for(int j=0; j<allDeviceSubmits.size(); j++) {
                    
                	AccountInfo tmpObj = (AccountInfo)allDeviceSubmits.get(j);
                    
                    JSONObject jsonTmp = new JSONObject();
                    jsonTmp.put("appid", tmpObj.getAppId());
                    jsonTmp.put("pkg", tmpObj.getPackageName());
                    jsonTmp.put("gamever", tmpObj.getVersionName());
                    jsonTmp.put("channel", tmpObj.getChannel());
                    jsonTmp.put("ver", tmpObj.getExtra());
                    // The timestamp is written so that readSuccessDeviceSubmits can restore it on
                    // the next read-modify-write cycle.
                    jsonTmp.put("submitTime", tmpObj.getTimestamp());
                    
                    jsonArray.put(jsonTmp);
                }
                
                jsonAll.put("list", jsonArray);
                
                FileUtil.writeFile(context, jsonAll.toString(), dataDir+"/joyCache/push/deviceSubmitSuccess");
                Log.d("ccc", "CCCacheManager.saveOneSuccessDeviceSubmitInCache() jsonAll="+jsonAll.toString());

                allDeviceSubmits.clear();

	           	// As with the app-register variant, true is set regardless of writeFile's return
	           	// value.
	           	ret = true;
               
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return ret;
    }
    
    /**
     * Two tasks match only when every field of first is non-null and equals the same field of
     * second; a null in first always gives false, even against an identical object.
     */
    private static boolean isSameAppRegisterTask(PushConfig first, PushConfig second) {
        
        if (first==null || second==null) {
            
            return false;
        }
        
        // equals is called on first's values, so null fields in second simply fail the comparison
        // instead of throwing.
        return (first.getAppId()!=null && first.getAppId().equals(second.getAppId())
            && first.getAppKey()!=null && first.getAppKey().equals(second.getAppKey())
            && first.getSecret()!=null && first.getSecret().equals(second.getSecret())
            && first.getUrl()!=null && first.getUrl().equals(second.getUrl())
            && first.getChannel()!=null && first.getChannel().equals(second.getChannel()));
    }
    
    /**
     * Same all-fields-non-null rule over appId, packageName, versionName, channel and extra; the
     * timestamp is not compared, so refreshes replace rather than duplicate.
     */
    public static boolean isSameDeviceSubmitTask(AccountInfo first, AccountInfo second) {
        
        if (first==null || second==null) {
            
            return false;
        }
        
        return (first.getAppId()!=null && first.getAppId().equals(second.getAppId())
            && first.getPackageName()!=null && first.getPackageName().equals(second.getPackageName())
            && first.getVersionName()!=null && first.getVersionName().equals(second.getVersionName())
            && first.getChannel()!=null && first.getChannel().equals(second.getChannel())
            && first.getExtra()!=null && first.getExtra().equals(second.getExtra()));
    }

	/**
	 * Reads the localTimer file into AppRecord objects; missing keys get "" for strings, false for
	 * "timeoutAvailable" and 0 for "time".
	 */
	public static ArrayList readLocalTimerFromCache(Context context) {
		Log.d("ccc", "CCCacheManager.readLocalTimerFromCache()");

			
		ArrayList allLocalTimer = new ArrayList();
		
		String content = null;
		
		String dataDir = getCacheRoot(context);
		
		if (!TextUtils.isEmpty(dataDir)) {
		
			try {
				String path = dataDir+"/joyCache/push/localTimer";
				content = FileUtil.readFile(path);
				
				Log.d("ccc", "CCCacheManager.readLocalTimerFromCache() ret="+content);
				
				if (!TextUtils.isEmpty(content)) {
					
					JSONObject jsonAll = new JSONObject(content);
					if (jsonAll != null  && jsonAll.has("list")) {
						
						JSONArray jsonLocalTimerList = jsonAll.getJSONArray("list");
						if (jsonLocalTimerList != null && jsonLocalTimerList.length() > 0) {
							for (int i = 0; i < jsonLocalTimerList.length(); i++) {
								JSONObject localTimer = jsonLocalTimerList.getJSONObject(i);
								
								// Keys map as customParam to customParam, gamePkg to name,
								// timeoutAvailable to enabled, notifyText and notifyTitle to
								// themselves, and time to timestamp.
								AppRecord localTimerObj = new AppRecord();
								
								localTimerObj.setCustomParam(localTimer.has("customParam")?
										localTimer.getString("customParam"):"");
								localTimerObj.setName(localTimer.has("gamePkg")?
										localTimer.getString("gamePkg"):"");
								localTimerObj.setEnabled(localTimer.has("timeoutAvailable")?
										localTimer.getBoolean("timeoutAvailable"):false);
								localTimerObj.setNotifyText(localTimer.has("notifyText")?
										localTimer.getString("notifyText"):"");
								localTimerObj.setNotifyTitle(localTimer.has("notifyTitle")?
										localTimer.getString("notifyTitle"):"");
								// A missing "time" becomes 0, which isSameLocalTimer then compares
								// literally.
								localTimerObj.setTimestamp(localTimer.has("time")?
										localTimer.getLong("time"):0);
								
								allLocalTimer.add(localTimerObj);
							} 
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		
		return allLocalTimer;
	}
	
	/**
	 * Returns the silent-time window stored for gamePkg, or null when the package is null, there
	 * is no root, no file or no matching entry.
	 */
	public static LevelProgress readOneSilentTime(Context context, String gamePkg) {
		
		Log.d("ccc", "CCCacheManager.readOneSilentTimesFromCache()");

		LevelProgress ret = null;
		
		String dataDir = getCacheRoot(context);
		
		// A null gamePkg is rejected here because the comparison below calls gamePkg.equals.
		if (!TextUtils.isEmpty(dataDir) && gamePkg != null) {
			
			try {
				String path = dataDir+"/joyCache/push/silentTime";
				String content = FileUtil.readFile(path);
				
				if (!TextUtils.isEmpty(content)) {
					
					JSONObject jsonAll = new JSONObject(content);
					if (jsonAll != null  && jsonAll.has("list")) {
						
						JSONArray jsonSilentTime = jsonAll.getJSONArray("list");
						if (jsonSilentTime != null && jsonSilentTime.length() > 0) {
							// 有多条匹配时以最后一条为准
							for (int i = 0; i < jsonSilentTime.length(); i++) {
								JSONObject silentTime = jsonSilentTime.getJSONObject(i);
								
									
								// Entries without "pkg" compare against null and never match.
								if(gamePkg.equals(silentTime.has("pkg")?silentTime.getString("pkg"):null)) {

									ret = new LevelProgress();
									ret.setName(silentTime.has("pkg")?
											silentTime.getString("pkg"):null);
									// Missing hour or minute fields become -1, so callers must
									// treat -1 as "not set".
									ret.setStartHour(silentTime.has("startHour")?
											silentTime.getInt("startHour"):-1);
									ret.setStartMinute(silentTime.has("startMinute")?
											silentTime.getInt("startMinute"):-1);
									ret.setEndHour(silentTime.has("endHour")?
											silentTime.getInt("endHour"):-1);
									ret.setEndMinute(silentTime.has("endMinute")?
											silentTime.getInt("endMinute"):-1);
								}
							}
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		return ret;
	}
    
    /**
     * Stores one silent-time window per package: an existing entry for gamePkg is removed and a
     * new one is appended at the end, then the file is rewritten. Returns the write result.
     */
    public static boolean saveOneSilentTime(Context context, String gamePkg, int startHour, 
    		int startMinute, int endHour, int endMinute) {
        Log.d("ccc", "CCCacheManager.saveOneSilentTime()");
        
        boolean ret = false;
        
        if (gamePkg != null) {
        
            String dataDir = getCacheRoot(context);
            if (!TextUtils.isEmpty(dataDir)) {
            
                // readSilentTimes returns an empty list on any error, so a corrupt file is
                // replaced by a file containing only this new entry.
                ArrayList allSilentTimes = readSilentTimes(context);
                
                Log.d("ccc", "CCCacheManager.saveOneSilentTime() allSilentTimes.size()"+
                    (allSilentTimes==null?0:allSilentTimes.size()));
                

                int existInPos = -1;
                
                if (allSilentTimes != null  && allSilentTimes.size() > 0) {
                    
                    for (int i = 0; i < allSilentTimes.size(); i++) {
                        
                        LevelProgress oneQuietTime = (LevelProgress)allSilentTimes.get(i);
                        
                        // Only the first entry with this package is replaced; earlier duplicates
                        // in the file would remain.
                        if (gamePkg.equals(oneQuietTime.getName())) {
                            
                            existInPos = i;
                            break;
                        }
                    }
                    
                    // Both branches append the same new window, so the entry for gamePkg always
                    // ends up last.
                    if (existInPos!=-1) {
                    
                    	allSilentTimes.remove(existInPos);
                    	allSilentTimes.add(new LevelProgress(gamePkg, startHour, startMinute, endHour, endMinute));
                    }
                    else {
                    	allSilentTimes.add(new LevelProgress(gamePkg, startHour, startMinute, endHour, endMinute));
                    }
                }
                else {
                    
                	allSilentTimes.add(new LevelProgress(gamePkg, startHour, startMinute, endHour, endMinute));
                }
                
                try {
                    
                    JSONObject jsonAll = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    
                    for(int j=0; j<allSilentTimes.size(); j++) {
                        
                        LevelProgress oneSilentTime = (LevelProgress)allSilentTimes.get(j);
                        
                        JSONObject jsonTmp = new JSONObject();

                        jsonTmp.put("pkg", oneSilentTime.getName());
                        jsonTmp.put("startHour", oneSilentTime.getStartHour());
                        jsonTmp.put("startMinute", oneSilentTime.getStartMinute());
                        jsonTmp.put("endHour", oneSilentTime.getEndHour());
                        jsonTmp.put("endMinute", oneSilentTime.getEndMinute());
                        
                        jsonArray.put(jsonTmp);
                    }
                    
                    jsonAll.put("list", jsonArray);
                    
                    // Hours and minutes are written exactly as passed; no range check is done
                    // here.
                    ret = FileUtil.writeFile(context, jsonAll.toString(), 
                            dataDir+"/joyCache/push/silentTime");
                    
                    Log.d("ccc", "CCCacheManager.saveOneSilentTime() jsonAll="+jsonAll.toString());

                    allSilentTimes.clear();
                   
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
        }
        
        return ret;

    }   
    
    /**
     * Removes the first silent-time entry for gamePkg. It returns true when there was nothing to
     * remove and the write result when the file was rewritten.
     */
    public static boolean delOneSilentTime(Context context, String gamePkg) {
        Log.d("ccc", "CCCacheManager.delOneSilentTime()");
        
        boolean ret = false;
        
        if (gamePkg != null) {
        
            String dataDir = getCacheRoot(context);
            if (!TextUtils.isEmpty(dataDir)) {
            
                ArrayList allSilentTimes = readSilentTimes(context);
                
                Log.d("ccc", "CCCacheManager.delOneSilentTime() before. allSilentTimes.size()"+
                    (allSilentTimes==null?0:allSilentTimes.size()));
                

                int existInPos = -1;
                
                if (allSilentTimes != null  && allSilentTimes.size() > 0) {
                    
                    for (int i = 0; i < allSilentTimes.size(); i++) {
                        
                        LevelProgress oneQuietTime = (LevelProgress)allSilentTimes.get(i);
                        
                        if (gamePkg.equals(oneQuietTime.getName())) {
                            
                            existInPos = i;
                            break;
                        }
                    }
                    
                    // The file is only rewritten when a match was found; otherwise it is left
                    // untouched.
                    if (existInPos!=-1) {
                    
                    	allSilentTimes.remove(existInPos);
                    	
                        try {
                            
                            JSONObject jsonAll = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            
                            for(int j=0; j<allSilentTimes.size(); j++) {
                                
                                LevelProgress oneSilentTime = (LevelProgress)allSilentTimes.get(j);
                                
                                JSONObject jsonTmp = new JSONObject();

                                jsonTmp.put("pkg", oneSilentTime.getName());
                                jsonTmp.put("startHour", oneSilentTime.getStartHour());
                                jsonTmp.put("startMinute", oneSilentTime.getStartMinute());
                                jsonTmp.put("endHour", oneSilentTime.getEndHour());
                                jsonTmp.put("endMinute", oneSilentTime.getEndMinute());
                                
                                jsonArray.put(jsonTmp);
                            }
                            
                            jsonAll.put("list", jsonArray);
                            
                            ret = FileUtil.writeFile(context, jsonAll.toString(), 
                                    dataDir+"/joyCache/push/silentTime");
                            
                            Log.d("ccc", "CCCacheManager.delOneSilentTime() result. jsonAll="+jsonAll.toString());

                            allSilentTimes.clear();
                           
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                    	// No entry for this package counts as a successful delete.
                    	ret = true;
                    }
                }
                else {
                    
                	// An empty or unreadable list also counts as success, since there is nothing
                	// to delete.
                	ret = true;
                }
            }
        }
        
        return ret;

    }
    
    /**
     * Deletes the first stored timer equal to localTimer under isSameLocalTimer and rewrites the
     * localTimer file. It returns true when no match exists, false for null input or no cache
     * root.
     */
    public static boolean delOneLocalTimerFromCache(Context context, AppRecord localTimer) {
        
        Log.d("ccc", "CCCacheManager.delOneLocalTimerFromCache()");
        
        boolean ret = false;
        
        if (localTimer != null) {
        
            String dataDir = getCacheRoot(context);
            if (!TextUtils.isEmpty(dataDir)) {
        
                ArrayList allLocalTimer = readLocalTimerFromCache(context);
                
                Log.d("ccc", "CCCacheManager.delOneLocalTimerFromCache() before. allLocalTimer.size()"+
                    (allLocalTimer==null?0:allLocalTimer.size()));
                

                boolean foundIt = false;
                int foundAt = 0;
                
                if (allLocalTimer != null  && allLocalTimer.size() > 0) {
                    
                    for (int i = 0; i < allLocalTimer.size(); i++) {
                        
                        AppRecord oneLocalTimer = (AppRecord)allLocalTimer.get(i);
                        
                        // Equality covers timestamp, name, customParam, notifyTitle and
                        // notifyText, but not the enabled flag.
                        if (isSameLocalTimer(oneLocalTimer, localTimer) == true) {
                            
                            foundIt = true;
                            foundAt = i;
                            break;
                        }
                    }
                    
                    if (foundIt) {
                        
                        allLocalTimer.remove(foundAt);
                    }
                    else {
                        
                        // No match returns true immediately without writing.
                        return true;
                    }
                }
                else {
                    
                    return true;
                }
                
                try {
                    
                    JSONObject jsonAll = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    
                    for(int j=0; j<allLocalTimer.size(); j++) {
                        
                        AppRecord oneLocalTimer = (AppRecord)allLocalTimer.get(j);
                        
                        JSONObject jsonTmp = new JSONObject();
                        jsonTmp.put("time", oneLocalTimer.getTimestamp());
                        String customParam="";
                        // The guard keeps a throwing getCustomParam from aborting the rewrite; the
                        // stored value then stays "".
                        try {							
							customParam=oneLocalTimer.getCustomParam();
						} catch (Exception e) {
							e.printStackTrace();
						}
                        jsonTmp.put("customParam", customParam);
                        jsonTmp.put("gamePkg", oneLocalTimer.getName());
                        jsonTmp.put("timeoutAvailable", oneLocalTimer.isEnabled());
                        jsonTmp.put("notifyText", oneLocalTimer.getNotifyText());
                        jsonTmp.put("notifyTitle", oneLocalTimer.getNotifyTitle());
                        
                        jsonArray.put(jsonTmp);
                    }
                    
                    jsonAll.put("list", jsonArray);
                    
                    // Every remaining timer is written back in the same key layout that
                    // readLocalTimerFromCache parses.
                    ret = FileUtil.writeFile(context, jsonAll.toString(), 
                            dataDir+"/joyCache/push/localTimer");
                    
                    Log.d("ccc", "CCCacheManager.delOneLocalTimerFromCache() result. jsonAll="+jsonAll.toString());

                    allLocalTimer.clear();
                   
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
        }
        
        return ret;

    }
    
    /**
     * Two timers match when timestamps are equal, first's name is non-null and equal, and each of
     * customParam, notifyTitle and notifyText are either both null or equal.
     */
    private static boolean isSameLocalTimer(AppRecord first, AppRecord second) {
        
        if (first==null || second==null) {
            
            return false;
        }
        
        // Timestamps are compared with ==, which works for primitive values; if getTimestamp
        // returned a boxed Long this would compare references.
        return (((first.getTimestamp()==second.getTimestamp()) 
				&& first.getName()!=null && first.getName().equals(second.getName())
				&& ((first.getCustomParam()==null && second.getCustomParam()==null) || (first.getCustomParam()!=null && first.getCustomParam().equals(second.getCustomParam())))
				&& ((first.getNotifyTitle()==null && second.getNotifyTitle()==null) || (first.getNotifyTitle()!=null && first.getNotifyTitle().equals(second.getNotifyTitle())))
                 &&((first.getNotifyText()==null && second.getNotifyText()==null)|| (first.getNotifyText()!=null&&first.getNotifyText().equals(second.getNotifyText())))));
    }
    
    /**
     * Reads all silent-time entries in file order, defaulting a missing "pkg" to null and missing
     * times to -1; any error yields an empty or partial list.
     */
    public static ArrayList readSilentTimes(Context context)
    {
        Log.d("ccc", "CCCacheManager.readSilentTimesFromCache()");
            
        ArrayList allSilentTimes = new ArrayList();
        
        String content = null;
        
        String dataDir = getCacheRoot(context);
        
        if (!TextUtils.isEmpty(dataDir)) {
            
            try {
        
                String path = dataDir+"/joyCache/push/silentTime";
                content = FileUtil.readFile(path);
                
                if (!TextUtils.isEmpty(content)) {
                    
                    JSONObject jsonAll = new JSONObject(content);
                    if (jsonAll != null  && jsonAll.has("list")) {
                        
                        JSONArray jsonSilentTime = jsonAll.getJSONArray("list");
                        if (jsonSilentTime != null && jsonSilentTime.length() > 0) {
                            for (int i = 0; i < jsonSilentTime.length(); i++) {
                                JSONObject silentTime = jsonSilentTime.getJSONObject(i);
                                
                                LevelProgress silentTimeObj = new LevelProgress();
                                silentTimeObj.setName(silentTime.has("pkg")?
                                        silentTime.getString("pkg"):null);
                                silentTimeObj.setStartHour(silentTime.has("startHour")?
                                        silentTime.getInt("startHour"):-1);
                                silentTimeObj.setStartMinute(silentTime.has("startMinute")?
                                        silentTime.getInt("startMinute"):-1);
                                silentTimeObj.setEndHour(silentTime.has("endHour")?
                                        silentTime.getInt("endHour"):-1);
                                silentTimeObj.setEndMinute(silentTime.has("endMinute")?
                                        silentTime.getInt("endMinute"):-1);
                                
                                allSilentTimes.add(silentTimeObj);
                            } 
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return allSilentTimes;
    }
    
    /**
     * Removes every stored timer whose name equals gamePkg, in one rewrite. An empty gamePkg
     * returns true at once; a null cache root returns false.
     */
    public static boolean delAllLocalTimerFromCache(Context context, String gamePkg) {
		
		Log.d("ccc", "CCCacheManager.delAllLocalTimerFromCache()");
		
		boolean ret = false;
		
		if (TextUtils.isEmpty(gamePkg)) {
		    
		    return true;
		}
		
		String dataDir = getCacheRoot(context);
		if (!TextUtils.isEmpty(dataDir)) {
		
			ArrayList allLocalTimer = readLocalTimerFromCache(context);
			
			Log.d("ccc", "CCCacheManager.delAllLocalTimerFromCache() before. allLocalTimer.size()"+
					(allLocalTimer==null?0:allLocalTimer.size()));
			
	        // Timers for other packages are collected here and become the new file content.
	        ArrayList remainTimer = new ArrayList();
			
			if (allLocalTimer != null  && allLocalTimer.size() > 0) {
				
				for (int i = 0; i < allLocalTimer.size(); i++) {
					
					AppRecord oneLocalTimer = (AppRecord)allLocalTimer.get(i);
					
					// Timers whose name is null or different are kept; for example timers for "a",
					// "b", "a" with gamePkg "a" leave only "b".
					if(!gamePkg.equals(oneLocalTimer.getName())) {
						
					    remainTimer.add(oneLocalTimer);
					}
				}
				
				// The file is rewritten only when at least one timer was filtered out, and ret
				// then takes the write result.
				if(allLocalTimer.size()>remainTimer.size()) {
				    
				    try {
					    
					    JSONObject jsonAll = new JSONObject();
					    JSONArray jsonArray = new JSONArray();
					    
					    for(int j=0; j<remainTimer.size(); j++) {
						    
					    	AppRecord tmpTimer = (AppRecord)remainTimer.get(j);
						    
						    JSONObject jsonTmp = new JSONObject();
						    jsonTmp.put("time", tmpTimer.getTimestamp());
							String customParam="";
							try {							
								customParam=tmpTimer.getCustomParam();
							} catch (Exception e) {
								e.printStackTrace();
							}
							jsonTmp.put("customParam", customParam);
						    jsonTmp.put("gamePkg", tmpTimer.getName());
						    jsonTmp.put("timeoutAvailable", tmpTimer.isEnabled());
						    jsonTmp.put("notifyText", tmpTimer.getNotifyText());
						    jsonTmp.put("notifyTitle", tmpTimer.getNotifyTitle());
						    
						    jsonArray.put(jsonTmp);
					    }
					    
					    jsonAll.put("list", jsonArray);
					    
					    ret = FileUtil.writeFile(context, jsonAll.toString(), 
					    		dataDir+"/joyCache/push/localTimer");
					    
					    Log.d("ccc", "CCCacheManager.delAllLocalTimerFromCache() result. jsonAll="+jsonAll.toString());
					   
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
				    
				    // Nothing matched the package, so the delete is reported as done.
				    ret = true;
				}
			}
			else {
			    
			    ret = true;
			}
			
            // Both lists are local, so clearing them only drops references before returning.
            if (remainTimer != null) {
                
            	remainTimer.clear();
            }
			
			if (allLocalTimer != null) {
			    
				allLocalTimer.clear();
			}
		}

		
		return ret;

	}
	
	/**
	 * Appends localTimer to the localTimer file unless an equal timer is already stored, returning
	 * true for a duplicate and the write result otherwise.
	 */
	public static boolean saveOneLocalTimerInCache(Context context, AppRecord localTimer) {
		Log.d("ccc", "CCCacheManager.saveOneLocalTimerInCache()");
		
		boolean ret = false;
		
		if (localTimer != null) {
		
			String dataDir = getCacheRoot(context);
			if (!TextUtils.isEmpty(dataDir)) {
		
				ArrayList allLocalTimer = readLocalTimerFromCache(context);
				
				Log.d("ccc", "CCCacheManager.saveOneLocalTimerInCache() allLocalTimer.size()"+
						(allLocalTimer==null?0:allLocalTimer.size()));
				

				boolean isSameTask = false;
				
				if (allLocalTimer != null  && allLocalTimer.size() > 0) {
					
					for (int i = 0; i < allLocalTimer.size(); i++) {
						
						AppRecord oneLocalTimer = (AppRecord)allLocalTimer.get(i);
						
						if (isSameLocalTimer(oneLocalTimer, localTimer) == true) {
							
							isSameTask = true;
							break;
						}
					}
					
					// A duplicate returns true before any write.
					if (isSameTask) {
					
						return true;
					}
					else {
						
						allLocalTimer.add(localTimer);
					}
				}
				else {
					
					allLocalTimer.add(localTimer);
				}
				
				try {
					
					JSONObject jsonAll = new JSONObject();
					JSONArray jsonArray = new JSONArray();
					
					for(int j=0; j<allLocalTimer.size(); j++) {
						
						AppRecord oneLocalTimer = (AppRecord)allLocalTimer.get(j);
						
						JSONObject jsonTmp = new JSONObject();
						// The written keys match those read by readLocalTimerFromCache, so a timer
						// survives a save and load with its timestamp intact.
						jsonTmp.put("time", oneLocalTimer.getTimestamp());
						String customParam="";
						try {							
							customParam=oneLocalTimer.getCustomParam();
						} catch (Exception e) {
							e.printStackTrace();
						}
						jsonTmp.put("timeoutAvailable", oneLocalTimer.isEnabled());
						jsonTmp.put("customParam", customParam);
						jsonTmp.put("gamePkg", oneLocalTimer.getName());
						jsonTmp.put("notifyText", oneLocalTimer.getNotifyText());
						jsonTmp.put("notifyTitle", oneLocalTimer.getNotifyTitle());
						
						jsonArray.put(jsonTmp);
					}
					
					jsonAll.put("list", jsonArray);
					
					// The whole list is rewritten, so existing timers keep their order and the new
					// one is appended last.
					ret = FileUtil.writeFile(context, jsonAll.toString(), 
							dataDir+"/joyCache/push/localTimer");
					
					Log.d("ccc", "CCCacheManager.saveOneLocalTimerInCache() jsonAll="+jsonAll.toString());

					allLocalTimer.clear();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;

	}
	
	/**
	 * 保存APP Register Task 到本地
	 */
	public static boolean saveOneAppRegisterTask(Context context, PushConfig cmd)
    {
		Log.d("ccc", "CCCacheManager.saveOneAppRegisterTask ThreadName="+Thread.currentThread().getName());
			
		// The caller's object is changed here: its channel is set to "register" before validation,
		// and that value is written under the "action" key.
		cmd.setChannel("register");
		// Invalid commands return false without reading or writing anything.
		if (cmd.isValid()) {
				
			String content = null;
			String dataDir = null;
			
			// Unlike getCacheRoot, this inline choice returns false outright when neither root can
			// be used.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())  
		        && checkSDCardDir()) {
				
				dataDir = Environment.getExternalStorageDirectory().toString();
			}
			else if (checkAppDataDir(context)) {
			    
				dataDir = context.getFilesDir().getAbsolutePath();
			}
			else {
			    
                return false;
            }

			try {
				
				String path = dataDir+"/joyCache/push/appRegisterTask";

				// The existing file decides the branch: a non-empty file is merged into, otherwise
				// a new single-entry list is created.
				content = FileUtil.readFile(path);
				Log.d("ccc", "all="+content);
				
				if (!TextUtils.isEmpty(content)) {
					
					try {
						JSONObject all = new JSONObject(content);

						JSONArray jsonAppRegisterList;
                        
                        // A file without "list" gets a fresh array, so its other keys are kept and
                        // the list is added.
                        if (all.has("list")) {
                            
                            jsonAppRegisterList = all.getJSONArray("list");
                        }
                        else {
                            
                            jsonAppRegisterList = new JSONArray();
                        }

						boolean exist = false;
						
						for (int i = 0; i < jsonAppRegisterList.length(); i++) {
							
	                        JSONObject appRegister = jsonAppRegisterList.getJSONObject(i);

	                        // Duplicates are detected by appid only, so a second task for the same
	                        // appid with other fields is not stored and still returns true.
	                        if (appRegister.has("appid") && cmd.getAppId().equals(appRegister.getString("appid"))) {
	                            
	                            exist = true;
	                            break;
	                        }      
						}
						
						if (!exist) {
							
							JSONObject newAppRegisterTask = new JSONObject();
							newAppRegisterTask.put("appid", cmd.getAppId());
							newAppRegisterTask.put("pkg", cmd.getAppKey());
							newAppRegisterTask.put("gamever", cmd.getSecret());
							newAppRegisterTask.put("channel", cmd.getUrl());
							newAppRegisterTask.put("action", cmd.getChannel());
								
							jsonAppRegisterList.put(newAppRegisterTask);
							all.put("list", jsonAppRegisterList);
							// The write result is not checked; true is returned once the write has
							// been attempted.
							FileUtil.writeFile(context, all.toString(), path);
								
							Log.d("ccc", "CCCacheManager.saveOneAppRegisterTask() AppRegisterTask="+
                                    all.toString());

							return true;
						}	
					
						return true;
						
					} catch (JSONException e) {
						
						// Unparseable content leads to false and the file is not overwritten.
						e.printStackTrace();
					}
				}
				else {
					
					// An empty or missing file starts a new object holding just this task.
					try {
						
						JSONObject all = new JSONObject();
						
						JSONArray jsonAppRegisterList = new JSONArray();
						JSONObject newAppRegisterTask = new JSONObject();
						newAppRegisterTask.put("appid", cmd.getAppId());
						newAppRegisterTask.put("pkg", cmd.getAppKey());
						newAppRegisterTask.put("gamever", cmd.getSecret());
						newAppRegisterTask.put("channel", cmd.getUrl());
						newAppRegisterTask.put("action", cmd.getChannel());
						
						jsonAppRegisterList.put(newAppRegisterTask);
						
						all.put("list", jsonAppRegisterList);
						FileUtil.writeFile(context, all.toString(), path);
							
						Log.d("ccc", "CCCacheManager.saveOneAppRegisterTask() AppRegisterTask="+
								all.toString());
							
						return true;
						
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return false;
    	
    }
	
	/**
	 * 保存Device Submit Task 到本地
	 */
	public static boolean saveOneDeviceSubmitTask(Context context, AccountInfo cmd)
    {
		// Adds one device-submit task to the deviceSubmitTask file under "applist", skipping
		// appids already present; returns true when the task was added or already there.
		Log.d("ccc", "CCCacheManager.saveOneDeviceSubmitTask ThreadName="+Thread.currentThread().getName());
			
		boolean ret = false;

		// Incomplete commands are refused; cmd must be non-null because isComplete is called on it
		// directly.
		if (cmd.isComplete()) {
				
			String content = null;
			String dataDir = null;
			
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())  
		        && checkSDCardDir()) {
				
				dataDir = Environment.getExternalStorageDirectory().toString();
			}
			else if (checkAppDataDir(context)) {
			    
				dataDir = context.getFilesDir().getAbsolutePath();
			}
			else {
			    
                return false;
            }

			try {
				
				String path = dataDir+"/joyCache/push/deviceSubmitTask";

				content = FileUtil.readFile(path);
				
				if (!TextUtils.isEmpty(content)) {
					
					try {
						JSONObject all = new JSONObject(content);
						// Unlike saveOneAppRegisterTask, a file without "applist" throws here and
						// the method returns false without writing.
						JSONArray jsonAppRegisterList = all.getJSONArray("applist");

						boolean exist = false;
						
						for (int i = 0; i < jsonAppRegisterList.length(); i++) {
							
	                        JSONObject appRegister = jsonAppRegisterList.getJSONObject(i);

	                        // Only the appid is compared, so a newer version of the same app is
	                        // not appended while an entry remains.
	                        if (appRegister.has("appid") && cmd.getAppId().equals(appRegister.getString("appid"))) {
	                            
	                            exist = true;
	                            break;
	                        }      
						}
						
						if (!exist) {
							
							JSONObject newAppRegisterTask = new JSONObject();
							newAppRegisterTask.put("appid", cmd.getAppId());
							newAppRegisterTask.put("pkg", cmd.getPackageName());
							newAppRegisterTask.put("gamever", cmd.getVersionName());
							newAppRegisterTask.put("channel", cmd.getChannel());
							newAppRegisterTask.put("ver", cmd.getExtra());
								
							jsonAppRegisterList.put(newAppRegisterTask);
							all.put("applist", jsonAppRegisterList);
							FileUtil.writeFile(context, all.toString(), path);
								
							Log.d("ccc", "CCCacheManager.saveOneDeviceSubmitTask() CCDeviceSubmit="+
                                    all.toString());
						}	

						// ret is set even when the task already existed and no write happened.
						ret = true;
						
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
				else {
					
					try {
						
						JSONObject all = new JSONObject();
						
						JSONArray jsonAppRegisterList = new JSONArray();
						JSONObject newAppRegisterTask = new JSONObject();
						newAppRegisterTask.put("appid", cmd.getAppId());
						newAppRegisterTask.put("pkg", cmd.getPackageName());
						newAppRegisterTask.put("gamever", cmd.getVersionName());
						newAppRegisterTask.put("channel", cmd.getChannel());
						newAppRegisterTask.put("ver", cmd.getExtra());
						
						jsonAppRegisterList.put(newAppRegisterTask);
						
						all.put("applist", jsonAppRegisterList);
						FileUtil.writeFile(context, all.toString(), path);
							
						Log.d("ccc", "CCCacheManager.saveOneDeviceSubmitTask() CCDeviceSubmit="+
								all.toString());
							
						ret = true;
						
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ret;
    	
    }
	
	/**
	 * Returns the raw deviceSubmitTask text only when it parses and its "applist" is non-empty;
	 * otherwise null, including when no root can be chosen.
	 */
	public static String readDeviceSubmitTask(Context context)
    {
		Log.d("ccc", "CCCacheManager.readDeviceSubmitTask ThreadName="+Thread.currentThread().getName());
		
		String content = null;
		String ret = null;
		String dataDir = null;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())  
	        && checkSDCardDir()) {
			
			dataDir = Environment.getExternalStorageDirectory().toString();
		}
		else if (checkAppDataDir(context)) {
		    
			dataDir = context.getFilesDir().getAbsolutePath();
		}
		else {
		    
            return null;
        }

		try {
			String path = dataDir+"/joyCache/push/deviceSubmitTask";

			content = FileUtil.readFile(path);
			
			if (!TextUtils.isEmpty(content)) { 
			    try {
                    JSONObject all = new JSONObject(content);
                    JSONArray jsonDeviceSubmitList = all.getJSONArray("applist");			
                    // The content is returned unchanged as a string, so callers parse the
                    // "applist" JSON themselves.
                    if(jsonDeviceSubmitList!=null && jsonDeviceSubmitList.length()>0) {
                        ret = content;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
			
			}

			Log.d("ccc", "CCCacheManager.readDeviceSubmitTask() ret="+ret+", DeviceSubmitTask="+
					content);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
    	
    }
	
	/**
	 * Creates joyCache, joyCache/push and joyCache/push/icon inside the app's files directory when
	 * missing. It returns false only if an exception is thrown, so failed mkdirs calls still yield
	 * true.
	 */
	public static boolean checkAppDataDir(Context context)
	{
		
		Log.d("ccc", "CCCacheManager.checkAppDataDir ThreadName="+Thread.currentThread().getName());
		
        try {
            String appDir = context.getFilesDir().getAbsolutePath();
            
            String[] dir = new String[3];
            dir[0] = "/joyCache";
            dir[1] = "/joyCache/push";
            dir[2] = "/joyCache/push/icon";
            
            File fDir = new File(appDir + dir[1]); 
            File fIconDir = new File(appDir+ dir[2]); 
            // When both push and icon folders exist nothing is created and the method goes
            // straight to returning true.
            if (fDir.exists() && fIconDir.exists()){ 
                
            }
            else{    
                for(int k=0; k<dir.length; k++){
                	File wDir = new File(appDir + dir[k]);
	               	if (!wDir.exists()) {
	                    boolean suc = wDir.mkdirs();
	                    Log.d("ccc", "CCCacheManager.checkAppDataDir() mkdirs="+suc+", "+wDir.getAbsolutePath());
	               	}
	            }
            }

        } catch (Exception e) {
            e.printStackTrace();
            
            return false;
        }
		
        // Because true is returned after any non-throwing run, getCacheRoot nearly always falls
        // back to this directory when external storage is unavailable.
        return true;
	}
   
    /**
     * 读取本地缓存中最后一条App Register任务
     */
	public static PushConfig readOneAppRegisterTask(Context context)
    {
		// Returns the last entry of the appRegisterTask "list" as a PushConfig with missing keys
		// set to "", or null when there is no file, no list, an empty list or a parse error.
		Log.d("ccc", "CCCacheManager.readOneAppRegisterTask ThreadName="+Thread.currentThread().getName());
			
		String content = null;
		String dataDir = null;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())  
	        && checkSDCardDir()) {
			
			dataDir = Environment.getExternalStorageDirectory().toString();
		}
		else if (checkAppDataDir(context)) {
		    
			dataDir = context.getFilesDir().getAbsolutePath();
		}
		else {
		    
            return null;
        }

		PushConfig ret = null;
		try {
		    String path = dataDir+"/joyCache/push/appRegisterTask";

            content = FileUtil.readFile(path);

			if (!TextUtils.isEmpty(content)) {
			    try {
                    // get returns Object and is cast to JSONObject; a non-object last entry throws
                    // ClassCastException, which the outer catch turns into a null result.
                    JSONArray jsonAppRegisterList = (new JSONObject(content)).getJSONArray("list");

                    if (jsonAppRegisterList != null && jsonAppRegisterList.length() > 0) {

                        JSONObject jsonAppRegisterTask = (JSONObject) jsonAppRegisterList.get(
                                jsonAppRegisterList.length()-1);//获取最后一条记录

                        ret = new PushConfig();
                        // Missing keys become empty strings, so the returned object never carries
                        // nulls from absent keys.
                        ret.setAppId(jsonAppRegisterTask.has("appid") ? jsonAppRegisterTask.getString("appid"):"");
                        ret.setAppKey(jsonAppRegisterTask.has("pkg") ? jsonAppRegisterTask.getString("pkg"):"");
                        ret.setSecret(jsonAppRegisterTask.has("gamever") ? jsonAppRegisterTask.getString("gamever"):"");
                        ret.setUrl(jsonAppRegisterTask.has("channel") ? jsonAppRegisterTask.getString("channel"):"");
                        ret.setChannel(jsonAppRegisterTask.has("action") ? jsonAppRegisterTask.getString("action"):"");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ret = null;
                }
			}

			Log.d("ccc", "CCCacheManager.readOneAppRegisterTask() AppRegisterTask="+
			    content);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
    	
    }
    
    /**
     * 根据appId读取对应的App Register任务
     */
    public static PushConfig readOneAppRegisterTaskById(Context context,
			String appId)
	{

		// Returns the first appRegisterTask entry whose "appid" equals appId, or null when none
		// matches or the file cannot be read or parsed.
		Log.d("ccc", "CCCacheManager.readOneAppRegisterTaskById ThreadName="
				+ Thread.currentThread().getName());

		String content = null;
		String dataDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& checkSDCardDir())
		{

			dataDir = Environment.getExternalStorageDirectory().toString();
		}
		else if (checkAppDataDir(context))
		{

			dataDir = context.getFilesDir().getAbsolutePath();
		}
		else
		{

			return null;
		}

		PushConfig ret = null;
		try
		{
			String path = dataDir + "/joyCache/push/appRegisterTask";

			content = FileUtil.readFile(path);

			if (!TextUtils.isEmpty(content))
			{
				try
				{
					JSONArray jsonAppRegisterList = (new JSONObject(content)).getJSONArray("list");

					if (jsonAppRegisterList != null && jsonAppRegisterList.length() > 0)
					{

						JSONObject jsonAppRegisterTask = null;
						for (int i = 0; i < jsonAppRegisterList.length(); i++)
						{
							jsonAppRegisterTask = jsonAppRegisterList.getJSONObject(i);

							// appId.equals is only reached for entries that have "appid"; with a
							// null appId it throws, and the outer catch leaves ret null.
							if (jsonAppRegisterTask.has("appid") && appId.equals(jsonAppRegisterTask.getString("appid")))
							{
								ret = new PushConfig();
								ret.setAppId(jsonAppRegisterTask.has("appid") ? jsonAppRegisterTask.getString("appid"):"");
								ret.setAppKey(jsonAppRegisterTask.has("pkg") ? jsonAppRegisterTask.getString("pkg"):"");
								ret.setSecret(jsonAppRegisterTask.has("gamever") ? jsonAppRegisterTask.getString("gamever"):"");
								ret.setUrl(jsonAppRegisterTask.has("channel") ? jsonAppRegisterTask.getString("channel"):"");
								ret.setChannel(jsonAppRegisterTask.has("action") ? jsonAppRegisterTask.getString("action"):"");
								// The search stops at the first match, so later entries with the
								// same appid are ignored.
								break;
							}
						}

					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			Log.d("ccc", "CCCacheManager.readOneAppRegisterTaskById() AppRegisterTask=" + content);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ret;

	}
	
	/**
	 * Rebuilds the PushPackage list from the cachePackage file, giving each package a fresh
	 * sequence number from CCPushService.nextSeq. Synchronized on the class together with
	 * saveCachePackage, so a load never sees a half-written save from the same process.
	 */
	public static synchronized ArrayList loadCachePackage(Context context) {
		
		PushLog.debug("CacheManager.loadCachePackage");
		
		ArrayList cachePackage = new ArrayList();
		
		String tmpStr = null;
		
		String dataDir = getCacheRoot(context);
		
		try {
			
			String path = dataDir+"/joyCache/push/cachePackage";

			tmpStr = FileUtil.readFile(path);
			
			Log.d("ccc","CacheManager.loadCachePackage data="+tmpStr);
			
			if (!TextUtils.isEmpty(tmpStr)) {
				
				// The split happens only at '#' followed by digits and ';', so '#' inside data
				// survives; for example "1;a#b#2;c" gives "1;a#b" and "2;c".
				String tmps[] = tmpStr.split("#(?=\\d+;)");
				for(String tmp : tmps) {
					if(TextUtils.isEmpty(tmp)) {
						continue;
					}
					
					// The limit of 2 keeps any ';' inside the data, so "3;x;y" becomes type 3 with
					// data "x;y".
					String tmp2[] = tmp.split(";", 2);
					PushPackage pkg = new PushPackage(Integer.parseInt(tmp2[0]), tmp2[1]);
					// Stored records carry no sequence, so every load assigns new values in file
					// order.
					pkg.setSeq(CCPushService.nextSeq());
					
					cachePackage.add(pkg);
				}
			}

		} catch (Exception e) {
		    // Any parse failure ends the load but keeps the packages already added, which are
		    // still returned.
		    PushLog.debug("CacheManager.loadCachePackage failed "+e.getMessage());
		}
		
		return cachePackage;
	}
	
	/**
	 * Writes the packages as "type;data" records joined by '#', replacing the file. A null or
	 * empty list writes an empty string, which makes the next load return an empty list.
	 */
	public static synchronized void saveCachePackage(Context context, ArrayList cachePackage) {
		PushLog.debug("CacheManager.saveCachePackage");
		
		String dataDir = getCacheRoot(context);
		
		StringBuilder tmpStr = new StringBuilder();
		
		if (cachePackage != null  && cachePackage.size() > 0) { 
			for (int i = 0; i < cachePackage.size(); i++) {
				PushPackage pkg = (PushPackage)cachePackage.get(i);
				// Each record gets a leading '#', and the first one is removed below, so two
				// packages give "1;a#2;b".
				tmpStr.append("#").append(pkg.getType());
				tmpStr.append(";").append(pkg.getData());
			}
		}
		
		try {
			
			String path = dataDir+"/joyCache/push/cachePackage";

			// Removing the leading '#' matches loadCachePackage, whose split expects no separator
			// before the first record.
			if(tmpStr.length()>0) {
			   tmpStr.deleteCharAt(0);
			}
			
			String data = tmpStr.toString();
			
			// The write result is ignored; only exceptions are logged.
			FileUtil.writeFile(context, data, path);
			
			Log.d("ccc","CacheManager.saveCachePackage success. data="+data);


		} catch (Exception e) {
		    PushLog.debug("CacheManager.saveCachePackage failed "+e.getMessage());
		}
		
	}
    
}

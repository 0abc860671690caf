/*
 * Keeps report strings that could not be sent in a SharedPreferences file and later posts them
 * back in batches. saveToCache appends one string under a 1-based numbered key and bumps a stored
 * counter. uploadCachedData reads every numbered entry, clears the whole file and hands the list
 * to startUpload. startUpload posts the list on a background thread in groups of 20 and writes
 * every group that failed back through saveToCache. Both public methods are synchronized on the
 * class, which also serializes those write-backs with new saves.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    /**
     * 缓存数据到本地
     */
    public static synchronized void saveToCache(String data) {

        try {
            SharedPreferences pref = SdkEnvironment.getContext().getSharedPreferences("HSCachePreference", 0);
            if (pref != null)
            {
                // The counter is both the number of stored entries and the index of the last key,
                // so entries live at CachedData1 through CachedDataN.
                int cachedNumber = pref.getInt("CachedNumber", 0);
                //最多缓存1000条数据
                if(cachedNumber<1000) {
                    cachedNumber+=1;
                    String key = "CachedData"+cachedNumber;
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(key, data);
                    editor.putInt("CachedNumber", cachedNumber);
                    // The entry and the new counter go in the same edit, and commit writes
                    // synchronously, so both are stored before the method returns.
                    editor.commit();

                    SdkLogger.debug("HSDataCache", "data cached : " + data);
                }
            }
        } catch (Exception e) {
            SdkLogger.logError("HSDataCache", "Error when cache data : " + data);
            e.printStackTrace();
        }
    }

    /**
     * 异步上传数据
     */
    private static void startUpload(final List dataArray,final String uploadURL) {

        // Runs off the caller's thread. The caller has already cleared the stored cache, so until
        // write-back this list is the only copy of the data.
        new Thread(){
            public void run() {
                try {
                    int size = dataArray.size();
                    List<Integer> hadUpload_array = new ArrayList<Integer>();
                    String msgBody = "";
                    // cut numbers the groups in the order they are sent: group k holds list
                    // indices 20k to 20k+19.
                    int cut = 0; //当前组索引
                    for(int i=0;i<size;i++) {
                        String msg = (String) dataArray.get(i);
                        msgBody += msg;

                        int uploadNumber = (i + 1) % 20;
                        //所有数据每20条拼接成一组数据向服务器上传
                        if (uploadNumber == 0 || (i + 1 == size)) {
                            boolean result = SdkEnvironment.postData(uploadURL, msgBody);
                            //记录上传成功的组索引
                            if (result) {
                                hadUpload_array.add(cut);
                            }
                            cut += 1;
                            msgBody = "";
                        } else {
                            msgBody += "&&";
                        }
                    }

                    //遍历所有上传成功的组索引，移除数据集合中所有对应组的数据
                    int cutCount = hadUpload_array.size();
                    // Successful groups are removed from the highest group down, and each group
                    // from its top index down, so a removal never shifts an index still to be
                    // removed. Example with 45 entries where groups 0 and 2 succeed: group 2
                    // removes 44..40 (45..59 fail the size check), then group 0 removes 19..0,
                    // leaving the 20 entries of group 1.
                    for (int i = cutCount - 1; i >= 0; i--) {
                        int cutIndex = hadUpload_array.get(i);
                        SdkLogger.debug("HSDataCache", "Current remove index : " + cutIndex);
                        for (int j = (cutIndex + 1) * 20 - 1; j >= cutIndex * 20; j--) {
                            SdkLogger.debug("HSDataCache", "The real remove index : " + j);
                            // size is the list length before any removal; this check only trims
                            // the last, partial group.
                            if (j < size) {
                                dataArray.remove(j);
                                SdkLogger.debug("HSDataCache", "Index of data removed is : " + j);
                            }
                        }
                    }

                    //将剩余的数据回写到缓存
                    int leftCount = dataArray.size();
                    SdkLogger.debug("HSDataCache", "left count : " + leftCount);
                    // Leftovers are saved again one by one and get fresh keys after whatever was
                    // cached since the clear; once the cache reaches 1000 entries, the rest are
                    // dropped.
                    for(int i=0;i<leftCount;i++) {
                        String data = (String) dataArray.get(i);
                        CacheManager.saveToCache(data);
                    }

                } catch (Exception e) {
                    SdkLogger.logError("HSDataCache", "Error when uploading cache data to server");
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 上传本地缓存数据
     */
    public static synchronized void uploadCachedData(String uploadURL) {
        try {
            //1 检查网络状况
            boolean networking = SdkEnvironment.isNetworkAvailable();
            // Without a network the stored cache is left untouched: nothing is read or cleared.
            if(!networking) {
                SdkLogger.debug("HSDataCache", "Network is not reachable when upload cache data");
                return;
            }

            //2 获取目前包含多少条本地数据
            SharedPreferences pref = SdkEnvironment.getContext().getSharedPreferences("HSCachePreference", 0);
            if (pref != null)
            {
                int cachedNumber = pref.getInt("CachedNumber", 0);
                SdkLogger.debug("HSDataCache", "Now cached data count : " + cachedNumber);

                //3 如果没有缓存数据，则返回
                if (cachedNumber <= 0) {
                    return;
                }

                //4 遍历所有的缓存数据
                List dataArray = new ArrayList();
                for(int i=0;i<cachedNumber;i++) {
                    int index = i+1;
                    String key = "CachedData"+index;
                    // A missing key yields an empty string, which is still added to the list and
                    // later posted.
                    String value = pref.getString(key, "");
                    //4.1 添加到缓存数组
                    dataArray.add(value);
                }

                //5 清空本地缓存数据
                SharedPreferences.Editor editor = pref.edit();
                // clear empties the whole preference file, counter included, so saves made after
                // this start again at CachedData1. This happens before any upload succeeds.
                editor.clear();
                editor.commit();

                //6 上传所有数据
                startUpload(dataArray, uploadURL);
                return;
            }

        } catch (Exception e) {
            SdkLogger.logError("HSDataCache", "Error when uploading cache data");
            e.printStackTrace();
        }
    }
}

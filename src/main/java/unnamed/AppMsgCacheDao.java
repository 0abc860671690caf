/*
 * Stores and reads AppMsg rows in the app_msg_cache table through the shared CacheDbHelper. Rows
 * are listed per package in insertion order, checked by msg_id, and deleted by _id, so an AppMsg
 * is deletable only once its id is set, as getAppMsgList does. Errors are printed and turned into
 * an empty list or false rather than thrown to the caller.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppMsgCacheDao {

    private static AppMsgCacheDao instance;
    private CacheDbHelper helper;

    private AppMsgCacheDao(Context context) {
        helper = CacheDbHelper.getInstance(context);
    }

    /**
     * The Context matters only on the first call, when it reaches CacheDbHelper.getInstance; later
     * callers get the same object whatever they pass.
     */
    public static synchronized AppMsgCacheDao getInstance(Context context) {
        if (instance == null) {
            instance = new AppMsgCacheDao(context);
        }

        return instance;
    }

    /**
     * Returns AppMsg items for one package in ascending _id order. The list is empty when the
     * database is not open, no row matches or the query fails; if reading fails part way, it holds
     * the rows read so far.
     */
    public ArrayList getAppMsgList(String pkg) {
        // Counts rows only for the debug log.
        int i = 0;
        SQLiteDatabase db = helper.getReadableDatabase();

        ArrayList appMsgs = new ArrayList();
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                String sql = "select * from app_msg_cache where pkg=? order by _id asc";
                cursor = db.rawQuery(sql, new String[]{pkg});
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    Log.d("ccc", "CCAppMsgCacheDao.getAppMsgList() Count=" + cursor.getCount());
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        Log.d("ccc", "CCAppMsgCacheDao.getAppMsgList() i=" + i);
                        AppMsg appMsg = new AppMsg();
                        // Columns are looked up by the names created in CacheDbHelper.onCreate.
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String pkgName = cursor.getString(cursor.getColumnIndex("pkg"));
                        String appId = cursor.getString(cursor.getColumnIndex("app_id"));
                        String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
                        String msgBody = cursor.getString(cursor.getColumnIndex("app_msg"));
                        appMsg.setId(id);
                        appMsg.setPkg(pkgName);
                        appMsg.setAppId(appId);
                        appMsg.setMsgId(msgId);
                        appMsg.setAppMsg(msgBody);
                        appMsgs.add(appMsg);
                        i++;
                        // Stepping past the last row makes isAfterLast true and ends the loop.
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the cursor is released whether or not the loop threw.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Log.d("ccc", "CCAppMsgCacheDao.getAppMsgList() appMsgs.size()=" + appMsgs.size());
        return appMsgs;
    }

    /**
     * Returns true after the insert call on an open database, and false when the database is
     * closed or an exception is thrown.
     */
    public boolean saveAppMsg(AppMsg appMsg) {
        boolean result = false;

        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("pkg", appMsg.getPkg());
            values.put("app_id", appMsg.getAppId());
            values.put("msg_id", appMsg.getMsgId());
            values.put("app_msg", appMsg.getAppMsg());
            if (db.isOpen()) {
                Log.d("ccc", "CCAppMsgCacheDao.saveAppMsg() db.getPath()=" + db.getPath());
                // _id is left out of the values, so SQLite assigns the next AUTOINCREMENT id and
                // the AppMsg's own id is ignored; msg_id is not unique, so saving the same message
                // twice stores two rows.
                db.insert("app_msg_cache", null, values);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * True when any row of any package has this msg_id; false when none does, the database is
     * closed or the query fails.
     */
    public boolean hasMsgId(String msgId) {
        boolean bool = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (!db.isOpen()) return bool;

        Cursor cursor = null;
        try {
            // Only the row count is used, so the ordering does not affect the result.
            String sql = "select * from app_msg_cache where msg_id=? order by _id desc";
            cursor = db.rawQuery(sql, new String[]{msgId});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                bool = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bool;
    }

    /**
     * Ids with no matching row are ignored, and null elements are skipped; an empty list deletes
     * nothing and returns true.
     */
    public boolean deleteAppMsgs(List msgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            if (!db.isOpen()) return false;

            // All deletes share one transaction, so either every one is committed or, if anything
            // throws, none are.
            db.beginTransaction();
            for (int i = 0; i < msgs.size(); i++) {
                // An element that is not an AppMsg throws ClassCastException, which makes the call
                // return false with nothing deleted.
                AppMsg msg = (AppMsg) msgs.get(i);
                if (msg != null) {
                    db.delete("app_msg_cache", "_id=?", new String[]{String.valueOf(msg.getId())});
                }
            }

            // endTransaction in finally commits only if this line was reached.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }
}

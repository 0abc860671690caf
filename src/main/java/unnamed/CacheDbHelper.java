/*
 * Opens the SQLite database holding app_msg_cache at a fixed path under CacheManager.getCacheRoot,
 * as a lazily created singleton. The path is computed on the first getInstance and reaches the
 * constructor through the static dbPath field, so it must be assigned before the constructor runs.
 * release closes the database and drops the instance, so the next getInstance builds a fresh
 * helper.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cocos.push.service.cache.CacheManager;

public class CacheDbHelper extends SQLiteOpenHelper {

    private static String dbPath;
    private static volatile CacheDbHelper instance;


    private CacheDbHelper(Context context) {
        // Schema version 1 with no cursor factory; onCreate runs only when the database file does
        // not yet exist.
        super(context, dbPath, null, 1);
    }

    public static synchronized CacheDbHelper getInstance(Context context) {
        if (instance == null) {
            dbPath = CacheManager.getCacheRoot(context) + "/joyCache/push/cocosPush.db";
            // The application context is kept, so the helper holds no reference to the caller's
            // context.
            instance = new CacheDbHelper(context.getApplicationContext());
        }

        return instance;
    }

    public static void release() {
        if (instance != null) {
            try {
                instance.getWritableDatabase().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE app_msg_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, app_id TEXT, msg_id TEXT, app_msg TEXT); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

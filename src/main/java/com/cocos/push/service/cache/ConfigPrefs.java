package com.cocos.push.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    public static SharedPreferences getConfigPrefs(Context context) {
        // Renaming the file loses values already stored under this name.
        return context.getSharedPreferences("CCPushConfig", Context.MODE_PRIVATE);
    }
}

package com.lanrovan.android.monitorsdk.crash.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A null name gives the app's default preferences.
 */
public class SharedPreferencesFactory {
    private Context context;
    private String name;

    public SharedPreferencesFactory(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public SharedPreferences create() {
        String prefsName = name != null ? name : context.getPackageName() + "_preferences";
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}

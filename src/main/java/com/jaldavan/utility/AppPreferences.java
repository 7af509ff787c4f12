/*
 * Wraps SharedPreferences for string values. Instances read and write a private preference file
 * named after the package. The static getLang and saveLang make their own getSharedPreferences
 * call, so they need no instance.
 */
package com.jaldavan.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    public AppPreferences() {
        this.appSharedPrefs = null;
        this.prefsEditor = null;

        // The context comes from AppController. When that instance is null, both fields stay null
        // and getPrefsData and savePrefsData throw RuntimeException.
        Context context = AppController.getInstance();
        if (context == null)
            return;
        appSharedPrefs = context.getSharedPreferences(AppUtil.getPackageName(context), Activity.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
    }
    public static String getLang(Context context) {
        SharedPreferences preferences =context.getSharedPreferences("", Activity.MODE_PRIVATE);
        // Returns "1" until saveLang has stored a value.
        return preferences.getString("lang", "1");
    }
    public static void saveLang(Context context,String lang) {
        SharedPreferences LangPrefs = context.getSharedPreferences("", Activity.MODE_PRIVATE);
        SharedPreferences.Editor LangPrefsEditor = LangPrefs.edit();
        LangPrefsEditor.putString("lang", lang);
        // commit writes synchronously, so a getLang call that follows sees the new value.
        LangPrefsEditor.commit();

    }

    public String getPrefsData(String key, String _default) {
        if (appSharedPrefs == null) {
            throw new RuntimeException("DA: can't get data from storage!");
        }
        return appSharedPrefs.getString(key, _default);
    }

    public void savePrefsData(String key, String value) {
        if (appSharedPrefs == null) {
            throw new RuntimeException("DA: can't save data to storage!");
        }
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public void clearData() {
        prefsEditor.clear();
        prefsEditor.commit();
    }
}

package com.jaldavan.utility;

import android.content.Context;

/**
 * Small app-level helpers.
 */
public class AppUtil {

    /**
     * Names the preferences file AppPreferences uses.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}

/*
 * Keeps one process-wide instance that caches Typeface objects by asset path, so each font file is
 * read from the assets at most once; both methods are synchronized, so lookups and inserts never
 * race.
 */
package com.melvato.easyfont;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads asset fonts once and hands out the cached Typeface for each path.
 */
public class TypefaceManager {

    private static TypefaceManager instance;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public static synchronized TypefaceManager getInstance() {
        if (instance == null)
            instance = new TypefaceManager();
        return instance;
    }

    public synchronized Typeface getTypeface(Context context, String fontPath) {
        Typeface typeface = typefaces.get(fontPath);
        if (typeface == null) {
            // The context only matters on a miss; later calls get the cached object whatever
            // context they pass.
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            typefaces.put(fontPath, typeface);
        }
        return typeface;
    }
}

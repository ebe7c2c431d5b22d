/*
 * Reads grid column counts and a gallery title from the app's default SharedPreferences. When a
 * key has never been written, it falls back to three columns for both grids and a fixed title.
 */
package com.talvelor.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {

    Context _context;

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        this._context = context;
        pref = PreferenceManager.getDefaultSharedPreferences(_context);
    }

    private static final String KEY_NO_OF_COLUMNS = "no_of_columns";
    private static final String KEY_NO_OF_COLUMNS_CATEGORY = "no_of_columns_category";
    private static final String KEY_GALLERY_NAME = "gallery_name";

    /**
     * This returns 3 when the key is unset. Like other SharedPreferences getters, getInt throws
     * ClassCastException if the key holds a non-int value.
     */
    public int getNoOfGridColumns() {
        return pref.getInt(KEY_NO_OF_COLUMNS, 3);
    }

    public int getNoOfGridColumnsCategory() {
        return pref.getInt(KEY_NO_OF_COLUMNS_CATEGORY, 3);
    }


    public String getGalleryName() {
        return pref.getString(KEY_GALLERY_NAME, "Awesome Wallpapers");
    }

}

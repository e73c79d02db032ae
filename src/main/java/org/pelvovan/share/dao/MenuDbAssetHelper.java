/*
 * Copies the prebuilt taichungmenu.raw database out of app assets at the same name and version
 * that MenuDb opens.
 */
package org.pelvovan.share.dao;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MenuDbAssetHelper extends SQLiteAssetHelper {
    public static void init(Context context) {
        MenuDbAssetHelper dbHelper = new MenuDbAssetHelper(context);
        // Opening the database is what triggers the asset copy; the helper is then closed because
        // only the installed file is needed.
        dbHelper.getReadableDatabase();
        dbHelper.close();
    }

    private MenuDbAssetHelper(Context context) {
        super(context, "taichungmenu.raw", null, 122);
        setForcedUpgrade();
    }
}

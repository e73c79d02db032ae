/*
 * Installs the prebuilt Michelin.raw database from app assets by opening it once and closing it
 * again.
 */
package org.pelvovan.share.dao;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class ResDbAssetHelper extends SQLiteAssetHelper {
    public static void init(Context context) {
        ResDbAssetHelper dbHelper = new ResDbAssetHelper(context);
        dbHelper.getReadableDatabase();
        dbHelper.close();
    }

    private ResDbAssetHelper(Context context) {
        super(context, "Michelin.raw", null,20170410);
        // A forced upgrade overwrites the installed copy whenever the version passed above
        // increases.
        setForcedUpgrade();
    }
}

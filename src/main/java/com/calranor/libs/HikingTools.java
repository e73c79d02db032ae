/*
 * Static storage helpers: they pick the app's file folder, test whether the chosen storage can be
 * written, and show a blocking error dialog.
 */
package com.calranor.libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

public class HikingTools {

    /**
     * The app's external files folder, or its internal one without external storage: the same
     * folder the readers of <root>/data use.
     */
    public static File getStorageRoot(Context context) {
        // getExternalFilesDir returns null when external storage is not available, so the internal
        // folder serves instead.
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    /**
     * Whether the storage the app keeps its files on can be written: the folder stored as
     * custom_storage_path when one is set, otherwise the external storage.
     */
    public static boolean checkSdMounting(Memory memory) {
        String customPath = memory.getString("custom_storage_path");
        // Memory returns "" for an unset key, so only a stored path takes this branch, and a path
        // to a folder that cannot be written gives false.
        if (!customPath.equals("")) {
            return new File(customPath).canWrite();
        }
        // Without a custom path only the MEDIA_MOUNTED state counts, so a read-only mount also
        // gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Tells that no storage can be used; its only button runs the listener. */
    public static void showStorageErrorDialog(Activity activity, DialogInterface.OnClickListener listener) {
        // Not cancelable, so the back key and taps outside leave it open, and the listener runs
        // only from the button.
        new AlertDialog.Builder(activity)
                .setMessage("無法存取儲存空間，請確認儲存空間可以使用。")
                .setCancelable(false)
                .setPositiveButton("確定", listener)
                .show();
    }
}

package org.pelvovan.oclapp;

import android.app.Activity;
import android.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Dexter listener for one permission: explains why it is asked when the system says so, and runs
 * the given Runnable once it is granted.
 */
public class RationalePermissionListener implements PermissionListener {
    private final Activity activity;
    private final Runnable runOnGranted;

    private RationalePermissionListener(Activity activity, Runnable runOnGranted) {
        this.activity = activity;
        this.runOnGranted = runOnGranted;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        runOnGranted.run();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        showRationale(activity, token);
    }

    /** Asking goes on only after the user has read the reason and agreed. */
    static void showRationale(Activity activity, PermissionToken token) {
        new AlertDialog.Builder(activity)
                .setMessage("這項功能需要您允許權限才能使用。")
                .setPositiveButton("確定", (dialog, which) -> token.continuePermissionRequest())
                .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> token.cancelPermissionRequest())
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private Runnable runOnGranted;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public static Builder with(Activity activity) {
            return new Builder(activity);
        }

        public Builder withRunOnGranted(Runnable runOnGranted) {
            this.runOnGranted = runOnGranted;
            return this;
        }

        public RationalePermissionListener build() {
            return new RationalePermissionListener(activity, runOnGranted);
        }
    }
}

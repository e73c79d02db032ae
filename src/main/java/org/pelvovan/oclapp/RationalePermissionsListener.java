package org.pelvovan.oclapp;

import android.app.Activity;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Dexter listener for several permissions: explains why they are asked when the system says so,
 * and runs the given Runnable once all of them are granted.
 */
public class RationalePermissionsListener implements MultiplePermissionsListener {
    private final Activity activity;
    private final Runnable runOnGranted;

    private RationalePermissionsListener(Activity activity, Runnable runOnGranted) {
        this.activity = activity;
        this.runOnGranted = runOnGranted;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            runOnGranted.run();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        RationalePermissionListener.showRationale(activity, token);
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

        public RationalePermissionsListener build() {
            return new RationalePermissionsListener(activity, runOnGranted);
        }
    }
}

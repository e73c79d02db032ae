/*
 * Copies each detected beacon row into a parcelable so the batch can travel in an Intent, then
 * starts BeaconNetWorkService with the send-detected action and the project's licence key, and
 * empties the table.
 */
package com.galvonex.beacon.notify.Lib;

import android.content.Context;
import android.content.Intent;

import com.galvonex.beacon.notify.Data.DataBeaconHardware;
import com.galvonex.beacon.notify.Data.DataParcelableBeacon;
import com.galvonex.beacon.notify.Database.TableDetectedBeacon;
import com.galvonex.beacon.notify.Database.TableProject;
import com.galvonex.beacon.notify.Services.BeaconNetWorkService;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Run hourly by BeaconNotifyService: hands the detected beacons logged since the last run to
 * BeaconNetWorkService for upload and empties the detection table.
 */
public class ScheduledExecutorSendDetected extends TimerTask {

    private final Context mContext;

    public ScheduledExecutorSendDetected(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        TableDetectedBeacon tableDetectedBeacon = TableDetectedBeacon.getInstance(mContext);
        ArrayList<DataParcelableBeacon> beaconArrayList = new ArrayList<>();
        // An empty table still starts the service, with an empty list.
        for (DataBeaconHardware dataBeaconHardware : tableDetectedBeacon.fetchAllBeaconData()) {
            beaconArrayList.add(new DataParcelableBeacon(dataBeaconHardware));
        }
        Intent bServiceIntent = new Intent(mContext, BeaconNetWorkService.class);
        bServiceIntent.setAction("action_send_log_detected");
        // The licence key is read fresh from TableProject on each run.
        bServiceIntent.putExtra("LicenseKey", TableProject.getInstance(mContext).fetchLKey());
        bServiceIntent.putParcelableArrayListExtra("beaconArrayList", beaconArrayList);
        mContext.startService(bServiceIntent);
        // Cleared only after startService has been called, because the beacons now travel in the
        // intent's extras, so the service receives its copy even though the rows are gone.
        tableDetectedBeacon.cleanAllData();
    }
}

/*
 * Bound service that, when created, sends a permission-guarded broadcast and schedules a repeating
 * twelve-hour alarm, which onDestroy cancels. Clients reach the instance through ServiceBinder.
 * The static compress helper gzips a string behind a four-byte length header.
 */
package com.galvonex.beacon.notify.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.galvonex.beacon.notify.Database.TableDetectedBeacon;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Log.CHTLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.zip.GZIPOutputStream;

public class IBeaconNotifyService extends Service {

    private static final String TAG = IBeaconNotifyService.class.getSimpleName();
    public static boolean APP_DEMO_MODE = false;

    private final IBinder mBinder = new ServiceBinder();
    private SharedPreferencesUtil mSharedPreferences;
    private TableDetectedBeacon mDetectedBeacon;
    private static int DEFAULT_BEACON_SCAN_PERIOD = 5000;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class ServiceBinder extends Binder {
        public IBeaconNotifyService getService() {
            return IBeaconNotifyService.this;
        }
    }

    private AlarmManager mAlarmManager;
    private PendingIntent mAlarmPendingIntent;
    public BroadcastReceiver AlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CHTLog.v("onReceive");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        CHTLog.v("onCreate");

        mSharedPreferences = SharedPreferencesUtil.getInstance(this);
        mDetectedBeacon = TableDetectedBeacon.getInstance(this);

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.galvonex.beacon.notify.service.enter.ibeacon");
        // Only receivers holding the permission built from the stored Application_ID get this
        // broadcast.
        String perm = mSharedPreferences.getString("Application_ID","") + ".permission.GET_ALL_TYPE_BEACONS";
        sendBroadcast(broadcastIntent, perm);

        // onDestroy cancels the alarm with this same PendingIntent, so the two must stay matching.
        Intent intent = new Intent(this, AlarmReceiver.getClass());
        mAlarmPendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();

//  從今天七時二分起，每十二小時提醒一次

        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only hour and minute are set, so seconds and milliseconds come from the current time. If
        // 07:02 has already passed today, the first trigger lies in the past and AlarmManager
        // fires it right away.
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 2);

        // RTC does not wake the device, and the interval is 12 × 3,600,000 = 43,200,000 ms.
        mAlarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_HOUR * 12, mAlarmPendingIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CHTLog.v("onDestroy");

        mAlarmManager.cancel(mAlarmPendingIntent);
    }

    public static byte[] compress(String str) throws IOException {
        // The header holds str.length(), the UTF-16 char count, in little-endian order, so "abc"
        // gives the bytes 03 00 00 00.
        byte[] lengthHeader = ByteBuffer
                .allocate(4)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(str.length())
                .array();

        ByteArrayOutputStream os = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gos = new GZIPOutputStream(os);
        // getBytes encodes with the platform default charset.
        gos.write(str.getBytes());
        // Closing the gzip stream writes its trailer, so os holds the complete data only after
        // this line.
        gos.close();
        os.close();

        // Prepend the uncompressed string length to the compressed data
        byte[] compressed = new byte[4 + os.toByteArray().length];
        System.arraycopy(lengthHeader, 0, compressed, 0, 4);
        System.arraycopy(os.toByteArray(), 0, compressed, 4, os.toByteArray().length);

        return compressed;
    }

}

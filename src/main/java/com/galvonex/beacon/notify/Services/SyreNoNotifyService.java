/*
 * Runs a sticky, bindable Android service that sets up the SyreNo beacon manager, monitors one
 * region that matches any beacon, and ranges all beacons while inside it. Each non-empty ranging
 * batch is rebroadcast to receivers that hold a permission built from the stored application ID.
 * onCreate binds BeaconNotifyService and posts message 4, so setupSyreNoService sets parsers and
 * scan periods and then binds the manager; its connect callback starts monitoring. Entering the
 * region switches to foreground scanning and BeaconNotifyService timer mode 1. Exiting schedules a
 * task that, after 3600 seconds, switches to background scanning and timer mode 0 unless a new
 * entry cancels it first.
 */
package com.galvonex.beacon.notify.Services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.galvonex.beacon.notify.Database.TableProject;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Log.CHTLog;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.syreno.SyreNo;
import org.altbeacon.beacon.service.RangedBeacon;

import syreno.esound.com.sbeaconscanner.BeaconManagerApi;
import syreno.esound.com.sbeaconscanner.SyreNoManager;
import syreno.esound.com.sbeaconscanner.SyreNoSecureParser;

public class SyreNoNotifyService extends Service implements BeaconConsumer {

    private static final String TAG = SyreNoNotifyService.class.getSimpleName();

    /**
     * Delayed task that performs the switch to background. It runs on the executor's thread. It
     * sets mIsOnBGMode before anything else, so the next didEnterRegion knows to restore timer
     * mode 1. It rebinds BeaconNotifyService, which replaces mConnection, and then moves the
     * current mBeaconNotifyService to timer mode 0 only if it is not already in that mode.
     */
    public class ScheduledExecutor extends TimerTask {
        @Override
        public void run() {
            CHTLog.logJson(16, "模式", "背景");
            mIsOnBGMode = true;    // 切換成背景模式
            mSyreNoManager.setBackgroundMode(true);    // true為背景or false為前景掃描
            bindBeaconNotifyService();
            if (mBeaconNotifyService.getTimerMode() != 0)
                mBeaconNotifyService.startScheduleUpdateTimer(0);
        }
    }

    /**
     * onBind returns this binder, so a client in the same process can cast it and call getService
     * to reach this exact instance.
     */
    public class ServiceBinder extends Binder {
        public SyreNoNotifyService getService() {
            return SyreNoNotifyService.this;
        }
    }

    /**
     * Holds the service only weakly, so a queued message does not keep a destroyed service alive.
     * A message that arrives after the service is collected is dropped. Message code 4 is the only
     * code acted on; it runs setupSyreNoService.
     */
    static  class ServiceHandler extends Handler {
        private final WeakReference<SyreNoNotifyService> serviceReference;

        ServiceHandler(SyreNoNotifyService syreNoNotifyService) {
            serviceReference = new WeakReference<SyreNoNotifyService>(syreNoNotifyService);
        }

        @Override
        public void handleMessage(Message msg) {
            final SyreNoNotifyService service = serviceReference.get();
            if (service != null) {
                switch (msg.what) {
                    case 4: {
                        service.setupSyreNoService();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Loaded before setup runs because both the scan periods in setupSyreNoService and the
        // Application_ID read in the range callback come from this instance.
        mSharedPreferences = SharedPreferencesUtil.getInstance(this);

        bindBeaconNotifyService();

        // Created on the main thread, so this handler and setupSyreNoService run on the main
        // looper.
        mServiceHandler = new ServiceHandler(this);
        // Setup waits two turns of the main looper: this runnable runs first and then queues
        // message 4 with zero delay. setupSyreNoService therefore runs only after onCreate has
        // returned.
        Runnable setupRunnable = new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain(mServiceHandler, 4);
                mServiceHandler.sendMessageDelayed(message, 0);
            }
        };
        mServiceHandler.post(setupRunnable);
    }

    /**
     * The system may recreate the service after killing it. The incoming intent is ignored, so a
     * restart carries no data.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Called by the manager once bind(this) in setupSyreNoService connects. Regions built with
     * all-null identifiers match every beacon. Monitoring is stopped before it is started so that
     * any earlier registration of the same region is cleared first.
     */
    @Override
    public void onBeaconServiceConnect() {
        mMonitorRegion = new Region("BeaconNotification", null, null, null);
        mRangingRegion = new Region("All-Beacons", null, null, null);

        BackgroundPowerSaver backgroundPowerSaver = new BackgroundPowerSaver(getApplication());

        try {
            mSyreNoManager.stopMonitoringBeaconsInRegion(mMonitorRegion);
            mSyreNoManager.startMonitoringBeaconsInRegion(mMonitorRegion);
        } catch (Exception e) {
            Logger.e("e:" + e);
        }

        mSyreNoManager.setMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                CHTLog.v("I just saw an iBeacon for the first time!");
                // Re-entering during the 3600 s wait cancels the pending background switch and
                // clears both its task and its Future, so scanning stays in the foreground.
                if (mBgModeScheduleExecutor != null) {
                    mBgModeScheduleExecutor.cancel();
                    mBgModeScheduleExecutor = null;
                }
                if (mScheduledExecutorTask != null) {
                    mScheduledExecutorTask.cancel(true);
                    mScheduledExecutorTask = null;
                }
                CHTLog.logJson(16, "模式:", "前景");
                mSyreNoManager.setBackgroundMode(false);

                // Timer mode 1 is restored only when a background switch has actually run. An
                // entry before the delay ends leaves the timer as it is.
                if (mIsOnBGMode) {
                    mIsOnBGMode = false;
                    bindBeaconNotifyService();
                    if (mBeaconNotifyService.getTimerMode() != 1) {
                        mBeaconNotifyService.startScheduleUpdateTimer(1);
                    }
                }

                // Ranging drives the range notifier set below. A failure here is only logged, and
                // monitoring continues.
                try {
                    mSyreNoManager.startRangingBeaconsInRegion(mRangingRegion);
                } catch (Exception e) {
                    Logger.e("e:" + e);
                }
            }

            @Override
            public void didExitRegion(Region region) {
                CHTLog.v("I no longer see an iBeacon");
                // 離開區域3600秒後切換成背景模式
                mBgModeScheduleExecutor = new ScheduledExecutor();
                // Each exit builds its own 10-thread pool for this single delayed task; it is shut
                // down at once, so its thread ends when the delay is over instead of living on.
                ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(10);
                // 3600 s equals one hour. The Future is kept so that didEnterRegion, onDestroy and
                // onTaskRemoved can cancel the switch, with interruption, before it runs.
                mScheduledExecutorTask = scheduledExecutorService.schedule(mBgModeScheduleExecutor, 3600, TimeUnit.SECONDS);
                scheduledExecutorService.shutdown();
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                CHTLog.v("I have just switched from seeing/not seeing iBeacons: " + state);
            }
        });

        try {
            mSyreNoManager.setRangeNotifier(new RangeNotifier() {
                @Override
                public void didRangeBeaconsInRegion(Collection<Beacon> iBeacons, Region region) {
                    // Empty batches send nothing. The batch is copied into an ArrayList because
                    // putParcelableArrayListExtra accepts only that type.
                    synchronized (iBeacons) {
                        if (iBeacons.size() > 0) {
                            ArrayList<Beacon> beaconArrayList = new ArrayList<>();
                            beaconArrayList.addAll(iBeacons);

                            // 將掃描到的所有Beacon內容廣播給Service外
                            Intent intent = new Intent();
                            intent.setAction("com.galvonex.beacon.notify.service.all.beacon");
                            intent.putParcelableArrayListExtra("AllBeaconInRange", beaconArrayList);
                            // Only receivers that hold this permission, whose name is the stored
                            // application ID plus a fixed suffix, receive the beacon list.
                            String permission = mSharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";
                            sendBroadcast(intent, permission);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("e:" + e);
        }
    }

    /**
     * Teardown order: cancel the pending background switch, unbind BeaconNotifyService, stop
     * monitoring and ranging, drop the monitor notifier, unbind and stop the manager. Every step
     * sits in one try block, so an exception skips all the steps after it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        CHTLog.v("onDestroy");

        try {
            if (mBgModeScheduleExecutor != null) {
                mBgModeScheduleExecutor.cancel();
                mBgModeScheduleExecutor = null;
            }
            if (mScheduledExecutorTask != null) {
                mScheduledExecutorTask.cancel(true);
                mScheduledExecutorTask = null;
            }
            if (mBeaconNotifyService != null) {
                unbindService(mConnection);
                mBeaconNotifyService = null;
            }
            if (mSyreNoManager != null) {
                mSyreNoManager.stopMonitoringBeaconsInRegion(mMonitorRegion);
                mSyreNoManager.stopRangingBeaconsInRegion(mRangingRegion);
                mSyreNoManager.setMonitorNotifier(null);
                // The isBound check skips the unbind when the manager never connected or was
                // already unbound.
                if (mSyreNoManager.isBound(this)) {
                    mSyreNoManager.unbind(this);
                }
                mSyreNoManager.forceStopScanning();
                // Once this is null, a later setupSyreNoService call would build and configure the
                // manager again.
                mSyreNoManager = null;
            }
        } catch (Exception e) {
            Logger.e("e:" + e);
        }

        mServiceHandler = null;
    }

    /**
     * Repeats the onDestroy teardown. Every field it clears is set to null, so if onDestroy runs
     * afterwards its null checks skip the steps already done.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.e("onTaskRemoved");

        try {
            if (mBgModeScheduleExecutor != null) {
                mBgModeScheduleExecutor.cancel();
                mBgModeScheduleExecutor = null;
            }
            if (mScheduledExecutorTask != null) {
                mScheduledExecutorTask.cancel(true);
                mScheduledExecutorTask = null;
            }
            if (mBeaconNotifyService != null) {
                unbindService(mConnection);
                mBeaconNotifyService = null;
            }

            if (mSyreNoManager != null) {
                mSyreNoManager.stopMonitoringBeaconsInRegion(mMonitorRegion);
                mSyreNoManager.stopRangingBeaconsInRegion(mRangingRegion);
                mSyreNoManager.setMonitorNotifier(null);
                if (mSyreNoManager.isBound(this)) {
                    mSyreNoManager.unbind(this);
                }
                mSyreNoManager.forceStopScanning();
                mSyreNoManager = null;
            }
        } catch (Exception e) {
            Logger.e("e:" + e);
        }

        mServiceHandler = null;

        super.onTaskRemoved(rootIntent);
    }

    private final IBinder mBinder = new ServiceBinder();

    /**
     * 5 * 1000 = 5000 ms. All periods read below are in milliseconds too.
     */
    private static final int DEFAULT_BEACON_SCAN_PERIOD_MS = 5 * 1000;

    /**
     * Set asynchronously in onServiceConnected, so it is null from creation until the first
     * connection arrives, and again after teardown.
     */
    private BeaconNotifyService mBeaconNotifyService;
    /**
     * A null value here is what lets setupSyreNoService configure the manager once and ignore
     * later calls.
     */
    private BeaconManagerApi mSyreNoManager;
    /**
     * Replaced by each bindBeaconNotifyService call, so teardown unbinds only the most recent
     * connection.
     */
    private ServiceConnection mConnection;
    private Region mMonitorRegion;
    private Region mRangingRegion;

    private SharedPreferencesUtil mSharedPreferences;

    /**
     * Both this field and mScheduledExecutorTask are null whenever no background switch is
     * pending.
     */
    private ScheduledExecutor mBgModeScheduleExecutor;
    private Future<?> mScheduledExecutorTask;
    /**
     * Becomes true when the delayed background switch runs, and false again on the next region
     * entry.
     */
    private boolean mIsOnBGMode = false;

    private ServiceHandler mServiceHandler = null;

    /**
     * Configures only once; later calls find mSyreNoManager set and do nothing. bind() comes last
     * so onBeaconServiceConnect finds the parsers and periods already set.
     */
    private void setupSyreNoService() {
        if (mSyreNoManager == null) {
            mSyreNoManager = SyreNoManager.getManager(this);
            mSyreNoManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
            //secureBeaconParser
            if(getSKey() !=null &&  getSKey().equals("") ){
                CHTLog.logJson(4, "驗證", "錯誤");
            }else{
                mSyreNoManager.getBeaconParsers().add(new SyreNoSecureParser().setBeaconLayout(getSKey()));
            }
            //不隱藏無效的secure beacon
            SyreNo.setShouldHideInvalidate(false);
            //前景單次掃描時間
            int foregroundScanPeriod = mSharedPreferences.getInt("ForegroundScanPeriod", DEFAULT_BEACON_SCAN_PERIOD_MS);
            mSyreNoManager.setForegroundScanPeriod(foregroundScanPeriod);
            int foregroundBetweenScanPeriod = mSharedPreferences.getInt("ForegroundBetweenScanPeriod",DEFAULT_BEACON_SCAN_PERIOD_MS);
            mSyreNoManager.setForegroundBetweenScanPeriod(foregroundBetweenScanPeriod);
            //樣本保留10秒
            RangedBeacon.setSampleExpirationMilliseconds(10000);
            //切換背景5秒掃描
            int backgroundScanPeriod = mSharedPreferences.getInt("BackgroundScanPeriod",DEFAULT_BEACON_SCAN_PERIOD_MS);
            mSyreNoManager.setBackgroundScanPeriod(backgroundScanPeriod);
            //5分 休眠再掃描.
            int backgroundBetweenScanPeriod = mSharedPreferences.getInt("BackgroundBetweenScanPeriod",300000);
            mSyreNoManager.setBackgroundBetweenScanPeriod(backgroundBetweenScanPeriod);
            mSyreNoManager.bind(this);
        }

    }

    /**
     * Builds a fresh ServiceConnection on each call. BIND_AUTO_CREATE starts BeaconNotifyService
     * if it is not running. mBeaconNotifyService is assigned only later, in onServiceConnected,
     * after this method has returned. onServiceDisconnected does nothing, so the field keeps its
     * last value.
     */
    private void bindBeaconNotifyService() {
        Intent intent = new Intent(this, BeaconNotifyService.class);
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                BeaconNotifyService.ServiceBinder binder = (BeaconNotifyService.ServiceBinder) service;
                mBeaconNotifyService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {

            }
        };

        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    /**
     * Reads the key from TableProject and returns "" instead of null, so callers can call equals
     * on the result directly.
     */
    private String getSKey(){
        TableProject tableProject = TableProject.getInstance(this);
        String sKey = tableProject.fetchSKey();
        if(sKey == null){
            sKey="";
        }
        return sKey;
    }
}

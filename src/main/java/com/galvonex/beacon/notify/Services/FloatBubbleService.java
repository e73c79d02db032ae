/*
 * Shows a floating bubble through FloatBubbleManager and alerts the user with a sound and a
 * vibration when started. Each onStartCommand registers three permission-guarded broadcast
 * receivers and runs the alert. The first start also inflates the bubble, configures the manager
 * and adds the view to the window, and later starts reuse that manager. The receivers forward
 * message-count, card-list and restore broadcasts to the manager while it exists. When the manager
 * reports the floating view finished, the service stops itself, and onDestroy removes the views
 * and unregisters the receivers.
 */
package com.galvonex.beacon.notify.Services;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galvonex.beacon.notify.Interface.FloatingViewListener;
import com.galvonex.beacon.notify.Lib.FloatBubbleManager;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Log.CHTLog;
import com.galvonex.beacon.notify.R;
import com.galvonex.beacon.notify.View.BubbleView;
import com.galvonex.beacon.notify.View.CircleImageView;

import java.lang.ref.WeakReference;

public class FloatBubbleService extends Service implements FloatingViewListener {

    private static final String TAG = "FloatBubbleService";
    private static final int NOTIFICATION_ID = 9083150;

    /**
     * Null until the first onStartCommand and again after removeViewsAndReceivers; a non-null
     * value means the bubble has already been built.
     */
    private FloatBubbleManager mFloatingViewManager;

    private IBinder mServiceBinder;

    private SharedPreferencesUtil mSharedPreferences;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mSharedPreferences = SharedPreferencesUtil.getInstance(this);

        // These two calls run on every start, even when the service is already running, because
        // they come before the early return below.
        registerBeaconReceiver();
        notifyDevices();

        if (mFloatingViewManager != null) {
            // The bubble already exists. START_STICKY lets the system restart the service after a
            // kill without redelivering this intent.
            return START_STICKY;
        }
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager =
                (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The binder is created only here, so onBind returns null to any client that binds before
        // the first start.
        mServiceBinder = new ServiceBinder(this);
        final LayoutInflater inflater = LayoutInflater.from(this);

        BubbleView bubbleLayout = (BubbleView) inflater.inflate(R.layout.bubble, null, false);

        // Set icon
        CircleImageView iconView = bubbleLayout.findViewById(R.id.IV_icon);
        // A stored resource id of 0 means no icon was chosen, and the default beacon icon is used.
        int iconResId = mSharedPreferences.getInt("BubbleIcon", 0);
        if (iconResId == 0){
            iconView.setImageResource(R.drawable.ic_beacon_notify);
        }else {
            iconView.setImageResource(iconResId);
        }
        mFloatingViewManager = new FloatBubbleManager(this, this);
        mFloatingViewManager.setFixedTrashIconImage(R.drawable.ic_trash_fixed);
        mFloatingViewManager.setActionTrashIconImage(R.drawable.ic_trash_action);
        final FloatBubbleManager.Options options = new FloatBubbleManager.Options();
        options.shape = 1.0f;
        // The margin scales with screen density: at density 2.0 it is -(int)32.0 = -32 px.
        options.overMargin = -(int) (16 * metrics.density);
        mFloatingViewManager.addViewToWindow(bubbleLayout, options);

        // Read only on the first start: the bubble itself is hidden and the manager's card list is
        // shown instead.
        if (intent.getBooleanExtra("DismissBubbleVisible", false)) {
            bubbleLayout.setVisibility(View.GONE);
            if (mFloatingViewManager != null) {
                mFloatingViewManager.showCardList();
            }
        }

        // START_REDELIVER_INTENT resends this intent when the service is restarted after a kill,
        // so DismissBubbleVisible is applied again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        removeViewsAndReceivers();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceBinder;
    }

    @Override
    public void onFinishFloatingView() {
        // The manager calls this back; stopping the service leads to onDestroy, which tears
        // everything down.
        stopSelf();
    }

    public FloatBubbleManager getFloatingViewManager() {
        return mFloatingViewManager;
    }

    public static class ServiceBinder extends Binder {
        /**
         * A weak reference lets the service be collected while clients still hold the binder, so
         * getService can return null.
         */
        private final WeakReference<FloatBubbleService> mService;

        ServiceBinder(final FloatBubbleService service) {
            mService = new WeakReference<>(service);
        }

        public FloatBubbleService getService() {
            return mService.get();
        }
    }

    private void removeViewsAndReceivers() {
        // Clearing the manager lets a later onStartCommand rebuild the bubble instead of returning
        // early.
        if (mFloatingViewManager != null) {
            mFloatingViewManager.removeAllViewToWindow();
            mFloatingViewManager = null;
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onStartCommand having registered all three.
        unregisterReceiver(mServiceUpdateMsgCountReceiver);
        unregisterReceiver(mServiceUpdateCardListReceiver);
        unregisterReceiver(mServiceRestoreFloatingViewReceiver);
    }

    private void registerBeaconReceiver() {
        // The permission name comes from the stored Application_ID, so only broadcasters holding
        // that permission reach these three receivers.
        String perm = mSharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";
        String action = "intent.broadcast.service.update.msg.count";
        IntentFilter updateMsgCountIntentFilter = new IntentFilter(action);
        registerReceiver(mServiceUpdateMsgCountReceiver, updateMsgCountIntentFilter, perm, null);

        action = "intent.broadcast.service.update.card.list";
        IntentFilter updateCardListIntentFilter = new IntentFilter(action);
        registerReceiver(mServiceUpdateCardListReceiver, updateCardListIntentFilter, perm, null);

        action = "intent.broadcast.service.restore.floating.view";
        IntentFilter restoreFloatingViewIntentFilter = new IntentFilter(action);
        registerReceiver(mServiceRestoreFloatingViewReceiver, restoreFloatingViewIntentFilter, perm, null);


    }

    private BroadcastReceiver mServiceUpdateMsgCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The manager is null before the first start creates it and after
            // removeViewsAndReceivers, so broadcasts in those windows are ignored.
            if (mFloatingViewManager != null) {
                mFloatingViewManager.updateMessageCount();
            }
        }
    };


    private BroadcastReceiver mServiceUpdateCardListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mFloatingViewManager != null) {
                mFloatingViewManager.updateCardList();
            }
        }
    };

    private BroadcastReceiver mServiceRestoreFloatingViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mFloatingViewManager != null) {
                mFloatingViewManager.restoreFloatingView();
            }
        }
    };

    private void notifyDevices() {

        // A new pool is created on each call, and loading is asynchronous, so playback has to wait
        // for the listener.
        SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The alert sound plays once its load below has completed.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Plays at priority 1, with no loop (0) and normal rate 1f, using the current
                // music-stream volume for both channels.
                soundPool.play(sampleId,
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                        1, 0, 1f);
            }
        });
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        // Sound and vibration fire only while IsDisturbModeOn is false. Setting it to true
        // afterwards keeps later starts silent until the flag is set back to false.
        if (!mSharedPreferences.getBoolean("IsDisturbModeOn", false)) {
            soundPool.load(this, R.raw.pixiedust, 1);
            // 參數是一陣列的long型態，依序是延遲、震動、延遲、震動、延遲、震動、延遲、震動、...，
            // 第二個參數是指定從哪一個索引開始重複，如果不想重複的話assign-1即可
            long pattern[] = {50, 400, 50, 400};
            // The pattern lasts 50 + 400 + 50 + 400 = 900 ms and plays once.
            vibrator.vibrate(pattern, -1);

            mSharedPreferences.setBoolean("IsDisturbModeOn", true);
        }

        CHTLog.logJson(16, "防干擾", mSharedPreferences.getBoolean("IsDisturbModeOn", false) + "");
    }

    // try to create a notification for android service
    private Notification createNotification() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_default_icon);
        builder.setContentTitle("");
        builder.setContentText("");
        // An ongoing notification cannot be swiped away by the user.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MIN); // 通報就會出現在狀態列最後面，之前還有其他的通報。
        builder.setCategory(Notification.CATEGORY_SERVICE);

        // return the notification
        return builder.build();
    }
}

/*
 * Runnable that AdvertisingResponseHandler posts with a delay on Lollipop and later. When it runs,
 * it replaces the first notification with a plain one that has the same text and tap intent but no
 * full-screen intent.
 */
package syreno.esound.com.sbeaconscanner;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;

class DelayedNotificationTask implements Runnable {
    final AdvertisingResponseHandler owner;
    final NotificationManager manager;
    final String message;
    final PendingIntent intent;

    DelayedNotificationTask(AdvertisingResponseHandler owner, NotificationManager mNotifyMgr, String msg, PendingIntent contentIntent) {
        this.owner = owner;
        manager = mNotifyMgr;
        message = msg;
        intent = contentIntent;
    }

    @Override
    public void run() {
        Notification notification;
        // Cancelling id 123 first makes the repost appear as a new notification instead of an
        // update to the one posted 2.5 seconds earlier.
        manager.cancel(123);
        // The context comes from the BeaconReporter, reached through the handler that created this
        // task.
        Notification.Builder builder = new Notification.Builder(owner.owner.context)
                .setContentText(message)
                .setContentTitle("訊息")
                .setSmallIcon(R.drawable.abc_ab_share_pack_mtrl_alpha)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis());
        notification = builder.build();
        manager.notify(123, notification);
    }
}

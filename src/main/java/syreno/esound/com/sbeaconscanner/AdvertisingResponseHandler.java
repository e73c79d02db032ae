/*
 * Handles the SOAP reply to an advertising request and turns it into a notification. It first
 * records the request time in the owning BeaconReporter's lastMessageRequestTime and in the
 * update_log table. Then, if the reply's first property carries an advertisingUrl, it posts a
 * notification that opens that URL when tapped. From Lollipop on, that first notification includes
 * a full-screen intent, and DelayedNotificationTask replaces it with a plain one 2.5 seconds later
 * under the same id. Older versions get a single notification with a ticker instead.
 */
package syreno.esound.com.sbeaconscanner;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import syreno.esound.com.sbeaconscanner.soap.ResponseListener;

class AdvertisingResponseHandler implements ResponseListener {
    final BeaconReporter owner;
    AdvertisingResponseHandler(BeaconReporter owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(SoapObject response) {
        // Times are kept in whole seconds since the epoch. This happens before the null check, so
        // a null or empty reply still counts as a completed request.
        owner.lastMessageRequestTime = System.currentTimeMillis() / 1000;
        ContentValues updateTimeValue = new ContentValues();
        updateTimeValue.put("last_update_time", owner.lastMessageRequestTime);
        updateTimeValue.put("log_type", "last_request_time");
        // log_type is the primary key of update_log, so CONFLICT_REPLACE keeps one
        // last_request_time row and overwrites its timestamp on every reply.
        owner.writableDb.insertWithOnConflict("update_log", "NULLDATA", updateTimeValue, SQLiteDatabase.CONFLICT_REPLACE);

        if (response != null) {
            if (response.getProperty(0) != null) {
                SoapObject value = (SoapObject)response.getProperty(0);
                String messageContent = null;
                String messageUrl = null;
                // If advertisingMessage is absent, messageContent stays null and the notification
                // is built with no text.
                if (value.getProperty("advertisingMessage") != null) {
                    messageContent = (String) ((SoapPrimitive) value.getProperty("advertisingMessage")).getValue();
                }
                // A notification is posted only when advertisingUrl is present; a message without
                // a URL is read and then dropped.
                if (value.getProperty("advertisingUrl") != null) {
                    messageUrl = (String) ((SoapPrimitive) value.getProperty("advertisingUrl")).getValue();
                    NotificationManager mNotifyMgr = (NotificationManager) owner.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageUrl));
                    PendingIntent contentIntent = PendingIntent.getActivity(owner.context, 123, intent, 0);
                    Notification notification;
                    Notification.Builder mBuilder;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder = new Notification.Builder(owner.context)
                                .setContentText(messageContent)
                                .setContentTitle("訊息")
                                .setSmallIcon(R.drawable.abc_ab_share_pack_mtrl_alpha)
                                .setAutoCancel(true)
                                .setContentIntent(contentIntent)
                                .setFullScreenIntent(contentIntent, false)
                                .setOnlyAlertOnce(true)
                                .setWhen(System.currentTimeMillis());
                        // new Handler() binds to the calling thread's Looper, so onResponse must
                        // run on a thread that has one or the constructor throws. The task runs
                        // 2500 ms later, after the notify below, and reposts id 123 without the
                        // full-screen intent.
                        new Handler().postDelayed(new DelayedNotificationTask(this, mNotifyMgr, messageContent, contentIntent), 2500);
                        notification = mBuilder.build();
                    }
                    else {
                        mBuilder = new Notification.Builder(owner.context)
                                .setContentText(messageContent)
                                .setContentTitle("訊息")
                                .setSmallIcon(R.drawable.abc_ab_share_pack_mtrl_alpha)
                                .setAutoCancel(true)
                                .setTicker(messageContent)
                                .setContentIntent(contentIntent)
                                .setOnlyAlertOnce(true)
                                .setWhen(System.currentTimeMillis());
                        notification = mBuilder.build();
                    }

                    // The old notification is cancelled before the new one is posted. With
                    // setOnlyAlertOnce, updating it in place would not alert again.
                    mNotifyMgr.cancel(123);
                    mNotifyMgr.notify(123, notification);
                }
            }
        }
    }
}

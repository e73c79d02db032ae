/*
 * Turns beacon sightings into push notifications. Accelerometer and magnetic-field readings arrive
 * through onSensorChanged and keep currentAzimuth updated as a compass heading. CustomEvent posts
 * arrive over EventBus on a background thread. When the reported position id or distance changes,
 * the database is asked for a Beacon matching the id, the distance and the heading. Each
 * PushMessage that beacon yields gets a receive date, may be added to the inbox, may be shown as a
 * notification, and is logged to analytics. The constructor registers with both the sensor manager
 * and EventBus, unregister removes both, and currentPositionId is shared with the notification
 * click intent.
 */
package org.pelvovan.chtbeacon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.yahoo.squidb.data.SquidCursor;

import java.util.Arrays;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pelvovan.share.activity.App;
import org.pelvovan.share.activity.MenuActivity;
import org.pelvovan.taichung.R;

/**
 * 統一管理所有事件
 */
public class EventManager implements SensorEventListener {
    private static final String TAG = EventManager.class.getSimpleName();
    private final SensorManager sensorManager;
    /**
     * Last position id handled by onCustomEvent, also sent as SOURCE_BEACON in click intents; it
     * starts null, so the first event always counts as a change.
     */
    private String currentPositionId;//目前所在剛區片
    /**
     * Starts at -1 so it differs from the distance carried by the first event.
     */
    private long currentDistance = -1;//目前所在距離
    private BeaconDb db;
    private static final int BEACON_SCAN_PERIOD = 1000;
    private static final int BEACON_SCAN_PAUSE = 1000;
    /**
     * Latest accelerometer and magnetic readings; setAzimuth needs both before it can compute a
     * heading.
     */
    private float[] mGravity;
    private float[] mGeomagnetic;
    /**
     * Heading in degrees within [0, 360), passed to the beacon lookup.
     */
    private float currentAzimuth;//get azimuth from accelerometer and magnetic field
    /**
     * Call counter shared by both sensors, used to handle only one of every eleven sensor
     * callbacks.
     */
    private int sensorEventSkip;


    public EventManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // register to get notified when the position of the device changes
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);

        db=App.get(context).beaconDb;

        // From here on this instance receives CustomEvent posts until unregister is called.
        EventBus.getDefault().register(this);
    }

    private void unregister(){
        sensorManager.unregisterListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Post-increment compares the old value, so calls that see 0 through 9 only count. The
        // call that sees 10 updates the heading and resets the counter, so one callback in eleven
        // is used, from whichever sensor it came.
        if(sensorEventSkip++ >= 10) {
            setAzimuth(event);
            sensorEventSkip=0;
        }
    }

    private void setAzimuth(SensorEvent event) {
        // Each call updates only the array for its own sensor type; the other keeps its last
        // value.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }

        if (mGravity != null && mGeomagnetic != null) {
            float[] R = new float[9];
            float[] I = new float[9];
            // If the rotation matrix cannot be computed, the previous azimuth is kept.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                float azimuth = (float) Math.toDegrees(orientation[0]); // orientation
                // The azimuth comes back in radians within -π..π. After converting to degrees,
                // adding 360 and taking mod 360 maps -90 to 270, and 45 to 45 (405 % 360).
                currentAzimuth = (azimuth + 360) % 360;
            }
        }
    }

    /**
     * Event payload for a beacon sighting: the position id, the distance value, and the context
     * used later to build notifications.
     */
    static class CustomEvent
    {
        private final Context context;
        final String syreNoId;
        final long RDistance;

        CustomEvent(Context context, String syreNoId, long RDistance) {
            this.context=context;
            this.syreNoId=syreNoId;
            this.RDistance=RDistance;
        }
    }


    /**
     * Only a change in id or distance triggers a lookup: the same id at distance 2 and then 3
     * does, a repeat of that id at 3 does not. State is updated before the lookup, so a sighting
     * with no matching beacon is not retried until the id or distance changes.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCustomEvent(CustomEvent event) {
        if(!event.syreNoId.equals(currentPositionId) || event.RDistance != currentDistance){
            currentPositionId = event.syreNoId;
            currentDistance = event.RDistance;
            Beacon beacon=db.getMatchBeacon(event.syreNoId, event.RDistance, currentAzimuth);
            if(beacon != null) {
                Log.d(TAG, String.format("Found beacon data matching id:%s, distance:%d, azimuth:%f",event.syreNoId, event.RDistance, currentAzimuth));
                        // Each message the database emits goes through triggerMessages; errors are
                        // only printed.
                        db.getBeaconMessage(beacon).subscribe(msg -> triggerMessages(event.context, msg), Throwable::printStackTrace);
            }
        }
    }

    private void triggerMessages(Context context, PushMessage msg) {
        // Opens a transaction only if none is active. It ends whichever transaction is active
        // afterwards, rolled back if the message threw.
        if(!db.inTransaction())
            db.beginTransaction();
        try {
            triggerMessage(context, msg);
            db.setTransactionSuccessful();
        } finally {
            if(db.inTransaction())
                db.endTransaction();
        }
    }

    /**
     * Handles every row of the cursor inside one transaction. One PushMessage is reused and
     * refilled from each row, so triggerMessage gets the same object every time. A throw on any
     * row rolls back the writes of the earlier rows as well.
     */
    private void triggerMessages(Context context, SquidCursor<PushMessage> cursor) {
        PushMessage msg=new PushMessage();
        if(!db.inTransaction())
            db.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                msg.readPropertiesFromCursor(cursor);
                triggerMessage(context, msg);
            }
            db.setTransactionSuccessful();
        } finally {
            if(db.inTransaction())
                db.endTransaction();
        }
    }

    private void triggerMessage(Context context, PushMessage msg) {
        Log.d(TAG, "triggerMessage: " + msg.getName());
        // getCategory is used as an index into Category.values(), so it must be a valid ordinal.
        PushMessageSpec.Category category = PushMessageSpec.Category.values()[msg.getCategory()];
        // Every message gets a receive date, but only 優惠, 公告 and 菜單 messages go to the inbox.
        Boolean allowAddToBox = Arrays.asList(PushMessageSpec.Category.優惠, PushMessageSpec.Category.公告, PushMessageSpec.Category.菜單).contains(category);

        db.setReceiveDate(msg);
        if(allowAddToBox)
            db.addInboxMessage(msg);

        boolean alwaysNotify = Arrays.asList(PushMessageSpec.Category.環境, PushMessageSpec.Category.店家自帶, PushMessageSpec.Category.遊戲, PushMessageSpec.Category.菜單列表).contains(category);

        // In the background every message notifies with vibration. In the foreground only the
        // alwaysNotify categories notify, and without vibration. For example, a 公告 message
        // arriving while the app is visible is stored in the inbox with no notification.
        if (!MyLifecycleHandler.isApplicationVisible()){
            sendNotification(context, msg, true);
        }else{
            if(alwaysNotify)
                sendNotification(context, msg, false);
        }

        // Every handled message is logged, whether or not a notification was shown.
        FA.trackPushMessage(context, msg, "message_received");
    }

    private void sendNotification(Context context, PushMessage msg, boolean vibrate) {
        // Only the group name column is fetched; it goes into the title after the bracketed
        // category value.
        Group group = db.fetchByCriterion(Group.class, Group.U_ID.eq(msg.getGroupId()), Group.NAME);
        String title = String.format("【%s】%s", PushMessageSpec.Category.values()[msg.getCategory()].getValue(), group.getName());
        String description = msg.getName();
        // For 環境 the title built above is formatted again into the you_are_at string.
        if(msg.getCategory() == PushMessageSpec.Category.環境.ordinal())
            title = context.getString(R.string.you_are_at, title);

        // The message row id becomes the notification id, so a later notification for the same
        // message replaces the earlier one.
        sendNotification(context, msg, (int) msg.getId(), title, description, vibrate);
    }

    private void sendNotification(Context context, PushMessage msg, Integer id, String title, String content, Boolean vibrate) {
        sendNotification(context, createClickIntent(context, msg), id, title, content, vibrate);
        Log.d(TAG, "triggerMessages: notification sent");
    }

    /**
     * SOURCE_BEACON takes currentPositionId as it is when the notification is built.
     */
    private Intent createClickIntent(Context context, PushMessage msg) {
        return new Intent(context, MenuActivity.class)
                .putExtra("catId", "1")
                .putExtra("PAR_PREV_TITLE","")
                .putExtra("PAR_BACK_TITLE","")
                .putExtra("TOOLBAR_TITLE", context.getString(com.karumi.dexter.R.string.app_name))
                .putExtras(App.get(context).intents.baseIntent(true))
                .putExtra("PUSH_MESSAGE_UID", msg.getUId())
                .putExtra("SOURCE_BEACON", currentPositionId)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void sendNotification(Context ctx, Intent clickIntent, int id, String title, String subTitle, boolean vibrate) {
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A random request code gives each PendingIntent its own identity, so FLAG_UPDATE_CURRENT
        // does not overwrite the extras of an earlier notification's intent; FLAG_ONE_SHOT lets it
        // fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, UUID.randomUUID().hashCode(), clickIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(ctx)
                        .setContentTitle(title)
                        .setContentText(subTitle)
                        .setTicker(String.format("%s%s", title, subTitle))
                        .setSmallIcon(R.drawable.ic_notification_small)
                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher))
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVibrate(null)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);

        // DEFAULT_ALL includes the default vibration, which no vibrate pattern turns off.
        if(!vibrate) builder.setVibrate(null).setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_VIBRATE);

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }
}

/*
 * Tests the beacon data that App stores on sync. Each test starts from PushOpenTest.synced(),
 * which returns an App whose sync has run, and then reads or changes app.beaconDb directly. Events
 * go to EventManager either by a direct call, which is handled on the test thread, or through
 * EventBus, whose notification must be waited for with notified. BeaconLibJoinTest reuses notified
 * and the two ids.
 */
package org.pelvovan.chtbeacon;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yahoo.squidb.data.AbstractModel;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.sql.Query;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvovan.share.activity.App;
import org.pelvovan.share.activity.MenuActivity;
import org.pelvovan.share.activity.PushOpenTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hourly beacon sync (App.BeaconCheck → BeaconServer.update → BeaconDb.save) with the stand-in's data, the
 * queries the menus read, and a beacon sighting that the EventManager turns into a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconDataTest {
    /**
     * Shared with PushOpenTest, so both tests name the same synced group.
     */
    static final String GROUP = PushOpenTest.GROUP;
    /**
     * The uid of the counter beacon in the synced data.
     */
    static final String COUNTER = "7a1b2c3d-0002-4e5f-8a9b-3101000000b2";
    private App app;


    @Before
    public void sync() {
        app = PushOpenTest.synced();
    }

    @After
    public void reset() {
        // Puts back RxJava's default schedulers in case this test changed them, so the next test
        // starts clean.
        RxJavaPlugins.reset();
    }

    @Test
    public void hourlySyncStoresTheMenus() {
        assertEquals("綠園小館", app.beaconDb.getGroup(GROUP).getName());
        List<String> names = new ArrayList<>();
        for (DishCategory category : app.beaconDb.getDishCategory(GROUP))
            names.add(category.getName() + app.beaconDb.getDishes(category.getUId()).size());
        assertEquals("[主菜2, 湯品1]", names.toString());
        assertEquals("時價", app.beaconDb.getDish("d15e0000-0003-4a1b-8c2d-310100000d03").getDisplayPrice());
        // Clearing the price leaves the display text as it was, so the shown text for this dish
        // does not depend on the price field.
        app.beaconDb.update(Dish.U_ID.eq("d15e0000-0003-4a1b-8c2d-310100000d03"), new Dish().setPrice(null));
        assertEquals("時價", app.beaconDb.getDish("d15e0000-0003-4a1b-8c2d-310100000d03").getDisplayPrice());
        assertEquals(2, app.beaconDb.getMessage(GROUP).size());
        // The counter beacon (threshold -70) is matched by a signal that strong or stronger.
        assertEquals("櫃檯", app.beaconDb.getMatchBeacon(COUNTER, -65, 45).getName());
        // -75 is weaker than the -70 threshold, so no beacon matches and null comes back. The 45
        // is passed the same way in both calls.
        assertNull(app.beaconDb.getMatchBeacon(COUNTER, -75, 45));
    }

    @Test
    public void queriesCloseTheirCursors() {
        List<SquidCursor<?>> cursors = new ArrayList<>();
        // The anonymous subclass records every cursor that query() hands out, so each one can be
        // checked for being closed after the calls.
        BeaconDb db = new BeaconDb(app) {
            @Override
            public <T extends AbstractModel> SquidCursor<T> query(Class<T> modelClass, Query query) {
                SquidCursor<T> cursor = super.query(modelClass, query);
                cursors.add(cursor);
                return cursor;
            }
        };
        db.getMessage(GROUP);
        db.getBeacon(GROUP);
        db.getDishes(db.getDishCategory(GROUP).get(0).getUId());
        db.isDishExist("none");
        db.getBeaconMessage(db.getMatchBeacon(COUNTER, -65, 45));

        // The seven database calls above ran eight queries, so one of them queries twice. A change
        // in this count means a query was added or removed.
        assertEquals(8, cursors.size());
        for (SquidCursor<?> cursor : cursors)
            assertTrue(cursor.isClosed());
    }

    @Test
    public void aMessageThatFailsEndsItsTransaction() {
        // Category 99 makes the handling of this message fail. The check is only that the
        // transaction opened around that handling is ended anyway.
        app.beaconDb.update(PushMessage.U_ID.eq(PushOpenTest.DISH_MESSAGE), new PushMessage().setCategory(99));
        // Called directly rather than posted, so it runs on this thread and the check below sees
        // the result at once.
        App.eventManager.onCustomEvent(new EventManager.CustomEvent(app, COUNTER, -65L));
        assertFalse(app.beaconDb.inTransaction());
    }

    @Test
    public void syncKeepsTheInboxAndTheMenuListReceiveDate() {
        PushMessage offer = app.beaconDb.fetchByCriterion(PushMessage.class, PushMessage.U_ID.eq(PushOpenTest.OFFER));
        // The offer is put in the inbox, and its stored message is then changed to a menu list
        // with a receive date. The sync below must keep both.
        app.beaconDb.addInboxMessage(offer);
        app.beaconDb.update(PushMessage.U_ID.eq(offer.getUId()),
                new PushMessage().setCategory(PushMessageSpec.Category.菜單列表.ordinal()).setLastReceiveDate("2020/01/02"));

        // A fresh sync over the same database. The asserts show it leaves the inbox row and the
        // message's last receive date untouched.
        org.meldera.michelin.Service.BeaconServer.update(app.beaconDb);

        assertEquals(offer.getName(), app.beaconDb.fetchByCriterion(InboxMessage.class,
                InboxMessage.U_ID.eq(offer.getUId())).getName());
        assertEquals("2020/01/02", app.beaconDb.fetchByCriterion(PushMessage.class,
                PushMessage.U_ID.eq(offer.getUId())).getLastReceiveDate());
    }

    @Test
    public void aMenuListSeenInTheForegroundIsNotified() throws Exception {
        // The built MenuActivity makes the app count as in the foreground for this sighting.
        Robolectric.buildActivity(MenuActivity.class).setup();
        // Only this App's data names the group so; EventBus is static, and earlier tests' EventManagers answer too.
        app.beaconDb.update(Group.U_ID.eq(GROUP), new Group().setName("本店"));
        app.beaconDb.update(PushMessage.U_ID.eq(PushOpenTest.DISH_MESSAGE),
                new PushMessage().setCategory(PushMessageSpec.Category.菜單列表.ordinal()));
        // Posted through EventBus, so EventManager handles it off the test thread and the
        // notification has to be waited for.
        EventBus.getDefault().post(new EventManager.CustomEvent(app, COUNTER, -65L));

        // The shadow of the notification's PendingIntent gives back the intent it wraps. A tap on
        // the notification opens MenuActivity carrying the message's uid.
        Intent click = shadowOf(notified(app, "【菜單搶先看】本店").contentIntent).getSavedIntent();
        assertEquals(MenuActivity.class.getName(), click.getComponent().getClassName());
        assertEquals(PushOpenTest.DISH_MESSAGE, click.getStringExtra("PUSH_MESSAGE_UID"));
    }

    /** The notification with this title, waited for: EventManager notifies from EventBus's background thread. */
    static Notification notified(App app, String title) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Polls for up to 50 rounds of 100 ms of real time. If several notifications have this
        // title, the last one listed is kept.
        for (int i = 0; i < 50 && shown == null; i++) {
            Thread.sleep(100);
            for (Notification notification : shadowOf(manager).getAllNotifications())
                if (title.contentEquals(shadowOf(notification).getContentTitle()))
                    shown = notification;
        }
        // Returns null if none appeared in time, so a caller that reads fields from the result
        // fails with a NullPointerException.
        return shown;
    }
}

/*
 * Resets process-wide static state by reflection before App.onCreate runs, so each Robolectric
 * test's application starts as if on a fresh process. The order matters: the server is started,
 * static singleton fields are nulled, the host properties are set and the backend API is dropped.
 * Only then is the superclass started.
 */
package org.pelvovan;

import com.galvonex.beacon.notify.BeaconNotifyLib;
import com.galvonex.beacon.notify.Database.DBHelper;
import com.galvonex.beacon.notify.Database.TableAllIdIndex;
import com.galvonex.beacon.notify.Database.TableBeacon;
import com.galvonex.beacon.notify.Database.TableDetectedBeacon;
import com.galvonex.beacon.notify.Database.TableEvent;
import com.galvonex.beacon.notify.Database.TableMessage;
import com.galvonex.beacon.notify.Database.TableProject;
import com.galvonex.beacon.notify.Database.TableTempBeacon;
import com.galvonex.beacon.notify.Lib.ServerConnection;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.karumi.dexter.Dexter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.altbeacon.beacon.BeaconManager;
import org.greenrobot.eventbus.EventBus;
import org.meldera.michelin.Service.Server;
import org.pelvovan.share.activity.App;

import standin.StandInServer;

/**
 * The app of every test (robolectric.properties): App itself, created for each test with its hosts
 * pointed at the stand-in server. What a device keeps for the life of a process is made anew: the
 * backend API that Server builds once, the default EventBus, whose main-thread poster would
 * otherwise wait on a message that Robolectric dropped with the previous test's main looper, Dexter's
 * request in progress, and the beacon-notify library's and the scanner's shared instances, which hold
 * the previous test's context, database and settings.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            StandInServer.start(0);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // Setting a static field through reflection takes null as the target object. The next
            // EventBus.getDefault() call then builds a new bus.
            bus.set(null, null);
            // Each field is made accessible and set to null, so the next use of these libraries
            // builds a new instance against this test's context.
            for (Field shared : Arrays.asList(Dexter.class.getDeclaredField("instance"),
                    BeaconManager.class.getDeclaredField("client"),
                    BeaconNotifyLib.class.getDeclaredField("singletonInstance"),
                    DBHelper.class.getDeclaredField("sSqLiteDatabase"))) {
                shared.setAccessible(true);
                shared.set(null, null);
            }
            for (Class<?> type : Arrays.asList(TableAllIdIndex.class, TableBeacon.class, TableDetectedBeacon.class,
                    TableEvent.class, TableMessage.class, TableProject.class, TableTempBeacon.class,
                    ServerConnection.class, SharedPreferencesUtil.class)) {
                // Each of these classes keeps its singleton in a field named sInstance. If a class
                // lacks that field, getDeclaredField throws NoSuchFieldException, and the catch
                // turns it into an IllegalStateException that fails the app's creation.
                Field shared = type.getDeclaredField("sInstance");
                shared.setAccessible(true);
                shared.set(null, null);
            }
        } catch (Exception e) {
            // onCreate cannot throw checked exceptions, so any reflection failure is wrapped as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        StandInServer.setHostProperties();
        // The API is cleared after the hosts are set, so when Server builds it again it uses this
        // test's host.
        Server.michelinApi = null;
        // Runs last so App's own start sees only the reset state.
        super.onCreate();
    }
}

package org.pelvovan;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.meldera.michelin.Service.Server;
import org.pelvovan.share.activity.App;

import standin.StandInServer;

/**
 * The app of every test (robolectric.properties): App itself, created for each test with its hosts
 * pointed at the stand-in server. What a device keeps for the life of a process is made anew: the
 * backend API that Server builds once, and the default EventBus, whose main-thread poster would
 * otherwise wait on a message that Robolectric dropped with the previous test's main looper.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            StandInServer.start(0);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StandInServer.setHostProperties();
        Server.michelinApi = null;
        super.onCreate();
    }
}

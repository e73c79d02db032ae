/*
 * Checks that HinetManager.Start sends a menu-tap event to StandInServer and stores what the reply
 * says. The test starts the server and points the app's hosts at it. It then makes RxJava's io
 * scheduler run work inline, so the request has finished when Start returns and the asserts need
 * no waiting.
 */
package org.meldera.michelin.Service;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A top-level menu tap reported to HiNet (the stand-in): the event is posted and the accepted reply's user data kept.
 */
public class HinetManagerTest {

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    @Test
    public void aMenuTapIsPostedToHinet() throws Exception {
        StandInServer.start(0);
        StandInServer.setHostProperties();
        // Trampoline runs each io task on the calling thread. The @After reset() puts the default
        // schedulers back so later tests are not affected.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        HinetManager.Start("Taichung", "Restaurants");

        List<String> events = StandInServer.hinetEvents();
        // Only the newest logged event is checked, so events from earlier tests in the same server
        // do not matter.
        String last = events.get(events.size() - 1);
        assertTrue(last, last.startsWith("/hinet/event") && last.endsWith("app=Taichung&title=Restaurants"));
        assertEquals(Hinet_Event_Controller.POST_DATA, Hinet_Event_Controller.status);
        // The reply's data is expected to equal the number of events the server has logged, for
        // example "1" when this tap is the first.
        assertEquals(String.valueOf(events.size()), Hinet_Event_Controller.DATA);
    }
}

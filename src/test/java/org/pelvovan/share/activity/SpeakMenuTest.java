/*
 * Drives SpeakMenuActivity under Robolectric with the data PushOpenTest.synced() prepares for
 * PushOpenTest.GROUP. The first test walks from the menu's expanded first category to a
 * DishActivity, and from there to RestaurantDetailActivity. It then checks that the sticky
 * RestaurantDetailEvent and the position extra point at the same group. The second answers the
 * TextToSpeech init by hand so that the announce button can speak. The third counts
 * touch-exploration listeners across the create and destroy of an activity. After every test,
 * reset() returns RxJavaPlugins to its defaults, so a hook installed during one test cannot carry
 * into the next.
 */
package org.pelvovan.share.activity;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.calranor.pelvovan.RestaurantDetailActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvovan.adapter.SpeakDishListAdapter;
import org.pelvovan.share.dao.RestaurantDb;
import org.pelvovan.taichung.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's spoken menu: categories that open onto their dishes, a dish's own page, the button to the group's
 * restaurant, and the screen reader.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakMenuTest {


    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    /**
     * Runs the full create, start and resume path through setup(), from the app's own intent for
     * PushOpenTest.GROUP with the flag true, so each test sees the layout a real launch would
     * give.
     */
    private static SpeakMenuActivity menu(App app) {
        return Robolectric.buildActivity(SpeakMenuActivity.class,
                app.intents.getSpeakMenuActivity(PushOpenTest.GROUP, true)).setup().get();
    }

    @Test
    public void aDishOfTheMenuLeadsToItsRestaurant() {
        App app = PushOpenTest.synced();
        SpeakMenuActivity menu = menu(app);
        assertEquals("綠園小館", ((TextView) menu.findViewById(R.id.textview_restaurant_title)).getText().toString());
        RecyclerView list = menu.findViewById(R.id.RecyclerView);
        ((SpeakDishListAdapter) list.getAdapter()).expandParent(0);
        // A RecyclerView creates no child views until it is measured and laid out. Expanding the
        // first category and then giving the list a 720x1280 frame makes its rows exist as
        // children, four of them here.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // Index 0 holds the row that was expanded and indexes 1 to 3 follow it; the row at index 2
        // is the one whose price is checked and which is clicked below.
        assertEquals(4, list.getChildCount());
        assertEquals("客家小炒", ((TextView) list.getChildAt(1).findViewById(R.id.DishTitle)).getText().toString());
        assertEquals("280元", ((TextView) list.getChildAt(2).findViewById(R.id.DishPrice)).getText().toString());

        // The click only records the started intent in Robolectric. The DishActivity is then built
        // from that same intent, so the test follows the real extras.
        list.getChildAt(2).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        DishActivity dish = Robolectric.buildActivity(DishActivity.class, opened).setup().get();
        assertEquals("三杯雞", ((TextView) dish.findViewById(R.id.DishTitle)).getText().toString());
        dish.findViewById(R.id.go_restaurant_btn).performClick();

        // The detail screen takes its list from the sticky event on the default EventBus and its
        // starting row from EXTRA_INIT_POSITION. With the -1 default, a missing extra would make
        // get() throw, and the group id check proves that list and position agree.
        Intent detail = shadowOf(dish).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), detail.getComponent().getClassName());
        RestaurantDb.RestaurantDetailEvent event = EventBus.getDefault().getStickyEvent(RestaurantDb.RestaurantDetailEvent.class);
        int position = detail.getIntExtra(PocketKnifeApp$Intents.EXTRA_INIT_POSITION, -1);
        assertEquals(PushOpenTest.GROUP, event.getRestaurants().get(position).getBeaconPushGroupId());
    }

    @Test
    public void theAnnounceButtonReadsTheScreen() {
        // Registered before the activity is built, so the language is already marked as available
        // when the activity's engine asks.
        ShadowTextToSpeech.addLanguageAvailability(Locale.TAIWAN);
        SpeakMenuActivity menu = menu(PushOpenTest.synced());
        // The engine answers: ready, and Chinese (zh_TW) is there.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        View announce = menu.findViewById(R.id.toolbar_announce);
        announce.performClick();
        // Anything the click posted runs now, before the activated state and the spoken text list
        // are read.
        ShadowLooper.idleMainLooper();
        assertTrue(announce.isActivated());
        assertTrue(shadowOf(tts).getSpokenTextList().size() > 0);
    }

    @Test
    public void aClosedMenuNoLongerFollowsTalkBack() {
        App app = PushOpenTest.synced();
        AccessibilityManager accessibility = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Read by reflection because AccessibilityManager offers no count of these listeners. The
        // size taken before building is compared with the size after destroy(), so a listener
        // added on create and never removed shows up as one extra entry.
        Map<?, ?> listeners = ReflectionHelpers.getField(accessibility, "mTouchExplorationStateChangeListeners");
        int before = listeners.size();
        Robolectric.buildActivity(SpeakMenuActivity.class, app.intents.getSpeakMenuActivity(PushOpenTest.GROUP, true)).setup().destroy();
        assertEquals(before, listeners.size());
    }
}

/*
 * Tests that SearchActivity narrows the served restaurants by keyword, by friendly-type chip, and
 * by city and area. Each search must start RestaurantListActivity, and found() reads the resids
 * that list received. The chip and area filters stay in force for the later searches: the area
 * search also keeps the chip, which is why it returns only 3104.
 */
package com.calranor.pelvovan;

import android.support.v7.widget.GridLayout;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvovan.share.activity.MenuActivityTest;
import org.pelvovan.taichung.R;
import org.pelvovan.util.TypeUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.pelvovan.share.activity.MenuActivityTest.found;
import static org.pelvovan.share.activity.MenuActivityTest.servedRestaurants;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {


    @Test
    public void searchListsTheRestaurantsMatchingKeywordChipsAndArea() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Spinner city = search.findViewById(R.id.spinner_city);
        Spinner area = search.findViewById(R.id.spinner_area);
        GridLayout friendly = search.findViewById(R.id.friendly_type);
        // Setup must give the city spinner 2 entries, the friendly grid 7 chips and the food grid
        // 6 chips.
        assertEquals(Arrays.asList(2, 7, 6), Arrays.asList(city.getCount(),
                friendly.getChildCount(), ((GridLayout) search.findViewById(R.id.food_type)).getChildCount()));
        servedRestaurants();
        EditText keyword = search.findViewById(R.id.editText_keyword);
        keyword.setText("輪椅");
        // A keyword search must return 3101 and 3103, in that order.
        assertEquals(Arrays.asList(3101, 3103), search(search, R.id.button_keyword_search));
        keyword.setText("");
        friendly.getChildAt(3).performClick(); // 無障礙廁所
        // With the keyword cleared, the ticked chip alone selects 3101 and 3104.
        assertEquals(Arrays.asList(3101, 3104), search(search, R.id.button_query_distance));
        city.setSelection(1);
        ShadowLooper.idleMainLooper();
        // Area position 10 exists only after the city change has refilled the area spinner, hence
        // the idle before it.
        area.setSelection(10);
        ShadowLooper.idleMainLooper();
        assertEquals("大里區", area.getSelectedItem());
        assertEquals(Arrays.asList(3104), search(search, R.id.button_query_distance));
        // The detail-id lookup for the keyword must complete without error.
        TypeUtils.getDetailId(search, "輪椅").test().assertComplete(); // a search concatenates these
    }

    /** The restaurants the list opened by this button gets. */
    private static List<Integer> search(SearchActivity search, int button) {
        // Each search must open the restaurant list. found() then returns what that list was
        // given.
        search.findViewById(button).performClick();
        assertEquals(RestaurantListActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        return found();
    }
}

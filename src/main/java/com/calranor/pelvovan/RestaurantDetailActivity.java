/*
 * Shows the restaurant list from a sticky EventBus event in a ViewPager and keeps the title on the
 * current restaurant's name. While a ScreenReader is active it takes over touches, and
 * ScreenReader objects posted on the default EventBus switch the adapter's accessible mode. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy.
 */
package com.calranor.pelvovan;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.pelvovan.adapter.RestaurantPagerItemAdapter;
import org.pelvovan.chtbeacon.ScreenReader;
import org.pelvovan.share.activity.BaseActivity;
import org.pelvovan.share.activity.PocketKnifeApp$Intents;
import org.pelvovan.share.dao.RestaurantDb;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.taichung.R;

/**
 * Restaurant pages: the list comes with the sticky RestaurantDetailEvent, the intent gives the page
 * to start at (EXTRA_INIT_POSITION). Each page is built by RestaurantPagerItemAdapter.
 */
public class RestaurantDetailActivity extends BaseActivity {
    private ScreenReader screenReader;
    private RestaurantPagerItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_restaurant_detail);
        super.onCreate(savedInstanceState);
        // The sticky RestaurantDetailEvent must have been posted before this activity starts;
        // getStickyEvent does not remove it, so it is still there if the activity is created
        // again.
        List<Restaurant> restaurants = EventBus.getDefault().getStickyEvent(RestaurantDb.RestaurantDetailEvent.class).getRestaurants();
        ViewPager pager = findViewById(R.id.pager);
        adapter = new RestaurantPagerItemAdapter(this, restaurants);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only later page changes reach this listener, so the title of the starting page
                // is set separately below.
                setTitle(restaurants.get(position).getName());
            }
        });
        // Without the extra the first restaurant is shown; the value must be a valid index into
        // the list.
        int position = getIntent().getIntExtra(PocketKnifeApp$Intents.EXTRA_INIT_POSITION, 0);
        pager.setCurrentItem(position);
        setTitle(restaurants.get(position).getName());

        screenReader = new ScreenReader(this, getWindow(), findViewById(R.id.toolbar_announce));
        // Registered last, so any ScreenReader event finds the adapter already built.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onScreenReader(ScreenReader reader) {
        adapter.onaccessible(reader.isActivated());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the reader is active, every touch goes to readTouchedView and the views underneath
        // never receive it.
        return screenReader.isActivated() ? screenReader.readTouchedView(ev) : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        screenReader.destroy();
        super.onDestroy();
    }
}

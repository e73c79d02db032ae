/*
 * Builds one level of the menu tree: onCreate reads the category from MENU_ID and fills the list
 * from the menu database. On the root category it also loads the banner and starts beacon support.
 * openTarget runs on the launch intent and again on each new intent, opening the restaurant or
 * message named in its extras and removing each extra it handles. The banner subscription is kept
 * so that onDestroy can dispose it.
 */
package org.pelvovan.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yahoo.squidb.sql.Query;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.meldera.michelin.Service.BannerFetcher;
import org.pelvovan.Keys;
import org.pelvovan.adapter.MenuAdapter;
import org.pelvovan.chtbeacon.BeaconListFragment;
import org.pelvovan.chtbeacon.BeaconManager;
import org.pelvovan.chtbeacon.PushMessage;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.taichung.R;

/**
 * The menu screen: the children of category catId, one row each through MenuAdapter. The root
 * menu also shows the banner, starts the beacon library (BeaconManager.prepareChtLib) and shows
 * the debug beacon list (BeaconListFragment) on a long press of its toolbar title; SHOW_MAP adds
 * the map button. A deep-linked restaurant (DEEP_RESTAURANT_ID) opens its detail and a notified
 * message (PUSH_MESSAGE_UID) opens that message.
 */
public class MenuActivity extends BaseActivity {
    /**
     * Set only by showBanner, so it stays null on every menu except the root.
     */
    private Disposable banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_menu);
        super.onCreate(savedInstanceState);
        App app = App.get(this);
        String catId = getIntent().getStringExtra(Keys.MENU_ID);
        // No MENU_ID means the root category. The id must be numeric, because Integer.parseInt
        // reads it below.
        if (catId == null)
            catId = "1";

        RecyclerView list = findViewById(R.id.menu_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MenuAdapter(app.menuDb.getChildrenMenus(Integer.parseInt(catId))));

        FloatingActionButton map = findViewById(R.id.button_map);
        if (getIntent().getBooleanExtra(Keys.SHOW_MAP, false)) {
            // The map gets every restaurant, because the query has no where clause.
            map.setOnClickListener(v -> App.enterRestaurantMap(this, Query.select().from(Restaurant.TABLE)));
        } else {
            map.setVisibility(View.GONE);
        }

        // Sub-menus skip this block. Only category "1" loads the banner, prepares the beacon
        // library and gets the long-press beacon list.
        if (catId.equals("1")) {
            showBanner();
            BeaconManager.prepareChtLib(this);
            findViewById(R.id.toolbar_title).setOnLongClickListener(v -> {
                new BeaconListFragment().show(getSupportFragmentManager(), "beacon_list");
                return true;
            });
        }
        openTarget(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, whose extras openTarget then handles.
        setIntent(intent);
        openTarget(intent);
    }

    private void openTarget(Intent intent) {
        App app = App.get(this);
        String resId = intent.getStringExtra(Keys.DEEP_RESTAURANT_ID);
        if (resId != null) {
            // The extra is removed before acting on it, so the same intent handled again opens
            // nothing. A non-numeric id makes parseInt throw.
            intent.removeExtra(Keys.DEEP_RESTAURANT_ID);
            List<Restaurant> restaurants = app.resDb.getRestaurants(
                    Query.select().from(Restaurant.TABLE).where(Restaurant.RESID.eq(Integer.parseInt(resId))));
            // The detail opens at index 0 of the matching list, and an unknown id opens nothing.
            if (!restaurants.isEmpty())
                app.enterRestaurantDetail(this, 0, restaurants);
        }
        String uid = intent.getStringExtra(Keys.PUSH_MESSAGE_UID);
        if (uid != null) {
            intent.removeExtra(Keys.PUSH_MESSAGE_UID);
            // A UId with no stored message leaves the menu as it is.
            PushMessage msg = app.beaconDb.fetchByCriterion(PushMessage.class, PushMessage.U_ID.eq(uid), PushMessage.PROPERTIES);
            if (msg != null)
                App.enterMsg(this, msg);
        }
    }

    private void showBanner() {
        ImageView image = findViewById(R.id.banner);
        // The fetch runs on the IO scheduler, and the result arrives on the main thread, where the
        // view may be changed.
        banner = BannerFetcher.INSTANCE.getBannerFromAzure()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(banners -> {
                    if (banners.isEmpty())
                        return;
                    // The banner with the lowest order is shown: orders 3, 1 and 2 pick the one
                    // with order 1.
                    org.pelvovan.metro.entity.LinkImage first = Collections.min(banners, (a, b) -> a.getOrder() - b.getOrder());
                    // The image is made visible only when a banner exists. An empty list or an
                    // error leaves it as the layout set it.
                    image.setVisibility(View.VISIBLE);
                    Glide.with(this).load(first.getImageUrl()).into(image);
                    image.setOnClickListener(v -> App.goNormalWeb(this, getTitle().toString(), first.getLinkUrl()));
                }, Throwable::printStackTrace);
    }

    @Override
    protected void onDestroy() {
        if (banner != null)
            banner.dispose();
        super.onDestroy();
    }
}

/*
 * Shows a list of restaurants read from the app database, filtered by a query taken from the event
 * bus's sticky events, with its title and header chosen by two launch extras. onCreate binds
 * extras and views, wires the recycler and header, and loads the list. onResume and onPause pair
 * event-bus registration with location updates. Each location fix gives every listed restaurant a
 * distance, sorts the rows nearest first and refills the one list the adapter reads. A query with
 * no rows swaps the list for a message until rows appear.
 */
package com.calranor.pelvovan;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.evlavan.views.FreeTextView;
import com.karumi.dexter.Dexter;
import com.calranor.libs.HikingTools;
import com.yahoo.squidb.sql.Query;

import hugo.weaving.DebugLog;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pelvovan.adapter.RestaurantAdapter;
import org.pelvovan.oclapp.Firebase;
import org.pelvovan.oclapp.LocationManager;
import org.pelvovan.oclapp.RationalePermissionListener;
import org.pelvovan.share.activity.App;
import org.pelvovan.share.dao.RestaurantDb;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.share.layout.MenuListItemLayout;
import org.pelvovan.taichung.R;

import pocketknife.BindExtra;
import pocketknife.PocketKnife;

import rx.subscriptions.CompositeSubscription;

public class RestaurantListActivity extends AppCompatActivity {

  @BindExtra public String title = "";
  /**
   * Selects the header rows in setListHeader and, for TYPE_FAVOR, the empty-list message; any
   * value outside the listed constants gets an empty header.
   */
  @BindExtra public int listType = TYPE_DEFAULT;
  @BindView(R.id.toolbar_title) TextView Title_View;
  @BindView(R.id.recycler_view) RecyclerView recyclerView;
  @BindView(R.id.header) RecyclerViewHeader recyclerViewHeader;
  public static final int TYPE_DEFAULT = 0;
  public static final int TYPE_FAVOR = 1;
  public static final int TYPE_CERTIFY = 2;
  public static final int TYPE_ACCESSIBLE = 3;
  public static final int TYPE_SPEAK = 4;
  public static final int TYPE_EDEN_SESSION = 5;
  private Unbinder unbind;
  /**
   * The only list instance the adapter is built with; setupList refills it in place so the adapter
   * and detail clicks always see the same object.
   */
  private List<Restaurant> restaurants = new ArrayList<>();
  private SmartLocation.LocationControl locControl;
  private CompositeSubscription compositeSubscription = new CompositeSubscription();
  /**
   * Removed from the sticky events when read, so it is used once; it is null if none was posted,
   * and it is handed on to the map screen.
   */
  private Query query;
  /** The empty-list message while one is shown, else null. */
  private FreeTextView emptyView;

  @Override @DebugLog protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    setContentView(R.layout.activity_restaurant_list);
    // Extras must be bound before the title is set from them and before listType is read in
    // setListHeader and initList.
    PocketKnife.bindExtras(this);
    // Views are bound before setupRecycler, which uses recyclerView and recyclerViewHeader.
    unbind = ButterKnife.bind(this);
    Title_View.setText(title);
    this.setupRecycler();

    // The query has to be taken before initList runs, because initList filters the database with
    // it.
    query = EventBus.getDefault().removeStickyEvent(Query.class);
    initList();
    initValues();
    setUpButtons();
    Firebase.trackScreen(title);
    setTitle(title);
    setListHeader();
    // Created here so that onResume and onPause always have a controller to start and stop.
    locControl = SmartLocation.with(this).location();
  }

  @Override protected void onResume() {
    super.onResume();
    // Registering delivers any pending sticky DataUpdateEvent at once, so the list reloads on each
    // resume while one is posted.
    EventBus.getDefault().register(this);
    startLocationUpdate();
  }

  @Override protected void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
    // Stops the updates started in onResume, so location fixes only arrive while the screen is in
    // the foreground.
    locControl.stop();
  }

  /**
   * Builds a vertical container in the header: two menu rows for certified and event-session
   * lists, one for accessible lists, and nothing for other types.
   */
  private void setListHeader() {
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.TRANSPARENT);
    recyclerViewHeader.addView(root);

    if (listType == TYPE_CERTIFY || listType == TYPE_EDEN_SESSION) {
      MenuListItemLayout menu1 = new MenuListItemLayout(this);
      MenuListItemLayout menu2 = new MenuListItemLayout(this);

      switch (listType) {
        case TYPE_CERTIFY:
          menu1.tvTitle.setText(R.string.certified_restaurant_explanation);
          menu1.imIcon.setImageResource(R.drawable.icon_certi_menu);

          menu1.setOnClickListener(v -> {
            String sUrl = "file:///android_asset/webpages/certification.html";
            String title = getString(R.string.certified_restaurant_explanation);
            App.goNormalWeb(this, title, sUrl);
          });

          menu2.tvTitle.setText(R.string.know_reporter);
          menu2.imIcon.setImageResource(R.drawable.certi_report);

          menu2.setOnClickListener(v -> {
            String sUrl = "file:///android_asset/webpages/known_reporter.html";
            String title = getString(R.string.know_reporter);
            App.goNormalWeb(this, title, sUrl);
          });
          break;

        case TYPE_EDEN_SESSION:
          menu1.tvTitle.setTextSizeFitSp(36);
          menu1.tvTitle.setText(R.string.eden_session_about);

          String imgUrl = "file:///android_asset/image/eden_session.png";
          Glide.with(this).load(imgUrl).override(200, 150).into(menu1.imIcon);

          menu1.setOnClickListener(v -> {
            String sUrl = "file:///android_asset/webpages/eden_session.html";
            String title = "愛無限-友善店家活動說明";
            App.goNormalWeb(this, title, sUrl);
          });

          menu2.tvTitle.setText(R.string.eden_session_offer);
          Glide.with(this).load("file:///android_asset/image/menu_eden.png")
              .override(200, 150).into(menu2.imIcon);

          menu2.setOnClickListener(v -> {
            String sUrl = "file:///android_asset/webpages/i18ndisabledoffers.html";
            String title = getString(R.string.eden_session_offer);
            App.goNormalWeb(this, title, sUrl);
          });
          break;
      }

      root.addView(menu1);
      // Margins are set after addView because only then does the row carry LinearLayout params
      // that can be cast and changed.
      LinearLayout.LayoutParams mparams = (LinearLayout.LayoutParams) menu1.getLayoutParams();
      mparams.setMargins(0, 0, 0, 15);
      menu1.setLayoutParams(mparams);

      root.addView(menu2);
    } else if (listType == TYPE_ACCESSIBLE) {
      MenuListItemLayout menu = new MenuListItemLayout(this);
      menu.tvTitle.setText("無障礙餐廳說明");
      menu.imIcon.setImageResource(R.drawable.icon_header_accessible);
      root.addView(menu);
      ((LinearLayout.LayoutParams) menu.getLayoutParams()).bottomMargin = 10;
      menu.setOnClickListener(v -> {
        String url = "file:///android_asset/webpages/accessiblie_list/index.html";
        String title = "無障礙餐廳說明";
        App.goNormalWeb(this, title, url);
      });
    }
  }

  private void setupRecycler() {
    RestaurantAdapter adapter = new RestaurantAdapter(this, restaurants);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setItemViewCacheSize(7);

    recyclerViewHeader.attachTo(recyclerView);

    // The clicked position indexes the shared restaurants list, which is the same list the adapter
    // shows, so the detail opens the row that was tapped.
    adapter.getOnClickPos().subscribe(pos -> App.get(this).enterRestaurantDetail(this, pos, restaurants),
        Throwable::printStackTrace);
  }

  private void initValues() {
    // The filter drops the path when the directory already exists, so mkdirs runs only for a
    // missing cache/bundle directory; its result is ignored.
    Flowable.just(HikingTools.getStorageRoot(this) + "/cache/bundle")
        .map(File::new)
        .filter(file -> !file.exists())
        .subscribe(File::mkdirs);
  }

  private void setUpButtons() {
    TextView goToMapButton = findViewById(R.id.button_to_map);
    goToMapButton.setVisibility(View.VISIBLE);
    //掛上無障礙標籤
    goToMapButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
      @Override
      public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // Adding the label before the super call puts it first in the text that accessibility
        // services read for the button.
        event.getText().add("地圖按鈕");
        super.onPopulateAccessibilityEvent(host, event);
      }
    });
    goToMapButton.setOnClickListener(v -> App.enterRestaurantMap(this, query));
  }

  /**
   * Reloads from the database. When empty, a full-size message is added once to the recycler's
   * parent and the list and header are hidden; rows found later remove it and show them again.
   */
  @DebugLog private void initList() {
    // The local list shadows the field; setupList copies its rows into the field, so the adapter
    // keeps its own instance.
    List<Restaurant> restaurants = App.get(this).resDb.getRestaurants(query);

    if (!restaurants.isEmpty()) {
      setupList(restaurants);
      if (emptyView != null) {
        ((ViewGroup) recyclerView.getParent()).removeView(emptyView);
        emptyView = null;
        recyclerView.setVisibility(View.VISIBLE);
        recyclerViewHeader.setVisibility(View.VISIBLE);
      }
    } else if (emptyView == null) {
      // Favourites get their own empty message; every other list type shares the general one.
      int strid = listType == TYPE_FAVOR ? R.string.empty_favor_query : R.string.empty_query;
      emptyView = new FreeTextView(this);
      emptyView.setTextSizeFitSp(50);
      emptyView.setTextColor(Color.GRAY);
      emptyView.setGravity(Gravity.CENTER);
      emptyView.setText(strid);

      ViewGroup rootView = (ViewGroup) recyclerView.getParent();
      rootView.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

      recyclerView.setVisibility(View.GONE);
      recyclerViewHeader.setVisibility(View.GONE);
    }
  }

  @SuppressWarnings("ConstantConditions")
  @DebugLog
  public void setupList(List<Restaurant> restaurants) {
    // Clearing and refilling in place, rather than assigning a new list, keeps the adapter and the
    // click handler on the same instance.
    this.restaurants.clear();
    this.restaurants.addAll(restaurants);

    // The null check covers calls after onDestroy, when unbinding has set recyclerView to null and
    // a location sort can still deliver its result.
    if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
  }

  /**
   * A sticky event is delivered again at every registration, so each onResume reloads the list
   * from the database while such an event remains posted.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) public void on(RestaurantDb.DataUpdateEvent event) {
    initList();
  }

  private void startLocationUpdate() {
    // Runs only once the fine-location permission has been granted through the listener below.
    Runnable runOnLocPermit = () -> {
      try {
        // High accuracy with a distance of 0 and an interval of 10000 ms asks for a fix about
        // every ten seconds, even when the device has not moved.
        LocationParams params = new LocationParams.Builder()
            .setAccuracy(LocationAccuracy.HIGH)
            .setDistance(0)
            .setInterval(10000)
            .build();

        locControl.config(params).start(this::sortRestaurants);
      } catch (SecurityException ex) {
        // The catch covers the permission being withdrawn between the grant and the start.
        ex.printStackTrace();
      }
    };

    Dexter.withActivity(this)
        .withPermission(ACCESS_FINE_LOCATION)
        .withListener(RationalePermissionListener.Builder.with(this)
            .withRunOnGranted(runOnLocPermit).build())
        .check();
  }


  /**
   * Each fix gives every restaurant a distance from the device and then re-sorts the shared list,
   * nearest first.
   */
  private void sortRestaurants(Location loc) {
    // A copy is iterated off the main thread, since reloads refill the shown list on main.
    Flowable.fromIterable(new ArrayList<>(restaurants))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(res -> {
          // Distances are computed in the doOnNext step, which runs after observeOn, so on the
          // main thread, and they are stored on the Restaurant objects the list already shows.
          Double distance = LocationManager.getDistance(
              loc.getLatitude(), loc.getLongitude(), res.getGeoLat(), res.getGeoLong());
          res.setDistance(distance);
        })
        .toSortedList((res1, res2) -> res1.getDistance().compareTo(res2.getDistance()))
        .subscribe(this::setupList, Throwable::printStackTrace);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Unbinding sets the view fields to null, which the null check in setupList depends on.
    unbind.unbind();
    compositeSubscription.clear();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Back goes through this activity's finish, so the slide-right exit transition is used.
    finish();
  }

  @Override public void finish() {
    super.finish();
    // Set right after super.finish so the exit uses the slide-right animations instead of the
    // default ones.
    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
  }
}

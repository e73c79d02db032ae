/*
 * Shows the restaurants matching a sticky query as clustered markers on a map that loads
 * asynchronously. onCreate reads the list once. When the map is ready, it creates the cluster
 * manager, may show a no-network alert, then adds the markers and hands map events to the cluster
 * manager. Info windows and window clicks turn a marker back into a list index by the nearest
 * coordinates, so both rely on the list loaded in onCreate.
 */
package com.calranor.pelvovan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.calranor.libs.Memory;
import com.yahoo.squidb.sql.Query;

import io.reactivex.Flowable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.pelvovan.oclapp.Firebase;
import org.pelvovan.share.activity.App;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.share.helper.MapClusterRenderer;
import org.pelvovan.share.helper.MapItem;
import org.pelvovan.taichung.R;

public class RestaurantMap extends AppCompatActivity {

  @BindView(R.id.toolbar) Toolbar toolbar;
  private Query query;
  private ClusterManager<MapItem> mClusterManager;
  private List<Restaurant> restaurants;

  private GoogleMap.InfoWindowAdapter infoWindow = new GoogleMap.InfoWindowAdapter() {
    // Returning a full view here replaces the whole window, so the map does not ask
    // getInfoContents, which returns null.
    @Override public View getInfoWindow(Marker marker) {
      int pos = getMarkerPos(marker.getPosition());
      View infoView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.info_window, null);
      TextView textview_title = infoView.findViewById(R.id.textview_infowindow_title);
      TextView textview_content = infoView.findViewById(R.id.textview_infowindow_content);

      // The index comes from the nearest-coordinate search, so two restaurants at the same point
      // show the one with the lower index.
      textview_title.setText(restaurants.get(pos).getName());
      textview_content.setText(restaurants.get(pos).getAddress());

      return infoView;
    }

    @Override public View getInfoContents(Marker marker) {
      return null;
    }
  };

  private ClusterManager.OnClusterItemInfoWindowClickListener<MapItem> onInfoWindowClick = marker -> {
    // The dialog is shown and then dismissed as soon as enterRestaurantDetail returns, all on the
    // same thread.
    ProgressDialog pd = ProgressDialog.show(this, getString(R.string.please_wait), getString(R.string.loading), true);
    int pos = getMarkerPos(marker.getPosition());
    ((App) getApplication()).enterRestaurantDetail(this, pos, restaurants);
    if (pd != null && pd.isShowing()) pd.dismiss();
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    setContentView(R.layout.map_list);
    ButterKnife.bind(this);

    // Reading the sticky query also removes it, so it serves only this screen; the list is loaded
    // once and not refreshed afterwards.
    query = EventBus.getDefault().removeStickyEvent(Query.class);
    restaurants = App.get(this).resDb.getRestaurants(query);

    // init the map
    Flowable.just(getFragmentManager())
        .map(fragmentManager -> (MapFragment) fragmentManager.findFragmentById(R.id.map_view_container))
        .subscribe(mapFragment -> mapFragment.getMapAsync(googleMap -> {
          // The cluster manager must exist before setUpViews, because setUpMap and markMap both
          // use it.
          mClusterManager = new ClusterManager<>(this, googleMap);
          setUpViews(googleMap);
        }), Throwable::printStackTrace);

    ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("地圖");

    Firebase.trackScreen("地圖");
  }

  private void setUpAlert() {
    Memory memory = new Memory(this);

    // The alert appears only while the stored flag is true and no active network is reported.
    if (memory.getBoolean("internet_alert_maps") && !isNetworkConnected()) {
      AlertDialog.Builder adb = new AlertDialog.Builder(this);

      View checkboxLayout = LayoutInflater.from(this).inflate(R.layout.dialog_checkbox, null);
      CheckBox skip = checkboxLayout.findViewById(R.id.checkbox_skip);
      adb.setView(checkboxLayout);
      adb.setTitle(getString(R.string.remind));
      adb.setMessage(getString(R.string.s33));
      adb.setPositiveButton(getString(R.string.turn_on_wifi), (dialog, which) -> {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        finish();
      });
      adb.setNegativeButton(getString(R.string.turn_on_connect), (dialog, which) -> {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
        startActivity(intent);
        finish();
      });
      adb.setNeutralButton(getString(R.string.button_iknow), (dialog, which) -> {
        if (skip.isChecked()) {
          // Ticking the box before pressing this button turns the flag off, so the alert is not
          // shown again.
          memory.setBoolean("internet_alert_maps", false);
        }
      });
      adb.create().show();
    }
  }

  private boolean isNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    // Any active network info counts as connected; the check does not ask whether that network is
    // actually connected.
    return ni != null;
  }

  private void setUpMap(GoogleMap mMap) {
    // check if map is created successfully or not
    if (mMap != null) {
      mMap.getUiSettings().setAllGesturesEnabled(true);

      markMap(mMap);

      // The map's events are passed to the cluster manager, which turns them into cluster and item
      // callbacks.
      mMap.setOnInfoWindowClickListener(mClusterManager);
      mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
      mMap.setOnCameraChangeListener(mClusterManager);
      mMap.setOnMarkerClickListener(mClusterManager);

      // Returning false leaves the default marker click behaviour in place, so the info window
      // still opens.
      mClusterManager.setOnClusterItemClickListener(item -> false);
      mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(infoWindow);
      mClusterManager.setOnClusterItemInfoWindowClickListener(onInfoWindowClick);
      mClusterManager.setRenderer(new MapClusterRenderer(this, mMap, mClusterManager));
    } else {
      System.err.print("Error occurs on creating map.");
    }
  }

  private void markMap(GoogleMap mMap) {
    //add marker
    for (Restaurant res : restaurants) {
      mClusterManager.addItem(new MapItem(res));
      // The camera moves once per restaurant and ends on the last one at zoom 12; with an empty
      // list it does not move.
      mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
          new LatLng(res.getGeoLat(), res.getGeoLong()), 12));
    }
  }

  private void setUpViews(GoogleMap mMap) {
    setUpAlert();
    setUpMap(mMap);
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
  }


  // finds the restaurant nearest to the given position
  private int getMarkerPos(LatLng position) {
    int best_pos = -1;
    double min_diff = Double.MAX_VALUE;

    for (int i = 0; i < restaurants.size(); i++) {
      double diff = Math.pow(position.latitude - restaurants.get(i).getGeoLat(), 2) +
          Math.pow(position.longitude - restaurants.get(i).getGeoLong(), 2);
      if (diff < min_diff) {
        min_diff = diff;
        best_pos = i;
      }
    }

    return best_pos;
  }
}

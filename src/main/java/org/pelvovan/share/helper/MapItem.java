/*
 * Wraps a Restaurant as a clustering item and builds a new LatLng from its latitude and longitude
 * on each position request.
 */
package org.pelvovan.share.helper;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import org.pelvovan.share.entity.Restaurant;

public class MapItem implements ClusterItem {
    private Restaurant res;
    public MapItem(Restaurant res) {
        this.res = res;

    }
    @Override
    public LatLng getPosition() {
        return new LatLng(res.getGeoLat(), res.getGeoLong());
    }
}

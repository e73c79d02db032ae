/*
 * Callback with do-nothing onFailure and onSuccess to override; success delivers a list of
 * RestaurantModel entries.
 */
package org.meldera.michelin.libs.callback;

import java.util.List;

import org.meldera.michelin.models.RestaurantModel;

public class ReadUpdatedRestaurantIdListCallback {
    public void onFailure(String sErrorMessage) {

    }

    public void onSuccess(List<RestaurantModel> aUpdateRestaurantIdList) {

    }
}

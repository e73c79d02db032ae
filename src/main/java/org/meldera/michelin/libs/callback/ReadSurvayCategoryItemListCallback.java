/*
 * Callback with empty onFailure and onSuccess, so callers override only the outcome they need;
 * success delivers a SurvayCategoryItemModel list.
 */
package org.meldera.michelin.libs.callback;

import java.util.List;

import org.meldera.michelin.models.SurvayCategoryItemModel;

public class ReadSurvayCategoryItemListCallback {
    public void onFailure(String sErrorMessage) {

    }

    public void onSuccess(List<SurvayCategoryItemModel> aSurvayCategoryItemList) {

    }
}

/*
 * Callback with empty onFailure and onSuccess that callers override as needed; success delivers a
 * SurvayDetailItemModel list.
 */
package org.meldera.michelin.libs.callback;

import java.util.List;

import org.meldera.michelin.models.SurvayDetailItemModel;

public class ReadSurvayDetailItemListCallback {
    public void onFailure(String sErrorMessage) {

    }

    public void onSuccess(List<SurvayDetailItemModel> aSurvayDetailItemList) {

    }
}

/*
 * Overridable callback whose empty methods report either an error message or a ResultModel.
 */
package org.meldera.michelin.libs.callback;

import org.meldera.michelin.models.ResultModel;

public class ResultCallback {
    public void onFailure(String sErrorMessage) {

    }

    public void onSuccess(ResultModel aResult) {

    }
}

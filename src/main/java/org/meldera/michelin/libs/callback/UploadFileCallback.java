/*
 * Overridable callback with empty methods; failure carries a message, success one URL string.
 */
package org.meldera.michelin.libs.callback;

public class UploadFileCallback {
    public void onFailure(String sErrorMessage) {

    }

    public void onSuccess(String sUrl) {

    }
}

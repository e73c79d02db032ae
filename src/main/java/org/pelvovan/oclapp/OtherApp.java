package org.pelvovan.oclapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands work to other apps: the dialer and the map.
 */
public class OtherApp {

    /** Opens the dialer with the number filled in; the user places the call. */
    public static void call(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** Directions to "lat,lng" in Google Maps, or in the browser when Maps is not installed. */
    public static void googleMapNavigate(Activity activity, String latLng) {
        Uri uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + Uri.encode(latLng));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}

/*
 * Each public method builds one OkHttp request and runs it synchronously through call, then either
 * posts the result through post or drops it. One shared client and the application context live in
 * a lazily created singleton that clear resets. The host is read from the settings again on every
 * request, so a change of ConnectServer applies from the next call.
 */
package com.galvonex.beacon.notify.Lib;

import android.content.Context;

import com.galvonex.beacon.notify.EventBus.EventConnection;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * The library's server. Each call blocks (it runs on BeaconNetWorkService's thread) and posts the
 * answer as an EventConnection on the default EventBus: action 1 the licence answer (URL-encoded
 * JSON), 2 "<project id>,<xml>" with the update time in <xml>, 3 the events and 4 the beacon table
 * (Base64 text inside an XML element); status false when the request failed. The two logs are
 * only sent. Requests are form posts of LicenseKey and Data. The server is the setting notify.url
 * ("mobilebc", the default) or notify.testbed.url ("testbed"), chosen by the setting ConnectServer.
 */
public class ServerConnection {

    private static ServerConnection sInstance;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Context mContext;

    private ServerConnection(Context context) {
        // The application context is kept, so the long-lived singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized on the class, the same lock clear takes, so a reset and a creation cannot
     * interleave.
     */
    public static synchronized ServerConnection getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServerConnection(context);
        }
        return sInstance;
    }

    public void verifyLicenseKeyInEncodeJSON(String licenseKey, String json) {
        post(1, "", form("/VerifyLicenseKey", licenseKey, json));
    }

    public void checkoutProjectUpdateTime(String projectId) {
        // Sent as a GET with ProjectId in the query string, not as a form post; the prefix names
        // the project in the answer, so project P1 with answer <xml> gives the data "P1,<xml>".
        HttpUrl url = HttpUrl.get(getHost() + "/CheckoutProjectUpdateTime").newBuilder().addQueryParameter("ProjectId", projectId).build();
        post(2, projectId + ",", new Request.Builder().url(url).build());
    }

    public void downloadBeaconEvent(String licenseKey, String json) {
        post(3, "", form("/DownloadBeaconEvent", licenseKey, json));
    }

    public void downloadBeaconTable(String licenseKey, String json) {
        post(4, "", form("/DownloadBeaconTable", licenseKey, json));
    }

    public void sendLogTriggerBeaconEvent(String licenseKey, String json) {
        // The answer is read and discarded, and no event is posted, whether the request succeeds
        // or not.
        call(form("/SendLogTriggerBeaconEvent", licenseKey, json));
    }

    public void sendLogBeaconInfo(String licenseKey, String base64Data) {
        call(form("/SendLogBeaconInfo", licenseKey, base64Data));
    }

    /**
     * Drops the shared instance; the next getInstance makes a new one.
     */
    public void clear() {
        synchronized (ServerConnection.class) {
            sInstance = null;
        }
    }

    private String getHost() {
        // Any value other than "testbed", including an unset one, picks the main server.
        if (SharedPreferencesUtil.getInstance(mContext).getString("ConnectServer", "mobilebc").equals("testbed")) {
            // Both hosts come from JVM system properties, with built-in defaults when those are
            // unset.
            return System.getProperty("notify.testbed.url", "https://testbed.example");
        }
        return System.getProperty("notify.url", "https://mobilebc.example");
    }

    private Request form(String path, String licenseKey, String data) {
        // Both fields are always sent; Data is passed as given, which is JSON or, for
        // sendLogBeaconInfo, Base64 text.
        FormBody body = new FormBody.Builder().add("LicenseKey", licenseKey).add("Data", data).build();
        return new Request.Builder().url(getHost() + path).post(body).build();
    }

    private void post(int action, String dataPrefix, Request request) {
        String answer = call(request);
        // A failure posts status false with empty data and no prefix, so a failed project check
        // does not name its project.
        EventBus.getDefault().post(new EventConnection(answer != null, action, answer == null ? "" : dataPrefix + answer));
    }

    /**
     * The answer's text, or null when the request failed.
     */
    private String call(Request request) {
        try (Response response = mClient.newCall(request).execute()) {
            // Only 2xx answers count; any other code, like an IOException, becomes null, and
            // try-with-resources closes the response either way.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}

package org.meldera.michelin.Service;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.meldera.michelin.models.hinetauthmodel;
import org.simpleframework.xml.core.Persister;

/**
 * Reports a tap on a top-level menu row to HiNet's event service, off the main thread. The state
 * goes START, CHECK_ID while the event is sent, then POST_DATA with the reply's user data when
 * HiNet accepts it (result "0"). The host is the setting hinet.url.
 */
public class HinetManager {
    private static final OkHttpClient client = new OkHttpClient();

    public static void Start(String appName, String menuTitle) {
        Hinet_Event_Controller.APP_NAME = appName;
        Hinet_Event_Controller.MENU_TITLE = menuTitle;
        Hinet_Event_Controller.status = Hinet_Event_Controller.CHECK_ID;
        Single.fromCallable(() -> send(appName, menuTitle))
                .subscribeOn(Schedulers.io())
                .subscribe(reply -> {
                    Hinet_Event_Controller.DATA = reply.userData;
                    Hinet_Event_Controller.status = "0".equals(reply.result)
                            ? Hinet_Event_Controller.POST_DATA : Hinet_Event_Controller.START;
                }, error -> {
                    Hinet_Event_Controller.status = Hinet_Event_Controller.START;
                    error.printStackTrace();
                });
    }

    private static hinetauthmodel send(String appName, String menuTitle) throws Exception {
        String url = System.getProperty("hinet.url", "https://hinet.example") + "/hinet/event";
        Request request = new Request.Builder().url(url)
                .post(new FormBody.Builder().add("app", appName).add("title", menuTitle).build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            return new Persister().read(hinetauthmodel.class, response.body().string());
        }
    }
}

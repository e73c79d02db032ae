package org.meldera.michelin.Service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.pelvovan.chtbeacon.Beacon;
import org.pelvovan.chtbeacon.BeaconDb;
import org.pelvovan.chtbeacon.Dish;
import org.pelvovan.chtbeacon.DishCategory;
import org.pelvovan.chtbeacon.DishCategoryDish;
import org.pelvovan.chtbeacon.Group;
import org.pelvovan.chtbeacon.PushMessage;
import org.pelvovan.chtbeacon.PushMessageBeacon;
import org.pelvovan.chtbeacon.ServerDb;

/**
 * Downloads the beacon data (groups, beacons, push messages, dish menus) off the main thread and
 * saves it in the BeaconDb. Each list holds rows keyed by column name. The host is the setting
 * beacon.url.
 */
public class BeaconServer {
    private static final OkHttpClient client = new OkHttpClient();

    public static void update(BeaconDb beaconDb) {
        Single.fromCallable(BeaconServer::fetch)
                .subscribeOn(Schedulers.io())
                .subscribe(beaconDb::save, Throwable::printStackTrace);
    }

    private static ServerDb fetch() throws Exception {
        String url = System.getProperty("beacon.url", "https://beacon.example") + "/json/ReadBeaconData";
        JsonObject json;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful())
                throw new IOException("ReadBeaconData: HTTP " + response.code());
            json = new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
        ServerDb serverDb = new ServerDb();
        serverDb.Group = rows(json, "Group", Group::new);
        serverDb.Beacon = rows(json, "Beacon", Beacon::new);
        serverDb.PushMessage = rows(json, "PushMessage", PushMessage::new);
        serverDb.PushMessage_Beacon = rows(json, "PushMessage_Beacon", PushMessageBeacon::new);
        serverDb.DishCategory = rows(json, "DishCategory", DishCategory::new);
        serverDb.Dish = rows(json, "Dish", Dish::new);
        serverDb.DishCategory_Dish = rows(json, "DishCategory_Dish", DishCategoryDish::new);
        return serverDb;
    }

    private static <T> List<T> rows(JsonObject json, String name, Function<Map<String, Object>, T> model) throws Exception {
        List<T> rows = new ArrayList<>();
        if (!json.has(name))
            return rows;
        for (JsonElement row : json.getAsJsonArray(name)) {
            Map<String, Object> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> column : row.getAsJsonObject().entrySet()) {
                JsonElement value = column.getValue();
                if (value.isJsonNull()) {
                    values.put(column.getKey(), null);
                } else if (value.isJsonPrimitive()) {
                    JsonPrimitive primitive = value.getAsJsonPrimitive();
                    values.put(column.getKey(), primitive.isNumber() ? primitive.getAsNumber()
                            : primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString());
                } else {
                    values.put(column.getKey(), value.toString());
                }
            }
            rows.add(model.apply(values));
        }
        return rows;
    }
}

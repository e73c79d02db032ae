/*
 * Wraps a Retrofit client for the restaurant backend. init builds one shared Michelin_API whose
 * OkHttp interceptor adds a culture cookie to each request and whose Gson turns each restaurant
 * JSON object into a Restaurant through RestaurantDeserializer. The static methods either return
 * Flowables scheduled on the io scheduler for callers to subscribe to, or run a request themselves
 * and report to a callback. ReadUpdatedRestaurantIdList fetches the cached restaurant list as raw
 * text, filters it on a background thread by update time, and keeps its Call so cancel can stop
 * it. init must run before any other method, since each one goes through michelinApi.
 */
package org.meldera.michelin.Service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.meldera.michelin.libs.callback.ReadUpdatedRestaurantIdListCallback;
import org.meldera.michelin.libs.callback.ResultCallback;
import org.meldera.michelin.libs.callback.UploadFileCallback;
import org.meldera.michelin.models.FormModel;
import org.meldera.michelin.models.PhotoModel;
import org.meldera.michelin.models.ResponseModel;
import org.meldera.michelin.models.RestaurantModel;
import org.meldera.michelin.models.RestaurantParkPhoto;
import org.meldera.michelin.models.RestaurantToiletPhoto;
import org.meldera.michelin.models.ResultModel;
import org.meldera.michelin.models.SurvayCategoryItemModel;
import org.meldera.michelin.models.SurvayDetailItemModel;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.share.helper.ToolHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class Server {
    private static final String Chinese = "zh-TW";
    private static final String English = "en-US";
    /**
     * Plain Gson with no custom adapters; ReadUpdatedRestaurantIdList uses it to map the raw list
     * into RestaurantModel objects, so RestaurantDeserializer's filtering does not apply there.
     */
    private static Gson gson = new Gson();
    /**
     * Null until init runs; every request method dereferences it, so calling one first throws
     * NullPointerException.
     */
    public static Michelin_API michelinApi = null;
    /** The restaurant list request that ReadUpdatedRestaurantIdList started last; cancel() stops it. */
    private static Call<String> restaurantIdListCall;
    /**
     * Builds the API only on the first call; later calls keep the existing instance, so a context
     * passed later is not the one the interceptor holds.
     */
    public static void init(Context context) {
        if (null == michelinApi) {
            michelinApi = Init_API(context);
        }
    }

    public static void cancel() {
        // Only the most recent list request is held; an earlier one replaced by a newer call is
        // not affected. Cancelling makes Retrofit report the call through onFailure, so the
        // callback still hears back.
        if (restaurantIdListCall != null)
            restaurantIdListCall.cancel();
    }

    private static Michelin_API Init_API(final Context context) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    ToolHelper.getLocale(context);
                    // the culture cookie is always Chinese
                    Request original = chain.request();
                    Request request = original.newBuilder()
                            .addHeader("Cookie", "_culture=" + Chinese)
                            .method(original.method(), original.body())
                            .build();
                    return chain.proceed(request);
                })
                .build();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Restaurant.class, new RestaurantDeserializer())
                .create();
        // Converter factories are tried in the order added, so StringConverterFactory is asked
        // first and the Gson one handles the types it declines; this lets GetRestaurantIDList
        // receive the list as a raw String while GetRestaurants gets parsed Restaurant objects
        // from the same endpoint.
        Retrofit retrofit = new Retrofit.Builder()
                // the host is a setting: system property backend.url (tests point it at the stand-in server)
                .baseUrl(System.getProperty("backend.url", String.format("https://backend%s.example", "txg")))
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        return  retrofit.create(Michelin_API.class);
    }

    // 取得餐廳的圖片列表
    public static Flowable<List<PhotoModel>> GetRestaurantPhotoList(String id) {

        // subscribeOn puts the request on the io scheduler and observeOn delivers results on the
        // Android main thread; the order of the two operators does not change that.
        return michelinApi.GetRestaurantPhotoList(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Delivers only restaurants with UpdateTime strictly greater than LastUpdateTime. For example,
     * with LastUpdateTime 1000 and entries updated at 900, 1000 and 1200, only the 1200 entry is
     * passed to onSuccess.
     */
    public static void ReadUpdatedRestaurantIdList(final long LastUpdateTime, final ReadUpdatedRestaurantIdListCallback aCallback)
    {

        // Stored in the shared field before enqueue so cancel can reach the request while it is in
        // flight.
        Call<String> call = restaurantIdListCall = michelinApi.GetRestaurantIDList();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-success status has no body to parse.
                if (!response.isSuccessful()) {
                    // message() is the HTTP status text, such as "Not Found" for a 404.
                    aCallback.onFailure(response.message());
                    return;
                }
                // Retrofit delivers onResponse on the main thread on Android, so parsing and
                // filtering move to a new thread; onSuccess is therefore called from that
                // background thread, not the main thread.
                new Thread(() -> {
                    TypeToken<ArrayList<RestaurantModel>> typeToken = new TypeToken<ArrayList<RestaurantModel>>() {};
                    ArrayList<RestaurantModel> newer = new ArrayList<>();
                    try {
                        ArrayList<RestaurantModel> restaurants;
                        // The body is the same restaurant list GetRestaurants reads, parsed here
                        // with the plain gson into RestaurantModel.
                        restaurants = gson.fromJson(response.body(), typeToken.getType());
                        for (RestaurantModel m : restaurants) {
                            if (LastUpdateTime < m.UpdateTime)
                                newer.add(m);
                        }
                        restaurants.clear();
                    }
                    catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    aCallback.onSuccess(newer);
                }).start();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network errors and cancellation end up here with the throwable's message, which
                // may be null.
                aCallback.onFailure(t.getMessage());
            }
        });
    }

    public static Flowable<List<SurvayCategoryItemModel>> ReadSurvayCategoryItemList()
    {
        // Only subscribeOn is set, so results arrive on an io thread; a caller that updates the UI
        // must add its own observeOn.
        return michelinApi.GetSurvayCategoryItemList().subscribeOn(Schedulers.io());
    }

    public static Flowable<List<SurvayDetailItemModel>> ReadSurvayDetailIDList(int SurvaySubItemId, boolean TrimTitle)
    {
        // The server takes the flag as the text "True" or "False" rather than a boolean.
        return michelinApi.SurvayDetailItemList(SurvaySubItemId, TrimTitle ? "True" : "False").subscribeOn(Schedulers.io());
    }

    public static void WriteForm(FormModel aForm, final ResultCallback aCallback, final boolean forcerecommend) {
        // All nine text parts are always sent, with a null value replaced by an empty string. For
        // Other, the confirmation flag is appended: Other "abc" with forcerecommend true becomes
        // "abcConfirm::true<>", while a null Other sends "" and drops the flag.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("CatId", String.valueOf(aForm.CatId))
                .addFormDataPart("MyId", String.valueOf(aForm.MyId))
                .addFormDataPart("Name", (aForm.Name == null ? "" : aForm.Name))
                .addFormDataPart("Tel", (aForm.Tel == null ? "" : aForm.Tel))
                .addFormDataPart("Mobile", (aForm.Mobile == null ? "" : aForm.Mobile))
                .addFormDataPart("Email", (aForm.Email == null ? "" : aForm.Email))
                .addFormDataPart("DeviceId", (aForm.DeviceId == null ? "" : aForm.DeviceId))
                .addFormDataPart("Title", (aForm.Title == null ? "" : aForm.Title))
                .addFormDataPart("Other", (aForm.Other == null ? "" : String.format("%sConfirm::%b<>",aForm.Other,forcerecommend)))
                .build();

        // Transport or parse errors reach onFailure with their message, or "" when the throwable
        // has none.
        michelinApi.WriteForm(requestBody).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(
                        resp -> {
                            // Result codes 0 and -1 both count as success and are copied into a
                            // new ResultModel with the server message; any other code goes to
                            // onFailure with that message.
                            if (resp.Result == 0 || resp.Result == -1 ) {
                                ResultModel aResult = new ResultModel();
                                aResult.Message = resp.Message;
                                aResult.Result = resp.Result;
                                aCallback.onSuccess(aResult);
                            }
                            else
                                aCallback.onFailure(resp.Message);
                        },
                        errors -> aCallback.onFailure(errors.getMessage() == null ? "" : errors.getMessage())
                );
    }

    public static void WriteRestaurantReportForm(FormModel aForm, ResultCallback callback, final boolean forcerecomend) {
        // Each Write...Form sets the category on the caller's FormModel before sending, so the
        // form keeps it afterwards; the report form uses 1 and the suggestion, Duofu and Sunable
        // forms use 2, 3 and 4.
        aForm.CatId = 1;
        WriteForm(aForm, callback,forcerecomend);
    }

    public static void WriteRestaurantSuggestForm(FormModel aForm, ResultCallback callback, final boolean forcerecomend) {
        aForm.CatId = 2;
        WriteForm(aForm, callback, forcerecomend );
    }

    public static void WriteDuofuForm(FormModel aForm, ResultCallback callback, final boolean forcerecomend) {
        aForm.CatId = 3;
        WriteForm(aForm, callback, forcerecomend );
    }

    public static void WriteSunableForm(FormModel aForm, ResultCallback callback, final boolean forcerecomend) {
        aForm.CatId = 4;
        WriteForm(aForm, callback, forcerecomend );
    }

    public static void UploadFormPhoto(File FilePath, UploadFileCallback aCallback) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Photo", FilePath.getName(),
                        RequestBody.create(MediaType.parse("image/*"), FilePath))
                .build();
        michelinApi.UploadFormPhoto(requestBody).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(photourl -> {
                    // The response text is taken as the uploaded photo's URL; an empty one is
                    // reported as the failure "PhotoFileError".
                    if (photourl == null || photourl.equals(""))
                        aCallback.onFailure("PhotoFileError");
                    else
                        aCallback.onSuccess(photourl);
                }, throwable -> {
                    // Errors with a null message are reported as an empty string.
                    String errormsg = "";
                    if (throwable.getMessage() != null)
                        errormsg = throwable.getMessage();
                    aCallback.onFailure(errormsg);
                });
    }

    public static Flowable<RestaurantToiletPhoto> GetRestaurantToiletPhoto(String resid) {
        // Both photo lookups put the restaurant id into the URL path rather than a query
        // parameter, and deliver on the main thread.
        return michelinApi.GetRestaurantToiletPhoto(resid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Flowable<RestaurantParkPhoto> GetRestaurantParkPhoto(String resid) {
        return michelinApi.GetRestaurantParkphoto(resid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Missing, JSON null and empty-string values become 0; any other text must be a valid integer
     * or Integer.parseInt throws NumberFormatException. For example, "42" gives 42 and "" gives 0.
     */
    private static int parseInt(JsonElement e) {
        return ((e == null || e.isJsonNull() || e.getAsString().isEmpty()) ? 0 : Integer.parseInt(e.getAsString()));
    }

    /**
     * Same rule as parseInt for decimals: "24.15" gives 24.15 and a missing Lat gives 0.
     */
    private static double parseDouble(JsonElement e) {
        return ((null == e || e.isJsonNull() || e.getAsString().isEmpty()) ? 0 : Double.parseDouble(e.getAsString()));
    }

    private static String parseString(JsonElement e) {
        // Missing, null and empty values become ""; otherwise every occurrence of the text "null"
        // is removed, so a value of "null" also becomes "".
        return (null == e || e.isJsonNull() || e.getAsString().isEmpty()) ? "" : e.getAsString().replaceAll("null", "");
    }

    /**
     * Registered for Restaurant in Init_API, so it runs for each element of the list
     * GetRestaurants reads.
     */
    private static class RestaurantDeserializer implements JsonDeserializer<Restaurant> {
        @Override
        public Restaurant deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Stays null unless the object passes the check below, so callers receive null for
            // entries that fail it.
            Restaurant res = null;
            JsonObject o = json.getAsJsonObject();

            // Kept only when IsHidden is not 1 and CheckStatusId is 6; these two fields and
            // UpdateTime are read directly rather than through the parse helpers, so each must be
            // present in the object.
            if ((o.get("IsHidden").getAsInt() != 1) && (o.get("CheckStatusId").getAsInt() == 6)) {
                // "txg" never equals "kul", so the full-width bracket format is used: City "A" and
                // District "B" give "A【B】", while an empty district gives "A【】", which the replace
                // trims to "A".
                String addressAbb = String.format("txg".equals("kul") ?  "%s(%s)":"%s【%s】",parseString(o.get("City")),parseString(o.get("District"))).replace("()","").replace("【】","");
                // dirty solution for cert mark, food, friendly types.
                final Gson gson = new Gson();
                // The three type lists arrive as JSON string arrays and are stored as comma-joined
                // text, so ["x","y"] becomes "x,y".
                final Type strList = new TypeToken<List<String>>() {}.getType();
                List<String> certificationMarks = gson.fromJson(o.get("CertificationMarks"),strList);
                List<String> foodTypes = gson.fromJson(o.get("FoodTypes"), strList);
                List<String> friendlyTypes = gson.fromJson(o.get("FriendlyTypes"),strList);
                res = new Restaurant()
                        .setResid(parseInt(o.get("Id")))

                        .setName(parseString(o.get("StoreName")))
                        .setSubName(parseString(o.get("StoreSubName")))
                        .setAddressAbb(addressAbb)
                        .setIntro(parseString(o.get("Intro")))
                        .setAvailTime(parseString(o.get("OpenTime")))
                        .setPrice(parseString(o.get("Fee")))
                        .setTel(parseString(o.get("Tel")))
                        .setAddress(parseString(o.get("AddressDisplay")))
                        .setGeoLat(parseDouble(o.get("Lat")))
                        .setGeoLong(parseDouble(o.get("Lng")))
                        .setCertificationMarks(TextUtils.join(",",certificationMarks))
                        .setSponsor(parseString(o.get("Sponsor")))
                        .setYoutubeId(parseString(o.get("YoutubeId")))
                        .setPhoto(parseString(o.get("Photo")))

                        .setFoodtypes(TextUtils.join(",",foodTypes))
                        .setFriendlytypes(TextUtils.join(",",friendlyTypes))
                        .setUpdateTime(o.get("UpdateTime").getAsLong())
                        .setBeaconPushGroupId(parseString(o.get("BeaconPushGroupId")));

                // The id arrays are stored as small JSON objects such as {"report":[3,7]}; a
                // missing array is added as JSON null, giving {"report":null}.
                JsonObject aObject = new JsonObject();
                aObject.add("report", o.getAsJsonArray("ReportDetailIds"));
                res.setReportIds(aObject.toString());

                // A fresh object is needed because adding to the previous one would put "cat"
                // beside "report".
                aObject = new JsonObject();
                aObject.add("cat", o.getAsJsonArray("ReportCatIds"));
                res.setCatIds(aObject.toString());
            }

            return res;
        };
    }

    /**
     * Paths begin with "/", so Retrofit resolves them against the host root of the base URL,
     * ignoring any path the base URL carries.
     */
    public interface Michelin_API {

        @GET("/json/ReadRestaurantListCache")
        Flowable<List<Restaurant>> GetRestaurants();

        /**
         * Same endpoint as GetRestaurants, declared with a String result and a Call so the list
         * can be read as raw text and filtered by ReadUpdatedRestaurantIdList.
         */
        @GET("/json/ReadRestaurantListCache")
        Call<String> GetRestaurantIDList();

        @GET("/json/ReadFoodTypeList")
        Flowable<String> GetFoodTypeList();

        @GET("/json/ReadFriendlyTypeList")
        Flowable<String> GetFriendlyTypeList();

        @GET("/json/ReadRestaurantPhotoList")
        Flowable<List<PhotoModel>> GetRestaurantPhotoList(@Query("Id") String id);

        /**
         * TrimTitle is sent as text, matching the "True" or "False" built in
         * ReadSurvayDetailIDList.
         */
        @GET("/json/ReadSurvayDetailItemList")
        Flowable<List<SurvayDetailItemModel>>SurvayDetailItemList(@Query("SubItemId") int SubItemId, @Query("TrimTitle") String TrimTitle);

        @GET("/json/ReadSurvayCategoryItemList")
        Flowable<List<SurvayCategoryItemModel>> GetSurvayCategoryItemList();

        @POST("/json/WriteForm")
        Flowable<ResponseModel> WriteForm(@Body RequestBody body);

        @POST("/json/UploadFormPhoto")
        Flowable<String> UploadFormPhoto(@Body RequestBody body);

        @GET("/json/ReadRestaurantListCacheMd5")
        Flowable<ResultModel> readRestaurantListCacheMd5();

        /**
         * Retrofit replaces {resid} with the id, URL-encoded.
         */
        @GET("/json/ReadRestaurantToiletPhoto/{resid}")
        Flowable<RestaurantToiletPhoto> GetRestaurantToiletPhoto(@Path("resid") String id);

        @GET("/json/ReadRestaurantParkingPhoto/{resid}")
        Flowable<RestaurantParkPhoto> GetRestaurantParkphoto(@Path("resid") String id);
    }
}

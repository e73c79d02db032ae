/*
 * Supplies the lists behind city and area pickers. Init parses a bundled JSON asset into address
 * records. Area lookups for most city codes filter address records taken from App.addr, while
 * three codes use fixed string-array resources instead. Every city or area list starts with the
 * caller's hint, except the resource area list of a matched city, which is returned exactly as
 * stored.
 */
package com.calranor.libs;

import android.content.Context;

import com.google.gson.Gson;

import io.reactivex.Flowable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.meldera.michelin.models.AddressModel;
import org.pelvovan.share.activity.App;
import org.pelvovan.taichung.R;

public class HikingAddressFetcher {

    public static Flowable<List<AddressModel>> Init(Context context) {
        // Nothing is read until subscription. The \\A delimiter makes Scanner return the whole
        // asset as one token, so the single emission is the full file text. A missing, unreadable
        // or empty asset reaches subscribers as an error, and Gson's array is wrapped as a
        // fixed-size list.
        return Flowable.just("Addr.json")
                .map(s -> new Scanner(context.getAssets().open(s), "UTF-8").useDelimiter("\\A").next())
                .map(resource -> Arrays.asList(new Gson().fromJson(resource, AddressModel[].class)));
    }

    public static String[] getOurCities(Context context, String hint, String sCityCode) throws IOException {
        ArrayList<String> mcities = new ArrayList<>();
        // The hint always sits at index 0, and an unknown code leaves it as the only entry. A null
        // code throws at the first equals call.
        mcities.add(hint);

        if (sCityCode.equals("tpe"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.tpe_city)));
        else if (sCityCode.equals("hsz"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.hsz_city)));
        else if (sCityCode.equals("hun"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.hun_city)));
        else if (sCityCode.equals("pif"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.pif_city)));
        else if (sCityCode.equals("tnn"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.tnn_city)));
        else if (sCityCode.equals("hkg"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.hkg_city)));
        else if (sCityCode.equals("mnl"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.mnl_city)));
        else if (sCityCode.equals("khh"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.khh_city)));
        else if (sCityCode.equals("kul"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.kul_city)));
        else if (sCityCode.equals("klu"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.klu_city)));
        else if (sCityCode.equals("txg"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.txg_city)));
        else if (sCityCode.equals("tyn"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.tyn_city)));
        else if (sCityCode.equals("mal"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.mal_city)));
        else if (sCityCode.equals("cyi"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.cyi_city)));
        else if (sCityCode.equals("yun"))
            mcities.addAll(Arrays.asList(context.getResources().getStringArray(R.array.yun_city)));

        return mcities.toArray(new String[mcities.size()]);
    }

    public static List<String> getAreas(Context context, String city, String hint, String sCityCode) throws IOException {
        List<String> list;
        // Switching on a null code throws NullPointerException. Any code other than the three
        // listed, including an unknown one, falls through to the App.addr lookup.
        switch (sCityCode) {
            case "hkg":
                list = _getAreasHK(context, city, hint);
                break;
            case "mnl":
                list = _getAreaMNL(context, city, hint);
                break;
            case "kul":
                list = _getAreaKUL(context, city, hint);
                break;
            default:
                list = _getAreas(city, hint);
                break;
        }

        return list;
    }

    private static List<String> _getAreas(String city, String hint) {

        // Blocks the calling thread until App.addr completes, then keeps the cityarea of each
        // record whose city matches, in source order with repeats kept. Empty batches are dropped,
        // so no match yields just the hint. An error from App.addr is printed and then rethrown by
        // blockingGet.
        return App
                .addr
                .filter(addresses -> addresses.size() > 0)
                .doOnError(Throwable::printStackTrace)
                .flatMap(Flowable::fromIterable)
                .filter(addr -> addr.city.equals(city))
                .map(addr -> addr.cityarea)
                .toList()
                .map(areas -> {
                    // toList builds a mutable list, so the insert works; for example, areas [A, B]
                    // become [hint, A, B].
                    areas.add(0, hint);
                    return areas;
                }).blockingGet();
    }

    private static List<String> _getAreaKUL(Context context, String city, String hint) throws IOException {
        // Only the fourth kul_city entry has areas. A match returns that resource array without
        // the hint, and any other city gets a one-item list holding the hint.
        return city.equals(context.getResources().getStringArray(R.array.kul_city)[3])
                ? Arrays.asList(context.getResources().getStringArray(R.array.kul_area_Petaling_Jaya))
                : Arrays.asList(hint);

    }

    private static List<String> _getAreaMNL(Context context, String city, String hint) throws IOException {
        // Only the second mnl_city entry maps to mnl_area; every other city gets just the hint.
        return city.equals(context.getResources().getStringArray(R.array.mnl_city)[1])
                ? Arrays.asList(context.getResources().getStringArray(R.array.mnl_area))
                : Arrays.asList(hint);
    }

    private static List<String> _getAreasHK(Context context, String city, String hint) throws IOException {

        // The first three hkg_city entries map, in order, to the island, kowloon and
        // newterritories area arrays, and a city matching none gets only the hint.
        return city.equals(context.getResources().getStringArray(R.array.hkg_city)[0])
                ? Arrays.asList(context.getResources().getStringArray(R.array.hkg_area_island))
                : city.equals(context.getResources().getStringArray(R.array.hkg_city)[1])
                ? Arrays.asList(context.getResources().getStringArray(R.array.hkg_area_kowloon))
                : city.equals(context.getResources().getStringArray(R.array.hkg_city)[2])
                ? Arrays.asList(context.getResources().getStringArray(R.array.hkg_area_newterritories))
                : Arrays.asList(hint);
    }
}

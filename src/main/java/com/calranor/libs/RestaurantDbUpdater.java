/*
 * Refreshes the local restaurant table when the server's list checksum differs from the one stored
 * in preferences. update posts a console message and starts separate downloads of survey
 * categories and details, which are saved as serialized files. It then compares checksums and
 * either posts a sticky no-need result or calls updateRestaurants. Results reach subscribers only
 * as UpdateProgress events on the default EventBus. The checksum request runs on the io scheduler,
 * so update can return before it finishes.
 */
package com.calranor.libs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.meldera.michelin.Service.Server;
import org.pelvovan.adapter.Branch;
import org.pelvovan.share.activity.App;
import org.pelvovan.share.dao.RestaurantDb;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.share.helper.ToolHelper;

import rx.Observable;

public class RestaurantDbUpdater {
    private static boolean isEN;
    private static final String TAG = RestaurantDbUpdater.class.getSimpleName();

    public static void update(Context context) {
        // Any locale other than "tw" counts as English. The flag is static, so the latest call
        // sets it for everyone.
        isEN = !ToolHelper.getLocale(context).equals("tw");
        post(new UpdateProgress(UpdateProgress.console, "Contacting server..."));

        // The outcome of this call does not affect the checksum path below.
        getSurvayStructure(context);

        String currentMd5 = App.pref.getString("CURRENT_MD5", null);
        UpdateProgress progress = new UpdateProgress(UpdateProgress.update_successful, "");
        // A no-need result shares progresstype 0 with a real success, so subscribers must read
        // successtype (here 1) to tell them apart.
        progress.successtype = UpdateProgress.update_no_need;

        Server.michelinApi.readRestaurantListCacheMd5()
                .subscribeOn(Schedulers.io())
                .map(result -> result.Md5)
                .filter(md5 -> {
                    // An empty or null checksum ends the chain without touching the database.
                    if (TextUtils.isEmpty(md5)) {
                        Log.d(TAG, "update: no md5");
                        EventBus.getDefault().postSticky(progress);
                    }
                    return !TextUtils.isEmpty(md5);
                })
                .filter(md5 -> {
                    // A null stored value never matches, so the first run always downloads.
                    if (md5.equals(currentMd5)) {
                        Log.d(TAG, "update: md5 equals current " + currentMd5);
                        EventBus.getDefault().postSticky(progress);
                    }
                    return !md5.equals(currentMd5);
                })
                .subscribe(newMd5 -> updateRestaurants(context, newMd5), Throwable::printStackTrace);
    }

    private static void getSurvayStructure(Context context) {
        UpdateProgress mprogress = new UpdateProgress();
        Server.ReadSurvayCategoryItemList().subscribe(aCatList -> {
            Hashtable<Integer, String> dCatList = new Hashtable<>();
            Observable.from(aCatList).subscribe(
                    aCat -> {
                        // A repeated Id keeps the last Name, and Hashtable rejects null Ids or
                        // Names.
                        dCatList.put(aCat.Id, aCat.Name);
                    },
                    Observable::error,
                    () -> {
                        if (isEN) {
                        }
                        // The file is written only after the whole list has been collected.
                        saveHashTable(context, dCatList, "cat_list.dat");
                    });

        }, throwable -> {
            // Both failure handlers fill and post this one mprogress instance.
            mprogress.progresstype = UpdateProgress.failed;
            mprogress.failtype = UpdateProgress.failtype_net;
            mprogress.progressname = "Failed to get survey structure: \n";
            post(mprogress);
        });

        Server.ReadSurvayDetailIDList(0, true).subscribe(aDetailList -> {
            Hashtable<Integer, String> dDetailList = new Hashtable<>();
            Flowable.fromIterable(aDetailList).subscribe(aDetail -> {
                dDetailList.put(aDetail.Id, aDetail.Name);

            }, Throwable::printStackTrace, () -> {
                if (isEN) {
                }
                saveHashTable(context, dDetailList, "detail_list.dat");
            });
        }, throwable -> {
            mprogress.progresstype = UpdateProgress.failed;
            mprogress.failtype = UpdateProgress.failtype_net;
            mprogress.progressname = "Read structure failed!\nError: ";
            post(mprogress);
        });
    }

    private static void saveHashTable(Context context, Hashtable<Integer, String> table, String file_name) {
        File root = HikingTools.getStorageRoot(context);
        // Files go in a data folder under HikingTools' storage root; the folder is created on
        // first use.
        File dataDir = new File(root + "/data");
        Log.v("DbPath", "Hash Path: " + dataDir.getAbsolutePath());
        if (!dataDir.exists())
            dataDir.mkdirs();

        try {
            // Serialization replaces any earlier file of that name. Exceptions are only printed,
            // so callers get no sign of failure.
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dataDir.getAbsolutePath() + "/" + file_name));
            oos.writeObject(table);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateRestaurants(Context context, String newMd5) {
        App app = (App) context.getApplicationContext();
        RestaurantDb db = app.resDb;
        Server.michelinApi.GetRestaurants()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(restaurants -> {
                    // remove(null) drops only the first null element, which is why the loop still
                    // checks each entry.
                    restaurants.remove(null);
                    Log.d(TAG, "updateRestaurants: " + restaurants.size());
                    try {
                        // backup favor
                        List<Long> favorResIds = db.getFavorResIds();

                        // BEGIN: the old rows go inside the transaction, so a failure keeps them
                        if (!db.inTransaction())
                            db.beginTransaction();
                        // Favourite ids were captured before this delete, so setFavorRestaurants
                        // can re-mark them once the new rows are inserted.
                        db.deleteAll(Restaurant.class);

                        for (Restaurant r : restaurants) {
                            if (r != null) {

                                // replace extension markers (q or 分機) with #
                                r.setTel(r.getTel().replaceAll("q|分機", "#"));
                                db.insert(r);
                            }
                        }

                        // reset favor
                        db.setFavorRestaurants(favorResIds);
                        // END
                        db.setTransactionSuccessful();

                        // TELL the world, and the open lists, whose rows are gone
                        EventBus.getDefault().postSticky(new UpdateProgress(UpdateProgress.update_successful, ""));
                        // Sticky posting keeps the latest event for subscribers that register
                        // later.
                        EventBus.getDefault().postSticky(new RestaurantDb.DataUpdateEvent());
                        // The MD5 is stored only once the new rows are written, so after any
                        // failure the next update compares against the old value and fetches again.
                        App.pref.edit().putString("CURRENT_MD5", newMd5).apply();
                    } catch (IllegalStateException e) {
                        // Only IllegalStateException is caught here, and its failure is posted
                        // non-sticky, unlike the sticky success.
                        e.printStackTrace();
                        UpdateProgress p = new UpdateProgress(UpdateProgress.failed, "");
                        p.failtype = UpdateProgress.failtype_net;
                        EventBus.getDefault().post(p);
                    } finally {
                        // Runs after both success and the catch, so the transaction opened above
                        // is ended on either path.
                        if (db.inTransaction())
                            db.endTransaction();
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    // A failed request also ends any open transaction before it posts a network
                    // failure.
                    if (db.inTransaction())
                        db.endTransaction();
                    UpdateProgress p = new UpdateProgress(UpdateProgress.failed, "");
                    p.failtype = UpdateProgress.failtype_net;
                    EventBus.getDefault().post(p);
                }, () -> Log.d(TAG, "updateRestaurants: update Md5 " + newMd5));
    }

    private static void generateBranchLinks(Context ctx, List<Restaurant> restaurants) {
        // Ids that already have a Branch link are remembered in the EXIST_RES preference set. Only
        // unseen restaurants get initLink, and the set is committed after each new id.
        Set<String> existRes = App.pref.getStringSet("EXIST_RES", new HashSet<>());
        for (Restaurant res : restaurants) {
            if (existRes.contains(res.getResid().toString())) {
                Log.d("Branch", "RES LINK EXIST:" + res.getName());

            } else {
                Branch.Companion.initLink(ctx, res);
                existRes.add(res.getResid().toString());
                App.pref.edit().putStringSet("EXIST_RES", existRes).commit();
            }
        }
    }

    private static void post(UpdateProgress progress) {
        // Non-sticky, so only subscribers registered at posting time receive it.
        EventBus.getDefault().post(progress);
    }
}

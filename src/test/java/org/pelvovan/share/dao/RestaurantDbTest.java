/*
 * Runs RestaurantDb against the restaurant asset that ResDbAssetHelper.init prepares before each
 * test. resids() reduces any query's rows to a sorted resid list, so the checks ignore row order.
 * The first test replays each list type's criteria: favourites, the certification text in either
 * language, the accessible mark, a non-empty beacon group, the ids listed in the eden asset, and
 * keywords joined into a raw selection. The second replays a refresh and shows that favourites
 * survive it by resid.
 */
package org.pelvovan.share.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Query;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvovan.share.entity.Restaurant;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestaurantDbTest {
    private Context context;
    private RestaurantDb db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ResDbAssetHelper.init(context);
        db = new RestaurantDb(context);
    }

    private List<Integer> resids(Query query) {
        List<Integer> resids = new ArrayList<>();
        for (Restaurant res : db.getRestaurants(query)) {
            resids.add(res.getResid());
        }
        Collections.sort(resids);
        return resids;
    }

    private static Query all() {
        return Query.select().from(Restaurant.TABLE);
    }

    /** The queries MenuAdapter.goRestaurantList builds for each list type. */
    @Test
    public void eachListTypeQueryFindsItsRestaurants() throws IOException {
        assertEquals(List.of(101, 103), resids(all().where(Restaurant.FAVOR.isTrue())));
        assertEquals(List.of(101, 102, 104), resids(all().where(Restaurant.CERTIFICATION_MARKS.like("%認證好餐廳%")
                .or(Restaurant.CERTIFICATION_MARKS.like("%certificated restaurant%")))));
        assertEquals(List.of(101, 103, 106), resids(all().where(Restaurant.CERTIFICATION_MARKS.like("%無障礙餐廳%"))));
        assertEquals(List.of(102, 105), resids(all().where(Restaurant.BEACON_PUSH_GROUP_ID.isNotEmpty())));

        List<String> eden = new ArrayList<>();
        // The eden asset holds one resid per line. The strings go straight into an IN clause, and
        // a line that matches no row adds nothing.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("eden")))) {
            for (String line; (line = reader.readLine()) != null; ) {
                eden.add(line);
            }
        }
        assertEquals(List.of(101, 103, 105), resids(all().where(Restaurant.RESID.in(eden))));

        // Keywords joined into a raw selection from the criteria's SQL text, as for a food-type row.
        StringBuilder keywords = new StringBuilder();
        // Each keyword becomes a three-way LIKE over food types, friendly types and certification
        // marks. The criterion's toString() supplies its SQL text, and the texts are joined with
        // "or ".
        for (String para : "素食$$咖啡".split("\\$\\$")) {
            keywords.append(Restaurant.FOODTYPES.like("%" + para + "%")
                    .or(Restaurant.FRIENDLYTYPES.like("%" + para + "%"))
                    .or(Restaurant.CERTIFICATION_MARKS.like("%" + para + "%")).toString()).append("or ");
        }
        // Removes the three characters "or " left after the last keyword. For two keywords the
        // text becomes A or B, so a row matching either word is found, here 101 and 103.
        keywords.delete(keywords.length() - 3, keywords.length());
        assertEquals(List.of(101, 103), resids(all().where(Criterion.fromRawSelection(keywords.toString(), null))));

        Restaurant first = db.getRestaurants(all().where(Restaurant.RESID.eq(101))).get(0);
        assertTrue(RestaurantDb.isCertify(first) && RestaurantDb.isAccessible(first));
        assertEquals(24.1512, first.getGeoLat(), 1e-6);
        assertEquals("{\"report\":[1,2,3,5]}", first.getReportIds());
    }

    /** The steps RestaurantDbUpdater.updateRestaurants takes: back up, clear, insert, restore. */
    @Test
    public void favouritesAreKeptAcrossARefresh() {
        List<Restaurant> fromServer = new ArrayList<>();
        for (Restaurant res : db.getRestaurants(all())) {
            // Each row is cloned with favour cleared and id 0, so that insert() creates a fresh
            // row. Adding at index 0 reverses the order, which is why the _id values change.
            fromServer.add(0, res.clone().setIsFavor(false).setId(0));
        }

        // The favour ids are taken before clear(), because afterwards no row holds them. The extra
        // 999 matches no inserted row, and the result shows it is passed over.
        List<Long> favorResIds = new ArrayList<>(db.getFavorResIds());
        favorResIds.add(999L); // no longer served
        db.clear();
        assertEquals(0, db.getRestaurants(all()).size());
        // Opens a transaction only when none is open, so the inserts and the favour restore commit
        // together at endTransaction().
        if (!db.inTransaction())
            db.beginTransaction();
        for (Restaurant res : fromServer) {
            assertTrue(db.insert(res));
        }
        db.setFavorRestaurants(favorResIds);
        db.setTransactionSuccessful();
        db.endTransaction();

        assertEquals(List.of(101, 103), resids(all().where(Restaurant.FAVOR.isTrue())));
        // Inserted in reverse order, so the rows have new _id values.
        assertEquals(6, db.fetchByCriterion(Restaurant.class, Restaurant.RESID.eq(101)).getId());
        // Still six rows: clear() left none, and each clone was inserted exactly once.
        assertEquals(6, db.getRestaurants(all()).size());
    }
}

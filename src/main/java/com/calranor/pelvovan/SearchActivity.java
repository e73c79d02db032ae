/*
 * Builds an advanced restaurant search screen and turns its choices into a raw SQL WHERE clause
 * for a Squidb query. setUpViews fills two grids with toggle tiles whose tags are collected into
 * disabled_condition and food_condition. It wires the city and area spinners through setUpCities
 * and setUpAreas, and routes the keyboard search action and three buttons to checkAndGo.
 * checkAndGo reads the keyword, the chosen city and area strings and both tag maps, appends LIKE
 * clauses to likeClause, and opens either the map or the result list with the resulting query.
 * Only the spinner listeners write city, area and their positions.
 */
package com.calranor.pelvovan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.evlavan.views.FreeTextView;
import com.calranor.libs.HikingAddressFetcher;
import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Query;

import io.reactivex.Flowable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelvovan.share.activity.App;
import org.pelvovan.share.activity.BaseActivity;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.taichung.R;
import org.pelvovan.util.TypeUtils;

public class SearchActivity extends BaseActivity {
    /**
     * Selected friendly-type tiles, keyed and valued by the tile's tag text; being present in the
     * map is the tile's selected state.
     */
    private HashMap<String, String> disabled_condition = new HashMap<>();
    /**
     * Same toggle set for the food-type tiles.
     */
    private HashMap<String, String> food_condition = new HashMap<>();
    /**
     * null means no city or area restriction in the query; otherwise the chosen spinner label.
     */
    private String city = null,
            area = null;
    /**
     * Spinner indices kept so a selection can be reapplied when an adapter is rebuilt; 0 is the
     * all or default entry.
     */
    private int city_position = 0,
            area_position = 0;
    /**
     * Rebuilt by each checkAndGo call and read right after as the raw selection.
     */
    private String likeClause = "";
    @BindView(R.id.editText_keyword)
    EditText editText_keyword;
    @BindView(R.id.spinner_city)
    Spinner spinner_city;
    @BindView(R.id.spinner_area)
    Spinner spinner_area;
    @BindView(R.id.friendly_type)
    GridLayout friendlytype;
    @BindView(R.id.food_type)
    GridLayout foodtype;
    @BindView(R.id.button_query_map)
    TextView button_query_map;
    @BindView(R.id.button_query_distance)
    TextView button_query_distance;
    @BindView(R.id.button_keyword_search)
    View button_query_keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and setUpViews comes last because it uses the
        // bound view fields, which must be set by then.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);
        setUpViews();

    }

    private void setUpViews() {
        setUpCities();
        // Each type list arrives as one emitted collection; flatMap splits it so every entry
        // becomes one tile. A column spec with weight 1 lets the tiles share a row's width
        // equally. The layout params are edited after addView because only then does the new view
        // carry GridLayout params.
        TypeUtils.FriendlyType(this).flatMap(Flowable::fromIterable).subscribe(friendly -> {
            FreeTextView m = new FreeTextView(this);
            m.setTextSizeFitSp(20f);
            m.setTextColor(ContextCompat.getColor(this, R.color.adv_text));
            m.setBackgroundResource(R.drawable.adv_item);
            m.setGravity(Gravity.CENTER);
            m.setTag(friendly.getTag());
            m.setText(friendly.getName());
            int padding = (int) getResources().getDimension(R.dimen.margin_xsmall);
            m.setPadding(padding, padding, padding, padding);
            friendlytype.addView(m);
            GridLayout.LayoutParams mparams = (GridLayout.LayoutParams) m.getLayoutParams();
            mparams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            mparams.setGravity(Gravity.FILL);
            mparams.setMargins(5, 5, 5, 5);
            m.setOnClickListener(v -> {
                // Tapping toggles: a tag already in the map is removed and the tile is restyled as
                // unselected, otherwise it is added and shown as selected.
                if (disabled_condition.containsKey(v.getTag())) {
                    disabled_condition.remove(v.getTag());
                    v.setBackgroundResource(R.drawable.adv_item);
                    ((FreeTextView) (v)).setTextColor(getResources().getColor(R.color.adv_text));
                } else {
                    disabled_condition.put(v.getTag().toString(), v.getTag().toString());
                    v.setBackgroundResource(R.drawable.adv_item_selected);
                    ((FreeTextView)v).setTextColor(getResources().getColor(R.color.white));
                }
            });
        }, Throwable::printStackTrace);
        // Same tile building as above, but the toggles feed food_condition.
        TypeUtils.FoodType(this).flatMap(Flowable::fromIterable).subscribe(food -> {
            FreeTextView m = new FreeTextView(this);
            m.setTextSizeFitSp(20f);
            m.setTextColor(ContextCompat.getColor(this, R.color.adv_text));
            m.setBackgroundResource(R.drawable.adv_item);
            m.setGravity(Gravity.CENTER);
            m.setTag(food.getTag());
            m.setText(food.getName());
            int padding = (int) getResources().getDimension(R.dimen.margin_xsmall);
            m.setPadding(padding, padding, padding, padding);
            foodtype.addView(m);
            GridLayout.LayoutParams mparams = (GridLayout.LayoutParams) m.getLayoutParams();
            mparams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            mparams.setGravity(Gravity.FILL);
            mparams.setMargins(5, 5, 5, 5);
            m.setOnClickListener(v -> {
                if (food_condition.containsKey(v.getTag())) {
                    food_condition.remove(v.getTag());
                    v.setBackgroundResource(R.drawable.adv_item);
                    ((FreeTextView) (v)).setTextColor(ContextCompat.getColor(this, R.color.adv_text));
                } else {
                    food_condition.put(v.getTag().toString(), v.getTag().toString());
                    v.setBackgroundResource(R.drawable.adv_item_selected);
                    ((FreeTextView)v).setTextColor(Color.WHITE);
                }
            });
        }, Throwable::printStackTrace);
        // The keyboard's search action runs the list-mode search and returns true so the event is
        // consumed; other actions fall through to default handling.
        editText_keyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                checkAndGo(1);
                return true;
            }
            return false;
        });
        // Mode 0 opens the map; the distance and keyword buttons both use mode 1, the result list.
        button_query_map.setOnClickListener(v -> {
            checkAndGo(0);
        });
        button_query_distance.setOnClickListener(v -> {
            checkAndGo(1);
        });
        button_query_keyword.setOnClickListener(v -> checkAndGo(1));
    }

    /**
     * Builds the WHERE clause in steps: keyword match, address filter, friendly-type filter,
     * food-type filter, then wraps it in a Query for the chosen mode.
     */
    private void checkAndGo(int mode) {
        String keyWord = editText_keyword.getText().toString();
        // Detail-id stream for the keyword; the ids for each food tag are concatenated onto it
        // below.
        Flowable<Map.Entry<Integer, String>> detailIds = TypeUtils.getDetailId(this,keyWord);
        StringBuilder friendlyClause = new StringBuilder(),
                foodClause = new StringBuilder();
        // The keyword must appear in at least one of six columns. Assigning rather than appending
        // discards the clause from any earlier search. An empty keyword gives the pattern "%%",
        // which matches every non-null value.
        likeClause = Restaurant.NAME.like("%" + keyWord + "%")
                .or(Restaurant.SUB_NAME.like("%" + keyWord + "%")
                        .or(Restaurant.INTRO.like("%" + keyWord + "%")
                                .or(Restaurant.RECOM_DISH.like("%" + keyWord + "%")
                                        .or(Restaurant.TEL.like("%" + keyWord + "%")
                                                .or(Restaurant.ADDRESS.like("%" + keyWord + "%"))))))
                .toString();
        // Adds an address filter only when a city or area is chosen. For city C and area A the
        // pattern is '%C%【A】%'; with only the city it is '%C%', and with only the area it is
        // '%【A】%'.
        likeClause += (city == null && area == null ? "" : " AND ADDRESS_ABB LIKE '%" + (city == null ? "" : (city + "%")) +
                (area == null ? "" : ("【" + area + "】%")) + "'");
        for (String tag : disabled_condition.values()) {
            if ("txg".equals("tpe") && tag.equals("酒後代駕")){
                detailIds=detailIds.concatWith(TypeUtils.getDetailId(this,tag));
            }else {
                // Each selected tag must match either the friendly-type column or the
                // certification-mark column, and the per-tag terms are joined with AND.
                friendlyClause.append(Restaurant.FRIENDLYTYPES.like("%" + tag + "%")
                        .or(Restaurant.CERTIFICATION_MARKS.like("%" + tag + "%")));
                friendlyClause.append(" AND");
            }
        }
        try {
            // Drops the trailing "AND": for tags a and b, "a AND b AND" becomes "a AND b ". With
            // no tags the builder is empty, so delete(-3, 0) throws and the catch skips appending
            // an empty group.
            friendlyClause.delete(friendlyClause.length() - 3, friendlyClause.length());
            likeClause += " AND (" + friendlyClause + ")";
        } catch (StringIndexOutOfBoundsException ignored) {
        }
        // Every food tag must appear in FOODTYPES, again joined with AND, and its detail ids
        // extend the stream.
        for (String tag : food_condition.values()) {
                detailIds = detailIds.concatWith(TypeUtils.getDetailId(this,tag));
                foodClause.append(Restaurant.FOODTYPES.like("%" + tag + "%"));
                foodClause.append(" AND");
            }
        try {
            // Same trimming and empty-case skip as for the friendly clause.
            foodClause.delete(foodClause.length() - 3, foodClause.length());
            likeClause += " AND (" + foodClause + ")";
        } catch (StringIndexOutOfBoundsException ignored) {
        }
        if ("txg".equals("tpe")){
            detailIds.distinct(item -> item.getKey()).toList().filter(mList -> mList.size() > 0).toFlowable()
                    .doOnNext(c -> {
                        likeClause += " AND(";
                    }).flatMap(Flowable::fromIterable).doOnNext(detail -> {
                        likeClause += Restaurant.REPORT_IDS.like("%" + detail.getKey() + "%");
                        likeClause += " or ";
                    }).toList().subscribe(c -> {
                if (c.size() > 0)
                    likeClause = likeClause.substring(0, likeClause.length() - 4) + ")";
            }, Throwable::printStackTrace);
        }
        // The accumulated text is used as the raw selection with no bound arguments.
        Query query = Query.select().where(Criterion.fromRawSelection(likeClause, (Object[]) null));
        // Any mode other than 0 or 1 builds the query but opens nothing.
        switch (mode) {
            case 0:
                App.enterRestaurantMap(this, query);
                break;
            case 1:
                App.enterRestaurantList(this, "查詢結果", RestaurantListActivity.TYPE_DEFAULT, query);
                break;
        }
    }

    /**
     * Loads city names into the city spinner. The area spinner starts disabled with a single
     * default entry until a real city is chosen.
     */
    private void setUpCities() {
        try {
            final String[] default_area = {getString(R.string.default_area)};
            String[] cities = HikingAddressFetcher.getOurCities(this,getString(R.string.all_cities),"txg");
            spinner_area.setEnabled(false);
            final ArrayAdapter<String> adapter_city = new ArrayAdapter<>(this, R.layout.spinner_adv_item, cities);
            adapter_city.setDropDownViewResource(R.layout.spinner_adv_drop_item);
            spinner_city.setAdapter(adapter_city);
            final ArrayAdapter<String> adapter_area_default = new ArrayAdapter<>(this, R.layout.spinner_adv_item, default_area);
            adapter_area_default.setDropDownViewResource(R.layout.spinner_adv_drop_item);
            spinner_area.setAdapter(adapter_area_default);
            spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 is the all-cities entry: the area spinner goes back to its
                    // default adapter and is disabled, and the city filter is cleared.
                    if (position == 0) {

                        spinner_area.setAdapter(adapter_area_default);
                        spinner_area.setEnabled(false);
                        SearchActivity.this.city = null;
                        city_position = 0;
                        area_position = 0;
                    } else {
                        // Picking a different city resets area_position so setUpAreas does not
                        // reselect an index from the old city's list.
                        if (city_position != position) {
                            area_position=0;
                        }
                        setUpAreas(cities[position]);
                        SearchActivity.this.city = cities[position];
                        city_position = position;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Reapplies a remembered city and its areas when city_position is non-zero.
            if (city_position != 0) {
                spinner_city.setSelection(city_position);
                setUpAreas(cities[city_position]);
            }
        } catch (IOException t) {
            // If the city list cannot be read, a toast reports it and the spinners keep whatever
            // state they had reached.
            Toast.makeText(this, "Address fetch failed.\n" + t.toString(), Toast.LENGTH_SHORT).show();
            t.printStackTrace();
        }

    }

    /**
     * Replaces the area spinner's adapter with the areas returned for the given city, then enables
     * the spinner.
     */
    private void setUpAreas(String name) {
        try {
            List<String> areas = HikingAddressFetcher.getAreas(this,name,getString(R.string.default_area),"txg");
            ArrayAdapter<String> adapter_area_default = new ArrayAdapter<>(this, R.layout.spinner_adv_item, areas);
            adapter_area_default.setDropDownViewResource(R.layout.spinner_adv_drop_item);
            spinner_area.setAdapter(adapter_area_default);
            spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Index 0 is treated as the default entry, so it clears the area filter
                    // instead of filtering on it.
                    if (position == 0) {

                        SearchActivity.this.area = null;
                    } else {
                        SearchActivity.this.area = areas.get(position);
                    }
                    area_position = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spinner_area.setEnabled(true);
            // Restores the remembered area only when one was chosen before and not reset by a city
            // change.
            if (area_position != 0) {
                spinner_area.setSelection(area_position);
            }
        } catch (IOException e) {
            // On a read failure the area spinner keeps its previous adapter and enabled state.
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the reverse slide so leaving mirrors the entry animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}

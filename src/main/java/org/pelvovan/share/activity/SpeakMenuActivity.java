/*
 * Shows a group's menu as a list of dish categories under a banner image, for the group id carried
 * in the launching Intent. onCreate binds extras first and views second. GetData then reads the
 * group, its push messages, its categories and its dishes from the beacon database, builds the
 * adapter and loads the banner. Every Flowable here runs on the calling thread with no scheduler,
 * so BannerUrl is settled before Glide reads it. A screen reader takes over touch handling while
 * it is active and is released in onDestroy. goSpeakRestaurant opens the matching restaurant's
 * detail screen.
 */
package org.pelvovan.share.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelvovan.adapter.DishCategoryModels;
import org.pelvovan.adapter.DishesIngredient;
import org.pelvovan.adapter.SpacesItemDecoration;
import org.pelvovan.adapter.SpeakDishListAdapter;
import org.pelvovan.chtbeacon.BeaconDb;
import org.pelvovan.chtbeacon.Dish;
import org.pelvovan.chtbeacon.DishCategory;
import org.pelvovan.chtbeacon.Group;
import org.pelvovan.chtbeacon.PushMessage;
import org.pelvovan.chtbeacon.PushMessageSpec;
import org.pelvovan.chtbeacon.ScreenReader;
import org.pelvovan.oclapp.Firebase;
import org.pelvovan.share.dao.RestaurantDb;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.taichung.R;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

import pocketknife.BindExtra;
import pocketknife.NotRequired;
import pocketknife.PocketKnife;

public class SpeakMenuActivity extends AppCompatActivity {

    @BindView(R.id.RecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.textview_restaurant_title)
    TextView RestTitle;
    @BindView(R.id.Banner)
    ImageView Banner;
    @BindExtra
    String GroupId;

    /**
     * Defaults to false. The adapter overwrites it only when the extra is present, and its value
     * decides goRestaurantBtn's visibility.
     */
    @BindExtra
    @NotRequired
    public Boolean GotoRest = false;
    @BindView(R.id.toolbar_announce)
    FloatingActionButton Announce;

    @BindView(R.id.go_restaurant_btn)
    FloatingActionButton goRestaurantBtn;

    private ScreenReader screenReader; // 螢幕報讀
    /**
     * Set first from the dish of the active push message, or else from the first dish image met
     * while building categories. Glide reads it once at the end of GetData.
     */
    private String BannerUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speakmenulayout);
        // Extras must be bound before GetData and the GotoRest check below, since both read them.
        // Views must be bound before ScreenReader is created, because it takes Announce.
        PocketKnife.bindExtras(this);
        ButterKnife.bind(this);
        screenReader = new ScreenReader(this, getWindow(), Announce);

        Firebase.trackScreen("菜單列表");

        toolbar.setContentDescription("菜單");
        setTitle("菜單");
        ((TextView) ButterKnife.findById(this,R.id.toolbar_title)).setText("菜單");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(7, 20, 7, 20));
        GetData();

        goRestaurantBtn.setVisibility(GotoRest?View.VISIBLE:View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the screen reader is active, every touch goes to readTouchedView, its result is
        // returned, and super.dispatchTouchEvent is not called.
        return screenReader.isActivated() ? screenReader.readTouchedView(ev) : super.dispatchTouchEvent(ev);
    }

    private void GetData() {
        BeaconDb db = App.get(this).beaconDb;
        ((ViewGroup) RestTitle.getParent()).setVisibility(View.VISIBLE);
        // A missing group leaves the title text unchanged, but the title row is still shown.
        Group targetGroup = db.getGroup(GroupId);
        if (null != targetGroup) {
            RestTitle.setText(targetGroup.getName());
        }
        // Banner image from the dish of the first push message that is active right now
        Flowable.fromIterable(db.getMessage(GroupId))
                .filter(push -> !TextUtils.isEmpty(push.getDetailId()))
                .filter(push -> {
                    // Type 1 messages pass only inside their daily window and on a selected
                    // weekday. Type 0 and all other types always pass.
                    if (push.getType() == 1) {
                        LocalTime Start = LocalTime.parse(push.getOpenTime(), DateTimeFormatter.ofPattern("HH:mm"));
                        LocalTime End = LocalTime.parse(push.getCloseTime(), DateTimeFormatter.ofPattern("HH:mm"));
                        // Now is cut to whole minutes, and both ends of the window are exclusive.
                        // With a window of 09:00 to 17:00, 12:30 passes, while 09:00:45 becomes
                        // 09:00 and fails.
                        LocalTime Now = LocalTime.parse(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
                        boolean inOpenHours = false;
                        if (Now.isAfter(Start) && Now.isBefore(End)) {
                            inOpenHours = true;
                        }
                        // Maps each DayOfWeek to its PushMessageSpec.WeekDays value, so today's
                        // value can be tested against the message's weekday bits with a bitwise
                        // AND. If they share no bit, the message is dropped.
                        Map<DayOfWeek, Integer> dayMasks = new HashMap() {
                            {
                                put(DayOfWeek.SUNDAY, PushMessageSpec.WeekDays.星期日.getValue());
                                put(DayOfWeek.MONDAY, PushMessageSpec.WeekDays.星期一.getValue());
                                put(DayOfWeek.TUESDAY, PushMessageSpec.WeekDays.星期二.getValue());
                                put(DayOfWeek.WEDNESDAY, PushMessageSpec.WeekDays.星期三.getValue());
                                put(DayOfWeek.THURSDAY, PushMessageSpec.WeekDays.星期四.getValue());
                                put(DayOfWeek.FRIDAY, PushMessageSpec.WeekDays.星期五.getValue());
                                put(DayOfWeek.SATURDAY, PushMessageSpec.WeekDays.星期六.getValue());
                            }
                        };
                        DayOfWeek today = LocalDateTime.now().getDayOfWeek();
                        if (inOpenHours) {
                            return (dayMasks.get(today) & push.getWeekDays()) != 0;
                        } else {
                            return false;
                        }
                    } else if (push.getType() == 0) {
                        // TODO: 寫event的篩選
                        return true;
                    } else {
                        return true;
                    }
                })
                .first(new PushMessage())
                .map(push ->  db.getDish(push.getDetailId()).getImgUrl())
                .subscribe(
                        s -> {
                            // Runs only when the chain succeeds. On an error it is printed and
                            // BannerUrl stays as it was, so the dish loop below can still fill it.
                            BannerUrl=s;
                        },Throwable::printStackTrace);

        List<DishCategory> Categories = db.getDishCategory(GroupId);
        List<DishCategoryModels> categoryModels = new ArrayList<>();
        Flowable.fromIterable(Categories)
                .subscribe(category->{
                            List<Dish> dishes = db.getDishes(category.getUId());
                            // With no DishSeq, dishes are ordered by their seq values. Otherwise
                            // DishSeq is a JSON array of dish ids that fixes both the order and
                            // which dishes appear.
                            if(TextUtils.isEmpty(category.getDishSeq())){
                                Collections.sort(dishes, (d1, d2) ->
                                        d1.getSeq().compareTo(d2.getSeq()));
                                List<DishesIngredient> ingredients=new ArrayList<>();
                                for(Dish d:dishes){
                                    ingredients.add(new DishesIngredient(d));
                                    // Only the first non-empty image fills BannerUrl, and only
                                    // when the push chain above left it empty.
                                    if(TextUtils.isEmpty(BannerUrl)){
                                        if(!TextUtils.isEmpty(d.getImgUrl())){
                                            BannerUrl=d.getImgUrl();
                                        }
                                    }
                                }
                                categoryModels.add(new DishCategoryModels(category.getName(),ingredients));
                            }else{
                                List<DishesIngredient> ingredients=new ArrayList<>();
                                // For each id in order, matching dishes are appended. With DishSeq
                                // ["b","a"] and dishes a, b and c, the list becomes b, a, and c is
                                // left out. The banner fallback in this loop tests every dish of
                                // the category, matched or not.
                                for(JsonElement dishId:new JsonParser().parse(category.getDishSeq()).getAsJsonArray()){
                                    for(Dish d:dishes){
                                        if(d.getUId().equals(dishId.getAsString())){
                                            ingredients.add(new DishesIngredient(d));
                                        }
                                        if(TextUtils.isEmpty(BannerUrl)){
                                            if(!TextUtils.isEmpty(d.getImgUrl())){
                                                BannerUrl=d.getImgUrl();
                                            }
                                        }
                                    }
                                }
                                categoryModels.add(new DishCategoryModels(category.getName(),ingredients));
                            }
                        }
                        ,throwable -> {
                            throwable.printStackTrace();
                            Log.e("TAG",throwable.getMessage());
                        });
        // categoryModels is complete here because the subscription above ran synchronously.
        recyclerView.setAdapter(new SpeakDishListAdapter(categoryModels));

        Glide.with(this)
                .load(BannerUrl)
                .centerCrop()
                .placeholder(R.drawable.wait_dish)
                .into(new GlideDrawableImageViewTarget(Banner) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On a failed load the banner is hidden instead of staying on the
                        // placeholder.
                        Banner.setVisibility(View.GONE);
                    }

                });
        // A click opens the restaurant detail for this screen's GroupId; the button is only
        // visible when GotoRest is true.
        goRestaurantBtn.setOnClickListener(v->goSpeakRestaurant(this,GroupId));
    }

    /**
     * Finds the first restaurant from BeaconDb.speakRestaurantQuery whose beacon push group id
     * equals BeaconId. It opens that restaurant's detail screen with its index into the same list,
     * so a match at the fourth entry passes 3. If nothing matches, nothing opens.
     */
    public static void goSpeakRestaurant(Context context, String BeaconId){
        RestaurantDb db =App.get(context).resDb;
        List<Restaurant> restaurants = db.getRestaurants(BeaconDb.speakRestaurantQuery);
        Flowable.fromIterable(restaurants)
                .filter(r->r.getBeaconPushGroupId().equals(BeaconId))
                .firstElement()
                .subscribe(r->{
                    int pos=restaurants.indexOf(r);
                    App.get(context).enterRestaurantDetail(context,pos,restaurants);
                },Throwable::printStackTrace);
    }

    // 隱藏右上角
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the screen reader created in onCreate.
        screenReader.destroy();
    }
}

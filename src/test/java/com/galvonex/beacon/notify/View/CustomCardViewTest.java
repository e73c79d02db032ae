/*
 * Builds advertising cards with CustomCardView's builder and ActionBarData bars, shows them in the
 * card list layout through a CardArrayAdapter, and checks the drawn texts, which bar buttons reach
 * their listeners and that a swipe removes a card. The listeners write into clicks and swiped,
 * which each test instance starts empty and asserts on at the end. Two smaller tests cover a card
 * built with no content layout and the helper that draws distinct random numbers.
 */
package com.galvonex.beacon.notify.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvonex.beacon.notify.R;

import it.gmariotti.cardslib.library.cards.actions.BaseSupplementalAction;
import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;
import it.gmariotti.cardslib.library.view.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Advertising cards built as the floating card list builds them (CustomCardView with an ActionBarData
 * bar), shown in the layout's card list.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCardViewTest {

    /**
     * Entries "open <title>" and "favorite <title>", in click order, so the assertion also checks
     * order.
     */
    private final List<String> clicks = new ArrayList<>();
    /**
     * Cards reported by the swipe listener; the adapter removing the card is checked separately.
     */
    private final List<Card> swiped = new ArrayList<>();

    /**
     * The favourite listener goes on the bar before the card is built, so every card using that
     * bar reports its own title.
     */
    private CustomCardView card(Activity activity, String title, final String text, BaseSupplementalAction actionBar) {
        actionBar.setOnFavoriteActionClickListener((card, view) -> clicks.add("favorite " + ((CustomCardView) card).getTitleOverColor()));
        // An empty background colour is passed on purpose to reach the white fallback; the
        // inner-elements callback fills the second text once the sub layout is inflated.
        CustomCardView card = CustomCardView.with(activity)
                .setTitleStatus(true)
                .setTitleText(title)
                .setTitleBackgroundColor("")
                .setTitleTextColor("#FFFFFFFF")
                .setSubTitleOverColor("剛剛")
                .setupSubLayoutId(R.layout.card_custom_main_advertise)
                .setupInnerElements(secondHalfView -> ((TextView) secondHalfView.findViewById(R.id.TV_custom_card_text_2)).setText(text))
                .setupSupplementalActions(R.layout.card_custom_action, actionBar)
                .setSwipeAble(true)
                .build();
        card.setOnSwipeListener(swiped::add);
        return card;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down, move and up all use the current uptime as their down and event time.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled only after dispatch, since the view is done with it by then.
        event.recycle();
    }

    @Test
    public void cardsShowInTheListAndASwipeRemovesOne() {
        // setup() runs the activity to resumed, so the content view below gets laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View main = LayoutInflater.from(activity).inflate(R.layout.card_activity_list_main, null);
        activity.setContentView(main);
        CardListView list = main.findViewById(R.id.card_list);

        // With action content: open button, favourite button and type icon; without: favourite only
        ActionBarData openAndFavorite = new ActionBarData(activity, R.id.RL_custom_ad_action_card_bar,
                R.id.RL_custom_card_action, R.drawable.bg_action_open, R.id.TV_custom_card_action, "網頁",
                R.id.RL_custom_card_favorite, R.drawable.bg_action_add_favorite, R.id.TV_custom_card_favorite, R.string.str_custom_card_action_add_favorite,
                R.id.IV_ad_action_type, R.drawable.ic_card_action_url);
        openAndFavorite.setOnUserActionClickListener((card, view) -> clicks.add("open " + ((CustomCardView) card).getTitleOverColor()));
        // No open text is given, so this bar's action button falls back to the detail string.
        ActionBarData favoriteOnly = new ActionBarData(activity, R.id.RL_custom_ad_action_card_bar,
                R.id.RL_custom_card_favorite, R.drawable.bg_action_add_favorite, R.id.TV_custom_card_favorite, R.string.str_custom_card_action_add_favorite);
        List<Card> cards = new ArrayList<>();
        cards.add(card(activity, "午餐優惠", "平日午餐九折", openAndFavorite));
        cards.add(card(activity, "新菜上市", "招牌牛肉麵", favoriteOnly));
        // Distinct types so each card gets its own view type in the list.
        cards.get(0).setType(1);
        cards.get(1).setType(2);
        CardArrayAdapter adapter = new CardArrayAdapter(activity, cards);
        // The count of view types must exceed every card type, here 1 and 2.
        adapter.setInnerViewTypeCount(999);
        list.setAdapter(adapter);
        // Idle so the list lays out and draws both rows.
        shadowOf(getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("午餐優惠", text(first, R.id.TV_custom_card_title_text_1));
        assertEquals("剛剛", text(first, R.id.TV_custom_card_title_time));
        assertEquals("平日午餐九折", text(first, R.id.TV_custom_card_text_2));
        // An empty title colour falls back to white
        assertEquals(0xFFFFFFFF, ((ColorDrawable) first.findViewById(R.id.RL_custom_card_title).getBackground()).getColor());
        assertEquals("網頁", text(first, R.id.TV_custom_card_action));
        assertEquals(View.VISIBLE, second.findViewById(R.id.RL_custom_card_favorite).getVisibility());
        // The favourite-only bar still shows an action label, the default detail string.
        assertEquals(activity.getString(R.string.str_custom_card_action_detail), text(second, R.id.TV_custom_card_action));

        // The second card's action has no listener, so of these three clicks only two are
        // recorded.
        first.findViewById(R.id.RL_custom_card_action).performClick();
        second.findViewById(R.id.RL_custom_card_action).performClick();
        second.findViewById(R.id.RL_custom_card_favorite).performClick();
        assertEquals(List.of("open 午餐優惠", "favorite 新菜上市"), clicks);

        // A swipe along the vertical middle of the first row: down near the left edge, a short
        // move that starts the swipe, a long move to near the right edge, then up.
        float y = first.getTop() + first.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        touch(list, MotionEvent.ACTION_MOVE, 60, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
        // 500 ms of looper time for the dismiss animation to finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(1, swiped.size());
        assertEquals("午餐優惠", ((CustomCardView) swiped.get(0)).getTitleOverColor());
        // Only the second card is left, now at row 0.
        assertEquals(1, list.getChildCount());
        assertEquals("新菜上市", text(list.getChildAt(0), R.id.TV_custom_card_title_text_1));
    }

    @Test
    public void aCardWithoutContentLayoutShowsItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain cardslib CardView; the card is built with a title only.
        CardView view = new CardView(activity);
        view.setCard(CustomCardView.with(activity).setTitleText("公告").build());
        assertEquals("公告", text(view, R.id.TV_custom_card_title_text_1));
    }

    @Test
    public void aRandomDrawGivesAsManyDistinctNumbersAsAsked() {
        // Twenty numbers asked for with a bound of twenty: the set must end up holding twenty
        // distinct values.
        HashSet<Integer> drawn = new HashSet<>();
        com.galvonex.beacon.notify.View.CardListView.getRandomNumber(20, 20, drawn);
        assertEquals(20, drawn.size());
    }
}

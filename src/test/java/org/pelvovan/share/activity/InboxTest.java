/*
 * Walks the inbox from end to end on a synced App. Two messages are added to the inbox, and the
 * menu opened with the post extra shows their unread count. The list opened from it shows both
 * messages, and a tap opens the matching screen and marks that message read. Select mode then
 * deletes one row, both from view and from the database.
 */
package org.pelvovan.share.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvovan.chtbeacon.InboxMessage;
import org.pelvovan.chtbeacon.PushMessage;
import org.pelvovan.taichung.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inbox: unread count (EXTRA_SHOW_POST), the list, a row tap, select mode and delete. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {


    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    /**
     * Lays the list out so the RecyclerView creates its row views. measure(0, 0) is UNSPECIFIED in
     * both directions, and layout then fixes the size at 720×1280.
     */
    private static RecyclerView rows(MessageListActivity list) {
        RecyclerView rows = list.findViewById(R.id.message_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        return rows;
    }

    @Test
    public void theInboxOpensReadsAndDeletesMessages() {
        App app = PushOpenTest.synced();
        // Both inbox rows are made from messages already stored by the sync.
        for (String uid : new String[]{PushOpenTest.OFFER, PushOpenTest.DISH_MESSAGE})
            app.beaconDb.addInboxMessage(app.beaconDb.fetchByCriterion(PushMessage.class, PushMessage.U_ID.eq(uid)));
        Intent withPost = new Intent(app, MenuActivity.class).putExtras(app.intents.baseIntent(true));
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, withPost).setup().get();
        // Runs the posted main-thread work, so the toolbar title shows the unread count.
        ShadowLooper.idleMainLooper();
        MenuItem inbox = ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_inbox);
        assertEquals("訊息(2)", inbox.getTitle().toString());
        menu.onOptionsItemSelected(inbox);
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        RecyclerView rows = rows(list);
        assertEquals(2, rows.getChildCount());
        String title = ((TextView) rows.getChildAt(0).findViewById(R.id.title_view)).getText().toString();
        // The order of the two rows is not fixed. The test finds which message came first and
        // expects the screen and read flag that match it.
        boolean offer = title.equals("[優惠] 綠園小館");
        assertTrue(title, offer || title.equals("[菜單] 綠園小館"));
        rows.getChildAt(0).performClick();
        assertEquals((offer ? MessageActivity.class : DishActivity.class).getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.beaconDb.fetchByCriterion(InboxMessage.class,
                InboxMessage.U_ID.eq(offer ? PushOpenTest.OFFER : PushOpenTest.DISH_MESSAGE)).isRead());

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        list.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_select));
        ShadowLooper.idleMainLooper();
        // Rows are laid out again after select mode so the check boxes exist. Only the second row
        // is checked, so exactly one is selected.
        rows(list).getChildAt(1).findViewById(R.id.check_box).performClick();
        assertEquals("已選取 1 則", list.getTitle().toString());
        list.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_delete));
        // The deleted row is gone from the list at once and from the inbox table.
        assertEquals(1, rows(list).getChildCount());
        assertEquals(1, app.beaconDb.getInboxMessage().getCount());
    }
}

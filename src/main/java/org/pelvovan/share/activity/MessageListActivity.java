/*
 * Keeps the inbox list in step with the beacon database through EventBus. Each InboxMessageEvent
 * reloads every inbox message, keeps those of the requested group and clears their selection. Each
 * UpdateSelectedCountEvent recounts the selection into the title. The select button toggles
 * selectMode, which decides both the title and which menu items exist. The subscription lasts from
 * onCreate to onDestroy.
 */
package org.pelvovan.share.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.yahoo.squidb.data.SquidCursor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pelvovan.adapter.MessageAdapter;
import org.pelvovan.chtbeacon.InboxMessage;
import org.pelvovan.taichung.R;

/**
 * The inbox: received messages, newest first (only those of EXTRA_GROUP_ID when it is given). In
 * select mode the title counts the selected messages, which the delete button removes.
 */
public class MessageListActivity extends BaseActivity {
    private final List<InboxMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private boolean selectMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_list);
        super.onCreate(savedInstanceState);
        RecyclerView list = findViewById(R.id.message_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(messages);
        list.setAdapter(adapter);
        // The event is sticky, so registering delivers the last InboxMessageEvent at once. The
        // adapter must exist by then, because the handler notifies it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInboxMessageEvent(InboxMessageEvent event) {
        // Without EXTRA_GROUP_ID every inbox message is listed. With it, only messages whose
        // getGroupId equals it exactly are listed.
        String groupId = getIntent().getStringExtra(PocketKnifeApp$Intents.EXTRA_GROUP_ID);
        messages.clear();
        SquidCursor<InboxMessage> cursor = App.get(this).beaconDb.getInboxMessage();
        try {
            while (cursor.moveToNext()) {
                // A reload always starts with nothing selected.
                InboxMessage msg = new InboxMessage(cursor).setIsSelected(false);
                if (groupId == null || groupId.equals(msg.getGroupId()))
                    messages.add(msg);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        adapter.notifyDataSetChanged();
        // Recounts the selection so the title matches the reloaded list, which has nothing
        // selected.
        onUpdateSelectedCountEvent(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSelectedCountEvent(MessageAdapter.UpdateSelectedCountEvent event) {
        int selected = 0;
        for (InboxMessage msg : messages)
            if (msg.isSelected())
                selected++;
        if (selectMode)
            setTitle(getString(R.string.selected_count, selected));
        else
            setTitle(getIntent().getStringExtra("TOOLBAR_TITLE") == null ? getString(R.string.inbox_title) : getIntent().getStringExtra("TOOLBAR_TITLE"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu rebuilds the menu, so this label and the delete item follow
        // selectMode.
        menu.add(Menu.NONE, R.id.action_select, Menu.NONE, selectMode ? R.string.cancel : R.string.select)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (selectMode)
            menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, R.string.delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_select) {
            // Entering or leaving select mode clears every selection, so the count always starts
            // at 0.
            selectMode = !selectMode;
            for (InboxMessage msg : messages)
                msg.setIsSelected(false);
            adapter.setSelectMode(selectMode);
            onUpdateSelectedCountEvent(null);
            invalidateOptionsMenu();
            return true;
        }
        if (item.getItemId() == R.id.action_delete) {
            // Only database rows are deleted here. messages and the adapter change when the next
            // InboxMessageEvent reloads them.
            for (InboxMessage msg : new ArrayList<>(messages))
                if (msg.isSelected())
                    App.get(this).beaconDb.deleteInboxMsg(msg.getUId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

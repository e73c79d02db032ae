package org.pelvovan.share.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yahoo.squidb.data.SquidCursor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pelvovan.chtbeacon.InboxMessage;
import org.pelvovan.taichung.R;

/**
 * Base of the app's screens. A subclass sets its content view before calling onCreate; this then
 * binds the views, titles the toolbar with TOOLBAR_TITLE and, when EXTRA_SHOW_POST is set, shows
 * the inbox button with the number of unread messages.
 */
public class BaseActivity extends AppCompatActivity {
    protected Unbinder viewBinding;
    private boolean showPost;
    private int unread;
    private final Object inboxSubscriber = new InboxSubscriber();

    /**
     * Kept apart from the activity, which a subclass may register itself; public, so EventBus can call it.
     */
    public class InboxSubscriber {
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onInboxMessageEvent(InboxMessageEvent event) {
            countUnread();
            invalidateOptionsMenu();
        }
    }

    /**
     * Posted whenever a message is added to or deleted from the inbox.
     */
    public static class InboxMessageEvent {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBinding = ButterKnife.bind(this);
        showPost = getIntent().getBooleanExtra(PocketKnifeApp$Intents.EXTRA_SHOW_POST, false);

        String title = getIntent().getStringExtra("TOOLBAR_TITLE");
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(findViewById(R.id.toolbar_title) == null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(!isTaskRoot());
        }
        setTitle(title != null ? title : getTitle());
        if (showPost)
            EventBus.getDefault().register(inboxSubscriber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading a message changes the count too.
        if (showPost) {
            countUnread();
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null)
            toolbarTitle.setText(title);
    }

    private void countUnread() {
        unread = 0;
        SquidCursor<InboxMessage> cursor = App.get(this).beaconDb.getInboxMessage();
        try {
            InboxMessage msg = new InboxMessage();
            while (cursor.moveToNext()) {
                msg.readPropertiesFromCursor(cursor);
                if (msg.isRead() == null || !msg.isRead())
                    unread++;
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showPost) {
            menu.add(Menu.NONE, R.id.action_inbox, Menu.NONE, getString(R.string.inbox, unread))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_inbox) {
            startActivity(App.get(this).intents.getMessageListIntent(null));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (showPost)
            EventBus.getDefault().unregister(inboxSubscriber);
        if (viewBinding != null)
            viewBinding.unbind();
        super.onDestroy();
    }
}

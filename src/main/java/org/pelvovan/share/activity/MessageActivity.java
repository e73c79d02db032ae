/*
 * Shows one beacon message, looked up by its UId first among inbox messages and then, when none
 * matches, among push messages. Whichever one is found supplies every field. The screen closes at
 * once when neither exists. Empty image, link or video values hide their views.
 */
package org.pelvovan.share.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.pelvovan.chtbeacon.Group;
import org.pelvovan.chtbeacon.InboxMessage;
import org.pelvovan.chtbeacon.PushMessage;
import org.pelvovan.taichung.R;

/**
 * One announcement or offer (EXTRA_INBOX_MSG_ID = the message's UId): its group, name,
 * description and image, with buttons for its link and video.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);
        super.onCreate(savedInstanceState);
        App app = App.get(this);
        String uid = getIntent().getStringExtra(PocketKnifeApp$Intents.EXTRA_INBOX_MSG_ID);
        InboxMessage inbox = app.beaconDb.fetchByCriterion(InboxMessage.class, InboxMessage.U_ID.eq(uid), InboxMessage.PROPERTIES);
        // The push table is queried only when no inbox message matched, so an inbox message wins
        // when both share a UId.
        PushMessage push = inbox != null ? null : app.beaconDb.fetchByCriterion(PushMessage.class, PushMessage.U_ID.eq(uid), PushMessage.PROPERTIES);
        if (inbox == null && push == null) {
            // finish does not end onCreate, so the return is needed before any field is read.
            finish();
            return;
        }
        String groupId = inbox != null ? inbox.getGroupId() : push.getGroupId();
        Group group = app.beaconDb.getGroup(groupId);
        // A group that is not found leaves the title empty.
        setTitle(group != null ? group.getName() : "");
        ((TextView) findViewById(R.id.message_name)).setText(inbox != null ? inbox.getName() : push.getName());
        ((TextView) findViewById(R.id.message_description)).setText(inbox != null ? inbox.getDescription() : push.getDescription());

        String image = inbox != null ? inbox.getImageUrl() : push.getImageUrl();
        ImageView imageView = findViewById(R.id.message_image);
        if (TextUtils.isEmpty(image))
            imageView.setVisibility(View.GONE);
        else
            Glide.with(this).load(image).into(imageView);
        showLink(R.id.message_link, inbox != null ? inbox.getLinkUrl() : push.getLinkUrl());
        showLink(R.id.message_youtube, inbox != null ? inbox.getYoutubeUrl() : push.getYoutubeUrl());
    }

    /**
     * A null or empty url hides the button. Otherwise a tap opens the url in a web page titled
     * with the group name set in onCreate.
     */
    private void showLink(int id, String url) {
        Button button = findViewById(id);
        if (TextUtils.isEmpty(url))
            button.setVisibility(View.GONE);
        else
            button.setOnClickListener(v -> App.goNormalWeb(this, getTitle().toString(), url));
    }
}

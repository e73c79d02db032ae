/*
 * Shows inbox messages as rows that either open a message or, in select mode, toggle its
 * selection. Each bind builds the title from the message's category and group name, greys out read
 * messages and wires the row and check box clicks. The shared selectMode flag decides what a row
 * click does. Every toggle flips the message's own selected flag and posts an
 * UpdateSelectedCountEvent on the default EventBus.
 */
package org.pelvovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.pelvovan.chtbeacon.Group;
import org.pelvovan.chtbeacon.InboxMessage;
import org.pelvovan.chtbeacon.PushMessage;
import org.pelvovan.chtbeacon.PushMessageSpec;
import org.pelvovan.share.activity.App;
import org.pelvovan.taichung.R;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private boolean selectMode;
    /**
     * Held by reference: the adapter reads positions from it but never adds or removes entries,
     * only changing the selected and read flags of its items.
     */
    private final List<InboxMessage> items;

    public MessageAdapter(List<InboxMessage> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_msg, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InboxMessage item = items.get(position);
        // The message's group id must resolve to a stored group, since that group's name goes into
        // the title.
        Group group = App.get(holder.itemView.getContext()).beaconDb.getGroup(item.getGroupId());

        // getCategory is an index into the category values, so it must lie between 0 and
        // values.length - 1; category 0 with group "North" gives "[<first value's name>] North".
        String categoryName = PushMessageSpec.Category.values[item.getCategory()].name();


        holder.titleView.setLines(1);
        holder.titleView.setMaxLines(1);

        holder.descriptionView.setLines(1);
        holder.descriptionView.setMaxLines(1);

        holder.titleView.setText(String.format("[%s] %s", categoryName, group.getName()));
        holder.descriptionView.setText(item.getName());
        holder.dateView.setText(item.getLastReceiveDate());

        holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.isSelected());

        // isRead returns a Boolean that may be null; null counts as unread, so only an explicit
        // true gives grey and anything else black.
        int color = (item.isRead()!= null && item.isRead()) ? Color.GRAY : Color.BLACK;
        holder.titleView.setTextColor(color);
        holder.descriptionView.setTextColor(color);
        holder.dateView.setTextColor(color);
        holder.baseLine.setBackgroundColor(color);

        holder.itemView.setOnClickListener(v -> {
            if (selectMode) {
                switchSelectState(item);
                // Rebinds the row at the position captured when it was bound, so its check box
                // shows the flipped flag.
                notifyItemChanged(position);
            } else {
                Context ctx = holder.itemView.getContext();
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : item.getMergedValues().valueSet()) {
                    map.put(entry.getKey(), entry.getValue());
                }

                // The message is marked read and persisted before the message screen is opened
                // with a PushMessage built from its merged values.
                App.get(ctx).beaconDb.persist(item.setIsRead(true));
                App.enterMsg(ctx, new PushMessage(map));
            }
        });

        RxView.clicks(holder.checkBox)
                .subscribe(
                        click -> {
                            switchSelectState(item);
                        }, Throwable::printStackTrace,
                        () -> {
                            String status = (holder.checkBox.isChecked()) ? "已選取" : "已取消選取";
                            holder.checkBox.announceForAccessibility(status);
                        }
                );
        // This listener replaces the one RxView set above, so it speaks the new state itself.
        holder.checkBox.setOnClickListener(v -> {
            switchSelectState(item);
            holder.checkBox.announceForAccessibility(holder.checkBox.isChecked() ? "已選取" : "已取消選取");
        });
    }

    private void switchSelectState(InboxMessage msg) {
        msg.setIsSelected(!msg.isSelected());
        EventBus.getDefault().post(new UpdateSelectedCountEvent());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // notifyDataSetChanged rebinds every row, so each check box is shown or hidden to match
        // the new mode.
        notifyDataSetChanged();
    }

    /**
     * Carries no data, so receivers must count the selected messages themselves.
     */
    public static class UpdateSelectedCountEvent {}

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_view)           TextView titleView;
        @BindView(R.id.description_view)     TextView descriptionView;
        @BindView(R.id.date_view)            TextView dateView;
        @BindView(R.id.check_box)            CheckBox checkBox;
        @BindView(R.id.base_line)            View baseLine;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the five @BindView fields from itemView when the holder is built, before
            // onBindViewHolder reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}

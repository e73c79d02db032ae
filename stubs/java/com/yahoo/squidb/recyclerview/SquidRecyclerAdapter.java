package com.yahoo.squidb.recyclerview;

import android.support.v7.widget.RecyclerView;

import com.yahoo.squidb.data.AbstractModel;
import com.yahoo.squidb.data.SquidCursor;

/**
 * Stand-in for squidb-recyclerview's SquidRecyclerAdapter: a RecyclerView adapter over the rows of
 * a SquidCursor; each bound row is read into the holder's model first.
 */
public abstract class SquidRecyclerAdapter<T extends AbstractModel, V extends SquidViewHolder<? extends T>>
        extends RecyclerView.Adapter<V> {
    private SquidCursor<? extends T> cursor;

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public final void onBindViewHolder(V holder, int position) {
        cursor.moveToPosition(position);
        holder.item.readPropertiesFromCursor(cursor);
        onBindSquidViewHolder(holder, position);
    }

    public abstract void onBindSquidViewHolder(V holder, int position);

    /**
     * Shows the rows of newCursor and closes the cursor shown before.
     */
    public void changeCursor(SquidCursor<? extends T> newCursor) {
        SquidCursor<? extends T> old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        if (old != null && old != newCursor) {
            old.close();
        }
    }
}

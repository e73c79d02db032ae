/*
 * Shows every stored beacon in a dialog list and lets a tester fire beacon events by hand. The
 * list reads all rows of the Beacon table from the app's BeaconDb through a cursor adapter. Above
 * the list, a text view shows the message of the last sticky BeaconLibEvent. Tapping a row posts
 * an EventManager.CustomEvent with that beacon's UId on EventBus, then posts it again every 2
 * seconds. A long press starts the same loop after 5 seconds. All timing runs on one Handler, so a
 * new trigger cancels the previous loop, and onStop cancels everything.
 */
package org.pelvovan.chtbeacon;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yahoo.squidb.recyclerview.SquidRecyclerAdapter;
import com.yahoo.squidb.recyclerview.SquidViewHolder;
import com.yahoo.squidb.sql.Query;

import hugo.weaving.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.pelvovan.share.activity.App;
import org.pelvovan.taichung.R;

public class BeaconListFragment extends AppCompatDialogFragment {

  private static final String TAG = BeaconListFragment.class.getSimpleName();
  @BindView(R.id.list_view)
  RecyclerView listView;
  @BindView(com.galvonex.beacon.notify.R.id.text_view)
  TextView textView;
  /**
   * Shared by the fragment and its adapter. It runs on the looper of the thread that creates the
   * fragment and holds the repeating trigger tasks.
   */
  private Handler handler = new Handler();

  @Override
  @DebugLog
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_beacon_list, container, false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    final BeaconAdapter adapter = new BeaconAdapter();
    // The adapter reads rows from this cursor, which selects every column of every beacon.
    adapter.changeCursor(App.get(getContext()).beaconDb.query(Beacon.class, Query.select()));
    listView.setAdapter(adapter);
    // Shows the library's last sticky BeaconLibEvent; there is none while the library has not started.
    final BeaconManager.BeaconLibEvent event = EventBus.getDefault().getStickyEvent(BeaconManager.BeaconLibEvent.class);
    textView.setText(event == null ? null : event.message);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Without this, the repeating trigger would keep posting events after the fragment stops.
    handler.removeCallbacksAndMessages(null);
  }

  class BeaconAdapter extends SquidRecyclerAdapter<Beacon, BeaconAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      return new ViewHolder(inflate(parent, R.layout.list_item_title));
    }

    @Override
    public void onBindSquidViewHolder(final ViewHolder holder, final int position) {
      // holder.item has already been filled from the cursor row at this position when this runs.
      holder.title.setText(holder.item.getName());
      holder.itemView.setOnClickListener(view -> triggerBeacon(holder.item.getUId()));
      holder.itemView.setOnLongClickListener(view -> {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Fires after a 5000 ms delay. A tap or another long press before then clears the pending
        // task.
        handler.postDelayed(() -> triggerBeacon(holder.item.getUId()), 5000);
        return true;
      });
    }

    private void triggerBeacon(String beaconId) {
      final EventManager.CustomEvent event = new EventManager.CustomEvent(getContext(), beaconId, 0L);
      // Clearing first keeps at most one repeating trigger active.
      handler.removeCallbacksAndMessages(null);
      handler.post(new TriggerChtEvent(event));
    }

    private View inflate(final ViewGroup parent, final int layoutRes) {
      return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    class ViewHolder extends SquidViewHolder<Beacon> {

      @BindView(R.id.title_view) public TextView title;

      ViewHolder(final View itemView) {
        // The empty Beacon is the holder's reusable model, refilled for each row it shows.
        super(itemView, new Beacon());
        ButterKnife.bind(this, itemView);
      }
    }

    private class TriggerChtEvent implements Runnable {
      private final EventManager.CustomEvent event;

      public TriggerChtEvent(EventManager.CustomEvent event) {
        this.event = event;
      }

      @Override
      public void run() {
        Log.d(TAG, "Trigger beacon: " + event.syreNoId);
        EventBus.getDefault().post(event);
        // Reschedules itself every 2000 ms, and keeps doing so until the handler is cleared by a
        // new trigger or by onStop.
        handler.postDelayed(this, 2000);
      }
    }
  }
}

/*
 * Shows a title-less tip dialog with a message and a status icon, which closes after a set
 * lifetime or on a dismiss broadcast, but not through the back key or an outside touch. onCreate
 * reads the DialogMessage, DialogType and DialogLifeTime extras, registers the dismiss receiver,
 * binds the views, picks the icon and starts a one-shot timer. onDestroy cancels the timer and
 * unregisters the receiver, pairing with the setup done once in onCreate.
 */
package com.galvonex.beacon.notify.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.R;

import java.util.Timer;
import java.util.TimerTask;

public class TipsDialogActivity extends Activity
{
    private static final String TAG = TipsDialogActivity.class.getSimpleName() ;

    public static final String ACTION_DISMISS_TIPS = "action_dismiss_tips";

    // Layout
    private ImageView mDialogIcon;

    // Dialog Information
    private int mDialogType = 0;
    private String mDialogMessage = null;
    /**
     * The 5000 ms default holds when the intent carries no DialogLifeTime extra.
     */
    private long mDialogLifeTime = 5000;
    /**
     * Background timer whose single task finishes the dialog after mDialogLifeTime ms; created in
     * onCreate, cancelled in onDestroy.
     */
    private Timer mLifeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_dialog_tips);

        setFinishOnTouchOutside(false);

        // obtain parameters from bundle
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mDialogMessage = bundle.getString("DialogMessage");
            mDialogType = bundle.getInt("DialogType");
            // A missing key keeps the default. A negative value makes Timer.schedule throw.
            mDialogLifeTime = bundle.getLong("DialogLifeTime", mDialogLifeTime);
        }

        registerBroadcastReceiver();

        initializeView();

        // checkTipsType writes into mDialogIcon, so initializeView has to run first.
        checkTipsType(mDialogType);

        // start life timer
        mLifeTimer = new Timer();
        // Timer runs its task on its own thread, so finish is posted back to the UI thread; with
        // the default lifetime the dialog closes about 5 s after creation.
        mLifeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }
        }, mDialogLifeTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling drops a pending close task when the dialog finished earlier, for example
        // through the dismiss broadcast.
        mLifeTimer.cancel();
        unregisterReceiver(mActionReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Consume the back key so the dialog cannot be dismissed with it
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    private void registerBroadcastReceiver() {
        // Register dismiss activity
        IntentFilter actionReceiverFilter = new IntentFilter();
        actionReceiverFilter.addAction(ACTION_DISMISS_TIPS);

        SharedPreferencesUtil sharedPreferences = SharedPreferencesUtil.getInstance(TipsDialogActivity.this);
        // Only broadcasters holding this permission, built from the stored Application_ID, can
        // deliver ACTION_DISMISS_TIPS.
        final String strPermissionReceive = sharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";

        registerReceiver(mActionReceiver, new IntentFilter(actionReceiverFilter),
                strPermissionReceive, null);

    }

    private void initializeView() {
        mDialogIcon = (ImageView)findViewById(R.id.IV_dialogIcon);
        final TextView dialogMsgView = (TextView)findViewById(R.id.TV_dialogMessage);
        dialogMsgView.setText(mDialogMessage);
    }

    private void checkTipsType(int dialogTypeIndex) {
        // Type 1 spins a refresh icon, 2 shows a done icon and 4 an error icon; any other value
        // leaves the icon with no background.
        switch (dialogTypeIndex) {
            // Connecting
            case 1:
                Animation clockwise = AnimationUtils.loadAnimation(this, R.anim.clockwise_refresh);
                // The loaded rotation is made to repeat without limit, so the refresh icon keeps
                // spinning while the dialog is shown.
                clockwise.setRepeatCount(Animation.INFINITE);

                mDialogIcon.setBackgroundResource(R.drawable.ic_action_refresh);
                mDialogIcon.setAnimation(clockwise);
                break;

            // Finished
            case 2:
                mDialogIcon.setBackgroundResource(R.drawable.ic_action_done);
                break;
            // Error
            case 4:
                mDialogIcon.setBackgroundResource(R.drawable.ic_error_red);
                break;
        }
    }

    // Broadcast Receiver
    private BroadcastReceiver mActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DISMISS_TIPS.equals(action)) {
                finish();
            }
        }
    };
}

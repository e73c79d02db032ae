/*
 * Shows a full-screen, title-less alert that neither the back key nor an outside touch can close,
 * set up from the intent's DialogType and DialogMessage extras. onCreate splits DialogType into a
 * main and a sub type. Each onStart registers the dismiss receiver, binds the views and then
 * applies the type, so checkAlertType finds its views bound. The alert closes through its button's
 * click handler when one was set, or on an ACTION_DISMISS_ALERT broadcast received while started;
 * onStop unregisters that receiver.
 */
package com.galvonex.beacon.notify.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.R;

import java.util.TimerTask;

public class AlertDialogActivity extends Activity {

    private static final String TAG = AlertDialogActivity.class.getSimpleName() ;

    /**
     * Action a sender broadcasts to close the alert; the receiver listens for it only between
     * onStart and onStop.
     */
    public static final String ACTION_DISMISS_ALERT = "action_dismiss_alert";

    // Layout
    private RelativeLayout mIconLayout;
    private RelativeLayout mPositiveBtnLayout;
    private RelativeLayout mNegativeBtnLayout;
    private RelativeLayout mRogerBtnLayout;

    private ImageView mIconView;
    private TextView mDialogMsgView;
    private TextView mPositiveTextView;
    private TextView mNegativeTextView;
    private TextView mRogerTextView;

    private LinearLayout mOneBtnLayout;
    private LinearLayout mTwoBtnLayout;

    private long mInitTime = 0;
    private final TimerTask waitTask = new TimerTask() {
        @Override
        public void run() {
            // Once a scheduled run lands more than 1000 ms after mInitTime, the task cancels
            // itself, so any later periodic runs stop.
            if ( (waitTask.scheduledExecutionTime() - mInitTime) > 1000 ) {
                final Message msg = new Message();
                msg.what = 0;
                cancel();
            }
        }
    };

    // Dialog Information
    private int mDialogMainType = 0;
    /**
     * Low nibble of DialogType, while mDialogMainType holds the high nibble; both stay 0 when the
     * intent has no extras, and 0 matches no case in checkAlertType.
     */
    private int mDialogSubType = 0;
    private String mDialogMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_dialog_alert);

        setFinishOnTouchOutside(false);

        // obtain parameters from bundle
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
        {
            int dialogType = bundle.getInt("DialogType");
            // DialogType packs both types in one int: 0x82 (130) gives main 0x80 (128) and sub
            // 0x02, which checkAlertType shows as the data error alert. Bits above 0xFF are
            // dropped by the masks.
            mDialogMainType = dialogType & 0xF0;
            mDialogSubType = dialogType & 0x0F;
            mDialogMessage = bundle.getString("DialogMessage");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Registering here and unregistering in onStop keeps the two calls paired on every start
        // and stop cycle.
        registerBroadcastReceiver();

        // initializeView must run before checkAlertType, which writes into the views it looks up.
        initializeView();

        checkAlertType(mDialogMainType, mDialogSubType);
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterReceiver(mActionReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        actionReceiverFilter.addAction(ACTION_DISMISS_ALERT);

        SharedPreferencesUtil sharedPreferences = SharedPreferencesUtil.getInstance(AlertDialogActivity.this);
        // Only broadcasters holding this permission, whose name is built from the stored
        // Application_ID, can deliver the dismiss action.
        final String strPermissionReceive = sharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";

        registerReceiver(mActionReceiver, new IntentFilter(actionReceiverFilter),
                strPermissionReceive, null);
    }

    private void initializeView() {
        // General Layout
        mDialogMsgView = (TextView)findViewById(R.id.TV_dialog_alert_msg);
        mIconLayout = (RelativeLayout)findViewById(R.id.RL_dialog_alert_icon);
        mIconView = (ImageView)findViewById(R.id.IV_dialog_alert_icon);

        // OneButton Layout
        mOneBtnLayout = (LinearLayout)findViewById(R.id.layout_dialog_alert_bar_1);
        mRogerBtnLayout = (RelativeLayout)mOneBtnLayout.findViewById(R.id.RL_btn_function_middle);
        mRogerTextView = (TextView) mOneBtnLayout.findViewById(R.id.TV_btn_function_middle);
        // Starts from the normal background; the touch listener swaps in the pressed one and
        // returns false so the click listener set in checkAlertType still gets the event.
        mRogerBtnLayout.setBackgroundResource(R.drawable.bg_dialog_btn_normal);

        // Register btn event
        mRogerBtnLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRogerBtnLayout.setBackgroundResource(R.drawable.bg_dialog_btn_pressed);
                return false;
            }
        });

        mDialogMsgView.setText(mDialogMessage);
        // getLineCount is only meaningful after layout, so the gravity choice is posted to run
        // once the text is measured: one line is centred, more lines align to the start.
        mDialogMsgView.post(new Runnable() {
            @Override
            public void run() {
                if (mDialogMsgView.getLineCount() == 1) {
                    mDialogMsgView.setGravity(Gravity.CENTER);
                } else {
                    mDialogMsgView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
            }
        });
    }

    private void checkAlertType(int mainType, int subType) {
        // Only main type 128 with sub type 2 sets the icon, button text and click handler; any
        // other pair leaves the layout defaults and a button with no click listener.
        switch (mainType) {
            // Error dialog
            case 128:
                switch (subType) {
                    // Data error
                    case 2:
                        // Set View
                        mIconLayout.setBackgroundResource(R.color.md_red_500);
                        mIconView.setImageResource(R.drawable.ic_error_black);

                        // Set btn text
                        mRogerTextView.setText(getResources().getString(R.string.str_ada_btn_retry));

                        // Set btn event
                        mRogerBtnLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        break;
                }
                break;
        }
    }

    // Broadcast Receiver
    private BroadcastReceiver mActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A receiver registered with a null scheduler runs on the main thread, so finish is
            // called there directly.
            if (ACTION_DISMISS_ALERT.equals(action)) {
                finish();
            }
        }
    };
}

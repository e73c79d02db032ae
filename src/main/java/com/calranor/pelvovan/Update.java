/*
 * Runs the restaurant data update screen and shows its progress from EventBus events. onCreate
 * binds the views, drops any stale sticky UpdateProgress and registers, then either shows a
 * storage error or starts the spinning indicator together with the database and beacon updates.
 * onEventMainThread switches on progresstype to show the percentage, success or failure, with
 * dialogs that lead to the menu depending on the "update_for" extra. onDestroy unregisters and
 * releases the bindings.
 */
package com.calranor.pelvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calranor.libs.Constants;
import com.calranor.libs.HikingTools;
import com.calranor.libs.Memory;
import com.calranor.libs.RestaurantDbUpdater;
import com.calranor.libs.UpdateProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.meldera.michelin.Service.BeaconServer;
import org.pelvovan.oclapp.Firebase;
import org.pelvovan.share.activity.App;
import org.pelvovan.taichung.R;

public class Update extends Activity {
    /**
     * Application object; its beaconDb is handed to the beacon update.
     */
    private App app;
    /**
     * Kept so onDestroy can release the Butter Knife bindings.
     */
    private Unbinder unbind;
    @BindView(R.id.textView_update_info)
    public TextView info;
    @BindView(R.id.textView_update_details)
    public TextView details;
    @BindView(R.id.textView_progress)
    public TextView progresstTextView;
    @BindView(R.id.imageView_update_roller)
    public ImageView roller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.update);
        unbind = ButterKnife.bind(this);
        app = App.get(this);
        boolean isSDMounted = HikingTools.checkSdMounting(new Memory(this));
        // The result of an earlier run (also the hourly one) is sticky: this screen waits for its own.
        EventBus.getDefault().removeStickyEvent(UpdateProgress.class);
        EventBus.getDefault().register(this);
        // Updates run only when storage is available; otherwise the error dialog's button closes
        // the screen and no update starts.
        if (!isSDMounted && HikingTools.getStorageRoot(this) == null) {
            HikingTools.showStorageErrorDialog(this, (dialog, which) -> finish());
        } else {
            // The roller spins until a success or failure event clears its animation.
            rotate();
            RestaurantDbUpdater.update(this);
            switch ("txg") {
                case "txg":
                case "tpe":
                    BeaconServer.update(app.beaconDb);
            }
        }
        Firebase.trackScreen("更新");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbind.unbind();
    }


    private void rotate() {
        roller.startAnimation(AnimationUtils.loadAnimation(this, R.anim.view_rotate_center));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * sticky=true also delivers the last posted UpdateProgress at registration, and MAIN keeps the
     * view changes on the UI thread.
     */
    @Subscribe(sticky=true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateProgress mprogress) {
        // Read on every event; it decides which dialog, if any, follows success or failure.
        final int update_for = getIntent().getExtras().getInt("update_for");
        switch (mprogress.progresstype) {
            case UpdateProgress.success:
                progresstTextView.setText("");
                roller.setImageResource(R.drawable.update_sucess);
                roller.clearAnimation();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.title_update_finish)
                        .setCancelable(false)
                        .setPositiveButton(R.string.button_go_home,
                                (dialog, which) -> {
                                    String sAppName = getResources().getString(R.string.app_name);
                                    App.goMenuActivity(this, sAppName, String.valueOf(1), false);
                                    finish();
                                });
                // After success only a first-run update shows the finish dialog; other runs just
                // update the texts.
                switch (update_for) {
                    case Constants.update_for_firstrun:
                        alertDialog.setMessage(R.string.get_restaurant_finish_message);
                        alertDialog.show();
                        break;
                }
                switch (mprogress.successtype){
                    case UpdateProgress.update_successful:
                        info.setText(getString(R.string.s71));
                        details.setText(getString(R.string.s72));
                        break;
                    case UpdateProgress.update_no_need:
                        info.setText(getString(R.string.s73));
                        details.setText(getString(R.string.s74));
                        break;
                }
                break;
            case UpdateProgress.updating:
                // progress is a fraction shown as a percentage with one decimal, so 0.4567 becomes
                // "45.7".
                progresstTextView.setText(String.format("%.1f", mprogress.progress * 100));
                details.setText(mprogress.progressname);
                break;
            case UpdateProgress.failed:
                progresstTextView.setText("");
                roller.setImageResource(R.drawable.update_problem);
                roller.clearAnimation();
                info.setText(getString(R.string.s78));
                switch (mprogress.failtype){
                    case UpdateProgress.failtype_io:
                    case UpdateProgress.failtype_net:
                        details.setText(R.string.s77);
                        break;
                }
                switch (update_for) {
                    case Constants.update_for_firstrun:
                    case Constants.update_for_outdated:
                        // For first-run and outdated-data updates, a non-cancelable dialog offers
                        // only the way back to the menu; other failures change the texts only.
                        AlertDialog failDialog = new AlertDialog.Builder(this)
                                .setTitle(R.string.title_update_fail)
                                .setMessage(R.string.update_restaurant_fail_message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.button_go_home,
                                        (dialog, which) -> {
                                            String sAppName = getResources().getString(R.string.app_name);
                                            App.goMenuActivity(this, sAppName, String.valueOf(1), false);
                                            finish();
                                        }).create();
                        if (!failDialog.isShowing())
                            failDialog.show();
                        break;
                }
                // After a failure the screen stops listening, so later progress events no longer
                // change it.
                EventBus.getDefault().unregister(this);
                break;
            case UpdateProgress.console:
                // Console events only carry log text and leave the screen unchanged.
                Log.i("OCL_console", mprogress.progressname);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through goToMain instead of plain back navigation.
        goToMain(this);
    }

    private void goToMain(Activity context) {
        // The menu opens first only when the "startintent" extra is true. The screen finishes
        // either way, with the reverse slide from finish.
        boolean startintent = getIntent().getExtras().getBoolean("startintent", false);
        if (startintent) {
            String sAppName = context.getResources().getString(R.string.app_name);
            App.goMenuActivity(context, sAppName, String.valueOf(1), false);
        }
        finish();
    }
}

/*
 * A restaurant feedback screen. After the layout is set, views and the restaurant id and name
 * extras are bound, a missing-network prompt may appear, and the submit button is wired. On a
 * click, name, phone and email must be non-empty. The form is then packed into a FormModel whose
 * Other field is a "<>"-separated list of key::value entries, a progress dialog is shown, and the
 * model goes to the server. The callback closes the dialog and either finishes the screen on
 * success or shows a failure toast, leaving the form open for another try.
 */
package com.calranor.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.calranor.libs.Memory;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.meldera.michelin.Service.Server;
import org.meldera.michelin.libs.callback.ResultCallback;
import org.meldera.michelin.models.FormModel;
import org.meldera.michelin.models.ResultModel;
import org.pelvovan.oclapp.Firebase;
import org.pelvovan.taichung.R;

import pocketknife.BindExtra;
import pocketknife.PocketKnife;

public class FeedbackActivity extends Activity {
	@BindView(R.id.editText_user_name) EditText editText_user_name;
	@BindView(R.id.editText_user_phone) EditText editText_user_phone;
	@BindView(R.id.editText_user_email) EditText editText_user_email;
	@BindView(R.id.editText_advice) EditText editText_advice;
	@BindView(R.id.button_submit) Button button_submit;
	/**
	 * Filled from EXTRA_NAME; sent both as the form Title and as Restaurant_name inside Other.
	 */
	@BindExtra public String name;
	@BindExtra public int id;
	@BindView(R.id.toolbar_title) TextView toolbarTitle;
	/**
	 * This order fixes the order in which checked labels appear in the Problem entry.
	 */
	@BindViews({
			R.id.checkBox_bad_friendly,
			R.id.checkBox_bad_services,
			R.id.checkBox_restaurant_closed,
			R.id.checkBox_restaurant_reopen,
			R.id.checkBox_bad_name,
			R.id.checkBox_bad_address,
			R.id.checkBox_bad_location,
			R.id.checkBox_bad_phone,
			R.id.checkBox_check_bad_time,
			R.id.checkBox_bad_price,
	}) List<CheckBox> boxes;
	/**
	 * Shown on each valid submit and dismissed by either upload callback.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		setContentView(R.layout.form_report);
		// Binding must follow setContentView, and both bindings must precede setUpViews, which
		// reads toolbarTitle and button_submit.
		ButterKnife.bind(this);
		PocketKnife.bindExtras(this);
		setUpViews();
		Firebase.trackScreen(getString(R.string.feedback));
	}

	private void setUpViews() {
		setUpAlert();
		setUpButtons();
		toolbarTitle.setText(R.string.feedback);
	}

	private void setUpButtons() {
		RxView.clicks(button_submit).subscribe(v -> {
			List<CharSequence> formdata = new ArrayList<>();
			formdata.add(editText_user_name.getText());
			formdata.add(editText_user_phone.getText());
			formdata.add(editText_user_email.getText());
			// item needs one message per checked field in formdata's order; i indexes it, so an
			// empty phone (index 1) shows item[1] and ends this click without sending.
			String[] item = getResources().getStringArray(R.array.reportformitem);
			int i = 0;
			for (CharSequence data : formdata) {
				if (TextUtils.isEmpty(data)) {
					Toast.makeText(this, item[i], Toast.LENGTH_SHORT).show();
					return;
				}
				i++;
			}
			FormModel formModel = new FormModel();
			formModel.Title = name;
			formModel.Name = editText_user_name.getText().toString();
			formModel.Tel = editText_user_phone.getText().toString();
			formModel.Email = editText_user_email.getText().toString();
			formModel.DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			StringBuilder builder = new StringBuilder();
			// For id 7, name X and two checked boxes labelled A and B, Other becomes
			// Restaurant_id::7<>Restaurant_name::X<>Problem::A$$B<>Advice::text<>.
			builder.append("Restaurant_id::" + id + "<>");
			builder.append("Restaurant_name::" + name + "<>");
			builder.append("Problem::");
			// With no scheduler this chain runs on the calling thread, so the labels are appended
			// before the Advice entry; with no box checked, join yields an empty string and
			// Problem:: stays empty.
			Flowable.fromIterable(boxes)
					.filter(CompoundButton::isChecked)
					.map(TextView::getText)
					.toList()
					.subscribe(checks -> builder.append(TextUtils.join("$$", checks)));
			builder.append("<>Advice::" + editText_advice.getText() + "<>");
			formModel.Other = builder.toString();
			// Indeterminate and not cancelable by the user; it stays up until uploadForm's
			// callback dismisses it.
			pd = ProgressDialog.show(this, getString(R.string.please_wait),
					(getResources().getString(R.string.transmission___)), true);
			uploadForm(formModel);
		}, Throwable::printStackTrace);
	}

	private void uploadForm(FormModel m) {
		Server.WriteRestaurantReportForm(m, new ResultCallback() {

			@Override
			public void onSuccess(ResultModel aResult) {
				Toast.makeText(FeedbackActivity.this, getString(R.string.sent_success), Toast.LENGTH_LONG).show();
				// Guarded so a dialog that was never shown or is already gone is left alone.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Success closes the screen, and the overridden finish plays the exit slide.
				finish();
			}

			@Override
			public void onFailure(String sErrorMessage) {
				Log.e("Hiking", "Error: " + sErrorMessage);
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// The activity stays open with the entered data, so the user can press submit
				// again.
				Toast.makeText(FeedbackActivity.this, getString(R.string.transmission_fail), Toast.LENGTH_LONG).show();
			}
		}, true);
	}

	private void setUpAlert() {
		Memory memory = new Memory(this);
		// The prompt shows only while the stored flag is true and no active network is found;
		// pressing the neutral button with the skip box checked stores false, so it is not shown
		// again.
		if (memory.getBoolean("internet_alert_recommend_form") == true) {
			if (!isNetworkConnected()) {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				View checkboxLayout = LayoutInflater.from(this).inflate(R.layout.dialog_checkbox, null);
				CheckBox skip = ButterKnife.findById(checkboxLayout, R.id.checkbox_skip);
				adb.setView(checkboxLayout);
				adb.setTitle(getString(R.string.remind));
				adb.setMessage(getString(R.string.message_form_need_internet));
				// Both settings buttons open a system settings screen and also finish this form.
				adb.setPositiveButton(getString(R.string.turn_on_wifi), (dialog, which) -> {
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					finish();
				});
				adb.setNegativeButton(getString(R.string.turn_on_connect), (dialog, which) -> {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
					startActivity(intent);
					finish();
				});
				adb.setNeutralButton(getString(R.string.button_iknow), (dialog, which) -> {
					if (skip.isChecked()) {
						memory.setBoolean("internet_alert_recommend_form", false);
					}
				});
				adb.create().show();
			}
		}
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Only a null active network counts as offline.
		return ni != null;
	}

	/**
	 * Every finish, including those from the dialog buttons and the upload callback, plays the
	 * slide-right exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}

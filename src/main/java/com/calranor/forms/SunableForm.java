/*
 * A rental request form for assistive devices. onCreate loads the option arrays and finds the
 * views. It then fills four spinners, may warn about a missing network, wires two date pickers and
 * the submit button, and adds a tap-to-call note. Submission checks name, phone, both dates and
 * their order, then encodes the spinner choices, dates and remarks as "<>"-separated key::value
 * entries in FormModel.Other. It shows a progress dialog and sends the model to the server; the
 * callback dismisses the dialog and either finishes the screen or shows a failure toast.
 */
package com.calranor.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.calranor.libs.Memory;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.meldera.michelin.Service.Server;
import org.meldera.michelin.libs.callback.ResultCallback;
import org.meldera.michelin.models.FormModel;
import org.meldera.michelin.models.ResultModel;
import org.pelvovan.oclapp.Firebase;
import org.pelvovan.oclapp.OtherApp;
import org.pelvovan.taichung.R;

public class SunableForm extends Activity {
	private String[] types;
	private String[] uses;
	private String[] users;
	private Button button_date_start;
	private Button button_date_end;
	private Button button_submit;
	private EditText date_start;
	private EditText date_end;
	private EditText editText_user_name;
	private EditText editText_user_phone;
	private EditText editText_user_email;
	private EditText editText_remarks;
	/**
	 * Index order is type, quantity, user, use, matching itemStrings and the item names used on
	 * submit.
	 */
	private Spinner[] spinners;
	/**
	 * Fixed choices for the quantity spinner; the submitted value is the string at the selected
	 * position, so position 0 sends "1".
	 */
	private String[] quantity = { "1", "2", "3", "4", "5" };
	private ProgressDialog pd;
	/**
	 * The system's locale date format, used both for the visible date fields and for DateStart and
	 * DateEnd in the submitted text.
	 */
	private DateFormat format;
	/**
	 * Index 0 is the start date and 1 the end; each stays null until its picker sets it, which is
	 * how submit detects a missing date.
	 */
	private Date[] dates;
	/**
	 * Rows line up with spinners, so the spinner at index i shows and reports itemStrings[i].
	 */
	private String[][] itemStrings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		setContentView(R.layout.form_sunable);
		format = android.text.format.DateFormat.getDateFormat(this);
		dates = new Date[2];
		spinners = new Spinner[4];
		// setData and getViews must run first, since the spinner setup and the buttons read the
		// arrays and views they fill.
		setData();
		getViews();
		setUpViews();
		Firebase.trackScreen("行無礙表單");
	}

	private void setData() {
		types = getResources().getStringArray(R.array.sunable_assistive_device);
		users = getResources().getStringArray(R.array.friendly_user_type);
		uses = getResources().getStringArray(R.array.sunable_device_usage);
		itemStrings = new String[][]{types, quantity, users, uses};
	}

	private void getViews() {
		button_date_start = findViewById(R.id.button_choose_rent_start_date);
		button_date_end = findViewById(R.id.button_choose_rent_end_date);
		button_submit = findViewById(R.id.button_submit);
		editText_user_name = findViewById(R.id.editText_user_name);
		editText_user_phone = findViewById(R.id.editText_user_phone);
		editText_user_email = findViewById(R.id.editText_user_email);
		date_start = findViewById(R.id.editText_rent_start_date);
		date_end = findViewById(R.id.editText_rent_end_date);
		editText_remarks = findViewById(R.id.editText_remarks);
		
		spinners[0] = findViewById(R.id.spinner_items);
		spinners[1] = findViewById(R.id.spinner_quantity);
		spinners[2] = findViewById(R.id.spinner_user);
		spinners[3] = findViewById(R.id.spinner_use);
	}
	
	private void setUpViews() {
		setUpSpinners();
		setUpAlert();
		setUpButtons();
		setUpNote();
	}

	private void setUpSpinners() {
		// Each spinner gets its own adapter over the matching row, so its selected position
		// indexes straight back into itemStrings.
		for (int i = 0; i < spinners.length; i++) {
			ArrayAdapter<String> adapter_types = new ArrayAdapter<String>(SunableForm.this,
					R.layout.spinner_item, itemStrings[i]);
			adapter_types.setDropDownViewResource(R.layout.spinner_drop_item);
			spinners[i].setAdapter(adapter_types);
		}
	}

	private void setUpButtons() {
		Button[] buttons = new Button[] {button_date_start, button_date_end};
		EditText[] editTexts = new EditText[] {date_start, date_end};
		// One Calendar, taken when the form is built, seeds every picker, so a picker opens on
		// that day rather than on a date already chosen.
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < buttons.length; i++) {
				// Copying i into a final local gives each listener its own index: button 0 sets
				// dates[0] and date_start, and button 1 sets the end.
				final int item = i;
				buttons[item].setOnClickListener(v -> 
				new DatePickerDialog(SunableForm.this, (view, year, monthOfYear, dayOfMonth) -> {
					 // The picker's zero-based month matches GregorianCalendar's, and the time is
					 // midnight in the default time zone.
					 dates[item] = new GregorianCalendar(year, monthOfYear, dayOfMonth)
							 									   .getTime();
					editTexts[item].setText(format.format(dates[item]));
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show());
		}

		button_submit.setOnClickListener(v-> {
			FormModel m = new FormModel();
			m.Title = "Sunable Android";
			m.Name = editText_user_name.getText().toString();
			m.Tel = editText_user_phone.getText().toString();
			m.Email = editText_user_email.getText().toString();
			m.DeviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// Checks run in order and stop at the first failure with a single toast; email and
			// remarks may be left empty.
			if (m.Name.equals("")) {
				Toast.makeText(this, getText(R.string.no_name),
						Toast.LENGTH_LONG).show();
			} else if (m.Tel.equals("")) {
				Toast.makeText(this, getText(R.string.no_phone),
						Toast.LENGTH_LONG).show();
			} else if (dates[0] == null) {
				Toast.makeText(this, getText(R.string.no_start_date),
						Toast.LENGTH_LONG).show();
			} else if (dates[1] == null) {
				Toast.makeText(this, getText(R.string.no_end_date),
						Toast.LENGTH_LONG).show();
			} else if (dates[1].before(dates[0])) {
				Toast.makeText(this, getText(R.string.reversed_date),
						Toast.LENGTH_LONG).show();
			} else {
				String[] itemNames = {"Type", "Quantity", "User", "Use"};
				StringBuilder builder = new StringBuilder();
				for (int index = 0; index < itemNames.length; index++) {
					// With Type at position 2 and Quantity at 0, this appends
					// Type::<types[2]><>Quantity::1<>, and then User and Use in the same way.
					builder.append(itemNames[index] + "::" + itemStrings[index][spinners[index].getSelectedItemPosition()] + "<>");
				}
				builder.append("DateStart::" + format.format(dates[0]) + "<>");
				builder.append("DateEnd::" + format.format(dates[1]) + "<>");
				builder.append("Remarks::" + editText_remarks.getText().toString() + "<>");
			     m.Other = builder.toString();

				// Dismissed in either upload callback.
				pd = ProgressDialog.show(this, getString(R.string.please_wait),
						(getString(R.string.transmitting)), true);
				uploadForm(m);
			}
		});
	}

	private void setUpNote() {
		RelativeLayout note_root = findViewById(R.id.note);
		// The note is built only if the layout has a container with this id.
		if (note_root != null) {
			FreeLayout layout = new FreeLayout(SunableForm.this);
			layout.setFreeLayoutFW();
			layout.setPicSize(640);
			FreeTextButton btn = (FreeTextButton) layout.addFreeView(new FreeTextButton(this), 95, 10, 450,150);
			btn.setTextSizeFitSp(30f);
			btn.setTextColor(Color.BLACK);
			btn.setGravity(Gravity.CENTER);
			btn.setText(getString(R.string.sunable_note));
			// The note text contains the phone number to dial; strip everything but digits
			btn.setOnClickListener(v -> {
				// For note text "Tel 12-34", tel becomes "1234".
				String tel = getString(R.string.sunable_note).replaceAll("\\D", "");
				OtherApp.call(this, tel);
			});
			// The note spans the container's width, and its height wraps the button.
			note_root.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	private void uploadForm(FormModel m) {
		Server.WriteSunableForm(m, new ResultCallback() {
			
			@Override
			public void onSuccess(ResultModel aResult) {
				Toast.makeText(SunableForm.this, getString(R.string.sent_success),
						Toast.LENGTH_LONG).show();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Success closes the form, and the overridden finish plays the exit slide.
				finish();
			}
			
			@Override
			public void onFailure(String sErrorMessage) {
				// Failure keeps the form open with its data, so the user can submit again.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(SunableForm.this, getString(R.string.transmission_fail),
						Toast.LENGTH_LONG).show();
			}
		}, true);
	}
	
	private void setUpAlert() {
		Memory memory = new Memory(this);
		// Uses the same stored key as the feedback form's prompt; pressing the neutral button with
		// the skip box checked stores false, and the prompt then stays hidden while that value
		// holds.
		if (memory.getBoolean("internet_alert_recommend_form") == true) {
			if (!isNetworkConnected()) {
				AlertDialog.Builder adb= new AlertDialog.Builder(this);
				View checkboxLayout = LayoutInflater.from(this).inflate(R.layout.dialog_checkbox, null);
				CheckBox skip = checkboxLayout.findViewById(R.id.checkbox_skip);
				adb.setView(checkboxLayout);
				adb.setTitle(getString(R.string.remind));
				adb.setMessage(getString(R.string.message_form_need_internet));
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
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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

/*
 * Collects a booking request on a form screen, checks it and uploads it. onCreate loads four
 * string arrays and binds the views. It then sets up, in order, the spinners, an offline warning,
 * the buttons and a tappable phone note. The submit handler checks the required fields one at a
 * time and packs the answers into one Key::value<> string on the form model. It then shows a
 * progress dialog and passes the model to uploadForm, whose callbacks close that dialog. The date
 * and time buttons only fill text fields, and submit reads those texts, not the calendar.
 */
package com.calranor.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.calranor.libs.Memory;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.meldera.michelin.Service.Server;
import org.meldera.michelin.libs.callback.ResultCallback;
import org.meldera.michelin.models.FormModel;
import org.meldera.michelin.models.ResultModel;
import org.pelvovan.oclapp.Firebase;
import org.pelvovan.oclapp.OtherApp;
import org.pelvovan.taichung.R;

public class DuofuForm extends Activity {

    // /* View */
    private Button button_date, button_time, button_same, button_submit;
    private EditText editText_user_name, editText_user_phone, editText_user_email, editText_date, editText_time,
            editText_start, editText_end, editText_people, editText_hours, editText_remarks;
    /**
     * Holds the four pickers in the same order as itemStrings and the submit item names: user,
     * aids at present, aids rent, runs. Index i of each array must describe the same field.
     */
    private Spinner[] spinners;

    // /* Data */
    private String[] users, aids_present, aids_rent, runs;
    /**
     * One entry list per spinner, indexed like spinners; at submit the selected position indexes
     * back into the same row.
     */
    private String[][] itemStrings;
    /**
     * Last picked date and time; it is only used to produce the text shown in the date and time
     * fields.
     */
    private Calendar calendar;
    private DateFormat date_format, time_format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        setContentView(R.layout.form_duofu);

        users = getResources().getStringArray(R.array.friendly_user_type);
        aids_present = getResources().getStringArray(R.array.Duofu_aids_present);
        aids_rent = getResources().getStringArray(R.array.Duofu_aids_rent);
        runs = getResources().getStringArray(R.array.Duofu_runs);

        // Must come after the four arrays are loaded, since it stores whatever the fields hold at
        // this moment.
        itemStrings = new String[][] { users, aids_present, aids_rent, runs };

        // These formats follow the device locale and its 12/24-hour setting, so the date and time
        // text sent on submit can differ between devices.
        date_format = android.text.format.DateFormat.getDateFormat(this);
        time_format = android.text.format.DateFormat.getTimeFormat(this);
        calendar = Calendar.getInstance();
        // The array must exist before getViews fills it, and getViews must run before setUpViews
        // uses the views.
        spinners = new Spinner[4];
        getViews();
        setUpViews();

        Firebase.trackScreen("多扶表單");
    }

    private void getViews() {
        button_date = findViewById(R.id.button_choose_date);
        button_time = findViewById(R.id.button_choose_time);
        button_same = findViewById(R.id.button_same_place);
        button_submit = findViewById(R.id.button_submit);

        editText_user_name = findViewById(R.id.editText_user_name);
        editText_user_phone = findViewById(R.id.editText_user_phone);
        editText_user_email = findViewById(R.id.editText_user_email);
        editText_date = findViewById(R.id.editText_date);
        editText_time = findViewById(R.id.editText_time);
        editText_start = findViewById(R.id.editText_start_point);
        editText_end = findViewById(R.id.editText_end_point);
        editText_people = findViewById(R.id.editText_number_people);
        editText_hours = findViewById(R.id.editText_using_hours);
        editText_remarks = findViewById(R.id.editText_remarks);

        spinners[0] = findViewById(R.id.spinner_user);
        spinners[1] = findViewById(R.id.spinner_aids_present);
        spinners[2] = findViewById(R.id.spinner_aids_rent);
        spinners[3] = findViewById(R.id.spinner_runs);
    }

    private void setUpViews() {
        // The alert is only shown at this point, so the button and note setup still runs even if a
        // dialog button later finishes the activity.
        setUpSpinners();
        setUpAlert();
        setUpButtons();
        setUpNote();
    }

    private void setUpSpinners() {
        for (int i = 0; i < spinners.length; i++) {
            ArrayAdapter<String> adapter_types = new ArrayAdapter<>(DuofuForm.this, R.layout.spinner_item,
                    itemStrings[i]);
            adapter_types.setDropDownViewResource(R.layout.spinner_drop_item);
            spinners[i].setAdapter(adapter_types);
        }
    }

    private void setUpButtons() {
        button_same.setOnClickListener((v) -> {
            String start = editText_start.getText().toString();
            if (start.equals("")) {
                Toast.makeText(DuofuForm.this, getText(R.string.enter_start_point_first), Toast.LENGTH_LONG).show();
            } else {
                editText_end.setText(start);
            }
        });

        // Captured once during setup, so each picker opened later starts at the moment the screen
        // was built, not at the time of the click.
        final Calendar now = Calendar.getInstance();

        button_date.setOnClickListener((v) -> new DatePickerDialog(DuofuForm.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Building the date from year, month and day alone puts the calendar at midnight,
                // dropping any hour picked earlier; only the date text is refreshed here.
                calendar.setTime(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime());
                editText_date.setText(date_format.format(calendar.getTime()));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)).show());

        // Opens a 24-hour picker (the last argument is true) preset to the hour and minute
        // captured at setup.
        button_time.setOnClickListener((v) -> new TimePickerDialog(DuofuForm.this, (view, hourOfDay, minute) -> {
            // Keeps the calendar's current year, month and day and replaces only the hour and
            // minute, so picking the date first gives a combined value.
            calendar.setTime(new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                    .get(Calendar.DAY_OF_MONTH), hourOfDay, minute).getTime());
            editText_time.setText(time_format.format(calendar.getTime()));
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show());

        button_submit.setOnClickListener((v) -> {
            FormModel formModel = new FormModel();
            formModel.Title = "Duofu Android";

            formModel.Name = editText_user_name.getText().toString();
            formModel.Tel = editText_user_phone.getText().toString();
            formModel.Email = editText_user_email.getText().toString();
            // ANDROID_ID goes into the model as a device identifier next to the contact fields.
            formModel.DeviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String people = editText_people.getText().toString();
            String date = editText_date.getText().toString();
            String time = editText_time.getText().toString();
            String hours = editText_hours.getText().toString();
            String start = editText_start.getText().toString();
            String end = editText_end.getText().toString();
            String remarks = editText_remarks.getText().toString();

            // Grows step by step as each check passes. It is local to the click, so a failed check
            // discards the partial text and the next tap starts over.
            StringBuilder builder = new StringBuilder();

            // Checks run in a fixed order and stop at the first empty field, with one toast for
            // it: name, phone, people, date, time, hours, start, end. Email and remarks may stay
            // empty.
            if (formModel.Name.equals("")) {
                Toast.makeText(DuofuForm.this, getText(R.string.no_name), Toast.LENGTH_LONG).show();
            } else if (formModel.Tel.equals("")) {
                Toast.makeText(DuofuForm.this, getText(R.string.no_phone), Toast.LENGTH_LONG).show();
            } else if (people.equals("")) {
                Toast.makeText(DuofuForm.this, getText(R.string.no_people), Toast.LENGTH_LONG).show();
            } else {
                builder.append("NumberOfPeople::" + people + "<>");
                if (date.equals("")) {
                    Toast.makeText(DuofuForm.this, getText(R.string.no_reservation_date), Toast.LENGTH_LONG).show();
                } else {
                    builder.append("Date::" + date + "<>");
                    if (time.equals("")) {
                        Toast.makeText(DuofuForm.this, getText(R.string.no_reservation_time), Toast.LENGTH_LONG).show();
                    } else {
                        builder.append("Time::" + time + "<>");
                        if (hours.equals("")) {
                            Toast.makeText(DuofuForm.this, getText(R.string.no_using_hours), Toast.LENGTH_LONG).show();
                        } else {
                            builder.append("UsingHours::" + hours + "<>");
                            if (start.equals("")) {
                                Toast.makeText(DuofuForm.this, getText(R.string.no_start_point), Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                builder.append("StartPoint::" + start + "<>");
                                if (end.equals("")) {
                                    Toast.makeText(DuofuForm.this, getText(R.string.no_end_point), Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    builder.append("EndPoint::" + end + "<>");
                                    // Must stay aligned with spinners and itemStrings. For
                                    // example, with position 2 selected on the fourth spinner,
                                    // this loop appends Runs::runs[2]<>.
                                    String[] itemNames = { "User", "AidsAtPresent", "AidsRent", "Runs" };
                                    for (int i = 0; i < itemNames.length; i++) {
                                        builder.append(itemNames[i]
                                                + "::"
                                                + itemStrings[i][spinners[i].getSelectedItemPosition()]
                                                + "<>");
                                    }
                                    builder.append("Remarks::" + remarks + "<>");
                                    // Example result:
                                    // NumberOfPeople::2<>Date::…<>Time::…<>UsingHours::3<>StartPoint::A<>EndPoint::B<>User::…<>AidsAtPresent::…<>AidsRent::…<>Remarks::<>.
                                    // Remarks is appended even when empty.
                                    formModel.Other = builder.toString();
                                    // The four-argument show gives an indeterminate,
                                    // non-cancelable dialog. It is kept in pd so the upload
                                    // callbacks can dismiss it.
                                    pd = ProgressDialog.show(DuofuForm.this, getString(R.string.please_wait),
                                            getString(R.string.transmitting), true);

                                    uploadForm(formModel);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void setUpNote() {
        RelativeLayout note_root = findViewById(R.id.note);
        // The note is built only when the layout has this container; otherwise nothing is added.
        if (note_root != null) {
            FreeLayout layout = new FreeLayout(this);
            layout.setFreeLayoutFW();
            layout.setPicSize(640);

            FreeTextButton btn = (FreeTextButton) layout.addFreeView(new FreeTextButton(this), 95, 10, 450, 150);
            btn.setTextSizeFitSp(30f);
            btn.setTextColor(Color.BLACK);
            btn.setGravity(Gravity.CENTER);
            btn.setText(getString(R.string.dofu_note));
            // Dials the phone number contained in the note text
            btn.setOnClickListener((v)-> {
            	// Strips every non-digit, so a note reading "Call (02) 555-0100" becomes
            	// "025550100". Any other digits in the note text would be joined into the number
            	// as well.
            	String phone = getString(R.string.dofu_note).replaceAll("\\D", "");
                OtherApp.call(DuofuForm.this, phone);
            });

            note_root.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Set just before each upload; both callbacks check that it is non-null and still showing
     * before dismissing it.
     */
    private ProgressDialog pd;

    /**
     * Sends the model and reports through the callback. On success it shows a toast and closes the
     * screen. On failure the form stays open with its entries, so the user can submit again.
     */
    private void uploadForm(FormModel formModel) {
        Server.WriteDuofuForm(formModel, new ResultCallback() {

            @Override
            public void onSuccess(ResultModel aResult) {
                Toast.makeText(DuofuForm.this, getString(R.string.sent_success), Toast.LENGTH_LONG).show();
                if (pd != null && pd.isShowing())
                    pd.dismiss();

                // Goes through the overridden finish, so the closing slide animation plays.
                DuofuForm.this.finish();
            }

            @Override
            public void onFailure(String sErrorMessage) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                Toast.makeText(DuofuForm.this, getString(R.string.sent_fail), Toast.LENGTH_LONG).show();
            }
        }, true);
    }

    private void setUpAlert() {
        // memory stores the user's choice to stop this warning, under the key
        // internet_alert_recommend_form.
        final Memory memory = new Memory(this);
        // The warning appears only while the stored flag is true and no active network exists.
        if (memory.getBoolean("internet_alert_recommend_form")) {
            if (!isNetworkConnected()) {
                AlertDialog.Builder adb = new AlertDialog.Builder(DuofuForm.this);
                View checkboxLayout = LayoutInflater.from(this).inflate(R.layout.dialog_checkbox, null);
                final CheckBox skip = checkboxLayout.findViewById(R.id.checkbox_skip);
                adb.setView(checkboxLayout);
                adb.setTitle(getString(R.string.remind));
                adb.setMessage(getString(R.string.message_form_need_internet));
                adb.setPositiveButton(getString(R.string.turn_on_wifi), (dialog, which) -> {
                    // Both settings buttons close the form after opening settings, so the user
                    // comes back to the previous screen instead of an unsent form.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    finish();
                });

                adb.setNegativeButton(getString(R.string.turn_on_connect), (dialog, id) -> {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    startActivity(intent);
                    finish();
                });
                adb.setNeutralButton(getString(R.string.button_iknow), (dialog, id) -> {
                    // Closing with the box ticked clears the flag, so later visits skip the
                    // warning. If the box is unticked, the warning shows again the next time the
                    // device is offline.
                    if (skip.isChecked()) {
                        memory.setBoolean("internet_alert_recommend_form", false);
                    }
                });

                adb.create().show();
            }
        }
    }

    /**
     * Treats the device as online whenever any active network is reported, without checking
     * whether it is actually connected. No active network gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close path, including the dialog buttons and a successful upload, so each
        // exit uses the slide-right animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}

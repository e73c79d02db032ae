/*
 * Runs a form screen where a user recommends a restaurant: contact details, restaurant name,
 * phone, address, cuisine and accessibility checkboxes, plus an optional photo, are sent through
 * Server. onCreate prepares two photo files, registers for location updates and binds the views,
 * then wires the spinners, buttons and dialogs. The address can be typed or filled by reverse
 * geocoding the last known location, and a city/area pair from two linked spinners is appended to
 * it on submit through the shared areaAndCity field. On submit the entries are flattened into one
 * delimited string in FormModel.Other. When photo_path is set, the photo is first shrunk and
 * uploaded, and its URL is appended before the form is written.
 */
package com.calranor.forms.Customized;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.calranor.libs.HikingAddressFetcher;
import com.calranor.libs.Memory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.meldera.michelin.Service.Server;
import org.meldera.michelin.libs.callback.ResultCallback;
import org.meldera.michelin.libs.callback.UploadFileCallback;
import org.meldera.michelin.models.FormModel;
import org.meldera.michelin.models.ResultModel;
import org.pelvovan.share.activity.BaseActivity;
import org.pelvovan.taichung.R;

public class RecommendActivity extends BaseActivity implements LocationListener {

    // View identifiers
    private Spinner spinner_city;
    private Spinner spinner_area;

    private EditText editText_user_name;
    private EditText editText_user_phone;
    private EditText editText_user_email;

    private EditText editText_name;
    private EditText editText_phone;
    private EditText editText_address;
    private Button button_upload;
    private Button button_clear;
    private Button button_location;
    private Button button_submit;

    /**
     * Tapping this button opens the camera, and it also shows the preview that setImage builds.
     */
    private ImageButton imageView_user;

    private CheckBox checkBox_malay;
    private CheckBox checkBox_chi;
    private CheckBox checkBox_ind;
    private CheckBox checkBox_hal;
    private CheckBox checkBox_int;
    private CheckBox checkBox_dess;
    private CheckBox checkBox_veget;

    private CheckBox checkBox_disabled_flat;
    private CheckBox checkBox_disabled_park;
    private CheckBox checkBox_disabled_elevator;
    private CheckBox checkBox_disabled_toilet;
    private CheckBox checkBox_disabled_menu;

    private CheckBox checkBox_businessman;

    /**
     * Shown when a submit passes validation; every success and failure callback of the photo
     * upload and the form write dismisses it.
     */
    private ProgressDialog pd;

    /**
     * Set by each getCurrentLocation call and read by onPause to remove the updates registered
     * there.
     */
    private LocationManager locationManager;

    /**
     * Holds "area,city" from the area picked in setUpAreas on this screen; null while the area
     * spinner shows its placeholder.
     */
    private String areaAndCity;

    // Image identifiers
    private final int SELECT_PHOTO = 0;
    /**
     * Request code of the camera intent; SELECT_PHOTO above is the gallery picker's, and
     * onActivityResult switches on both.
     */
    private final int CAMERA_PHOTO = 1;
    private File temp_file;
    private File web_file;

    // double touch detection
    private static final long DOUBLE_PRESS_INTERVAL = 3000000000L;
    /**
     * Time of the last unconfirmed back press from System.nanoTime; 0 until the first press.
     */
    private long lastPressTime = 0;

    // Value identifiers
    private String photo_path = null;
    /**
     * Counts submit presses toward the dialog in checkEasterEgg.
     */
    private int press_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.form_recommend_customized);
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // setUpFiles runs first so temp_file and web_file exist before any photo action. getViews
        // must fill the widget fields before setUpViews and setUpMessage use them. The LatLng from
        // getCurrentLocation is discarded here; the call serves to register for location updates
        // early.
        setUpFiles();
        getCurrentLocation();
        getViews();
        setUpViews();
        setUpMessage();
    }

    @Override
    protected void onPause() {
        // Removes the updates that getCurrentLocation registered. Nothing registers them again in
        // onResume, only the next getCurrentLocation call from the location button.
        super.onPause();
        try{
            if(locationManager!=null){
                locationManager.removeUpdates(this);
            }
        }catch(SecurityException e){/*ignore*/}
    }

    private void getViews(){
        spinner_city = findViewById(R.id.spinner_city);
        spinner_area = findViewById(R.id.spinner_area);

        editText_user_name = findViewById(R.id.editText_user_name);
        editText_user_phone = findViewById(R.id.editText_user_phone);
        editText_user_email = findViewById(R.id.editText_user_email);

        editText_name = findViewById(R.id.editText_name);
        editText_phone = findViewById(R.id.editText_phone);
        editText_address = findViewById(R.id.editText_address);

        button_upload = findViewById(R.id.button_upload);
        button_clear = findViewById(R.id.button_clear);
        button_location = findViewById(R.id.button_location);
        button_submit = findViewById(R.id.button_submit);

        imageView_user = findViewById(R.id.imageView_user);

        checkBox_malay = findViewById(R.id.checkBox_malay);
        checkBox_chi = findViewById(R.id.checkBox_chi);
        checkBox_ind = findViewById(R.id.checkBox_ind);
        checkBox_hal = findViewById(R.id.checkBox_hal);
        checkBox_int = findViewById(R.id.checkBox_int);
        checkBox_dess = findViewById(R.id.checkBox_dess);
        checkBox_veget = findViewById(R.id.checkBox_veget);

        checkBox_disabled_flat = findViewById(R.id.checkBox_flat);
        checkBox_disabled_park = findViewById(R.id.checkBox_park);
        checkBox_disabled_elevator = findViewById(R.id.checkBox_elevator);
        checkBox_disabled_toilet = findViewById(R.id.checkBox_toilet);
        checkBox_disabled_menu = findViewById(R.id.checkBox_menu);

        checkBox_businessman = findViewById(R.id.checkBox_businessman);
    }

    private void setUpFiles() {
        File tempDir = new File(getExternalFilesDir(null) + "/temp");
        if(!tempDir.exists())
            tempDir.mkdirs();
        // temp_file receives full-size camera output. web_file holds gallery copies from content
        // URIs and later the resized JPEG that is uploaded, so one file can be both the source and
        // the destination of getWebPhotoPath.
        temp_file = new File(tempDir.getAbsolutePath() + "/camera.jpg");
        web_file = new File(tempDir.getAbsolutePath() + "/upload.jpg");
    }

    private void setUpViews(){
        setUpAlert();
        setUpCities();
        setUpButtons();
    }

    private void setUpMessage(){
        // Built on every creation of the screen and not cancelable, so the user must press a
        // button; the negative one opens the site in a browser while this screen stays open.
        new AlertDialog.Builder(this).setTitle(R.string.recommend_title).setMessage(R.string.recommend_message).setCancelable(false).setPositiveButton(R.string.button_close, (dialog, which) -> {
            // Intentionally nothing.
        }).setNegativeButton(R.string.button_web, (dialog, which) -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.city-guide.example"));
            startActivity(browserIntent);
        }).create().show();
    }

    private void setUpButtons(){

        // getCurrentLocation returns null when no provider has a fix, and getAddress then throws
        // NullPointerException on the null LatLng. The catch below turns that into the same
        // failure toast as an empty geocoder result. Each press also registers for location
        // updates again.
        button_location.setOnClickListener(v -> {
            try{
                String address = getAddress(getCurrentLocation());
                if(address==null || address.equals("")){
                    Toast.makeText(RecommendActivity.this, getString(R.string.confirm_position_fail), Toast.LENGTH_LONG).show();
                }else{
                    // The geocoded text replaces whatever address was typed.
                    editText_address.setText(address);
                    Toast.makeText(RecommendActivity.this, getString(R.string.l), Toast.LENGTH_LONG).show();
                }
            }catch(NullPointerException e){
                Toast.makeText(RecommendActivity.this, getString(R.string.confirm_position_fail), Toast.LENGTH_LONG).show();
            }
        });

        button_upload.setOnClickListener(v -> {

            // The picked image arrives in onActivityResult under SELECT_PHOTO.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);

        });

        imageView_user.setOnClickListener(v -> {
            // The camera app writes the full image into temp_file through EXTRA_OUTPUT rather than
            // returning it in the intent; onActivityResult then points photo_path at that file.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp_file));
            startActivityForResult(cameraIntent, CAMERA_PHOTO);
        });

        button_clear.setOnClickListener(v -> {
            // Only the preview and photo_path are reset; the files on disk remain, but with
            // photo_path null no photo is uploaded on submit.
            imageView_user.setImageResource(R.drawable.camera_hint);
            photo_path = null;
        });

        // The label inserts the display name of the city whose code is "txg". The city and
        // city_code arrays must be parallel and contain that code, otherwise indexOf returns -1
        // and get throws.
        String sRecomFormat = getString(R.string.n);
        List<String> cities = Arrays.asList(getResources().getStringArray(R.array.city));
        List<String> codes = Arrays.asList(getResources().getStringArray(R.array.city_code));
        String sCity = cities.get(codes.indexOf("txg"));
        button_submit.setText(String.format(sRecomFormat, sCity));

        button_submit.setOnClickListener(v -> {

            // Every press counts toward the dialog, including presses that fail validation below.
            checkEasterEgg();

            String RestaurantName = editText_name.getText().toString();
            String RestaurantTel = editText_phone.getText().toString();
            String RestaurantAddress = "";
            // The trailing-comma test ignores whitespace. "No. 1 Road, " gets areaAndCity appended
            // directly, while "No. 1 Road" gets "," + areaAndCity, e.g. "No. 1 Road,X District,Y
            // City". With no area picked yet the typed address is sent alone.
            if(areaAndCity == null)
                RestaurantAddress = editText_address.getText().toString();
            else if(editText_address.getText().toString().replaceAll("\\s", "").endsWith(","))
                RestaurantAddress = editText_address.getText().toString() + areaAndCity;
            else
                RestaurantAddress = editText_address.getText().toString() + "," + areaAndCity;

            final FormModel formModel = new FormModel();
            formModel.Name = editText_user_name.getText().toString();
            formModel.Tel = editText_user_phone.getText().toString();
            formModel.Email = editText_user_email.getText().toString();
            formModel.DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            formModel.Title = RestaurantName;

            // Array order fixes the order in which checked labels appear in Other.
            final CheckBox[] checkBox_food = {checkBox_malay, checkBox_chi, checkBox_ind, checkBox_hal, checkBox_int, checkBox_dess, checkBox_veget};
            final CheckBox[] checkBox_disabled = {checkBox_disabled_flat, checkBox_disabled_park, checkBox_disabled_elevator, checkBox_disabled_toilet, checkBox_disabled_menu};

            // Other is a flat record of key::value pairs, each ended by "<>", with several checked
            // labels joined by "$$". Example: flat entrance and toilet checked gives
            // "FriendlyType::<flat label>$$<toilet label><>". The checkbox text is what gets sent,
            // so the labels set in onResume decide the submitted values.
            StringBuilder builder = new StringBuilder();

            builder.append("RestaurantName::" + RestaurantName + "<>");
            builder.append("RestaurantTel::" + RestaurantTel + "<>");
            builder.append("RestaurantAddress::" + RestaurantAddress + "<>");

            builder.append("FriendlyType::");
            // first keeps "$$" off the front of the list; with nothing checked the value stays
            // empty, a case the checks below reject.
            boolean first = true;
            for(CheckBox disabled: checkBox_disabled){
                Log.i("Hiking", "check: " + disabled.getText());
                if(disabled.isChecked()) {
                    if (first) {
                        builder.append(disabled.getText());
                        first = false;
                    } else builder.append("$$" + disabled.getText());
                }
            }
            builder.append("<>");

            builder.append("RestaurantType::");
            first = true;
            for(CheckBox food: checkBox_food){
                if(food.isChecked()) {
                    if (first) {
                        builder.append(food.getText());
                        first = false;
                    } else builder.append("$$" + food.getText());
                }
            }
            builder.append("<>");

            builder.append("OwnThisRestaurant::" + (checkBox_businessman.isChecked()? "true" : "false") + "<>");

            // Other is built before validation; any failed check below returns without sending,
            // and the next press rebuilds it from scratch.
            formModel.Other = builder.toString();

            // Checks run in screen order and stop at the first failure, each with its own toast:
            // contact name, phone, email presence and format, restaurant name and phone, typed
            // address, then at least one cuisine and one accessibility box.
            if(formModel.Name.equals("")){
                Toast.makeText(RecommendActivity.this, getString(R.string.no_name), Toast.LENGTH_LONG).show();
                return;
            }
            if(formModel.Tel.equals("")){
                Toast.makeText(RecommendActivity.this, getString(R.string.no_phone), Toast.LENGTH_LONG).show();
                return;
            }
            if(formModel.Email.equals("")){
                Toast.makeText(RecommendActivity.this, getString(R.string.no_email), Toast.LENGTH_LONG).show();
                return;
            }
            if(!isEmailValid(formModel.Email)){
                Toast.makeText(RecommendActivity.this, getString(R.string.q), Toast.LENGTH_LONG).show();
                return;
            }
            if(formModel.Title.equals("")){
                Toast.makeText(RecommendActivity.this, getString(R.string.r), Toast.LENGTH_LONG).show();
                return;
            }
            if(RestaurantTel.equals("")){
                Toast.makeText(RecommendActivity.this, getString(R.string.s), Toast.LENGTH_LONG).show();
                return;
            }
            // This tests the raw typed address, not RestaurantAddress, so an area pick alone does
            // not pass it.
            if(editText_address.getText().toString().equals("")){
                Toast.makeText(RecommendActivity.this, getString(R.string.t), Toast.LENGTH_LONG).show();
                return;
            }

            boolean isFoodTypeChecked = false;
            for(CheckBox food: checkBox_food){
                // OR-ing every box means one checked box is enough.
                isFoodTypeChecked |= food.isChecked();
            }
            if(!isFoodTypeChecked){
                Toast.makeText(RecommendActivity.this, getString(R.string.u), Toast.LENGTH_LONG).show();
                return;
            }
            boolean isFriendlyTypeChecked = false;
            for(CheckBox disabled: checkBox_disabled){
                isFriendlyTypeChecked |= disabled.isChecked();
            }
            if(!isFriendlyTypeChecked){
                Toast.makeText(RecommendActivity.this, getString(R.string.v), Toast.LENGTH_LONG).show();
                return;
            }

            // The message is prefixed by string x when a photo will be sent. The dialog is kept in
            // pd so the callbacks can dismiss it.
            pd = ProgressDialog.show(RecommendActivity.this, getString(R.string.please_wait), (photo_path != null ? getString(R.string.x) : "") + getString(R.string.transmitting), true);

            // With a photo, the form is written only after the upload succeeds so the photo URL
            // can go into Other; a failed upload sends nothing.
            if (photo_path != null){
                uploadPhoto(photo_path, new UploadFileCallback() {
                    @Override
                    public void onSuccess(String sUrl) {
                        // Other already ends with "<>", so the record stays well formed, e.g.
                        // "...OwnThisRestaurant::false<>Photo::<url><>".
                        formModel.Other += "Photo::" + sUrl + "<>";
                        uploadForm(formModel, false);
                    }

                    @Override
                    public void onFailure(String sErrorMessage) {
                        Toast.makeText(RecommendActivity.this, getString(R.string.upload_photo_fail), Toast.LENGTH_SHORT).show();
                        if(pd != null && pd.isShowing())
                            pd.dismiss();
                    }
                });
            }else uploadForm(formModel, false);
        });
    }

    /**
     * Presses 1 to 30 only increment the counter; the 31st shows the dialog and resets it to 0, so
     * the dialog returns on every 31st press.
     */
    private void checkEasterEgg() {
        if(press_time < 30)
            press_time++;
        else {
            press_time = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_egg).setMessage(R.string.egg)
                    .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                        // Intentionally nothing.
                    }).setCancelable(false).show();
        }
    }

    /**
     * On success it toasts, closes the progress dialog and finishes the screen. On failure it only
     * closes the dialog and toasts, leaving the entries in place for another try. Every call shown
     * passes false for forcerecommend.
     */
    private void uploadForm(final FormModel formModel, boolean forcerecommend){
        Server.WriteRestaurantSuggestForm(formModel, new ResultCallback() {
            @Override
            public void onSuccess(ResultModel aResult) {
                Toast.makeText(RecommendActivity.this, getString(R.string.ad), Toast.LENGTH_LONG).show();
                if(pd != null && pd.isShowing())
                    pd.dismiss();
                RecommendActivity.this.finish();
            }

            @Override
            public void onFailure(String sErrorMessage) {
                if(pd != null && pd.isShowing())
                    pd.dismiss();
                Toast.makeText(RecommendActivity.this, getString(R.string.transmission_fail), Toast.LENGTH_LONG).show();
            }
        }, forcerecommend);
    }

    /**
     * Resizes the current photo into web_file and hands that file to Server. The source is the
     * photo_path field, read inside getWebPhotoPath. A resize IOException is reported both by
     * toast and through callback.onFailure, so the submit flow dismisses its progress dialog as it
     * does for a failed upload.
     */
    private void uploadPhoto(String photo_path, UploadFileCallback callback){
        try{
            getWebPhotoPath();
            Server.UploadFormPhoto(web_file, callback);
        }catch (IOException e){
            Toast.makeText(this, getString(R.string.resize_failed) + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            callback.onFailure(e.toString());
        }
    }

    /**
     * The photo at photo_path is scaled with 800 as its target edge, turned upright and written to
     * web_file as JPEG at quality 70. Decoding finishes before the FileOutputStream opens, so this
     * works even when photo_path already names web_file, as it does for content-URI picks.
     */
    private void getWebPhotoPath() throws IOException {

        Bitmap web_bitmap;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        web_bitmap = scaleAndRotate(800, photo_path);

        web_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        FileOutputStream fos = new FileOutputStream(web_file);
        fos.write(bos.toByteArray());
        fos.close();
    }

    private void setUpCities(){
        try{
            // Entry 0 of the returned array is the placeholder passed in, which the city listener
            // below handles separately.
            final String[] cities = HikingAddressFetcher.getOurCities(this, getString(R.string.ab), "txg");
            // The area spinner stays disabled until setUpAreas loads a real list for a chosen
            // city.
            spinner_area.setEnabled(false);

            final String[] default_area = {getString(R.string.ac)};
            ArrayAdapter<String> adapter_city = new ArrayAdapter<>(RecommendActivity.this, R.layout.spinner_item, cities);
            adapter_city.setDropDownViewResource(R.layout.spinner_drop_item);
            spinner_city.setAdapter(adapter_city);

            ArrayAdapter<String> adapter_area_default = new ArrayAdapter<>(RecommendActivity.this, R.layout.spinner_item, default_area);
            adapter_area_default.setDropDownViewResource(R.layout.spinner_drop_item);
            spinner_area.setAdapter(adapter_area_default);

            spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Entry 0 of the city list is the placeholder. Choosing it restores the
                    // single-entry default area list and disables the area spinner; the area
                    // placeholder selected then clears areaAndCity.
                    if(position == 0){
                        spinner_area.setAdapter(adapter_area_default);
                        spinner_area.setEnabled(false);
                    }else setUpAreas(cities[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            editText_address.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }catch(IOException e){
            // If the city list cannot be read, neither spinner gets an adapter or listener,
            // areaAndCity stays null, and the typed address is submitted alone.
            Toast.makeText(RecommendActivity.this, "Address fetch failed.\n" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Loads the areas of the chosen city, with string ac as the first entry, and installs a fresh
     * adapter and listener each time the city changes. The listener closes over this city, so
     * areaAndCity pairs an area with the city it was loaded for; for example, position 2 for city
     * C gives "<area 2>,C".
     */
    private void setUpAreas(final String city){
        List<String> areas;
        ArrayAdapter<String> adapter_area_default;

        try {
            areas = HikingAddressFetcher.getAreas(this, city, getString(R.string.ac), "txg");

            adapter_area_default = new ArrayAdapter<>(this, R.layout.spinner_item, areas);
            adapter_area_default.setDropDownViewResource(R.layout.spinner_drop_item);
            spinner_area.setAdapter(adapter_area_default);

            spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The first entry is the placeholder, not an area
                    if(position != 0){
                        areaAndCity = areas.get(position) + "," + city;
                    }else areaAndCity = null;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            spinner_area.setEnabled(true);
        }catch(IOException e){
            // On IOException the spinner keeps its previous adapter, listener and enabled state;
            // for the first city chosen it stays disabled with the default placeholder.
            e.printStackTrace();
        }
    }

    /**
     * Warns about a missing connection only while the stored flag internet_alert_recommend_form is
     * true. The Wi-Fi and mobile-data buttons open system settings and finish this screen. The
     * acknowledge button keeps the screen open and, when the skip box is ticked, stores false so
     * later visits skip the warning.
     */
    private void setUpAlert(){
        final Memory memory = new Memory(RecommendActivity.this);
        if(memory.getBoolean("internet_alert_recommend_form")) {
            if(!isNetworkConnected()) {
                AlertDialog.Builder adb = new AlertDialog.Builder(RecommendActivity.this);
                View checkboxLayout = LayoutInflater.from(this).inflate(R.layout.dialog_checkbox, null);
                final CheckBox skip = checkboxLayout.findViewById(R.id.checkbox_skip);

                adb.setView(checkboxLayout);
                adb.setTitle(getString(R.string.remind));
                adb.setMessage(getString(R.string.g));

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
                    if(skip.isChecked()) {
                        memory.setBoolean("internet_alert_recommend_form", false);
                    }
                });

                adb.create().show();
            }
        }
    }

    /**
     * Returns true whenever the system reports an active network.
     */
    private boolean isNetworkConnected(){
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent){
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // SELECT_PHOTO and CAMERA_PHOTO are the request codes passed with the picker and camera
        // intents in setUpButtons.
        switch(requestCode){
            case SELECT_PHOTO:
                if(resultCode == RESULT_OK){
                    Uri selectedImage = imageReturnedIntent.getData();
                    if(selectedImage.toString().startsWith("content://")){
                        photo_path = SaveFileViainputstream(selectedImage) ? web_file.getAbsolutePath() : null;
                    }else{
                        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                        cursor.moveToFirst();
                        photo_path = cursor.getString(1);
                    }
                    // photo_path is null when the copy fails or the query yields no path; the
                    // preview is replaced only for a usable path.
                    if(photo_path != null)
                        setImage();
                    else
                        Toast.makeText(this, getString(R.string.a), Toast.LENGTH_SHORT).show();

                }else{
                    // A cancelled pick keeps any earlier photo_path.
                    Toast.makeText(this, getString(R.string.action_canceled), Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA_PHOTO:
                // A cancelled camera shot leaves photo_path unchanged and shows no toast. On
                // success photo_path points at temp_file even if an earlier pick pointed at
                // web_file.
                if(resultCode == RESULT_OK){
                    photo_path = temp_file.getAbsolutePath();
                    setImage();
                }
                break;
            default:
        }
    }

    /**
     * Shows a preview scaled with 240 as its target edge. A NullPointerException means the file
     * could not be decoded, because scaleAndRotate then dereferences the null bitmap.
     */
    private void setImage(){
        try{
            imageView_user.setImageBitmap(scaleAndRotate(240, photo_path));
        }catch(IOException e){
            Toast.makeText(this, getString(R.string.load_image_fail) + e.toString(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }catch(NullPointerException e){
            Toast.makeText(this, getString(R.string.a) + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Decodes the file in two passes: the first only reads its size, and the second decodes with a
     * sample size equal to the longer side divided by required_size in integer division. Example:
     * a 3000x4000 photo gives 4000/800 = 5 for upload and 4000/240 = 16 for preview. An image
     * smaller than required_size yields 0, which the decoder treats like 1, a full-size decode.
     * The EXIF orientation then decides the rotation.
     */
    private Bitmap scaleAndRotate(int required_size, String photo_path) throws IOException, NullPointerException{
        Bitmap scaledPhoto;

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo_path, option);

        int width = option.outWidth;
        int height = option.outHeight;
        int scale;
        if(height > width){
            scale = height / required_size;
        }else{
            scale = width / required_size;
        }

        BitmapFactory.Options sampleOption = new BitmapFactory.Options();
        sampleOption.inSampleSize = scale;
        sampleOption.inJustDecodeBounds = false;
        scaledPhoto = BitmapFactory.decodeFile(photo_path, sampleOption);

        ExifInterface ei = new ExifInterface(photo_path);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        // Only the three rotation tags turn the image. Any other non-normal tag falls to default
        // with an identity matrix, so createBitmap returns an unrotated copy.
        if(orientation != ExifInterface.ORIENTATION_NORMAL){
            Matrix matrix = new Matrix();
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90: matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180: matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270: matrix.postRotate(270);
                    break;
                default:
            }
            // For 90 and 270 degrees the result's width and height are swapped relative to the
            // decoded bitmap.
            scaledPhoto = Bitmap.createBitmap(scaledPhoto, 0, 0 ,scaledPhoto.getWidth(), scaledPhoto.getHeight(), matrix, true);
        }

        return scaledPhoto;
    }

    private boolean isEmailValid(String input){
        return input.replaceAll("\\s*", "").matches(".+@.+\\..+");
    }

    /**
     * Reverse-geocodes with the device locale, asking for up to 5 matches and using only the
     * first, whose address lines are joined with no separator. A geocoder IOException or an empty
     * result gives null. A null latLng throws NullPointerException, which the location button
     * catches.
     */
    private String getAddress(LatLng latLng) throws NullPointerException{

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String strAdd = null;
        try {
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 5);
            if (addresses != null && !addresses.isEmpty()) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder();
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i));
                }
                strAdd = strReturnedAddress.toString();
            }
        } catch (IOException e) {
        }

        return strAdd;
    }

    /**
     * Looks for a last known fix in three steps: the GPS provider, then the best enabled provider
     * for an empty Criteria, then each provider in turn until one has a fix. The provider named at
     * the end is registered for updates every 60000 ms or 10 m, posted to the UI thread, with this
     * activity as listener. Returns null when no provider has a fix.
     */
    private LatLng getCurrentLocation() throws SecurityException{
        Location location = null;
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String provider = LocationManager.GPS_PROVIDER;
        if(provider != null) {
            location = locationManager.getLastKnownLocation(provider);
        }
        if(location == null){
            provider = locationManager.getBestProvider(criteria, true);
            if(provider != null){
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        if(location == null){
            // In this step provider changes only when a fix is found; otherwise the best provider
            // from the step before is the one registered.
            List<String> providerList = locationManager.getAllProviders();
            for(String candidate: providerList.toArray(new String[0])){
                if(candidate != null) {
                    Location lastknownlocation = locationManager.getLastKnownLocation(candidate);
                    if(lastknownlocation != null){
                        location = lastknownlocation;
                        provider = candidate;
                        break;
                    }
                }
            }
        }
        if(provider != null) {
            final String goodProvider = provider;
            RecommendActivity.this.runOnUiThread(() -> {
                try {
                    // A SecurityException while registering is swallowed; one from
                    // getLastKnownLocation above propagates to the caller, as the throws clause
                    // declares.
                    locationManager.requestLocationUpdates(goodProvider, 60000, 10, RecommendActivity.this);
                } catch (SecurityException e){
                    /* Ignore */
                }
            });
        }
        return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
    }

    /**
     * Copies the picked image into web_file; false when it cannot be read or written.
     */
    private boolean SaveFileViainputstream(Uri imageuri){
        try {
            FileOutputStream fileoutputstream = new FileOutputStream(web_file);
            InputStream inputstream = getContentResolver().openInputStream(imageuri);

            try {
                // Copies in 8192-byte chunks until read returns -1, writing only len bytes so a
                // short last read is not padded.
                byte bytebuf[] = new byte[4*2048];
                int len;

                while((len = inputstream.read(bytebuf, 0, bytebuf.length)) != -1){
                    fileoutputstream.write(bytebuf, 0, len);
                }
            } catch (FileNotFoundException filenotfoundexception){
                /* Ignore */
            } finally{
                fileoutputstream.close();
                inputstream.close();
                fileoutputstream.flush();
            }

        } catch (IOException ioexception) {
            // Any IOException, from opening either stream or while copying, shows a toast and
            // returns false, so onActivityResult leaves photo_path null.
            Toast.makeText(this, getString(R.string.a), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The interval is in nanoseconds to match System.nanoTime: 3000000000 ns is 3 s. A first
        // press stores its time and toasts; a second press within 3 s finishes the screen through
        // the overridden finish.
        long pressTime = System.nanoTime();
        if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
            finish();
        } else {
            lastPressTime = pressTime;
            Toast.makeText(this, getString(R.string.c), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResume(){
        super.onResume();
        // Below API 21 the checkbox labels are set again from string resources on every resume.
        // These labels are the text sent in Other, so changing such a string resource changes the
        // submitted values.
        if(Build.VERSION.SDK_INT<21){
            checkBox_malay.setText(getString(R.string.food_malay));
            checkBox_chi.setText(getString(R.string.chi_food));
            checkBox_ind.setText(getString(R.string.food_ind));
            checkBox_hal.setText(getString(R.string.food_halal));
            checkBox_int.setText(getString(R.string.intl_food));
            checkBox_dess.setText(getString(R.string.dess_food));
            checkBox_veget.setText(getString(R.string.veget_food));

            checkBox_disabled_flat.setText(getString(R.string.entrance_flat_ramp));
            checkBox_disabled_park.setText(getString(R.string.parking));
            checkBox_disabled_elevator.setText(getString(R.string.elevator));
            checkBox_disabled_toilet.setText(getString(R.string.toilet));
            checkBox_disabled_menu.setText(getString(R.string.braille_menu));

            checkBox_businessman.setText(getString(R.string.iamshopper));
        }
    }

    @Override
    public void finish() {
        // Every finish path, including a successful submit, the settings buttons in setUpAlert and
        // the double back press, gets the slide-right exit animation.
        super.finish();
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Fixes delivered here are not stored; this screen reads location only through
     * getLastKnownLocation in getCurrentLocation.
     */
    @Override
    public void onLocationChanged(Location loc){}

    @Override
    public void onProviderDisabled(String provider){}

    @Override
    public void onProviderEnabled(String provider){}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras){}
}

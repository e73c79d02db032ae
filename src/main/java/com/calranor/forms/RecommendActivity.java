/*
 * Shows a form for recommending a restaurant: the user fills in contact details, picks a city and
 * area, ticks food and accessibility types, may attach a photo from the gallery or camera, and can
 * fill the address from a location fix. On submit the answers are checked in a fixed order and
 * packed into a "Key::value<>" string in FormModel.Other. If a photo is attached it is uploaded
 * first and its URL appended, then the form is sent; a server result of -1 asks the user to
 * confirm and resend with the force flag.
 */
package com.calranor.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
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
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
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

import butterknife.BindView;

import com.google.android.gms.maps.model.LatLng;
import com.karumi.dexter.Dexter;
import com.calranor.libs.HikingAddressFetcher;
import com.calranor.libs.Memory;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.meldera.michelin.Service.Server;
import org.meldera.michelin.libs.callback.ResultCallback;
import org.meldera.michelin.libs.callback.UploadFileCallback;
import org.meldera.michelin.models.FormModel;
import org.meldera.michelin.models.ResultModel;
import org.pelvovan.oclapp.Firebase;
import org.pelvovan.oclapp.RationalePermissionListener;
import org.pelvovan.share.activity.BaseActivity;
import org.pelvovan.taichung.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;

/**
 * Declares LocationListener, but its own callbacks at the end are empty; location fixes are
 * handled by a separate listener made in the location button's click handler.
 */
public class RecommendActivity extends BaseActivity implements LocationListener{

    @BindView(R.id.spinner_city) public Spinner spinner_city;
    @BindView(R.id.spinner_area) public Spinner spinner_area;
    @BindView(R.id.editText_user_name) public EditText editText_user_name;
    @BindView(R.id.editText_user_phone) public EditText editText_user_phone;
    @BindView(R.id.editText_user_email) public EditText editText_user_email;
    @BindView(R.id.editText_name) public EditText editText_name;
    @BindView(R.id.editText_phone) public EditText editText_phone;
    @BindView(R.id.editText_address) public EditText editText_address;
    @BindView(R.id.checkBox_chi) public CheckBox checkBox_food_chi;
    @BindView(R.id.checkBox_west) public CheckBox checkBox_food_west;
    @BindView(R.id.checkBox_pot) public CheckBox checkBox_food_pot;
    @BindView(R.id.checkBox_intl) public CheckBox checkBox_food_intl;
    @BindView(R.id.checkBox_veget) public CheckBox checkBox_food_veget;
    @BindView(R.id.checkBox_dess) public CheckBox checkBox_food_dess;

    @BindView(R.id.checkBox_flat) public CheckBox checkBox_disabled_flat;
    @BindView(R.id.checkBox_park) public CheckBox checkBox_disabled_park;
    @BindView(R.id.checkBox_elevator) public CheckBox checkBox_disabled_elevator;
    @BindView(R.id.checkBox_toilet) public CheckBox checkBox_disabled_toilet;
    @BindView(R.id.checkBox_menu) public CheckBox checkBox_disabled_menu;
    @BindView(R.id.checkBox_businessman) public CheckBox checkBox_businessman;

    @BindView(R.id.checkBox_hkg) public CheckBox checkBox_honkong;
    @BindView(R.id.checkBox_japan) public CheckBox checkBox_japan;

    @BindView(R.id.imageView_user) public ImageButton cameraView;
    @BindView(R.id.button_upload) public Button button_upload;
    @BindView(R.id.button_clear) public Button button_clear;
    @BindView(R.id.button_submit) public Button button_submit;
    @BindView(R.id.button_location) public Button button_location;


    /**
     * Filled in setUpButtons; the array order sets the order in which ticked texts appear in the
     * submitted string. The food array also holds the Hong Kong and Japan boxes.
     */
    CheckBox[] checkBox_food,checkBox_disabled;

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private final int SELECT_PHOTO=0;
    private final int CAMERA_PHOTO=1;
    /**
     * 3,000,000,000 ns is 3 seconds between two back presses.
     */
    private static final long DOUBLE_PRESS_INTERVAL = 3000000000L; // in nanoseconds
    private long lastPressTime=0;
    /**
     * Shared by the submit handler and the upload callbacks; each callback checks it is non-null
     * and showing before dismissing it.
     */
    private ProgressDialog pd;
    /**
     * The single file that both the gallery copy and the camera output are written to, so each new
     * photo replaces the last one.
     */
    private File photoUpload;
    /**
     * null means no photo is attached; submit reads it to decide whether to upload a photo before
     * the form.
     */
    private String photo_path=null;

    /**
     * Counts submit presses for checkEasterEgg.
     */
    private int press_time=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.form_recommend);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        super.onCreate(savedInstanceState);

        // Sets photoUpload, which the camera button, onActivityResult and getUploadPhotoPath all
        // read.
        setUpFiles();
        setUpViews();
        // Created after any network alert from setUpViews, so this message is shown last.
        setUpMessage();

        Firebase.trackScreen("推薦餐廳");
    }

    private void setUpFiles(){
        File root = this.getExternalFilesDir(null);
        File tempDir = new File(root.getAbsolutePath()+"/temp");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // Every photo lands at temp/upload.jpg under the app's external files directory; the temp
        // directory is created first so the copy and the camera have somewhere to write.
        photoUpload=new File(tempDir.getAbsolutePath() + "/upload.jpg");

    }

    private void setUpViews(){
        setUpAlert();
        setUpCities();
        setUpButtons();
    }

    private void setUpMessage(){

        AlertDialog.Builder builder= new AlertDialog.Builder(this);

        // Not cancelable, so the user must press close or the web button; the web button opens the
        // site in a browser and leaves this screen open.
        builder.setTitle(R.string.recommend_title)
                .setMessage(R.string.recommend_message)
                .setCancelable(false)
                .setPositiveButton(R.string.button_close, (dialog, which) -> {})
                .setNegativeButton(R.string.button_web, (dialog, which) -> {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.city-guide.example"));
                    startActivity(browserIntent);
                })
                .create().show();
    }

    private void setUpButtons(){
        checkBox_food = new CheckBox[]{checkBox_food_chi, checkBox_food_west, checkBox_food_pot, checkBox_food_intl, checkBox_food_veget
                , checkBox_food_dess, checkBox_honkong, checkBox_japan};

        checkBox_disabled = new CheckBox[]{checkBox_disabled_flat,checkBox_disabled_park,checkBox_disabled_elevator,checkBox_disabled_toilet,checkBox_disabled_menu};

        // outside the hkg flavour, hide the Hong Kong and Japan food types
        for (View box : checkBox_food) {
            if (!"txg".equals("hkg") && (box.equals(checkBox_honkong) || box.equals(checkBox_japan))) {
                box.setVisibility(View.GONE);
            }
        }

        button_location.setOnClickListener(view ->{
            final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // A new listener is made on each press. A fix is reverse-geocoded and, if an address
            // comes back, it replaces whatever the city and area spinners put into the address
            // field.
            final LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location loc) {
                    // getAddress returns null when nothing is found or geocoding fails;
                    // TextUtils.isEmpty treats null and "" alike, so both show the failure toast.
                    String address=getAddress(loc.getLatitude(),loc.getLongitude());

                    if (!TextUtils.isEmpty(address)) {
                        editText_address.setText(address);
                        Toast.makeText(RecommendActivity.this, getString(R.string.l), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RecommendActivity.this, getString(R.string.confirm_position_fail), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }
            };

            try {
                // The fine location permission is requested through Dexter; only once it is
                // granted does requestSingleUpdate ask the network provider for one fix, which
                // goes to locationListener.
                Dexter.withActivity(this)
                        .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .withListener(RationalePermissionListener.Builder.with(this)
                                .withRunOnGranted(() -> locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null))
                                .build()
                        ).check();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        });

        button_upload.setOnClickListener(v -> {
            // Lets the user pick any image; the result comes back under SELECT_PHOTO.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        });

        cameraView.setOnClickListener(v -> {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String pkgName=getApplicationContext().getPackageName();
            // The authority is the package name plus ".provider"; getUriForFile throws if no
            // provider with that authority is declared or if photoUpload lies outside its
            // configured paths.
            Uri photoURI = FileProvider.getUriForFile(this,
                    pkgName + ".provider",
                    photoUpload);

            // With EXTRA_OUTPUT the camera writes the full image into photoUpload, so the
            // CAMERA_PHOTO branch reads the file rather than the returned Intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(cameraIntent, CAMERA_PHOTO);
        });

        button_clear.setOnClickListener(v -> {
            // Only the preview and photo_path are reset; upload.jpg stays on disk but is not sent,
            // since submit checks photo_path.
            cameraView.setImageResource(R.drawable.camera_hint);
            photo_path=null;
        });

        List<String> cities = Arrays.asList(getResources().getStringArray(R.array.city));
        List<String> codes = Arrays.asList(getResources().getStringArray(R.array.city_code));

        // The city name for code "txg" is found by its index in the parallel city_code array, so
        // both arrays must list cities in the same order and contain "txg", or get(-1) throws.
        String sCity = cities.get(codes.indexOf("txg"));
        button_submit.setText(getString(R.string.n,sCity));
        button_submit.setOnClickListener(v -> {
            // Counted on every press, including presses that fail validation.
            checkEasterEgg();

            boolean first;
            String RestaurantName=editText_name.getText().toString();
            String RestaurantTel=editText_phone.getText().toString();
            String RestaurantAddress=editText_address.getText().toString();

            FormModel formModel = new FormModel();
            formModel.Name=editText_user_name.getText().toString();
            formModel.Tel=editText_user_phone.getText().toString();
            formModel.Email=editText_user_email.getText().toString();
            formModel.DeviceId= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            formModel.Title=RestaurantName;

            StringBuilder builder=new StringBuilder();
            // Each entry is "Key::value" closed by "<>"; for example a name of A gives
            // "RestaurantName::A<>".
            builder.append("RestaurantName::" + RestaurantName + "<>");
            builder.append("RestaurantTel::" + RestaurantTel + "<>");
            builder.append("RestaurantAddress::" + RestaurantAddress + "<>");

            builder.append( "FriendlyType::");

            // first keeps "$$" off the front: ticking park (P) and toilet (T) gives
            // "FriendlyType::P$$T".
            first = true;
            for (CheckBox box:checkBox_disabled) {
                Log.i("Hiking", "check: " + box.getText());
                if (box.isChecked()) {
                    if (first) {
                        builder.append(box.getText());
                        first = false;
                    } else {
                        builder.append("$$" + box.getText());
                    }
                }
            }

            // Closes the friendly section and opens the restaurant type list, which uses the same
            // "$$" joining.
            builder.append( "<>RestaurantType::");

            first=true;

            for (CheckBox box:checkBox_food) {
                if(box.isChecked()){
                    if (first) {
                        builder.append(box.getText());
                        first=false;
                    } else {
                        builder.append( "$$" + box.getText());
                    }
                }
            }

            // With one food type C ticked and the owner box off, Other ends
            // "...RestaurantType::C<>OwnThisRestaurant::false<>".
            builder.append("<>OwnThisRestaurant::" + (checkBox_businessman.isChecked()?"true":"false") + "<>");

            formModel.Other=builder.toString();

            // Checks run in this order, and the first one that fails shows its toast and stops;
            // nothing is sent until all pass.
            if(formModel.Name.equals("")){
                Toast.makeText(this, getString(R.string.no_name), Toast.LENGTH_LONG).show();
            }else if(formModel.Tel.equals("")){
                Toast.makeText(this, getString(R.string.no_phone), Toast.LENGTH_LONG).show();
            }else if(formModel.Email.equals("")){
                Toast.makeText(this, getString(R.string.no_email), Toast.LENGTH_LONG).show();
            }else if(!isEmailValid(formModel.Email)){
                Toast.makeText(this, getString(R.string.q), Toast.LENGTH_LONG).show();
            }else if(formModel.Title.equals("")){
                Toast.makeText(this, getString(R.string.r), Toast.LENGTH_LONG).show();
            }else if(RestaurantTel.equals("")){
                Toast.makeText(this, getString(R.string.s), Toast.LENGTH_LONG).show();
            }else if(RestaurantAddress.equals("")){
                Toast.makeText(this, getString(R.string.t), Toast.LENGTH_LONG).show();
            }else{
                // At least one food type must be ticked; hidden boxes are still in the array and
                // count if checked.
                boolean isFoodTypeChecked=false;

                for (CheckBox box:checkBox_food) {
                    isFoodTypeChecked|=box.isChecked();
                }

                if(!isFoodTypeChecked){
                    Toast.makeText(this, getString(R.string.u), Toast.LENGTH_LONG).show();
                }else{
                    // At least one accessibility type must also be ticked.
                    boolean isFriendlyTypeChecked=false;

                    for (CheckBox box:checkBox_disabled) {
                        isFriendlyTypeChecked|=box.isChecked();
                    }

                    if(!isFriendlyTypeChecked){
                        Toast.makeText(this, getString(R.string.v), Toast.LENGTH_LONG).show();
                    } else {
                        // The progress text is prefixed with the photo message only when a photo
                        // will be uploaded.
                        pd = ProgressDialog.show(this, getString(R.string.please_wait), (photo_path != null ? getString(R.string.x) : "") + getString(R.string.transmitting), true);

                        if (photo_path != null) {
                            // The photo goes first: on success its URL is added and the form sent;
                            // on failure the toast shows, the dialog closes and the form is not
                            // sent.
                            Server.UploadFormPhoto(new File(photo_path), new UploadFileCallback() {
                                @Override
                                public void onSuccess(String sUrl) {
                                    // Other already ends in "<>", so the Photo entry follows the
                                    // same format. Because this changes formModel, a resend after
                                    // the server's -1 carries the URL without uploading the photo
                                    // again.
                                    formModel.Other += "Photo::" + sUrl + "<>";
                                    uploadForm(formModel, false);

                                    // Runs right after uploadForm starts the request; the
                                    // isShowing check lets uploadForm's own callbacks skip the
                                    // dismiss if the dialog is already closed.
                                    if (pd != null && pd.isShowing()) pd.dismiss();
                                }

                                @Override
                                public void onFailure(String sErrorMessage) {
                                    Toast.makeText(RecommendActivity.this, String.format("%s", getString(R.string.upload_photo_fail), sErrorMessage), Toast.LENGTH_SHORT).show();

                                    if (pd != null && pd.isShowing()) pd.dismiss();
                                }
                            });
                        } else {
                            // Without a photo the dialog stays up until uploadForm's callback
                            // dismisses it.
                            uploadForm(formModel, false);
                        }
                    }
                }
            }
        });
    }

    private void checkEasterEgg(){
        // Presses 1 to 30 only count; the 31st shows the dialog and resets the count, so it
        // appears on every 31st submit press.
        if (press_time < 30) {
            press_time++;
        } else {
            press_time = 0;

            new AlertDialog.Builder(RecommendActivity.this)
                    .setTitle(R.string.title_egg)
                    .setMessage(R.string.egg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_ok, (dialog, which) -> {})
                    .show();
        }
    }

    /**
     * forcerecommend is passed through to the server; the first attempt sends false and only the
     * confirm button resends with true.
     */
    private void uploadForm(FormModel formModel, boolean forcerecommend) {
        Server.WriteRestaurantSuggestForm(formModel, new ResultCallback() {
            @Override
            public void onSuccess(ResultModel aResult) {
                if (pd != null && pd.isShowing()) pd.dismiss();
                // The continue button resends the same formModel with force set, and cancel just
                // closes the dialog.
                if(aResult.Result ==-1){ // server asks for confirmation before submitting anyway
                    try {
                        new AlertDialog.Builder(RecommendActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                                .setMessage(aResult.Message)
                                .setNegativeButton(R.string.recommend_continue, (dialogInterface, i) -> uploadForm(formModel, true) )
                                .setPositiveButton(R.string.cancel, null)
                                .show();
                    }catch (Exception ex){
                    }
                }else {
                    // Every result other than -1 counts as success: a toast, then the screen
                    // closes.
                    Toast.makeText(RecommendActivity.this, getString(R.string.ad), Toast.LENGTH_LONG).show();
                    RecommendActivity.this.finish();
                }
            }

            @Override
            public void onFailure(String sErrorMessage) {
                if (pd != null && pd.isShowing()) pd.dismiss();
                // The form stays filled, so the user can press submit again.
                Toast.makeText(RecommendActivity.this, getString(R.string.transmission_fail), Toast.LENGTH_LONG).show();
            }
        }, forcerecommend);
    }

    /**
     * Reads photoUpload, shrinks and rotates it with scaleAndRotate(800), and writes it as JPEG at
     * quality 70 to photo_path. Both callers set photo_path to photoUpload's path, so the
     * re-encoded image replaces the original file. Both steps run on the main thread.
     */
    private void getUploadPhotoPath(){

        Observable.just(photo_path)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(photo_path -> {
                    Bitmap web_bitmap=null;
                    try{
                        web_bitmap=scaleAndRotate(800, photoUpload.getAbsolutePath());
                    } catch (IOException e) {
                        // Wraps the checked IOException so it can leave the lambda and reach the
                        // error handler, which prints it.
                        throw Exceptions.propagate(e);
                    }
                    return web_bitmap;
                })
                .subscribe(web_bitmap -> {
                    try{
                        FileOutputStream bos= new FileOutputStream(new File(photo_path));
                        web_bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                    } catch (FileNotFoundException e) {
                        Exceptions.propagate(e);
                    }
                }, Throwable::printStackTrace);

    }

    private void setUpCities(){
        try {
            // Index 0 of this list is used as a "none chosen" entry by the listener below.
            final String[] cities=HikingAddressFetcher.getOurCities(RecommendActivity.this, getString(R.string.ab), "txg");
            // The area spinner stays disabled and shows one default entry until a real city is
            // chosen.
            spinner_area.setEnabled(false);
            final String[] default_area={getString(R.string.ac)};

            ArrayAdapter<String> adapter_city = new ArrayAdapter<>(this, R.layout.spinner_item,cities);
            adapter_city.setDropDownViewResource(R.layout.spinner_drop_item);
            spinner_city.setAdapter(adapter_city);

            ArrayAdapter<String> adapter_area_default = new ArrayAdapter<>(this, R.layout.spinner_item,default_area);
            adapter_area_default.setDropDownViewResource(R.layout.spinner_drop_item);

            spinner_area.setAdapter(adapter_area_default);


            spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position,long id) {
                    // Choosing the first entry puts back the default area list, disables the
                    // spinner and clears the address; any other entry loads that city's areas and
                    // starts the address with the city.
                    if (position==0) {
                        spinner_area.setAdapter(adapter_area_default);
                        spinner_area.setEnabled(false);
                        editText_address.setText("");
                    } else {
                        setUpAreas(cities[position]);
                        editText_address.setText(cities[position]);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        } catch (IOException e) {
            // On failure the spinners keep no adapter or listener, and only the toast and trace
            // report it.
            Toast.makeText(this,"Address fetch failed.\n"+e.toString(),Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    private void setUpAreas(final String city){
        try {
            // The default area text is passed in as well; the listener below treats index 0 as
            // "city only".
            final List<String> areas= HikingAddressFetcher.getAreas(RecommendActivity.this,city, getString(R.string.ac), "txg");
            ArrayAdapter<String> adapter_area_default = new ArrayAdapter<>(this, R.layout.spinner_item, areas);
            adapter_area_default.setDropDownViewResource(R.layout.spinner_drop_item);
            spinner_area.setAdapter(adapter_area_default);

            spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position == 0) {
                        editText_address.setText(city);
                    }else{
                        // The area is joined straight onto the city with no separator: city X and
                        // area Y give address "XY".
                        editText_address.setText(city+areas.get(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // Enabled only after the areas load; on IOException the earlier adapter and enabled
            // state stay as they were.
            spinner_area.setEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void setUpAlert(){
        final Memory memory=new Memory(this);
        // Shown only while the stored flag is true and no network is reported; ticking skip and
        // pressing the neutral button stores false, so the alert never shows again.
        if(memory.getBoolean("internet_alert_recommend_form") && !isNetworkConnected()){

            AlertDialog.Builder adb = new AlertDialog.Builder(this);

            View checkboxLayout = LayoutInflater.from(this).inflate(R.layout.dialog_checkbox,null);
            CheckBox skip =checkboxLayout.findViewById(R.id.checkbox_skip);

            adb.setView(checkboxLayout);
            adb.setTitle(getString(R.string.remind));
            adb.setMessage(getString(R.string.g));
            adb.setPositiveButton(getString(R.string.turn_on_wifi),(dialog, which) -> {
                // Both settings buttons close this screen after opening settings; only the neutral
                // button keeps the form open.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                finish();
            } );
            adb.setNegativeButton(getString(R.string.turn_on_connect), (dialog, which) -> {
                Intent intent = new Intent();
                // NEW_TASK opens the data settings in a separate task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
                startActivity(intent);
                finish();
            });
            adb.setNeutralButton(getString(R.string.button_iknow), (dialog, which) -> {
                if(skip.isChecked()){
                    memory.setBoolean("internet_alert_recommend_form",false);
                }
            });

            adb.create().show();

        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Any non-null active network counts as connected; its connected state is not checked.
        return ni != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch(requestCode) {

            case SELECT_PHOTO:
                if(resultCode == RESULT_OK){
                    Uri selectedImage = imageReturnedIntent.getData();
                    // The picked content is copied into photoUpload first, and photo_path is set
                    // before the existence check, which resets it to null if the copy left no
                    // file.
                    SaveFileViainputstream(selectedImage);
                    photo_path=photoUpload.getAbsolutePath();
                    if(photoUpload.exists()){
                        setImage();
                        // The preview loads from the file while getUploadPhotoPath re-encodes that
                        // same file.
                        getUploadPhotoPath();
                    }else{
                        // nothing was copied: no photo is attached
                        photo_path=null;
                        Toast.makeText(this, getString(R.string.a), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, getString(R.string.action_canceled), Toast.LENGTH_SHORT).show();
                }
                break;

            case CAMERA_PHOTO:
                // A cancelled capture shows no toast and leaves photo_path as it was.
                if(resultCode == RESULT_OK){
                    photo_path=photoUpload.getAbsolutePath();
                    setImage();
                    getUploadPhotoPath();
                }
                break;
        }
    }

    private void setImage(){
        // Caching is skipped both ways because every photo uses the same path, so a cached image
        // for it could be an older photo.
        Picasso.with(this).load(new File(photo_path)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).fit().centerCrop().into(cameraView, new Callback() {
            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onError()
            {
                Toast.makeText(RecommendActivity.this, getString(R.string.load_image_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shrinks the image so its longer side is near required_size, then turns it upright using the
     * EXIF orientation. synchronized keeps two calls on this activity from running at once.
     */
    private synchronized Bitmap scaleAndRotate(int required_size, String photo_path) throws IOException {
        Bitmap scaledPhoto;

        //Decode image size
        BitmapFactory.Options boundsOption = new BitmapFactory.Options();
        // First pass reads only the width and height, without allocating pixels.
        boundsOption.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(photo_path, boundsOption);
        int width = boundsOption.outWidth;
        int height = boundsOption.outHeight;

        //Scale ratio
        int scale = 1;
        if (height > width) {
            // Integer division: a 4000x3000 photo with 800 gives scale 5, which the decoder rounds
            // down to the power of two 4, so the decoded size is 1000x750. Images under 800 give
            // 0, which the decoder treats as 1.
            scale = height / required_size;
        } else {
            scale = width / required_size;
        }
        //Scale bitmap
        BitmapFactory.Options sampleOption = new BitmapFactory.Options();
        sampleOption.inSampleSize = scale;
        sampleOption.inJustDecodeBounds = false;
        scaledPhoto = BitmapFactory.decodeFile(photo_path, sampleOption);

        //check orientation
        ExifInterface ei = new ExifInterface(photo_path);
        // -1 is returned when the file has no orientation tag, and then no rotation step runs.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

        if (orientation != -1) {
            Matrix matrix = new Matrix();
            // Orientations other than the three rotations, such as normal or flipped, leave the
            // matrix as identity, and createBitmap below still makes a copy.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            scaledPhoto = Bitmap.createBitmap(scaledPhoto, 0, 0, scaledPhoto.getWidth(), scaledPhoto.getHeight(), matrix, true);
        }
        return scaledPhoto;
    }

    private boolean isEmailValid(String input){
        input=input.replaceAll("\\s*", "");
        return Pattern.matches(".+@.+\\..+",input);
    }

    private String getAddress(double lat, double lng) {
        return getAddress(new LatLng(lat, lng));
    }

    private String getAddress(LatLng latLng) {
        // The Taiwan locale sets the language of the returned address lines.
        Geocoder geocoder = new Geocoder(this, Locale.TAIWAN);
        String result = null;

        try {
            // Up to five matches are requested, but only the first is used.
            List<Address> list= geocoder.getFromLocation(latLng.latitude, latLng.longitude, 5);
            if(list == null || list.isEmpty()) {
                return result;
            }
            Address returnedAddress = list.get(0);
            StringBuilder strReturnedAddress = new StringBuilder();
            // Address lines are joined with no separator; an address with no lines has max index
            // -1, so the loop is skipped and the result is "".
            for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                strReturnedAddress.append(returnedAddress.getAddressLine(i));
            }
            result = strReturnedAddress.toString();
        } catch (IOException | NullPointerException e) {
        }
        return result;
    }

    private void SaveFileViainputstream(Uri uri){
        InputStream initialStream=null;

        try {
            // The old file is deleted first so a failed copy cannot leave the previous photo to be
            // shown or sent.
            if(photoUpload.exists()){
                FileUtils.forceDelete(photoUpload);
            }

            initialStream=getContentResolver().openInputStream(uri);

            FileUtils.copyInputStreamToFile(initialStream, photoUpload);
        } catch (IOException e) {
            // a partial copy is no photo
            FileUtils.deleteQuietly(photoUpload);
            Toast.makeText(this, getString(R.string.a), Toast.LENGTH_SHORT).show();
        }finally {
            // The input stream is closed on every path, and closeQuietly does nothing when it is
            // still null.
            IOUtils.closeQuietly(initialStream);
        }
    }

    // a second press within the interval closes the screen
    @Override
    public void onBackPressed() {
        long pressTime = System.nanoTime();
        // The first press only stores its time and shows the hint; a second press within 3 seconds
        // of it closes the screen, and a later one restarts the wait.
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

        // Below API 21 the checkbox labels are set again from resources on every resume. These
        // texts are what submit puts into the form string.
        if(Build.VERSION.SDK_INT<21){
            checkBox_food_chi.setText(getString(R.string.chi_food));
            checkBox_food_west.setText(getString(R.string.west_food));
            checkBox_food_pot.setText(getString(R.string.pot_food));
            checkBox_food_intl.setText(getString(R.string.foreign_food));
            checkBox_food_veget.setText(getString(R.string.veget_food));
            checkBox_food_dess.setText(getString(R.string.dess_food));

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
        super.finish();

        // Runs on every close, whether from the back button, a successful submit or the settings
        // buttons, so each one slides out the same way.
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Left empty: location fixes for the address go to the listener made in setUpButtons.
     */
    @Override
    public void onLocationChanged(Location loc) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}

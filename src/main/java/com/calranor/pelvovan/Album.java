/*
 * Shows one restaurant's photo album as a three-column grid. onCreate reads the restaurant id and
 * name from the launching Intent, shows a cancellable progress dialog and requests the photo list
 * from the server. The result fills two parallel lists of URLs and messages, which setUpViews
 * strips of null URLs and hands to the inner adapter. The adapter ties a cache folder to the last
 * restaurant id, loads each thumbnail with Glide once its cell is measured, and opens the tapped
 * photo with the full arrays. Every finish plays a slide-right exit animation.
 */
package com.calranor.pelvovan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calranor.libs.HikingStandards;
import com.calranor.libs.Memory;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.meldera.michelin.Service.Server;
import org.meldera.michelin.models.PhotoModel;
import org.pelvovan.adapter.SpacesItemDecoration;
import org.pelvovan.oclapp.Firebase;
import org.pelvovan.share.activity.App;
import org.pelvovan.taichung.R;

import pocketknife.BindExtra;
import pocketknife.PocketKnife;

public class Album extends Activity {

    /**
     * Restaurant id from the EXTRA_ID extra; it keys both the photo request and the adapter's
     * cache check.
     */
    @BindExtra
    public int id;
    /**
     * Album name from EXTRA_NAME, used in the screen title, the toolbar and the photo viewer.
     */
    @BindExtra
    public String name;

    /**
     * Filled together with messages in the request callback, so index i of both lists comes from
     * the same photo and the two sizes are always equal.
     */
    private List<String> urls;
    private List<String> messages;
    /**
     * When true, the adapter clears the cache folder even if the stored cache id matches this
     * restaurant.
     */
    private boolean reset = false;
    /** The photo list request; disposed when the screen is destroyed. */
    private Disposable photoRequest;

    /**
     * Bound by Album$$ViewBinder; later shows the album name, or the network error text if the
     * request fails.
     */
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // The layout must be set before ButterKnife.bind, which looks the toolbar title up in it.
        setContentView(R.layout.album);

        ButterKnife.bind(this);
        // id and name are only filled after this call, so the title and the request below must
        // follow it.
        PocketKnife.bindExtras(this);

        setTitle(name + getString(R.string.photos));

        final ProgressDialog pDialog = ProgressDialog.show(this, getString(R.string.please_wait),
                getString(R.string.downloading), true);
        // Cancelling the dialog, for example with the back key, finishes the whole screen.
        pDialog.setCancelable(true);

        pDialog.setOnCancelListener(dialog -> finish());

        // The request's disposable is kept so onDestroy can stop these callbacks from touching
        // views after the screen is gone.
        photoRequest = Server.GetRestaurantPhotoList(String.valueOf(id))
                .subscribe(aPhotoList -> {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();

                    urls = new ArrayList<>();
                    messages = new ArrayList<>();

                    for (PhotoModel aPhoto : aPhotoList) {
                        urls.add(aPhoto.Url);
                        messages.add(aPhoto.Message);
                    }

                    setUpViews(id);
                }, throwable -> {//error
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();

                    // On failure no grid is set up; the toolbar shows only the error text.
                    toolbarTitle.setText(getString(R.string.network_error));
                    Log.e("Hiking", "network error" + throwable.getMessage());
                });

        // getTitle here is the name followed by the photos string set above, not the later toolbar
        // text.
        Firebase.trackScreen(getTitle().toString());
    }

    // serialize the table into the data folder
    private void saveHashTable(Hashtable<Integer, String> table, String file_name) {

        File root;
        Memory memory = new Memory(this);
        String custom_path = memory.getString("custom_storage_path");

        //custom_storage_path
        if (custom_path.equals("")) {

            root = this.getExternalFilesDir(null);
            if (root == null) { //external storage unavailable, use internal
                root = this.getFilesDir();
            }
        } else {
            root = new File(custom_path);
        }

        File hash_dir = new File(root.getAbsolutePath() + "/data/");
        Log.v("DbPath", "Hash Path: " + hash_dir.getAbsolutePath());

        if (!hash_dir.exists()) {
            hash_dir.mkdirs();
        }

        try {

            File file = new File(hash_dir.getAbsolutePath() + "/" + file_name);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(table);
            oos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the URL and message lists into arrays without null URLs and attaches the grid adapter;
     * it must run after the lists are filled, as both are dereferenced at once.
     */
    protected void setUpViews(int id) {

        String[] urlArray = urls.toArray(new String[urls.size()]);
        String[] messageArray = messages.toArray(new String[messages.size()]);

        //check null url from app server
        int count = 0;
        // Counting first lets the filtered arrays be allocated at their exact size.
        for (int i = 0; i < urlArray.length; i++)
            if (urlArray[i] == null)
                count++;

        if (count > 0) {
            Log.e("Hiking", "There are " + count + " null photos, try to fix it on visitors' app.");
        }

        int nullessPointer = 0;
        String[] nullessUrlArray = new String[urlArray.length - count];
        String[] nullessMessageArray = new String[messageArray.length - count];

        // Messages are copied at the same index as their URL, so they stay paired; for urls [a,
        // null, c] and messages [m1, m2, m3], count is 1 and the results are [a, c] and [m1, m3].
        for (int i = 0; i < urlArray.length; i++) {
            if (urlArray[i] != null) {
                nullessUrlArray[nullessPointer] = urlArray[i];
                nullessMessageArray[nullessPointer] = messageArray[i];
                nullessPointer++;
            }
        }

        RecyclerView gridView = ButterKnife.findById(this, R.id.gridView_main);
        GridLayoutManager gm = new GridLayoutManager(this, 3);
        gridView.addItemDecoration(new SpacesItemDecoration(5));
        gridView.setHasFixedSize(true);
        gridView.setLayoutManager(gm);
        gridView.setAdapter(new PhotoGridAdapter(this, nullessUrlArray, nullessMessageArray, id));

        toolbarTitle.setText(name);
    }

    @Override
    public void onDestroy() {

        // Stops the pending photo request so its callbacks do not run after the screen is
        // destroyed.
        photoRequest.dispose();
        super.onDestroy();
        finish();
    }

    /**
     * Every exit, including the dialog cancel in onCreate, plays the slide-right animation, which
     * takes effect only when set right after super.finish.
     */
    @Override
    public void finish() {

        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Grid adapter over the filtered URL and message arrays; it ties the shared cache folder to
     * one restaurant id and loads each cell's image lazily with Glide.
     */
    class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.Album_ViewHolder> {

        private Context context;

        private LayoutInflater myInflater;

        private Bitmap thumb[];

        /**
         * url_array and message_array are parallel; the item count and click positions index both.
         */
        private String url_array[] = null;
        private String message_array[];
        private Bitmap loadingBitmap;
        /**
         * The root/cache folder, shared with AlbumPhoto, which looks for position-named jpg files
         * there.
         */
        private File cache_dir;
        private int photo_width;
        private int restaurant_id;
        private boolean firstTimeThumb = true;
        private boolean[] downloading;
        private int scale = 1;
        private boolean isWide;
        private Memory memory;

        class Album_ViewHolder extends RecyclerView.ViewHolder {
            Album_ViewHolder(View itemView) {
                super(itemView);
            }
        }

        public PhotoGridAdapter(Context c, String[] urls, String[] messages, int restaurant_id) {
            this.context = c;
            myInflater = LayoutInflater.from(c);
            url_array = urls;
            message_array = messages;
            this.restaurant_id = restaurant_id;

            downloading = new boolean[urls.length];
            // memory must exist before checkCacheVersion, which writes the cache id through it
            // when the folder is new.
            memory = new Memory(context);
            Arrays.fill(downloading, false);

            checkCacheVersion();

            thumb = new Bitmap[urls.length];
            isWide = HikingStandards.isWide(context);

            getPhotoWidth();

        }

        private void getBitmapScale(File sample) {

            final BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true; //This decodes only bounds of bitmap.
            BitmapFactory.decodeFile(sample.getAbsolutePath(), option);

            int width = option.outWidth; //This gets the width of bitmap
            int height = option.outHeight; //This gets the height of bitmap

            if (height > width) {
                scale = height / photo_width;
            } else {
                scale = width / photo_width;
            }
        }

        /**
         * Keeps the cache folder tied to one restaurant: a new folder just records restaurant_id
         * as cache_id, while an existing one is emptied when the stored id differs or reset is
         * set, then re-stamped. With cache_id 12 stored and restaurant 15 opened, the folder is
         * cleared and 15 stored; opening 15 again keeps the files.
         */
        private void checkCacheVersion() {

            //check cache version
            File root = context.getExternalFilesDir(null);
            if (root == null) { //external storage unavailable, use internal

                root = context.getFilesDir();

            }

            cache_dir = new File(root.getAbsolutePath() + "/cache");
            if (!cache_dir.exists()) {
                cache_dir.mkdirs();
                memory.setInt("cache_id", restaurant_id);
            } else {
                memory = new Memory(context);
                if (memory.getInt("cache_id") != restaurant_id || reset == true) {
                    cleanFolder(cache_dir);
                    memory.setInt("cache_id", restaurant_id);
                }
            }

        }

        @Override
        public Album_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new Album_ViewHolder(LayoutInflater.from(context).inflate(R.layout.album_photo_thumb, null));
        }

        @Override
        public void onBindViewHolder(Album_ViewHolder holder, int position) {
            ImageView mainImageView = ButterKnife.findById(holder.itemView, R.id.imageView_main);

            // The width is only known after measuring, so a one-shot pre-draw listener sizes the
            // cell; it removes itself first so it runs once per bind.
            mainImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mainImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                    int width = mainImageView.getMeasuredWidth();
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mainImageView.getLayoutParams();
                    // Height is set equal to the measured width, so each cell is square; a 360 px
                    // wide cell becomes 360 by 360.
                    params.width = width;
                    params.height = width;

                    Glide.with(context).load(url_array[position])
                            .placeholder(R.drawable.wait)
                            .into(mainImageView);

                    // Returning false cancels this draw pass, so the next frame is drawn with the
                    // new size.
                    return false;
                }
            });

            // Tapping a cell passes the whole filtered arrays, the tapped position and the album
            // name to App.enterAlbumPhoto.
            holder.itemView.setOnClickListener((view) -> App.enterAlbumPhoto(context,
                    url_array, message_array, position, false, name));

        }

        @Override
        public int getItemCount() {
            return url_array.length;
        }

        /**
         * Deletes every file under folder on the io scheduler, recursing into subfolders; it
         * returns before the deletion finishes, and the folders themselves are kept. A null
         * listing, as for a missing folder, does nothing.
         */
        void cleanFolder(File folder) {
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles != null) {
                Flowable.fromArray(listOfFiles)
                        .subscribeOn(Schedulers.io())
                        .subscribe(f-> {
                            if (f.isDirectory())
                                cleanFolder(f);
                            else
                                f.delete();
                        }, Throwable::printStackTrace);
            }
        }

        /**
         * photo_width is the screen width over the column count, four on wide screens and three
         * otherwise; a 1080 px screen that is not wide gives 360.
         */
        private void getPhotoWidth() {

            int width;

            if (isWide)
                width = 4;
            else
                width = 3;

            WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            photo_width = size.x / width;

        }

        private Bitmap decodeBitmapThumb(Bitmap bmp) {

            final BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = scale;

            bmp = ThumbnailUtils.extractThumbnail(bmp, photo_width * 4 / 3, photo_width);
            return bmp;

        }

    }

}

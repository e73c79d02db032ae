/*
 * Full-screen pager over one album's photos, opened at the position given in the Intent. Each page
 * shows a photo and its message: the cached file position.jpg from the shared cache folder when it
 * exists, otherwise the URL through Glide. A page-change listener tracks the scrolled page and
 * announces the name and that page's message to accessibility services once scrolling stops.
 */
package com.calranor.pelvovan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.io.File;

import org.pelvovan.oclapp.Firebase;
import org.pelvovan.taichung.R;
import org.pelvovan.util.HackyViewPager;

import pocketknife.BindExtra;
import pocketknife.PocketKnife;

import uk.co.senab.photoview.PhotoView;

public class AlbumPhoto extends Activity {

    private HackyViewPager pager;
    private String name;
    private boolean toiletpark;

    /**
     * urls and messages are parallel arrays filled by AlbumPhoto$$IntentAdapter; pos indexes both.
     */
    @BindExtra
    public String urls[];

    @BindExtra
    public String messages[];

    @BindExtra
    public int pos = 0;

    private File cache_dir;
    private File thumb[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Extras must be bound first, since urls.length sizes thumb below.
        PocketKnife.bindExtras(this);
        getbundle();

        File root = getExternalFilesDir(null);
        if (root == null) { //external storage unavailable, use internal
            root = getFilesDir();
        }
        cache_dir = new File(root.getAbsolutePath() + "/cache");
        thumb = new File[urls.length];

        findViews();
        Firebase.trackScreen(name);
    }

    private void getbundle() {

        // The title comes from a separate TOOLBAR_TITLE extra; getExtras is not null here because
        // bindExtras has already required other extras.
        name = getIntent().getExtras().getString("TOOLBAR_TITLE");

    }

    private void findViews() {

        pager = new HackyViewPager(this);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        setContentView(pager);
        pager.setAdapter(new MyPagerAdapter(this));

        pager.setCurrentItem(pos, false);

        // pos must be a valid index into messages.
        setTitle(name + messages[pos]);

        pager.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {

            // Last position from onPageScrolled, which at rest is the page shown; the idle
            // announcement reads its message.
            int position = 0;

            @Override
            public void onPageSelected(int selectedPosition) {
            }

            @Override
            public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
                position = scrolledPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if (state == ViewPagerEx.SCROLL_STATE_IDLE)//stop moving

                    pager.announceForAccessibility(name + messages[position]);

            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            // Back finishes the screen; the event is still passed on to super.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyPagerAdapter extends InfinitePagerAdapter {

        private PhotoView image;
        private View parent_view;
        private LayoutInflater inflater = getLayoutInflater();

        public MyPagerAdapter(Context context) {
            super(new SliderAdapter(context));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            parent_view = inflater.inflate(R.layout.fullscreen_gallery_item, container, false);
            image = ButterKnife.findById(parent_view, R.id.photoView_main);

            if (thumb[position] != null) {
                Glide.with(container.getContext()).load(thumb[position]).placeholder(R.drawable.wait_page).into(image);
            } else {
                Glide.with(container.getContext()).load(R.drawable.loading_big).placeholder(R.drawable.wait_page).into(image);
            }

            // Files are named by page position, so page 3 looks for 3.jpg in root/cache, the
            // folder Album clears when the restaurant changes.
            File photo = new File(cache_dir.getAbsolutePath() + "/" + position + ".jpg");
            if (!photo.exists() || toiletpark)
                downloadAlbumPhoto(position, image);
            else
                Glide.with(container.getContext()).load(photo).placeholder(R.drawable.wait_page).into(image);

            // The message becomes the image's description; the text view below gets a lone
            // non-breaking space as its own.
            image.setContentDescription(messages[position]);

            TextView msg = ButterKnife.findById(parent_view, R.id.textView_message);
            msg.setVisibility(View.VISIBLE);

            msg.setText(messages[position]);
            msg.setContentDescription("\u00a0");

            // The inflated view is both added to the container and returned as the page key, which
            // isViewFromObject compares by equals.
            container.addView(parent_view, 0);
            return parent_view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {

            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed and recreate it on a data
            // set change.
            return POSITION_NONE;
        }

    }

    private void downloadAlbumPhoto(int position, ImageView photo) {

        Glide.with(this).load(urls[position]).placeholder(R.drawable.wait).into(photo);

    }

}

/*
 * Draws map markers for MapItem points, with one look for single items and another for groups.
 * Groups of more than 4 items become one cluster marker, and smaller groups are drawn as separate
 * items. Both paths share one IconGenerator, whose content is a padded white text view laid over a
 * white-ringed oval. Each BitmapDescriptor it produces is cached in mIcons, keyed by item count.
 * The colored circle is created during construction, so each callback can set its fill color
 * before an icon is made.
 */
package org.pelvovan.share.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.evlavan.views.FreeTextView;
import com.calranor.libs.Utils;

import org.pelvovan.taichung.R;

public class MapClusterRenderer extends DefaultClusterRenderer<MapItem> {
    private final IconGenerator mIconGenerator;

    /**
     * Fill of the inner oval; it is written back to the shared paint right before each icon is
     * generated.
     */
    private int clusterColor = Color.parseColor("#e03439");
    private ShapeDrawable mColoredCircleBackground;
    /**
     * Icon cache keyed by cluster size, with key 0 for single items; nothing here removes entries,
     * so it gains one per distinct size seen.
     */
    private SparseArray<BitmapDescriptor> mIcons = new SparseArray<>();
    private final float mDensity;
    private Context mContext;

    public MapClusterRenderer(Context context, GoogleMap map, ClusterManager<MapItem> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
        mIconGenerator = new IconGenerator(context);
        // makeSquareTextView reads mDensity for its padding, so the density has to be assigned
        // before this call.
        mIconGenerator.setContentView(makeSquareTextView(context));
        mIconGenerator.setTextAppearance(R.style.ClusterIcon_TextAppearance);
        // makeClusterBackground also assigns mColoredCircleBackground, which both render callbacks
        // recolor; without this call that field stays null.
        mIconGenerator.setBackground(makeClusterBackground());
    }

    @Override
    protected void onBeforeClusterItemRendered(MapItem item, MarkerOptions markerOptions) {
        // Single items share one cached icon under key 0 (clusters always hold more than 4 items).
        int bucket = 0;
        BitmapDescriptor descriptor = mIcons.get(bucket);
        if (descriptor == null) {
            mColoredCircleBackground.getPaint().setColor(clusterColor);
            // An empty label gives just the padded ring-and-circle bitmap, which is then scaled to
            // a 20 dp square.
            Bitmap b = mIconGenerator.makeIcon("");
            descriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(b,  Utils.dpToPx(mContext, 20), Utils.dpToPx(mContext, 20), true));
            mIcons.put(bucket, descriptor);
        }
        markerOptions.icon(descriptor);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<MapItem> cluster) {
        // Groups of 1 to 4 items are drawn as separate markers; 5 or more get the numbered cluster
        // icon.
        return cluster.getSize() > 4;
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<MapItem> cluster, MarkerOptions markerOptions) {
        // The size is both the cache key and the label, so every 12-item cluster reuses the icon
        // built for the first one.
        int bucket = cluster.getSize();
        BitmapDescriptor descriptor = mIcons.get(bucket);
        if (descriptor == null) {
            mColoredCircleBackground.getPaint().setColor(clusterColor);
            Bitmap b = mIconGenerator.makeIcon(String.valueOf(bucket));
            // Scaling both sides to the larger one makes the marker square, e.g. a 90 by 70 bitmap
            // becomes 90 by 90.
            int width = (b.getWidth() > b.getHeight()) ? b.getWidth() :  b.getHeight();
            descriptor = BitmapDescriptorFactory.fromBitmap(
                    Bitmap.createScaledBitmap(b,width, width, true));

            mIcons.put(bucket, descriptor);
        }
        markerOptions.icon(descriptor);
    }

    private FreeTextView makeSquareTextView(Context context) {
        FreeTextView squareTextView = new FreeTextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        squareTextView.setLayoutParams(layoutParams);
        squareTextView.setId(R.id.text);
        squareTextView.setTextSizeFitSp(15);
        squareTextView.setTextColor(Color.WHITE);
        squareTextView.setGravity(Gravity.CENTER);
        // Twelve dp in pixels; at density 2.0 this is 24 px of padding on each side.
        int twelveDpi = (int) (12 * mDensity);
        squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);
        return squareTextView;
    }

    private Drawable makeClusterBackground() {
        mColoredCircleBackground = new ShapeDrawable(new OvalShape());
        ShapeDrawable outline = new ShapeDrawable(new OvalShape());
        outline.getPaint().setColor(Color.WHITE);
        outline.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // Ring thickness of 3 dp; insetting the colored layer by it leaves a white border that
        // wide, e.g. 9 px at density 3.0.
        int strokeWidth = (int) (mDensity * 3);
        // Layer order matters: the white outline is drawn first and the colored circle over it.
        LayerDrawable background = new LayerDrawable(new Drawable[]{outline, mColoredCircleBackground});
        background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        return background;
    }
}

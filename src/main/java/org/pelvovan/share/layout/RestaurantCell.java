/*
 * Builds a restaurant list row with a favourite tag strip at the far left and a photo beside it.
 * Right of the photo runs a text column of title, subtitle, address and distance, and a
 * certification badge and a hidden speaker icon sit over the photo. Each view gets a resource id
 * so siblings can name it in RelativeLayout rules. The column is chained upward: the title sits
 * above the subtitle, the subtitle above the address, and the address above the distance. The
 * distance is pinned to the photo's bottom, so the whole column hangs from that edge.
 */
package org.pelvovan.share.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import org.pelvovan.share.helper.ToolHelper;
import org.pelvovan.taichung.R;

public class RestaurantCell extends FreeLayout {
    public ImageView imageview_certi;
    public ImageView imageView_tag_favor;
    public ImageView imageview_item_icon;
    public FreeTextView Distance;
    public FreeTextView ItemAddress;
    public FreeTextView ItemSubTitle;
    public FreeTextView ItemTitle;

    public RestaurantCell(Context context) {
        super(context);
        setFreeLayoutFW();
        setPicSize(640,FreeLayout.WRAP_CONTENT,4096);
        setBackgroundResource(R.drawable.list_selector);
        setMargin(this,0,0,0,10);

        imageView_tag_favor=(ImageView) addFreeView(new ImageView(context), 15, 220);
        RelativeLayout.LayoutParams  imageView_tag_favorParams= (RelativeLayout.LayoutParams ) imageView_tag_favor.getLayoutParams();
        imageView_tag_favorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageView_tag_favor.setLayoutParams(imageView_tag_favorParams);
        // The id is needed because the photo's RIGHT_OF rule refers to it.
        imageView_tag_favor.setId(R.id.imageView_tag_favor);
        imageView_tag_favor.setImageResource(R.drawable.restaurant_tag_favor);

        imageview_item_icon=(ImageView) addFreeView(new ImageView(context), 15, 15, 210, 190);
        RelativeLayout.LayoutParams  imageview_item_iconParams= (RelativeLayout.LayoutParams ) imageview_item_icon.getLayoutParams();
        imageview_item_iconParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageView_tag_favor);
        imageview_item_iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageview_item_icon.setLayoutParams(imageview_item_iconParams);
        imageview_item_icon.setId(R.id.imageview_item_icon);
        imageview_item_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageview_item_icon.setTag(null);

        ItemTitle=(FreeTextView) addFreeView(new FreeTextView(context), 415, FreeLayout.WRAP_CONTENT);
        RelativeLayout.LayoutParams  ItemTitleParams = (RelativeLayout.LayoutParams) ItemTitle.getLayoutParams();
        ItemTitleParams.addRule(RelativeLayout.RIGHT_OF,R.id.imageview_item_icon);
        ItemTitleParams.addRule(RelativeLayout.ALIGN_TOP,R.id.imageview_item_icon);
        // ABOVE names the subtitle, whose view is added later; RelativeLayout resolves ids at
        // layout time, so this forward reference works.
        ItemTitleParams.addRule(RelativeLayout.ABOVE,R.id.ItemSubTitle);
        ItemTitle.setId(R.id.ItemTitle);
        // Outside the "tw" locale the title always spans two lines; for "tw" it is a single
        // ellipsized line with a 15 px top margin.
        if ("txg".equals("kul")||!ToolHelper.getLocale(context).equals("tw")) {
            ItemTitle.setLines(2);
            ItemTitle.setMaxLines(2);
        }else {
            ItemTitle.setEllipsize(TextUtils.TruncateAt.END);
            ItemTitle.setMaxLines(1);
            ItemTitleParams.setMargins(0, 15, 0, 0);
        }
        ItemTitle.setGravity(RelativeLayout.CENTER_VERTICAL);
        // Setting the params back, now holding the rules and any margin, makes the view request a
        // new layout.
        ItemTitle.setLayoutParams(ItemTitleParams);
        ItemTitle.setShadowLayer(2.0f, 0.0f, 1.0f, Color.parseColor("#FFFFFFFF"));
        ItemTitle.setTextColor(Color.parseColor("#000000"));
        // This is the plain View setPadding, taking raw pixels, unlike the layout's setPadding
        // helper used in other files.
        ItemTitle.setPadding(6,0,6,0);
        ItemTitle.setTextSizeFitSp(32);
        ItemTitle.setTypeface(null, Typeface.BOLD);

        ItemSubTitle=(FreeTextView) addFreeView(new FreeTextView(context),415, FreeLayout.WRAP_CONTENT );
        ItemSubTitle.setId(R.id.ItemSubTitle);
        RelativeLayout.LayoutParams  ItemSubTitleParams = (RelativeLayout.LayoutParams) ItemSubTitle.getLayoutParams();
        ItemSubTitleParams.addRule(RelativeLayout.RIGHT_OF,R.id.imageview_item_icon);
        ItemSubTitleParams.addRule(RelativeLayout.ABOVE,R.id.ItemAddress);
        ItemSubTitle.setLayoutParams(ItemSubTitleParams);
        ItemSubTitle.setGravity(RelativeLayout.CENTER_VERTICAL);
        ItemSubTitle.setShadowLayer(2.0f, 0.0f, 1.0f, Color.parseColor("#ffffff"));
        ItemSubTitle.setPadding(6,0,6,6);
        ItemSubTitle.setTextSizeFitSp(29);
        ItemSubTitle.setTextColor(Color.BLACK);

        ItemAddress=(FreeTextView) addFreeView(new FreeTextView(context), FreeLayout.WRAP_CONTENT, FreeLayout.WRAP_CONTENT);
        RelativeLayout.LayoutParams  ItemAddressParams =  (RelativeLayout.LayoutParams) ItemAddress.getLayoutParams();
        ItemAddressParams.addRule(RelativeLayout.RIGHT_OF,R.id.imageview_item_icon);
        ItemAddressParams.addRule(RelativeLayout.ABOVE,R.id.Distance);
        ItemAddress.setId(R.id.ItemAddress);
        ItemAddress.setEllipsize(TextUtils.TruncateAt.END);
        ItemAddress.setMaxLines(1);
        // Horizontal scrolling keeps the address on one line, cut off with an ellipsis instead of
        // wrapping.
        ItemAddress.setHorizontallyScrolling(true);
        ItemAddress.setShadowLayer(2.0f, 0.0f, 1.0f, Color.parseColor("#FFFFFFFF"));
        ItemAddress.setTextColor(Color.parseColor("#663300"));
        ItemAddress.setPadding(6,0,0,6);
        ItemAddress.setTextSizeFitSp(27);

        Distance= (FreeTextView) addFreeView(new FreeTextView(context), FreeLayout.WRAP_CONTENT, FreeLayout.WRAP_CONTENT);
        Distance.setEllipsize(TextUtils.TruncateAt.END);
        Distance.setGravity(Gravity.CENTER_VERTICAL);
        Distance.setMaxLines(1);
        Distance.setPadding(6,0,0,0);
        Distance.setHorizontallyScrolling(true);
        Distance.setShadowLayer(2.0f, 0.0f, 1.0f, Color.parseColor("#FFFFFFFF"));
        Distance.setTextColor(Color.parseColor("#0088CF"));
        Distance.setTextSizeFitSp(20);
        RelativeLayout.LayoutParams  DistanceParams = (RelativeLayout.LayoutParams) Distance.getLayoutParams();
        // Pinned to the photo's bottom edge; it anchors the whole text column above it.
        DistanceParams.addRule(RelativeLayout.RIGHT_OF,R.id.imageview_item_icon);
        DistanceParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.imageview_item_icon);
        Distance.setLayoutParams(DistanceParams);
        Distance.setId(R.id.Distance);

        // Two anchors: right of the tag strip and top-aligned with the photo, so the badge
        // overlaps the photo's upper-left corner.
        imageview_certi = (ImageView) addFreeView(new ImageView(context),
                150, 150,
                imageView_tag_favor, new int[]{RelativeLayout.RIGHT_OF},
                imageview_item_icon, new int[]{RelativeLayout.ALIGN_TOP});
        imageview_certi.setId(R.id.imageview_certi);
        imageview_certi.setScaleType(ImageView.ScaleType.FIT_START);

        // Sits in the photo's bottom-right corner with a 5-unit margin and starts GONE; it is not
        // kept in a field, so callers reach it through R.id.SpeakerIcon.
        ImageView SpeakerIcon = (ImageView) addFreeView(new ImageView(context), 40, 40, imageview_item_icon, new int[]{RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_BOTTOM});
        SpeakerIcon.setId(R.id.SpeakerIcon);
        SpeakerIcon.setImageResource(R.drawable.ic_speaker);
        SpeakerIcon.setVisibility(View.GONE);
        setMargin(SpeakerIcon, 0, 0, 5, 5);
    }
}

/*
 * Shows restaurants as RestaurantCell rows and reports row clicks as positions on a
 * PublishSubject. The constructor picks, once, the folder holding locally stored pictures. Each
 * bind fills the favourite tag, badge, names, address, distance and speaker icon, then loads a
 * picture with Glide. Certified restaurants with a local file under that folder use the file, and
 * all others use their photo address. Subscribers to getOnClickPos receive the position of each
 * clicked row.
 */
package org.pelvovan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calranor.libs.Memory;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.List;

import org.meldera.michelin.models.Badge;
import org.pelvovan.oclapp.LocationManager;
import org.pelvovan.share.dao.RestaurantDb;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.share.layout.RestaurantCell;
import org.pelvovan.taichung.R;

public class RestaurantAdapter extends RecyclerView.Adapter<RestaurantAdapter.ViewHolder> {

    /**
     * Held by reference and swapped whole by setRestaurants; an entry may be null, and a null row
     * is given no content.
     */
    private List<Restaurant> list;
    private File root;

    /**
     * A PublishSubject delivers only to current subscribers, so clicks made before anyone
     * subscribes are not seen.
     */
    private final PublishSubject<Integer> onClickPos = PublishSubject.create();

    public RestaurantAdapter(Context context, List<Restaurant> list) {
        this.list = list;
        // Picture root, in order: a non-empty custom_storage_path setting, else the app's external
        // files folder, else its internal files folder when external storage is not available.
        String custom_storage_path = new Memory(context).getString("custom_storage_path");
        if (!TextUtils.isEmpty(custom_storage_path))
            root = new File(custom_storage_path);
        else if (context.getExternalFilesDir(null) != null) {
            root = context.getExternalFilesDir(null);
        } else {
            root = context.getFilesDir();
        }
    }

    @Override
    public RestaurantAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new RestaurantCell(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RestaurantAdapter.ViewHolder holder, int position) {
        if (list.get(position) == null) {
            holder.itemView.removeCallbacks(null);
        } else {
            RestaurantCell resCell = (RestaurantCell) holder.itemView;
            Restaurant res = list.get(position);
            Context context = resCell.getContext();
            resCell.imageView_tag_favor.setImageResource(res.isFavor() ? R.drawable.restaurant_tag_favor :
                    R.drawable.restaurant_tag_favor_none);

            Badge badge = RestaurantDb.getBadge(context, res);
            if (badge == null) {
                resCell.imageview_certi.setVisibility(View.GONE);
            } else {
                resCell.imageview_certi.setVisibility(View.VISIBLE);
                resCell.imageview_certi.setImageResource(badge.getIcon());
                resCell.imageview_certi.setContentDescription(badge.getText());
            }

            resCell.ItemTitle.setText(res.getName());
            resCell.ItemSubTitle.setText(res.getSubName());
            resCell.ItemAddress.setText(res.getAddressAbb());

            // When no distance text comes back, the view is hidden with INVISIBLE, which keeps its
            // space in the layout instead of removing it.
            String distanceText = LocationManager.getDisplayDistance(resCell.getContext(), res.getDistance());
            resCell.Distance.setText(String.format("約%s", distanceText));
            resCell.Distance.setVisibility(distanceText == null ? View.INVISIBLE : View.VISIBLE);

            // Speaker icon
            boolean noSpeaker = TextUtils.isEmpty(res.getBeaconPushGroupId());
            // A restaurant with a null or empty push group id gets no speaker icon.
            ButterKnife.findById(resCell, R.id.SpeakerIcon).setVisibility(noSpeaker ? View.GONE : View.VISIBLE);

            // 先顯示本機圖片看看
            String localImgPath = String.format("%s/image_data/%s.jpg", root.getAbsolutePath(), String.valueOf(res.getResid()));
            // For root /data/files and resid 42 the path is /data/files/image_data/42.jpg.
            Log.v("Photo", localImgPath);
            File pic = new File(localImgPath);
            String picPath;

            // The local file is used only when the restaurant is certified and the file exists;
            // otherwise the photo address is used, and it may be null.
            if (RestaurantDb.isCertify(res) && pic.exists()) {
                picPath = localImgPath;
            } else {
                if (res.getPhoto() != null) {
                    picPath = res.getPhoto();
                } else {
                    picPath = null;
                }
            }

            // wait_page is shown in the icon view while the picture loads.
            Glide.with(context)
                    .load(picPath)
                    .placeholder(R.drawable.wait_page)
                    .into(resCell.imageview_item_icon);

            holder.itemView.setOnClickListener(v -> {
                // Emits the position captured when this row was bound.
                onClickPos.onNext(position);
            });
        }
    }

    public void setRestaurants(List<Restaurant> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public PublishSubject<Integer> getOnClickPos() {
        return onClickPos;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

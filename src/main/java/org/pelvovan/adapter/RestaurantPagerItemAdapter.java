/*
 * Builds one swipeable page per restaurant for a slider pager, filling an inflated layout with the
 * cover, badge, name, contact details, categorized report text, toilet and parking photos, sponsor
 * icons and video links. instantiateItem drives everything: it rebinds the shared view fields to
 * the freshly inflated page, then calls the private helpers for the cover, favorite toggle, toilet
 * cells and category folding. The category and detail lookup tables are read once from serialized
 * files and reused for every later page. The accessibility flag set through onaccessible decides
 * whether navigation and album actions are wired on pages built after it changes.
 */
package org.pelvovan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evlavan.views.FreeTextView;
import com.calranor.libs.Memory;
import com.calranor.libs.Utils;
import com.squareup.picasso.Picasso;

import hugo.weaving.DebugLog;

import io.reactivex.Flowable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.meldera.michelin.Service.Server;
import org.meldera.michelin.listener.AnimationListener;
import org.meldera.michelin.models.Badge;
import org.meldera.michelin.models.RestaurantParkPhoto;
import org.meldera.michelin.models.RestaurantToiletPhoto;
import org.pelvovan.oclapp.OtherApp;
import org.pelvovan.share.activity.App;
import org.pelvovan.share.dao.RestaurantDb;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.share.helper.ToolHelper;
import org.pelvovan.share.layout.FavorIcon;
import org.pelvovan.share.layout.IconTextBtn;
import org.pelvovan.share.layout.Pager_Multi_Icon;
import org.pelvovan.share.layout.Pager_Search_ShareLayout;
import org.pelvovan.share.layout.RestaurantActionLayout;
import org.pelvovan.share.layout.RestaurantReportTitle;
import org.pelvovan.share.layout.SponsorCell;
import org.pelvovan.share.layout.ToiletContent;
import org.pelvovan.share.layout.TourdashCell;
import org.pelvovan.share.layout.YoutubeCell;
import org.pelvovan.taichung.R;

/**
 * Wraps a SliderAdapter in InfinitePagerAdapter and reports the page last made primary through
 * MyPagerAdapter.getCurrentView.
 */
@SuppressWarnings("deprecation")
public class RestaurantPagerItemAdapter extends InfinitePagerAdapter implements MyPagerAdapter
{
	/**
	 * Indexed directly by pager position in getPageTitle and instantiateItem, and its size is the
	 * page count, so positions must stay within the list.
	 */
	private List<Restaurant> restaurants;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Maps category id to category name. This table and the next start null and are filled on the
	 * first instantiateItem. If reading fails they stay null and the next page tries again.
	 */
	private Hashtable<Integer, String> dCatList;
	private Hashtable<Integer, String> dDetailList;
	/**
	 * These bound fields are rebound by ButterKnife.bind on every instantiateItem, so they always
	 * point at the most recently built page and are only meaningful inside that call.
	 */
	@BindView(R.id.imageview_certi) ImageView icon_certify;
	@BindViews({R.id.textview_restaurant_report_title_1, R.id.textview_restaurant_report_title_2, R.id.textview_restaurant_report_title_3, R.id.textview_restaurant_report_title_4})
	List<RelativeLayout> cat_title;
	@BindViews({R.id.textview_restaurant_report_content_1, R.id.textview_restaurant_report_content_2, R.id.textview_restaurant_report_content_3, R.id.textview_restaurant_report_content_4})
	List<TextView> cat_content;
	/**
	 * True when ToolHelper reports the "tw" locale; it then adds a full-width period after each
	 * merged report detail.
	 */
	private boolean isTW;
	/**
	 * Base directory under which certified restaurants' local cover copies are looked up in
	 * setCover.
	 */
	private File root;
	/**
	 * When true, new pages leave navigation and album buttons without listeners and hide them from
	 * accessibility services.
	 */
	private Boolean isTurnOn = false;
	private View currentView;





	/**
	 * Resolves the storage root once: a non-empty stored custom path wins, otherwise the app's
	 * external files directory is used.
	 */
	public RestaurantPagerItemAdapter(Activity act, List<Restaurant> restaurants)
	{
		super(new SliderAdapter(act));
		this.activity = act;
		this.restaurants = restaurants;
		this.inflater = activity.getLayoutInflater();
		this.isTW = ToolHelper.getLocale(act).equals("tw");


		String custom_path = new Memory(this.activity).getString("custom_storage_path");
		if (custom_path.equals(""))
		{
			// getExternalFilesDir returns null when external storage is unavailable, so the
			// internal files directory is the fallback.
			this.root = activity.getExternalFilesDir(null);
			if (this.root == null)
				this.root = activity.getFilesDir();
		}
		else
		{
			this.root = new File(custom_path);
		}
	}





	@Override
	public CharSequence getPageTitle(int position)
	{
		return restaurants.get(position).getName();
	}

	@Override
	public int getCount()	{	return restaurants.size();	}



	@DebugLog
	@Override
	public Object instantiateItem(ViewGroup collection/*Container*/, int position)
	{
		// Inflated without a parent; the page is attached to the container only at the end of this
		// method, after every section is filled.
		View page = inflater.inflate(R.layout.page, null);
		// Repoints icon_certify, cat_title and cat_content at this page; the badge and report
		// sections below depend on it running first.
		ButterKnife.bind(this, page);

		final Restaurant res = restaurants.get(position);
		// The database is used only by the favorite toggle to persist the flipped state.
		RestaurantDb db = App.get(activity).resDb;

		final RelativeLayout multi_icon = (RelativeLayout) page.findViewById(R.id.multi_icon);
		final Pager_Multi_Icon multi = new Pager_Multi_Icon(activity);
		multi_icon.addView(multi);

		RestaurantActionLayout actionLayout = new RestaurantActionLayout(collection.getContext());
		IconTextBtn menu = actionLayout.getMenu();
		View menuDivider = (View) menu.getTag();
		// A non-empty beacon push group id turns on the speaker icon, the menu button and its
		// divider, which the menu carries as its tag. Otherwise all three are removed from layout.
		boolean isSpeakRestaurant = !TextUtils.isEmpty(res.getBeaconPushGroupId());
		if (!isSpeakRestaurant)
		{
			multi.speaker.setVisibility(View.GONE);
			menu.setVisibility(View.GONE);
			menuDivider.setVisibility(View.GONE);
		}
		else
		{
			multi.speaker.setVisibility(View.VISIBLE);
			menu.setVisibility(View.VISIBLE);
			menuDivider.setVisibility(View.VISIBLE);
			menu.setOnClickListener((v) -> App.get(activity).enterSpeakMenu(activity, res.getBeaconPushGroupId()));
		}

		// Computed once and shared by the call button and the phone text. When it is empty neither
		// gets a click listener.
		String formattedTel = RestaurantDb.getFormattedTel(res);
		((ViewGroup) page.findViewById(R.id.action_frame)).addView(actionLayout);
		if (!TextUtils.isEmpty(formattedTel))
			actionLayout.getCall().setOnClickListener((v) -> ToolHelper.phoneCall(activity, formattedTel));

		// isTurnOn is read only here, so changing it affects only pages built afterwards.
		if(isTurnOn)
		{
			actionLayout.getNavigate().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			actionLayout.getAlbum().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			actionLayout.getNavigate().setOnClickListener(null);
			actionLayout.getAlbum().setOnClickListener(null);
		}
		else
		{
			actionLayout.getNavigate().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			actionLayout.getAlbum().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			// A fixed locale keeps the decimal format of the coordinates independent of the device
			// setting.
			actionLayout.getNavigate().setOnClickListener(view -> OtherApp.googleMapNavigate(activity, String.format(Locale.TAIWAN, "%f,%f", res.getGeoLat(), res.getGeoLong())));

			actionLayout.getAlbum().setOnClickListener(view -> App.enterAlbum(activity, res.getResid(), res.getName()));
		}
		// =================== Certified Badge =====================
		Badge badge = RestaurantDb.getBadge(activity, res);
		// No badge hides the icon. Otherwise the badge supplies both the image and its spoken
		// description.
		if (badge == null)
			icon_certify.setVisibility(View.GONE);

		else
		{
			icon_certify.setVisibility(View.VISIBLE);
			icon_certify.setImageResource(badge.getIcon());
			icon_certify.setContentDescription(badge.getText());
		}
		// ================ End Certified Badge ====================


		setCover(page, res);

		// ========= Restaurant info =========
		setFavorIcon(page, db, res);

		// ========= Resaurant Name ==========
		FreeTextView RestaurantTitle = new FreeTextView(page.getContext());
		RestaurantTitle.setId(R.id.RestTitle);
		RestaurantTitle.setGravity(Gravity.START);
		RestaurantTitle.setLines(2);
		RestaurantTitle.setMaxLines(2);
		RestaurantTitle.setPadding(20,5,0,5);
		RestaurantTitle.setTextColor(Color.BLACK);
		RestaurantTitle.setTextSizeFitSp(35f);
		RestaurantTitle.setGravity(Gravity.CENTER_VERTICAL);
		RestaurantTitle.setTypeface(null, Typeface.BOLD);

		RelativeLayout containerTitle = (RelativeLayout) page.findViewById(R.id.textview_restaurant_title);
		containerTitle.addView(RestaurantTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Posted so it runs after layout, when measured heights are non-zero. The title container
		// becomes title height plus half the icon row, e.g. 120 + 80 / 2 = 160 px, and the icon
		// row is lifted above the title by the pager_photo_cover offset.
		multi_icon.post(()->
		{
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) page.findViewById(R.id.textview_restaurant_title).getLayoutParams();
			titleParams.height = RestaurantTitle.getMeasuredHeight() + (multi_icon.getMeasuredHeight() / 2);
			int loc[] = new int[2];
			int titleHeight = RestaurantTitle.getMeasuredHeight();
			RestaurantTitle.getLocationInWindow(loc);
			int dimen = activity.getResources().getDimensionPixelOffset(R.dimen.pager_photo_cover);
			multi_icon.setY(loc[1] - titleHeight - multi_icon.getMeasuredHeight() + dimen);
			RestaurantTitle.setY(multi.getY() + (multi_icon.getMeasuredHeight()/2));
		});

		// The name fills the first line and the sub-name goes on a new line; the view is fixed at
		// two lines, so longer text is cut off.
		if (!TextUtils.isEmpty(res.getName()))
			RestaurantTitle.setText(Utils.replaceReturn(res.getName()));
		if (!TextUtils.isEmpty(res.getSubName()))
			RestaurantTitle.append("\n" + res.getSubName());

		// ========= Resaurant Intro ==========
		final TextView introTextView  = ButterKnife.findById(page, R.id.textview_restaurant_intro);
		// just emits the single intro, replaceReturn normalizes it, and the subscriber sets it
		// synchronously; errors are only printed.
		Flowable<String> flowable       = Flowable.just(res.getIntro()).map(Utils::replaceReturn);

		flowable.subscribe((String intro)->introTextView.setText(intro), (Throwable t) -> t.printStackTrace());

		// ========= Restaurant Time ==========
		final TextView availTimeTextView = (TextView)page.findViewById(R.id.textview_restaurant_availtime);
		// Expands the stored markers, e.g. "Mon::11$$14<>Tue" becomes "Mon：11 - 14" on one line
		// and "Tue" on the next.
		if (!TextUtils.isEmpty(res.getAvailTime()))
			availTimeTextView.setText(res.getAvailTime().replace("::", "：").replace("<>", "\n").replace("$$", " - "));


		// ========= Restaurant Price =========
		final TextView priceTextView = ButterKnife.findById(page, R.id.textview_restaurant_price);
		// Prefixes the local currency sign when the price lacks it, e.g. with "$" the price
		// "100$$200" becomes "$100 - 200". An UnsupportedOperationException leaves the text as the
		// layout had it.
		try
		{
			String price, price_dir = Utils.replaceSpace(activity.getString(R.string.area_dollar_sign));
			if (!Utils.replaceReturn(res.getPrice()).contains(price_dir))
				price = price_dir + Utils.replaceReturn(res.getPrice());
			else
				price = Utils.replaceReturn(res.getPrice());

			price = price.replace("$$", " - ").replace("<>", "\n");
			priceTextView.setText(price);
		}
		catch (UnsupportedOperationException e)	{}

		// ========= Restaurant Tel ==========
		TextView telTextView = ButterKnife.findById(page, R.id.textview_restaurant_tel);
		if (!TextUtils.isEmpty(formattedTel))
		{
			// Underlines the whole phone text. The completion callback, which just fires right
			// after its single item, then colours it and makes it dial the formatted number rather
			// than the displayed one.
			Flowable<SpannableString> telFlowable =
					Flowable
							.just(res.getTel())
							.map(Utils::replaceReturn)
							.map(SpannableString::new)
							.doOnNext((SpannableString spannableString)-> spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0));

			telFlowable.subscribe((SpannableString tel)->telTextView.setText(tel), (Throwable t)->t.printStackTrace(),()->
			{
				telTextView.setTextColor(0xFF000099);
				telTextView.setOnClickListener((v) -> ToolHelper.phoneCall((Activity) v.getContext(), formattedTel));
			});
		}

		// ====================== toiletinfo ====================
		RelativeLayout toiletInfo = (RelativeLayout) page.findViewById(R.id.toiletinfo);
		ToiletContent toiletContent = new ToiletContent(activity);
		toiletInfo.addView(toiletContent);

		// The indoor cell takes photos from questions q8_1 and q8_5 and the outdoor cell from q8_8
		// and q8_12. Failures are only printed, so the cells keep their initial state.
		Server.GetRestaurantToiletPhoto(String.valueOf(res.getResid())).subscribe((RestaurantToiletPhoto photo)->
		{
			setToiletInfo(toiletContent.indoorToilet, photo.q8_1, photo.q8_5);
			setToiletInfo(toiletContent.outdoorToilet, photo.q8_8, photo.q8_12);
		}, Throwable::printStackTrace);


		Server.GetRestaurantParkPhoto(String.valueOf(res.getResid())).subscribe((RestaurantParkPhoto photo)->
		{
			// A URL counts only if it is non-null, not the literal "null" and not empty. Only then
			// does the park cell get a thumbnail and open a one-photo album.
			if (photo.Url != null && !photo.Url.equals("null") & !photo.Url.equals(""))
			{
				Glide.with(activity)
						.load(photo.Url)
						.centerCrop()
						.placeholder(R.drawable.pager_toilet_park_no_data)
						.into(toiletContent.park.icon);

				View.OnClickListener on_click = (view) ->  showPhotos(view.getContext(),new String[]{photo.Url}, new String[]{photo.PhotoMessage}, "停車位資訊");
				toiletContent.park.setOnClickListener(on_click);
				toiletContent.park.setContentDescription(activity.getText(R.string.park));
			}
			else
			{
				Glide.with(activity)
						.load(R.drawable.pager_toilet_park_no_data)
						.centerCrop()
						.into(toiletContent.park.icon);
				// Without a photo the cell shows the no-data drawable, gets no click listener, and
				// its description gains a no-information suffix.
				toiletContent.park.setContentDescription(activity.getText(R.string.park) +"尚無資訊");

			}

		}, Throwable::printStackTrace);

		// ========= Restaurant Address =========
		final TextView addressTextView  = ButterKnife.findById(page, R.id.textview_restaurant_address);
		// Same underline pattern as the phone; the click navigates using the raw coordinates
		// joined by a comma, without the fixed locale used above.
		Flowable<SpannableString> addressFlowable =
				Flowable
						.just(res.getAddress())
						.map(Utils::replaceReturn)
						.map(SpannableString::new)
						.doOnNext((SpannableString spannableString)-> spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0));

        addressFlowable.subscribe((SpannableString address)->addressTextView.setText(address), (Throwable t)->t.printStackTrace(),()->
        {
			addressTextView.setTextColor(0xFF000099);
			addressTextView.setOnClickListener((v) -> OtherApp.googleMapNavigate(activity, res.getGeoLat() + "," + res.getGeoLong()));
        });


		// ============================ Above are pager header part ===========================

		// ============================ Below are pager body part ===============================
		if (dCatList == null || dDetailList == null)
		{
			try
			{
				InputStream fis;
				String file_name = "cat_list.dat";
				File root = activity.getExternalFilesDir(null);
				if (root == null)
					root = activity.getFilesDir();
				File file_cat = new File(root.getAbsolutePath() + "/data/" + file_name);
				if (!file_cat.exists())
					fis = activity.getAssets().open(file_name);
				else
					fis = new FileInputStream(file_cat);

				// The stream must hold a serialized Hashtable<Integer, String>; any other content
				// ends in the catch and leaves the tables unset.
				ObjectInputStream ois = new ObjectInputStream(fis);
				dCatList = (Hashtable<Integer, String>) ois.readObject();
				fis.close();
				ois.close();


				file_name = "detail_list.dat";
				File file_detail = new File(root.getAbsolutePath() + "/data/" + file_name);
				if (!file_detail.exists())
					fis = activity.getAssets().open(file_name);
				else
					fis = new FileInputStream(file_detail);

				ois = new ObjectInputStream(fis);
				dDetailList = (Hashtable<Integer, String>) ois.readObject();
				fis.close();
				ois.close();
			}
			catch (Exception e)
			{	e.printStackTrace();	}
		}

		// Starting at -1 and '@' means the first new category becomes slot 0 with letter 'A'.
		int cat = -1;
		char item_letter = '@';
		// Reads the "report" and "cat" arrays. The i-th report id is paired with the i-th category
		// id, so the cat array must be at least as long as the report array.
		JsonObject json_report = new Gson().fromJson(res.getReportIds(), JsonObject.class);
		JsonArray items_report = json_report.getAsJsonArray("report");

		List<Integer> report_id_list = new ArrayList<>();
		for (int i = 0; i < items_report.size(); ++i)
			report_id_list.add(items_report.get(i).getAsInt());

		JsonObject json_cat = new Gson().fromJson(res.getCatIds(), JsonObject.class);
		JsonArray items_cat = json_cat.getAsJsonArray("cat");

		List<Integer> cat_id_list = new ArrayList<>();
		for (int i = 0; i < items_cat.size(); ++i)
			cat_id_list.add(items_cat.get(i).getAsInt());


		String lastCat = "";
		// Consecutive reports sharing a category merge into one slot. E.g. categories X, X, Y give
		// "A.X" holding two details and "B.Y" holding one.
		for (int i = 0; i < report_id_list.size(); ++i)
		{
			String sCat = dCatList.get(cat_id_list.get(i));
			String sDetail = dDetailList.get(report_id_list.get(i));
			// A report id missing from the detail table is skipped and does not change the current
			// category or letter.
			if (sDetail == null)
				continue;

			if (sCat.equals(lastCat))	//the category is the same as previous one.
			{
				String dot = "txg".equals("kul") ? "" : (isTW ? "。" : "");
				cat_content.get(cat).append("\n\n" + sDetail + dot);
			}
			else
			{
				lastCat = sCat;
				++cat;
				++item_letter;
				// Only four title and content slots exist, so a fifth distinct category stops the
				// loop and drops every remaining report.
				if (cat > 3)
				{
					Log.e("Hiking", "Report category out of bound: " + cat + ", " + sCat + ".");
					break;
				}
					
				RestaurantReportTitle mtitle = new RestaurantReportTitle(activity);
					
				// The report title is added as the slot's first child; the fold listener relies on
				// that when it reads child 0.
				cat_title.get(cat).addView(mtitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				String title_text = item_letter + "." + sCat;
				cat_title.get(cat).setOnClickListener(getOnCatClickListener(cat_content.get(cat)));
				mtitle.title.setText(title_text);
				cat_title.get(cat).setContentDescription(item_letter + "\t" + sCat + activity.getString(R.string.detail));
				cat_content.get(cat).setText(String.format("%s%s", sDetail, "txg".equals("kul") ? "" : "。"));
			}
		}

		// Hides the slots no category reached. With two categories cat ends at 1, so slots 2 and 3
		// are hidden; with no reports all four are. After the break at cat 4 nothing is hidden.
		for (int i = ++cat; i < cat_title.size(); ++i)
		{
			cat_title.get(i).setVisibility(View.GONE);
			cat_content.get(i).setVisibility(View.GONE);
		}

		// ========== Share and Search =========
		RelativeLayout layout = (RelativeLayout) page.findViewById(R.id.search_share_content);
		Pager_Search_ShareLayout search = new Pager_Search_ShareLayout(collection.getContext());
		layout.addView(search, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Share passes the whole restaurant. Search below opens a web search on the name plus any
		// sub-name, URL-encoded.
		search.share.setOnClickListener(view -> Branch.Companion.shareLink(activity, res));

		search.search.setOnClickListener((view) ->
		{
			String keywords = res.getName() + " ";
			keywords += TextUtils.isEmpty(res.getSubName()) ? "" : res.getSubName();
			String searchUrl = ("txg".equals("kul") ? "https://www.Google.com.my/search?q=" : "https://www.google.com.tw/search?q=") + Uri.encode(keywords);
			Log.i("Hiking", "Url: " + searchUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(searchUrl));
			activity.startActivity(intent);
		});

		// Feedback identifies the restaurant by id and sends its name and sub-name joined without
		// a separator.
		ButterKnife.findById(page, R.id.btn_feedback).setOnClickListener((v) -> App.goFeedbackActivity(activity, res.getResid(), res.getName() + res.getSubName()));


		// ============= Update Time ============
		TextView mupdatetime = (TextView) page.findViewById(R.id.textview_restaurant_updatetime);
		// Expects the update time to print as at least eight digits read as year, month and day,
		// e.g. 12345678 shows as "1234/56/78"; a shorter value fails inside map and the error is
		// only printed.
		flowable = Flowable.just(res.getUpdateTime()).map(String::valueOf).map((String updatetime) -> String.format("%s/%s/%s", updatetime.subSequence(0, 4), updatetime.subSequence(4, 6), updatetime.subSequence(6, 8)));
		flowable.subscribe((String updatetime)->mupdatetime.setText(updatetime),(Throwable t) -> t.printStackTrace());


		// ============= Sponsor Part ============
		final String sDefaultSponsor = activity.getString(R.string.pelvovan);
		// The three arrays are parallel: the index of a sponsor name selects its icon file and
		// URL.
		String[] sponsor = activity.getResources().getStringArray(R.array.sponsor_array);
		String[] icon = activity.getResources().getStringArray(R.array.sponsor_icon);
		String[] urls = activity.getResources().getStringArray(R.array.sponsor_url);
		String sSponsor = res.getSponsor();
		if (TextUtils.isEmpty(sSponsor))
			sSponsor = sDefaultSponsor;
		RelativeLayout sponsor_content = ButterKnife.findById(page, R.id.sponsor_content);
		SponsorCell sponsor_cell = new SponsorCell(activity);
		// The default sponsor must appear in sponsor_array; otherwise indexOf gives -1 and the
		// array access throws.
		final String defaultUrl = urls[Arrays.asList(sponsor).indexOf(sDefaultSponsor)];
		sponsor_cell.imIcon.setOnClickListener(v -> App.goNormalWeb(activity, "", defaultUrl));
		Glide.with(page.getContext())
				.load("file:///android_asset/image/" + icon[Arrays.asList(sponsor).indexOf(sDefaultSponsor)])
				.placeholder(R.drawable.wait_page)
				.into(sponsor_cell.imIcon);
		sponsor_cell.imIcon.setContentDescription(sDefaultSponsor);

		// A different sponsor fills the right icon as well; its name must also be listed in
		// sponsor_array.
		if (!sSponsor.equals(sDefaultSponsor))	//if the sponsor is not 'pelvovan', replace the right icon by it.
		{
			final String sponsorUrl = urls[Arrays.asList(sponsor).indexOf(sSponsor)];
			sponsor_cell.imIcon_right.setOnClickListener((v) -> App.goNormalWeb(activity, "", sponsorUrl));

			Glide.with(page.getContext())
				.load("file:///android_asset/image/" + icon[Arrays.asList(sponsor).indexOf(sSponsor)])
				.placeholder(R.drawable.wait_page)
				.into(sponsor_cell.imIcon_right);
			sponsor_cell.imIcon_right.setContentDescription(sSponsor);
		}
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
		sponsor_content.addView(sponsor_cell, -2, -2);

		// ============= YouTube Part ============
		final String sYoutubeId = res.getYoutubeId();
		// An empty id hides the whole video section. Otherwise the thumbnail and the play overlay
		// both open the watch URL.
		Boolean bShowYoutube = !TextUtils.isEmpty(sYoutubeId);
		LinearLayout youtube_root = (LinearLayout) page.findViewById(R.id.youtube_root);
		youtube_root.setVisibility(bShowYoutube ? View.VISIBLE : View.GONE);
		if (bShowYoutube)
		{
			RelativeLayout youtube_content = (RelativeLayout) page.findViewById(R.id.youtube_content);
			YoutubeCell youtube_cell = new YoutubeCell(activity);

			Picasso.with(page.getContext()).load("http://img.youtube.com/vi/" + sYoutubeId + "/0.jpg")
				.placeholder(R.drawable.wait_page)
				.into(youtube_cell.imYoutube);
			View.OnClickListener on_click = (v) ->
			{
				Uri uri = Uri.parse("https://www.youtube.com/watch?v=" + sYoutubeId);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			};
			youtube_cell.imYoutube.setOnClickListener(on_click);
			youtube_cell.imYoutubePlay.setOnClickListener(on_click);

			youtube_content.addView(youtube_cell);
		}

		// ============= Tourdash Part ============
		final String sTourdashId = res.getTourdashId();
		// An empty Tourdash id hides the section. Otherwise the button opens the embed URL in
		// whichever app handles it.
		boolean bShowTourdash = !TextUtils.isEmpty(sTourdashId);
		View tourdash_root = page.findViewById(R.id.tourdash_root);
		tourdash_root.setVisibility(bShowTourdash ? View.VISIBLE : View.GONE);
		if (bShowTourdash)
		{
			RelativeLayout tourdash_content = (RelativeLayout) page.findViewById(R.id.tourdash_content);
			TourdashCell tourdash_cell = new TourdashCell(activity);

			View.OnClickListener on_click = (v) ->
			{
				Uri uri = Uri.parse("https://live.tourdash.com/embed/" + sTourdashId);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			};
			tourdash_cell.btTourdash.setOnClickListener(on_click);

			tourdash_content.addView(tourdash_cell);
		}

		// Inserted at index 0; the page view itself is returned as the key object that
		// isViewFromObject compares.
		collection.addView(page, 0);

		return page;
	}

	/**
	 * Adds a heart toggle whose icon and description follow res.isFavor() both initially and after
	 * each tap.
	 */
	private void setFavorIcon(View page, RestaurantDb db, Restaurant res)
	{
		FavorIcon favorIcon = new FavorIcon(page.getContext());

		favorIcon.favor.setImageResource(res.isFavor() ? R.drawable.icon_favor : R.drawable.icon_favor_none);
		favorIcon.setContentDescription(res.isFavor());
		favorIcon.favor.setOnClickListener((view) ->
		{
			// Flips the flag and persists the result. The icon, spoken announcement and
			// description that follow all read the new value.
			db.persist(res.setIsFavor(!res.isFavor()));
			favorIcon.announceForAccessibility(res.isFavor() ? "已收藏" : "已取消收藏");
			favorIcon.favor.setImageResource(res.isFavor() ? R.drawable.icon_favor : R.drawable.icon_favor_none);
			favorIcon.setContentDescription(res.isFavor());
			// Sticky, so a subscriber that registers later still receives the latest change
			// notice.
			EventBus.getDefault().postSticky(new RestaurantDb.DataUpdateEvent());
		});

		FrameLayout frame = (FrameLayout) page.findViewById(R.id.frame_favor);
		frame.addView(favorIcon);
	}

	/**
	 * Gathers the non-empty photo URLs and their messages in question order; the first URL becomes
	 * the thumbnail.
	 */
	private void setToiletInfo(IconTextBtn targetView, RestaurantToiletPhoto.Question... questions)
	{
		List<String> urls = new ArrayList<>();
		List<String> msgs = new ArrayList<>();
		for (RestaurantToiletPhoto.Question q : questions)
		{
			if (!TextUtils.isEmpty(q.Url))
			{
				urls.add(q.Url);
				msgs.add(q.PhotoMessage);
			}
		}

		// With no photos an empty string is loaded, so the cell relies on the no-data placeholder.
		String s = urls.isEmpty() ? "" : urls.get(0);

		Glide.with(activity)
				.load(s)
				.centerCrop()
				.placeholder(R.drawable.pager_toilet_park_no_data)
				.into(targetView.icon);

		// The description starts from the icon's existing description, and a no-information suffix
		// is added when no photos exist.
		String description = targetView.icon.getContentDescription().toString();
		if (urls.isEmpty())
			description += "尚無資訊";

		targetView.setContentDescription(description);

		// Only a cell with at least one photo opens the album, which lists all its photos with the
		// icon's description as the title.
		if (!urls.isEmpty())
			targetView.setOnClickListener((v) -> showPhotos(v.getContext(), urls.toArray(new String[urls.size()]), msgs.toArray(new String[msgs.size()]), targetView.icon.getContentDescription().toString()));
	}

	/**
	 * Always opens the album at the first photo.
	 */
	private void showPhotos(Context context, String[] urls, String[] messages,String name)
	{
		App.enterAlbumPhoto(context, urls, messages, 0, true, name);
	}


	/**
	 * Returns a toggle for one report slot: a visible content view folds and ends GONE, and a
	 * hidden one unfolds. The spoken description of the title changes each way.
	 */
	private View.OnClickListener getOnCatClickListener(final TextView content)
	{
		return (v) ->
		{
			// The clicked view must be a slot whose first child is the RestaurantReportTitle added
			// in instantiateItem.
			RestaurantReportTitle titleLayout = (RestaurantReportTitle) ((RelativeLayout) v).getChildAt(0);
			if (content.getVisibility() == View.VISIBLE)
			{
				titleLayout.setContentDescription(titleLayout.title.getText() + "已收合");
				v.announceForAccessibility(titleLayout.title.getText() + "已收合");
				Animation fold = AnimationUtils.loadAnimation(v.getContext(), R.anim.view_scale_y_drop_reverse);
				fold.setAnimationListener(new AnimationListener() { @Override protected void onAnimation(Animation animation)
				{	content.setVisibility(View.GONE);	} });
				content.startAnimation(fold);
			}
			else
			{
				titleLayout.setContentDescription(titleLayout.title.getText() + "已展開");
				v.announceForAccessibility(titleLayout.title.getText() + "已展開");
				// Made visible before the unfold animation starts, since an animation on a GONE
				// view is not drawn.
				content.setVisibility(View.VISIBLE);
				Animation unfold = AnimationUtils.loadAnimation(activity, R.anim.view_scale_y_drop);
				unfold.setAnimationListener(new AnimationListener() { @Override protected void onAnimation(Animation animation)
				{	content.setVisibility(View.VISIBLE);	} });

				content.startAnimation(unfold);
			}
		};
	}

	/**
	 * For a certified restaurant with a file at image_data/<id>.jpg under root, that local file
	 * replaces the photo URL; otherwise the remote photo loads.
	 */
	private void setCover(View page, Restaurant res)
	{
		final ImageView cover = (ImageView) page.findViewById(R.id.imageview_restaurant_cover);
		String photo = res.getPhoto();
		File certifyLocalPhoto = new File(root.getAbsolutePath() + "/image_data/" + res.getId() + ".jpg");

		if (RestaurantDb.isCertify(res) && certifyLocalPhoto.exists())       //use the local copy
			photo = certifyLocalPhoto.getAbsolutePath();

		Glide.with(cover.getContext())
				.load(photo)
				.placeholder(R.drawable.wait_page)
				.into(cover);
	}


	/**
	 * Records the page the pager reports as primary; getCurrentView returns it.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		currentView = (View) object;
	}

	@Override
	public View getCurrentView()	{	return currentView;	}

	/**
	 * Matches because instantiateItem returns the page view itself as the key.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	/**
	 * Stores the flag and notifies the pager. Only pages built afterwards read it in
	 * instantiateItem.
	 */
	public void onaccessible(Boolean isTurnON)
	{
		isTurnOn = isTurnON;
		this.notifyDataSetChanged();
	}
}

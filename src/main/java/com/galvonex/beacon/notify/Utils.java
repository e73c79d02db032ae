/*
 * Collects static helpers for the beacon notification code: screen measurement and unit
 * conversion, sampled bitmap decoding, date formatting with one shared pattern, dialog launch and
 * dismissal, gzip packing with a length header, and debug dumps of the database tables. Init
 * stores the screen width and height in public statics. Both the sampled decode in GetResourcesBmp
 * and the height comparison in GetStatusBarHeight read those statics, so Init is expected to run
 * first. Several helpers read the SharedPreferencesUtil singleton, including the stored
 * application id that builds the broadcast permission for dismissing dialogs.
 */
package com.galvonex.beacon.notify;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.galvonex.beacon.notify.Activity.AlertDialogActivity;
import com.galvonex.beacon.notify.Activity.TipsDialogActivity;
import com.galvonex.beacon.notify.Data.DataEvent;
import com.galvonex.beacon.notify.Data.DataMessage;
import com.galvonex.beacon.notify.Data.GSONBeacon;
import com.galvonex.beacon.notify.Database.TableAllIdIndex;
import com.galvonex.beacon.notify.Database.TableBeacon;
import com.galvonex.beacon.notify.Database.TableEvent;
import com.galvonex.beacon.notify.Database.TableMessage;
import com.galvonex.beacon.notify.Lib.BeaconLibConstants;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Log.CHTLog;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * The error and info sub-code lists both start at 1, so a sub-code value alone does not say
	 * which group it belongs to; it has to travel with 128 or 16.
	 */
	public static final int MESSAGE_TYPE_ERROR = 128;
	public static final int MESSAGE_TYPE_ERROR_NO_NET = 1;
	public static final int MESSAGE_TYPE_ERROR_NO_SERVER = 2;
	public static final int MESSAGE_TYPE_ERROR_NO_BLUETOOTH = 3;
	public static final int MESSAGE_TYPE_ERROR_NO_DATA = 4;
	public static final int MESSAGE_TYPE_INFO = 16;
	public static final int MESSAGE_TYPE_INFO_SCAN_START = 1;
	public static final int MESSAGE_TYPE_INFO_SCAN_STOP = 2;
	public static final int MESSAGE_TYPE_INFO_DATA_YES = 3;
	public static final int MESSAGE_TYPE_INFO_DATA_NO = 4;
	public static final int MESSAGE_TYPE_INFO_CONSTRAINT = 5;
	public static final int MESSAGE_TYPE_INFO_CUSTOM_EVENT = 6;

	public static final int MESSAGE_TYPE_LOADING = 1;
	public static final int MESSAGE_TYPE_VERIFY_SUCCESS = 2;
	public static final int MESSAGE_TYPE_VERIFY_FAILED = 4;

	public static final int DIALOG_TYPE_ERROR_OTHER = 15;

	/**
	 * The one formatter is shared by GetParsedDate, GetFormatedDate and GetFormatNowDate, so every
	 * date string here uses the same "yyyy/MM/dd HH:mm:ss" layout with the Taiwan locale.
	 */
	private static final SimpleDateFormat fSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss" , Locale.TAIWAN);

	// UNIQUEID-UUID-MAJOR-MINOR
	public static String GenerateBeaconKey(long inBeaconUniqueId, String uuid, int majorID, int minorID) {
		// The UUID is lower-cased so the same beacon gives one key whatever the input casing; for
		// example 12, "ABCD", 1, 2 gives "12-abcd-1-2".
		return inBeaconUniqueId + "-" + uuid.toLowerCase() + "-" + majorID + "-" + minorID;
	}

	//  DP轉PX*************************************
	public static int ConvertDpToPixel(Context context, int dp) {
		// Multiplies by the whole-number density from GetScreenDensity; for example density 3 and
		// 10 dp gives 30 px.
		return GetScreenDensity(context) * dp;
	}

	public static float ConvertPixelToDp(Context context, float px) {
		// Divides by the same whole-number density, so it mirrors ConvertDpToPixel; for example 30
		// px at density 3 gives 10.0.
		return px / GetScreenDensity(context);
	}

	public static float DipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Unlike ConvertDpToPixel, this uses the exact float density; for example 10 dp at density
		// 2.625 gives 26.25.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	//  取得指定圖片大小之NinePatch***********************
	public static Bitmap GetNinePatchBmp(int id, int x, int y, Context context) {
		CHTLog.v("GetNinePatchBmp+");
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		// The nine-patch chunk comes from the decoded resource, and the drawable uses it to
		// stretch only the marked areas when its bounds are set to x by y.
		byte[] chunk = bitmap.getNinePatchChunk();
		NinePatchDrawable np_drawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
		np_drawable.setBounds(0, 0, x, y);

		// The drawable is rendered into a fresh ARGB_8888 bitmap of exactly x by y, so the caller
		// gets a plain bitmap at the requested size.
		Bitmap outputBitMap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitMap);
		np_drawable.draw(canvas);

		return outputBitMap;
	}

	//get image
	public static Bitmap GetResourcesBmp(Context context, int res_id) {

		Bitmap bmp;
		CHTLog.v("GetResourcesBmp+");

		bmp = null;
		// Requests a collection before a possibly large decode, to free memory if the runtime
		// honours the request.
		System.gc();
		try {
			InputStream is = context.getResources().openRawResource(res_id);
			if (is != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the image dimensions into opts.outWidth and
				// opts.outHeight, which ComputeSampleSize needs.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, opts);
				// The bounds pass has read the stream, so the full decode reads it again from the start.
				is.close();
				is = context.getResources().openRawResource(res_id);
				// Limits come from the statics set by Init; with a 1080 by 1920 screen the side
				// limit is 1080 and the pixel limit is 2,073,600.
				int minSideLength = Math.min(sScreenWidth, sScreenHeight);
				opts.inSampleSize = ComputeSampleSize(opts, minSideLength, sScreenWidth * sScreenHeight);
				opts.inJustDecodeBounds = false;
				opts.inInputShareable = true;
				opts.inPurgeable = true;
				try {
					// On OutOfMemoryError the error is logged and bmp stays null. Any other
					// exception is caught below, so callers must handle a null result.
					bmp = BitmapFactory.decodeStream(is, null, opts);
				} catch (OutOfMemoryError err) {
					Logger.e("GetResourcesBmp+OutOfMemoryError:" + err);
					// out of memory
				}
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bmp;
	}

	public static Drawable GetResourcesDrawable(Context context, int res_id) {

		CHTLog.v("GetResourcesDrawable+");

		// Wraps whatever GetResourcesBmp returns, including null when decoding failed.
		return new BitmapDrawable(context.getResources(), GetResourcesBmp(context, res_id));
	}

	public static int ComputeSampleSize(BitmapFactory.Options options,
										int minSideLength, int maxNumOfPixels) {
		// Small factors are rounded up to a power of two and larger ones to a multiple of 8. For
		// example 3 becomes 4 and 10 becomes 16.
		int initialSize = ComputeInitialSampleSize(options,
				minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Integer division truncates, so adding 7 first rounds up; (10 + 7) / 8 * 8 is 16.
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	public static Date GetNowDate() {
	    return new Date();
	}

	/**
	 * Throws ParseException when the text does not match the shared pattern.
	 */
	public static Date GetParsedDate(String time) throws ParseException {
		return fSimpleDateFormat.parse(time);
	}

	public static String GetFormatedDate(Date date) {
	    return fSimpleDateFormat.format(date);
	}

	public static String GetFormatNowDate() {
	    return fSimpleDateFormat.format(GetNowDate());
	}

	private static int ComputeInitialSampleSize(BitmapFactory.Options options,
												int minSideLength, int maxNumOfPixels) {
		// Reads the bounds filled by the inJustDecodeBounds pass, so options must come from that
		// pass.
		double w = options.outWidth;
		double h = options.outHeight;

		// A limit of -1 means that limit is not applied. The lower bound is the smallest factor
		// that brings the pixel count under maxNumOfPixels; a 4000 by 3000 image with 2,073,600
		// allowed gives ceil(sqrt(5.79)) = 3.
		int lowerBound = (maxNumOfPixels == -1) ? 1 :
				(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// The upper bound is the largest factor that keeps both sides at least minSideLength. For
		// the same image and 1080, this is min(floor(3.70), floor(2.78)) = 2.
		int upperBound = (minSideLength == -1) ? 128 :
				(int) Math.min(Math.floor(w / minSideLength),
						Math.floor(h / minSideLength));

		// With 2 below 3 in that example, 3 is returned and ComputeSampleSize rounds it to 4.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public static int sScreenWidth = 0;
	public static int sScreenHeight = 0;
	/**
	 * Fills sScreenWidth and sScreenHeight. GetScreenHeight also saves the height to preferences.
	 */
	public static void Init(Context context) {

		GetScreenWidth(context);

		GetScreenHeight(context);
	}

	@TargetApi(13)
	public static int GetScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// getSize reports the display size available to the app, which is what the statics and the
		// ScreenHeight preference hold.
		display.getSize(size);
		sScreenWidth = size.x;
		return size.x;
	}

	@TargetApi(13)
	public static int GetScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		sScreenHeight = size.y;

		SharedPreferencesUtil sharedPreferences = SharedPreferencesUtil.getInstance(context);
		// Saves the height under "ScreenHeight" so other code can read it from preferences as well
		// as from the static.
		sharedPreferences.setInt("ScreenHeight" , sScreenHeight);

		return size.y;
	}

	public static int GetScreenDensity(Context context) {
		int pixelDensity = 1;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			// Truncates the float density to int. If any step throws, the method returns the
			// default of 1.
			pixelDensity = (int) dm.density;
		} catch (Exception ignored) {
			Logger.e("E=" + ignored);
		}
		return pixelDensity;
	}

	public static int GetScreenOrientation(Activity activity) {

		// Returns the configuration's orientation constant, not a rotation angle.
		return activity.getResources().getConfiguration().orientation;
	}

	private static int sStatusBarHeight = 0;
	/**
	 * Adds a 1px-wide, full-height overlay window, removed after its first layout, and compares
	 * its laid-out height with sScreenHeight, so Init must have run first.
	 */
	public static int GetStatusBarHeight(final Context context) {

		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
		// A system overlay window is used so the view is laid out against the whole display rather
		// than inside an activity.
		localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		localLayoutParams.gravity = Gravity.TOP | Gravity.END;
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		localLayoutParams.width = 1;
		localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		localLayoutParams.format = PixelFormat.TRANSPARENT;

		// a one pixel wide full height view is used to tell whether the status bar takes space
		final View fakeView = new View(context);
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(fakeView, localLayoutParams);

		fakeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				try {
					int height = fakeView.getHeight();

					// A view as tall as the screen means the status bar takes no space, so the
					// height is 0. If the view is taller than sScreenHeight, neither branch runs
					// and the earlier value stays.
					if (height == sScreenHeight)
						sStatusBarHeight = 0;
					else if (height < sScreenHeight) {
						try {
							// Reads the platform's internal status_bar_height dimension id by
							// reflection; if that fails, the exception is printed and the value is
							// left unchanged.
							Class<?> c = Class.forName("com.android.internal.R$dimen");
							Object o = c.newInstance();
							Field field = c.getField("status_bar_height");
							int statusBarHeightId = (Integer) field.get(o);
							sStatusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
						}
						catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// One layout is enough: the window and its listener go once it has been read.
				fakeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Removing the view only after the listener is detached keeps this callback from
				// running again for this window.
				windowManager.removeView(fakeView);
			}
		});

		// The layout callback has not run yet, so this returns the value from an earlier call,
		// which is 0 the first time; the new value is stored later.
		return sStatusBarHeight;
	}

	public static void ShowAlertDialog(Context context, String message, int dialogType) {
		CHTLog.v("showAlertDialog+");

		Intent activityIntent = new Intent(context , AlertDialogActivity.class);
		// NEW_TASK is required when starting an activity from a non-Activity context.
		// REORDER_TO_FRONT brings an existing dialog activity forward instead of stacking another.
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		Bundle mBundle = new Bundle();
		// AlertDialogActivity is expected to read "DialogMessage" and "DialogType" from these
		// extras.
		mBundle.putString("DialogMessage" , message);
		mBundle.putInt("DialogType" , dialogType);
		activityIntent.putExtras(mBundle);
		context.startActivity(activityIntent);
	}

	public static void DismissAlertDialog(Context context) {

		Intent intent = new Intent(AlertDialogActivity.ACTION_DISMISS_ALERT);
		SharedPreferencesUtil sharedPreferences = SharedPreferencesUtil.getInstance(context);
		// Only receivers holding the permission named from the stored Application_ID receive the
		// dismiss broadcast. If no id is stored, the name starts with just ".permission".
		String permission = sharedPreferences.getString("Application_ID" , "") + ".permission.GET_ALL_TYPE_BEACONS";
		context.sendBroadcast(intent , permission);
	}

	public static void ShowTipsDialog(Context context, String message, int dialogType, long showTime) {
		CHTLog.v("ShowTipsDialog+");

		Intent activityIntent = new Intent(context , TipsDialogActivity.class);
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		Bundle mBundle = new Bundle();
		mBundle.putString("DialogMessage" , message);
		mBundle.putInt("DialogType" , dialogType);
		// "DialogLifeTime" adds the display time to the same extras that the alert dialog uses.
		mBundle.putLong("DialogLifeTime" , showTime);
		activityIntent.putExtras(mBundle);
		context.startActivity(activityIntent);
	}

	public static void DismissTipsDialog(Context context) {
		CHTLog.v("DismissTipsDialog+");

		SharedPreferencesUtil sharedPreferences = SharedPreferencesUtil.getInstance(context);
		String permission = sharedPreferences.getString("Application_ID" , "") + ".permission.GET_ALL_TYPE_BEACONS";
		// Uses the same permission scheme as DismissAlertDialog with the tips dismiss action.
		context.sendBroadcast(new Intent(TipsDialogActivity.ACTION_DISMISS_TIPS) , permission);
	}

	public static String GetSKey(Context context) {
		// Returns an empty string when no key has been stored.
		return SharedPreferencesUtil.getInstance(context).getString("sKey" , "");
	}

	public static String GetLicenseKey(Context context) {
		return SharedPreferencesUtil.getInstance(context).getString("LicenseKey" , "");
	}

	public static byte[] Compress(String string) throws IOException {
		// The 4-byte little-endian header holds string.length(), the char count, not the
		// compressed size; for "abc" the header bytes are 03 00 00 00.
		byte[] lengthHeader = ByteBuffer
				.allocate(4)
				.order(ByteOrder.LITTLE_ENDIAN)
				.putInt(string.length())
				.array();

		ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
		GZIPOutputStream gos = new GZIPOutputStream(os);
		// getBytes uses the platform default charset, so the byte count can differ from the
		// header's char count for non-ASCII text.
		gos.write(string.getBytes());
		// Closing the gzip stream writes its trailer into os; reading os before this would give
		// incomplete gzip data.
		gos.close();
		os.close();

		// The result is the header followed directly by the complete gzip stream.
		byte[] compressed = new byte[4 + os.toByteArray().length];
		System.arraycopy(lengthHeader, 0, compressed, 0, 4);
		System.arraycopy(os.toByteArray(), 0, compressed, 4, os.toByteArray().length);
		return compressed;
	}

	public static boolean GetDebugMode() {
		return BeaconLibConstants.APP_INTERNAL_DEBUG_MODE;
	}

	public static void ShowDbAllIdLog(Context context) {

		final List<String[]> testDataList;
		TableAllIdIndex allIdIndexDB;

		allIdIndexDB = TableAllIdIndex.getInstance(context);
		testDataList = allIdIndexDB.fetchAllData();
		// An empty table only logs an error; the loop then does nothing.
		if (testDataList.size() == 0) {
			Logger.e("No Data in DB!!");
		}
		for (String[] testData : testDataList) {
			// Each row array is read by position: index 0, 1 and 2 are logged as beacon key,
			// update time and event id.
			CHTLog.v(String.format("=>DB Beacon Key = %s <=\n" , testData[0]));
			CHTLog.v(String.format("=>DB Beacon Update Time = %s <=\n" , testData[1]));
			CHTLog.v(String.format("=>DB Event Id = %s <=\n" , testData[2]));
		}
	}

	public static void ShowDbBeaconLog(Context context) {

		final List<GSONBeacon> testDataList;
		TableBeacon beaconDB;

		beaconDB = TableBeacon.getInstance(context);
		testDataList = beaconDB.fetchAllBeaconData();
		if (testDataList.size() == 0) {
			// Logs an error when the beacon table returns no rows.
			Logger.e("No Beacon in DB!!");
		}
		for (GSONBeacon testData : testDataList) {
		}
	}

	public static void ShowDbEventLog(Context context) {
		final List<DataEvent> testEventDataList;
		TableEvent eventDB;

		eventDB = TableEvent.getInstance(context);
		testEventDataList = eventDB.fetchAllEventData();
		// Logs an error when the event table returns no rows; each returned event is dumped as one
		// formatted block.
		if (testEventDataList.size() == 0) {
			Logger.e("No Event in DB!!");
		}
		for (DataEvent aEventData : testEventDataList) {

			CHTLog.v(String.format("=\nDB EVENT ID = %s, Event ID = %s, Update Time = %s\nTitle Name = %s, Title Background = %s, Image URL = %s, Background URL = %s\nContent Text 1 = %s, Content Text 2 = %s\nCard Action Mode= %s, Card Action Content = %s\nBegin Time = %s, End Time= %s, Period Time = %s \nEnter= %s, Leave = %s, Stay = %s, Stay Time = %s, Person ID = %s, App ID = %s\nBasic Action Mode = %s, Basic Action Content = %s" ,
					aEventData.getId() , aEventData.getEventID() , aEventData.getEventUpdateTime() ,
					aEventData.getCardTitleName() , aEventData.getCardTitleBackgroundColor() , aEventData.getCardTitleColor() , aEventData.getCardImageURL() , aEventData.getCardBackground() ,
					aEventData.getCardContentText1() , aEventData.getCardContentText2() , aEventData.getCardAdActionMode() , aEventData.getCardAdActionContent() ,
					aEventData.getEventConstraintTimeStart() , aEventData.getEventConstraintTimeEnd() , aEventData.getEventConstraintTimeEventPeriodTime() ,
					aEventData.getEventConstraintLocationEnter() , aEventData.getEventConstraintLocationLeave() , aEventData.getEventConstraintLocationStay() , aEventData.getEventConstraintLocationStayPeriodTime() , aEventData.getEventConstraintPersonID() , aEventData.getEventConstraintApp() ,
					aEventData.getEventBasicAction() , aEventData.getEventContent()));

		}

	}

	public static void ShowDbMessageLog(Context context) {

		final List<DataMessage> testMessageDataList;
		TableMessage messageDB;

		messageDB = TableMessage.getInstance(context);
		// Dumps only the rows this message query returns, one formatted block each, with nine
		// placeholders matched to nine getters.
		testMessageDataList = messageDB.fetchAllReadableAdvertiseDistinctMessageIdAndMessageWithoutGroup();
		if (testMessageDataList.size() == 0) {
			Logger.e("No Message in DB!!");
		}
		for (DataMessage aMessageData : testMessageDataList) {

			CHTLog.v(String.format("=\nDB Message ID = %s, Event ID = %s, Title Name = %s, Title Background = %s, Title Color = %s, Image URL = %s, Background URL = %s\nContent Text 1 = %s, Content Text 2 = %s\n" ,
					aMessageData.getInMessageID() , aMessageData.getInEventID() ,
					aMessageData.getInMessageCardTitle() , aMessageData.getInMessageCardTitleBackground() , aMessageData.getInMessageCardTitleColor() , aMessageData.getInMessageCardImageURL() , aMessageData.getInMessageCardBackground() ,
					aMessageData.getInMessageCardContent1() , aMessageData.getInMessageCardContent2()));

		}
	}
}

/*
 * Static helpers shared across the app: screen-density naming, cache reset, private
 * SharedPreferences storage, locale switching, date and currency formatting, Volley error toasts,
 * bitmap capture and download, and device registration with a push server. Several methods write
 * static fields inherited from AppConfig (calendar, prefs, the current date parts, enabledFlag),
 * so one call can leave values that other code reads through those fields. Preference writes use
 * commit(), so they finish before the method returns. Logging goes through logDebug, whose body is
 * empty, so every debug call here produces no output.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils extends AppConfig {
	static Bundle bundle = new Bundle();

	/**
	 * Maps the display density scale to a resource bucket name by testing thresholds from highest
	 * to lowest, so the first match wins; e.g. a density of 2.625 fails 4.0 and 3.0, passes 2.0
	 * and returns xhdpi, while anything below 1.0 falls through to ldpi.
	 */
	public static String getDensityName(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		if (density >= 4.0) {
			logDebug("getDensityName", "xxxhdpi");
			return "xxxhdpi";
		}
		if (density >= 3.0) {
			logDebug("getDensityName", "xxhdpi");
			return "xxhdpi";
		}
		if (density >= 2.0) {
			logDebug("getDensityName", "xhdpi");
			return "xhdpi";
		}
		if (density >= 1.5) {
			logDebug("getDensityName", "hdpi");
			return "hdpi";
		}
		if (density >= 1.0) {
			logDebug("getDensityName", "mdpi");
			return "mdpi";
		}
		return "ldpi";
	}

	public static void clearLocalCache(Context context) {
		CacheHelper.clearLocalCache(context);
	}

	/**
	 * Unlike clearLocalCache, this also cancels the requests queued through BaseApplication once
	 * the cache is cleared.
	 */
	public static void clearAllCache(Context context) {
		CacheHelper.clearAllCache(context);
		BaseApplication.getInstance().cancelAllRequests();
	}

	public static void loadLocalCache(Context context) {
		CacheHelper.loadLocalCache(context);
	}

	public static void resetAllCache(Context context) {
		CacheHelper.resetAllCache(context);
		BaseApplication.getInstance().cancelAllRequests();
	}

	/**
	 * Computes a Base64 SHA digest of each signing certificate, but only the last signature's hash
	 * is kept. Null is returned if the package lookup or digest creation fails before any hash is
	 * set. Base64.DEFAULT ends the string with a newline.
	 */
	public static String getKeyHash(Context context) {
		String hash = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"com.prineria.mcity.kotamagelang",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				AppUtils.logDebug("Function", "keyHash : " + hash);
			}
		} catch (PackageManager.NameNotFoundException e) {
			AppUtils.logDebug("Function", "keyHash : " + e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			AppUtils.logDebug("Function", "keyHash : " + e.getMessage());
		}
		return hash;
	}

	/**
	 * Refreshes the inherited calendar and the currentDay, currentMonth and currentYear fields as
	 * a side effect, then returns the month name and the year; monthNamesId is indexed by
	 * Calendar.MONTH, which runs from 0 to 11.
	 */
	public static String getCurrentMonthYear() {
		calendar = Calendar.getInstance();

		currentDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		currentMonth = monthNamesId[calendar.get(Calendar.MONTH)];
		currentYear = String.valueOf(calendar.get(Calendar.YEAR));

		return currentMonth + " " + currentYear;
	}

	/**
	 * Returns only the millisecond-of-second field, 0 to 999, not epoch time, so the value repeats
	 * every second; JsonRequestHelper uses it as a tag prefix.
	 */
	public static String getCurrentMillis() {

		String millis;

		calendar = Calendar.getInstance();

		millis = String.valueOf(calendar.get(Calendar.MILLISECOND));

		return millis;
	}

	public static void showConnectionToast(Context mContext) {
		Toast.makeText(mContext,
				mContext.getResources().getString(R.string.txt_InfoConnection),
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * All preference helpers open the same private preferences file and keep the handle in the
	 * inherited prefs field.
	 */
	public static void saveBooleanPref(Context context, String KEY,
			boolean value) {

		logDebug("Common", "setDataBooleanToSP: " + value);

		prefs = context.getSharedPreferences("com.prineria.mcity.kotamagelang_preferences",
				context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();

		edit.putBoolean(KEY, value);
		edit.commit();

	}

	/**
	 * Returns false when the key has never been saved.
	 */
	public static boolean loadBooleanPref(Context context, String KEY) {
		prefs = context.getSharedPreferences("com.prineria.mcity.kotamagelang_preferences",
				context.MODE_PRIVATE);
		boolean value = prefs.getBoolean(KEY, false);

		return value;

	}

	public static void saveStringPref(Context context, String KEY, String value) {
		logDebug("Common", "setDataStringToSP: " + KEY + " - >" + value);

		prefs = context.getSharedPreferences("com.prineria.mcity.kotamagelang_preferences",
				context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();

		edit.putString(KEY, value);
		edit.commit();
	}

	/**
	 * A missing key returns the empty default, so callers cannot tell an absent key from a stored
	 * empty value.
	 */
	public static String loadStringPref(Context context, String KEY) {
		prefs = context.getSharedPreferences("com.prineria.mcity.kotamagelang_preferences",
				context.MODE_PRIVATE);
		String value = prefs.getString(KEY, "");

		return value;

	}

	public static void removePref(Context context, String KEY) {

		logDebug("Common", "removeDataStringToSP: " + KEY);

		prefs = context.getSharedPreferences("com.prineria.mcity.kotamagelang_preferences",
				context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();

		edit.remove(KEY);
		edit.commit();
	}

	/**
	 * Persists the language code under the bahasa key, then replaces the locale in this context's
	 * resource configuration, so strings looked up afterwards use the new language.
	 */
	public static void setLocale(Context context, String lang) {

		logDebug("Common", "setLocale : " + lang);

		String languageKey = "bahasa";

		/* store selected language to SharedPreferences */
		saveStringPref(context, languageKey, lang);

		Locale myLocale = new Locale(lang);
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);

	}

	/**
	 * In Volley, NoConnectionError is a subclass of NetworkError, so the first branch excludes it
	 * and it gets its own message. ServerError messages append the HTTP status code. Other types,
	 * such as AuthFailureError or ParseError, show no toast.
	 */
	public static void showErrorToast(Context context,
			VolleyError errorResponse) {

		String message = null;
		if (errorResponse instanceof NetworkError
				&& !(errorResponse instanceof NoConnectionError)) {
			message = context.getResources()
					.getString(R.string.txt_network_error);
			showShortToast(context, message);

		} else if (errorResponse instanceof ServerError) {
			message = context.getResources().getString(
					R.string.txt_server_error)
					+ " " + errorResponse.networkResponse.statusCode;
			showShortToast(context, message);

		} else if (errorResponse instanceof NoConnectionError) {
			message = context.getResources().getString(
					R.string.txt_InfoConnection);
			showShortToast(context, message);

		} else if (errorResponse instanceof TimeoutError) {
			message = "Network TimeOut";
			showShortToast(context, message);
		}
	}

	/**
	 * Location.distanceBetween writes the straight-line distance in meters into results[0].
	 */
	public static double distanceBetween(LatLng point1, LatLng point2) {
		float[] results = new float[1];
		Location.distanceBetween(point1.latitude, point1.longitude,
				point2.latitude, point2.longitude, results);
		return results[0];
	}

	/* start comparator */
	public static void sortItems(List<TaxObject> lstItems) {

		// Sorts the list in place by ascending amount. Equal amounts compare as 0, and
		// Collections.sort is stable, so such items keep their order.
		Collections.sort(lstItems, new Comparator<TaxObject>() {

			@Override
			public int compare(TaxObject lhs, TaxObject rhs) {
				return compareAmount(lhs, rhs);
			}

			public int compareAmount(final TaxObject team1, final TaxObject team2) {
				return team1.getAmount() < team2.getAmount() ? -1
						: (team2.getAmount() == team1.getAmount() ? 0 : 1);
			}
		});
	}

	/* end comparator */
	// Convert Timestamp to Date
	public static String formatTimestamp(long timeStamp, String format) {

		// timestamp is in seconds and java timestamps are in milliseconds
		java.sql.Timestamp time = new java.sql.Timestamp(
				(long) timeStamp * 1000);

		// Uses the default locale. The pattern must put a four-digit year at characters 0-3, the
		// month at 5-6 and the day at 8-9, as in yyyy-MM-dd, because formatIndonesianDate parses
		// those positions.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		logDebug("Function", "convertTimestampToDate : " + sdf.format(time));
		logDebug("Function", "timeStamp : " + timeStamp);
		logDebug("Function", "format : " + format);

		return formatIndonesianDate(sdf.format(time));
	}

	// Only support indonesian
	public static String formatIndonesianDate(String date) {
		// Reads fixed positions of a yyyy-MM-dd style string. A shorter string throws
		// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException. Month 3
		// maps to monthNamesId[2], and the result is the day, month name and year separated by
		// spaces.
		int Y = Integer.valueOf(date.substring(0, 4));
		int m = Integer.valueOf(date.substring(5, 7));
		int d = Integer.valueOf(date.substring(8, 10));

		String hasilDate = "";

		hasilDate = d + " " + monthNamesId[m - 1] + " " + Y;

		return hasilDate;
	}

	// Read String resources
	@Nullable
	public static String readRawResource(Context context, int id) {
		try {
			Resources res = context.getResources();
			InputStream in_s = res.openRawResource(id);

			// The buffer is sized from available() and filled by one read before the bytes are
			// decoded as UTF-8; an IOException yields null.
			byte[] b = new byte[in_s.available()];

			in_s.read(b);

			in_s.close();

			return new String(b, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fetches and decodes on the calling thread. Any IOException gives null, and
	 * BitmapFactory.decodeStream also returns null for data it cannot decode. The finally block
	 * closes the stream and disconnects even if decoding throws.
	 */
	public static Bitmap downloadBitmap(String url) {
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) myFileUrl
					.openConnection();

			connection.setDoInput(true);

			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap;
			try {
				myBitmap = BitmapFactory.decodeStream(input);
			} finally {
				input.close();
				connection.disconnect();
			}
			return myBitmap;
		} catch (IOException e) {
			logDebug("getBitmapFromURL", e + "");
			return null;
		}

	}

	public static String encodeBitmapToBase64(Bitmap image) {
		String encodedImage = "";
		// conver bitmap to byte
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100 drops any alpha channel, and the Base64.DEFAULT output contains line
		// breaks.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] byteArrayImage = baos.toByteArray();

		// convert byte to base64
		encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
		return encodedImage;
	}

	public static String urlEncode(String rawLink) {
		try {
			// Form-encodes as UTF-8, so spaces become plus signs and reserved characters become
			// percent escapes.
			return URLEncoder.encode(rawLink, "utf-8");
		} catch (UnsupportedEncodingException e) {
			logDebug("RateActivity", "encodeString : " + e.getMessage());
			return null;
		}
	}

	/**
	 * Lays the view out at the full display size, then draws it onto a new ARGB_8888 bitmap of the
	 * view's measured size.
	 */
	public static Bitmap captureView(Activity context, View view) {

		Display display = context.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		view.measure(dm.widthPixels, dm.heightPixels);
		view.layout(0, 0, dm.widthPixels, dm.heightPixels);
		view.buildDrawingCache();

		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/*
	 * Sets the legacy flag on devices running API level 10 or lower.
	 */
	public static void updateLegacyFlag() {
		if (Build.VERSION.SDK_INT <= 10) {
			enabledFlag = true;
		} else {
			enabledFlag = false;
		}
	}

	public static void showLongToast(Context context, String message) {
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(context, message, duration);
		toast.show();
	}

	public static void showShortToast(Context context, String message) {
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, message, duration);
		toast.show();
	}

	/**
	 * Returns true if any entry from getAllNetworkInfo is CONNECTED. A missing connectivity
	 * service or a null list gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean retVal = false;

		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {
			NetworkInfo info[] = conMgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (NetworkInfo.State.CONNECTED == info[i].getState()) {
						retVal = true;
					}
				}

			}
		}
		return retVal;
	}

	/**
	 * Posts form fields (unit_id, stat_login fixed at 1, gcm_id, user_id). A reply shaped like
	 * {result:[{status:true}]} sets isRegistered in preferences. Malformed JSON is only printed,
	 * and error responses go only to logDebug, so isRegistered stays unchanged in both cases.
	 */
	public static void sendRegisterGcm(final Context context,
			final String PHPGCM_URL, final String FCMEGISTRATION_ID,
			final String id, final String unitId) {

		logDebug("mCityFirebaseInstanceIDService", "sentRegisterGCM : FCM"
				+ FCMEGISTRATION_ID + " User ID:" + id);

		StringRequest jsObjRequest = new StringRequest(
				Request.Method.POST, PHPGCM_URL,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						logDebug("mCityFirebaseInstanceIDService",
								"onResponse : " + response);

						JSONObject json;
						JSONArray jsonArray = null;
						try {
							json = new JSONObject(response.toString());

							jsonArray = json.getJSONArray("result");
							JSONObject rec = jsonArray.getJSONObject(0);
							boolean status = rec.getBoolean("status");
							if (status) {
								saveBooleanPref(context,
										"isRegistered", true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logDebug("mCityFirebaseInstanceIDService",
								"onErrorResponse : " + error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("unit_id", unitId);
				params.put("stat_login", "1");
				params.put("gcm_id", FCMEGISTRATION_ID);
				params.put("user_id", id);
				return params;
			}
		};
		// Adding request to request queue
		BaseApplication.getInstance().addToRequestQueue(jsObjRequest, "sentRegisterGCM");
	}

	// Debug logging is disabled.
	public static void logDebug(String tag, String message) {
	}

	/**
	 * Returns the signed percentage change from roomPrice to priceDiscount; e.g. 200 and 150 give
	 * (150-200)/200*100 = -25. A roomPrice of 0 yields infinity or NaN rather than an exception.
	 */
	public static double calculatePercentage(double roomPrice,
			double priceDiscount) {
		double hasilProsentase;

		hasilProsentase = ((priceDiscount - roomPrice) / roomPrice) * 100;
		logDebug("Function", "hitungProsentase : ((" + priceDiscount + "-"
				+ roomPrice + ")/" + roomPrice + ") * 100 ="
				+ hasilProsentase);
		return hasilProsentase;
	}

	/**
	 * Starts from the default locale's currency format, then swaps in Rp as the symbol, a comma as
	 * the decimal separator and a dot for grouping; with a two-decimal currency, 1234.5 prints as
	 * Rp 1.234,50.
	 */
	public static String formatRupiah(double number) {
		String amount;

		DecimalFormat formatRp = (DecimalFormat) DecimalFormat
				.getCurrencyInstance();

		DecimalFormatSymbols formatRpSymbols = new DecimalFormatSymbols();

		formatRpSymbols.setCurrencySymbol("Rp ");
		formatRpSymbols.setMonetaryDecimalSeparator(',');
		formatRpSymbols.setGroupingSeparator('.');

		formatRp.setDecimalFormatSymbols(formatRpSymbols);

		amount = formatRp.format(number);

		return amount;
	}

}

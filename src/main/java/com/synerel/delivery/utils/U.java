/*
 * Static helpers used across the app: storage and network checks, file size formatting, toasts,
 * intents, stream reading, a per-product string cache and image loading through AQuery. The image
 * methods share presentIdBitmapCache, so each preset drawable is decoded once and then reused as
 * the placeholder. The small/big loadImage variant falls back to the single-URL loadImage when the
 * small image is missing or tiny. getAddress is the one instance method: it makes a blocking
 * geocoding request and reports the result both as its return value and in a toast posted to the
 * main thread.
 */
package com.synerel.delivery.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.AbstractAQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.synerel.delivery.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class U {

	/**
	 * Values are KB_SIZE 1024, MB_SIZE 1048576, GB_SIZE 2^30 and TB_SIZE 2^40.
	 */
	private static final long KB_SIZE = 1024;
	private static final long MB_SIZE = 1024 * KB_SIZE;
	private static final long GB_SIZE = 1024 * MB_SIZE;
	private static final long TB_SIZE = 1024 * GB_SIZE;

	/**
	 * isSDCardEnough counts this in KB, so 5 means 5120 bytes.
	 */
	private static final int MIN_STORAGE_AVAILABLE_SIZE = 5;
	/**
	 * Keyed by drawable resource id and filled lazily by the loadImage overloads; nothing in this
	 * class removes entries, and 3 is only the initial capacity.
	 */
	public static final Map<Integer, Bitmap> presentIdBitmapCache = new HashMap<Integer, Bitmap>(3);
	private static final String SINA_IP_QUERY_URL = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=js";

	public static boolean isSDCardAvaiable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	public static long getSDCardAvailableStorageSize() {
		long massSize = 0;
		if (isSDCardAvaiable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs fs = new StatFs(path.getPath());
			// The block size is cast to long before multiplying, so large cards don't overflow int
			// arithmetic.
			massSize = (long) fs.getBlockSize() * fs.getAvailableBlocks();
		}
		return massSize;
	}

	public static boolean isSDCardEnough() {
		long minSize = MIN_STORAGE_AVAILABLE_SIZE * KB_SIZE;
		long availableSize = getSDCardAvailableStorageSize();
		// Returns false when the card is unmounted, because the available size is then 0.
		return (availableSize > minSize) ? true : false;
	}

	/**
	 * Lengths of TB_SIZE or more match no branch and return an empty string.
	 */
	public static String getFileSize(File f) {
		String strSize = "";
		long fileS = f.length();

		// Integer division truncates, so 1536 bytes gives "1KB" and anything under 1024 bytes
		// gives "0KB".
		if (fileS >= 0 && fileS < MB_SIZE) {
			strSize = fileS / KB_SIZE + "KB";
		} else if (fileS >= MB_SIZE && fileS < GB_SIZE) {
			strSize = fileS / MB_SIZE + "MB";
		} else if (fileS >= GB_SIZE && fileS < TB_SIZE) {
			BigDecimal fileSize = new BigDecimal(Double.valueOf(new StringBuilder().append(fileS).toString()).toString());
			BigDecimal gbSize = new BigDecimal(Double.valueOf(new StringBuilder().append(GB_SIZE).toString()).toString());
			// Scale 2 with half-up rounding, so 1610612736 bytes becomes 1.50GB.
			strSize = fileSize.divide(gbSize, 2, BigDecimal.ROUND_HALF_UP) + "GB";
		}
		return strSize;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				// Returns true as soon as any network reports CONNECTED, and false if none do.
				for (int i = 0, count = info.length; i < count; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// The first non-loopback address in enumeration order is returned, and it may
					// be IPv4 or IPv6; null means no such address was found or the interfaces
					// could not be read.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}

	/**
	 * Blocks on network I/O, so it must not run on the UI thread.
	 */
	public String getAddress(Context mContext, Double Longitude,
			Double Latitude) {

		String url = "http://maps.google.com/maps/api/geocode/json?latlng="
				+ Latitude + "," + Longitude + "&language=zh_CN&sensor=false";

		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		String value = "";
		StringBuilder sb = new StringBuilder();

		BufferedReader reader = null;
		try {
			HttpResponse response = client.execute(get);
			HttpEntity r_entity = response.getEntity();

			reader = new BufferedReader(new InputStreamReader(
					r_entity.getContent()));

			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			client.getConnectionManager().shutdown();
		}

		// If the request failed, sb is empty and new JSONObject throws. A missing "results" key or
		// an empty results array also throws JSONException, so all of these cases return the fixed
		// failure message.
		try {
			JSONObject jsonobject = new JSONObject(sb.toString());
			String results = jsonobject.getString("results");
			JSONArray array = new JSONArray(results);
			JSONObject subobject = new JSONObject(array.get(0).toString());

			final String address = subobject.getString("formatted_address");
			value = address;
			// The request blocks, so this runs off the UI thread; the toast needs the main one.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(mContext, address, Toast.LENGTH_LONG).show();
				}
			});
		} catch (JSONException e) {
			value = "地址转换失败";
		}

		return value;
	}

	/**
	 * inputStream is never closed here. On any exception null is returned instead of the data.
	 */
	public static byte[] openStream(InputStream inputStream) {
		// A null stream gives null, the same result as a read failure, so callers cannot tell the
		// two cases apart.
		if (inputStream == null) {
			return null;
		}
		ByteArrayOutputStream baos;
		int i;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while ((i = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, i);
			}
			baos.close();
		} catch (Exception e) {
			return null;
		}
		return baos.toByteArray();
	}

	public static void showToast(Context context, int msgid) {
		// Both showToast overloads center the short toast vertically instead of using the default
		// bottom position.
		Toast toast = Toast.makeText(context, msgid, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	public static void showToast(Context context, CharSequence msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	public static void showToast(Context context, int stringid, Object... values) {
		String msg = getFormatString(context, stringid, values);
		U.showToast(context, msg);
	}

	/**
	 * The string resource is a format pattern; values fill its placeholders in order.
	 */
	public static String getFormatString(Context context, int stringid, Object... values) {
		return String.format(context.getResources().getString(stringid), values);
	}

	public static void showAnimation(Context context, View view, int animid) {
		Animation anim = AnimationUtils.loadAnimation(context, animid);
		view.startAnimation(anim);
	}

	public static Drawable getDrawable(Context context, int drawableid) {
		return context.getResources().getDrawable(drawableid);
	}

	public static void share(Context context, String shareMsg, String activityTitle) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, activityTitle);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
		context.startActivity(Intent.createChooser(sendIntent, activityTitle));
	}

	public static void call(Context context, String number) {
		// ACTION_CALL dials immediately without user confirmation and needs the CALL_PHONE
		// permission.
		Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		context.startActivity(call);
	}

	/**
	 * Reads one byte at a time until end of stream and decodes the bytes with the platform default
	 * charset. The stream is left open, and an IOException propagates to the caller.
	 */
	public static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		while ((i = is.read()) != -1) {
			baos.write(i);
		}
		return baos.toString();
	}

	public static <T extends AbstractAQuery<T>> T loadImage(T aq, Context context, String url,
			int presetID, int animaiotID) {
		Bitmap presentBitmap = null;
		// Resource ids are positive, so 0 or less means no placeholder. The decoded bitmap is
		// cached so later calls with the same id skip decoding.
		if (presetID > 0) {
			presentBitmap = presentIdBitmapCache.get(presetID);
			if (presentBitmap == null) {
				presentBitmap = BitmapFactory.decodeResource(context.getResources(), presetID);
				presentIdBitmapCache.put(presetID, presentBitmap);
			}
		}
		if (aq != null) {
			// Memory and file caching are both on; a target width of 0 means no downsampling,
			// presetID is the fallback on failure, and animaiotID animates the result in.
			return aq.image(url, true, true, 0, presetID, presentBitmap, animaiotID);
		}
		return null;
	}

	public static void loadImageCache(AQuery aq, Context context, String url, ImageView imageView,
			int presetID, int animationID) {
		// aq must be non-null here, unlike in loadImage. A cached hit is shown at once with the
		// animation; otherwise the network load runs.
		Bitmap bitmap = aq.getCachedImage(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			Animation alphaAnimation = AnimationUtils.loadAnimation(context, animationID);
			imageView.startAnimation(alphaAnimation);
		} else {
			U.loadImage(aq, context, url, presetID, animationID);
		}
	}
	
	public static <T extends AbstractAQuery<T>> T loadImage(T aq, Context context, String url) {
		if (aq != null) {
			VLog.e("Load Image", "Load Image:" + url);
			return aq.image(url, true, true);
		}
		return null;
	}
	
    @SuppressLint("NewApi")
    public static <T extends AbstractAQuery<T>> void loadImage(final T aq, final Context context, final String small_url, final String big_url,final int presetID, final int animationID){
    	if (aq != null) {
    		Bitmap presentBitmap = null;
    		if (presetID > 0) {
    			presentBitmap = presentIdBitmapCache.get(presetID);
    			if (presentBitmap == null) {
    				presentBitmap = BitmapFactory.decodeResource(context.getResources(), presetID);
    				presentIdBitmapCache.put(presetID, presentBitmap);
    			}
    		}
    		VLog.e("Load Image","Load Image for small:"+small_url);
    		// The cast requires aq to actually be an AQuery; other AbstractAQuery subclasses fail
    		// here with ClassCastException.
    		image((AQuery) aq, small_url, true, true, 0, presetID, presentBitmap, new BitmapAjaxCallback() {
    			@Override
    			@SuppressLint("NewApi")
    			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
    					// Missing or tiny small image: load the big one instead
    					if (bm != null) {
    						// getByteCount exists only from API 12; on older devices rowBytes
    						// times height gives the same size. For example, a 10x10 ARGB_8888
    						// bitmap is 400 bytes, so big_url is loaded, while a 20x20 one is 1600
    						// bytes and is shown as is.
    						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
    		    				if (bm.getByteCount() < 1000) {
    		    					VLog.e("Load Image","Load Image for big:"+big_url);
    		        				// big_url goes through the 5-argument loadImage, so it loads
    		        				// into the same AQuery target with the same placeholder and
    		        				// animation.
    		        				U.loadImage(aq, context, big_url, presetID, animationID);
    		    				}else {
    		    					super.callback(url, iv, bm, status);
    		    				}
    		    			}else {
    		    				if (bm.getRowBytes() * bm.getHeight() < 1000) {
    		    					VLog.e("Load Image","Load Image for big:"+big_url);
    		        				U.loadImage(aq, context, big_url, presetID, animationID);
    		    				}else {
    		    					super.callback(url, iv, bm, status);
    		    				}
    		    			}
    					}else {
    						U.loadImage(aq, context, big_url, presetID, animationID);
    					}
    			}
    		});
    	}
    }

	public static AQuery image(AQuery aq, String url, boolean memCache, boolean fileCache, int targetWidth, int resId, Bitmap preset, BitmapAjaxCallback callback) {
		// Each setter returns the callback, so the calls chain; the preset bitmap is shown while
		// loading and resId is used if the load fails.
		callback.targetWidth(targetWidth).fallback(resId).url(url).memCache(memCache).fileCache(fileCache).preset(preset);
		return aq.image(callback);
	}


	/**
	 * Process-wide map from product id to a stored string, shared by every caller until
	 * clearBuyNum empties it; getBuyNum returns null for a pid that was never stored.
	 */
	public static final Map<String, String> buyNumCache = new HashMap<String, String>();

	public static String getBuyNum(String pid) {
		if (buyNumCache != null) 
			return buyNumCache.get(pid);
		return null;
	}
	
	public static void putBuyNum(String pid, String value) {
		buyNumCache.put(pid, value);
	}
	
	public static void clearBuyNum() {
		if (buyNumCache != null) 
			buyNumCache.clear();
	}
	
	
	public static int convertToPx(float density, int dip) {
		float result = dip * density;
		// Rounds half away from zero, because the cast truncates toward zero. For example, density
		// 1.5 and dip 3 gives 4.5 + 0.5, which is 5, while dip -3 gives -4.5 - 0.5, which is -5.
		return (int) (result + (dip >= 0 ?  0.5f : - 0.5f));
	}
	
    public static void catchPhoto(Context context,AQuery aq,ImageView iv,String url){
    	// Uses only the AQuery cache and never starts a network load; a null url or a cache miss
    	// shows the launcher icon.
    	if (url!= null&&(aq.getCachedImage(url)!=null)) {
			iv.setImageBitmap(aq.getCachedImage(url));
		}else {
			iv.setImageResource(R.drawable.ic_launcher);
		}
    }
    
    public static void catchPhoto(Context context,AQuery aq,ImageView iv,int defaultSrcId,String url){
    	if (url!= null&&(aq.getCachedImage(url)!=null)) {
			iv.setImageBitmap(aq.getCachedImage(url));
		}else {
			iv.setImageResource(defaultSrcId);
		}
    }
    
    public static void catchPhoto(AQuery aq,View imageview,Context context,String url,int presetID, int animaiotID){
    	// Sets the AQuery target view first, because loadImage loads into whatever view aq
    	// currently points at.
    	aq.id(imageview);
		loadImage(aq, context, url, presetID, animaiotID);
    }
    
	public static boolean isAppInstalled(Context context, String packageName) {
		final PackageManager pm = context.getPackageManager();
		boolean installed;
		try {
			// Only whether the lookup throws matters; the returned package info is discarded.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}

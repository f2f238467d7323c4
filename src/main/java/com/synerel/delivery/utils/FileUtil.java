package com.synerel.delivery.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Files on external storage (logs, POS signature pictures) and small local text caches. Log file
 * names carry the day (yyyy-MM-dd), so past days' files can be uploaded and removed.
 */
public class FileUtil {

	private static File dir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		dir.mkdirs();
		return dir;
	}

	/** Where the Urovo POS app leaves e-signature pictures. */
	public static File getUrovoUrDir() {
		return dir("urovo/signature");
	}

	/** Where the Landi POS app leaves e-signature pictures. */
	public static File getLandUrDir() {
		return dir("landi/signature");
	}

	public static File getBDLog() {
		return dir(".vip/location");
	}

	public static File getErrLog() {
		return dir(".vip/error");
	}

	public static boolean externalUsable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Appends a location line to today's file in getBDLog(). */
	public static void writeLocation2Sd(String line) {
		save2Local(line, new File(getBDLog(), "location_" + today() + ".txt").getPath(), true);
	}

	/** Appends an error line to today's file in getErrLog(). */
	public static void writeError2Sd(String line) {
		save2Local(line + "\n", new File(getErrLog(), "error_" + today() + ".txt").getPath(), true);
	}

	/** The cache file of one return-pickup list tab. */
	public static String getGetBackPath(Context context, int type) {
		return new File(context.getFilesDir(), "getback_" + type + ".json").getPath();
	}

	/** The file's text, or "" when it is missing or unreadable. */
	public static String getFromLocal(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(data, 0, n, "UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			close(in);
		}
	}

	/** Writes or appends content; failures are only logged. */
	public static void save2Local(String content, String path, boolean append) {
		OutputStream out = null;
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file, append);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			VLog.e(FileUtil.class, "save " + path + " failed: " + e);
		} finally {
			close(out);
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}

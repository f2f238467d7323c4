package com.dorrelia.core.file;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorrelia.core.FrameConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Holds a static Context that is set from outside. Here it is used only for the toast shown when
 * storage is not mounted.
 */
public class FileUtil {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		FileUtil.context = context;
	}

	/**
	 * 写入文件到SD卡（自动完成创建文件的操作）
	 */
	public static void writeLogFileToSD(String fileName, String content) {
		// Writes only when external storage is mounted. Otherwise nothing is written and a long
		// toast is shown instead, once a context has been set.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String fileDir = sdPath + FrameConfig.logPath;
			// Adds a trailing slash when FrameConfig.logPath lacks one.
			if (!fileDir.endsWith("/")) {
				fileDir += "/";
			}
			File file = new File(fileDir, fileName);
			RandomAccessFile raf = null;
			try {
				// 判断路径是否存在
				if (file.exists()) {
					raf = new RandomAccessFile(file, "rw");
				} else {
					File parentFile = file.getParentFile();
					if (parentFile == null || !parentFile.exists()) {
						parentFile.mkdirs();
					}
					file.createNewFile();
					raf = new RandomAccessFile(file, "rw");
				}
				long fileLength = raf.length();
				// Seeking to the current length makes every call append instead of overwrite.
				raf.seek(fileLength);// 追加方式开始
				raf.write(content.getBytes("UTF-8")); // 写内容
			} catch (IOException e) {
				// I/O failures are printed and swallowed, so the caller never sees them.
				e.printStackTrace();
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (context != null) {
			// Logging may run on any thread; the toast needs the main one.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, "写SDCard错误", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
